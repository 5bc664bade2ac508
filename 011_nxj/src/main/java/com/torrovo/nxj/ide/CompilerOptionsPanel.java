/*
 * Edits three compiler preferences: whether warnings and deprecation notices are shown, and the
 * maximum number of errors. populate copies the IDEPreferences values into the widgets,
 * isPanelValid checks the typed limit, and apply writes the widgets back. An empty error field
 * stands for -1 in IDEPreferences.maxErrors, and populate turns -1 back into an empty field. The
 * controls are placed by hand in doLayout, since the layout manager is null.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *  Panel to edit general compiler options
 */
public class CompilerOptionsPanel extends PropertyDialogPanel {   
   JTextField    maximumErrors = new NumericTextField();
   JCheckBox     displayWarnings = new JCheckBox();
   JCheckBox     displayDeprecated = new JCheckBox();
   JLabel        maximumErrorsLabel = new JLabel();
   JCheckBox     nameConflictWarnings = new JCheckBox();

   private static final int LABEL_GAP = 10;
   private static final int LH_GAP = 20;
   private static final int RH_GAP = 20;
   private static final int ROW_GAP = 10;
   private static final int LABEL_FIELD_GAP = 10;
   private static final int TOP_BOTTOM_GAP = 20;
   private static final int FONT_PANEL_WIDTH = 170;
   
   private int maxLabelWidth;
   
   public CompilerOptionsPanel() {
      MnemonicMessage maxErrorsMM = IDEMsg.getMnemonicMessage("MaximumErrorsMM");   
      MnemonicMessage dispWarningsMM = IDEMsg.getMnemonicMessage("DisplayWarningsMM");   
      MnemonicMessage dispDeprecatedMM = IDEMsg.getMnemonicMessage("DisplayDeprecatedMM");   
      setLayout(null);
      displayWarnings.setSelected(false);
      displayWarnings.setText(dispWarningsMM.getText());
      displayWarnings.setMnemonic(dispWarningsMM.getMnemonic());
      displayDeprecated.setSelected(false);
      displayDeprecated.setText(dispDeprecatedMM.getText());
      displayDeprecated.setMnemonic(dispDeprecatedMM.getMnemonic());
      maximumErrorsLabel.setText(maxErrorsMM.getText());
      maximumErrorsLabel.setDisplayedMnemonic(maxErrorsMM.getMnemonic());
      maximumErrorsLabel.setLabelFor(maximumErrors);
      add(maximumErrorsLabel);
      add(maximumErrors);
      add(displayWarnings);
      add(displayDeprecated);
      // The panel itself listens for text and check-box changes, so every edit reaches its own
      // change handlers.
      maximumErrors.getDocument().addDocumentListener(this);
      displayWarnings.addItemListener(this);
      displayDeprecated.addItemListener(this);
   }
   
   /**
    * Trimmed blank text stores -1. If parsing fails, the error is logged and the earlier maxErrors
    * value is kept.
    */
   public void apply() {
      String strErrors = maximumErrors.getText().trim();
      if (strErrors.length() == 0)
         IDEPreferences.maxErrors = -1;
      else
         try {
            IDEPreferences.maxErrors = Integer.parseInt(strErrors);            
         } catch (Exception e) { UDebug.log(e); }
      IDEPreferences.showWarnings = displayWarnings.isSelected();
      IDEPreferences.showDeprecated = displayDeprecated.isSelected();
   }

   /**
    * Stacks the two check boxes and the label row from y = LH_GAP, each row ROW_GAP below the
    * last. Example: with 23-pixel check boxes, rows start at 20, 53 and 86. The text field has a
    * fixed width of 100 and sits LABEL_FIELD_GAP right of the label.
    */
   public void doLayout() {    
      int top = LH_GAP;
      Dimension labelPref = maximumErrorsLabel.getPreferredSize();
      Dimension warningsPref = displayWarnings.getPreferredSize();    
      Dimension deprecatedPref = displayDeprecated.getPreferredSize();    
      Dimension textPref = maximumErrors.getPreferredSize();    
      
      displayWarnings.setBounds(LH_GAP, top, warningsPref.width, warningsPref.height);
      top += (warningsPref.height + ROW_GAP);
      displayDeprecated.setBounds(LH_GAP, top, deprecatedPref.width, deprecatedPref.height);
      top += (deprecatedPref.height + ROW_GAP);
      maximumErrorsLabel.setBounds(LH_GAP, top, labelPref.width, labelPref.height);
      maximumErrors.setBounds(LH_GAP + labelPref.width + LABEL_FIELD_GAP, top, 100, textPref.height);
   }
   
   /**
    * Width is the widest of the two check boxes and label + gap + 200, plus both side gaps. Height
    * adds the three row heights to TOP_BOTTOM_GAP, LH_GAP and RH_GAP; with 23-pixel rows that is
    * 69 + 60 = 129.
    */
   public Dimension getPreferredSize() {
      Dimension labelPref = maximumErrorsLabel.getPreferredSize();
      Dimension warningsPref = displayWarnings.getPreferredSize();    
      Dimension deprecatedPref = displayDeprecated.getPreferredSize();    
      
      return new Dimension(Math.max(Math.max(warningsPref.width, deprecatedPref.width), labelPref.width + LABEL_FIELD_GAP + 200) + LH_GAP + RH_GAP,
                           TOP_BOTTOM_GAP + labelPref.height + deprecatedPref.height + warningsPref.height + LH_GAP + RH_GAP); 
   }
   
   /**
    * Blank means no limit and passes. A value below 10, or text that is not an int (for example
    * "abc" or "5"), shows the BadMaximumErrors message and fails.
    */
   public boolean isPanelValid(boolean report) {
      String strErrors = maximumErrors.getText().trim();
      if (strErrors.length() == 0) return true;
      
      try {
         int n = Integer.parseInt(strErrors);
         if (n < 10) {
            IDE.theFrame.displayError(IDEMsg.getMessage("BadMaximumErrors"));
            return false;
         }
         return true;
      } catch (Exception e) {
         IDE.theFrame.displayError(IDEMsg.getMessage("BadMaximumErrors"));
         return false;         
      }
   }
   
   public void populate() {
      String strErrors;
      
      if (IDEPreferences.maxErrors == -1)
         strErrors = "";
      else
         strErrors = Integer.toString(IDEPreferences.maxErrors);
      maximumErrors.setText(strErrors);
      displayWarnings.setSelected(IDEPreferences.showWarnings);
      displayDeprecated.setSelected(IDEPreferences.showDeprecated);
   }
}
