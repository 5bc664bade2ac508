/*
 * Modal dialog that asks for a number of table columns. display() builds a fresh instance, stores
 * it in the static dialog field and blocks in setVisible until OK or Cancel hides it, then returns
 * result. OK accepts only whole numbers from 2 to 50 and stores that count, Cancel stores -1, and
 * closing the window any other way leaves result at 0. Layout is absolute: InnerPanel places its
 * controls from fixed gaps, and the dialog centres itself on the IDE frame.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.NumericTextField;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class TableColumnsDialog extends JDialog
{
   private static final  int  WIDTH=350,
                              BOTTOM_INSET=20,
                              HEIGHT=120,
                              DIALOG_TITLE_GAP=25,
                              LH_GAP=20,
                              RH_GAP=20,
                              ROW_GAP=20,
                              TOP_BOTTOM_GAP=20,
                              LABEL_FIELD_GAP=10,
                              BUTTON_GAP=20,
                              BUTTON_WIDTH=90,
                              BUTTON_HEIGHT=25,
                              DEFAULT_COLS=2,
                              DEFAULT_TEXT_FIELD_WIDTH=230;

   /**
    * Set by display() before the dialog is shown; doLayout positions the window through this field
    * rather than through this.
    */
   private static TableColumnsDialog dialog;

   private InnerPanel      innerPanel;

   /**
    * Column count chosen on OK, -1 on Cancel, and the int default 0 if the dialog is hidden
    * another way.
    */
   private int             result;


   private static String   TITLE=IDEMsg.getMessage("TableSizeTitle");

   TableColumnsDialog()
   {
      super(IDE.theFrame,TITLE,true);

      BoxLayout   bl=new BoxLayout(getContentPane(),BoxLayout.Y_AXIS);

      // Resizing stays enabled only on Linux
      if (!System.getProperty("os.name").equals("Linux"))
         setResizable(false);
      innerPanel=new InnerPanel(this);
      getContentPane().add(innerPanel);
      getContentPane().setLayout(bl);
   }


   // ----------------------------------------------------------------------
   /**
    Place this dialog in the center of the parent frame, then lay it out.
    */
   // ----------------------------------------------------------------------
   public void doLayout()
   {
      Rectangle   bounds=IDE.theFrame.getBounds();
      Dimension   size=getPreferredSize();

      // Centres on the IDE frame, clamped at 0: a frame at x=10 that is 400 wide and a dialog 370
      // wide give x=25, while a dialog wider than a frame at x=0 would get a negative x, which is
      // raised to 0.
      dialog.setBounds(Math.max(0,bounds.x+(bounds.width-size.width)/2),
                     Math.max(0,bounds.y+(bounds.height-size.height)/2),
                     size.width,size.height);
      super.doLayout();
   }


   // ----------------------------------------------------------------------
   /**
    Return the preferred size of this dialog
    */
   // ----------------------------------------------------------------------
   public Dimension getPreferredSize()
   {
      Insets      insets=getInsets();
      Dimension   innerSize=innerPanel.getPreferredSize();
      if (insets.top==0)
      {
         // Assume decoration insets when none are reported
         insets.top=24;
         insets.bottom=4;
      }
      // Preferred size is the inner panel's preferred size plus the window insets, so the
      // fixed-gap layout fits inside the decorations.
      return new Dimension(innerSize.width+insets.left+insets.right,
                           innerSize.height+insets.top+insets.bottom);
   }


   public static int display()
   {
      // Each call builds a new dialog, so the field always starts at DEFAULT_COLS and no earlier
      // result carries over.
      dialog=new TableColumnsDialog();
      dialog.validate();
      // Because the dialog is modal, this call returns only after an action hides it, and only
      // then is result read.
      dialog.setVisible(true);
      return dialog.result;
   }


   static class InnerPanel extends JPanel
   {
      JLabel      columnsLabel;
      JTextField  columnsField;
      private JButton     okButton;
      private JButton     cancelButton;
      private AbstractAction     okAction;
      private AbstractAction     cancelAction;
      private final TableColumnsDialog tableColumnsDialog;

      public InnerPanel(TableColumnsDialog tcd)
      {
         tableColumnsDialog=tcd;

         columnsLabel=new JLabel();
         columnsField=new NumericTextField();
         okButton=new JButton(IDEMsg.getMessage("OK"));
         cancelButton=new JButton(IDEMsg.getMessage("Cancel"));
         okAction=new OKAction(this);
         cancelAction=new CancelAction(this);

         // With no layout manager, doLayout below must set every child's bounds itself.
         setLayout(null);

         MnemonicMessage   mm=IDEMsg.getMnemonicMessage("ColumnMM");
         columnsLabel.setDisplayedMnemonic(mm.getMnemonic());
         columnsLabel.setText(mm.getText());
         columnsField.setText(Integer.toString(DEFAULT_COLS));
         add(columnsLabel,null);
         add(columnsField,null);
         okButton.addActionListener(okAction);
         add(okButton);
         cancelButton.addActionListener(cancelAction);
         add(cancelButton);

         // Capture the enter and escape keys for ok and cancel, respectively
         registerKeyboardAction(okAction,"",
                           KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
         registerKeyboardAction(cancelAction,"",
                           KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      }


      // ----------------------------------------------------------------------
      /**
       Component placement, based on the sizes of the components, and the
       specified constants.
       */
      // ----------------------------------------------------------------------
      public void doLayout()
      {
         // Buttons are anchored to the computed preferred size, not the current size, so their
         // position does not follow a resize.
         Dimension   size=getPreferredSize();
         Dimension   bpref=okButton.getPreferredSize();
         int         bw=bpref.width;
         int         bh=bpref.height;

         bpref=cancelButton.getPreferredSize();
         // Both buttons share the wider of the two preferred widths, and the height is taken from
         // OK.
         bw=Math.max(bw,bpref.width);

         Dimension   pref=columnsLabel.getPreferredSize();
         int         x,y;

         // The starting x and y of 20 match LH_GAP and TOP_BOTTOM_GAP used in getPreferredSize.
         x=20;

         // Top Row: Columns
         y=20;
         columnsLabel.setBounds(x,y,pref.width,pref.height);
         x+=pref.width+LABEL_FIELD_GAP;
         // The field is given the label's preferred height so both line up on one row.
         columnsField.setBounds(x,y,DEFAULT_TEXT_FIELD_WIDTH,pref.height);

         //Final Row: OK & Cancel
         x=size.width-RH_GAP-2*bw-BUTTON_GAP;
         // Buttons are right-aligned above the bottom gap: with width 400 and bw 90, OK starts at
         // 400-20-180-20=180 and Cancel at 290.
         y=size.height-TOP_BOTTOM_GAP-bh;
         okButton.setBounds(x,y,bw,bh);

         x+=bw+BUTTON_GAP;
         cancelButton.setBounds(x,y,bw,bh);

         super.doLayout();
      }


      // ----------------------------------------------------------------------
      /**
       Return the size that fits this elements' contents
       */
      // ----------------------------------------------------------------------
      public Dimension getPreferredSize()
      {
         int      width=0;
         int      height=0;

         // First row: Columns
         width+=LH_GAP+columnsLabel.getPreferredSize().width+LABEL_FIELD_GAP+
                     DEFAULT_TEXT_FIELD_WIDTH+RH_GAP;

         // Height counts one field row and one button row with their gaps: a field of 20 and a
         // button of 25 give 40+20+20+25=105.
         height+=2*TOP_BOTTOM_GAP+columnsField.getPreferredSize().height+ROW_GAP+okButton.getPreferredSize().height;

         return new Dimension(width,height);
      }


      // ========================================================================
      static class OKAction extends AbstractAction
      {
         private final InnerPanel innerPanel;

         OKAction(InnerPanel ip)
         {
            innerPanel=ip;
         }

         public void actionPerformed(ActionEvent e)
         {
            int   i;

            try
            {
               // Any parse failure becomes 0, so text that is not a number is rejected together
               // with values outside 2 to 50.
               i=Integer.parseInt(innerPanel.columnsField.getText());
            }
            catch (Exception ne)
            {
               i=0;
            }
            // On error the dialog stays open, so the user can correct the value.
            if (i<2||i>50)
               IDE.theFrame.displayError(IDEMsg.getMessage("TableColumnDialogError"));
            else
            {
               // display() resumes only after this handler returns, so the result assigned next is
               // the one it reads.
               innerPanel.tableColumnsDialog.setVisible(false);
               innerPanel.tableColumnsDialog.result=i;
            }
         }
      }


      // ========================================================================
      static class CancelAction extends AbstractAction
      {
         private final InnerPanel innerPanel;

         CancelAction(InnerPanel ip)
         {
            innerPanel=ip;
         }

         public void actionPerformed(ActionEvent e)
         {
            // Cancel hides the dialog and stores -1 so the caller can tell a cancel from a column
            // count.
            innerPanel.tableColumnsDialog.setVisible(false);
            innerPanel.tableColumnsDialog.result=-1;
         }
      }
   }
}
