package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * ProcessNavigator is used to collect various static information from the context
 * of a loaded Process.   This static information typically does not change after
 * a process is loaded, and may be used to draw diagrams or menus.
 */
public class ProcessNavigator {

    protected Map objectMap = new HashMap();

    public ProcessNavigator() {
    }

    /**
     * Constructor takes a Map which is typically a cache of loaded disposable objects or wrappers
     * keyed by UUID*.
     */
    public ProcessNavigator(Map objectMap) {
        if (objectMap == null)
            this.objectMap = new HashMap();
        else
            this.objectMap = objectMap;
    }

    public void setObjectMap(Map objectMap) {
        if (objectMap == null)
            this.objectMap = new HashMap();
        else
            this.objectMap = objectMap;
    }

    public Map getObjectMap() {
        return objectMap;
    }

    /**
     * Each descendent process is the direct subprocess of a single parent.
     * This is essentially a recursive walk through the process tree.
     * Could be used to build any sort of Process Hierarchy onscreen.
     */
    public Set getDescendantProcesses(BPMObjectId processId) throws ObjectDereferencingException {

        if (processId == null)
            throw new IllegalArgumentException("processId was null");

        // The Process class is looked up once and cached in a static field; every later lookup in
        // this class reuses it. Dereferencing goes through objectMap, so objects already loaded
        // there can be served from that cache.
        Process process = (Process)processId.dereference(processClass != null ? processClass : (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")), objectMap);
        Process subProc;

        // The direct subprocess ids are seeded first. Each recursive call then adds the ids one
        // level deeper. For a tree A -> {B, C}, B -> {D}, asking for A yields {B, C, D}.
        Set desc = new HashSet(process.getSubprocesses());

        Iterator subIter = process.getSubprocesses().iterator();
        // This recursion goes as deep as the process tree. It assumes the subprocess links never
        // form a cycle, since nothing here tracks visited processes.
        while (subIter.hasNext()) {
            subProc = (Process)((BPMObjectId)subIter.next()).dereference(processClass == null ? (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")) : processClass, objectMap);
            // A fresh id is built from the dereferenced process's own id rather than reusing the
            // iterator element.
            desc.addAll(getDescendantProcesses(new BPMObjectId(subProc.getId())));
        }

        return desc;
    }

    /**
     * getDescendantAssociations returns all objects owned by this process or its subprocesses.
     * This includes Operands, Statuses, and Policies.
     * Could be used to show a Logical View of a process.
     */
    public Set getDescendantAssociations(BPMObjectId processId) throws ObjectDereferencingException {

        if (processId == null)
            throw new IllegalArgumentException("processId was null");

        Process process = (Process)processId.dereference(processClass != null ? processClass : (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")), objectMap);
        Process subProc;

        // Subprocess ids are included too, so the result is a superset of getDescendantProcesses
        // for the same id. Because it is a HashSet, an object reachable twice appears once.
        Set assoc = new HashSet(process.getSubprocesses());
        assoc.addAll(process.getStatuses());
        assoc.addAll(process.getOperands());
        assoc.addAll(process.getPolicies());

        Iterator subIter = process.getSubprocesses().iterator();
        while (subIter.hasNext()) {
            subProc = (Process)((BPMObjectId)subIter.next()).dereference(processClass == null ? (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")) : processClass, objectMap);
            assoc.addAll(getDescendantAssociations(new BPMObjectId(subProc.getId())));
        }

        return assoc;
    }

    /**
     * Returns all other processes with the same parent as the associated process.
     * Does not include the given process in the list; returns null if it has no parent.
     * Could be used to display a Tree of a Process Definition.
     */
    public Set getSiblings(BPMObjectId processId) throws ObjectDereferencingException {

        if (processId == null)
            throw new IllegalArgumentException("processId was null");

        Process process = (Process)processId.dereference(processClass != null ? processClass : (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")), objectMap);

        // A root process gives null, not an empty set. A process that is its parent's only child
        // gives an empty set.
        if (process.getParent() == null)
            return null;

        Process parentProcess = (Process)process.getParent().dereference(processClass == null ? (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")) : processClass, objectMap);

        Set results = new HashSet();
        results.addAll(parentProcess.getSubprocesses());
        // The given id is removed by equality, so the caller's id must equal the one the parent
        // lists.
        results.remove(processId);

        return results;
    }
    /**
     * This field is shared by all instances and filled lazily by the dereferencing calls above.
     */
    static Class processClass;
    // Java SDK Compatibility Method
    static Class classForName(String className) {
        try {
            // A missing class is turned into an Error, so callers never see a checked
            // ClassNotFoundException.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
