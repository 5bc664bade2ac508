/*
 * Looks up the operand named by a swimlane's policy and records its object id in the policy's
 * "Name" parameter. If the operand cannot be found, it reports the error, clears the parameter and
 * turns the swimlane's policy off. The Operand class used to filter the lookup is loaded by name
 * once and cached in a static field.
 */
package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerOperand;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.BPMObjectId;

import java.util.Map;

import javax.swing.JOptionPane;

/**
 * This is responsible for setting the objectId in swimlanes
 *
 */
public class OperandResolver {
  
  public OperandResolver() {
    
  }
  
 
  /**
   * @param drawingMediator
   * @param swimlane
   */
  public static void resolveOperand(DrawingMediator drawingMediator,  SwimLaneFig swimlane) {
    // Swimlanes that do not use a policy are left untouched.
    if (!swimlane.getUsePolicy())
      return;
    
    DesignerPolicy policy = swimlane.getPolicy();
    PolicyParameterBean bean = (PolicyParameterBean) policy.getParameters().get("Name");
    String str_operandLabelPath = bean.getValue();
    Map processMediationMap = drawingMediator.getProcessMediationMap();
    // The lookup searches the drawing's process mediation map by absolute label path and only
    // accepts Operand objects.
    DesignerOperand operand = (DesignerOperand)ProcessMediation.getPmoUsingAbsolutePath(str_operandLabelPath, processMediationMap, 
                                                                      operandClass == null ? (operandClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Operand")) : operandClass);
    	    	
    if (operand == null) {
      // Operand not found: report it and stop using the policy
      String errorMsg = DesignerMsg.getMessage("CannotLocateOperandUsedBySwimlane_fmt", new Object[]{str_operandLabelPath});
      JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(), errorMsg, DesignerMsg.getMessage("ErrorInitializingSwimlane_title"), JOptionPane.ERROR_MESSAGE);
      Designer.logger.error(errorMsg);
      // With the path cleared and the policy switched off, later calls return at the first check.
      bean.setOperandLabelPath("");
      bean.setValue("");
      swimlane.setUsePolicy(false);
    }
    else
    {
      BPMObjectId operandId = new BPMObjectId(operand.getId());
      bean.setProcessMediationObjectId(operandId);
   	  swimlane.setUsePolicy(true);
    }
  }

  static Class operandClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException cnfe) {
      // A missing class is rethrown as an Error, so callers need not handle a checked exception.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
