/*
 * Deep-copies a process template into a new, non-definition process instance. buildProcess creates
 * the top clone, then buildComponents walks the template tree depth first, copying ACL entries,
 * subprocesses, statuses, operands, policies, timer specs and attributes. Along the way it records
 * template-to-clone pairs in processCache and statusCache. Current statuses and conditional
 * changes are rewired only after the whole tree is copied, because they may point at processes or
 * statuses anywhere in the tree and are resolved through those two maps. Component ids are
 * qualified by the top clone's id, so the top clone must be set before any component is built.
 */
package com.torrovo.nxj.bpm.engine.services.processCommand;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibBPMEvent;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibConditionalChange;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperandACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicy;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicyACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcessACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatusACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibTimerSpec;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessBuilder {

   /**
    * Shared by every instance, so setLog swaps it for all builders. processBuilderClass is
    * declared further down and is still null when this initializer runs, so the class is loaded by
    * name through loadClass and kept in that field.
    */
   protected static Log log = LogFactory.getLog((ProcessBuilder.processBuilderClass == null ? (processBuilderClass = loadClass("com.torrovo.nxj.bpm.engine.services.processCommand.ProcessBuilder")) : ProcessBuilder.processBuilderClass));

   public static Log getLog() {
      return log;
   }

   public static void setLog(Log log) {
      ProcessBuilder.log = log;
   }

   /**
    * Source of the copy. Its collections are only read, but createProcess may add the new clone to
    * the template's parent.
    */
   protected HibProcess processTemplate = null;
   /**
    * Top-level clone made by buildProcess. getUniqueComponentId and createSubprocess read it, so
    * it has to be set before any component is built.
    */
   protected HibProcess process = null;
   /**
    * Maps each template process, top level and nested, to its clone. buildSubprocesses fills it,
    * and it is used to remap current statuses, conditional changes and condition target processes.
    */
   protected Map processCache = new HashMap();
   /**
    * Maps each template status to its clone. buildStatuses fills it, and it is consulted when
    * current statuses and conditional change targets are remapped.
    */
   protected Map statusCache = new HashMap();

   public ProcessBuilder(HibProcess processTemplate) {
      setProcessTemplate(processTemplate);
   }

   public HibProcess getProcess() {
      return process;
   }

   public Map getProcessCache() {
      return processCache;
   }

   public HibProcess getProcessTemplate() {
      return processTemplate;
   }

   public Map getStatusCache() {
      return statusCache;
   }

   public void setProcess(HibProcess process) {
      this.process = process;
   }

   public void setProcessCache(Map map) {
      processCache = map;
   }

   public void setProcessTemplate(HibProcess process) {
      processTemplate = process;
   }

   public void setStatusCache(Map map) {
      statusCache = map;
   }

   /**
    * Returns the finished clone. A non-null cloneLabel replaces the label; null leaves it as
    * duplicate() produced it. The steps run in a fixed order: create and publish the top clone,
    * copy the whole tree, then rewire the references that need both caches to be complete.
    */
   public HibProcess buildProcess(String cloneLabel) throws CloneNotSupportedException {

      logStart();

      // clone the process and all its components: subprocesses, statuses, etc.
      HibProcess process = createProcess();
      // Must come before buildComponents, because component ids are derived from this process's id
      // through getUniqueComponentId.
      setProcess(process);
      if (cloneLabel != null) {
        ((HibMediationObject)getProcess()).setLabel(cloneLabel);
      }
      buildComponents(getProcessTemplate(), getProcess());

      // attach status objects to process objects (current status)
      associateCurrentStatuses();

      // associate conditional change objects (conditions and change status)
      associateConditionalChanges();

      logStop();

      return getProcess();
   }

   /**
    * For example, if a clone's current-status set held template status A and statusCache maps A to
    * A', the rebuilt set holds A'.
    */
   protected void associateCurrentStatuses() {

      // iterate over process list and associate cloned statuses to
      // processes' currentStatus attribute.
      Iterator i = getProcessCache().keySet().iterator();
      while (i.hasNext()) {
         HibProcess t =
            (HibProcess)getProcessCache().get( (HibProcess)i.next());
         // Each entry is used as a statusCache key, so it is treated as a template status.
         Set origCurrent = t.getCurrentStatuses();
         // The set is replaced rather than changed in place, so the old set can still be iterated
         // below.
         t.setCurrentStatuses(new HashSet());
         Iterator j = origCurrent.iterator();
         while (j.hasNext()) {
            HibStatus orig = (HibStatus)j.next();
            t.addCurrentStatus((HibStatus)getStatusCache().get(orig));
         }
      }
   }

   /**
    * Replaces each cloned process's conditional changes with new trees from cloneRoot, whose
    * targets and change status are remapped through the caches.
    */
   protected void associateConditionalChanges()
   throws CloneNotSupportedException {

      Iterator i = getProcessCache().keySet().iterator();
      while (i.hasNext()) {
         HibProcess t =
            (HibProcess)getProcessCache().get( (HibProcess)i.next());

         // each conditional change of the process is cloned as a root
         Set origCCs = t.getConditionalChanges();
         t.setConditionalChanges(new HashSet());
         Iterator j = origCCs.iterator();
         while (j.hasNext()) {
            HibConditionalChange origCC = (HibConditionalChange)j.next();
            // cloneRoot also fills the change status or state; nested subconditions are copied by
            // cloneBranch without one.
            HibConditionalChange cloneCC = cloneRoot(origCC);
            t.addConditionalChange(cloneCC);
         }
      }

   }

   /**
    * Copies one template level into someProcess and recurses through buildSubprocesses, so nested
    * levels are complete before this level's statuses are cloned. The later rewiring runs only
    * once the whole tree is done, so it sees every cached process and status.
    */
   protected void buildComponents(HibProcess someTemplate,
                               HibProcess someProcess)
   throws CloneNotSupportedException {
      buildACL(someTemplate, someProcess);
      buildSubprocesses(someTemplate, someProcess);
      buildStatuses(someTemplate, someProcess);
      buildOperands(someTemplate, someProcess);
      buildPolicies(someTemplate, someProcess);
      buildTimerSpecs(someTemplate, someProcess);
      buildMetadata(someTemplate, someProcess);
      buildAttributes(someTemplate, someProcess);
   }

   /**
    * Each ACE is copied with clone() into a new set instead of being added to the template's set.
    */
   protected void buildACL(HibProcess someTemplate, HibProcess someProcess)
   throws CloneNotSupportedException {

      Set orig = someTemplate.getACL();
      someProcess.setACL(new HashSet());
      Iterator i = orig.iterator();
      while (i.hasNext()) {
         someProcess.addACE( (HibProcessACE)
                             ( (HibProcessACE) i.next()).clone());
      }
   }

   /**
    * Depth first: each child is made by createSubprocess, fully built by buildComponents together
    * with its own children, and then added. An empty template set leaves an empty set on the
    * clone.
    */
   protected void buildSubprocesses(HibProcess someTemplate,
                                 HibProcess someProcess)
   throws CloneNotSupportedException {

      // add this process to the cache before recursing into subprocesses
      getProcessCache().put(someTemplate, someProcess);

      Set orig = someTemplate.getSubprocesses();
      someProcess.setSubprocesses(new HashSet());
      Iterator i = orig.iterator();
      while (i.hasNext()) {
         HibProcess subprocessTemplate = (HibProcess)i.next();
         HibProcess subprocess = createSubprocess(subprocessTemplate);
         buildComponents(subprocessTemplate, subprocess);
         someProcess.addSubprocess(subprocess);
      }
   }

   /**
    * Each status copy gets a new qualified id in clone(HibStatus). It is recorded under its
    * template so later steps can swap template references for copies.
    */
   protected void buildStatuses(HibProcess someTemplate,
                                HibProcess someProcess)
   throws CloneNotSupportedException {

      Set orig = someTemplate.getStatuses();
      someProcess.setStatuses(new HashSet());
      Iterator i = orig.iterator();
      while (i.hasNext()) {
         HibStatus statusTemplate = (HibStatus) i.next();
         HibStatus status = clone(statusTemplate);
         getStatusCache().put(statusTemplate, status);
         someProcess.addStatus(status);
      }
   }

   protected void buildOperands(HibProcess someTemplate,
                             HibProcess someProcess)
   throws CloneNotSupportedException {

      Set orig = someTemplate.getOperands();
      someProcess.setOperands(new HashSet());
      Iterator i = orig.iterator();
      while (i.hasNext()) {
         someProcess.addOperand(clone( (HibOperand) i.next()));
      }
   }

   protected void buildPolicies(HibProcess someTemplate,
                             HibProcess someProcess)
   throws CloneNotSupportedException {

      Set orig = someTemplate.getPolicies();
      someProcess.setPolicies(new HashSet());
      Iterator i = orig.iterator();
      while (i.hasNext()) {
         someProcess.addPolicy(clone( (HibPolicy) i.next()));
      }
   }

   protected void buildTimerSpecs(HibProcess someTemplate,
                               HibProcess someProcess)
   throws CloneNotSupportedException {

      Set orig = someTemplate.getTimerSpecs();
      someProcess.setTimerSpecs(new HashSet());
      Iterator i = orig.iterator();
      while (i.hasNext()) {
         someProcess.addTimerSpec(clone( (HibTimerSpec) i.next()));
      }
   }

    /**
     * Metadata is never copied. The clone always starts with an empty map, and the template is not
     * read.
     */
    protected  void buildMetadata(HibProcess someTemplate,HibProcess someProcess)
   throws CloneNotSupportedException {

      someProcess.setMetadata(new HashMap());
   }

   /**
    * Copies the entries one by one into a new map. Keys and values must be Strings, otherwise the
    * casts throw ClassCastException.
    */
   protected void buildAttributes(HibProcess someTemplate,
                               HibProcess someProcess)
   throws CloneNotSupportedException {

      Map origMap = someTemplate.getAttributes();
      someProcess.setAttributes(new HashMap());
      Iterator i = origMap.keySet().iterator();
      while (i.hasNext()) {
         String key = (String)i.next();
         String value = (String)origMap.get(key);
         someProcess.addAttribute(key, value);
      }
   }

   /**
    * Starts from duplicate(), then gives the copy a new qualified id. Its ACL, back-reference set,
    * metadata and attributes get new collections, so those collections are not shared with the
    * template status.
    */
   protected HibStatus clone(HibStatus s)
   throws CloneNotSupportedException {

      HibStatus n = s.duplicate();
      ((HibMediationObject)n).setBpmObjectId(getUniqueComponentId());

      // clone acl
      Set orig = s.getACL();
      n.setACL(new HashSet());
      Iterator i = orig.iterator();
      while (i.hasNext()) {
         n.addACE( (HibStatusACE)
                             ( (HibStatusACE) i.next()).clone());
      }

      // ignore backreference to processes for which this is a current status
      n.setProcessesSetOn(new HashSet ());

      // ignore metadata, copy attribute map
      n.setMetadata(new HashMap ());
      Map origMap = s.getAttributes();
      n.setAttributes(new HashMap());
      Iterator i1 = origMap.keySet().iterator();
      while (i1.hasNext()) {
         String key = (String)i1.next();
         String value = (String)origMap.get(key);
         n.addAttribute(key, value);
      }

      return n;
   }

   /**
    * Same pattern as the status copy without the back-reference set: a new id, cloned ACEs, empty
    * metadata and copied attributes.
    */
   protected HibOperand clone(HibOperand o)
   throws CloneNotSupportedException {

      HibOperand n = o.duplicate();
      ((HibMediationObject)n).setBpmObjectId(getUniqueComponentId());

      // clone acl
      Set orig = o.getACL();
      n.setACL(new HashSet());
      Iterator i = orig.iterator();
      while (i.hasNext()) {
         n.addACE( (HibOperandACE)
                             ( (HibOperandACE) i.next()).clone());
      }

      // ignore metadata, copy attribute map
      n.setMetadata(new HashMap ());
      Map origMap = o.getAttributes();
      n.setAttributes(new HashMap());
      Iterator i1 = origMap.keySet().iterator();
      while (i1.hasNext()) {
         String key = (String)i1.next();
         String value = (String)origMap.get(key);
         n.addAttribute(key, value);
      }

      return n;
   }

   /**
    * Same as for operands, plus two more String maps, the string attributes and the label-path
    * attributes, copied entry by entry.
    */
   protected HibPolicy clone(HibPolicy p)
   throws CloneNotSupportedException {

      HibPolicy n = p.duplicate();
      ((HibMediationObject)n).setBpmObjectId(getUniqueComponentId());

      // clone acl
      Set orig = p.getACL();
      n.setACL(new HashSet());
      Iterator i = orig.iterator();
      while (i.hasNext()) {
         n.addACE( (HibPolicyACE)
                   ( (HibPolicyACE) i.next()).clone());
      }

      // ignore metadata, copy attribute map
      n.setMetadata(new HashMap ());
      Map origMap = p.getAttributes();
      n.setAttributes(new HashMap());
      Iterator i1 = origMap.keySet().iterator();
      while (i1.hasNext()) {
         String key = (String)i1.next();
         String value = (String)origMap.get(key);
         n.addAttribute(key, value);
      }

      // copy string map
      origMap = p.getStringAttributes();
      n.setStringAttributes(new HashMap());
      Iterator i2 = origMap.keySet().iterator();
      while (i2.hasNext()) {
         String key = (String)i2.next();
         String value = (String)origMap.get(key);
         n.addStringAttribute(key, value);
      }

      // copy labelPath map
      origMap = p.getLabelPathAttributes();
      n.setLabelPathAttributes(new HashMap());
      Iterator i3 = origMap.keySet().iterator();
      while (i3.hasNext()) {
         String key = (String)i3.next();
         String value = (String)origMap.get(key);
         n.addLabelPathAttribute(key, value);
      }
      return n;
   }

   /**
    * Only the event is replaced, with its own copy. Unlike statuses, operands and policies, no new
    * id is assigned and no ACL is rebuilt here.
    */
   protected HibTimerSpec clone(HibTimerSpec t)
   throws CloneNotSupportedException {

      HibTimerSpec n = t.duplicate();

      n.setEvent(clone(t.getEvent()));

      return n;
   }

   /**
    * Copies the string and label-path attribute maps into new maps. No id is assigned.
    */
   protected HibBPMEvent clone(HibBPMEvent r)
   throws CloneNotSupportedException {
      HibBPMEvent n = r.duplicate();

      // copy string map
      Map origMap = r.getStringAttributes();
      n.setStringAttributes(new HashMap());
      Iterator i = origMap.keySet().iterator();
      while (i.hasNext()) {
         String key = (String)i.next();
         String value = (String)origMap.get(key);
         n.addStringAttribute(key, value);
      }

      // copy labelPath map
      origMap = r.getLabelPathAttributes();
      n.setLabelPathAttributes(new HashMap());
      Iterator i1 = origMap.keySet().iterator();
      while (i1.hasNext()) {
         String key = (String)i1.next();
         String value = (String)origMap.get(key);
         n.addLabelPathAttribute(key, value);
      }

      return n;
   }

   /**
    * Copies a top-level conditional change. The change status is remapped to its clone when
    * statusCache holds it, otherwise the original status is kept. Example: change status S with S
    * mapped to S' gives S', while a status from outside the tree stays S. With no change status,
    * the numeric change state is copied instead.
    */
   protected HibConditionalChange cloneRoot(HibConditionalChange
                                            conditionalChange)
   throws CloneNotSupportedException {
      HibConditionalChange newConditionalChange = cloneBranch(conditionalChange);

      if (conditionalChange.getChangeStatus() != null) {
         HibStatus newChangeStatus =
            (HibStatus)getStatusCache().get(conditionalChange.
                                         getChangeStatus());
         if (newChangeStatus != null) {
            newConditionalChange.setChangeStatus( newChangeStatus );
         } else {
            newConditionalChange.setChangeStatus(
               conditionalChange.getChangeStatus());
         }
      } else {
         newConditionalChange.setChangeState(conditionalChange.getChangeState());
      }

      return newConditionalChange;
   }

   /**
    * A non-null condition target process marks a leaf; otherwise the node is treated as a
    * composite of subconditions.
    */
   protected HibConditionalChange cloneBranch(HibConditionalChange
                                           conditionalChange) {
      HibConditionalChange newConditionalChange = null;

      if (conditionalChange.getConditionTargetProcess() != null)
         newConditionalChange = clonePrimitive(conditionalChange);
      else
         newConditionalChange = cloneComposite(conditionalChange);

      return newConditionalChange;
   }

   /**
    * Copies a leaf. The target process and target status are remapped through the caches and fall
    * back to the template's references when they are not found. A null target status means the
    * numeric target state is copied instead.
    */
   protected HibConditionalChange clonePrimitive(HibConditionalChange
      conditionalChange) {
      HibConditionalChange newConditionalChange = copy(conditionalChange);

      HibProcess newTargetProcess =
         (HibProcess)getProcessCache().
            get(conditionalChange.getConditionTargetProcess());
      if (newTargetProcess != null) {
         newConditionalChange.setConditionTargetProcess( newTargetProcess );
      } else {
      newConditionalChange.setConditionTargetProcess(
         conditionalChange.getConditionTargetProcess());
      }

      if (conditionalChange.getConditionTargetStatus() != null) {
         HibStatus newTargetStatus =
            (HibStatus)getStatusCache().
               get(conditionalChange.getConditionTargetStatus());
         if (newTargetStatus != null) {
            newConditionalChange.setConditionTargetStatus( newTargetStatus );
         } else {
            newConditionalChange.setConditionTargetStatus(
               conditionalChange.getConditionTargetStatus());
         }
      } else {
         newConditionalChange.
            setConditionTargetState(conditionalChange.getConditionTargetState());
      }

      return newConditionalChange;
   }

   /**
    * Recursively copies every subcondition with cloneBranch and attaches it. The change fields
    * stay as copy() blanked them, because only cloneRoot fills those.
    */
   protected HibConditionalChange cloneComposite(HibConditionalChange
      conditionalChange) {
      HibConditionalChange newConditionalChange = copy(conditionalChange);

      for (Iterator subconditionalChangeIterator =
           conditionalChange.getSubconditions().iterator();
           subconditionalChangeIterator.hasNext(); ) {
         HibConditionalChange subconditionalChange =
            (HibConditionalChange)subconditionalChangeIterator.next();

         HibConditionalChange newSubconditionalChange =
            cloneBranch(subconditionalChange);

         newConditionalChange.addSubcondition(newSubconditionalChange);
      }

      return newConditionalChange;
   }

   /**
    * Returns duplicate() with every link into the template tree cleared, so each caller sets only
    * the fields that apply to its kind of node.
    */
   protected HibConditionalChange copy(HibConditionalChange conditionalChange) {
      HibConditionalChange copy = conditionalChange.duplicate();

      // exclude
      copy.setProcess( null );

      // exclude
      copy.setParent( null );

      // exclude
      copy.setSubconditions( new HashSet() );

      // blank out the target fields so that we can fill them later
      // when mapping the clone onto the right scope
      copy.setConditionTargetProcess(null);

      // Zeroed together with the target status. clonePrimitive later sets exactly one of the two,
      // the status when the source has one and otherwise this state.
      copy.setConditionTargetState(0);
      copy.setConditionTargetStatus(null);

      // blank out the change fields so that we can fill them later
      // when mapping the clone onto the right scope
      copy.setChangeStatus(null);

      // Zeroed like the target state. cloneRoot sets either the change status or this state, and
      // nested branches keep the blank values.
      copy.setChangeState(0);

      return copy;
   }

   /**
    * Builds the top clone. It is always an instance rather than a definition, and isRoot is copied
    * from the template.
    */
   protected HibProcess createProcess(){
      HibProcess newProcess = getProcessTemplate().duplicate();
      ((HibMediationObject)newProcess).setBpmObjectId(getUniqueProcessId());
      newProcess.setIsDefinition(false);
      newProcess.setIsRoot(getProcessTemplate().isRoot());

      if (getProcessTemplate().isDefinition()) {
         newProcess.setProcessDefinition(getProcessTemplate());
      } else {
         newProcess.setProcessDefinition(getProcessTemplate().getProcessDefinition());
         HibProcess parent = getProcessTemplate().getParent();
         parent.addSubprocess(newProcess);
      }
      // A root template gives a clone that is its own root; otherwise the clone shares the
      // template's root process.
      if (!getProcessTemplate().isRoot()) {
         newProcess.setRootProcess(
            getProcessTemplate().getRootProcess());
      } else {
         newProcess.setRootProcess(newProcess);
      }

      return newProcess;
   }

   /**
    * Nested clones are never roots. Their id is qualified by the top clone's id, and their root is
    * set to the top clone whatever the template recorded.
    */
   protected HibProcess createSubprocess(HibProcess subprocessTemplate) {
      HibProcess newSubprocess = subprocessTemplate.duplicate();
      ((HibMediationObject)newSubprocess).setBpmObjectId(getUniqueComponentId());
      newSubprocess.setIsDefinition(false);
      newSubprocess.setIsRoot(false);

      if (subprocessTemplate.isDefinition()) {
         newSubprocess.setProcessDefinition(subprocessTemplate);
      } else {
         newSubprocess.setProcessDefinition(subprocessTemplate.getProcessDefinition());
      }
      newSubprocess.setRootProcess(getProcess());

      return newSubprocess;
   }

   /**
    * Joins the top clone's id with a fresh UniqueId value through
    * BPMObjectId.getQualifiedProcessId, so getProcess() must already be set.
    */
   protected String getUniqueComponentId() {
      return BPMObjectId.getQualifiedProcessId(((HibMediationObject)getProcess()).getBpmObjectId(),
                                       UniqueId.getId());
   }

   /**
    * Id for the top clone: qualified by the template parent's id when the template has a parent,
    * otherwise a bare unique id.
    */
   protected String getUniqueProcessId() {
      if (getProcessTemplate().getParent() != null) {
         // got a parent, must generate a composite fqid for this process
         HibProcess parentProcess = getProcessTemplate().getParent();
         return BPMObjectId.getQualifiedProcessId(((HibMediationObject)parentProcess).getBpmObjectId(),
                                                 UniqueId.getId());
      } else{
         // no parent, just generate basic unique id

         return UniqueId.getId();
      }
   }

   /**
    * Logs the template's label and collection sizes only when debug is enabled. It reads the
    * template, not the clone.
    */
   public void logStart() {

      if (log.isDebugEnabled()) {
         log.debug("cloning process " +
                   ((HibMediationObject)getProcessTemplate()).getLabel());
         log.debug("has " + getProcessTemplate().getSubprocesses().size() +
                   " subproces, " + getProcessTemplate().getStatuses().size() +
                   " statuses, " + getProcessTemplate().getOperands().size() +
                   " operands, " + getProcessTemplate().getPolicies().size() +
                   " policies, " + getProcessTemplate().getCurrentStatuses().size() +
                   " current statuses, " + getProcessTemplate().getConditionalChanges().size() +
                   " condtional changes.");
      }
   }

   public void logStop() {
   }
   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be called from a
    * static field initializer.
    */
   static Class loadClass(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

    static Class processBuilderClass;
}
