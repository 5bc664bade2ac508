/*
 * Edits a timer's settings in a Swing dialog: a start given either as a date or as an expression,
 * an end given as a repeat count, an end date or an end expression, plus a repeat expression and a
 * calendar. The caller fills the combo lists through the add methods and loads values through the
 * setters. The TimerDialogAdapter passed to the constructor handles OK, whether clicked or
 * triggered by Enter, and can read the values back through the getters. Each radio button, when
 * clicked or set to true in code, passes its action command to selectScheduleTimer or
 * selectEndTimer, which enable the chosen input and clear the others in its group. The description
 * row is built but hidden; Cancel and the title-bar close hide and dispose without calling the
 * adapter, and Escape only disposes.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.TimerDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Meets EnterEscapeListeningDialog through doEnterKeyPressed and doEscapeKeyPressed, which the key
 * bindings installed in createRootPane call.
 */
public class EditTimerDialog extends JDialog implements EnterEscapeListeningDialog {

    /**
     * The same adapter is registered on the OK button and called directly by doEnterKeyPressed, so
     * both ways of confirming reach one handler.
     */
    private TimerDialogAdapter timerDialogAdapter;
    /**
     * Created once in the constructor with this dialog as its owner and reused on every press of
     * the "..." button.
     */
    private ScriptEditor editor;
    /**
     * Only stored and returned here; nothing in this class reads it, so its meaning is set by
     * callers.
     */
    private boolean isNew;

    /**
     * Built in the constructor after initComponents; it makes the date and expression radios
     * mutually exclusive, which the enable-and-clear logic of selectScheduleTimer relies on.
     */
    private ButtonGroup buttonGroupScheduleTimer;
    /**
     * Groups the three end radios so at most one of them is selected at a time, matching the three
     * branches of selectEndTimer.
     */
    private ButtonGroup buttonGroupEndTimer;
    private JLabel jLabel;
    private DesignerTextField jTextFieldDescription;
    private JButton jButtonMoreDescription;
    private JPanel jPanelScheduleTimer;
    private JRadioButton jRadioButtonScheduleDate;
    private JLabel jLabelScheduleDate;
    private DesignerTextField jTextFieldScheduleDate;
    private JRadioButton jRadioButtonScheduleExpression;
    private JLabel jLabelScheduleExpression;
    private JComboBox jComboBoxScheduleExpression;
    private JPanel jPanelEndTimer;
    private JRadioButton jRadioButtonRepeatCount;
    private JLabel jLabelRepeatCount;
    private DesignerTextField jTextFieldRepeatCount;
    private JRadioButton jRadioButtonEndDate;
    private JLabel jLabelEndDate;
    private DesignerTextField jTextFieldEndDate;
    private JRadioButton jRadioButtonEndExpression;
    private JLabel jLabelEndExpression;
    private JComboBox jComboBoxEndExpression;
    private JLabel jLabelRepeatExpression;
    private JComboBox jComboBoxRepeatExpression;
    private JLabel jLabelCalendar;
    private JComboBox jComboBoxCalendar;
    /**
     * Holds the OK and Cancel buttons in one row at the bottom of the dialog.
     */
    private JPanel jPanel2;
    private JButton jButtonOK;
    private JButton jButtonCancel;

    /**
     * Creates new form EditTimerDialog
     */
    public EditTimerDialog(JDialog parent, boolean modal,
                           TimerDialogAdapter timerDialogAdapter) {
        // The JDialog constructor calls the createRootPane override, so the Escape and Enter
        // bindings already exist before timerDialogAdapter is assigned below; those actions read
        // fields only when a key is pressed, after construction has finished.
        super(parent, modal);
        this.timerDialogAdapter = timerDialogAdapter;
        // Must run before hideDescription, pack and the button groups, because all of them use the
        // components it creates.
        initComponents();

        hideDescription();

        // pack sets the dialog to its preferred size; without it getSize would return zero and the
        // dialog's top-left corner would land at the screen centre.
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        // Centres the dialog: for a 1920x1080 screen and a 600x400 dialog the location is
        // ((1920-600)/2, (1080-400)/2) = (660, 340). Integer division drops the half pixel when a
        // difference is odd.
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

        // The editor is created after pack so this dialog is fully built when it becomes the
        // editor's owner.
        editor = new ScriptEditor(EditTimerDialog.this, true);

        // listener
        jButtonOK.addActionListener(timerDialogAdapter);

        // grouping radio schedule timer
        buttonGroupScheduleTimer = new ButtonGroup();
        // Until a setter or a click selects a radio, none in either group is selected and every
        // input stays enabled, since nothing before this point disables any of them.
        buttonGroupScheduleTimer.add(jRadioButtonScheduleDate);
        buttonGroupScheduleTimer.add(jRadioButtonScheduleExpression);

        // grouping radio timer end
        buttonGroupEndTimer = new ButtonGroup();
        buttonGroupEndTimer.add(jRadioButtonRepeatCount);
        buttonGroupEndTimer.add(jRadioButtonEndDate);
        buttonGroupEndTimer.add(jRadioButtonEndExpression);
    }

