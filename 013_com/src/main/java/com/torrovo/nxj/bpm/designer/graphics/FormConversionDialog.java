/*
 * Asks the user how to convert an older form, offering three mutually exclusive radio choices
 * under a warning label, and reports the outcome to a FormConversionDialogAdapter. The OK and
 * Cancel buttons send the commands btn.ok and btn.cancel to that adapter, and Enter sends btn.ok
 * as well. getSelectedValue maps the chosen radio button to one of the adapter's constants. Escape
 * closes the dialog without notifying the adapter.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.FormConversionDialogAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.tigris.gef.util.ResourceLoader;

public class FormConversionDialog extends JDialog implements EnterEscapeListeningDialog {

    /**
     * Receives every button action. doEnterKeyPressed also calls it directly, so a null adapter
     * would throw when Enter is pressed.
     */
    private FormConversionDialogAdapter adapter              = null;

    private JButton                     btn_ok               = null;
    private JRadioButton                btn_convert_none     = null;
    private JRadioButton                btn_convert_this_only = null;
    private JRadioButton                btn_convert_all_in_all = null;


    public FormConversionDialog(Frame frame, String title, boolean modal, FormConversionDialogAdapter adapter, String formName) {

        super(frame, title, modal);
        this.adapter = adapter;

        // Any failure while building the widgets is printed and swallowed, leaving the dialog
        // constructed but possibly only partly built.
        try {
            initComponents(formName);
            pack();
            // The fixed 470 by 260 size replaces the packed size, and the centering below uses
            // this fixed size: on a 1920 by 1080 screen the location is (725, 410).
            this.setSize(new Dimension(470, 260));
            this.setResizable(true);

            java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            java.awt.Dimension dialogSize = this.getSize();

            this.setLocation((screenSize.width-dialogSize.width)/2, (screenSize.height-dialogSize.height)/2);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stacks the controls in one column. Each component is added and then given a copy of the
     * shared constraints through setConstraints, so later changes to gbc affect only the
     * components set after them.
     */
    private void initComponents(String formName) throws Exception {
        this.setTitle(DesignerMsg.getMessage("form_converter_title"));

        // set layout
        GridBagLayout gbl = new GridBagLayout();
        this.getContentPane().setLayout(gbl);

        GridBagConstraints gbc = new GridBagConstraints();
        JComponent component = null;

        // top label
        String text = DesignerMsg.getMessage("OldFormWarning_fmt",
                                             new Object[] {DesignerMsg.getMessage("process_txt"), formName});
        JLabel lbl_message = new JLabel(text);
        lbl_message.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_message.setVerticalAlignment(SwingConstants.TOP);
        lbl_message.setIcon(ResourceLoader.lookupIconResource("warning"));
        component = lbl_message;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridheight = 1;
        // REMAINDER puts the label, and each later component that keeps this setting, on its own
        // row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(10, 5, 2, 5);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 1.0D;
        // Only the label gets weight, so it absorbs any extra space when the dialog is resized,
        // while the options and buttons keep their preferred height.
        gbc.weighty = 1.0D;
        this.getContentPane().add(component);
        gbl.setConstraints(component, gbc);

        // "convert none" option
        text = DesignerMsg.getMessage("form_converter_convertNone_txt");
        // Wrapping the text in html lets a long option label break across several lines.
        this.btn_convert_none = new JRadioButton("<html>" + text + "</html>");
        component = this.btn_convert_none;
        // These settings carry over to the next two radio buttons, which reuse gbc unchanged.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 5, 2, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        this.getContentPane().add(component);
        gbl.setConstraints(component, gbc);


        // "convert this only" option
        text = DesignerMsg.getMessage("form_converter_convertThisOnly_txt");
        this.btn_convert_this_only = new JRadioButton("<html>" + text + "</html>");
        component = this.btn_convert_this_only;
        this.getContentPane().add(component);
        gbl.setConstraints(component, gbc);


        // "convert all" option
        text = DesignerMsg.getMessage("form_converter_convertAll_txt");
        this.btn_convert_all_in_all = new JRadioButton("<html>" + text + "</html>");
        component = this.btn_convert_all_in_all;
        this.getContentPane().add(component);
        gbl.setConstraints(component, gbc);


        // button container
        JPanel pane_okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 4));
        pane_okCancel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
        Insets btn_insets = new Insets(2, 2, 2, 2);

        // ok button
        btn_ok = new JButton();
        Dimension buttonSize = new Dimension(60, 24);
        btn_ok.setPreferredSize(buttonSize);
        btn_ok.setMargin(btn_insets);
        btn_ok.setText(DesignerMsg.getMessage("form_converter_btn_ok_txt"));
        btn_ok.addActionListener(adapter);
        // The action command is how the adapter tells OK from Cancel, since both buttons share the
        // same listener.
        btn_ok.setActionCommand("btn.ok");
        pane_okCancel.add(btn_ok);
        getRootPane().setDefaultButton(btn_ok);

        // cancel button
        JButton btn_cancel = new JButton();
        btn_cancel.setPreferredSize(buttonSize);
        btn_cancel.setText(DesignerMsg.getMessage("form_converter_btn_cancel_txt"));
        btn_cancel.setMargin(btn_insets);
        btn_cancel.addActionListener(adapter);
        btn_cancel.setActionCommand("btn.cancel");
        pane_okCancel.add(btn_cancel);

        // add the okcancel panel
        component = pane_okCancel;
        // A larger bottom inset leaves a margin under the button row.
        gbc.insets = new Insets(2, 5, 10, 5);
        this.getContentPane().add(component);
        gbl.setConstraints(component, gbc);

        // Grouping makes the three options mutually exclusive, and selecting Convert None below
        // gives the dialog a defined starting choice.
        ButtonGroup btn_group = new ButtonGroup();
        btn_group.add(this.btn_convert_none);
        btn_group.add(this.btn_convert_this_only);
        btn_group.add(this.btn_convert_all_in_all);

        this.btn_convert_none.setSelected(true);
    }

    public void doEnterKeyPressed() {
        // Enter is handled as a press of OK: it sends the same btn.ok command to the adapter.
        ActionEvent event = new ActionEvent(this, 0, "btn.ok");
        this.adapter.actionPerformed(event);
    }

    public void doEscapeKeyPressed() {
        // Escape only disposes the dialog; unlike Cancel, it sends the adapter no event.
        dispose();
    }

    protected JRootPane createRootPane ()
    {
        // JDialog installs this pane during construction, before initComponents runs. So
        // getRootPane in initComponents returns this pane, with its key bindings already set.
        JRootPane rootPane = new JRootPane();

        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");

        rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed")
        {
            public void actionPerformed (ActionEvent actionEvent)
            {
                FormConversionDialog.this.doEscapeKeyPressed();
            }
        });

        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");

        rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed")
        {
            public void actionPerformed (ActionEvent actionEvent)
            {
                FormConversionDialog.this.doEnterKeyPressed();
            }
        });

        return rootPane;
    }

    /**
     * Translates the selected radio button into the adapter's constant, checking the options in
     * display order. If none is selected, it falls back to CONVERT_NONE.
     */
    public int getSelectedValue() {
       if (this.btn_convert_none.isSelected()) {
            return FormConversionDialogAdapter.CONVERT_NONE;
        } else if (this.btn_convert_this_only.isSelected()) {
            return FormConversionDialogAdapter.CONVERT_THIS_ONLY;
        } else if (this.btn_convert_all_in_all.isSelected()) {
            return FormConversionDialogAdapter.CONVERT_ALL_IN_ALL;
        }

        return FormConversionDialogAdapter.CONVERT_NONE;
    }
}
