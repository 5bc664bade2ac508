package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.datasource.DataSourceDescriptor;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits the settings of one database connection: its name, the database type, the JDBC driver
 * class and the jar holding it, the URL, user and password, the data source (JNDI) name the
 * runtime uses for it and whether it is the project's default connection. Choosing a type fills
 * in the driver, jar and URL usual for it. Where cards are supported, a custom data source (a
 * connection described by an XML file in the project) is edited on a card of its own.
 * <p>
 * Used in the connection dialog (with its OK and Cancel actions as buttons), in the new-project
 * wizard and in the application-server preferences.
 */
public class ConnectionPanel extends JPanel implements DocumentListener, ItemListener {

    private static final String JDBC_CARD = "jdbc";
    private static final String CUSTOM_CARD = "custom";
    private static final String CUSTOM_PREFIX = "custom:";
    private static final String DRIVER_DIR = "$UNIFY_HOME/lib/jdbcDrivers/";

    /** Per type (DataSourceDescriptor.typeNames): driver class, driver jar, URL pattern. */
    private static final String[][] TYPE_DEFAULTS = {
        // DataServer
        {DataSourceDescriptor.SIMBA_JDBC1, "", "jdbc:simba://localhost:1583/"},
        // Oracle
        {DataSourceDescriptor.ORACLE_JDBC1_ALT, DRIVER_DIR + "ojdbc14.jar", "jdbc:oracle:thin:@localhost:1521:"},
        // Sybase
        {DataSourceDescriptor.SYBASE_JDBC1, DRIVER_DIR + "jconn2.jar", "jdbc:sybase:Tds:localhost:5000/"},
        // MySQL
        {DataSourceDescriptor.MYSQL_JDBC1, DRIVER_DIR + "mysql-connector-java.jar", "jdbc:mysql://localhost:3306/"},
        // MSSql
        {DataSourceDescriptor.MSSQL_JDBC1, DRIVER_DIR + "jtds-1.1.jar", "jdbc:jtds:sqlserver://localhost:1433/"},
        // Informix
        {DataSourceDescriptor.INFORMIX_JDBC1, DRIVER_DIR + "ifxjdbc.jar", "jdbc:informix-sqli://localhost:1526/"},
        // DB2
        {DataSourceDescriptor.DB2_JDBC1, DRIVER_DIR + "db2java.zip", "jdbc:db2:"},
        // DB2 (Universal Driver)
        {DataSourceDescriptor.DB2_UNIVERSAL_JDBC1, DRIVER_DIR + "db2jcc.jar", "jdbc:db2://localhost:50000/"},
        // Cloudscape/Derby
        {DataSourceDescriptor.DERBY_JDBC1, DRIVER_DIR + "derbyclient.jar", "jdbc:derby://localhost:1527/"},
        // SQLBase
        {DataSourceDescriptor.SQLBASE_JDBC1, DRIVER_DIR + "SQLBaseJDBC.jar", "jdbc:sqlbase://localhost:2155/"},
        // Custom Data Source
        {"", "", CUSTOM_PREFIX},
        // OtherJDBC
        {"", "", "jdbc:"},
    };

    private final Wizard wizard;
    private final ConnectionDialog dialog;
    private final DatabaseConnection original;
    private final boolean cardsSupported;
    /**
     * Stays true while the constructor fills the fields, so loading neither marks the panel
     * modified nor replaces the fields with the defaults of the type.
     */
    private boolean populating = true;

    private JTextField nameField = new JTextField();
    private JComboBox typeCombo = new JComboBox();
    private JTextField driverField = new JTextField();
    private JTextField jarField = new JTextField();
    private JButton browseButton = new UJButton();
    private JTextField urlField = new JTextField();
    private JTextField customField = new JTextField();
    private JTextField userField = new JTextField();
    private JPasswordField passwordField = new JPasswordField();
    private JTextField dataSourceField = new JTextField();
    private JCheckBox defaultBox = new JCheckBox();
    private JPanel cards = new JPanel(new CardLayout());

    /**
     * A panel without cards and without buttons, for the application-server preferences.
     */
    public ConnectionPanel(DatabaseConnection connection) {
        this(null, null, connection, false, null, null);
    }

