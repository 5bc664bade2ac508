/*
 * Shows a modal dialog that asks for a table's row and column counts and returns them as a
 * Dimension whose width is the column count and whose height is the row count, or null when
 * cancelled. display() creates a fresh dialog, keeps it in the static field and blocks in
 * setVisible(true) until an action hides it. The OK and Cancel actions store the answer in result
 * before display() reads it. InnerPanel places its controls by hand, and the dialog's own
 * preferred size is built from the panel's, so the panel sizes the window.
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

public class TableSizeDialog extends JDialog {

  private static final int WIDTH = 350;
  private static final int HEIGHT = 150;
  private static final int DIALOG_TITLE_GAP = 25;
  private static final int LH_GAP = 20;
  private static final int RH_GAP = 20;
  private static final int TOP_BOTTOM_GAP = 20;
  private static final int LABEL_FIELD_GAP = 10;
  private static final int ROW_GAP = 10;
  private static final int BUTTON_GAP = 20;
  private static final int BUTTON_WIDTH = 90;
  private static final int BUTTON_HEIGHT = 25;
  private static final int DEFAULT_TEXT_FIELD_WIDTH = 230;
  private static final int BOTTOM_INSET = 20;

  private static final int DEFAULT_COLS = 2;
  private static final int DEFAULT_ROWS = 10;

  private static String TITLE = "Table Size";
  private static TableSizeDialog dialog;
  private InnerPanel innerPanel;
  private Dimension result;

  TableSizeDialog() {
    super(IDE.theFrame, TITLE, true);

    Insets insets = getInsets();
    BoxLayout bl = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
    // The window can be resized only on Linux.
    if (!System.getProperty("os.name").equals("Linux")) {
      setResizable(false);
    }
    this.innerPanel = new InnerPanel(this);
    getContentPane().add(innerPanel);
    getContentPane().setLayout(bl);
  }

  /**
   * Sizes the window to its preferred size and centres it on the IDE frame, clamping each
   * coordinate at 0. For example, with a frame at x=100 that is 800 wide and a dialog 400 wide, x
   * = 100 + (800 - 400) / 2 = 300.
   */
  public void doLayout() {
    Rectangle bounds = IDE.theFrame.getBounds();
    Dimension dd = this.getPreferredSize();
    dialog.setBounds(Math.max(0, bounds.x + (bounds.width - dd.width) / 2),
        Math.max(0, bounds.y + (bounds.height - dd.height) / 2),
        dd.width, dd.height);
    super.doLayout();
  }

  /**
   * Wraps the panel's preferred size in the window insets. When the insets report a top of 0, a
   * fixed allowance of 24 on top and 4 on the bottom stands in for the title bar and border.
   */
  public Dimension getPreferredSize() {
    Insets insets = getInsets();
    Dimension dd = this.innerPanel.getPreferredSize();
    if (insets.top == 0) {
      insets.top = 24;
      insets.bottom = 4;
    }
    return new Dimension(dd.width + insets.left + insets.right,
        dd.height + insets.top + insets.bottom);
  }

  /**
   * Blocks until OK or Cancel hides the modal dialog. Returns null if the window is closed any
   * other way, because result is never assigned in that case.
   */
  public static Dimension display() {
    dialog = new TableSizeDialog();
    dialog.validate();
    dialog.setVisible(true);
    return dialog.result;
  }

  /**
   * Lays out two labelled numeric fields, pre-filled with 10 rows and 2 columns, above a
   * right-aligned OK/Cancel row. Enter and Escape trigger the same actions as the buttons wherever
   * focus sits inside the panel.
   */
  static class InnerPanel extends JPanel {

    JLabel rowsLabel;
    JTextField rowsField;
    JLabel columnsLabel;
    JTextField columnsField;
    private JButton okButton;
    private JButton cancelButton;
    private AbstractAction okAction;
    private AbstractAction cancelAction;

    private final TableSizeDialog owner;

    public InnerPanel(TableSizeDialog owner) {
      this.owner = owner;
      this.rowsLabel = new JLabel();
      this.rowsField = new NumericTextField();
      this.columnsLabel = new JLabel();
      this.columnsField = new NumericTextField();
      this.okButton = new JButton();
      this.cancelButton = new JButton();
      this.okAction = new OKAction(this);
      this.cancelAction = new CancelAction(this);
      setLayout(null);

      MnemonicMessage mm = IDEMsg.getMnemonicMessage("RowMM");
      rowsLabel.setDisplayedMnemonic(mm.getMnemonic());
      rowsLabel.setText(mm.getText());
      rowsLabel.setLabelFor(rowsField);
      rowsField.setText(Integer.toString(DEFAULT_ROWS));

      mm = IDEMsg.getMnemonicMessage("ColumnMM");
      columnsLabel.setDisplayedMnemonic(mm.getMnemonic());
      columnsLabel.setText(mm.getText());
      columnsLabel.setLabelFor(columnsField);
      columnsField.setText(Integer.toString(DEFAULT_COLS));

      this.add(rowsLabel, null);
      this.add(rowsField, null);
      this.add(columnsLabel, null);
      this.add(columnsField, null);

      mm = IDEMsg.getMnemonicMessage("OkMM");
      MnemonicMessage cancelMM = IDEMsg.getMnemonicMessage("CancelMM");

      okButton.setText(mm.getText());
      okButton.setMnemonic(mm.getMnemonic());
      okButton.addActionListener(okAction);
      add(okButton);
      cancelButton.setText(cancelMM.getText());
      cancelButton.setMnemonic(cancelMM.getMnemonic());
      cancelButton.addActionListener(cancelAction);
      add(cancelButton);

      registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /**
     * Labels stack at the left edge, each row stepping down by the label height plus
     * LABEL_FIELD_GAP. Both fields start just past the wider label and share one width of at least
     * DEFAULT_TEXT_FIELD_WIDTH. The two buttons get the wider of the two button widths and end
     * RH_GAP from the panel's right edge.
     */
    public void doLayout() {
      Dimension dd = this.getPreferredSize();
      Dimension d1 = okButton.getPreferredSize();
      int okButtonWidth = d1.width;
      int okButtonHeight = d1.height;
      int cancelButtonWidth = cancelButton.getPreferredSize().width;

      cancelButtonWidth = Math.max(okButtonWidth, cancelButtonWidth);

      d1 = rowsLabel.getPreferredSize();
      int x = LH_GAP;
      int y = TOP_BOTTOM_GAP;
      rowsLabel.setBounds(x, y, d1.width, d1.height);
      int xx = x + d1.width + LABEL_FIELD_GAP;
      y += d1.height + LABEL_FIELD_GAP;
      d1 = columnsLabel.getPreferredSize();
      columnsLabel.setBounds(x, y, d1.width, d1.height);
      xx = Math.max(xx, x + d1.width + LABEL_FIELD_GAP);

      x = xx;
      y = TOP_BOTTOM_GAP;
      d1 = rowsField.getPreferredSize();
      d1.width = Math.max(d1.width, DEFAULT_TEXT_FIELD_WIDTH);
      int w = d1.width;
      int h = d1.height;
      d1 = columnsField.getPreferredSize();
      w = Math.max(w, d1.width);
      rowsField.setBounds(x, y, w, h);
      y += h + LABEL_FIELD_GAP;
      columnsField.setBounds(x, y, w, h);

      xx = dd.width - RH_GAP - 2 * cancelButtonWidth - BUTTON_GAP;
      y += h + LABEL_FIELD_GAP;
      okButton.setBounds(xx, y, cancelButtonWidth, okButtonHeight);
      xx += cancelButtonWidth + BUTTON_GAP;
      cancelButton.setBounds(xx, y, cancelButtonWidth, okButtonHeight);

    }

    /**
     * For example, with labels 50 wide, fields 20 high and buttons 25 high: width = 20 + 50 + 10 +
     * 230 + 20 = 330, and height = 40 + 40 + 20 + 25 = 125.
     */
    public Dimension getPreferredSize() {
      Dimension d1 = columnsLabel.getPreferredSize();
      Dimension d2 = rowsLabel.getPreferredSize();
      int w1 = Math.max(d1.width, d2.width);
      int h1 = d1.height;

      d1 = rowsField.getPreferredSize();
      int fieldWidth = Math.max(d1.width, DEFAULT_TEXT_FIELD_WIDTH);

      d2 = columnsField.getPreferredSize();

      w1 = LH_GAP + w1 + Math.max(d2.width, fieldWidth) + RH_GAP;

      w1 += LABEL_FIELD_GAP;

      h1 = TOP_BOTTOM_GAP * 2 + d2.height * 2 + 20 + okButton.getPreferredSize().height;

      return new Dimension(w1, h1);
    }

    static class OKAction extends AbstractAction {

      private final InnerPanel panel;

      OKAction(InnerPanel panel) {
        this.panel = panel;
      }

      /**
       * Accepts 1 to 50 inclusive for both counts. Text that does not parse, such as an empty
       * field, becomes 0 and so falls into the error branch, which leaves the dialog open.
       * Assigning result after hiding still happens before display() reads it, because the blocked
       * modal setVisible(true) returns only after this handler finishes.
       */
      public void actionPerformed(ActionEvent e) {
        int r, c;
        try {

          r = Integer.parseInt(panel.rowsField.getText());
          c = Integer.parseInt(panel.columnsField.getText());
        } catch (Exception ex) {
          r = 0;
          c = 0;
        }
        if (c < 1 || c > 50 || r < 1 || r > 50) {
          String error = IDEMsg.getMessage("InvalidTableSize");
          IDE.theFrame.displayError(error);
        } else {
          panel.owner.setVisible(false);
          panel.owner.result = new Dimension(c, r);
        }
      }
    }

    static class CancelAction extends AbstractAction {

      private final InnerPanel panel;

      CancelAction(InnerPanel panel) {
        this.panel = panel;
      }

      /**
       * Clears result so that display() returns null.
       */
      public void actionPerformed(ActionEvent e) {
        panel.owner.setVisible(false);
        panel.owner.result = null;
      }
    }
  }

}