    /**
     * hide description
     */
    private void hideDescription() {
        // The label, field and "..." button stay in the dialog with their text but are not shown,
        // so getDescription and setDescription still work while the ScriptEditor cannot be reached
        // from the dialog.
        jLabel.setVisible(false);
        jTextFieldDescription.setVisible(false);
        jButtonMoreDescription.setVisible(false);
    }

    /**
     * get description
     */

    public String getDescription() {
        // Reads the hidden field, so the value normally round-trips unchanged from setDescription.
        return jTextFieldDescription.getText();
    }

    /**
     * set description
     */
    public void setDescription(String description) {
        jTextFieldDescription.setText(description);
    }

    /**
     * get schedule date
     */
    public String getScheduleDate() {
        // Raw text with no date parsing here; it is "" once the expression radio has been chosen,
        // because selectScheduleTimer empties it.
        return jTextFieldScheduleDate.getText();
    }

    /**
     * set schedule date
     */
    public void setScheduleDate(String scheduleDate) {
        jTextFieldScheduleDate.setText(scheduleDate);
    }

    /**
     * get schedule expression
     */
    public String getScheduleExpression() {
        // The cast assumes a String selection: typed text on an editable combo arrives as a
        // String, while listed items are whatever objects the add methods received. Returns null
        // when nothing is selected and "" after selectScheduleTimer cleared it.
        return (String) jComboBoxScheduleExpression.getSelectedItem();
    }

    /**
     * set schedule expression
     */
    public void setScheduleExpression(String scheduleExpression) {
        // These combos are editable, so a value missing from the list is still accepted and shown,
        // which lets callers restore free text typed earlier.
        jComboBoxScheduleExpression.setSelectedItem(scheduleExpression);
    }

    /**
     * get repeat count
     */
    public String getRepeatCount() {
        // Returned as raw text with no number check, so "abc" or "" reach the caller unchanged.
        return jTextFieldRepeatCount.getText();
    }

    /**
     * set repeat count
     */
    public void setRepeatCount(String repeatCount) {
        jTextFieldRepeatCount.setText(repeatCount);
    }

    /**
     * get repeat expression
     */
    public String getRepeatExpression() {
        // The repeat expression combo is never cleared or disabled by either select method, so
        // this returns the last chosen, typed or set value whatever the radios show.
        return (String) jComboBoxRepeatExpression.getSelectedItem();
    }

    /**
     * set repeat expression
     */
    public void setRepeatExpression(String repeatExpression) {
        jComboBoxRepeatExpression.setSelectedItem(repeatExpression);
    }

    /**
     * get end date
     */
    public String getEndDate() {
        // Cleared to "" whenever repeat count or end expression is chosen.
        return jTextFieldEndDate.getText();
    }

    /**
     * set end date
     */
    public void setEndDate(String endDate) {
        jTextFieldEndDate.setText(endDate);
    }

    /**
     * get end expression
     */
    public String getEndExpression() {
        // Returns "" after repeat count or end date was chosen, because those branches of
        // selectEndTimer set the combo's selection to "".
        return (String) jComboBoxEndExpression.getSelectedItem();
    }

    /**
     * set end expression
     */
    public void setEndExpression(String endExpression) {
        jComboBoxEndExpression.setSelectedItem(endExpression);
    }

    /**
     * get calendar
     */
    public String getCalendar() {
        // Like the repeat expression, the calendar lies outside both radio groups and is never
        // reset by them.
        return (String) jComboBoxCalendar.getSelectedItem();
    }

    /**
     * set calendar
     */
    public void setCalendar(String calendar) {
        jComboBoxCalendar.setSelectedItem(calendar);
    }

    /**
     * return true if schedule date isSelected
     */
    public boolean isScheduleDateSelected() {
        // Only the date radio can be queried for the schedule group; with two radios in the group,
        // false means the expression radio is selected or neither is.
        return jRadioButtonScheduleDate.isSelected();
    }

