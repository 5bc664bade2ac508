package com.torrovo.nxj.bpm.util;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.util.Iterator;

/**
 * Creates objects from templates containing variables to "replace" with relevant
 * process data. If no Process Id, Label or Description is found on the BPMObjects
 * server, then "" is filled in. If an operand can't be found then its variable is
 * left in the template. Variables not understood by this class are left intact. 
 * <p>
 * <em>Design pattern:</em> Template object
 * <p>
 * <em>To do list:</em>
 * <ul>
 * <li>
 * make existence of Process parent that isn't in BPMObjects throw an error.
 * <li>
 * add process:any-child-as-token support?
 * <li>
 * add getTemplateLabels(String template)?
 * </ul>
 */
public class ProcessTemplate
{
    public static final String PROCESS_TITLE = "Process Title";
    
    public static final String PROCESS_PREFIX = "process:";
    public static final String OPERAND_PREFIX = "operand:";

    /**
     * Applies a particular Process's variables to a particular template which contains
     * variables.
     * <p>
     * You can use variable references in the rawTemplate as follows:
     * <ul>
     * <li>
     * Anything enclosed in ${} delimiters is assumed to be an operand or process
     * variable.
     * <li>
     * You can give the process ${process:id}, process label, ${process:label} and
     * process description ${process:description} in the template.
     * <li>
     * Operands can be referenced by label e.g. ${operand:buy threshold} or within
     * multi-level processes using a label path like ${operand:eur/usd/daily/date} or
     * ${operand:mby/eur/usd/symbol}.
     * <li>
     * Just like Java code, odd things will happen if you ${operand:name"oops"} the name,
     * escape is not handled.
     * </ul>
     * 
     * @param process the template's reference time along with references to most other 
     *  data is assumed to be for this process
     * @param objects the data from server is obtained from this source
     * @return the filled in template, or null if rawTemplate is null or empty
     */
    public static String toString(
        String rawTemplate, 
        Process process, 
        BPMObjects objects)
    {
        // Returns null, not "", for empty input.
        if ((rawTemplate == null) || (rawTemplate.equals("")))
            return null;
        Template template = new Template(rawTemplate);
        // Process variables come first, so operand lookup only sees tokens that are left over.
        fillInProcess(template, process);
        fillInOperands(template, process, objects);
        return template.toString();
    }

    /**
     * Fills in all Process data.
     */
    protected static void fillInProcess(Template template, Process process)
    {
        // put process id's, label and description in the template
        template.set(PROCESS_PREFIX + "id", process.getId());
        // Null label or description becomes "" through Template.set.
        template.set(PROCESS_PREFIX + "label", process.getLabel());
        template.set(PROCESS_PREFIX + "description", process.getDescription());
        
        // put process parent id in the template, or "" when no parent exists
        BPMObjectId parentId = process.getParent();
        // ${process:parent:id} becomes "" for a root process.
        template.set(PROCESS_PREFIX + "parent:id", (parentId == null) ? "" : parentId.getId());
    }
    
    /**
     * Replace all operand references
     */
    protected static void fillInOperands(
        Template template, 
        Process process,
        BPMObjects objects)
    {
        // Keys are gathered before any replacement, so values filled in here are not scanned
        // again.
        Iterator i = template.keySet().iterator();
        while (i.hasNext())
        {
            String keyWithPrefix = (String)i.next();
            // maybe this key doesn't refer to an operand?
            if (! keyWithPrefix.startsWith(OPERAND_PREFIX))
                continue;

            // nothing after the prefix?
            if (keyWithPrefix.length() <= OPERAND_PREFIX.length())
                continue;

            // replace the operand key
            String key = keyWithPrefix.substring(OPERAND_PREFIX.length());

            // a plain label or a label path?
            if (key.indexOf("/") == -1)
                fillInOperandByLabel(key, template, process, objects);
            else
                fillInOperandByLabelPath(key, template, objects);
        }
    }
    
    /**
     * Searches the process, then each ancestor in turn; process becomes null past the root.
     */
    protected static void fillInOperandByLabel (
        String label, 
        Template template, 
        Process process, 
        BPMObjects objects)
    {
        // check for process that has this label
        Operand op = objects.getOperand(process, label);

        // if not found, then check ancestors for operand
        while (op == null)
        {
            // no more ancestors
            if (process == null)
                break;

            // get reference to ancestor
            // this process is only used within this loop so it's okay to modify it
            BPMObjectId parentId = process.getParent();
            // A parent id not found on the server also yields null and ends the search after one
            // more lookup.
            if (parentId == null)
                process = null;
            else
                process = objects.getProcess(parentId);
            
            // check for operand label in ancestor
            op = objects.getOperand(process, label);
        }

        // nothing is filled in if no ancestor has this operand label;
        // the variable is left in the template
        if (op == null)
            return;

        // store if found
        template.set(OPERAND_PREFIX + label, op.getIndexValue());
    }
    
    /**
     * The first label names a root process, the middle labels name child processes, and the last
     * names the operand.
     */
    protected static void fillInOperandByLabelPath(
        String labelPath, 
        Template template, 
        BPMObjects objects)
    {
        // create label path object
        String[] labels = (new LabelPath(7, null, labelPath)).getLabelArray();
        
        // starts at root of a set of labeled processes
        int labelIndex = 0;
        // Example: "eur/usd/rate" finds root process eur, then its child usd, then operand rate.
        Process p = getProcessFromParent(labels[labelIndex++], objects, null);
        if (p == null)
            return;
        
        // stops just before the label of the operand
        int operandIndex = labels.length - 1;
        
        // use label of each process to get next node down the path; stops just before the
        // last label in the label path
        while (labelIndex < operandIndex)
        {
            // A new BPMObjectId is built each step; getProcessFromParent compares it by id value.
            p = getProcessFromParent(labels[labelIndex++], objects, new BPMObjectId(p.getId()));
            if (p == null)
                return;
        }
        
        // get the operand that this path points to
        Operand op = objects.getOperand(p, labels[operandIndex]);
        if (op == null)
            return;
        
        // save the operand's value as a replacement with the long label path as the key
        template.set(
            OPERAND_PREFIX + labelPath,
            op.getIndexValue());
    }
    
    /**
     * Returns the first Process with this label whose parent matches, or null if there is none.
     */
    protected static Process getProcessFromParent(
       String label, 
       BPMObjects objects,
       BPMObjectId parent)
    {
       Iterator i = objects.getObjects().iterator();
       while (i.hasNext())
       {
           Object obj = i.next();
           if (! (obj instanceof Process))
                continue;
           Process p = (Process)obj;
           BPMObjectId pid = p.getParent();
           // Compares parent ids by value; a null parent matches only a root process.
           boolean sameParent = (pid == null) ? (parent == null) : pid.equals(parent);
           if (sameParent && (label.equals(p.getLabel())))
               return p;
       }
       return null;
    }
}
