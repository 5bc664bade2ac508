/*
 * Holds process mediation objects in one insertion-ordered map keyed by id and looks them up by
 * id, by label path, or by label inside a given process. Id lookups dereference a BPMObjectId
 * against the map with the class object for Process, Operand, Status or Policy. Label-path lookups
 * build a ClientLabelPathToIdMapper over the same map, resolve one id, and then pass it to the id
 * lookup. Process-relative lookups walk the id lists a Process carries and resolve each entry
 * through those id lookups. Failures come back as null or an empty set, and some also leave a
 * message in errorMsg.
 */
package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BPMObjects {

    /**
     * Keyed by whatever getId returns. A LinkedHashMap keeps add order, so getObjects and every
     * scan-based set list objects in the order they were first added. Adding another object with
     * an existing id replaces the value without moving its position.
     */
    protected Map objects = new LinkedHashMap();
    /**
     * Message of the most recent failed mapper construction or failed dereference. Nothing here
     * resets it, so after a later successful call it still holds the older message; failures from
     * getIdForUniqueLabelPath are never recorded here.
     */
    protected String errorMsg;

    public void clear() {
        objects.clear();
    }

    public int size() {
        return objects.size();
    }

    /**
     * Objects without an id are dropped silently because the id is the map key; a repeated id
     * overwrites the earlier object.
     */
    public void add(ProcessMediationObject pmo) {
        if (pmo == null) {
            return;
        }
        if (pmo.getId() == null) {
            return;
        }
        objects.put(pmo.getId(), pmo);
    }

    /**
     * A null set is a no-op. Elements that are not ProcessMediationObject are skipped rather than
     * rejected, and each remaining element goes through add(ProcessMediationObject), so elements
     * with a null id are skipped too.
     */
    public void add(Set s) {
        if (s == null) {
            return;
        }

        Iterator it = s.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o == null || !(o instanceof ProcessMediationObject)) {
                continue;
            }

            this.add((ProcessMediationObject)o);
        }
        return;
    }

    /**
     * Removal keys on id.toString(), so it finds an entry only when the stored key equals that
     * string form of the id. It returns the removed object, or null when nothing matched.
     */
    public ProcessMediationObject remove(BPMObjectId id) {
        if (id == null) {
            return null;
        }
        return (ProcessMediationObject)objects.remove(id.toString());
    }

    public ProcessMediationObject remove(ProcessMediationObject pmo) {
        if (pmo == null) {
            return null;
        }
        return (ProcessMediationObject)objects.remove(pmo.getId());
    }

    /**
     * Resolves the path with no type restriction, so it can remove an object of any kind. The map
     * is left unchanged when the mapper cannot be built, when getIdForUniqueLabelPath throws, or
     * when it returns null.
     */
    public ProcessMediationObject remove(LabelPath lp) {
        ClientLabelPathToIdMapper mapper = null;

        try {
            // The mapper is built over the live map on every call, so it sees objects added or
            // removed since the last lookup.
            mapper = new ClientLabelPathToIdMapper(objects);
        } catch (ProcessMediationException pme) {
            errorMsg = pme.getMessage();
            return null;
        }

        BPMObjectId o = null;
        try {
            o = mapper.getIdForUniqueLabelPath(lp);
        } catch (IdentifierMappingException ime) {
            // Nothing is written to errorMsg on this path; a path the mapper rejects simply yields
            // null.
            return null;
        }

        if (o == null) {
            return null;
        }

        return (ProcessMediationObject)objects.remove(o.toString());

    }

    /**
     * Returns null for a null id. When the dereference throws, its message goes to errorMsg and
     * null is returned.
     */
    public com.torrovo.nxj.bpm.engine.processMediation.Process getProcess(BPMObjectId id) {
        if (id == null) {
            return null;
        }

        com.torrovo.nxj.bpm.engine.processMediation.Process process = null;

        try {

            // The class object is fetched once and cached in the static field. On the first call
            // processClass is null, so classForName runs and the assignment inside the ternary
            // stores the result; every later call reuses the stored value. The other three types
            // follow the same pattern.
            process = (com.torrovo.nxj.bpm.engine.processMediation.Process)id.dereference(
                (processClass == null) ?
                (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")) :
                processClass, objects);

        } catch (ObjectDereferencingException ode) {
            errorMsg = ode.getMessage();
        }
        return process;
    }

    /**
     * Passing the Process class restricts the mapper to processes at that path. The returned id is
     * then dereferenced again through getProcess(BPMObjectId), which is where a dereference
     * failure is recorded.
     */
    public com.torrovo.nxj.bpm.engine.processMediation.Process getProcess(LabelPath lp) {
        ClientLabelPathToIdMapper mapper = null;
        try {
            mapper = new ClientLabelPathToIdMapper(objects);

        } catch (ProcessMediationException pme) {
            errorMsg = pme.getMessage();
            return null;
        }

        BPMObjectId id = null;

        try {
            id = mapper.getIdForUniqueLabelPath(lp,
                                                (processClass == null) ?
                                                (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")) :
                                                processClass);
        } catch (IdentifierMappingException ime) {
            return null;
        }

        if (id == null) {
            return null;
        }

        return getProcess(id);
    }


    /**
     * A null process gives an empty set, not null. Ids that are null, or that do not dereference
     * to a Process, are skipped, so the result can hold fewer entries than the id list; the
     * LinkedHashSet keeps list order and drops repeats.
     */
    public Set getSubprocesses(com.torrovo.nxj.bpm.engine.processMediation.Process process) {
        Set subprocesses = new LinkedHashSet();

        if (process == null) {
            return subprocesses;
        }

        // The subprocess list must be non-null and hold only BPMObjectId elements, or this throws
        // NullPointerException or ClassCastException.
        Iterator it = process.getSubprocesses().iterator();
        while (it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            com.torrovo.nxj.bpm.engine.processMediation.Process p = getProcess(id);
            if (p  == null) {
                continue;
            }

            subprocesses.add(p);
        }

        return subprocesses;
    }

    /**
     * An unresolvable id still yields an empty set, because the null from getProcess reaches the
     * null check of the Process overload.
     */
    public Set getSubprocesses(BPMObjectId processId) {
         com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(processId);
         return getSubprocesses(process);

    }

    /**
     * Likewise, a path that does not resolve to a process gives an empty set.
     */
    public Set getSubprocesses(LabelPath lp) {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(lp);
        return getSubprocesses(process);
    }

    /**
     * Returns the first subprocess, in the parent's list order, whose label equals the given one.
     * For example, with children a and b both labelled x, a is returned and b is never examined.
     */
    public com.torrovo.nxj.bpm.engine.processMediation.Process getSubprocess(
        com.torrovo.nxj.bpm.engine.processMediation.Process process, String label) {

        if (process == null) {
            return null;
        }

        if (label == null) {
            return null;
        }

        Iterator it = process.getSubprocesses().iterator();
        while (it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            com.torrovo.nxj.bpm.engine.processMediation.Process subprocess = getProcess(id);
            if (subprocess == null) {
                continue;
            }

            // The argument label is the receiver, so a subprocess whose label is null simply does
            // not match.
            if (label.equals(subprocess.getLabel())) {
                return subprocess;
            }
        }

        return null;
    }

    /**
     * Mirrors getProcess(BPMObjectId) but uses the Operand class, so an id naming some other kind
     * of object ends in the catch.
     */
    public Operand getOperand(BPMObjectId id) {
        if (id == null) {
            return null;
        }

        Operand operand = null;

        try {

            operand = (Operand)id.dereference((operandClass == null) ?
                                              (operandClass =
                                               classForName("com.torrovo.nxj.bpm.engine.processMediation.Operand")) :
                                              operandClass, objects);

        } catch (ObjectDereferencingException ode) {
            errorMsg = ode.getMessage();
        }
        return operand;
    }

    /**
     * Mirrors getProcess(LabelPath): the mapper is restricted to Operand, and its id is then
     * dereferenced through getOperand(BPMObjectId).
     */
    public Operand getOperand(LabelPath lp) {
        ClientLabelPathToIdMapper mapper = null;
        try {
            mapper = new ClientLabelPathToIdMapper(objects);

        } catch (ProcessMediationException pme) {
            errorMsg = pme.getMessage();
            return null;
        }

        BPMObjectId id = null;

        try {
            id = mapper.getIdForUniqueLabelPath(lp,
                                                (operandClass == null) ?
                                                (operandClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Operand")) :
                                                operandClass);
        } catch (IdentifierMappingException ime) {
            return null;
        }

        if (id == null) {
            return null;
        }

        return getOperand(id);

    }


    /**
     * Only the operand ids this process lists are searched; operands stored in the map but not
     * listed by the process are never considered. The first one with a matching label wins.
     */
    public Operand getOperand(com.torrovo.nxj.bpm.engine.processMediation.Process process, String label) {

        if (process == null) {
            return null;
        }

        if (label == null) {
            return null;
        }

        Iterator it = process.getOperands().iterator();
        while(it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            Operand operand = getOperand(id);
            if (operand == null) {
                continue;
            }

            if (label.equals(operand.getLabel())) {
                return operand;
            }
        }

        return null;
    }

    public Set getOperands(BPMObjectId processId) {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(processId);
        return getOperands(process);
    }

    public Set getOperands(LabelPath lp) {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(lp);
        return getOperands(process);
    }

    /**
     * A null process gives an empty set; null or unresolvable ids are skipped, as in
     * getSubprocesses.
     */
    public Set getOperands(com.torrovo.nxj.bpm.engine.processMediation.Process process) {

        Set operands = new LinkedHashSet();

        if (process == null) {
            return operands;
        }

        Iterator it = process.getOperands().iterator();
        while (it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            Operand operand = getOperand(id);
            if (operand == null) {
                continue;
            }

            operands.add(operand);
        }
        return operands;
    }

    /**
     * Same dereference pattern with the Status class; failures set errorMsg and return null.
     */
    public Status getStatus(BPMObjectId id) {
        if (id == null) {
            return null;
        }

        Status status = null;

        try {

            status = (Status)id.dereference((statusClass == null) ?
                                            (statusClass =
                                             classForName("com.torrovo.nxj.bpm.engine.processMediation.Status")) :
                                            statusClass, objects);

        } catch (ObjectDereferencingException ode) {
            errorMsg = ode.getMessage();
        }
        return status;
    }

    /**
     * The path is resolved with the mapper restricted to Status, then dereferenced through
     * getStatus(BPMObjectId).
     */
    public Status getStatus(LabelPath lp) {
        ClientLabelPathToIdMapper mapper = null;
        try {
            mapper = new ClientLabelPathToIdMapper(objects);

        } catch (ProcessMediationException pme) {
            errorMsg = pme.getMessage();
            return null;
        }

        BPMObjectId id = null;

        try {
            id = mapper.getIdForUniqueLabelPath(lp,
                                                (statusClass == null) ?
                                                (statusClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Status")) :
                                                statusClass);
        } catch (IdentifierMappingException ime) {
            return null;
        }

        if (id == null) {
            return null;
        }

        return getStatus(id);

    }


    /**
     * Searches the process's full status list, not only its current statuses, and returns the
     * first match in list order.
     */
    public Status getStatus(com.torrovo.nxj.bpm.engine.processMediation.Process process, String label) {

        if (process == null) {
            return null;
        }

        if (label == null) {
            return null;
        }

        Iterator it = process.getStatuses().iterator();
        while(it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            Status status = getStatus(id);
            if (status == null) {
                continue;
            }

            if (label.equals(status.getLabel())) {
                return status;
            }
        }

        return null;
    }


    public Set getStatuses(BPMObjectId processId) {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(processId);
        return getStatuses(process);

    }

    public Set getStatuses(LabelPath lp) {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(lp);
        return getStatuses(process);
    }

    /**
     * Null or unresolvable status ids are skipped, so the set can be shorter than the process's id
     * list.
     */
    public Set getStatuses(com.torrovo.nxj.bpm.engine.processMediation.Process process) {
        Set statuses = new LinkedHashSet();

        if (process == null) {
            return statuses;
        }

        Iterator it = process.getStatuses().iterator();
        while (it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            Status status = getStatus(id);
            if (status == null) {
                continue;
            }

            statuses.add(status);
        }
        return statuses;
    }

    /**
     * Searches the current-status id list instead of the full status list, so a status the process
     * defines but is not currently in is not found here.
     */
    public Status getCurrentStatus(com.torrovo.nxj.bpm.engine.processMediation.Process process, String label) {

        if (process == null) {
            return null;
        }

        if (label == null) {
            return null;
        }

        Iterator it = process.getCurrentStatuses().iterator();
        while(it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            Status s = getStatus(id);
            if (s == null) {
                continue;
            }

            if (label.equals(s.getLabel())) {
                return s;
            }
        }

        return null;
    }


    public Set getCurrentStatuses(BPMObjectId processId) {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(processId);
        return getCurrentStatuses(process);
    }

    public Set getCurrentStatuses(LabelPath lp) {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(lp);
        return getCurrentStatuses(process);
    }

    /**
     * Built from getCurrentStatuses ids only; each one is resolved through getStatus(BPMObjectId).
     */
    public Set getCurrentStatuses(com.torrovo.nxj.bpm.engine.processMediation.Process process) {
        Set statuses = new LinkedHashSet();

        if (process == null) {
            return statuses;
        }

        Iterator it = process.getCurrentStatuses().iterator();
        while (it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            Status status = getStatus(id);
            if (status == null) {
                continue;
            }

            statuses.add(status);
        }
        return statuses;
    }

    /**
     * Same dereference pattern with the Policy class.
     */
    public Policy getPolicy(BPMObjectId id) {
        if (id == null) {
            return null;
        }

        Policy policy = null;

        try {
            policy = (Policy)id.dereference((policyClass == null) ?
                                            (policyClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Policy")) :
                                            policyClass, objects);

        } catch (ObjectDereferencingException ode) {
            errorMsg = ode.getMessage();
        }
        return policy;
    }

    /**
     * The mapper is restricted to Policy, and the resulting id is dereferenced through
     * getPolicy(BPMObjectId).
     */
    public Policy getPolicy(LabelPath lp) {
        ClientLabelPathToIdMapper mapper = null;

        try {
            mapper = new ClientLabelPathToIdMapper(objects);

        } catch (ProcessMediationException pme) {
            errorMsg = pme.getMessage();
            return null;
        }

        BPMObjectId id = null;

        try {
            id = mapper.getIdForUniqueLabelPath(lp,
                                                (policyClass == null) ?
                                                (policyClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Policy")) :
                                                policyClass);
        } catch (IdentifierMappingException ime) {
            return null;
        }

        if (id == null) {
            return null;
        }

        return getPolicy(id);
    }


    /**
     * Returns the first listed policy whose label matches; the label of the policy is compared,
     * not its id.
     */
    public Policy getPolicy(com.torrovo.nxj.bpm.engine.processMediation.Process process, String label) {
        if (process == null) {
            return null;
        }

        if (label == null) {
            return null;
        }

        Iterator it = process.getPolicies().iterator();
        while(it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            Policy policy = getPolicy(id);
            if (policy == null) {
                continue;
            }
            if (label.equals(policy.getLabel())) {
                return policy;
            }
        }

        return null;
    }

    public Set getPolicies(BPMObjectId processId) {
         com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(processId);
         return getPolicies(process);
    }

    public Set getPolicies(LabelPath lp) {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = getProcess(lp);
        return getPolicies(process);
    }

    /**
     * Empty for a null process; policies whose ids do not resolve are left out.
     */
    public Set getPolicies(com.torrovo.nxj.bpm.engine.processMediation.Process process) {
        Set policies = new LinkedHashSet();

        if (process == null) {
            return policies;
        }

        Iterator it = process.getPolicies().iterator();
        while (it.hasNext()) {
            BPMObjectId id = (BPMObjectId)it.next();
            if (id == null) {
                continue;
            }

            Policy policy = getPolicy(id);
            if (policy == null) {
                continue;
            }

            policies.add(policy);
        }
        return policies;
    }

    /**
     * Scans every stored value, not only objects reachable from other processes. A process counts
     * as root only when its parent id is null, so a process whose parent id names an object
     * missing from this map is not returned.
     */
    public Set getRootProcesses() {
        Set rp = new LinkedHashSet();
        Iterator it = objects.values().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o == null) {
                continue;
            }

            if (!(o instanceof com.torrovo.nxj.bpm.engine.processMediation.Process)) {
                continue;
            }

            com.torrovo.nxj.bpm.engine.processMediation.Process p = (com.torrovo.nxj.bpm.engine.processMediation.Process)o;
            BPMObjectId parentId = p.getParent();
            if (parentId == null) {
                rp.add(p);
            }
        }

        return rp;
    }

    public Set getProcesses() {
        Set s = new LinkedHashSet();
        Iterator it = objects.values().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // instanceof is false for null, so null values need no separate check in these scans;
            // each call builds a fresh set.
            if (o instanceof com.torrovo.nxj.bpm.engine.processMediation.Process) {
               s.add(o);
            }
        }
        return s;
    }

    public Set getOperands() {
        Set s = new LinkedHashSet();
        Iterator it = objects.values().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof Operand) {
               s.add(o);
            }
        }
        return s;
    }

    public Set getStatuses() {
        Set s = new LinkedHashSet();
        Iterator it = objects.values().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof Status) {
               s.add(o);
            }
        }
        return s;
    }

    public Set getPolicies() {
        Set s = new LinkedHashSet();
        Iterator it = objects.values().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof Policy) {
               s.add(o);
            }
        }
        return s;
    }

    /**
     * Returns the map's own values view rather than a copy. It reflects later add, remove and
     * clear calls, and removing through it removes from the map.
     */
    public Collection getObjects() {
        return objects.values();
    }


    /**
     * Returns null when the process has no parent id, or when that id does not dereference to a
     * Process stored here.
     */
    public com.torrovo.nxj.bpm.engine.processMediation.Process getParent(com.torrovo.nxj.bpm.engine.processMediation.Process process) {
        if (process == null) {
            return null;
        }

        if (process.getParent() == null) {
            return null;
        }

        return getProcess(process.getParent());
    }


    /**
     * Follows the operand's process id back to its owning Process, and returns null when the
     * operand has no process id or that process is not stored here. The Status and Policy
     * overloads below work the same way.
     */
    public com.torrovo.nxj.bpm.engine.processMediation.Process getProcess(Operand operand) {
        if (operand == null) {
            return null;
        }

        if (operand.getProcess() == null) {
            return null;
        }

        return getProcess(operand.getProcess());
    }

    public com.torrovo.nxj.bpm.engine.processMediation.Process getProcess(Status status) {
        if (status == null) {
            return null;
        }

        if (status.getProcess() == null) {
            return null;
        }

        return getProcess(status.getProcess());
    }

    public com.torrovo.nxj.bpm.engine.processMediation.Process getProcess(Policy policy) {
        if (policy == null) {
            return null;
        }

        if (policy.getProcess() == null) {
            return null;
        }

        return getProcess(policy.getProcess());
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy-cache
     * ternaries can call it inline without a try block.
     */
    static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    // Lazily resolved class objects used for typed dereferencing
    static Class processClass;
    static Class operandClass;
    static Class statusClass;
    static Class policyClass;
}