    /**
     * return true if repeat count isSelected
     */
    public boolean isRepeatCountSelected() {
        // With three end radios, false from both this and isEndDateSelected means end expression
        // is selected or none is.
        return jRadioButtonRepeatCount.isSelected();
    }

    /**
     * return true if end date isSelected
     */
    public boolean isEndDateSelected() {
        return jRadioButtonEndDate.isSelected();
    }

    /**
     * set schedule date isSelected
     */
    public void setScheduleDateSelected(boolean selected) {
        // Setting a radio in code fires no ActionEvent, so the enable-and-clear step is called
        // directly here; passing false leaves the enable states as they are. Because selecting
        // clears the other inputs, callers should pick the radio before loading values:
        // setScheduleDate("x") followed by setScheduleExpressionSelected(true) empties "x".
        jRadioButtonScheduleDate.setSelected(selected);
        if (selected) {
            selectScheduleTimer(jRadioButtonScheduleDate.getActionCommand());
        }
    }

    /**
     * set schedule expression isSelected
     */
    public void setScheduleExpressionSelected(boolean selected) {
        // Selecting the expression radio enables the combo, disables the date field and empties
        // it.
        jRadioButtonScheduleExpression.setSelected(selected);
        if (selected) {
            selectScheduleTimer(jRadioButtonScheduleExpression.getActionCommand());
        }
    }

    /**
     * set repeat count isSelected
     */
    public void setRepeatCountSelected(boolean selected) {
        // Enables the repeat count field and empties both the end date field and the end
        // expression selection.
        jRadioButtonRepeatCount.setSelected(selected);
        if (selected) {
            selectEndTimer(jRadioButtonRepeatCount.getActionCommand());
        }
    }

    /**
     * set end date isSelected
     */
    public void setEndDateSelected(boolean selected) {
        // Enables the end date field and empties the repeat count and the end expression
        // selection.
        jRadioButtonEndDate.setSelected(selected);
        if (selected) {
            selectEndTimer(jRadioButtonEndDate.getActionCommand());
        }
    }

    /**
     * set end expression isSelected
     */
    public void setEndExpressionSelected(boolean selected) {
        // Enables the end expression combo and empties both text fields; the combo keeps its
        // current value.
        jRadioButtonEndExpression.setSelected(selected);
        if (selected) {
            selectEndTimer(jRadioButtonEndExpression.getActionCommand());
        }
    }

    /**
     * return isNew
     */
    public boolean getIsNew() {
        return this.isNew;
    }

    /**
     * set isNew
     */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * add schedule expressions
     */
    public void addScheduleExpressions(Collection c) {
        // Appends in iteration order without removing earlier items, so calling twice lists each
        // entry twice; an empty collection adds nothing and a null one throws NullPointerException
        // at c.iterator(). With Swing's default combo model the first item added to an empty list
        // becomes the selection.
        Iterator iterator = c.iterator();
        while (iterator.hasNext()) {
            jComboBoxScheduleExpression.addItem(iterator.next());
        }
    }

    /**
     * add repeat expressions
     */
    public void addRepeatExpressions(Collection c) {
        // Same appending rules as addScheduleExpressions, applied to the repeat expression list.
        Iterator iterator = c.iterator();
        while (iterator.hasNext()) {
            jComboBoxRepeatExpression.addItem(iterator.next());
        }
    }

    /**
     * add end expressions
     */
    public void addEndExpressions(Collection c) {
        // Same appending rules, applied to the end expression list.
        Iterator iterator = c.iterator();
        while (iterator.hasNext()) {
            jComboBoxEndExpression.addItem(iterator.next());
        }
    }

    /**
     * add calendars
     */
    public void addCalendars(Collection c) {
        // Same appending rules, applied to the calendar list.
        Iterator iterator = c.iterator();
        while (iterator.hasNext()) {
            jComboBoxCalendar.addItem(iterator.next());
        }
    }

    /**
     * select schedule timer
     */
    private void selectScheduleTimer(String actionCommand) {
        // Compares against the action commands set in initComponents; any command other than
        // "selectScheduleDate", including "selectScheduleExpression", takes the expression branch,
        // so a renamed command must change in both places.
        if (actionCommand.equals("selectScheduleDate")) {
            jComboBoxScheduleExpression.setEnabled(false);
            jTextFieldScheduleDate.setEnabled(true);
            // Emptying the unused input keeps it from being read back: getScheduleExpression then
            // returns "" instead of an earlier pick.
            jComboBoxScheduleExpression.setSelectedItem("");
        } else {
            jComboBoxScheduleExpression.setEnabled(true);
            jTextFieldScheduleDate.setEnabled(false);
            jTextFieldScheduleDate.setText("");
        }
    }

