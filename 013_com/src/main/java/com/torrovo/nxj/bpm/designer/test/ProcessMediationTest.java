/*
 * Checks ProcessMediation's conversion between object ids and relative label paths against a small
 * fixed hierarchy. createProcessTree fills the shared map with processes, operands, statuses and
 * policies, and the test must call it before either helper. getLabelPath asks for the path of one
 * id relative to another and compares its string form. getId resolves a path of an expected type
 * from a reference id and compares the resulting id. Both helpers take an isNull flag for cases
 * that must fail to resolve.
 */
package com.torrovo.nxj.bpm.designer.test;

import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.log4j.PropertyConfigurator;

public class ProcessMediationTest extends TestCase {
  /**
   * Holds every object of the tree keyed by BPMObjectId, and is passed to every ProcessMediation
   * call.
   */
  protected Map map = new HashMap();

  public ProcessMediationTest(String title) {
    super(title);
  }

  public void testGetRelativeLabelPath() throws Exception {
    String designerHome = ".";

    // The properties file is looked up relative to the working directory.
    PropertyConfigurator.configure(designerHome + File.separatorChar + "logging.properties");
    createProcessTree();

    LabelPath lp;
    // Each case builds a path and then resolves it back from the same reference, checking both
    // directions. For a non-process reference, "." is its owning process, so policy3 relative to
    // itself is "./policy3Label".
    lp = getLabelPath("policy3Id", "policy3Id", "./policy3Label", false);    
    getId(lp, Policy.class, "policy3Id", "policy3Id", false);

    // operand1's owning process is process1, and the path to it is just ".".
    lp = getLabelPath("process1Id", "operand1Id", ".", false);    
    getId(lp, Process.class, "operand1Id", "process1Id", false);

    // For a process reference, "." is the process itself, so its own operand follows directly.
    lp = getLabelPath("operand1Id", "process1Id", "./operand1Label", false);    
    getId(lp, Operand.class, "process1Id", "operand1Id", false);

    lp = getLabelPath("status2Id", "policy2Id", "./status2Label", false);    
    getId(lp, Status.class, "policy2Id", "status2Id", false);

    // Worked trace: from operand4, "." is process4, the first ".." is process3 and the second ".."
    // is process1.
    lp = getLabelPath("process1Id", "operand4Id", "./../..", false);    
    getId(lp, Process.class, "operand4Id", "process1Id", false);

    // Downward paths name each label in turn: process3, then process4, then the operand.
    lp = getLabelPath("operand4Id", "process1Id", "./process3Label/process4Label/operand4Label", false);    
    getId(lp, Operand.class, "process1Id", "operand4Id", false);

    // From policy3, "." is process3 and ".." is process1, whose child process2 is then named.
    lp = getLabelPath("process2Id", "policy3Id", "./../process2Label", false);    
    getId(lp, Process.class, "policy3Id", "process2Id", false);

    lp = getLabelPath("policy3Id", "process2Id", "./../process3Label/policy3Label", false);    
    getId(lp, Policy.class, "process2Id", "policy3Id", false);

    lp = getLabelPath("status2Id", "policy3Id", "./../process2Label/status2Label", false);    
    getId(lp, Status.class, "policy3Id", "status2Id", false);

    // Test when id is bogus
    lp = getLabelPath("noprocessId", "operand4Id", "", true);
    // An id missing from the map gives a null path, whether it is the target or the reference; the
    // expected string is not used when isNull is true.
    lp = getLabelPath("process1Id", "noprocessId", "", true);

    // Test when the label path does not resolve to an object
    String s;
    // process1 has no parent, so ".." from it resolves to nothing.
    s = "./../";
    getId(new LabelPath(s), Process.class, "process1Id", "", true);
    s = "./../noprocessLabel/";
    getId(new LabelPath(s), Process.class, "process2Id", "", true);
    s = "./../process2Label/nooperandLabel";
    getId(new LabelPath(s), Operand.class, "process3Id", "", true);

    // Test when object id for labelpath is of wrong type
    s = "./../process3Label/";
    // The path is valid, but the reference id is not in the map.
    getId(new LabelPath(s), Process.class, "noprocessId", "", true);
    s = "./../process3Label/";
    // This path lands on process3, which is not an Operand, so the type check makes the result
    // null.
    getId(new LabelPath(s), Operand.class, "process2Id", "", true);
    s = "./../process3Label/policy3Label";
    getId(new LabelPath(s), Process.class, "process2Id", "", true);
    s = "./../process3Label/policy3Label";
    getId(new LabelPath(s), Status.class, "process2Id", "", true);

    s = "./../process3Label/policy3Label";
    // The same path with the matching type resolves, so the null results above come from the type
    // and not the path.
    getId(new LabelPath(s), Policy.class, "process2Id", "policy3Id", false);

    s = "././../process3Label/policy3Label";
    // A repeated "./" step does not move, and it resolves to the same policy.
    getId(new LabelPath(s), Policy.class, "process2Id", "policy3Id", false);

  }

