/*
 * Builds a modal dialog that gathers the settings for importing a web service from a WSDL address.
 * The settings are the address, call timeout, coding style, optional secure-server credentials and
 * caching options, and they are handed to WebServiceWizard.generate. display() creates the dialog,
 * centres it over IDE.theFrame, blocks while it is shown and returns the service name stored in
 * result. The inner panel places every control by hand in doLayout, and getPreferredSize computes
 * a matching size. Document and item listeners keep OK enabled only while the input is complete.
 * Enter runs OK, Escape cancels, and OK closes the dialog only when generation returns a name.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.OpenFileChooser;
import com.torrovo.nxj.ide.UActionTextField;
import com.torrovo.nxj.ide.WebServiceWizard;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ImportServiceDialog extends JDialog {
    private final static int MIN_PANEL_WIDTH = 575;
    private final static int MIN_PANEL_HEIGHT = 580;
    private final static int BOTTOM_INSET = 20;
    private final static int LH_GAP = 20;
    private final static int RH_GAP = 20;
    private final static int TOP_BOTTOM_GAP = 20;
    private final static int LABEL_FIELD_GAP = 10;
    private final static int BUTTON_GAP = 10;
    private final static int DEFAULT_COMBO_WIDTH = 220;
    private final static int BUTTON_WIDTH = 60;
    private final static int BUTTON_HEIGHT = 40;
    private final static int ICON_PANEL_GAP = 10;
    private final static int ROW_GAP = 40;
    private final static String SERVICE_NAME = "file:///" + System.getProperty("unify.home").replace('\\', '/')
        + "/wasp/demo/basic/google/wsdl/GoogleSearch.wsdl"; //$NON-NLP$

   /**
    * The single child of the content pane; OKAction reads every setting from it.
    */
   private InnerPanel innerPanel;
    /**
     * Service name from a successful generate call; it stays null when the dialog is cancelled or
     * closed, and display() returns it.
     */
    private String result;

    public ImportServiceDialog() {
        super(IDE.theFrame,IDEMsg.getMessage("ImportWebService"),true);
        getInsets();
        BoxLayout layout = new BoxLayout(getContentPane(),BoxLayout.Y_AXIS);
        // The dialog is fixed-size on every platform except Linux, so its size comes from
        // display() using the preferred size.
        if (!System.getProperty("os.name").equals("Linux")) //$NON-NLS-1$
            setResizable(false);
        innerPanel = new InnerPanel();  
        getContentPane().add(innerPanel);
        // BoxLayout stacks the content pane's children vertically; the inner panel is the only
        // child, so it fills the dialog.
        getContentPane().setLayout(layout);
    }
    /**
     * Runs on the caller's thread and returns only after the modal dialog is hidden by OK or
     * Cancel.
     */
    public static String display() {
        ImportServiceDialog dialog = new ImportServiceDialog();
        Rectangle r = IDE.theFrame.getBounds();
        Dimension d = dialog.getPreferredSize();
        // Centres the dialog over the frame, clamped so it never starts at a negative coordinate.
        // For example, a frame at x=100 that is 800 wide and a dialog 600 wide give x = 100 +
        // (800-600)/2 = 200; a dialog wider than a frame at x=0 gives 0.
        dialog.setBounds(Math.max(0, r.x + (r.width - d.width)/2),
            Math.max(0, r.y + (r.height - d.height)/2), d.width, d.height);
        dialog.validate();
        // Because the dialog is modal, this call blocks until an action hides it, so result is
        // read afterwards.
        dialog.setVisible(true);
        return dialog.result;
    }
    /**
     * Holds all controls with null-layout positioning. It is the URL field's action listener, the
     * URL document's listener and the secure-server checkbox's item listener, so it can open the
     * file chooser and keep OK enabled only while the input is usable.
     */
    class InnerPanel extends JPanel implements ActionListener,DocumentListener,
        ItemListener {
        private UnfocusableTextArea messageArea = new UnfocusableTextArea();
        private JLabel urlLabel = new JLabel();
        private UActionTextField urlField = new UActionTextField();
        private JPanel stylePanel = new JPanel();
        private JRadioButton structsButton = new JRadioButton();
        private JRadioButton beansButton = new JRadioButton();
        private ButtonGroup buttonGroup = new ButtonGroup();
        private JLabel timeoutLabel = new JLabel();
        private WebServiceWizard.TimeField timeoutField = new WebServiceWizard.TimeField();
        private JLabel userLabel = new JLabel();
        private JTextField userField = new JTextField();
        private JLabel passwordLabel = new JLabel();
        private JPasswordField passwordField = new JPasswordField();
        private JCheckBox secureServer = new JCheckBox();
        private CachePanel cachePanel = new CachePanel();
        private AbstractAction cancelAction = new CancelAction();
        private AbstractAction okAction = new OKAction();
        private AbstractAction enterAction = new EnterAction();
        private JButton okButton = new JButton();
        private JButton cancelButton = new JButton();
        private JFileChooser chooser = new OpenFileChooser();
        private File lastDir;
        private static final int FIELD_GAP = 10;
        private static final int FIELD_WIDTH = 350;

        /**
         * Labels and mnemonics come from IDEMsg; each control is created, configured and added to
         * this panel or to the style panel, and its position is set later in doLayout.
         */
        InnerPanel() {
            MnemonicMessage urlMM = IDEMsg.getMnemonicMessage("URLC");    //$NON-NLS-1$
            MnemonicMessage okMM, cancelMM;
            MnemonicMessage timeoutMM, beansMM, structsMM, userMM,
                passwordMM, secureServerMM;
            IDEMsg.getMnemonicMessage("PackageMM");    //$NON-NLS-1$
            beansMM = IDEMsg.getMnemonicMessage("GenerateBeans");
            structsMM = IDEMsg.getMnemonicMessage("GenerateStructures");
            userMM = IDEMsg.getMnemonicMessage("UserMM");
            passwordMM = IDEMsg.getMnemonicMessage("PasswordMM");
            secureServerMM = IDEMsg.getMnemonicMessage("SecureServer");
            timeoutMM = IDEMsg.getMnemonicMessage("TimeoutMM");
            okMM = IDEMsg.getMnemonicMessage("OkMM");
            cancelMM = IDEMsg.getMnemonicMessage("CancelMM");
            messageArea.setText(IDEMsg.getMessage("CreateWebServiceIntroMessage"));
            messageArea.setLineWrap(true);
            messageArea.setWrapStyleWord(true);
            messageArea.setOpaque(false);
            messageArea.setFont(getFont());
            messageArea.setEditable(false);
            add(messageArea);
            urlLabel.setText(urlMM.getText());
            urlLabel.setDisplayedMnemonic(urlMM.getMnemonic());
            urlLabel.setLabelFor(urlField);
            add(urlLabel);
            // Firing the URL field's action opens the local file chooser through actionPerformed.
            urlField.addActionListener(this);
            urlField.setText(SERVICE_NAME);
            // Any edit of the URL text re-checks whether OK may be enabled.
            urlField.getTextField().getDocument().addDocumentListener(this);
            add(urlField);
            timeoutLabel.setText(timeoutMM.getText());
            timeoutLabel.setDisplayedMnemonic(timeoutMM.getMnemonic());
            timeoutLabel.setLabelFor(timeoutField);
            add(timeoutLabel);
            add(timeoutField);
            stylePanel.setBorder(new TitledBorder(IDEMsg.getMessage("CodingStyle")));
            // The style panel has no layout manager; doLayout positions its two radio buttons
            // inside its border.
            stylePanel.setLayout(null);
            add(stylePanel);
            structsButton.setText(structsMM.getText());
            structsButton.setMnemonic(structsMM.getMnemonic());
            buttonGroup.add(structsButton);
            stylePanel.add(structsButton);
            beansButton.setText(beansMM.getText());
            beansButton.setMnemonic(beansMM.getMnemonic());
            buttonGroup.add(beansButton);
            stylePanel.add(beansButton);
            secureServer.setText(secureServerMM.getText());
            secureServer.setMnemonic(secureServerMM.getMnemonic());
            // Toggling the checkbox enables or disables the credential fields and re-checks OK.
            secureServer.addItemListener(this);
            userLabel.setText(userMM.getText());
            userLabel.setDisplayedMnemonic(userMM.getMnemonic());
            userLabel.setLabelFor(userField);
            // User name defaults to the OS login name but stays disabled until the secure-server
            // box is checked.
            userField.setText(System.getProperty("user.name")); //$NON-NLS-1$
            userField.setEnabled(false);
            passwordLabel.setText(passwordMM.getText());
            passwordLabel.setDisplayedMnemonic(passwordMM.getMnemonic());
            passwordLabel.setLabelFor(passwordField);
            passwordField.setEnabled(false);
            add(secureServer);
            add(userLabel);
            add(passwordLabel);
            add(userField);
            add(passwordField);
            // JavaBeans generation is the default coding style; the ButtonGroup keeps at most one
            // style selected.
            beansButton.setSelected(true);
            add(cachePanel);
            okButton.setText(okMM.getText());
            okButton.setMnemonic(okMM.getMnemonic());
            okButton.addActionListener(okAction);
            add(okButton);
            cancelButton.setText(cancelMM.getText());
            cancelButton.setMnemonic(cancelMM.getMnemonic());
            cancelButton.addActionListener(cancelAction);
            add(cancelButton);
            // initialize the file chooser
            chooser.setDialogTitle(IDEMsg.getMessage("ChooseLabel"));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            // The chooser's first fallback directory is the user's home.
            lastDir = new File(System.getProperty("user.home"));
            // set up accelerators...
            InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            ActionMap actionMap = getActionMap();
            // Escape is bound on key release (the true argument) and runs the same cancel action
            // as the Cancel button.
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true),"esc"); //$NON-NLS$
            actionMap.put("esc",cancelAction); //$NON-NLS$
            // Enter is bound on key press and goes through EnterAction, which honours the OK
            // button's enabled state.
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"default"); //$NON-NLS$
            actionMap.put("default",enterAction); //$NON-NLS$
        }
        public void actionPerformed(ActionEvent event) {
            // show the Local File dialog...
            String uriPath = urlField.getText();
            if (uriPath.startsWith("file:///")) {    //$NON-NLS-1$
                uriPath = uriPath.substring("file:///".length()).replace('|',':');
                // initialize the file chooser to have the selected file
                chooser.setSelectedFile(new File(uriPath));
            } else {
                // Any other address, such as an http one, has no local file, so the chooser opens
                // in the last used directory.
                chooser.setCurrentDirectory(lastDir);
            }
            String buttonLabel = IDEMsg.getMessage("choose");
            // The chooser is modal over the IDE frame; cancelling it leaves the URL and lastDir
            // unchanged.
            int result = chooser.showDialog(IDE.theFrame,buttonLabel);
            if (result == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                File parent = file.getParentFile();
                uriPath = file.getAbsolutePath().replace('\\','/');
                String uri = "file:///"+uriPath;
                urlField.setText(uri);
                lastDir = parent;
            }
        }
        /**
         * Each of the three DocumentListener callbacks re-evaluates the OK button after the URL
         * text changes.
         */
        public void changedUpdate(DocumentEvent e) {
            setOKButtonState();
        }

        /**
         * Stacks rows top to bottom, advancing y by each row's height plus a gap. Labels sit at
         * LH_GAP and fields start at fieldX. For example, URL and timeout labels of 40 and 60
         * pixels give fieldX = 20 + 60 + 10 = 90, and fields span the width minus 90 minus RH_GAP.
         */
        public void doLayout() {
            Dimension size = getSize();
            Dimension messageAreaSize = messageArea.getPreferredSize();
            Dimension urlLabelSize = urlLabel.getPreferredSize();
            Dimension timeoutLabelSize = timeoutLabel.getPreferredSize();
            Dimension timeoutFieldSize = urlField.getPreferredSize();
            Dimension beansSize = beansButton.getPreferredSize();
            Dimension structsSize = structsButton.getPreferredSize();
            Dimension secureServerSize = secureServer.getPreferredSize();
            Dimension userLabelSize = userLabel.getPreferredSize();
            Dimension passwordLabelSize = passwordLabel.getPreferredSize();
            // The titled border's insets decide how tall the style panel must be to show its radio
            // buttons below the title.
            Insets insets = ((TitledBorder)stylePanel.getBorder()).getBorderInsets(stylePanel);
            int fieldX;
            int w, h;
            int y = TOP_BOTTOM_GAP;
            h = messageAreaSize.height;
            messageArea.setBounds(LH_GAP, y, size.width - LH_GAP - RH_GAP, h);
            y += h + TOP_BOTTOM_GAP;
            fieldX = LH_GAP + Math.max(urlLabelSize.width, timeoutLabelSize.width);
            fieldX += LABEL_FIELD_GAP;
            w = size.width - fieldX - RH_GAP;
            fieldX = Math.max(Math.max(fieldX, userLabelSize.width), passwordLabelSize.width);
            h = urlLabelSize.height;
            urlLabel.setBounds(LH_GAP, y, urlLabelSize.width, h);
            // The field row height is taken from urlField's preferred height and h keeps that
            // value for the timeout, user and password rows below.
            urlField.setBounds(fieldX, y, w, h = timeoutFieldSize.height );
            y += h + LABEL_FIELD_GAP;
            timeoutLabel.setBounds(LH_GAP, y, timeoutLabelSize.width, urlLabelSize.height);
            timeoutField.setBounds(fieldX, y, w, h);
            y += h + LABEL_FIELD_GAP;
            // The style panel is one radio-button row tall plus its border; its buttons are placed
            // in the panel's own coordinates, starting at insets.top.
            stylePanel.setBounds(LH_GAP, y, size.width - LH_GAP - RH_GAP, insets.top + insets.bottom + beansSize.height);
            beansButton.setBounds(LH_GAP, insets.top, beansSize.width, beansSize.height);
            structsButton.setBounds(LH_GAP + beansSize.width + BUTTON_GAP, insets.top, structsSize.width, structsSize.height);
            // Advances past the height just assigned to the style panel.
            y += stylePanel.getHeight() + LABEL_FIELD_GAP;
            secureServer.setBounds(LH_GAP, y, secureServerSize.width, secureServerSize.height);
            y += secureServerSize.height + LABEL_FIELD_GAP;
            userLabel.setBounds(LH_GAP, y, userLabelSize.width, userLabelSize.height);
            userField.setBounds(fieldX, y, w, h);
            y += h + LABEL_FIELD_GAP;
            passwordLabel.setBounds(LH_GAP, y, passwordLabelSize.width, userLabelSize.height);
            passwordField.setBounds(fieldX, y, w, h);
            y += h + LABEL_FIELD_GAP;
            cachePanel.setBounds(LH_GAP, y, size.width - LH_GAP - RH_GAP, cachePanel.getPreferredSize().height);
            // ok & cancel buttons
            Dimension d = okButton.getPreferredSize();
            Dimension cd = cancelButton.getPreferredSize();
            // OK and Cancel are right-aligned and pinned BOTTOM_INSET above the bottom edge. For
            // example, buttons 60 and 80 wide in a 575-wide panel put OK at x = 575 - 20 - 150 =
            // 405 and Cancel at 475.
            fieldX = d.width + BUTTON_GAP + cd.width;
            fieldX = size.width - RH_GAP - fieldX;
            y = size.height - BOTTOM_INSET - d.height;
            okButton.setBounds(fieldX, y, d.width,d.height);
            fieldX += d.width + BUTTON_GAP;
            // Cancel reuses OK's height so both buttons line up.
            cancelButton.setBounds(fieldX, y, cd.width,d.height);
        }
        public void insertUpdate(DocumentEvent e) {
            setOKButtonState();
        }
        /**
         * Mirrors doLayout's rows to compute the size display() gives the dialog.
         */
        public Dimension getPreferredSize() {
            Dimension prefSize = new Dimension();
            Dimension messageAreaSize = messageArea.getPreferredSize();
            Dimension urlLabelSize = urlLabel.getPreferredSize();
            Dimension timeoutLabelSize = timeoutLabel.getPreferredSize();
            Dimension timeoutFieldSize = urlField.getPreferredSize();
            Dimension beansSize = beansButton.getPreferredSize();
            Dimension structsSize = structsButton.getPreferredSize();
            Dimension userLabelSize = userLabel.getPreferredSize();
            Dimension passwordLabelSize = passwordLabel.getPreferredSize();
            Dimension okSize = okButton.getPreferredSize();
            Dimension cachePanelSize = cachePanel.getPreferredSize();
            Insets insets = ((TitledBorder)stylePanel.getBorder()).getBorderInsets(stylePanel);
            int w, h;
            int labelW, fieldW;
            h = insets.top + insets.bottom + beansSize.height;
            labelW = Math.max(urlLabelSize.width, timeoutLabelSize.width);
            fieldW = timeoutFieldSize.height;
            labelW = Math.max(Math.max(labelW, userLabelSize.width), passwordLabelSize.width);
            // Width is the widest of the label column plus gap plus the 350-pixel field, the cache
            // panel, the message area and the style row, plus both side gaps. For example, a
            // 60-pixel label column gives 60 + 10 + 350 = 420, then 460.
            w = labelW + LABEL_FIELD_GAP + FIELD_WIDTH;
            w = Math.max(cachePanelSize.width, w);
            w = Math.max(messageAreaSize.width, w);
            w = Math.max(w, insets.left + insets.right + LH_GAP + RH_GAP + structsSize.width + BUTTON_GAP + beansSize.width);
            w += LH_GAP + RH_GAP;
            // Height sums the message area and its gap, six field-height rows with gaps, the style
            // group, the cache panel and the OK row with two ROW_GAP margins.
            h = messageAreaSize.height + TOP_BOTTOM_GAP + // message area
                6 * (LABEL_FIELD_GAP + fieldW) + // field rows
                h + LABEL_FIELD_GAP + // beans/structs group
                cachePanelSize.height + ROW_GAP + // cachePanel + ok/cancel
                okSize.height + ROW_GAP;
            prefSize.width = w;
            prefSize.height = h;
            return prefSize;
        }
        /**
         * Credentials are editable only for a secure server, and OK is re-checked because the
         * user-name rule depends on the checkbox.
         */
        public void itemStateChanged(ItemEvent event) {
            boolean b = secureServer.isSelected();
            userField.setEnabled(b);
            passwordField.setEnabled(b);
            setOKButtonState();
        }
        /**
         * OK is enabled when the trimmed URL is non-empty and, if a secure server is selected, the
         * trimmed user name is non-empty. For example, a URL of only spaces disables OK, and a
         * checked box with an empty user disables it too.
         */
        private void setOKButtonState() {
            String url = urlField.getText().trim();
            String user = userField.getText().trim();
            // Without a secure server the user name does not matter.
            boolean userEnabled = !secureServer.isSelected() ? true : user.length() != 0;
            boolean b = (url.length() != 0 && userEnabled);
            okButton.setEnabled(b);
        }
        public void removeUpdate(DocumentEvent e) {
            setOKButtonState();
        }
        /**
         * Collects the cache mode, maximum size and cache timeout with absolute positioning. Its
         * size and timeout fields are disabled whenever "none" is selected.
         */
        class CachePanel extends JPanel implements ItemListener {
            private JRadioButton noneButton = new JRadioButton();
            private JRadioButton perUserButton = new JRadioButton();
            private JRadioButton globalButton = new JRadioButton();
            private JLabel maxSizeLabel = new JLabel();
            private JLabel timeoutLabel = new JLabel();
            private JTextField maxSize = new NumericField();
            private WebServiceWizard.TimeField timeout = new WebServiceWizard.TimeField();
            private ButtonGroup buttonGroup = new ButtonGroup();

            CachePanel() {
                MnemonicMessage noneMM, sessionMM, globalMM, sizeMM, timeoutMM;
                noneMM = IDEMsg.getMnemonicMessage("NoneMM2"); //$NON-NLS$
                sessionMM =IDEMsg.getMnemonicMessage("SessionMM"); //$NON-NLS$
                globalMM = IDEMsg.getMnemonicMessage("GlobalMM"); //$NON-NLS$
                sizeMM = IDEMsg.getMnemonicMessage("CacheSizeMM"); //$NON-NLS$
                timeoutMM = IDEMsg.getMnemonicMessage("CacheTimeoutMM2"); //$NON-NLS$
                setLayout(null);
                // Caching Mode
                setBorder(new TitledBorder(IDEMsg.getMessage("CachingMode")));   //$NON-NLS$
                noneButton.setText(noneMM.getText());
                noneButton.setMnemonic(noneMM.getMnemonic());
                buttonGroup.add(noneButton);
                // Each radio button reports to itemStateChanged, so switching modes enables or
                // disables the fields.
                noneButton.addItemListener(this);
                add(noneButton);
                perUserButton.setText(sessionMM.getText());
                perUserButton.setMnemonic(sessionMM.getMnemonic());
                buttonGroup.add(perUserButton);
                perUserButton.addItemListener(this);
                add(perUserButton);
                globalButton.setText(globalMM.getText());
                globalButton.setMnemonic(globalMM.getMnemonic());
                buttonGroup.add(globalButton);
                globalButton.addItemListener(this);
                add(globalButton);
                maxSizeLabel.setText(sizeMM.getText());
                maxSizeLabel.setDisplayedMnemonic(sizeMM.getMnemonic());
                maxSizeLabel.setLabelFor(maxSize);
                add(maxSizeLabel);
                timeoutLabel.setText(timeoutMM.getText());
                timeoutLabel.setDisplayedMnemonic(timeoutMM.getMnemonic());
                timeoutLabel.setLabelFor(timeout);
                add(timeoutLabel);
                add(maxSize);
                add(timeout);
                // The listeners are attached before this selection, so the resulting event
                // disables the size and timeout fields from the start.
                noneButton.setSelected(true);
            }

            /**
             * Puts the three mode buttons on one row, then the size and timeout rows below with
             * 100-pixel fields aligned after the wider of the two labels.
             */
            public void doLayout() {
                Insets insets = ((TitledBorder)getBorder()).getBorderInsets(this);
                Dimension noneSize = noneButton.getPreferredSize();
                Dimension perUserSize = perUserButton.getPreferredSize();
                Dimension globalSize = globalButton.getPreferredSize();
                Dimension maxSize = maxSizeLabel.getPreferredSize();
                Dimension timeoutSize = timeoutLabel.getPreferredSize();
                int textHeight = timeout.getPreferredSize().height;
                int fieldWidth = 100;
                int x = LH_GAP;
                int y = insets.top;
                noneButton.setBounds(x, y, noneSize.width, noneSize.height);
                x += noneSize.width + LH_GAP;
                perUserButton.setBounds(x, y, perUserSize.width, perUserSize.height);
                x += perUserSize.width + LH_GAP;
                globalButton.setBounds(x, y, globalSize.width, globalSize.height);
                // The label rows start after the left border inset, while the button row above
                // starts at LH_GAP alone.
                x = insets.left + LH_GAP;
                int fieldX = x + Math.max(maxSize.width, timeoutSize.width);
                fieldX += LABEL_FIELD_GAP;
                y += globalSize.height + LABEL_FIELD_GAP;
                maxSizeLabel.setBounds(x, y, maxSize.width, maxSize.height);
                // this is needed because the local Dimension named maxSize hides the text field.
                this.maxSize.setBounds(fieldX, y,
                    fieldWidth, textHeight);
                y += textHeight + LABEL_FIELD_GAP;
                timeoutLabel.setBounds(x, y, timeoutSize.width, timeoutSize.height);
                timeout.setBounds(fieldX, y,
                    fieldWidth, textHeight);
            }
            /**
             * Passed to generate as the time to cache, in seconds.
             */
            private int getCacheTimeout() {
                return timeout.getTimeInSeconds();
            }
            /**
             * Any parse failure gives 0, for example empty text or a digit string too large for an
             * int such as 99999999999.
             */
            private int getMaxSize() {
                try {
                    return Integer.parseInt(maxSize.getText());
                } catch (Exception e) {
                    return 0;
                }
            }
            // 0 = no caching, 1 = per session, 2 = global
            private int getMode() {
                // Any state other than none or per-session, including no selection, reports
                // global.
                if (noneButton.isSelected())
                    return 0;
                else if (perUserButton.isSelected())
                    return 1;
                else
                    return 2;
            }
            /**
             * Width is the larger of the button row and the label-plus-field row, each padded with
             * insets and two RH_GAPs. Height is the button row plus ICON_PANEL_GAP plus two text
             * rows with gaps, inside the border.
             */
            public Dimension getPreferredSize() {
                Insets insets = ((TitledBorder)getBorder()).getBorderInsets(this);
                Dimension prefSize = new Dimension();
                int w = 0, h = 0;
                int fieldWidth = 100;
                Dimension noneSize = noneButton.getPreferredSize();
                Dimension perUserSize = perUserButton.getPreferredSize();
                Dimension globalSize = globalButton.getPreferredSize();
                Dimension maxSize = maxSizeLabel.getPreferredSize();
                Dimension timeoutSize = timeoutLabel.getPreferredSize();
                int textHeight = timeout.getPreferredSize().height;
                w = insets.left + noneSize.width + LH_GAP +
                    perUserSize.width + LH_GAP + globalSize.width +
                    insets.right + RH_GAP + RH_GAP;
                int labelWidth = insets.left + Math.max(maxSize.width, timeoutSize.width) +
                    LABEL_FIELD_GAP + fieldWidth;
                h = insets.top
                    + noneSize.height
                    + ICON_PANEL_GAP + 2 * ( textHeight + LABEL_FIELD_GAP)
                    + insets.bottom;
                w = Math.max(w, labelWidth + insets.right +
                    RH_GAP + RH_GAP);
                prefSize.width = w;
                prefSize.height = h;
                return prefSize;
            }
            /**
             * Called for both the deselected and the selected button of a switch; the result
             * depends only on whether "none" is selected.
             */
            public void itemStateChanged(ItemEvent event) {
                boolean b = !noneButton.isSelected();
                maxSize.setEnabled(b);
                timeout.setEnabled(b);
            }
        }
        /**
         * Keeps the read-only intro text out of keyboard focus traversal, so Tab goes straight to
         * the input controls.
         */
        class UnfocusableTextArea extends JTextArea {
            public boolean isFocusTraversable() {
                return false;
            }
        }
        /**
         * Closes without setting result, so display() returns null.
         */
        class CancelAction extends AbstractAction {
            public void actionPerformed(ActionEvent event) {
                ImportServiceDialog.this.setVisible(false);
                ImportServiceDialog.this.dispose();
            }
        }
        /**
         * Enter does nothing while OK is disabled, so the keyboard cannot bypass the enable rule.
         */
        class EnterAction extends AbstractAction {
            public void actionPerformed(ActionEvent event) {
                if (okButton.isEnabled()) {
                    // OKAction ignores its event, so passing null is enough.
                    okAction.actionPerformed(null);
                }
            }
        }
        /**
         * Rejects an insertion that contains any non-digit, whether typed or pasted, and beeps.
         * For example, "12a" is refused as a whole while "123" is inserted; null text is passed
         * through.
         */
        class NumericField extends JTextField {
            public void replaceSelection(String text) {
                if (text != null) {
                    char[] chars = text.toCharArray();
                    for (int i = 0; i < chars.length; ++i) {
                        if (!Character.isDigit(chars[i])) {
                            getToolkit().beep();
                            return;
                        }
                    }
                }
                super.replaceSelection(text);
            }
        }
        /**
         * Checks both timeouts first and shows an error on the first invalid one. It then gathers
         * every setting and calls generate; the dialog closes only when a service name comes back.
         */
        class OKAction extends AbstractAction {
            public void actionPerformed(ActionEvent event) {
                // innerPanel is the same InnerPanel that encloses this action.
                InnerPanel panel = innerPanel;
                if (!panel.timeoutField.isTimeValid()) {
                    IDE.theFrame.displayError("The timeout is invalid");
                    return;
                }
                if (!panel.cachePanel.timeout.isTimeValid()) {
                    IDE.theFrame.displayError("The cache timeout is invalid");
                    return;
                }
                String url = panel.urlField.getText().trim();
                boolean useJavaBeans = panel.beansButton.isSelected();
                String user = panel.userField.getText();
                String password = panel.passwordField.getText();
                int timeout = panel.timeoutField.getTimeInSeconds();
                int cacheMode = panel.cachePanel.getMode();
                int cacheMaxSize = panel.cachePanel.getMaxSize();
                int timeToCache = panel.cachePanel.timeout.getTimeInSeconds();
                // "services" is passed through together with the gathered settings; the dialog is
                // the owner argument.
                String serviceName = WebServiceWizard.generate
                    (ImportServiceDialog.this, url, "services", //$NON-NLS-1$
                     useJavaBeans, user, password, timeout,
                     cacheMode, cacheMaxSize, timeToCache);
                // A null name leaves the dialog open so the settings can be changed and OK pressed
                // again.
                if (serviceName != null) {
                    ImportServiceDialog.this.result = serviceName;
                    ImportServiceDialog.this.setVisible(false);
                    ImportServiceDialog.this.dispose();
                }
            }
        }
    }
}
