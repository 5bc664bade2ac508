/*
 * Gives each ProcessMediationObject in a set a fresh id from UniqueId and records each old-to-new
 * pair as BPMObjectId keys and values. It then walks the same set again to rewrite the references
 * held inside the objects, using that map. For objects tied to a process, the process reference is
 * rewritten. For Processes, the rewrite covers the parent, root, operand, status, current status,
 * policy and subprocess ids, plus the ids inside precondition and change-condition trees.
 * References whose target is not a key in the map stay unchanged. All new ids must exist before
 * remapping starts, so generateNewIds assigns every id first and only then calls remapIds.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessAssociatedObject;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessChangeCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionConjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionDisjunction;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionInversion;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessConditionalChange;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessHasStatusCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessPrecondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStateEqualsCondition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusAddition;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessStatusRemoval;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.mediation.Conjunction;
import com.torrovo.nxj.bpm.mediation.Disjunction;
import com.torrovo.nxj.bpm.util.Assert;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Assigns new ids to a set of ProcessMediationObjects and remaps the
 * references between them to the new ids.
 */
public class IdTransformer {
	
    private static Log log = LogFactory.getLog(IdTransformer.class);

    /**
     * Every element must be a ProcessMediationObject with a non-null id. Ids are changed in place
     * as the loop goes, so a throw partway leaves the earlier objects with new ids and skips
     * remapping entirely. If two objects share an old id, the later put wins. For example, with A
     * and B both on id x, references to x end up pointing at whichever of A or B was iterated
     * last. Lookups in remapIds only match if BPMObjectId compares by its wrapped id.
     */
    public static Map generateNewIds(Set s) throws IdTransformException {
        log.debug("generating new IDs for set of " + s.size() + " objects.");
        final Map idMap = new HashMap();
        for (Iterator i = s.iterator(); i.hasNext();) {
            Object o = i.next();
            // we expect that all the objects in the set will be
            // ProcessMediationObjects. If they're not, we don't know how to generate
            // them right, so throw an exception.
            if (!(o instanceof ProcessMediationObject)) {
                // Objects already visited keep their new ids when this is thrown.
                throw new IdTransformException("The set included objects that were not ProcessMediationObjects.");
            }
            final ProcessMediationObject pmo = (ProcessMediationObject)o;
            // first, let's get the old id:
            final String oldId = pmo.getId();
            // if the id is null, this is also an exception:
            if (oldId == null) {
                throw new IdTransformException("The set included at least one ProcessMediationObject without an id.");
            }
            // generate a new id
            final String newId = UniqueId.getId();
            // next, let's set this new id for the object
            pmo.setId(newId);
            // now, let's add the mapping to the idMap
            idMap.put(new BPMObjectId(oldId), new BPMObjectId(newId));
        }
        // The guard keeps the map walk and string building out of normal runs.
        if (log.isDebugEnabled()) {
            final Iterator i = idMap.entrySet().iterator();
            while (i.hasNext()) {
                final Map.Entry e = (Map.Entry)i.next();
                log.debug(e.getKey() + " --> " + e.getValue());
            }
        }
        // Remapping waits until the loop ends. For example, if Process A lists subprocess B and A
        // were fixed before B got its new id, A would keep B's stale id.
        remapIds(s, idMap);
        return idMap;
    }