    /**
     * @param wizard the wizard showing this panel, or null
     * @param dialog the connection dialog showing this panel, or null
     * @param connection the connection whose settings are shown first
     * @param cardsSupported whether a custom data source may be chosen
     * @param okAction shown as the OK button when not null
     * @param cancelAction shown as the Cancel button when not null
     */
    public ConnectionPanel(Wizard wizard, ConnectionDialog dialog, DatabaseConnection connection,
                           boolean cardsSupported, AbstractAction okAction, AbstractAction cancelAction) {
        this.wizard = wizard;
        this.dialog = dialog;
        this.original = connection;
        this.cardsSupported = cardsSupported;

        setLayout(new GridBagLayout());
        // The custom data source type is listed only when cards are supported. Because of this,
        // combo positions can differ from typeTitles positions, and the type is always looked up
        // by title.
        for (int i = 0; i < DataSourceDescriptor.typeTitles.length; i++) {
            if (cardsSupported || !DataSourceDescriptor.CUSTOM_DATABASE.equals(DataSourceDescriptor.typeNames[i])) {
                typeCombo.addItem(DataSourceDescriptor.typeTitles[i]);
            }
        }

        int row = 0;
        addRow(row++, "ConnectionPanelNameLabelMM", nameField);
        addRow(row++, "ConnectionPanelTypeLabelMM", typeCombo);

        JPanel jdbcCard = new JPanel(new GridBagLayout());
        JPanel jarPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        jarPanel.add(jarField, c);
        c.weightx = 0;
        c.insets = new Insets(0, 4, 0, 0);
        jarPanel.add(browseButton, c);
        MnemonicMessage browseMM = IDEMsg.getMnemonicMessage("BrowseMM");
        browseButton.setText(browseMM.getText());
        browseButton.setMnemonic(browseMM.getMnemonic());
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseJar();
            }
        });
        // The rows of each card are numbered from 0, because each card is a grid of its own.
        addRow(jdbcCard, 0, "ConnectionPanelDriverLabelMM", driverField);
        addRow(jdbcCard, 1, "ConnectionPanelJarLabelMM", jarPanel);
        addRow(jdbcCard, 2, "ConnectionPanelURLLabelMM", urlField);
        cards.add(jdbcCard, JDBC_CARD);
        JPanel customCard = new JPanel(new GridBagLayout());
        addRow(customCard, 0, "ConnectionPanelCustomLabelMM", customField);
        // An empty label with weighty 1 takes the spare height, so the single row of the custom
        // card stays at the top when CardLayout sizes the card to the taller JDBC card.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = 1;
        filler.weighty = 1;
        customCard.add(new JLabel(), filler);
        cards.add(customCard, CUSTOM_CARD);
        c = new GridBagConstraints();
        c.gridx = 0;
        // The cards span both columns and take one row of the outer grid, so the rows after them
        // continue below.
        c.gridy = row++;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(cards, c);

        addRow(row++, "ConnectionPanelUserLabelMM", userField);
        addRow(row++, "ConnectionPanelPasswordLabelMM", passwordField);
        addRow(row++, "ConnectionPanelDataSourceLabelMM", dataSourceField);
        MnemonicMessage defaultMM = IDEMsg.getMnemonicMessage("ConnectionPanelDefaultLabelMM");
        defaultBox.setText(defaultMM.getText());
        defaultBox.setMnemonic(defaultMM.getMnemonic());
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        add(defaultBox, c);

        if (okAction != null || cancelAction != null) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            if (okAction != null) {
                buttons.add(button("OkMM", okAction));
            }
            if (cancelAction != null) {
                buttons.add(button("CancelMM", cancelAction));
            }
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = row++;
            c.gridwidth = 2;
            c.anchor = GridBagConstraints.EAST;
            // The button row takes the spare height, so the fields above stay together at the top.
            c.weighty = 1;
            add(buttons, c);
        }

        // Fields are filled before any listener is added, so loading fires no change events.
        populate(connection);

        nameField.getDocument().addDocumentListener(this);
        driverField.getDocument().addDocumentListener(this);
        jarField.getDocument().addDocumentListener(this);
        urlField.getDocument().addDocumentListener(this);
        customField.getDocument().addDocumentListener(this);
        userField.getDocument().addDocumentListener(this);
        passwordField.getDocument().addDocumentListener(this);
        dataSourceField.getDocument().addDocumentListener(this);
        defaultBox.addItemListener(this);
        typeCombo.addItemListener(this);
        // From here on, edits by the user mark the panel modified.
        populating = false;
    }

    private JButton button(String key, AbstractAction action) {
        MnemonicMessage mm = IDEMsg.getMnemonicMessage(key);
        JButton b = new UJButton();
        b.addActionListener(action);
        b.setText(mm.getText());
        b.setMnemonic(mm.getMnemonic());
        return b;
    }

    private void addRow(int row, String key, Component field) {
        addRow(this, row, key, field);
    }

    private static void addRow(JPanel panel, int row, String key, Component field) {
        MnemonicMessage mm = IDEMsg.getMnemonicMessage(key);
        JLabel label = new JLabel(mm.getText());
        label.setDisplayedMnemonic(mm.getMnemonic());
        label.setLabelFor(field);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        panel.add(label, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(2, 4, 2, 4);
        panel.add(field, c);
    }

    private void populate(DatabaseConnection conn) {
        nameField.setText(conn.name == null ? "" : conn.name);
        int index = typeIndex(conn.type);
        // The Notes title is added to the combo only for a Notes connection, so that it can be
        // selected below.
        if (DataSourceDescriptor.NOTES_DATABASE.equals(conn.type)) {
            typeCombo.addItem(DataSourceDescriptor.NOTES_TITLE);
        } else if (index == -1 && conn.type != null && conn.type.length() != 0) {
            index = typeIndex(DataSourceDescriptor.OTHER_DATABASE);
        }
        if (DataSourceDescriptor.NOTES_DATABASE.equals(conn.type)) {
            typeCombo.setSelectedItem(DataSourceDescriptor.NOTES_TITLE);
        } else if (index != -1) {
            typeCombo.setSelectedItem(DataSourceDescriptor.typeTitles[index]);
        } else {
            // With no type there is no selection, getSelectedType gives "", and isPanelValid asks
            // for a type.
            typeCombo.setSelectedIndex(-1);
        }
        driverField.setText(conn.driverName == null ? "" : conn.driverName);
        jarField.setText(conn.jarName == null ? "" : conn.jarName);
        String url = conn.url == null ? "" : conn.url;
        // "custom:ds.xml" shows "ds.xml" on the custom card and leaves the URL field empty.
        if (url.startsWith(CUSTOM_PREFIX)) {
            customField.setText(url.substring(CUSTOM_PREFIX.length()));
            urlField.setText("");
        } else {
            urlField.setText(url);
        }
        userField.setText(conn.user == null ? "" : conn.user);
        passwordField.setText(conn.password == null ? "" : conn.password);
        dataSourceField.setText(conn.datasource == null ? "" : conn.datasource);
        defaultBox.setSelected(conn.isDefault);
        // Must come after the combo is set, because the card depends on the selected type.
        showCard();
    }

    private static int typeIndex(String type) {
        if (type == null) {
            return -1;
        }
        for (int i = 0; i < DataSourceDescriptor.typeNames.length; i++) {
            // A stored type is matched by name or by title, so either form resolves to the same
            // row.
            if (DataSourceDescriptor.typeNames[i].equals(type) || DataSourceDescriptor.typeTitles[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The type name (DataSourceDescriptor.typeNames) of the selected type, or "" for none.
     */
    private String getSelectedType() {
        Object title = typeCombo.getSelectedItem();
        // Notes is tested by its own title before the loop over typeTitles.
        if (DataSourceDescriptor.NOTES_TITLE.equals(title)) {
            return DataSourceDescriptor.NOTES_DATABASE;
        }
        for (int i = 0; i < DataSourceDescriptor.typeTitles.length; i++) {
            if (DataSourceDescriptor.typeTitles[i].equals(title)) {
                return DataSourceDescriptor.typeNames[i];
            }
        }
        return "";
    }

    private boolean isCustom() {
        return DataSourceDescriptor.CUSTOM_DATABASE.equals(getSelectedType());
    }

    private void showCard() {
        ((CardLayout)cards.getLayout()).show(cards, isCustom() ? CUSTOM_CARD : JDBC_CARD);
    }

    /**
     * The jar that usually holds the JDBC driver of a database type (in the form stored in the
     * project, with $UNIFY_HOME), or "" when the driver is expected on the class path.
     */
    public static String getJarForDBType(String type) {
        int index = typeIndex(type);
        // An unknown or null type gives "", the same as a driver expected on the class path.
        return index == -1 ? "" : TYPE_DEFAULTS[index][1];
    }

    /**
     * A new connection made from the settings shown.
     */
    public DatabaseConnection getConnection() {
        String type = getSelectedType();
        boolean custom = isCustom();
        // For a custom source, the URL is the prefix plus the file name, and driver and jar are
        // stored empty whatever the hidden fields hold.
        String url = custom ? CUSTOM_PREFIX + customField.getText().trim() : urlField.getText().trim();
        String driver = custom ? "" : driverField.getText().trim();
        String jar = custom ? "" : jarField.getText().trim();
        // Keeps the path of the connection the panel was built with. User and password are not
        // trimmed, so leading or trailing spaces in them are kept.
        return new DatabaseConnection(nameField.getText().trim(), original.path, type, jar,
                                      userField.getText(), new String(passwordField.getPassword()),
                                      driver, url, dataSourceField.getText().trim(), defaultBox.isSelected());
    }

    /**
     * The data source (JNDI) name given, or "".
     */
    public String getDataSource() {
        return dataSourceField.getText().trim();
    }

    /**
     * Checks the settings, telling the user what is missing. In the new-project wizard a panel
     * without a name stands for no connection and is valid.
     */
    public boolean isPanelValid() {
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            // In the wizard, an empty name means no connection, so nothing else is checked.
            if (wizard != null) {
                return true;
            }
            return invalid("ConnectionPanelNameRequired", nameField);
        }
        if (getSelectedType().length() == 0) {
            return invalid("ConnectionPanelTypeRequired", typeCombo);
        }
        // A custom source needs only its file name; driver, jar and URL are not checked.
        if (isCustom()) {
            if (customField.getText().trim().length() == 0) {
                return invalid("ConnectionPanelCustomRequired", customField);
            }
            return true;
        }
        String driver = driverField.getText().trim();
        if (driver.length() == 0) {
            return invalid(IDEMsg.BlankDriverError, driverField);
        }
        // The jar may be left empty only when the driver class already loads without it.
        if (jarField.getText().trim().length() == 0 && !isOnClassPath(driver)) {
            return invalid(IDEMsg.ConnectionPanelDriverJarNotSpecified, jarField);
        }
        if (urlField.getText().trim().length() == 0) {
            return invalid("ConnectionPanelURLRequired", urlField);
        }
        return true;
    }

    private static boolean isOnClassPath(String driver) {
        ClassLoader loader = Project.currentProject != null && Project.currentProject.classLoader != null
            ? Project.currentProject.classLoader : ConnectionPanel.class.getClassLoader();
        try {
            // initialize is false, so the driver's static initializer does not run just for this
            // check.
            Class.forName(driver, false, loader);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private boolean invalid(String key, Component field) {
        String message = IDEMsg.getMessage(key);
        if (IDE.theFrame != null) {
            IDE.theFrame.displayError(message);
        } else {
            JOptionPane.showMessageDialog(this, message, "", JOptionPane.ERROR_MESSAGE);
        }
        // Focus moves to the field at fault. The method always returns false, so callers can
        // return its result directly.
        field.requestFocus();
        return false;
    }

    /**
     * Sets the panel up for a connection to the Lotus Notes database being imported: the Notes
     * type and driver, and, when the imported database exists already, its name as connection and
     * data source name when none is given.
     */
    public void setLotusImportDefaults(boolean sourceExists) {
        // Changes made here must neither mark the panel modified nor pull in the defaults of the
        // type. The previous state is restored rather than set to false, so the call also works
        // during construction.
        boolean wasPopulating = populating;
        populating = true;
        // Removing before adding keeps exactly one Notes entry in the combo, however often this is
        // called.
        typeCombo.removeItem(DataSourceDescriptor.NOTES_TITLE);
        typeCombo.addItem(DataSourceDescriptor.NOTES_TITLE);
        typeCombo.setSelectedItem(DataSourceDescriptor.NOTES_TITLE);
        driverField.setText(DataSourceDescriptor.NOTES_JDBC);
        jarField.setText("");
        // A URL already given is kept.
        if (urlField.getText().trim().length() == 0) {
            urlField.setText("jdbc:domino:");
        }
        if (sourceExists && nameField.getText().trim().length() == 0) {
            nameField.setText("Notes");
        }
        showCard();
        populating = wasPopulating;
    }

    /**
     * Tries to connect with the connection. On failure the user is told why; when interactive,
     * he may go on all the same. Returns true when the connection may be used.
     */
    public static boolean test(DatabaseConnection connection, boolean interactive) {
        if (connection == null) {
            return false;
        }
        String reason = null;
        try {
            // Reset before each attempt, so an earlier failure does not carry over.
            connection.connectionFailed = false;
            connection.connect(interactive);
            // A custom data source that does not open is not counted as a failure.
            if (!connection.isOpen() && !connection.type.equals(DataSourceDescriptor.CUSTOM_DATABASE)) {
                reason = connection.name;
            }
        } catch (SQLException e) {
            // An SQLException without a message is described by its toString instead.
            reason = e.getMessage() == null ? e.toString() : DatabaseConnection.formatMessage(e.getMessage());
        } catch (Throwable t) {
            reason = t.toString();
        } finally {
            // Closed in every case, so a test never leaves the connection open.
            connection.close();
        }
        if (reason == null) {
            return true;
        }
        if (interactive) {
            int answer = JOptionPane.showConfirmDialog(IDE.theFrame,
                IDEMsg.getMessage("ConnectionPanelTestFailedContinue", new Object[] {connection.name, reason}),
                IDEMsg.getMessage("ConnectionPanelTestTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            // YES means the user goes on despite the failure, and the connection is used.
            return answer == JOptionPane.YES_OPTION;
        }
        String message = IDEMsg.getMessage("ConnectionPanelTestFailed", new Object[] {connection.name, reason});
        if (IDE.theFrame != null) {
            IDE.theFrame.displayError(message);
        } else {
            // Without the IDE frame, for example when not interactive, the message goes to
            // standard output.
            System.out.println(message);
        }
        return false;
    }

    private void chooseJar() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new ExtensionFileFilter(new String[] {"jar", "zip"}, IDEMsg.getMessage("Archives")));
        // The jar field holds the stored form with $UNIFY_HOME. It is expanded to a real path for
        // the chooser, and the chosen path is turned back into the stored form.
        String jar = DatabaseConnection.getExpandedJarName(jarField.getText().trim());
        if (jar.length() != 0) {
            chooser.setSelectedFile(new File(jar));
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            jarField.setText(DatabaseConnection.getLogicalJarName(chooser.getSelectedFile().getPath()));
        }
    }

    private void changed() {
        // Changes made while filling the fields are not edits by the user.
        if (populating) {
            return;
        }
        if (dialog != null) {
            dialog.setModified(true);
        }
        // Only the nearest PropertyDialogPanel ancestor is marked.
        for (Component p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof PropertyDialogPanel) {
                ((PropertyDialogPanel)p).setModified(true);
                break;
            }
        }
        if (wizard != null) {
            wizard.setButtonState();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    /**
     * Attribute changes do not alter the text of these fields, so they are ignored.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    public void itemStateChanged(ItemEvent e) {
        // Switching types fires DESELECTED for the old item and SELECTED for the new one. The
        // defaults are applied only once, for the new item.
        if (e.getSource() == typeCombo && e.getStateChange() == ItemEvent.SELECTED && !populating) {
            // the usual driver, jar and URL of the type chosen
            int index = typeIndex(getSelectedType());
            if (index != -1) {
                // Set so that the three setText calls below do not each call changed. The single
                // call comes after this block.
                populating = true;
                driverField.setText(TYPE_DEFAULTS[index][0]);
                jarField.setText(TYPE_DEFAULTS[index][1]);
                // A custom source keeps the URL field as it is, because its URL is built from the
                // custom card.
                if (!isCustom()) {
                    urlField.setText(TYPE_DEFAULTS[index][2]);
                }
                populating = false;
            }
            showCard();
        }
        // For the combo, only SELECTED counts, so one switch marks the panel once. The checkbox
        // counts in both states.
        if (e.getSource() != typeCombo || e.getStateChange() == ItemEvent.SELECTED) {
            changed();
        }
    }
}
