/*
 * Collects persistence objects in five maps keyed by string id: operands, policies, processes and
 * statuses for lookup, and a separate roots map for what is to be persisted. The add methods fill
 * the typed maps, while addRoot and the register methods fill only the roots map, so a process
 * that must be both found by getProcess and persisted needs both addProcess and registerProcess.
 * getAllCreatedObjects gathers the four typed maps and getAllPersistableObjects gathers only the
 * roots.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicy;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map.put() will erase if the key already exists in the map.
 */

public class HibernateObjectSet {

    /**
     * Processes, statuses and any other HibMediationObject share one key space here, so a status
     * registered under a process's id replaces that process.
     */
    protected Map hibernateRoots = new HashMap();

    protected Map hibernateProcesses = new HashMap();

    protected Map hibernateOperands = new HashMap();

    protected Map hibernatePolicies = new HashMap();

    protected Map hibernateStatuses = new HashMap();

    public Map getHibernateOperands() {
        return hibernateOperands;
    }

    public Map getHibernatePolicies() {
        return hibernatePolicies;
    }

    public Map getHibernateProcesses() {
        return hibernateProcesses;
    }

    public Map getHibernateRoots() {
        return hibernateRoots;
    }

    public Map getHibernateStatuses() {
        return hibernateStatuses;
    }

    /**
     * Setters install the caller's map as is, with no copy; later adds go into that map.
     */
    public void setHibernateOperands(Map map) {
        hibernateOperands = map;
    }

    public void setHibernatePolicies(Map map) {
        hibernatePolicies = map;
    }

    public void setHibernateProcesses(Map map) {
        hibernateProcesses = map;
    }

    public void setHibernateRoots(Map map) {
        hibernateRoots = map;
    }

    public void setHibernateStatuses(Map map) {
        hibernateStatuses = map;
    }

    /**
     * Returns a new set, so changes to it leave the maps alone; the roots map is not included.
     * Objects that are equal across maps appear once.
     */
    public Set getAllCreatedObjects() {
        Set createdObjects = new HashSet();

        createdObjects.addAll(this.getHibernateOperands().values());

        createdObjects.addAll(this.getHibernatePolicies().values());

        createdObjects.addAll(this.getHibernateProcesses().values());

        createdObjects.addAll(this.getHibernateStatuses().values());

        return createdObjects;
    }

    public Set getAllPersistableObjects() {
        Set persistableObjects = new HashSet();

        persistableObjects.addAll(this.getHibernateRoots().values());

        return persistableObjects;
    }

    /**
     * Returns the map's values view, which reflects later addProcess calls.
     */
    public Collection getAllProcesses() {
        return getHibernateProcesses().values();
    }

    /**
     * Returns null when no operand has this id.
     */
    public HibOperand getOperand(String id) {
        return (HibOperand) getHibernateOperands().get(id);
    }

    public HibPolicy getPolicy(String id) {
        return (HibPolicy) getHibernatePolicies().get(id);
    }

    public HibProcess getProcess(String id) {
        return (HibProcess) getHibernateProcesses().get(id);
    }

    public HibStatus getStatus(String id) {
        return (HibStatus) getHibernateStatuses().get(id);
    }

    public void addOperand(String id, HibOperand operand) {
        getHibernateOperands().put(id, operand);
    }

    public void addPolicy(String id, HibPolicy policy) {
        getHibernatePolicies().put(id, policy);
    }

    public void addProcess(String id, HibProcess process) {
        getHibernateProcesses().put(id, process);
    }

    public void addRoot(String id, HibMediationObject hmo) {
        getHibernateRoots().put(id, hmo);
    }

    public void addStatus(String id, HibStatus status) {
        getHibernateStatuses().put(id, status);
    }

    public void registerProcess(String id, HibProcess process) {
        getHibernateRoots().put(id, process);
    }

    public void registerStatus(String id, HibStatus status) {
        getHibernateRoots().put(id, status);
    }

}