    /**
     * Elements are cast without a check, so anything other than a ProcessMediationObject fails
     * with ClassCastException. The objects and the collections inside them are mutated in place.
     * Objects that are neither process-associated nor Process pass through untouched. An
     * IdTransformException from a malformed id set leaves earlier objects already remapped.
     */
    public static void remapIds(Set objects, Map idMap) throws IdTransformException {
        for (final Iterator i = objects.iterator(); i.hasNext();) {
            final ProcessMediationObject pmo = (ProcessMediationObject)i.next();
            if (log.isDebugEnabled()) {
                log.debug("got " + pmo + " i.hasNext() = " + i.hasNext());
            }
            // if the object is associated with a process, ensure its process id is still valid
            if (pmo instanceof ProcessAssociatedObject) {
                final ProcessAssociatedObject pao = (ProcessAssociatedObject)pmo;
                BPMObjectId id = pao.getProcess();
                // A process id that is absent from the map or null is left as it was, because
                // HashMap.containsKey(null) is false unless a null key was stored.
                if (idMap.containsKey(id)) {
                    pao.setProcess((BPMObjectId)idMap.get(id));
                }
                // The continue skips the trailing debug line, and it also means an object that is
                // both process-associated and a Process never reaches the Process branch.
                continue;
            } else if (pmo instanceof Process) {
                final Process p = (Process)pmo;
                // we need to replace the old ids with
                // the new ids, if they're available.
                // get the parent
                BPMObjectId id = p.getParent();
                if (idMap.containsKey(id)) {
                    p.setParent((BPMObjectId)idMap.get(id));
                }
                // get the rootProcess id:
                id = p.getRootProcess();
                // The root reference can name a process outside the set, in which case it keeps
                // its old id.
                if (idMap.containsKey(id)) {
                    p.setRootProcess((BPMObjectId)idMap.get(id));
                }
                // get the operands
                Set temp = new HashSet();
                // Matches are removed through the iterator and their replacements collected in
                // temp, then added after the loop. Adding during iteration would break the
                // iteration of standard collections and could revisit the new ids. For example,
                // operands {a, x} with a mapped to a2 become {x, a2}.
                for (Iterator j = p.getOperands().iterator(); j.hasNext();) {
                    final Object obj = j.next();
                    if (!(obj instanceof BPMObjectId)) {
                        // Processes handled before this one are already rewritten when this is
                        // thrown.
                        throw new IdTransformException("The set of Operands contained an object that wasn\'t a BPMObjectId");
                    }
                    id = (BPMObjectId)obj;
                    if (idMap.containsKey(id)) {
                        j.remove();
                        temp.add(idMap.get(id));
                    }
                }
                for (Iterator j = temp.iterator(); j.hasNext();) {
                    p.addOperand((BPMObjectId)j.next());
                }
                // get the statuses
                temp = new HashSet();
                // Statuses use the same remove-then-add pattern as operands, with their own temp
                // set so no operand replacements leak in.
                for (Iterator j = p.getStatuses().iterator(); j.hasNext();) {
                    final Object obj = j.next();
                    if (!(obj instanceof BPMObjectId)) {
                        throw new IdTransformException("The set of Statuses contained an object that wasn\'t a BPMObjectId");
                    }
                    id = (BPMObjectId)obj;
                    if (idMap.containsKey(id)) {
                        j.remove();
                        temp.add(idMap.get(id));
                    }
                }
                for (Iterator j = temp.iterator(); j.hasNext();) {
                    p.addStatus((BPMObjectId)j.next());
                }
                // get the current statuses
                temp = new HashSet();
                // Current statuses are kept apart from the full status set, so both need rewriting
                // or the two would disagree on a status's id.
                for (Iterator j = p.getCurrentStatuses().iterator(); j.hasNext();) {
                    final Object obj = j.next();
                    if (!(obj instanceof BPMObjectId)) {
                        throw new IdTransformException("The set of current Statuses contained an object that wasn\'t a BPMObjectId");
                    }
                    id = (BPMObjectId)obj;
                    if (idMap.containsKey(id)) {
                        j.remove();
                        temp.add(idMap.get(id));
                    }
                }
                for (Iterator j = temp.iterator(); j.hasNext();) {
                    p.addCurrentStatus((BPMObjectId)j.next());
                }
                // get the policies
                temp = new HashSet();
                for (Iterator j = p.getPolicies().iterator(); j.hasNext();) {
                    final Object obj = j.next();
                    if (!(obj instanceof BPMObjectId)) {
                        throw new IdTransformException("The set of Policies contained an object that wasn\'t a BPMObjectId");
                    }
                    id = (BPMObjectId)obj;
                    if (idMap.containsKey(id)) {
                        j.remove();
                        temp.add(idMap.get(id));
                    }
                }
                for (Iterator j = temp.iterator(); j.hasNext();) {
                    p.addPolicy((BPMObjectId)j.next());
                }
                // get the subprocesses
                if (log.isDebugEnabled()) {
                    log.debug("Before fixing subprocesses, " + p.getId() + " has " + p.getSubprocesses());
                }
                temp = new HashSet();
                // Subprocess links are what let a copied tree point at its own copies. Any child
                // outside the set keeps its original id.
                for (Iterator j = p.getSubprocesses().iterator(); j.hasNext();) {
                    final Object obj = j.next();
                    if (!(obj instanceof BPMObjectId)) {
                        throw new IdTransformException("The set of Subprocesses contained an object that wasn\'t a BPMObjectId");
                    }
                    id = (BPMObjectId)obj;
                    if (idMap.containsKey(id)) {
                        j.remove();
                        temp.add(idMap.get(id));
                    }
                }
                for (Iterator j = temp.iterator(); j.hasNext();) {
                    p.addSubprocess((BPMObjectId)j.next());
                }
                if (log.isDebugEnabled()) {
                    log.debug("After fixing subprocesses, " + p.getId() + " has " + p.getSubprocesses());
                }
                // Preconditions are cast without a check, and their condition trees are rewritten
                // in place by fixCondition.
                for (Iterator j = p.getPreconditions().iterator(); j.hasNext();) {
                    final ProcessPrecondition pp = (ProcessPrecondition)j.next();
                    final ProcessCondition c = pp.getCondition();
                    fixCondition(c, idMap);
                }
                for (Iterator j = p.getChangeConditions().iterator(); j.hasNext();) {
                    final ProcessChangeCondition pcc = (ProcessChangeCondition)j.next();
                    // Each change condition is cast to ProcessConditionalChange to reach both its
                    // condition and its resulting change.
                    final ProcessCondition c = ((ProcessConditionalChange)pcc).getCondition();
                    fixCondition(c, idMap);
                    ProcessChange change = ((ProcessConditionalChange)pcc).getResultingChange();
                    change = fixChange(change, idMap);
                    // fixChange may return a new object instead of changing the old one, so
                    // without this set call a remapped status change would be lost.
                    pcc.setResultingChange(change);
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("got " + pmo + " i.hasNext() = " + i.hasNext());
            }
        }
    }

    /**
     * Status changes are rebuilt rather than mutated. For example, an addition of status s1 with
     * s1 mapped to s9 becomes new ProcessStatusAddition(s9). The same instance comes back when its
     * id is not in the map or when the change is some other subtype.
     */
    private static ProcessChange fixChange(ProcessChange c, Map idMap) {
        if (c instanceof ProcessStatusAddition) {
            ProcessStatusAddition add = (ProcessStatusAddition)c;
            BPMObjectId oldId = add.getNewStatusId();
            if (idMap.containsKey(oldId)) {
                BPMObjectId newId = (BPMObjectId)idMap.get(oldId);
                add = new ProcessStatusAddition(newId);
                c = add;
            }
        }
        if (c instanceof ProcessStatusRemoval) {
            ProcessStatusRemoval rem = (ProcessStatusRemoval)c;
            BPMObjectId oldId = rem.getOldStatusId();
            if (idMap.containsKey(oldId)) {
                BPMObjectId newId = (BPMObjectId)idMap.get(oldId);
                rem = new ProcessStatusRemoval(newId);
                c = rem;
            }
        }
        return c;
    }

    /**
     * Walks a condition tree recursively, so the call depth equals the nesting depth. Inversion,
     * disjunction and conjunction nodes only descend into their children, and leaf conditions have
     * their ids replaced through setters. A null condition matches no branch and throws
     * NullPointerException while the failure message is being built.
     */
    private static void fixCondition(ProcessCondition c, Map idMap) {
        if (c instanceof ProcessConditionInversion) {
            fixCondition(((ProcessConditionInversion)c).getProcessCondition(), idMap);
            return;
        } else if (c instanceof ProcessConditionDisjunction) {
            final ProcessConditionDisjunction tempPCD = (ProcessConditionDisjunction)c;
            // Children are fetched through the Disjunction view and each is cast to
            // ProcessCondition, so a foreign child throws ClassCastException.
            for (Iterator i = ((Disjunction)tempPCD).getConditions().iterator(); i.hasNext();) {
                fixCondition((ProcessCondition)i.next(), idMap);
            }
            return;
        } else if (c instanceof ProcessConditionConjunction) {
            final ProcessConditionConjunction tempPCC = (ProcessConditionConjunction)c;
            for (Iterator i = ((Conjunction)tempPCC).getConditions().iterator(); i.hasNext();) {
                fixCondition((ProcessCondition)i.next(), idMap);
            }
            return;
        } else if (c instanceof ProcessStateEqualsCondition) {
            final ProcessStateEqualsCondition psec = (ProcessStateEqualsCondition)c;
            BPMObjectId id = psec.getProcessId();
            // A state-equals condition names only a process, so that is the only id to rewrite.
            if (idMap.containsKey(id)) {
                psec.setProcessId((BPMObjectId)idMap.get(id));
            }
            return;
        } else if (c instanceof ProcessHasStatusCondition) {
            final ProcessHasStatusCondition phsc = (ProcessHasStatusCondition)c;
            BPMObjectId id = phsc.getProcessId();
            // The process and status ids are looked up independently, so either one, both or
            // neither may change.
            if (idMap.containsKey(id)) {
                phsc.setProcessId((BPMObjectId)idMap.get(id));
            }
            id = phsc.getStatusId();
            if (idMap.containsKey(id)) {
                phsc.setStatusId((BPMObjectId)idMap.get(id));
            }
            return;
        } else {
            Assert.fail("PCS.fixCondition(): Found an unrecognized implementation of PerocessCondition: " + c.getClass().getName());
        }
    }

    /**
     * Holds objects keyed by their string id in a HashMap, so a later add with the same id
     * replaces the earlier object and size counts distinct ids.
     */
    private static class InputObjects {
        HashMap objects = new HashMap();

        public String toString() {
            // The values view is live, so these results reflect later adds.
            return objects.values().toString();
        }

        public int size() {
            return objects.size();
        }

        public Collection objects() {
            return objects.values();
        }

        public Iterator iterator() {
            return objects.values().iterator();
        }

        /**
         * We overwrite the old copy if two ProcessMediationObjects have the same ID.
         */
        public void add(ProcessMediationObject obj) {
            objects.put(obj.getId(), obj);
        }

        public boolean hasObject(String id) {
            return objects.containsKey(id);
        }

        public boolean hasProcess(String id) {
            // The check uses exact class equality, so an instance of a subclass of Process reports
            // false here even though getProcess could cast it.
            return objects.containsKey(id) && objects.get(id).getClass().equals(Process.class);
        }

        public Process getProcess(String id) {
            // There is no type check here, so call hasProcess first. An absent id yields null, and
            // an object of another type throws ClassCastException.
            return (Process)objects.get(id);
        }

        public boolean hasOperand(String id) {
            return objects.containsKey(id) && objects.get(id).getClass().equals(Operand.class);
        }

        public Operand getOperand(String id) {
            return (Operand)objects.get(id);
        }

        public boolean hasStatus(String id) {
            return objects.containsKey(id) && objects.get(id).getClass().equals(Status.class);
        }

        public Status getStatus(String id) {
            return (Status)objects.get(id);
        }

        public boolean hasPolicy(String id) {
            return objects.containsKey(id) && objects.get(id).getClass().equals(Policy.class);
        }

        public Policy getPolicy(String id) {
            return (Policy)objects.get(id);
        }
    }
}
