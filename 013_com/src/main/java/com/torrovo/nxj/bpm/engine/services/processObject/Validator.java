/*
 * Looks up persisted process, status, operand and policy entities by their bpmObjectId string,
 * using the Hibernate session given to the constructor. Each typed finder runs one HQL query with
 * the id bound as a string. It returns null when nothing matches and the first row otherwise.
 * getExistingObject chains the four finders so that a caller can resolve an id without knowing its
 * entity type. Query failures surface as HibernateException.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicy;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus;

import java.util.List;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class Validator {
    
    protected Session session;
    
    public Validator(Session session) {
        this.session = session;
    }
    
    
     /**
      * Besides returning the match, this finder writes it to standard output through prettyPrint,
      * which the other three finders do not do.
      */
     protected HibProcess getProcess(String id) throws HibernateException {
        List processes = session.find("from HibProcess as process where process.bpmObjectId = ?", id, Hibernate.STRING);
        if (processes.size() == 0) {
            return null;
        } else if (processes.size() > 1) {
            // Duplicate ids are only reported on standard output, not rejected, so the caller gets
            // whichever row the query lists first.
            System.out.println("Found more than one process for roid " + id + "!");
        }
        HibProcess p = (HibProcess) processes.get(0);
        p.prettyPrint(System.out);
        return p;
    }

    protected HibStatus getStatus(String id) throws HibernateException {
        List statuses = session.find("from HibStatus as status where status.bpmObjectId = ?", id, Hibernate.STRING);
        if (statuses.size() == 0) {
            return null;
        } else if (statuses.size() > 1) {
            System.out.println("Found more than one status for roid " + id + "!");
        }
        return (HibStatus) statuses.get(0);
    }
    
    protected HibOperand getOperand(String id) throws HibernateException {
        List operands = session.find("from HibOperand as operand where operand.bpmObjectId = ?", id, Hibernate.STRING);
        if (operands.size() == 0) {
            return null;
        } else if (operands.size() > 1) {
            System.out.println("Found more than one operand for roid " + id + "!");
        }
        return (HibOperand) operands.get(0);
    }
    
     protected HibPolicy getPolicy(String id) throws HibernateException {
        List policies= session.find("from HibPolicy as policy where policy.bpmObjectId = ?", id, Hibernate.STRING);
        if (policies.size() == 0) {
            return null;
        } else if (policies.size() > 1) {
            System.out.println("Found more than one policy for roid " + id + "!");
        }
        return (HibPolicy) policies.get(0);
    }
     
     /**
      * The order process, status, operand, policy decides the winner when one roid exists in
      * several tables, and the method stops at the first hit. For example, an id stored only as a
      * policy costs four queries. Null means no table holds it.
      */
     protected HibMediationObject getExistingObject(String roid) throws HibernateException {
         HibProcess p =  getProcess(roid);
         if (p != null) {
             return p;
         }
         HibStatus s = getStatus(roid);
         if (s != null) {
             return s;
         }
         HibOperand o = getOperand(roid);
         if (o != null) {
             return o;
         }
         HibPolicy pol = getPolicy(roid);
         if (pol != null) {
             return pol;
         }
         return null;
    }


}