  protected LabelPath getLabelPath(String id, String wrtId, String expectedlp, boolean isNull) {
      LabelPath lp = ProcessMediation.getRelativeLabelPath(new BPMObjectId(id), new BPMObjectId(wrtId), map);
      // fail throws, so the return statements after it only satisfy the compiler. The null checks
      // come first, so lp is known to be non-null when it is dereferenced below.
      if ((lp==null) && !isNull) {
        String err = "labelPath for Id: " + id + " wrt: " + wrtId + " was null";
        System.out.println(err);
        fail(err);
        return null;
      }
      if ((lp != null) && isNull) {
        String err = "Should have got null lp for Id: " + id + " wrt: " + wrtId;
        System.out.println(err);
        fail(err);
        return null;
      }
      // Paths are compared by their string form, so the expected text must match character for
      // character.
      if ((!isNull) && (!lp.toString().equals(expectedlp))) {
        String err = "labelPath for Id: " + id + " wrt: " + wrtId + " was wrong";
        System.out.println("expected: " + expectedlp + " got: " + lp);
        fail(err);
        return null;
      }
      return lp;
  }

  protected BPMObjectId getId(LabelPath labelPath,
                              Class type,
                              String wrtId,
                              String expectedId, boolean isNull) {
      // type is the class the object at the end of the path must have.
      BPMObjectId id = ProcessMediation.dereferenceLabelPath(labelPath, type, new BPMObjectId(wrtId), map);
      if ((id==null) && !isNull) {
        String err = "id for labelPAth: " + labelPath + " of type " + type + " and wrt: " + 
                           wrtId + " was null";
        System.out.println(err);
        fail(err);
        return null;
      }
      if ((id != null) && isNull) {
        String err = "should have got null id for lp: " + labelPath +
                     " type: " + type + " wrt: " + wrtId;
        System.out.println(err);
        fail(err);
        return null;
      }
      // id is non-null here whenever isNull is false, because the null case has already failed.
      if ((!isNull) && (!id.getId().equals(expectedId))) {
        String err = "id for labelPAth: " + labelPath + " of type " + type + " and wrt: " + 
                           wrtId + " was wrong";
        System.out.println(err);
        System.out.println("expected: " + expectedId + " got: " + id);
        fail(err);
        return null;
      }
      return id;
  }

  /**
   * Every object is stored under an id equal to its setId value. Each link is recorded on both
   * sides, through the parent's add call and the child's setParent or setProcess, because the
   * expected paths step both up and down the tree.
   */
  protected void createProcessTree() {
    /*
      Hierarchy is as follows:
      process1Id
        process2Id
          status2Id
          policy2Id
        process3Id
          process4Id
            operand4Id
          policy3Id
        operand1Id
    */

    Process process1 = new Process();
    process1.setId("process1Id");
    process1.setLabel("process1Label");
    // Lookups use newly built BPMObjectId instances, so these entries are found only if
    // BPMObjectId compares by id value.
    map.put(new BPMObjectId("process1Id"), process1);
    
    Process process2 = new Process();
    process2.setId("process2Id");
    process2.setLabel("process2Label");
    map.put(new BPMObjectId("process2Id"), process2);
    process1.addSubprocess(new BPMObjectId("process2Id"));
    process2.setParent(new BPMObjectId("process1Id"));

    Process process3 = new Process();
    process3.setId("process3Id");
    process3.setLabel("process3Label");
    map.put(new BPMObjectId("process3Id"), process3);
    process1.addSubprocess(new BPMObjectId("process3Id"));
    process3.setParent(new BPMObjectId("process1Id"));
    
    Process process4 = new Process();
    process4.setId("process4Id");
    process4.setLabel("process4Label");
    map.put(new BPMObjectId("process4Id"), process4);
    process3.addSubprocess(new BPMObjectId("process4Id"));
    process4.setParent(new BPMObjectId("process3Id"));

    Operand operand1 = new Operand();
    operand1.setId("operand1Id");
    operand1.setLabel("operand1Label");
    map.put(new BPMObjectId("operand1Id"), operand1);
    process1.addOperand(new BPMObjectId("operand1Id"));
    operand1.setProcess(new BPMObjectId("process1Id"));

    Operand operand4 = new Operand();
    operand4.setId("operand4Id");
    operand4.setLabel("operand4Label");
    map.put(new BPMObjectId("operand4Id"), operand4);
    process4.addOperand(new BPMObjectId("operand4Id"));
    operand4.setProcess(new BPMObjectId("process4Id"));

    Status status2 = new Status();
    status2.setId("status2Id");
    status2.setLabel("status2Label");
    map.put(new BPMObjectId("status2Id"), status2);
    process2.addStatus(new BPMObjectId("status2Id"));
    status2.setProcess(new BPMObjectId("process2Id"));

    Policy policy3 = new Policy();
    policy3.setId("policy3Id");
    policy3.setLabel("policy3Label");
    map.put(new BPMObjectId("policy3Id"), policy3);
    process3.addPolicy(new BPMObjectId("policy3Id"));
    policy3.setProcess(new BPMObjectId("process3Id"));

    Policy policy2 = new Policy();
    policy2.setId("policy2Id");
    policy2.setLabel("policy2Label");
    map.put(new BPMObjectId("policy2Id"), policy2);
    process2.addPolicy(new BPMObjectId("policy2Id"));
    policy2.setProcess(new BPMObjectId("process2Id"));
  }

}