    /**
     * select end timer
     */
    private void selectEndTimer(String actionCommand) {
        // Three-way choice: repeat count, end date, or any other command as end expression; the
        // chosen input is enabled and the other two are disabled and emptied.
        if (actionCommand.equals("selectRepeatCount")) {
            jTextFieldRepeatCount.setEnabled(true);
            jTextFieldEndDate.setEnabled(false);
            jComboBoxEndExpression.setEnabled(false);
            jTextFieldEndDate.setText("");
            jComboBoxEndExpression.setSelectedItem("");
        } else if (actionCommand.equals("selectEndDate")) {
            jTextFieldRepeatCount.setEnabled(false);
            jTextFieldEndDate.setEnabled(true);
            jComboBoxEndExpression.setEnabled(false);
            jTextFieldRepeatCount.setText("");
            jComboBoxEndExpression.setSelectedItem("");
        } else {
            jTextFieldRepeatCount.setEnabled(false);
            jTextFieldEndDate.setEnabled(false);
            jComboBoxEndExpression.setEnabled(true);
            jTextFieldRepeatCount.setText("");
            jTextFieldEndDate.setText("");
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every component is created before layout starts, so the add calls below can use them in
        // any order.
        jLabel = new JLabel();
        jTextFieldDescription = new DesignerTextField();
        jButtonMoreDescription = new JButton();
        jPanelScheduleTimer = new JPanel();
        jRadioButtonScheduleDate = new JRadioButton();
        jLabelScheduleDate = new JLabel();
        jTextFieldScheduleDate = new DesignerTextField();
        jRadioButtonScheduleExpression = new JRadioButton();
        jLabelScheduleExpression = new JLabel();
        jComboBoxScheduleExpression = new JComboBox();
        jPanelEndTimer = new JPanel();
        jRadioButtonRepeatCount = new JRadioButton();
        jLabelRepeatCount = new JLabel();
        jTextFieldRepeatCount = new DesignerTextField();
        jRadioButtonEndDate = new JRadioButton();
        jLabelEndDate = new JLabel();
        jTextFieldEndDate = new DesignerTextField();
        jRadioButtonEndExpression = new JRadioButton();
        jLabelEndExpression = new JLabel();
        jComboBoxEndExpression = new JComboBox();
        jLabelRepeatExpression = new JLabel();
        jComboBoxRepeatExpression = new JComboBox();
        jLabelCalendar = new JLabel();
        jComboBoxCalendar = new JComboBox();
        jPanel2 = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        GridBagConstraints gridBagConstraints;

        // GridBagLayout places components left to right; a constraint with gridwidth REMAINDER
        // ends the current row, which is how each row below is closed.
        getContentPane().setLayout(new GridBagLayout());

        setTitle(DesignerMsg.getMessage("dialog_timer_title"));
        // Sends the title-bar close to closeDialog, which shuts the combo popups before disposing.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jLabel.setText(DesignerMsg.getMessage("dialog_timer_description_txt"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(jLabel, gridBagConstraints);

        jTextFieldDescription.setPreferredSize(new Dimension(500, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jTextFieldDescription, gridBagConstraints);

        jButtonMoreDescription.setPreferredSize(new Dimension(43, 20));
        jButtonMoreDescription.setMaximumSize(new Dimension(43, 20));
        jButtonMoreDescription.setText("...");
        jButtonMoreDescription.setMinimumSize(new Dimension(43, 20));
        jButtonMoreDescription.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonMoreDescriptionActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        // REMAINDER on the "..." button ends the description row.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(jButtonMoreDescription, gridBagConstraints);

        jPanelScheduleTimer.setLayout(new GridBagLayout());

        jPanelScheduleTimer.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), DesignerMsg.getMessage("dialog_timer_border_scheduleTimer_txt")));
        // This action command is what selectScheduleTimer compares against, both on a click and
        // when setScheduleDateSelected passes it through getActionCommand.
        jRadioButtonScheduleDate.setActionCommand("selectScheduleDate");
        jRadioButtonScheduleDate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonScheduleDateActionPerformed(evt);
            }
        });

        // Inside the schedule panel each row is radio, label, then input; the input carries
        // REMAINDER and weightx 1.0, so it ends the row and takes the spare width.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        jPanelScheduleTimer.add(jRadioButtonScheduleDate, gridBagConstraints2);

        jLabelScheduleDate.setText(DesignerMsg.getMessage("dialog_timer_label_scheduleDate_txt"));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        jPanelScheduleTimer.add(jLabelScheduleDate, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        jPanelScheduleTimer.add(jTextFieldScheduleDate, gridBagConstraints2);

        // Any command here other than "selectScheduleDate" would choose the expression branch;
        // this one does so by design of the comparison.
        jRadioButtonScheduleExpression.setActionCommand("selectScheduleExpression");
        jRadioButtonScheduleExpression.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonScheduleExpressionActionPerformed(evt);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        jPanelScheduleTimer.add(jRadioButtonScheduleExpression, gridBagConstraints2);

        jLabelScheduleExpression.setText(DesignerMsg.getMessage("dialog_timer_label_scheduleExpression_txt"));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        jPanelScheduleTimer.add(jLabelScheduleExpression, gridBagConstraints2);

        jComboBoxScheduleExpression.setPreferredSize(new Dimension(130, 20));
        jComboBoxScheduleExpression.setMinimumSize(new Dimension(126, 20));
        // Editable so an expression can be typed as well as picked from the list.
        jComboBoxScheduleExpression.setEditable(true);
        jComboBoxScheduleExpression.setMaximumSize(new Dimension(32767, 20));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        jPanelScheduleTimer.add(jComboBoxScheduleExpression, gridBagConstraints2);

        // The schedule panel spans the full content width as its own row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jPanelScheduleTimer, gridBagConstraints);

        jPanelEndTimer.setLayout(new GridBagLayout());

        // Uses a plain titled border, unlike the etched one on the schedule panel.
        jPanelEndTimer.setBorder(new TitledBorder(DesignerMsg.getMessage("dialog_timer_border_endTimer_txt")));
        // Must equal the string tested first in selectEndTimer for the repeat count branch to run.
        jRadioButtonRepeatCount.setActionCommand("selectRepeatCount");
        jRadioButtonRepeatCount.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonRepeatCountActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        jPanelEndTimer.add(jRadioButtonRepeatCount, gridBagConstraints3);

        jLabelRepeatCount.setText(DesignerMsg.getMessage("dialog_timer_label_repeatCount_txt"));
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        jPanelEndTimer.add(jLabelRepeatCount, gridBagConstraints3);

        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 1.0;
        jPanelEndTimer.add(jTextFieldRepeatCount, gridBagConstraints3);

        // Must equal the string tested second in selectEndTimer; otherwise the end expression
        // branch would run.
        jRadioButtonEndDate.setActionCommand("selectEndDate");
        jRadioButtonEndDate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonEndDateActionPerformed(evt);
            }
        });

        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        jPanelEndTimer.add(jRadioButtonEndDate, gridBagConstraints3);

        jLabelEndDate.setText(DesignerMsg.getMessage("dialog_timer_label_endDate_txt"));
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        jPanelEndTimer.add(jLabelEndDate, gridBagConstraints3);

        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 1.0;
        jPanelEndTimer.add(jTextFieldEndDate, gridBagConstraints3);

        // Any command not matched by the first two tests reaches the end expression branch.
        jRadioButtonEndExpression.setActionCommand("selectEndExpression");
        jRadioButtonEndExpression.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonEndExpressionActionPerformed(evt);
            }
        });

        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        jPanelEndTimer.add(jRadioButtonEndExpression, gridBagConstraints3);

        jLabelEndExpression.setText(DesignerMsg.getMessage("dialog_timer_label_endExpression_txt"));
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        jPanelEndTimer.add(jLabelEndExpression, gridBagConstraints3);

        jComboBoxEndExpression.setPreferredSize(new Dimension(130, 20));
        jComboBoxEndExpression.setMinimumSize(new Dimension(126, 20));
        jComboBoxEndExpression.setEditable(true);
        jComboBoxEndExpression.setMaximumSize(new Dimension(32767, 20));
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.weightx = 1.0;
        jPanelEndTimer.add(jComboBoxEndExpression, gridBagConstraints3);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jPanelEndTimer, gridBagConstraints);

        // The repeat expression and calendar rows sit outside both panels, so no radio ever
        // disables them.
        jLabelRepeatExpression.setText(DesignerMsg.getMessage("dialog_timer_label_repeatExpression_txt"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(jLabelRepeatExpression, gridBagConstraints);

        jComboBoxRepeatExpression.setPreferredSize(new Dimension(130, 20));
        jComboBoxRepeatExpression.setMinimumSize(new Dimension(126, 20));
        jComboBoxRepeatExpression.setEditable(true);
        jComboBoxRepeatExpression.setMaximumSize(new Dimension(32767, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jComboBoxRepeatExpression, gridBagConstraints);

        jLabelCalendar.setText(DesignerMsg.getMessage("dialog_timer_label_calendar_txt"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(jLabelCalendar, gridBagConstraints);

        jComboBoxCalendar.setPreferredSize(new Dimension(130, 20));
        jComboBoxCalendar.setMinimumSize(new Dimension(126, 20));
        jComboBoxCalendar.setEditable(true);
        jComboBoxCalendar.setMaximumSize(new Dimension(32767, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jComboBoxCalendar, gridBagConstraints);

        // jPanel2 keeps JPanel's default FlowLayout, so OK and Cancel sit side by side in one
        // centred row.
        jPanel2.setPreferredSize(new Dimension(500, 37));
        jButtonOK.setText(DesignerMsg.getMessage("dialog_timer_btn_ok_txt"));
        // Makes OK the root pane's default button; its ActionListener, the adapter, is attached
        // later in the constructor.
        getRootPane().setDefaultButton(jButtonOK);
        jPanel2.add(jButtonOK);

        jButtonCancel.setText(DesignerMsg.getMessage("dialog_timer_btn_cancel_txt"));
        // Cancel's listener never notifies the adapter, so nothing entered is handed back.
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonCancel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jPanel2, gridBagConstraints);

    }

    /**
     * Opens the editor on the current description and, once showEditor returns, copies
     * editor.getText() back into the field, replacing its content.
     */
    private void jButtonMoreDescriptionActionPerformed(ActionEvent evt) {
        editor.showEditor(jTextFieldDescription.getText());
        jTextFieldDescription.setText(editor.getText());
    }

    /**
     * Each of the five radio handlers passes on the event's action command, which is the command
     * set on the clicked radio in initComponents.
     */
    private void jRadioButtonEndExpressionActionPerformed(ActionEvent evt) {
        selectEndTimer(evt.getActionCommand());
    }

    private void jRadioButtonEndDateActionPerformed(ActionEvent evt) {
        selectEndTimer(evt.getActionCommand());
    }

    private void jRadioButtonRepeatCountActionPerformed(ActionEvent evt) {
        selectEndTimer(evt.getActionCommand());
    }

    private void jRadioButtonScheduleExpressionActionPerformed(ActionEvent evt) {
        selectScheduleTimer(evt.getActionCommand());
    }

    private void jRadioButtonScheduleDateActionPerformed(ActionEvent evt) {
        selectScheduleTimer(evt.getActionCommand());
    }

    /**
     * Hides and disposes without calling timerDialogAdapter, so the caller receives no values from
     * this close.
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Closes the dialog
     */
    final void closeDialog(WindowEvent evt) {
        // Shuts each combo's dropdown first so no list is left showing after the dialog is hidden.
        jComboBoxScheduleExpression.setPopupVisible(false);
        jComboBoxEndExpression.setPopupVisible(false);
        jComboBoxRepeatExpression.setPopupVisible(false);
        jComboBoxCalendar.setPopupVisible(false);
        setVisible(false);
        dispose();
    }

    public void doEnterKeyPressed() {
        // Builds a synthetic ActionEvent with this dialog as source, id 0 and command "OK", and
        // hands it to the same adapter as the OK button; whether the dialog closes is left to the
        // adapter.
        ActionEvent event = new ActionEvent(this, 0, "OK");
        timerDialogAdapter.actionPerformed(event);
    }

    public void doEscapeKeyPressed() {
        // Only disposes, without the setVisible(false) and popup closing that closeDialog
        // performs.
        dispose();
    }

    /**
     * JDialog calls this during its own construction, so the actions below must not use fields
     * that are still null at that point; they call methods that read fields only when a key is
     * pressed.
     */
    protected JRootPane createRootPane() {
        JRootPane rootPane = new JRootPane();
        // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever component inside the dialog has the
        // focus.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
        rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed") {
            public void actionPerformed(ActionEvent actionEvent) {
                doEscapeKeyPressed();
            }
        });
        // Enter is bound the same way, so it reaches doEnterKeyPressed from any focused component,
        // including the text fields.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
        rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {
            public void actionPerformed(ActionEvent actionEvent) {
                doEnterKeyPressed();
            }
        });
        return rootPane;
    }

}
