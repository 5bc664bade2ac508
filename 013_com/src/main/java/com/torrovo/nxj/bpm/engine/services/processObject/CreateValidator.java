package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessAssociatedObject;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Checks a whole create set at once, since processes and their associated objects must point at
 * each other inside it.
 */
public class CreateValidator extends Validator {

  private static Log log = LogFactory.getLog(CreateValidator.class);

  public CreateValidator(Session aSession)
  {
    super(aSession);
  }

  /**
   * Runs in two passes: the first builds an ID map of every member, which the second needs so
   * links can be resolved no matter the iteration order.
   */
  void validate(Set pmos) throws CreateValidationException
  {
    HashMap map = new HashMap();
    log.debug("validator beginning pass 1");
    // check pmos --- 
    // make sure each is a pmo, make sure no two have same ID...

    Iterator iter = pmos.iterator();
    while(iter.hasNext()) {

      Object o  = iter.next();
      log.debug("pass 1 validate on " + o);
      if ( ! (o instanceof ProcessMediationObject) ) {
        throw new CreateValidationException("Trying to create on object fails because it is not a PMO: " + o);
      }
        
      ProcessMediationObject pmo = (ProcessMediationObject) o;
      // A null ID goes into the map as a key too, so a second object with a null ID is also
      // rejected as a duplicate.
      if ( map.get(pmo.getId()) != null ) {
        throw new CreateValidationException("Trying to create on object fails because it has duplicate ID: " + pmo.getId());
      }
        
      // A process may only be created in state 1 with no current statuses; any other state is
      // refused.
      if ( pmo instanceof Process ) {
         log.debug("ensuring process " + pmo.getLabel() + " is unstarted and status-free");
         // processes must be unstarted.
         // processes can have no current statuses...
         // processes must have unique ID...
         Process p = (Process) pmo; 
         // state 1 is UNSTARTED
         if ( p.getState() != 1 ) {
              throw new CreateValidationException("Trying to create on process object fails because it is not UNSTARTED -- state = " + p.getState());
         }
         Set current = p.getCurrentStatuses();
         // A null status set is treated the same as an empty one.
         if ( current != null && current.size() > 0 ) {
            // unstarted but has current statuses
            throw new CreateValidationException("Trying to create on process object fails because it has current statuses.  ID is " + p.getId());
         }
      }
      map.put(pmo.getId(), pmo);
    }

    // all pmos have at leas unique ID (and exist)

    // now make sure that each process' associated objects and subprocesses are in the set
    // and make sure linkage is bidirectional...
    Iterator iter1 = pmos.iterator();
    while(iter1.hasNext()) {
       // The cast is safe because pass 1 rejected every non-PMO.
       ProcessMediationObject pmo = (ProcessMediationObject) iter1.next();
       if ( pmo instanceof Process ) {
         Process p = (Process) pmo;

         // objects
         Set s = p.getAssociatedObjects();
         if ( s != null ) {
           Iterator jter = s.iterator();
           while(jter.hasNext()) {
             // Associated objects and subprocesses are held as BPMObjectId wrappers and looked up
             // by their string ID.
             BPMObjectId roid = (BPMObjectId) jter.next();
             if ( map.get(roid.getId()) == null ) {
                throw new CreateValidationException("Trying to create on process object fails because it has associated object not in create set.  ID is " + roid.getId());
             }
             // object is in -- make sure linkage is ok
             ProcessAssociatedObject child = (ProcessAssociatedObject) map.get(roid.getId());
             // will cast to PMO for getId().
             boolean okay = false;
             // The child must name this same process back; a one-way link fails the whole set.
             if ( child.getProcess() == null || ! (child.getProcess().getId().equals(p.getId())) ) {
               throw new CreateValidationException("Trying to create on process object fails because process has PAO  but link is not bidirectional.  ID of PAO is "  + ((ProcessMediationObject) child).getId());
             }
           }
         }
         // subprocesses
         s = p.getSubprocesses();
         // Subprocesses only have to be in the set; their back link is not checked here.
         if ( s != null ) {
           Iterator jter = s.iterator();
           while(jter.hasNext()) {
             BPMObjectId roid = (BPMObjectId) jter.next();
             if ( map.get(roid.getId()) == null ) {
                throw new CreateValidationException("Trying to create on process object fails because it has subprocess not in create set.  ID is " + roid.getId());
             }
           }
         }

       } else {
         // PA Object
         // create from object side only -- 
         ProcessAssociatedObject pao = (ProcessAssociatedObject) pmo;
         if ( pao.getProcess() != null ) {
           // has a process -- is it in the set, or in the database?
           String parentId = pao.getProcess().getId();
           // A parent in the set must list this object among its associated objects; a parent
           // outside the set only has to exist in the database.
           if ( map.get(parentId) != null ) {
             // yes it is in the set
             Process p = (com.torrovo.nxj.bpm.engine.processMediation.Process) map.get(parentId);
             // Relies on BPMObjectId equality by ID for contains to match.
             if ( ! p.getAssociatedObjects().contains(new BPMObjectId(((ProcessMediationObject) pao).getId())) ) {
               throw new CreateValidationException("Trying to create on PAO fails because PAO has associated process but link is not bidirectional.  ID of Process is " + p.getId());
             }
           } else {
              try {
                HibProcess p = getProcess(parentId);
                if ( p == null ) {
                  // not in the set, but not in the DB (new)
                  throw new CreateValidationException("Trying to create on PAO fails because PAO has associated process but that ID is not found in create set or database.  ID = " + parentId);
                }
              } catch ( HibernateException e ) {
                 // Lookup failures are wrapped so callers see only CreateValidationException.
                 throw new CreateValidationException("Hibernate error on attempt to lookup process " + parentId, e);
              }
              // in the database.
           }
         }
       } 
    }
  }
}
