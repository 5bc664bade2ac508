package com.torrovo.nxj.ide.make;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The dialog that is used during database login.
 * 
 */
public class JDBCLoginDialog extends JDialog {
    /**
     * Shows the information text at the top of the dialog.
     */
    private InfoTextArea infoTextArea = new InfoTextArea();

    /**
     * The text field where the user may enter the user name.
     */
    public JTextField userTextField = new JTextField();

    /**
     * The text field where the user may enter the realm name.
     */
    public JTextField realmTextField = new JTextField();

    /**
     * The password field where the user may enter the password.
     */
    public JPasswordField passwordField = new JPasswordField();

    private MnemonicMessage userLabelMM = IDEMsg.getMnemonicMessage("LOGIN_LABEL_USER");
    private JLabel userLabel = new JLabel();

    private MnemonicMessage passLabelMM = IDEMsg.getMnemonicMessage("LOGIN_LABEL_PASSWORD");
    private JLabel passwordLabel = new JLabel();

    private MnemonicMessage realmMM = IDEMsg.getMnemonicMessage("RealmLabelMM");
    private JLabel realmLabel = new JLabel();

    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();

    private static final int WIDTH = 350;
    private static final int HEIGHT = 105;
    private static final int RH_GAP = 10;
    private static final int TOP_BOTTOM_GAP = 10;
    private static final int FIELD_GAP = 10;
    private static final int LABEL_GAP = 5;

    private AbstractAction cancelAction = new CancelAction();
    private AbstractAction okAction = new OkAction();

    /**
     * The initial realm; the realm field is only shown if this is non-null.
     */
    private String defaultRealm;

    /**
     * Will be set to true if the user cancelled the dialog, else false.
     */
    public boolean isCanceled = false;

    /**
     * @param info the information text shown at the top of the dialog
     * @param realm the default realm.
     */
    public JDBCLoginDialog(String info, String realm) {
        // The dialog is modal to IDE.theFrame, so the caller blocks until dispose() runs and can
        // then read isCanceled and the fields.
        super(IDE.theFrame, IDEMsg.getMessage("Login"), true);

        defaultRealm = realm;

        infoTextArea.setText(info);
        userTextField.setText("");
        passwordField.setText("");
        realmTextField.setText(defaultRealm);

        // With a null layout every child needs explicit bounds; doLayout() sets them all, and a
        // component left out there would not be shown.
        getContentPane().setLayout(null);
        setModal(true);

        MnemonicMessage okMM = IDEMsg.getMnemonicMessage("OkMM");
        MnemonicMessage cancelMM = IDEMsg.getMnemonicMessage("CancelMM");

        okButton.setText(okMM.getText());
        okButton.setMnemonic(okMM.getMnemonic());
        okButton.addActionListener(okAction);
        cancelButton.setText(cancelMM.getText());
        cancelButton.setMnemonic(cancelMM.getMnemonic());
        cancelButton.addActionListener(cancelAction);

        addWindowListener(new WindowHandler());

        // Closing the window goes through WindowHandler, which marks the dialog cancelled before
        // disposing it.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        getContentPane().add(infoTextArea);
        getContentPane().add(userLabel);
        getContentPane().add(passwordLabel);
        getContentPane().add(realmLabel);

        getContentPane().add(userTextField, null);
        getContentPane().add(passwordField, null);
        getContentPane().add(realmTextField, null);
        getContentPane().add(okButton);
        getContentPane().add(cancelButton);

        JComponent component = (JComponent) getContentPane();
        // Bound on key release, so Enter confirms and Escape cancels from whichever child has
        // focus.
        component.registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        component.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // center the dialog over the IDE frame, or over the screen if there
        // is no frame.

        Dimension size = getPreferredSize();
        Rectangle screenSize;
        if (IDE.theFrame != null) {
            screenSize = IDE.theFrame.getBounds();
        } else {
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            screenSize = new Rectangle(0, 0, dim.width, dim.height);
        }

        // Centres the dialog and clamps it at 0. For example, a 370-wide dialog over a 300-wide
        // frame at x=0 gives max(0, -35) = 0.
        setBounds(Math.max(0, screenSize.x + (screenSize.width - size.width) / 2), Math.max(0, screenSize.y
                + (screenSize.height - size.height) / 2), size.width, size.height);
    }

