/*
 * Lets the user pick a security provider in an IDE property dialog, edit that provider's settings,
 * and write changed settings to the repository's nxjSecurityConfig table. populate reads the table
 * into a Properties object that uses the database values as defaults, then selects the matching
 * provider in the combo. The combo's listener swaps in that provider's ProviderConfigPanel. Each
 * panel copies its fields into the shared securityConfigProperties when it is hidden, when its
 * editor opens and on apply. A lazily built ConfigEditor dialog edits the provider's XML file.
 * apply stores the current fields, rereads the table and deletes then reinserts only the rows
 * whose value changed.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.security.provider.jdbc.JdbcProviderFactory;
import com.torrovo.util.FileHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SecurityProviderPanel extends PropertyDialogPanel {
   // GUI Components
   protected JCheckBox deployDB;
   protected JCheckBox deployDemoData;
   protected JCheckBox startNetworkServer;
   protected JLabel hostLabel = new JLabel();
   protected JLabel ldapUrlLabel = new JLabel();
   protected JTextField ldapUrlField = new JTextField();
   protected JTextField principalField = new JTextField();
   protected JTextArea infoTextArea = new JTextArea();
   /**
    * Offers only the entries of securityProviders, so the Domino and Active Directory panels built
    * in initPanelMap are never reached through the combo.
    */
   private JComboBox securityProvidersCombo;
   /**
    * The panel now on screen; null until the first combo selection, which is why isPanelValid and
    * apply test it.
    */
   private ProviderConfigPanel currentConfigPanel;
   /**
    * Static, so every instance shares the x and y of the slot below the combo; the constructor
    * sets them and setConfigPanel places each provider panel there.
    */
   private static int currXLoc = 0;
   private static int currDim = 0;
   private static final String PROVIDER_COMBO_CMD = "provider_combo_box";
   private static final String ADVANCED_CONFIG_CMD = "advanced_config";
   private static final String DEMO_PROVIDER = IDEMsg.getMessage("PROVIDER_DEMO");
   private static final String LOTUS__DOMINO_PROVIDER = IDEMsg.getMessage("PROVIDER_DOMINO");
   private static final String ACTIVE_DIRECTORY_PROVIDER = IDEMsg.getMessage("PROVIDER_ACTIVE_DIRECTORY");
   private static final String CUSTOM_LDAP_PROVIDER = IDEMsg.getMessage("PROVIDER_CUSTOM_LDAP");
   private static final String JDBC_PROVIDER = IDEMsg.getMessage("PROVIDER_JDBC");
   private static final String[] securityProviders = {DEMO_PROVIDER,
                                                      CUSTOM_LDAP_PROVIDER,
                                                      JDBC_PROVIDER};
   /**
    * Maps a provider display name to its ProviderConfigPanel; filled once by initPanelMap, so each
    * panel keeps its field values across combo switches.
    */
   private HashMap panelMap = new HashMap();
   /**
    * Provider display name to factory class name; populate matches the stored factory value
    * against it and apply writes the selected entry back.
    */
   private static final HashMap providerToFactoryMap;
   /**
    * Provider display name to a default XML file name, a relative path that File resolves against
    * the working directory.
    */
   private static final HashMap providerToConfigMap;
   private static final int MARGIN = 7;
   private final static int CONFIG_WIDTH = 550;
   private final static int CONFIG_HEIGHT = 420;
   /**
    * Set by populate to a new Properties whose defaults are the database rows; the panels read and
    * write it, and it stays null if loading failed.
    */
   private Properties securityConfigProperties = null;
   /**
    * True only while setConfigPanel loads a panel's fields, so the setText calls there do not mark
    * the dialog modified.
    */
   private boolean populating = false;
   private final static String SELECT_SECURITY_CONFIG_SQL = "SELECT propertyName, propertyValue FROM   nxjSecurityConfig";
   private final static String DELETE_SECURITY_CONFIG_SQL = "DELETE FROM nxjSecurityConfig where propertyName = ?";
   private final static String INSERT_SECURITY_CONFIG_SQL = "INSERT INTO nxjSecurityConfig (propertyName, propertyValue) VALUES(?,?)";

   static {
      HashMap factoryMap = new HashMap();
      factoryMap.put(DEMO_PROVIDER, "com.torrovo.nxj.security.provider.demo.DemoProviderFactory");
      factoryMap.put(LOTUS__DOMINO_PROVIDER, "com.torrovo.nxj.security.provider.ldap.LdapProviderFactory");
      factoryMap.put(ACTIVE_DIRECTORY_PROVIDER, "com.torrovo.nxj.security.provider.ldap.LdapProviderFactory");
      factoryMap.put(CUSTOM_LDAP_PROVIDER, "com.torrovo.nxj.security.provider.ldap.LdapProviderFactory");
      factoryMap.put(JDBC_PROVIDER, "com.torrovo.nxj.security.provider.jdbc.JdbcProviderFactory");
      providerToFactoryMap = factoryMap;

      HashMap configFileMap = new HashMap();
      configFileMap.put(DEMO_PROVIDER, "demoSecurityDB.xml");
      configFileMap.put(LOTUS__DOMINO_PROVIDER, "ldapDominoConfig.xml");
      configFileMap.put(ACTIVE_DIRECTORY_PROVIDER, "ldapActiveDirectoryConfig.xml");
      configFileMap.put(CUSTOM_LDAP_PROVIDER, "ldapCustomConfig.xml");
      configFileMap.put(JDBC_PROVIDER, "jdbcConfig.xml");
      providerToConfigMap = configFileMap;
   }

   /**
    * Uses absolute positioning; y advances from MARGIN past the info text (25) and the combo (30),
    * and the final y is where provider panels go.
    */
   public SecurityProviderPanel() {
      setLayout(null);
      setVisible(false);

      int x = 20;
      int y = MARGIN;

      infoTextArea.setRequestFocusEnabled(false);
      infoTextArea.setLineWrap(true);
      infoTextArea.setWrapStyleWord(true);
      infoTextArea.setEditable(false);
      infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
      infoTextArea.setText(IDEMsg.getMessage("SECURITY_PROVIDERS_SUB_TITLE"));
      infoTextArea.setBackground(getBackground());
      add(infoTextArea);
      Font font = new Font("Dialog", Font.PLAIN, 12);
      int size = infoTextArea.getFontMetrics(font).stringWidth(infoTextArea.getText());
      // With x = 20 this is 550 - 20 - 10 - 7 = 513 pixels; text wider than one line of that width
      // gets a 40-pixel area for two lines.
      int textWidth = CONFIG_WIDTH - x - 10 - MARGIN;
      int textHeight = size > textWidth ? 40 : 20;

      infoTextArea.setBounds(x, y, textWidth, textHeight);
      y += 25;

      securityProvidersCombo = new JComboBox(securityProviders);
      securityProvidersCombo.addActionListener(new SecurityProviderActionListener(null));
      securityProvidersCombo.setActionCommand(PROVIDER_COMBO_CMD);
      add(securityProvidersCombo);

      Dimension d = securityProvidersCombo.getPreferredSize();
      securityProvidersCombo.setBounds(x, y, d.width, d.height);
      y += 30;

      // Saved statically so setConfigPanel can place panels without recomputing the header layout.
      SecurityProviderPanel.currXLoc = x;
      SecurityProviderPanel.currDim = y;

      initPanelMap();
   }

   private void initPanelMap() {
      panelMap.put(DEMO_PROVIDER, new SecurityProviderPanel.DemoConfigPanel(DEMO_PROVIDER));
      panelMap.put(LOTUS__DOMINO_PROVIDER, new LDAPConfigPanel(LOTUS__DOMINO_PROVIDER));
      panelMap.put(ACTIVE_DIRECTORY_PROVIDER, new ActiveDirectoryConfigPanel(ACTIVE_DIRECTORY_PROVIDER));
      panelMap.put(CUSTOM_LDAP_PROVIDER, new LDAPConfigPanel(CUSTOM_LDAP_PROVIDER));
      panelMap.put(JDBC_PROVIDER, new JdbcConfigPanel(JDBC_PROVIDER));
   }

   /**
    * Order matters: the outgoing panel stores its fields before removal so its edits survive in
    * securityConfigProperties, and the incoming panel loads fields before it becomes visible.
    */
   private void setConfigPanel(ProviderConfigPanel panel) {
      // first remove prior config panel, if any
      if (currentConfigPanel != null) {
         currentConfigPanel.setVisible(false);
         currentConfigPanel.storeConfigFields();
         remove(currentConfigPanel);
      }

      // now add new config panel
      currentConfigPanel = panel;
      add(currentConfigPanel);

      // now position and set it
      Dimension d = currentConfigPanel.getPreferredSize();
      currentConfigPanel.setBounds(SecurityProviderPanel.currXLoc, SecurityProviderPanel.currDim, d.width, d.height);

      // The field documents notify SecurityProviderPanel.this, so loading would otherwise flag the
      // dialog as modified just from showing a panel.
      populating = true;
      currentConfigPanel.loadConfigFields();
      populating = false;
      currentConfigPanel.setVisible(true);
      repaint();
      validate();
      currentConfigPanel.validate();
   }

   /**
    * Modal text editor over one provider's XML config. config holds the last loaded or saved text,
    * which rollback restores and which JdbcConfigPanel.saveConfigFile writes to disk when
    * configModified is set.
    */
   private class ConfigEditor extends JDialog {
      // GUI components
      private JButton applyButton;
      private JButton okButton;
      private JButton cancelButton;
      private JTextArea editorPane;
      private JLabel lineColumnLabel;

      private ProviderConfigPanel configPanel;

      private String config = null;

      // constants
      private static final String OK_CMD = "cmd_ok";
      private static final String APPLY_CMD = "cmd_apply";
      private static final String CANCEL_CMD = "cmd_cancel";

      // booleans
      private boolean configModified = false;

      public ConfigEditor(Frame parentFrame, String title, boolean modal, ProviderConfigPanel configPanel) {
         super(parentFrame, title, modal);

         this.configPanel = configPanel;

         ConfigEditorListener listener = new ConfigEditorListener(this);

         editorPane = new JTextArea();
         lineColumnLabel = new JLabel("1, 1");

         // create 3 buttons
         okButton = new JButton(IDEMsg.getMessage("OK"));
         okButton.addActionListener(listener);
         okButton.setActionCommand(OK_CMD);

         applyButton = new JButton(IDEMsg.getMessage("Apply"));
         applyButton.addActionListener(listener);
         applyButton.setActionCommand(APPLY_CMD);

         cancelButton = new JButton(IDEMsg.getMessage("Cancel"));
         cancelButton.addActionListener(listener);
         cancelButton.setActionCommand(CANCEL_CMD);

         editorPane.addCaretListener(listener);

         Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
         // Centres the fixed 550x420 dialog; on a 1920x1080 screen it lands at (685, 330).
         setLocation((dimScreen.width - CONFIG_WIDTH) / 2, (dimScreen.height - CONFIG_HEIGHT) / 2);
         setSize(CONFIG_WIDTH, CONFIG_HEIGHT);

         // GUI dialog layout
         JPanel panel1 = new JPanel();
         panel1.setLayout(new BoxLayout(panel1, BoxLayout.PAGE_AXIS));
         panel1.add(new JScrollPane(editorPane));

         JPanel panel2 = new JPanel();
         panel2.setLayout(new BoxLayout(panel2, BoxLayout.LINE_AXIS));
         panel2.setBorder(BorderFactory.createEtchedBorder(1));
         panel2.add(lineColumnLabel);
         panel2.add(Box.createHorizontalGlue());
         panel2.add(okButton);
         panel2.add(Box.createRigidArea(new Dimension(10, 0)));
         panel2.add(cancelButton);
         panel2.add(Box.createRigidArea(new Dimension(10, 0)));
         panel2.add(applyButton);

         Container jdContentPane = getContentPane();
         jdContentPane.add(panel1, BorderLayout.CENTER);
         jdContentPane.add(panel2, BorderLayout.PAGE_END);
      }

      /**
       * Reads the panel's config file as UTF-8 when it exists, otherwise the bundled
       * jdbcConfig.xml classpath resource; errors are shown rather than thrown, leaving the
       * previous text in place.
       */
      public void loadFile() {
         try {
            File file = new File(configPanel.getConfigFileName());
            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            if (file.exists()) {
               fileInputStream = new FileInputStream(file);
               inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            } else {
               InputStream in = ConfigEditor.class.getResourceAsStream("/com/torrovo/nxj/security/provider/jdbc/jdbcConfig.xml");
               if (in == null) {
                  IDE.theFrame.displayError("Required resource not found: " + configPanel.getConfigFileName());
                  return;
               }
               inputStreamReader = new InputStreamReader(in, "UTF-8");
            }

            // read installs a new document, so the document listener must be attached afterwards;
            // attaching it after reading also keeps the load itself from enabling Apply.
            editorPane.read(inputStreamReader, null);
            editorPane.getDocument().addDocumentListener(new ConfigEditorListener(this));
            config = editorPane.getText();
         } catch (Exception ex) {
            IDE.theFrame.displayError(ex.getMessage());
         }
      }

      /**
       * Apply starts disabled each time the dialog opens and is re-enabled by the first insert or
       * remove in the document.
       */
      public void open() {
         applyButton.setEnabled(false);
         this.setVisible(true);
      }

      public void close() {
         this.setVisible(false);
      }

      /**
       * Discards unsaved edits by restoring the last loaded or saved text, used by Cancel.
       */
      public void rollback() {
         editorPane.setText(config);
      }

      /**
       * Validation goes through the owning panel; on failure nothing is stored and the dialog
       * stays open. On success the text becomes the new rollback point and the outer dialog is
       * marked modified.
       */
      public boolean save() {
         // perform some sort of validation
         if (!validateConfig())
            return false;

         config = editorPane.getText();
         editorPane.setText(config);
         configModified = true;
         SecurityProviderPanel.this.setModified(true);

         return true;
      }

      public boolean validateConfig() {
         return configPanel.validatePanel();
      }

      private JTextArea getEditorPane() {
         return editorPane;
      }

      public String getConfig() {
         return config;
      }

      /**
       * Used by the Active Directory panel to rewrite base contexts; it replaces both the stored
       * text and the visible text but leaves configModified unchanged.
       */
      public void setConfig(String s) {
         config = s;
         editorPane.setText(config);
      }

      public void updateCaretPosition(int x, int y) {
         lineColumnLabel.setText(String.valueOf(x) + ", " + String.valueOf(y));
      }
   }

   /**
    * Base for the provider panels. Its load, store and saveConfigFile hooks do nothing, so a
    * provider that does not override them contributes only the factory property on apply.
    */
   private class ProviderConfigPanel extends JPanel {
      /**
       * Created on first use by getEditor and reused afterwards, so unsaved text persists between
       * openings of the editor.
       */
      ConfigEditor configEditor;
      private String name;

      public ProviderConfigPanel(String name) {
         this.name = name;
         configEditor = null;
      }

      private String getProviderName() {
         return name;
      }

      protected String getConfigFileName() {
         return (String)providerToConfigMap.get(getProviderName());
      }

      public void loadConfigFields() {
      }

      public void storeConfigFields() {
      }

      /**
       * Storing first lets a subclass update the editor text from the fields (see
       * ActiveDirectoryConfigPanel) before the user sees it.
       */
      protected void displayEditor() {
         storeConfigFields();
         getEditor().open();
      }

      /**
       * Builds the editor once, loading its file on creation; a null owner is passed when no Frame
       * ancestor exists.
       */
      protected ConfigEditor getEditor() {
         if (configEditor == null) {
            String title = IDEMsg.getMessage("CONFIG_EDITOR") + " - " + getConfigFileName();

            // get the owning frame
            Component cmp = SecurityProviderPanel.this.getParent();

            while (cmp != null && !(cmp instanceof Frame))
               cmp = cmp.getParent();

            boolean modal = true;

            configEditor = new ConfigEditor((Frame)cmp, title, modal, this);
            configEditor.loadFile();
         }
         return configEditor;
      }

      protected void saveConfigFile() {
      }

      public boolean validatePanel() {
         return true;
      }

      // Finds a string in XML text, skipping over <!-- --> comments
      protected int indexOf(String s, String string) {
         for (int i = 0; i < s.length(); i++) {
            // A comment start is recognised only when at least four characters follow position i.
            if (((s.length() - (i + 1)) >= 4) && s.charAt(i) == '<' && s.charAt(i + 1) == '!' && s.charAt(i + 2) == '-' &&
                s.charAt(i + 3) == '-') {
               i += 4;
               while (i < s.length() && (s.charAt(i) != '-' || s.charAt(i + 1) != '-' || s.charAt(i + 2) != '>'))
                  i++;
               // Moves past the closing "-->"; if that leaves at most one character, nothing
               // searchable remains and -1 is returned.
               i += 3;

               if (i >= s.length() - 1)
                  return -1;
            }

            if (s.charAt(i) == string.charAt(0)) {
               i++;
               int count = 1;
               while (i < s.length() && count < string.length() && s.charAt(i) == string.charAt(count)) {
                  i++;
                  count++;
               }
               // A full match leaves i just past it, so i - count is the index of its first
               // character.
               if (count == string.length())
                  return i - count;
            }
         }
         return -1;
      }
   }

   /**
    * Edits an LDAP provider's connection settings and the twelve entries of propertyNames. Each
    * label's text is the property key, so load and store loop over labels and fields by the same
    * index.
    */
   private class LDAPConfigPanel extends ProviderConfigPanel {
      protected JLabel ldapUrlLabel;
      protected JLabel principalLabel;
      protected JLabel passwordLabel;

      protected JTextField ldapUrlField;
      protected JTextField principalField;
      protected JPasswordField passwordField;
      protected JLabel[] propertyLabels;
      protected JTextField[] propertyFields;

      /**
       * Used as both label text and Properties keys; adding a name here adds a labelled field and
       * a stored property.
       */
      protected String[] propertyNames = {
         "java.naming.referral",
         "user.config.baseContext",
         "user.config.objectClass",
         "user.config.nameAttr",
         "user.config.canonicalFormat",
         "user.config.emailAttr",
         "user.config.firstNameAttr",
         "user.config.lastNameAttr",
         "group.config.baseContext",
         "group.config.objectClass",
         "group.config.nameAttr",
         "group.config.memberAttr"
      };

      public LDAPConfigPanel(String name) {
         super(name);
         setLayout(null);
         setVisible(false);

         ldapUrlLabel = new JLabel();
         principalLabel = new JLabel();
         passwordLabel = new JLabel();

         ldapUrlField = new JTextField();
         ldapUrlField.getDocument().addDocumentListener(SecurityProviderPanel.this);

         principalField = new JTextField();
         principalField.getDocument().addDocumentListener(SecurityProviderPanel.this);

         passwordField = new JPasswordField();
         passwordField.getDocument().addDocumentListener(SecurityProviderPanel.this);

         // Init the property fields and labels
         propertyFields = new JTextField[propertyNames.length];
         propertyLabels = new JLabel[propertyNames.length];
         for (int i = 0; i < propertyNames.length; i++) {
            propertyFields[i] = new JTextField();
            propertyLabels[i] = new JLabel(propertyNames[i]);
            propertyLabels[i].setLabelFor(propertyFields[i]);
            propertyLabels[i].setFont(new Font("Dialog", Font.PLAIN, 12));
            add(propertyLabels[i]);
            add(propertyFields[i]);
            // Add document listener
            propertyFields[i].getDocument().addDocumentListener(SecurityProviderPanel.this);
         }

         ldapUrlLabel.setForeground(Color.black);
         ldapUrlLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
         ldapUrlLabel.setText(IDEMsg.getMessage("SECURITY_LDAP_URL"));

         principalLabel.setText(IDEMsg.getMessage("SECURITY_LDAP_PRINCIPAL"));
         principalLabel.setForeground(Color.black);
         principalLabel.setFont(new Font("Dialog", Font.PLAIN, 12));

         passwordLabel.setText(IDEMsg.getMessage("PasswordLabel"));
         passwordLabel.setForeground(Color.black);
         passwordLabel.setFont(new Font("Dialog", Font.PLAIN, 12));

         add(ldapUrlLabel);
         add(ldapUrlField);
         add(principalLabel);
         add(principalField);
         add(passwordLabel);
         add(passwordField);
      }

      public boolean validatePanel() {
         return true;
      }

      /**
       * A key missing from both the entries and the defaults yields null, which clears the field.
       */
      public void loadConfigFields() {
         // Load config fields from properties.
         String url, principal, password;

         url = getPropertyValue("java.naming.provider.url");
         principal = getPropertyValue("java.naming.security.principal");
         password = getPropertyValue("java.naming.security.credentials");

         ldapUrlField.setText(url);
         principalField.setText(principal);
         passwordField.setText(password);

         for (int i = 0; i < propertyLabels.length; i++) {
            String s = getPropertyValue(propertyLabels[i].getText());
            propertyFields[i].setText(s);
         }
      }

      /**
       * Every field is written even when empty, so each one becomes an entry of
       * securityConfigProperties; apply then counts an empty value against a missing database row
       * as a change.
       */
      public void storeConfigFields() {
         // Update the properties
         setPropertyValue("java.naming.provider.url", ldapUrlField.getText());
         setPropertyValue("java.naming.security.principal", principalField.getText());
         setPropertyValue("java.naming.security.credentials", new String(passwordField.getPassword()));

         for (int i = 0; i < propertyLabels.length; i++) {
            String label = propertyLabels[i].getText();
            String field = propertyFields[i].getText();
            setPropertyValue(label, new String(field));
         }
      }

      /**
       * Returns "" and shows an error when populate has not produced properties.
       */
      private String getPropertyValue(String key) {
         Properties p = securityConfigProperties;
         if (p != null) {
            return p.getProperty(key);
         } else {
            IDE.theFrame.displayError("no properties");
            return "";
         }
      }

      private void setPropertyValue(String key, String value) {
         Properties p = securityConfigProperties;
         if (p != null) {
            p.setProperty(key, value);
         } else {
            IDE.theFrame.displayError("no properties");
         }
      }

      /**
       * Height: the three top labels, then one field height plus 25 per property row, plus 50
       * spare.
       */
      public Dimension getPreferredSize() {
         int width = passwordLabel.getPreferredSize().width + 275 + 150;
         int height = propertyFields[0].getPreferredSize().height + 25;
         int prefHeight = (ldapUrlLabel.getPreferredSize().height + principalLabel.getPreferredSize().height +
                           passwordLabel.getPreferredSize().height + height * propertyFields.length + 50);
         return new Dimension(width, prefHeight);
      }

      public void doLayout() {
         int x = 0;
         int y = 0;

         Dimension ldapUrlLabelPD = ldapUrlLabel.getPreferredSize();
         int width = 0, height = 0, maxLength = 0;
         width = ldapUrlLabelPD.width;
         height = ldapUrlLabelPD.height;

         // Label column width is the widest of the three top labels, so their fields line up at
         // offset.
         maxLength = Math.max(
            Math.max(width, passwordLabel.getPreferredSize().width), Math.max(width, principalLabel.getPreferredSize().width));

         int offset = x + maxLength + 10;
         int fieldHeight = principalField.getPreferredSize().height;

         // Place components on panel
         ldapUrlLabel.setBounds(x, y, maxLength, height);
         ldapUrlField.setBounds(offset, y, 275, fieldHeight);
         y += 25;

         principalLabel.setBounds(x, y, maxLength, height);
         principalField.setBounds(offset, y, 275, fieldHeight);
         y += 25;

         passwordLabel.setBounds(x, y, maxLength, fieldHeight);
         passwordField.setBounds(offset, y, 100, fieldHeight);
         y += 25;

         // Calculate maxLength
         for (int i = 0; i < propertyLabels.length; i++)
            maxLength = Math.max(maxLength, propertyLabels[i].getPreferredSize().width);

         offset = x + maxLength + 10;

         // Place components on panel
         for (int i = 0; i < propertyLabels.length; i++) {
            propertyLabels[i].setBounds(x, y, maxLength, height);
            propertyFields[i].setBounds(offset, y, 275, fieldHeight);
            y += 25;
         }
         repaint();
      }
   }

   /**
    * Adds to LDAP storing by copying the domain-component part of the principal into the
    * user-config and group-config base-context attributes of the editor's XML.
    */
   private class ActiveDirectoryConfigPanel extends LDAPConfigPanel {
      public ActiveDirectoryConfigPanel(String name) {
         super(name);
      }

      public void storeConfigFields() {
         // call super
         super.storeConfigFields();

         // now set the base context for AD:
         // the user-config and group-config base contexts are set to the
         // DC part of the principal.
         String principalValue = principalField.getText();
         // Uppercase "DC=" is tried first, then lowercase; for
         // "CN=Admin,CN=Users,DC=corp,DC=local" the base context becomes "DC=corp,DC=local".
         // Without either form nothing is changed.
         int sIndex = principalValue.indexOf("DC=");
         sIndex = sIndex < 0 ? principalValue.indexOf("dc=") : sIndex;
         if (sIndex < 0)
            return;

         String baseContextValue = principalValue.substring(sIndex, principalValue.length());

         setBaseContextValue("user-config", baseContextValue);
         setBaseContextValue("group-config", baseContextValue);
      }

      /**
       * Finds the element start outside comments, then the first base-context after it, then
       * replaces the text between the next =" and the following quote. Example: <user-config
       * base-context="old"> becomes base-context="DC=corp,DC=local">.
       */
      private void setBaseContextValue(String propertyName, String value) {
         // get config as string
         String s = getEditor().getConfig();

         // Using the parsing routine make sure that we get to the correct propName
         int index = indexOf(s, "<" + propertyName);

         if (index < 0)
            return;

         int propIndex = s.indexOf("base-context", index);
         if (propIndex < 0)
            return;

         int sIndex = s.indexOf("=\"", propIndex);
         sIndex += 2;
         int eIndex = s.indexOf("\"", sIndex);

         s = s.substring(0, sIndex) + value + s.substring(eIndex, s.length());

         getEditor().setConfig(s);
      }
   }

   /**
    * The demo provider has no fields, so it keeps the inherited no-op load and store.
    */
   private class DemoConfigPanel extends ProviderConfigPanel {
      public DemoConfigPanel(String name) {
         super(name);
         setVisible(false);
      }

      public void doLayout() {
         // Nothing to do here.
         repaint();
      }
   }

   /**
    * Edits the JDBC provider's config file path, stored as nxj.security.provider.config.file. Its
    * editor opens the file named in the field, and the field's action events open a file chooser.
    */
   private class JdbcConfigPanel extends ProviderConfigPanel implements ActionListener {
      private JButton advancedConfigBtn;
      private UActionTextField configFileField;
      private JLabel configFileLabel;

      public JdbcConfigPanel(String name) {
         super(name);
         setLayout(null);
         setVisible(false);

         // initialize the advanced configuration button
         advancedConfigBtn = new JButton();
         advancedConfigBtn.setText(IDEMsg.getMessage("SECURITY_PROVIDER_ADVANCED"));
         // Passes this panel so the listener knows which editor to open for the advanced command.
         advancedConfigBtn.addActionListener(new SecurityProviderActionListener(this));
         advancedConfigBtn.setActionCommand(ADVANCED_CONFIG_CMD);

         // initialize the config file field and its label
         configFileField = new UActionTextField();
         configFileLabel = new JLabel();
         configFileLabel.setText(IDEMsg.getMessage("SECURITY_PROVIDER_CONFIG_FILE"));
         configFileLabel.setLabelFor(configFileField);
         configFileField.addActionListener(this);
         // Typing in the path marks the outer dialog modified through its document listener.
         configFileField.getTextField().getDocument().addDocumentListener(SecurityProviderPanel.this);

         add(configFileLabel);
         add(configFileField);
         add(advancedConfigBtn);
      }

      /**
       * Label and field sit on one row at y = 10, and the button 40 pixels lower at y = 50.
       */
      public void doLayout() {
         int x = 0;
         int y = 10;

         Dimension jdbcConfigPD = configFileLabel.getPreferredSize();
         int width = jdbcConfigPD.width;
         int height = jdbcConfigPD.height;
         int offset = x + width + 10;
         configFileLabel.setBounds(x, y, width, height);

         Dimension serverTextPD = configFileField.getPreferredSize();
         configFileField.setBounds(offset, y, 300, serverTextPD.height);
         y += 40;

         Dimension advPD = advancedConfigBtn.getPreferredSize();
         advancedConfigBtn.setBounds(x, y, advPD.width, advPD.height);
         repaint();
      }

      public Dimension getPreferredSize() {
         int width = configFileLabel.getPreferredSize().width + 350;
         int height = configFileField.getPreferredSize().height + advancedConfigBtn.getPreferredSize().height + 50;
         return new Dimension(width, height);
      }

      public void loadConfigFields() {
         Properties p = securityConfigProperties;
         if (p != null) {
            String cfgProp = p.getProperty("nxj.security.provider.config.file");
            configFileField.setText(cfgProp);
         }
      }

      public void storeConfigFields() {
         String configFile = configFileField.getText();
         Properties p = securityConfigProperties;
         if (p != null)
            p.put("nxj.security.provider.config.file", configFile);
      }

      /**
       * Writes the editor text only when a path is set, the editor exists and its text was saved
       * since the last write; the flag is then cleared so later applies do not rewrite the file.
       */
      protected void saveConfigFile() {
         if (configFileField.getText().length() > 0 && configEditor != null) {
            if (configEditor.configModified) {
               try {
                  File f = new File(getConfigFileName());
                  FileHandler.writeStringToFile(f, configEditor.config);
                  configEditor.configModified = false;
               } catch (Exception ex) {
                  IDE.theFrame.displayError(ex.getMessage());
               }
            }
         }
      }

      /**
       * Overrides the default map lookup, so the editor and the writer use whatever path the user
       * entered.
       */
      protected String getConfigFileName() {
         return configFileField.getText();
      }

      /**
       * Path checks run only when the editor content was saved or the path differs from the stored
       * property; the XML in the editor is checked with JdbcProviderFactory in every case, which
       * builds and loads the editor if it does not exist yet.
       */
      public boolean validatePanel() {
         String configProperty =
            SecurityProviderPanel.this.securityConfigProperties.getProperty("nxj.security.provider.config.file");

         if (getEditor().configModified || !getConfigFileName().equals(configProperty)) {
            // validate config file field
            if ("".equals(getConfigFileName())) {
               IDE.theFrame.displayError(IDEMsg.getMessage("SECURITY_PROVIDER_SELECT_CONFIG_FILE"));
               return false;
            }

            File configFile = new File(getConfigFileName());
            // A relative path is rejected, as is an empty one above.
            if (!configFile.isAbsolute()) {
               IDE.theFrame.displayError(IDEMsg.getMessage("SECURITY_CONFIG_FILE_ABSOLUTE"));
               return false;
            }
         }

         try {
            // Check if config file is valid
            JdbcProviderFactory factory = new JdbcProviderFactory();
            factory.validateConfigFile(getEditor().getEditorPane().getText());
         } catch (Exception e) {
            IDE.theFrame.displayException(e);
            return false;
         }

         return true;
      }

      /**
       * Opens a single-file chooser preset to the current path; on approval stores the absolute
       * path and reloads the editor text from that file.
       */
      public void actionPerformed(ActionEvent e) {
         // use a file chooser to pick the config file
         JFileChooser chooser = new JFileChooser();
         chooser.setApproveButtonMnemonic('S');
         chooser.setApproveButtonText("Select");
         chooser.setApproveButtonToolTipText("Select");
         chooser.setDialogTitle(IDEMsg.getMessage("SECURITY_PROVIDER_SELECT_CONFIG_FILE"));
         chooser.setDialogType(JFileChooser.OPEN_DIALOG);
         chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
         chooser.setMultiSelectionEnabled(false);

         // preselect the current file
         String s = configFileField.getText();
         if (s.length() > 0)
            chooser.setSelectedFile(new File(s));

         // display file chooser
         int returnVal = chooser.showOpenDialog(IDE.theFrame);
         if (returnVal == JFileChooser.APPROVE_OPTION) {
            // set the new path
            String newFileName = chooser.getSelectedFile().getAbsolutePath();
            configFileField.setText(newFileName);
            getEditor().loadFile();
         }
      }
   }

   /**
    * One instance serves the three buttons and the caret; loadFile adds another for document
    * changes, which only enables Apply.
    */
   private class ConfigEditorListener implements CaretListener, ActionListener, DocumentListener {
      private ConfigEditor editor;

      public ConfigEditorListener(ConfigEditor c) {
         editor = c;
      }

      public void actionPerformed(ActionEvent event) {
         String actionCommand = event.getActionCommand();

         // OK closes only after a successful save; a failed validation keeps the dialog open with
         // the text unchanged.
         if (ConfigEditor.OK_CMD.equals(actionCommand)) {
            if (editor.save())
               editor.close();
         } else if (ConfigEditor.APPLY_CMD.equals(actionCommand)) {
            if (editor.save())
               editor.applyButton.setEnabled(false);
         } else if (ConfigEditor.CANCEL_CMD.equals(actionCommand)) {
            editor.rollback();
            editor.close();
         }
      }

      public void caretUpdate(CaretEvent e) {
         JTextArea editorPane = editor.getEditorPane();
         try {
            int carePos = editorPane.getCaretPosition();
            int lineNum = editorPane.getLineOfOffset(carePos);
            int start = editorPane.getLineStartOffset(lineNum);
            // Column is the number of characters from the start of the line up to the caret.
            int column = editorPane.getText(start, carePos - start).length();
            editor.updateCaretPosition(++lineNum, ++column);
         } // end try
         catch (Exception ex) {}
      }

      public void insertUpdate(DocumentEvent event) {
         editor.applyButton.setEnabled(true);
      }

      public void removeUpdate(DocumentEvent event) {
         editor.applyButton.setEnabled(true);
      }

      public void changedUpdate(DocumentEvent event) {
         // not required
      }
   }

   /**
    * Handles both the combo, built with a null panel, and the JDBC advanced button, built with its
    * panel; providerPanel is used only for the advanced command.
    */
   private class SecurityProviderActionListener implements ActionListener {
      private ProviderConfigPanel providerPanel;

      public SecurityProviderActionListener(ProviderConfigPanel providerPanel) {
         this.providerPanel = providerPanel;
      }

      public void actionPerformed(ActionEvent e) {
         String actionCommand = e.getActionCommand();

         if (SecurityProviderPanel.PROVIDER_COMBO_CMD.equals(actionCommand)) {
            // The selected item is the display name, which is the key into panelMap.
            String securityProvider = (String)((JComboBox)e.getSource()).getSelectedItem();
            ProviderConfigPanel configPanel = (ProviderConfigPanel)panelMap.get(securityProvider);
            setConfigPanel(configPanel);
         } else if (SecurityProviderPanel.ADVANCED_CONFIG_CMD.equals(actionCommand))
            providerPanel.displayEditor();
      }
   }

   /**
    * With no provider panel shown (the settings could not be loaded) there is nothing to check.
    */
   public boolean isPanelValid(boolean finish) {
      return currentConfigPanel == null || currentConfigPanel.validatePanel();
   }

   /**
    * Errors while reading the table are shown and leave securityConfigProperties unchanged, so
    * apply and isPanelValid then find no current panel.
    */
   public void populate() {
      Properties nxjSecurityDatabaseProperties = null;

      try {
         nxjSecurityDatabaseProperties = getSecurityProperties();
      } catch (Exception ex) {
         IDE.theFrame.displayError(IDEMsg.getMessage("ErrorLoadingSecurityDatabase") + "\n" + ex.getMessage());
         return;
      }

      String itemName = nxjSecurityDatabaseProperties.getProperty("nxj.security.provider.factory");

      // Several providers share the LDAP factory class, so only providers offered in the combo
      // are matched. If no factory matches, no provider is selected.
      // The database values are only defaults of this new Properties object. Its own entries
      // hold just the values the panels store later, which is what apply iterates over.
      securityConfigProperties = new Properties(nxjSecurityDatabaseProperties);
      for (Iterator i = providerToFactoryMap.entrySet().iterator(); i.hasNext();) {
         Map.Entry me = (Map.Entry)i.next();
         if (((String)me.getValue()).equals(itemName) && Arrays.asList(securityProviders).contains(me.getKey())) {
            String provider = (String)me.getKey();
            // Selecting the item fires the combo's action listener, which calls setConfigPanel and
            // so loads the panel from the new properties.
            securityProvidersCombo.setSelectedItem(provider);
            break;
         }
      }
   }

   /**
    * Applying writes back only the properties that differ from what is currently in the database.
    * With no provider panel shown (the settings could not be loaded) there is nothing to write.
    */
   public void apply() {
      // saveConfigFile runs before storeConfigFields so the editor's XML reaches disk before the
      // path and other fields are copied into the properties.
      if (currentConfigPanel == null)
         return;
      currentConfigPanel.saveConfigFile();
      currentConfigPanel.storeConfigFields();

      String provider = (String)securityProvidersCombo.getSelectedItem();
      String factory = (String)providerToFactoryMap.get(provider);
      // This is null if populate failed.
      Properties p = securityConfigProperties;
      // The selected provider's factory is always written as an entry, so it is compared with the
      // database like any field.
      p.setProperty("nxj.security.provider.factory", factory);

      Properties nxjSecurityDatabaseProperties = null;

      // The table is reread, so the comparison uses the current database contents rather than
      // those seen by populate.
      try {
         nxjSecurityDatabaseProperties = getSecurityProperties();
      } catch (Exception ex) {
         IDE.theFrame.displayError(IDEMsg.getMessage("ErrorLoadingSecurityDatabase") + "\n" + ex.getMessage());
         return;
      }

      Properties changedProperties = new Properties();

      // entrySet covers only entries stored since populate, not the database defaults. Example: a
      // stored URL equal to the database value is skipped, while a value whose row is absent
      // counts as changed.
      for (Iterator i = p.entrySet().iterator(); i.hasNext();) {
         Map.Entry me = (Map.Entry)i.next();
         String propName = (String)me.getKey();
         String originalValue = nxjSecurityDatabaseProperties.getProperty(propName);
         String newValue = (String)me.getValue();
         if (!newValue.equals(originalValue))
            changedProperties.setProperty(propName, newValue);
      }

      if (changedProperties.size() > 0) {
         try {
            updateNxjSecurityConfig(changedProperties);
         } catch (Exception ex) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorLoadingSecurityDatabase") + "\n" + ex.getMessage());
            return;
         }
      }
   }

   /**
    * Ignores changes reported while the populating flag is set.
    */
   protected void setModified(boolean b) {
      if (!populating)
         super.setModified(b);
   }

   /**
    * Builds a plain Properties of every table row; any failure, including the NullPointerException
    * that put throws on a NULL column value, is rethrown wrapped, and the resources are closed in
    * every case.
    */
   private Properties getSecurityProperties() throws Exception {
      Properties properties = new Properties();
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try {
         conn = getRepositoryConnection();

         pstmt = conn.prepareStatement(SELECT_SECURITY_CONFIG_SQL);
         rs = pstmt.executeQuery();

         while (rs.next())
            properties.put(rs.getString(1), rs.getString(2));
      } catch (Exception e) {
         throw new Exception(e);
      } finally {
         jdbcFinally(rs, pstmt, conn);
      }

      return properties;
   }

   /**
    * Each close has its own try so a failure on one still lets the later ones close; any argument
    * may be null.
    */
   private void jdbcFinally(ResultSet rs, PreparedStatement pstmt, Connection conn) {
      try {
         if (rs != null)
            rs.close();
      } catch (Exception ignored) {}

      try {
         if (pstmt != null)
            pstmt.close();
      } catch (Exception ignored) {}

      try {
         if (conn != null)
            conn.close();
      } catch (Exception ignored) {}
   }

   /**
    * Replaces each changed property by deleting its row and inserting the new value. With
    * auto-commit on, each statement commits separately. The property being written is prefixed to
    * any error message.
    */
   private void updateNxjSecurityConfig(Properties p) {
      Connection conn = null;
      PreparedStatement deleteStmt = null;
      PreparedStatement insertStmt = null;
      String property = null;

      try {
         conn = getRepositoryConnection();
         deleteStmt = conn.prepareStatement(DELETE_SECURITY_CONFIG_SQL);
         insertStmt = conn.prepareStatement(INSERT_SECURITY_CONFIG_SQL);

         for (Iterator i = p.entrySet().iterator(); i.hasNext();) {
            Map.Entry me = (Map.Entry)i.next();
            property = (String)me.getKey();
            String value = (String)me.getValue();

            deleteStmt.setString(1, property);

            insertStmt.setString(1, property);
            insertStmt.setString(2, value);

            deleteStmt.executeUpdate();
            insertStmt.executeUpdate();
         }

         // Nulling after close keeps the finally block from closing the statement a second time.
         deleteStmt.close();
         deleteStmt = null;

         insertStmt.close();
         insertStmt = null;
      } catch (Exception e) {
         throw new RuntimeException(property + "\n" + e.getMessage(), e);
      } finally {
         jdbcFinally(null, deleteStmt, null);
         jdbcFinally(null, insertStmt, conn);
      }
   }

   /**
    * Uses the application server connection from the preferences when one is set, otherwise the
    * default data source connection; throws IllegalStateException if neither exists. Auto-commit
    * is turned on either way.
    */
   static Connection getRepositoryConnection() throws SQLException {
      Connection conn;
      if (IDEPreferences.appServerConnection == null) {
         DatabaseConnection dsConn = DatabaseConnection.getDefaultDSConnection();
         if (dsConn != null) {
            conn = dsConn.getJdbcConnection();
            conn.setAutoCommit(true);
         } else
            throw new IllegalStateException("No NXJDS connection");
      } else {
         conn = IDEPreferences.appServerConnection.getJdbcConnection();
         conn.setAutoCommit(true);
      }
      return conn;
   }
}