    /**
     * @param info the information text shown at the top of the dialog
     */
    public JDBCLoginDialog(String info) {
        this(info, null);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = infoTextArea.getPreferredSize();
        // Fixed width of 350 plus 20, so 370, whatever the info text is.
        int preferredItemWidth = 350;
        preferredItemWidth += 20;
        // The text area starts at least HEIGHT (105) tall before it is measured.
        int preferredTextAreaHeight = Math.max(HEIGHT, size.height);

        // Ensure that the text area is the correct size during the
        // pack() so that its preferred size is correctly determined.
        // It will be set to the correct size during the subsequent
        // doLayout().

        infoTextArea.setBounds(0, 0, WIDTH, preferredTextAreaHeight);
        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(true);
        infoTextArea.setEditable(false);
        infoTextArea.setBackground(getBackground());
        infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));


        // Height after wrapping at WIDTH; the total below adds 25 and two TOP_BOTTOM_GAPs, then
        // one row height plus RH_GAP for each field and for the button row.
        preferredTextAreaHeight = infoTextArea.getPreferredSize().height;

        int preferredHeight = preferredTextAreaHeight + 25; // text box and gaps around it
        preferredHeight += 2 * TOP_BOTTOM_GAP;

        preferredHeight += userTextField.getPreferredSize().height + RH_GAP; // username 
        
        preferredHeight += passwordField.getPreferredSize().height + RH_GAP;

        // The realm row counts toward the height only when a default realm was given, the same
        // condition doLayout() uses.
        if (defaultRealm != null) {
            preferredHeight += realmTextField.getPreferredSize().height + RH_GAP;
        }

        preferredHeight += cancelButton.getPreferredSize().height + RH_GAP; // buttons

        return new Dimension(preferredItemWidth, preferredHeight);
    }

    /**
     * The layout has been replaced so that the buttons are always of equal
     * width and the text boxes fill the available width.
     */
    @Override
    public void doLayout() {
        super.doLayout();

        Dimension d = getSize();
        int y = TOP_BOTTOM_GAP;
        int x = RH_GAP;

        Dimension d0 = infoTextArea.getPreferredSize();
        // The text area spans the dialog width minus RH_GAP on each side.
        infoTextArea.setBounds(x, y, d.width - x - x, d0.height);
        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(true);
        infoTextArea.setEditable(false);
        infoTextArea.setBackground(getBackground());
        infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));


        y = y + infoTextArea.getPreferredSize().height + TOP_BOTTOM_GAP;

        userLabel.setText(userLabelMM.getText());
        passwordLabel.setText(passLabelMM.getText());

        Dimension userLabelD = userLabel.getPreferredSize();
        Dimension pwLabelD = passwordLabel.getPreferredSize();

        // Both labels get the wider of the two widths, so the fields start at the same x.
        int _width = Math.max(userLabelD.width, pwLabelD.width);
        int _width2 = _width + LABEL_GAP;
        int _height = userLabelD.height;

        d0 = userTextField.getPreferredSize();

        // The field width fills what is left. For example, a 370 dialog with 60-wide labels gives
        // 370 - 20 - 60 - 5 = 285.
        d0.width = d.width - 2 * RH_GAP - _width - LABEL_GAP;

        userLabel.setDisplayedMnemonic(userLabelMM.getMnemonic());
        userLabel.setLabelFor(userTextField);
        userLabel.setBounds(x, y, _width, _height);
        // The password and realm rows reuse d0, so all fields share the user field's height and
        // width.
        userTextField.setBounds(x + _width + LABEL_GAP, y, d0.width, d0.height);

        y = y + d0.height + RH_GAP;

        // The labels are not right justified; instead all labels are given
        // the same width so that the fields line up.

        x = RH_GAP;
        passwordLabel.setDisplayedMnemonic(passLabelMM.getMnemonic());
        passwordLabel.setLabelFor(passwordField);
        passwordLabel.setBounds(x, y, _width, _height);
        passwordField.setBounds(x + _width + LABEL_GAP, y, d0.width, d0.height);

        if (defaultRealm != null) {
            y = y + d0.height + RH_GAP;

            x = RH_GAP;
            realmLabel.setText(realmMM.getText());

            realmLabel.setDisplayedMnemonic(realmMM.getMnemonic());
            realmLabel.setLabelFor(realmTextField);
            realmLabel.setBounds(x, y, _width, _height);
            realmTextField.setBounds(x + _width + LABEL_GAP, y, d0.width, d0.height);
        }

        Dimension cancelD = cancelButton.getPreferredSize();
        Dimension okD = okButton.getPreferredSize();

        // Both buttons take the larger preferred width so they come out equal, and the pair is
        // centred with FIELD_GAP between them.
        _width = Math.max(okD.width, cancelD.width);
        _height = okD.height;

        int buttonSpace = 2 * _width + FIELD_GAP;

        x = (d.width - buttonSpace) / 2;
        y = y + d0.height + RH_GAP;

        okButton.setBounds(x, y, _width, _height);
        cancelButton.setBounds(x + _width + FIELD_GAP, y, _width, _height);

        setResizable(false);
    }

    /**
     * Handles Enter and Escape the same way as the registered keyboard actions, setting isCanceled
     * before disposing.
     */
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();

        if (key == KeyEvent.VK_ENTER) {
            isCanceled = false;
            e.consume();
            dispose();
        } else if (key == KeyEvent.VK_ESCAPE) {
            isCanceled = true;
            e.consume();
            dispose();
        }
    }

    /**
     * A text area that does not take part in focus traversal.
     */
    class InfoTextArea extends JTextArea {
        /**
         * Keeps the read-only info text out of Tab traversal.
         */
        @Override
        public boolean isFocusTraversable() {
            return false;
        }
    }

    class WindowHandler extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            isCanceled = true;
            dispose();
        }
    }

    class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            isCanceled = true;
            dispose();
        }
    }

    class OkAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            isCanceled = false;
            dispose();
        }
    }
};
