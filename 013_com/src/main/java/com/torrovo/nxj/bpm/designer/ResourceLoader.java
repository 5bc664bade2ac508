/*
 * Loads the Process Designer's static resources and keeps them in static fields that the rest of
 * the designer reads through getters. loadResources runs each loader in a fixed order. Most
 * loaders take a file path from a configuration property and read it as UTF-8 XML through
 * readXMLFile, which resolves the path under the Unify home and prefers locale-specific variants;
 * each then fills a list or map. Policies come from a directory of XML files plus an optional
 * custom directory, and operand types also configure the value editor factory. The notify
 * participant policy is found while policies load and is later filled from notification message
 * files. On a missing property or unreadable file a loader logs an error and returns, leaving its
 * collection as it was.
 */
package com.torrovo.nxj.bpm.designer;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.bpm.designer.graphics.DesignerFrame;
import com.torrovo.nxj.bpm.designer.operand.ValueEditorFactory;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerOperand;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.designer.util.OrderedMap;
import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.processMediation.OperandLengthException;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 *
 * This class loads static resources for the Process Designer.
 * These resources are stored in a number of external resource files.
 * Each resource should be marked static and accompanied with a getter
 * method.
 *
 */

public class ResourceLoader {


  /**
   * Maps a policy type name to its DesignerPolicy. Filled by loadPredefinedPolicies, and also by
   * getDesignerPolicyFromElement for any policy without a parameters element. A later file with
   * the same type replaces the earlier entry.
   */
  protected static Map       predefinedPolicies       = new HashMap();
  /**
   * Choice lists for the timer dialog, filled from the timerDialog file. Each holds the trimmed,
   * non-empty text of its entries in file order.
   */
  protected static List      calendars                = new ArrayList();
  protected static List      repeatExpressions        = new ArrayList();
  protected static List      scheduleExpressions      = new ArrayList();
  protected static List      endExpressions           = new ArrayList();


  /**
   * Maps an operand label to a DesignerOperand built from the defaultOperands file.
   * getDefaultOperands exposes only the values.
   */
  protected static Map       defaultOperands          = new HashMap();

  /**
   * Maps a status label to a Status built from the statuses file.
   */
  protected static Map       predefinedStatuses       = new HashMap();


  /**
   * Maps a parameter group title to an OperandParameterGroupBean shared by all operand types.
   * Stays null until loadOperandDataTypes reaches its global section.
   */
  protected static Map       globalOperandParameters;

  /**
   * Maps an ACL type name to an Integer code; filled by initializeACLTypesMap.
   */
  protected static Map       map_aclTypes             = new OrderedMap();
  /**
   * Role name lists for processes, swim lanes and operands. Loaders only append to them and
   * nothing here clears them, so each load adds its entries again.
   */
  protected static List      aclRoles                 = new ArrayList();
  protected static List      slAclRoles               = new ArrayList();
  protected static List      oAclRoles                = new ArrayList();

  /**
   * Filter names read from the file named by the filterNamesFile property.
   */
  protected static List      slFilterNames            = new ArrayList();

  protected static Properties messageResources         = new Properties();

  // from file: DesignerVersion.properties
  protected static Properties versionProperties        = new Properties();

  /**
   * Maps an operand data type name to a prototype DesignerOperand. Being a TreeMap, it iterates in
   * sorted type-name order.
   */
  protected static Map      predefinedDesignerOperands = new TreeMap();

  /**
   * Built by loadOperandDataTypes from the editor_type entries. getOpValEditFactory creates an
   * empty one if nothing has loaded it.
   */
  protected static ValueEditorFactory opEditorFactory = null;

  /**
   * Base directory used when reading the Unify home is denied with an AccessControlException.
   * loadResources(String) sets it.
   */
  private static String designer_home = "."; // represents cwd

  protected static String       decisionPolicyFile = null;

  /**
   * Swim lane tool policy; only loadSwimlanePolicy sets it.
   */
  private static DesignerPolicy swimlanePolicy = null;
  /**
   * Decision node policy; only loadDecisionPolicy sets it.
   */
  protected static DesignerPolicy decisionNodePolicy = null;

  // Configuration properties
  private static final String KEY_DECISION_NODE_POLICY_FILE = "decisionNodePolicy";
  /**
   * Configuration keys whose values are paths to policy XML files.
   */
  private static final String KEY_SWIMLANE_POLICY_FILE = "swimlaneToolPolicyFile";

  /**
   * Maps an operand type name to its designtime editor type string, or to the text "null" when the
   * type's value element has no editor child.
   */
  protected static Map predefinedDesignerOperandsEditorType = new TreeMap();

  // Notify participant policy
  private static DesignerPolicy notifyParticipantPolicy = null;
  private static final String KEY_NOTIFY_POLICY_FILE = "policy.notifyParticipant";
  /**
   * getNotifyParticipantPolicy reads these notification messages on first use and caches them for
   * later calls.
   */
  private static NotifyMessage defaultStartNotification;
  private static NotifyMessage defaultEndNotification;

  /**
   * Caches for the home and work directories and the JNDI context. A lookup that fails leaves its
   * field null, so the next call tries again.
   */
  private static String unifyHome = null;
  private static String unifyWork = null;
  private static InitialContext initialContext = null;


  // string extensions to get locale specific files
  private static String localeExt1 = null;            // language
  /**
   * Together with localeExt1, this suffix is inserted before a file extension by readXMLFile to
   * pick locale-specific files. Each stays null when its part of the default locale is empty.
   */
  private static String localeExt2 = null;            // language + country

  // Locale information
  private static String defLanguage = ""; // default language
  private static String defCountry = "";  // default country
  static {
    // The default locale is captured once when the class loads. Changing the default locale later
    // does not affect file lookup or getChildText.
    Locale locale = Locale.getDefault();
    defLanguage = locale.getLanguage();
    defCountry  = locale.getCountry();
    // Worked example: a default locale of en_US gives localeExt1 "_en" and localeExt2 "_en_US".
    if (defLanguage.length() != 0) {
      localeExt1 = "_" + defLanguage;
    }
    if (defCountry.length() != 0) {
      localeExt2 = localeExt1 + "_" + defCountry;
    }
  }

  /**
   * This method is the first method called in the designer loading the
   * resources it needs.
   **/
  public static void loadResources(String designerHome)
  {
      // The home is set before loading so that readXMLFile and loadPredefinedPolicies can fall
      // back to it when system properties cannot be read.
      designer_home = designerHome;
      loadResources();
  }


  /**
   * This method is the first method called in the designer loading the
   * resources it needs.
   **/
  public static void loadResources()
  {
    // loadPredefinedPolicies has to run before loadPolicyFromFile. A notify policy found while
    // scanning the policies directory makes the last call return without reading anything. Calling
    // this method twice appends duplicate entries to the role, filter and timer lists.
    loadTimerDialogResources();
    loadPredefinedPolicies();
    loadOperandDataTypes();
    loadDefaultOperands();
    loadPredefinedStatuses();
    // The same loader fills both lists, each from the file named by its own property.
    loadACLRoles("aclFile", aclRoles);           // For processes
    loadACLRoles("operandAclFile", oAclRoles);   // For operands
    initializeACLTypesMap();
    loadSwimLaneACLRoles();
    loadFilterNames();
    loadMessageResources();
    loadVersionProperties();
    loadDecisionPolicy(KEY_DECISION_NODE_POLICY_FILE);
    loadSwimlanePolicy(KEY_SWIMLANE_POLICY_FILE);
    // Passes the notify policy as it stands after the policy scan; if that scan already set it, no
    // file is read.
    loadPolicyFromFile(KEY_NOTIFY_POLICY_FILE, notifyParticipantPolicy);
  }


  private static InitialContext getInitialContext() throws NamingException
  {
      // The context is created on first use and reused by both directory lookups.
      if (initialContext == null) {
          initialContext = new InitialContext();
      }
      return initialContext;
  }


  private static String getUnifyHome()
  {
    // Tries the unify.home system property first and then the JNDI environment entry. Under a
    // security manager, getProperty can throw AccessControlException; that exception is not caught
    // here but reaches callers, which fall back to designer_home.
    if (unifyHome == null) {
      unifyHome = System.getProperty("unify.home");

      if (unifyHome == null) {
          try {
              InitialContext context = getInitialContext();
              unifyHome = (String) context.lookup("java:comp/env/UNIFY_HOME");
          }
          catch (NamingException namingEx) {
              // The error is printed and null is returned. Because nothing is cached, every later
              // call repeats both lookups.
              System.err.println("Unable to get the Environment entry for UNIFY_HOME.");
          }
      }

    }

    return unifyHome;

  }

  private static String getUnifyWork()
  {
      // Uses the same lookup order and caching as getUnifyHome, with the unify.work property and
      // the UNIFY_WORK environment entry.
      if (unifyWork == null) {
          unifyWork = System.getProperty("unify.work");
          if(unifyWork == null){
              try {
                  InitialContext context = getInitialContext();
                  unifyWork = (String)context.lookup("java:comp/env/UNIFY_WORK");
              } catch (NamingException namingEx) {
                  System.err.println("Unable to get the Environment entry for UNIFY_WORK.");
              }
          }
      }
      return unifyWork;
  }

  /**
   * This method gets document root element from the XML file specifed
   * by the property name configEntry.
   *
   * @param configEntry A configuration property naming the XML file.
   * @return A JDOM Element object which represents the document root
   * element of the XML file.
   */
  private static Element getPolicyElementFromFile(String configEntry)
  {
   // Returns null, after logging, both when the property is absent and when the file cannot be
   // read. Callers treat null as "no policy".
   String filePath = Utils.getConfig(configEntry);
   if (filePath==null) {
    Designer.logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{configEntry}));
    return null;
   }

   StringBuffer buf = new StringBuffer();
   try {
    // readXMLFile resolves the configured path under the designer home and prefers a
    // locale-specific variant of the file.
    buf = readXMLFile(filePath, buf);
   } catch (IOException e) {
    Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"OperandDialog",filePath}), e);
    return null;
   }

   // The whole file text is parsed, and its root element is returned.
   XMLObject xmlObject = new XMLObject(buf.toString());
   return xmlObject.toElement();
  }

  /**
  * This method loads the Decision Node policy if present
  * @param configEntry Property value that points of the file path
  */
 protected static void loadDecisionPolicy(String configEntry)
 {
  // The filename is used only to build the File handed to getDesignerPolicyFromElement.
  // getPolicyElementFromFile reads the element by looking up the same property again.
  String filename = Utils.getConfig(configEntry);
  if (filename == null) {
   Designer.logger.error("Property '"+configEntry+"' was not provided");
  }
  Element policyEle = getPolicyElementFromFile(configEntry);
  if (policyEle == null) {
   return;
  }
  // The converted policy is stored only when configEntry is the decision node key.
  if (configEntry.compareTo(KEY_DECISION_NODE_POLICY_FILE) == 0) {
   decisionNodePolicy = getDesignerPolicyFromElement(policyEle, new File(filename));
  }
 }

 /**
  * This method sets policies of the process that are loaded
  * from external files if they exist
  */
 protected static void loadPolicyFromFile(String configEntry, DesignerPolicy defaultPolicy)
 {
  // Returns at once when a policy is already present, so a notify policy found in the policies
  // directory takes precedence over this file.
  if (defaultPolicy!=null)
   return;

  String filename = Utils.getConfig(configEntry);
  if (filename == null) {
   Designer.logger.error("Property '"+configEntry+"' was not provided");
  }
  Element policyEle = getPolicyElementFromFile(configEntry);
  if (policyEle == null) {
   return;
  }
  defaultPolicy = getDesignerPolicyFromElement(policyEle, new File(filename));
  // The converted policy reaches a field only for the notify key, where it becomes
  // notifyParticipantPolicy.
  if (configEntry.compareTo(KEY_NOTIFY_POLICY_FILE) == 0) {
   notifyParticipantPolicy = defaultPolicy;
  }
 }

  /**
  * This method loads the Swimlane policy if present
  *
  * @param configEntry Property value that points of the file path
  * for a Swimlane AcitivityCreation Policy File
  */
 protected static void loadSwimlanePolicy(String configEntry)
 {
  String filename = Utils.config.getProperty(configEntry, "actions/SwimlaneToolPolicy.xml");
  if (filename == null) {
   Designer.logger.error("Property '"+configEntry+"' was not provided");
  }
  Element policyEle = getPolicyElementFromFile(configEntry);
  if (policyEle == null) {
   return;
  }
  // The policy is stored only when configEntry is the swim lane key.
  if (configEntry.compareTo(KEY_SWIMLANE_POLICY_FILE) == 0) {
   swimlanePolicy = getDesignerPolicyFromElement(policyEle, new File(filename));
  }
 }

  /**
   * These getters return the fields themselves, so a caller that modifies a returned collection
   * changes the shared state every other caller sees.
   */
  public static Map getPredefinedPolicies()
  {
    return predefinedPolicies;
  }

  public static List getCalendars()
  {
    return calendars;
  }

  public static List getRepeatExpressions()
  {
    return repeatExpressions;
  }

  public static List getScheduleExpressions()
  {
    return scheduleExpressions;
  }

  public static List getEndExpressions()
  {
    return endExpressions;
  }

  public static Collection getDefaultOperands()
  {
    // Returns the map's live values view, which reflects later loads and reloads.
    return defaultOperands.values();
  }

  public static Map getPredefinedDesignerOperands() {
   return predefinedDesignerOperands;
  }

  public static Map getPredefinedDesignerOperandsEditorType() {
    return predefinedDesignerOperandsEditorType;
   }

  public static Collection getPredefinedStatuses()
  {
    return predefinedStatuses.values();
  }

  public static List getACLRoles()
  {
      return aclRoles;
  }

  public static List getOperandACLRoles() {
   return oAclRoles;
  }

  public static Map getACLTypesMap()
  {
    return map_aclTypes;
  }

  public static List getSwimLaneACLRoles()
  {
    return slAclRoles;
  }

  public static List getFilterNames()
  {
    return slFilterNames;
  }

  /**
   * Looks up the Designer message for the given key, falling back to the
   * key itself when no message is found.
   */
  public static String getMessage(String key)
  {
    // Adds "_txt" unless the key already ends in _txt, _title, _tip or _fmt. For example,
    // "saveButton" is looked up as "saveButton_txt", while "error_fmt" is looked up unchanged.
    String propKey = key;
     
    // replace all periods with underscores to get the proper key
    propKey = propKey.replace('.', '_');
    
    // if the key does not already end with one of our suffixes,
    // "_txt" is added to it.
   	if (!key.endsWith("_txt") && !key.endsWith("_title") && !key.endsWith("_tip") && !key.endsWith("_fmt")) {
           propKey = key + "_txt";
  	} 
    // Treats a null result, or one that itself ends in one of those suffixes, as not found. It
    // then logs an error and returns the key itself.
    String value = DesignerMsg.getMessage(propKey);
    if(value != null && !value.endsWith("_txt") && !value.endsWith("_title") && !value.endsWith("_tip") && !value.endsWith("_fmt")) {
   	   return value;
    }
   
    Designer.logger.error(DesignerMsg.getMessage("CouldNotGetMessageForKey", new Object[]{key,key}));
    return key;
  }
  
  /**
   * Looks up the key the same way as getMessage(String), but returns defaultValue when nothing is
   * found.
   */
  public static String getMessage(String key, String defaultValue)
  {
  	String propKey = key;
    
  	propKey = propKey.replace('.', '_');
    if (!key.endsWith("_txt") && !key.endsWith("_title") && !key.endsWith("_tip") && !key.endsWith("_fmt")) {
           propKey = key + "_txt";
  	}
  	String value = DesignerMsg.getMessage(propKey);
  	if(value != null && !value.endsWith("_txt") && !value.endsWith("_title") && !value.endsWith("_tip") && !value.endsWith("_fmt")) {
  	   return value;
  	}
   
  	Designer.logger.error(DesignerMsg.getMessage("CouldNotGetMessageForKey", new Object[]{key,defaultValue}));
  	return defaultValue;
  }

  /**
   * Resolves exactly as getMessage(key, defaultValue) does.
   */
  public static String getMessage(String localizerKey, String key, String defaultValue)
  {
    String propKey = key;
    
    propKey = propKey.replace('.', '_');
    if (!key.endsWith("_txt") && !key.endsWith("_title") && !key.endsWith("_tip") && !key.endsWith("_fmt")) {
      propKey = key + "_txt";
    }
    String value = DesignerMsg.getMessage(propKey);
    if(value != null && !value.endsWith("_txt") && !value.endsWith("_title") && !value.endsWith("_tip") && !value.endsWith("_fmt")) {
      return value;
    }
    
    Designer.logger.error(DesignerMsg.getMessage("CouldNotGetMessageForKey", new Object[]{key,defaultValue}));
    return defaultValue;

  }

  public static MnemonicMessage getUILabel(String key, String defaultValue) {
   // Falls back to defaultValue, wrapped as a MnemonicMessage, when the lookup gives null or a
   // value equal to the key.
   MnemonicMessage value = DesignerMsg.getMnemonicMessage(key);

   if(value != null && !value.equals(key)) {
    return value;
   } else {
    return new MnemonicMessage(defaultValue);
   }
  }
 
  public static String getUILabelText(String key, String defaultValue) {
   // Only the text is returned; the mnemonic is dropped.
   MnemonicMessage message = getUILabel(key, defaultValue);
   return message.getText();
  }
 
  public static JMenuItem getMenuItemForLabel(String key, String defaultValue, String iconName, String command) {
   MnemonicMessage message = DesignerMsg.getMnemonicMessage(key);
   JMenuItem menuItem;
 
   if (iconName != null && iconName.length() != 0) {
    // The icon is looked up by name through the GEF resource loader, and only when iconName is
    // non-empty.
    Icon icon = org.tigris.gef.util.ResourceLoader.lookupIconResource(iconName);
    menuItem = new JMenuItem(message.getText(), icon);
   } else {
    menuItem = new JMenuItem(message.getText());
   }

   // Sets the mnemonic only when the message defines one; otherwise the item has none.
   if (message.getMnemonic() != KeyEvent.VK_UNDEFINED) {
    menuItem.setMnemonic(message.getMnemonic());
   }
 
   // A null or empty command leaves JMenuItem's default action command, which is the item's text.
   if (command != null && command.length() > 0) {
    menuItem.setActionCommand(command);
   }
 
   return menuItem;
  }

  public static JMenu getMenuForLabel(String key, String defaultValue) {
   JMenu menu;
   // Works like getMenuItemForLabel but builds a menu, with no icon or command.
   MnemonicMessage message = DesignerMsg.getMnemonicMessage(key);
   menu = new JMenu(message.getText());

   if (message.getMnemonic() != KeyEvent.VK_UNDEFINED) {
    menu.setMnemonic(message.getMnemonic());
   }
 
   return menu;
  }

  /**
   * Messages are looked up through DesignerMsg, so there is nothing to load here.
   */
  private static void loadMessageResources()
  {
  }


  /**
   * The build number for the Designer is a property in the
   * Designer Version file: . . .
   *
   * designer.build=nnnnn
   */
  public static String getBuild()
  {
   // Reads the value loaded by loadVersionProperties. When it is absent, returns the localized
   // not-found message, or "UNKNOWN" if that message cannot be found either.
   String value = versionProperties.getProperty("designer.build");
   return (value != null) ? value : getMessage("property.notFound", "UNKNOWN");
  }


  /**
   * The version number for the Designer is a property in the
   * Designer Version file: . . .
   *
   * designer.version=...
   *
   */
  public static String getVersion()
  {
   // Uses the same fallback as getBuild, for the designer.version entry.
   String value = versionProperties.getProperty("designer.version");
   return (value != null) ? value : getMessage("property.notFound", "UNKNOWN");
  }

  /**
   * Both the version number and the build number for the Designer
   * are properties that can be found in file.  This method loads the
   * properties from that file.
   */
  protected static void loadVersionProperties( )
  {
   try
   {
    // The file is looked up relative to this class's package on the class path. A missing resource
    // or a read error leaves versionProperties empty, so getBuild and getVersion fall back.
    InputStream in = ResourceLoader.class.getResourceAsStream("DesignerVersion.properties");
    if (in != null)
      versionProperties.load(in);
   }
   catch (IOException e) { }
  }


  /**
   * This method provides an interface for other classes to force
   * reloading the predefined policies.
   */
  public static void reloadPredefinedPolicies()
  {
    // Clears the map first, so policy files removed since the last load disappear.
    // notifyParticipantPolicy is not reset and keeps pointing at the policy object from the
    // earlier load.
    predefinedPolicies.clear();
    loadPredefinedPolicies();
  }


 /**
  * This method provides an interface for other classes to force
  * reloading the operand types
  */
  public static void reloadOperandTypes()
  {
    // Only the prototypes are cleared. The reload replaces the editor factory and the global
    // parameter map, and it overwrites editor type entries type by type.
    predefinedDesignerOperands.clear();
    loadOperandDataTypes();
  }


 /**
  * Get the documentation XML files with templates/preset information
  * for the predefined policies.
  */
  protected static void loadPredefinedPolicies()
  {

    // The property names a directory relative to the designer home. For example, "policies"
    // becomes <unify.home>/BPM/designer/policies.
    String directoryName = Utils.getConfig("predefinedPoliciesDirectory");
    if ((directoryName == null)) {
      Designer.logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{"predefinedPoliciesDirectory"}));
      return;
    }

    // The work directory is required; without it no policies load at all, not even the standard
    // ones.
    String unifyWork = getUnifyWork();
    if(unifyWork == null || unifyWork.length() == 0){
      Designer.logger.error("Unable to determine location of Unify Work");
      return;
    }
    
    // ---------------------------------------------------------------
    // custom policies are read from <work>/AppIntegration/xml/policies
    // ---------------------------------------------------------------
    String customPoliciesDir = unifyWork
      				  + File.separator
      				  + "AppIntegration"
      				  + File.separator
                      + "xml"
                      + File.separator
                      + "policies";


    try {
      String unifyHome = getUnifyHome();
      String designerHome = unifyHome + File.separatorChar + "BPM" + File.separatorChar + "designer";
      directoryName = designerHome + File.separatorChar + directoryName;
    }
    catch (java.security.AccessControlException e) {
      // When reading unify.home is denied, the policies directory is taken relative to
      // designer_home instead.
      directoryName = designer_home + File.separatorChar + directoryName;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // if the directory does not exists displays an error message and
    // return without loading the policies.
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    File directory = new File(directoryName);
    File[] customFiles = null;
    File[] files = null;

    // Without a readable standard policies directory, nothing loads, and the custom directory is
    // ignored as well.
    if (!directory.exists()) {
      Designer.logger.error(DesignerMsg.getMessage("DirectoryDoesNotExists_fmt", new Object[]{directoryName}));
      return;
    }
    else if (!directory.isDirectory()) {
      Designer.logger.error(DesignerMsg.getMessage("NotADirectory_fmt", new Object[]{directoryName}));
      return;
    }

    // ---------------------------------------------------------------
    // Get the list of policies and include custom ones as well if
    // they exists
    // ---------------------------------------------------------------
    files = directory.listFiles(new XMLFileFilter());  // get all xml files
    // Custom policy files are placed after the standard ones. A custom file with the same
    // policy_type therefore replaces the standard policy in the map.
    File fileCustomPoliciesDir = new File(customPoliciesDir);
    if (fileCustomPoliciesDir.exists() && fileCustomPoliciesDir.isDirectory()) {
      customFiles = fileCustomPoliciesDir.listFiles(new XMLFileFilter());  // get all xml files
      if (customFiles.length > 0) {
      	File[] newlist = new File[files.length + customFiles.length];
      	System.arraycopy(files, 0, newlist, 0, files.length);
      	System.arraycopy(customFiles, 0, newlist, files.length, customFiles.length);
      	files = newlist;
      }
    }

    // listFiles returns null when the directory cannot be listed.
    if(files == null){
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFilesFromDirectory_fmt", new Object[]{directoryName}));
      return;
    }
    

    for(int j=0; j<files.length; j++){
      File file = files[j];
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        // Create a JDom Element from the xml contents, and send it to
        // a new method that takes an element - and returns a Designer
        // version of a policy.
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        StringBuffer buf = new StringBuffer();
        try {

          // The file is read directly as UTF-8 in chunks of 8192 characters, without the locale
          // variants readXMLFile would try.
          BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
          int bufSize = 8192;
          char c[] = new char[bufSize];

          int chars = in.read(c, 0, bufSize);
          while (chars != -1) {
            buf.append(c, 0, chars);
            chars = in.read(c, 0, bufSize);
          }

          in.close();

        }
        catch (IOException e) {
          // An unreadable file is logged and skipped; the remaining files still load.
          Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"Policies", file.getName()}), e);
          continue;
        }

        XMLObject xmlObject = new XMLObject(buf.toString());
        Element policyEle = xmlObject.toElement();
        
        // A null result, meaning no root element or a blank policy_type, is skipped.
        DesignerPolicy policy = getDesignerPolicyFromElement(policyEle, file);

        if(policy!=null){
          predefinedPolicies.put(policy.getPolicyType(), policy);

          // Update default notification policy here
          String filepath = Utils.getConfig(KEY_NOTIFY_POLICY_FILE);
          // Sets the notify participant policy from the first loaded policy whose file has the
          // same canonical path as the configured notify policy path. Canonical paths make
          // different spellings of one file compare equal, such as "dir/../p.xml" and "p.xml". If
          // either path cannot be resolved, the file does not match.
          if (notifyParticipantPolicy == null && filepath != null) {
           File policyFile = new File(filepath);
           String path1 = null;
           String path2 = null;
           try {
            path1 = files[j].getCanonicalPath();
            path2 = policyFile.getCanonicalPath();
           }
           catch (IOException ioex) { }

           if (policyFile!=null && path1!=null && path2!=null && path1.compareTo(path2)==0)
            notifyParticipantPolicy = policy;
          }
        }

    }
  }


  private static String getChildText(Element element, String name) {
    // Returns null when no child has the given name.
    List children = element.getChildren(name);
    if (children.isEmpty()) {
      return null;
    }
    Iterator itr = children.iterator();
    // Among same-named children, returns at once the first whose locale attribute equals the
    // default "language_country" or "language". Otherwise it falls back to the first child without
    // a locale. Example: with default fr_FR, children ("Send" with no locale, "Envoyer" with
    // locale fr) give "Envoyer"; with en_US they give "Send".
    Element def = null; // first element without a locale
    while (itr.hasNext()) {
      Element child = (Element)itr.next();
      String locale = child.getAttributeValue("locale");
      if (locale == null || locale.length() == 0) {
        if (def == null) {
          def = child;
        }
      }
      else if (locale.equals(defLanguage + "_" + defCountry) ||
               locale.equals(defLanguage)) {
        return child.getText();
      }
    }
    return (def == null)? null : def.getText();
  }


  /**
   * Returns null after logging when the element is null or its trimmed policy_type is missing or
   * empty.
   */
  private static DesignerPolicy getDesignerPolicyFromElement(Element policyEle, File file) {

    if (policyEle == null) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"Policies", file.getName()})+ DesignerMsg.getMessage("NoRootElement_txt"));
      return null;
    }

    String policyType = policyEle.getChildTextTrim("policy_type");
    if(policyType==null || policyType.length()<=0){
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"Policies", (file==null?"<null>":file.getName())}) + DesignerMsg.getMessage("NullOrEmptyElement_fmt",new Object[]{"PolicyType"}) );
      return null;
    }

    DesignerPolicy policy = new DesignerPolicy();

    policy.setPolicyType(policyType);
    // Source and language text are used exactly as written, while the description is chosen by
    // locale.
    policy.setSourceCode(policyEle.getChildText("source"));
    policy.setDescription(getChildText(policyEle, "description"));

    policy.setLanguage (policyEle.getChildText("language"));

    // Maps source_type to a code: absent or unrecognized gives 3, "URL" gives 2 and "Classname"
    // gives 1. The comparison is case-sensitive, so "url" is treated as text.
    String sourceType = policyEle.getChildTextTrim("source_type");
    if (sourceType==null) {
      policy.setSourceCodeType( 3 ); // text
    }
    else if (sourceType.equals("URL")) {
      policy.setSourceCodeType( 2 ); // URL
    }
    else if (sourceType.equals("Classname")) {
      policy.setSourceCodeType( 1 ); // class name
    }
    else {
      // assume text
      policy.setSourceCodeType( 3 );
    }

    // in_transaction is stored inverted, and case-insensitively, as the async attribute: "true"
    // gives async "false" and "false" gives async "true". Any other value sets nothing.
    String inTransaction = policyEle.getChildTextTrim("in_transaction");
    if (inTransaction != null)
    {
      if (inTransaction.equalsIgnoreCase("true")) {
        policy.putAttribute("async", "false");
      }
      else if (inTransaction.equalsIgnoreCase("false")) {
        policy.putAttribute("async", "true");
      }
    }


    Map parameters = new OrderedMap();
    List parameterList = new ArrayList();

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // read in policy parameters
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    Element parametersEle = policyEle.getChild("parameters");
    // Without a parameters element, the policy gets an empty parameter map and is registered in
    // predefinedPolicies under its type right here. This applies to every caller, including the
    // decision, swim lane and notify loaders.
    if(parametersEle == null){
      policy.setParameters(parameters);
      predefinedPolicies.put(policy.getPolicyType(),policy);
      return policy;
    }

    PolicyParameterBean bean;
    Element elem_parameter;
    Element elem_dataType;
    Attribute attrib;
    String isOperand;
    boolean operandAttribExists = false;
    for(Iterator i=parametersEle.getChildren("parameter").iterator(); i.hasNext();){

      elem_parameter = (Element) i.next();
      if(elem_parameter == null) continue;

      String name = elem_parameter.getChildTextTrim("name");
      // A parameter with a missing or blank name is skipped. A repeated name replaces the earlier
      // bean in the map.
      if (name!=null && name.length()>0) {

        bean = new PolicyParameterBean();

        bean.setName(name);
        parameterList.add(name);

        // -------------------------------
        // Set Operand onto Datatype, i.e.
        // <parameter operand="true">
        // -------------------------------
        elem_dataType = elem_parameter.getChild("data_type");
        // operand="true" changes the data_type text in the element to "Operand"; for example,
        // data_type "String" becomes "Operand". The attribute is removed whatever its value, and
        // the flag makes the file get rewritten below so the change persists.
        attrib = elem_parameter.getAttribute("operand");
        if (attrib != null) {
          isOperand = attrib.getValue();
          if (isOperand.equalsIgnoreCase("true")) {
            elem_dataType.setText("Operand");
          }
          elem_parameter.removeAttribute(attrib);  // remove operand attribute from parameter
          operandAttribExists = true;              // Set Flag used later
        }

        bean.setDataType(elem_dataType.getText());
        bean.setValue(elem_parameter.getChildTextTrim("default_value"));
        bean.setDependOn(elem_parameter.getChildTextTrim("depends_on"));

        String label = getChildText(elem_parameter, "display_name");
        // The display name is chosen by locale and falls back to the parameter name.
        bean.setDisplayName(label==null ? name : label);

        parameters.put(name, bean);

      }

    }

    policy.setParameters(parameters);

    // ---------------------------------
    // Operand attributes found?
    // Persist new policy - document with operand
    // attributes updated!
    // ---------------------------------
    if (operandAttribExists) {
      // The file is rewritten only when at least one parameter carried an operand attribute. On
      // the next load that attribute is gone, so the file is not rewritten again.
      updatePolicyActionFile(file, policyEle);
    }
    return policy;

  }


  // - - - - - - - - - - - - - - - - - - - - - - - - - - - -
  // Rewrites the policy file with the given policy element
  // - - - - - - - - - - - - - - - - - - - - - - - - - - - -
  private static void updatePolicyActionFile(File file, Element policyEle) {

    // The possibly modified element is pretty-printed and overwrites the whole file as UTF-8, the
    // same encoding the loaders read. A write failure is logged as a warning and does not affect
    // the policy already built in memory.
    XMLObject xmlObj = new XMLObject(policyEle);
    String contents = xmlObj.prettyString();

    Writer writer = null;
    try {

      // The second argument false truncates the file, replacing it rather than appending to it.
      // The file is written as UTF-8, matching how it is read.
      writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF8");
      writer.write(contents);
      writer.close();

      String message = Localizer.localizeWithParams("Designer",
                                                    "policyActionFile.rewrite.successful.txt",
                                                    file.getAbsolutePath());
      Designer.logger.info(message);

    }
    catch (java.io.IOException e) {
      String message = Localizer.localizeWithParams("Designer",
                                                    "policyActionFile.rewrite.error.txt",
                                                    file.getAbsolutePath());
      Designer.logger.warn(message, e);
    }
    finally {
      if (writer != null) {
      	try {
      		writer.close();
      	} catch (IOException ioe) {
      		ioe.printStackTrace();
      	}
      }
    }

  }


 /**
  * Loads the default operands from the XML file named by the
  * defaultOperands property.
  */
  protected static void loadDefaultOperands()
  {

    // Reads the file named by the defaultOperands property through readXMLFile, so a
    // locale-specific variant is preferred.
    String filename = Utils.getConfig("defaultOperands");
    if(filename == null){
      Designer.logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{"defaultOperands"}));
      return;
    }

    StringBuffer buf = new StringBuffer();
    try {
      buf = readXMLFile(filename, buf);
    } catch (IOException e) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"Operands", filename, e}));
      return;
    }

    XMLObject xmlObject = new XMLObject(buf.toString());
    Element root = xmlObject.toElement();
    if(root == null){
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"Operands", filename}) + DesignerMsg.getMessage("NoRootElement_txt") );
      return;
    }

    // A new mapper is created for each load and handed to the builder before any operand is built.
    ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
    OperandBuilder builder = new OperandBuilder();
    builder.setMapper(mapper);

    DesignerOperand operand;
    org.jdom.Element operandEle;
    // Only operand elements in the BPMNamespaces.OPERAND namespace are read; other children of the
    // root are ignored.
    for(Iterator iterator = root.getChildren("operand", BPMNamespaces.OPERAND).iterator(); iterator.hasNext();){

      operandEle = (Element) iterator.next();
      if(operandEle == null){
        Designer.logger.error(DesignerMsg.getMessage("NoElement_fmt", new Object[]{"operand"}));
        continue;
      }

      try {

        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        // Build the operand and take its data type from the dataType
        // attribute, if present.
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        operand = new DesignerOperand(builder.build(operandEle));
        // A dataType attribute, when present, overrides the data type that came from the builder.
        String dataType = operand.getAttribute( "dataType" );
        if (dataType!=null) {
          operand.setDataType(dataType);
        }

        if(operand == null){
          Designer.logger.error(DesignerMsg.getMessage("NullElementFromBuilder_fmt", new Object[]{"operand"}));
          continue;
        }

        // Label rules: the label must be non-empty and contain no "/" or "." (so "a.b" is
        // rejected). It must not be exactly "Drawing" and must not start with
        // DesignerPolicy.OPERAND_PREFIX. A rejected operand is logged and skipped.
        if(operand.getLabel() == null || operand.getLabel().length() <= 0){
          Designer.logger.error(DesignerMsg.getMessage("NullOrEmptyLabel_fmt", new Object[]{"operand"}));
          continue;
        }else if(operand.getLabel().indexOf("/") >= 0 || operand.getLabel().indexOf(".") >= 0){
          Designer.logger.error( DesignerMsg.getMessage("LabelRestriction_fmt", new Object[]{"/","."}));
          continue;
        }else if(operand.getLabel().equals("Drawing")){
          Designer.logger.error(DesignerMsg.getMessage("OperandLabelIsNotDrawing_txt"));
          continue;
        }else if(operand.getLabel().indexOf(DesignerPolicy.OPERAND_PREFIX) == 0){
        	Designer.logger.error(DesignerMsg.getMessage("OperandLabelBeginRestriction_fmt",new Object[]{DesignerPolicy.OPERAND_PREFIX}));
        	continue;
        }

        // Operands are keyed by label, so a later operand with the same label replaces the earlier
        // one.
        defaultOperands.put(operand.getLabel(),operand);

      } catch (ProcessMediationObjectConstructionException e) {
        // A build failure is logged, and the loop goes on with the next operand.
        Designer.logger.error(DesignerMsg.getMessage("ErrorInBuilding_fmt", new Object[]{"operand"}), e);
      }

    }

  }


  /**
  * Load predefined operand data types from a file that is formated in XML
  * and named by the operandTypes property.
  */
  protected static void loadOperandDataTypes()
  {

    // Reads the file named by the operandTypes property. Under one root it holds editor_type,
    // operand_type, global_parameters and default_operand_type elements.
    String filename = Utils.getConfig("operandTypes");
    if (filename == null) {
      Designer.logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{"operandTypes"}));
      return;
    }

    StringBuffer buf = new StringBuffer();
    try {
      buf = readXMLFile(filename, buf);
    } catch (IOException e) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"operandDialog", filename}), e);
      return;
    }

    XMLObject xmlObject = new XMLObject(buf.toString());
    /**
     * xml root contains nodes
     * <editor_type>
     * <operand_type>
     * <global_parameters>
     * <default_operand_type>
     */
    Element root = xmlObject.toElement();
    if (root == null) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"operandDialog", filename}) + DesignerMsg.getMessage("NoRootElement_txt"));
      return;
    }

    Element elem_editorClass = null;
    // A new factory replaces any earlier one on each load. Each editor_type maps its name
    // attribute to its class attribute.
    opEditorFactory = new ValueEditorFactory();
    for (Iterator iter = root.getChildren("editor_type").iterator(); iter.hasNext();) {
      elem_editorClass = (Element) iter.next();
      String type = elem_editorClass.getAttributeValue("name");
      String className = elem_editorClass.getAttributeValue("class");
      opEditorFactory.addType(type,className);
    }


    /**
     * operand types are read directly from the root node
     */
    Element dataTypesEle = root;
    if (dataTypesEle == null) {
      Designer.logger.error(DesignerMsg.getMessage("NoElementInFile_fmt",new Object[]{"data_types"}));
      return;
    }

    Element dataTypeEle;
    for (Iterator iterator = dataTypesEle.getChildren("operand_type").iterator(); iterator.hasNext();) {
      dataTypeEle = (Element) iterator.next();
      if (dataTypeEle == null) {
        Designer.logger.error(DesignerMsg.getMessage("NullElement_fmt",new Object[]{"operand_type"}));
        continue;
      }

      /**
       * Operand type: attribute
       */
      String typeName = dataTypeEle.getAttributeValue("name");
      // An operand_type without a name attribute is skipped.
      if (typeName == null || typeName.length() <= 0) {
        continue;
      }

      /**
       * designtime: value: editor type and default value
       */
      Element elem_valEditor = dataTypeEle.getChild("designtime");

      Element element = elem_valEditor.getChild("value");
      // Defaults used when the operand type has no value element: no editor ("none"), the label
      // "Value:" and an empty default value.
      String valueChooser = "none";
      String valueChooserLabel = "Value:";
      String opValue = "";
      if (element != null) {
        Element child = element.getChild("editor");
        try{
         
          // Without an editor child, child is null and this call throws. The catch then records
          // the text "null" as the editor type.
          child.getAttributeValue("type");
          predefinedDesignerOperandsEditorType.put(typeName,child.getAttributeValue("type"));
          
        }catch(Exception e){
         
          predefinedDesignerOperandsEditorType.put(typeName,"null");
         
        }
         // When an editor exists, the chooser type and label come from its type and title
         // attributes. A missing attribute yields null rather than these defaults.
         valueChooser = (child != null) ? child.getAttributeValue("type") : "none";
                valueChooserLabel =
                    (child != null) ? child.getAttributeValue("title") : "Value:";
        child = element.getChild("default");
        if (child != null) {
          opValue = child.getText();
        }
      }

      /**
       * Set attributes onto designerOp
       */
      DesignerOperand designerOp = new DesignerOperand();
      designerOp.setDataType(typeName);


      try{
        // setIndexValue can reject the default value with OperandLengthException. The rejection is
        // logged, and loading continues with the operand's other settings.
        designerOp.setIndexValue(opValue);
      }
      catch(OperandLengthException sle){
      	Designer.logger.error(Localizer.localize("Designer", "OperandValueSize.txt"));
      }
      designerOp.setValueGui(valueChooser);
      designerOp.setValueGuiLabel(valueChooserLabel);

      /**
       * designtime: (parameterGroup)s
       */
      Map paramGroup = new TreeMap();
      // Groups are kept in a TreeMap keyed by title, so they iterate in title order, and a group
      // with a repeated title replaces the earlier one.
      Element elem_paramGroup = elem_valEditor.getChild("parameter_groups");
      if(elem_paramGroup == null){
        // With no groups, the operand is registered now with an empty map; the put after the loop
        // stores it again under the same key.
        designerOp.setParameters(paramGroup);
        predefinedDesignerOperands.put(designerOp.getDataType(),designerOp);
      }
      if (elem_paramGroup != null) {
        OperandParameterGroupBean grpBean = null;
        Element elem_group;

        for (Iterator iter = elem_paramGroup.getChildren("group").iterator(); iter.hasNext();) {
          elem_group = (Element) iter.next();

          grpBean = new OperandParameterGroupBean();
          grpBean.setTitle(elem_group.getAttributeValue("title"));

          Element elem_parameter;
          OperandParameterBean bean;

          /**
           * Parameter beans are built in a separate method so that the same
           * code is used for global and local parameters; list beans are
           * handled there as well.
           */

          Iterator iter2 = elem_group.getChildren("parameter").iterator();
          bean = null;
          Map parameters = new OrderedMap();
          while (iter2.hasNext()) {

            elem_parameter = (Element) iter2.next();
            // getParameterBean returns null for a parameter without a name, and such parameters
            // are left out.
            bean = getParameterBean(elem_parameter);

           if (null != bean) {
            parameters.put(bean.getName(), bean);
            grpBean.setIsHidden(!grpBean.getIsHidden() & bean.getIsHidden());
           }

          }

          grpBean.setParameters(parameters);
          paramGroup.put(grpBean.getTitle(), grpBean);
        }
      }


      // Runtime editor and display types become the attributes runtime_editor and runtime_display,
      // and only when a type attribute is present.
      elem_valEditor = dataTypeEle.getChild("runtime");
      if (null != elem_valEditor) {
        Element elem_control = elem_valEditor.getChild("editor");
        if (null != elem_control) {
          String type = elem_control.getAttributeValue("type");
          if (null != type) {
            designerOp.putAttribute("runtime_editor",type);
          }

        }

        elem_control = elem_valEditor.getChild("display");
        if (null != elem_control) {
          String type = elem_control.getAttributeValue("type");
          if (null != type) {
            designerOp.putAttribute("runtime_display",type);
          }

        }
      }

      designerOp.setParameters(paramGroup);

      // Operands are keyed by data type name, so a later operand_type with the same name replaces
      // the earlier one.
      predefinedDesignerOperands.put(designerOp.getDataType(), designerOp);

    }

    // The map is replaced on every load, so after this point a file without global_parameters
    // leaves an empty map rather than null.
    globalOperandParameters = new OrderedMap();
    Element elem_globalParam = root.getChild("global_parameters");

    if (null != elem_globalParam) {
      OperandParameterGroupBean grpBean;
      Element elem_group;
      // Global groups are built the same way as per-type groups, but they go into
      // globalOperandParameters keyed by title.
      Iterator iter = elem_globalParam.getChild("parameter_groups").getChildren("group").iterator();
      grpBean = null;

      while (iter.hasNext()) {
        elem_group = (Element) iter.next();

        grpBean = new OperandParameterGroupBean();
        grpBean.setTitle(elem_group.getAttributeValue("title"));

         Element elem_parameter;
         OperandParameterBean bean;

          Iterator iter2 = elem_group.getChildren("parameter").iterator();
          bean = null;
          Map parameters = new OrderedMap();
          while (iter2.hasNext()) {

            elem_parameter = (Element) iter2.next();
            bean = getParameterBean(elem_parameter);

           if (null != bean) {
            parameters.put(bean.getName(), bean);
            grpBean.setIsHidden(!grpBean.getIsHidden() & bean.getIsHidden());
           }

          }

          grpBean.setParameters(parameters);
          globalOperandParameters.put(grpBean.getTitle(), grpBean);


      }

    }

    // The default type is adopted only when that type was loaded; for example, name="Number" is
    // ignored if no operand_type named Number exists. "Short Text" is used only while
    // DEFAULT_DATATYPE is still null.
    Element elem_defaultOperandType = root.getChild("default_operand_type");
    if (null != elem_defaultOperandType) {
      String operandType = elem_defaultOperandType.getAttributeValue("name");

      // --- Only assign this to datatype if specified operand is loaded
      if (operandType!=null && predefinedDesignerOperands.containsKey(operandType))
        DesignerOperand.DEFAULT_DATATYPE = operandType;
    }


    if (DesignerOperand.DEFAULT_DATATYPE == null) {
     DesignerOperand.DEFAULT_DATATYPE = "Short Text"; // Default
    }

  }


  /**
   * This method builds a parameter bean
   * @param elem_parameter - a parameter element in the Xml
   * @return the bean, or null if the element has no name
   */
  private static OperandParameterBean getParameterBean(Element elem_parameter) {
    // Returns null for a null element or for a missing or blank name attribute.
    OperandParameterBean bean = null;
      if (elem_parameter != null) {
        String name = elem_parameter.getAttributeValue("name");

        if (name == null || name.trim().length() <= 0) {
          return null;
        }

        // Any name containing "list" in any case gets a list bean; both "OptionList" and
        // "listValues" match.
        if (name.toLowerCase().indexOf("list") > -1) {
          bean = new ListTypeOperandParameterBean();
        }
        else {
          bean = new OperandParameterBean();
        }

        bean.setName(name);

        Element elem_guiControl = elem_parameter.getChild("editor");

        // A parameter without an editor child is hidden, gets the GUI type "none" and has no
        // title.
        bean.setIsHidden(null==elem_guiControl);

        if (!bean.getIsHidden()) {

          bean.setTitle(elem_guiControl.getAttributeValue("title"));
          bean.setGui(elem_guiControl.getAttributeValue("type"));
        }
        else {

          // Default GUI
          bean.setGui("none");
        }

        // The default value text is used untrimmed and is null when default_value is absent.
        bean.setValue(elem_parameter.getChildText("default_value"));

      }

      return bean;
  }


 /**
  * Load predefined statuses from a file that is formated in XML
  * and named by the statuses property.
  */
  protected static void loadPredefinedStatuses()
  {

    // Reads the file named by the statuses property through readXMLFile.
    String filename = Utils.getConfig("statuses");
    if(filename == null){
      Designer.logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{"statuses"}));
      return;
    }

    StringBuffer buf = new StringBuffer();
    try {
      buf = readXMLFile(filename, buf);
    } catch (IOException e) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"statuses", filename}), e);
      return;
    }

    XMLObject xmlObject = new XMLObject(buf.toString());
    Element root = xmlObject.toElement();
    if(root == null){
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"statuses", filename}) + DesignerMsg.getMessage("NoRootElement_txt") );
      return;
    }

    ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
    StatusBuilder builder = new StatusBuilder();
    builder.setMapper(mapper);

    Status status;
    org.jdom.Element statusEle;
    // Only status elements in the BPMNamespaces.STATUS namespace are read.
    for(Iterator iterator = root.getChildren("status", BPMNamespaces.STATUS).iterator(); iterator.hasNext();){

      statusEle = (Element) iterator.next();
      if(statusEle == null){
        Designer.logger.error(DesignerMsg.getMessage("NullElement_fmt", new Object[]{"status"}));
        continue;
      }

      try {
        status = builder.build(statusEle);
        if(status == null){
          Designer.logger.error(DesignerMsg.getMessage("NullElementFromBuilder_fmt", new Object[]{"status"}));
          continue;
        }

        // A status label must be non-empty and contain no "/" or "."; otherwise the status is
        // logged and skipped.
        if(status.getLabel() == null || status.getLabel().length() <= 0){
          Designer.logger.error(DesignerMsg.getMessage("NullOrEmptyLabel_fmt", new Object[]{"status"}));
          continue;
        }else if(status.getLabel().indexOf("/") >= 0 || status.getLabel().indexOf(".") >= 0){
          Designer.logger.error(DesignerMsg.getMessage("LabelPathRestriction_fmt", new Object[]{"/","."}));
          continue;
        }

        // Statuses are keyed by label, so a later status with the same label replaces the earlier
        // one.
        predefinedStatuses.put(status.getLabel(),status);

      } catch (ProcessMediationObjectConstructionException e) {
        Designer.logger.error(DesignerMsg.getMessage("ErrorInBuilding_fmt", new Object[]{"status"}), e);
      }

    }

  }

 /**
* Initialize the map of ACL Types for Roles
* depending on whether the Designer is called from the IDE
*/
  protected static void initializeACLTypesMap(){
    // Each call puts the same keys again, so repeated loads replace values instead of adding
    // entries. The fourth type is added only when DesignerFrame.calledFromIDE is true.
    map_aclTypes.put("User", new Integer(3));
    map_aclTypes.put("Group", new Integer(5));
    map_aclTypes.put("Title", new Integer(4));

    // Add Application Role, if calling the Designer from the IDE
    if (DesignerFrame.calledFromIDE){
      map_aclTypes.put("Application Role", new Integer(6));
    }
  }

 /**
  * Load predefined ACL Roles from a file that is formated in XML
  *
  * @param xmlFile Property name that points to the file path
  * @param roles List the roles are added to
  */
  protected static void loadACLRoles(String xmlFile, List roles)
  {

    // Fills the given list, which lets processes and operands use separate files. The file's root
    // must contain a roles element whose role children, trimmed, supply the names.
    String filename = Utils.getConfig(xmlFile);
    if(filename == null){
      Designer.logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{xmlFile}));
      return;
    }

    StringBuffer buf = new StringBuffer();
    try {
      buf = readXMLFile(filename, buf);
    } catch (IOException e) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"acl", filename}), e);
      return;
    }

    XMLObject xmlObject = new XMLObject(buf.toString());
    Element root = xmlObject.toElement();
    if(root == null){
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"acl", filename}) + DesignerMsg.getMessage("NoRootElement_txt") );
      return;
    }

    Element rolesEle = root.getChild("roles");
    if(rolesEle == null){
      Designer.logger.error(DesignerMsg.getMessage("NoElement_fmt", new Object[]{"roles"}));
      return;
    }

    Element roleEle;
    for(Iterator iterator = rolesEle.getChildren("role").iterator(); iterator.hasNext();){

      roleEle = (Element) iterator.next();
      if(roleEle == null) continue;

      String role = roleEle.getTextTrim();
      if(role != null && role.length() > 0){
        // Roles are appended in file order, and duplicates are kept; an empty role is logged and
        // skipped.
        roles.add(role);
      }else{
        Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"acl", filename}) + DesignerMsg.getMessage("NullOrEmptyElement_fmt", new Object[]{"role"}));
      }

    }

  }


 /**
  * Load predefined ACL Roles for SwimLane from a file that is formated in XML
  * and named by the swimLaneAclFile property.
  */
  protected static void loadSwimLaneACLRoles()
  {

    // Works like loadACLRoles, but the swimLaneAclFile property fixes the file and the results go
    // into slAclRoles.
    String filename = Utils.getConfig("swimLaneAclFile");
    if(filename == null){
      Designer.logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{"swimLaneAclFile"}));
      return;
    }

    StringBuffer buf = new StringBuffer();
    try {
      buf = readXMLFile(filename, buf);
    } catch (IOException e) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"acl", filename}), e);
      return;
    }

    XMLObject xmlObject = new XMLObject(buf.toString());
    Element root = xmlObject.toElement();
    if(root== null){
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"acl", filename}) + DesignerMsg.getMessage("NoRootElement_txt") );
      return;
    }

    Element rolesEle = root.getChild("roles");
    if(rolesEle == null){
      Designer.logger.error(DesignerMsg.getMessage("NoElement_fmt", new Object[]{"roles"}));
      return;
    }

    Element roleEle;
    for(Iterator iterator = rolesEle.getChildren("role").iterator(); iterator.hasNext();){

      roleEle = (Element) iterator.next();
      if(roleEle == null) continue;

      String role = roleEle.getTextTrim();
      if(role != null && role.length() > 0){
        slAclRoles.add(role);
      }else{
        Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"acl", filename}) + DesignerMsg.getMessage("NullOrEmptyElement_fmt", new Object[]{"role"}));
      }

    }

  }


 /**
  * Load predefined FilterNames from a file that is formated in XML
  * and named by the filterNamesFile property.
  */
  protected static void loadFilterNames()
  {

    // Reads the filterNamesFile file; names come from root, then filters, then filter elements.
    String filename = Utils.getConfig("filterNamesFile");
    if(filename == null){
      Designer.logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{"filterNamesFile"}));
      return;
    }

    StringBuffer buf = new StringBuffer();
    try {
      buf = readXMLFile(filename, buf);
    } catch (IOException e) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"filter", filename}), e);
      return;
    }

    XMLObject xmlObject = new XMLObject(buf.toString());
    Element root = xmlObject.toElement();
    if(root == null){
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"filters", filename}) + DesignerMsg.getMessage("NoRootElement_txt") );
      return;
    }

    Element filtersEle = root.getChild("filters");
    if(filtersEle == null){
      Designer.logger.error(DesignerMsg.getMessage("NoElement_fmt", new Object[]{"filters"}));
      return;
    }
    Element filterEle;
    for(Iterator iterator = filtersEle.getChildren("filter").iterator(); iterator.hasNext();){

      filterEle = (Element) iterator.next();
      if(filterEle == null) continue;
      String filter = filterEle.getTextTrim();

      if(filter != null && filter.length() > 0){
        // Filters are appended in file order, duplicates kept; an empty filter is logged and
        // skipped.
        slFilterNames.add(filter);
      }else{
        Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"filters", filename}) + DesignerMsg.getMessage("NullOrEmptyElement_fmt", new Object[]{"filter"}));
      }

    }

  }


  /**
   * The Schedule Timer dialog uses these lists . . .
   *
   *   scheduleExpressions
   *   endExpressions
   *   repeatExpressions
   *   calendars
   *
   * This method loads the above resource . . .
   */
  protected static void loadTimerDialogResources() {

    // Each of the four sections is handled on its own, so a missing section is logged and leaves
    // only its own list unchanged.
    String filename = Utils.getConfig("timerDialog");
    if (filename == null) {
      Designer.logger.error(DesignerMsg.getMessage("PropertyNotFound_fmt", new Object[]{"timerDialog"}));
      return;
    }

    StringBuffer buf = new StringBuffer();
    try {
      buf = readXMLFile(filename, buf);
    } catch (IOException e) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"timerDialog", filename}), e);
      return;
    }

    XMLObject xmlObject = new XMLObject(buf.toString());
    Element root = xmlObject.toElement();
    if (root == null) {
      Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[]{"timerDialog", filename}) + DesignerMsg.getMessage("NoRootElement_txt"));
      return;
    }

    Element scheduleExpsEle = root.getChild("schedule_expressions");
    loadScheduleExpressions(scheduleExpsEle);

    Element endExpsEle = root.getChild("end_expressions");
    loadEndExpressions(endExpsEle);

    Element repeatExpsEle = root.getChild("repeat_expressions");
    loadRepeatExpressions(repeatExpsEle);

    Element calendarsEle = root.getChild("calendars");
    loadCalendars(calendarsEle);

  }

  protected static void loadScheduleExpressions(Element scheduleExpsEle) {
    if (scheduleExpsEle == null) {
      Designer.logger.error(DesignerMsg.getMessage("NoElementInFile_fmt", new Object[]{"schedule_expressions", "timerDialog"}));
      return;
    }

    Iterator iterator = scheduleExpsEle.getChildren("schedule_expression").iterator();

    Element e;
    String value;
    while(iterator.hasNext()) {
      e = (Element)iterator.next();
      if (e == null) {
        Designer.logger.error(DesignerMsg.getMessage("NullElement_fmt",new Object[]{"schedule_expression"}));
      }
      else {
        value = e.getTextTrim();
        // An empty schedule expression is skipped without a log entry.
        if (value != null && value.length() > 0) {
          scheduleExpressions.add(value);
        }
      }
    }

  }


  protected static void loadEndExpressions(Element endExpsEle)
  {
    // Unlike the others, this loader's missing-section message names end_expression in the
    // singular.
    if (endExpsEle == null) {
      Designer.logger.error(DesignerMsg.getMessage("NoElementInFile_fmt", new Object[]{"end_expression", "timerDialog"}));
      return;
    }

    Iterator iterator = endExpsEle.getChildren("end_expression").iterator();

    Element e;
    String value;
    while(iterator.hasNext()) {
      e = (Element)iterator.next();
      if (e == null) {
        Designer.logger.error(DesignerMsg.getMessage("NullElement_fmt",new Object[]{"end_expression"}));
      }
      else {
        value = e.getTextTrim();
        if (value != null && value.length() > 0) {
          endExpressions.add(value);
        }
      }
    }

  }


  protected static void loadRepeatExpressions(Element repeatExpsEle)
  {
    if (repeatExpsEle == null) {
      Designer.logger.error(DesignerMsg.getMessage("NoElementInFile_fmt", new Object[]{"repeat_expressions"}));
      return;
    }

    Iterator iterator = repeatExpsEle.getChildren("repeat_expression").iterator();

    Element e;
    String value;
    while(iterator.hasNext()) {
      e = (Element)iterator.next();
      if (e == null) {
        Designer.logger.error(DesignerMsg.getMessage("NullElement_fmt",new Object[]{"repeat_expression"}));
      }
      else {
        value = e.getTextTrim();
        // Unlike the schedule, end and calendar loaders, this one logs an error for each empty
        // entry.
        if (value != null && value.length() > 0) {
          repeatExpressions.add(value);
        }
        else {
          Designer.logger.error(DesignerMsg.getMessage("NullOrEmptyElement_fmt", new Object[]{"repeat_expression"}));
        }
      }
    }

  }


  protected static void loadCalendars(Element calendarsEle)
  {
    if (calendarsEle == null) {
      Designer.logger.error(DesignerMsg.getMessage("NoElementInFile_fmt", new Object[]{"calendars", "timerDialog"}));
      return;
    }

    Iterator iterator = calendarsEle.getChildren("calendar").iterator();

    Element e;
    String value;
    while(iterator.hasNext()) {
      e = (Element)iterator.next();
      if (e == null) {
        Designer.logger.error(DesignerMsg.getMessage("NullElement_fmt", new Object[]{"calendar"}));
      }
      else {
        value = e.getTextTrim();
        // An empty calendar entry is skipped without a log entry.
        if (value != null && value.length() > 0) {
          calendars.add(value);
        }
      }
    }

  }

  public static Map getGlobalOperandParameters() {
    // Returns null until loadOperandDataTypes has run.
    return globalOperandParameters;
  }

  public static ValueEditorFactory getOpValEditFactory() {
    // Creates an empty factory if no operand types file was loaded, so callers always get a
    // factory.
    if (opEditorFactory == null) {
      opEditorFactory = new ValueEditorFactory();
    }
    return opEditorFactory;
  }

  public static DesignerPolicy getDecisionPolicy() {
    return null;
  }

  public static DesignerPolicy getDecisionOtherwisePolicy() {
   return null;
  }
  public static DesignerPolicy getSwimlanePolicy() {
    return swimlanePolicy;
  }

 public static DesignerPolicy getDecisionNodePolicy() {
   return decisionNodePolicy;
 }

 /**
  * Returns the notify participant policy with its parameters taken from
  * the default start or end notification message.
  */
 public static DesignerPolicy getNotifyParticipantPolicy(boolean forActivityStart) {
  // Returns null when no notify policy was loaded. Otherwise each message file is read once and
  // cached, and its values are copied into the single shared policy. A start call followed by an
  // end call therefore leaves end values in the policy object the first caller received.
  if (notifyParticipantPolicy == null) {
   return null;
  }

  if (forActivityStart) {
   if (defaultStartNotification == null) {
    String filename = Utils.getConfig("notificationMessage.start");
    if (filename == null) {
     Designer.logger.error(Localizer.localizeWithParams("Designer", "PropertyNotFound.fmt", "notificationMessage.start"));
     return null;
    }
    File file = null;
    try {
     // The path is the designer.home system property joined with the configured file name. A
     // denied property read returns null without caching, so the next call tries again.
     filename = System.getProperty("designer.home") + File.separatorChar + filename;
     file = new File(filename);
     defaultStartNotification = new NotifyMessage(file);
    }
    catch (AccessControlException e) {
     return null;
    }
   }
   // The parameters are refreshed on every call, not only when the message is first read.
   if (defaultStartNotification != null) {
    initNotifyPolicyParameters(defaultStartNotification);
   }
  }
  else {
   if (defaultEndNotification == null) {
    String filename = Utils.getConfig("notificationMessage.end");
    if (filename == null) {
     Designer.logger.error(Localizer.localizeWithParams("Designer", "PropertyNotFound.fmt", "notificationMessage.end"));
     return null;
    }
    File file = null;
    try {
     filename = System.getProperty("designer.home") + File.separatorChar + filename;
     file = new File(filename);
     defaultEndNotification = new NotifyMessage(file);
    }
    catch (AccessControlException e) {
     return null;
    }
   }
   if (defaultEndNotification != null) {
    initNotifyPolicyParameters(defaultEndNotification);
   }
  }
  return notifyParticipantPolicy;
 }

 private static void initNotifyPolicyParameters(NotifyMessage notifyMessage) {
  // Parameter names are matched exactly and case-sensitively against Host, Subject, From and
  // Message. Other parameters keep their values.
  Map parameters = notifyParticipantPolicy.getParameters();
  Iterator iter = parameters.values().iterator();
  while (iter.hasNext()) {
   PolicyParameterBean bean = (PolicyParameterBean) iter.next();
   if (bean.getName().compareTo("Host") == 0) {
    bean.setValue(notifyMessage.host);
   }
   else if (bean.getName().compareTo("Subject") == 0) {
    bean.setValue(notifyMessage.subject);
   }
   else if (bean.getName().compareTo("From") == 0) {
    bean.setValue(notifyMessage.sender);
   }
   else if (bean.getName().compareTo("Message") == 0) {
    bean.setValue(notifyMessage.message);
   }
  }
 }

 private static StringBuffer readXMLFile(String filename, StringBuffer buf) throws IOException {

  String baseName = filename;
  String extension = "";
  String path = null;
  // The name is split at the last dot. For example, "acl/roles.xml" gives the base "acl/roles" and
  // the extension ".xml"; a name without a dot has an empty extension.
  int dot = filename.lastIndexOf('.');
  if (dot > -1) {
   baseName = filename.substring(0,dot);
   extension = filename.substring(dot);
  }

  try {
    // The base is resolved under <unify.home>/BPM/designer, or under designer_home when reading
    // the property is denied.
    String unifyHome = getUnifyHome();
    String designerHome = unifyHome + File.separatorChar + "BPM" + File.separatorChar + "designer";
    filename = designerHome + File.separatorChar + baseName;
  }
  catch (java.security.AccessControlException e) {
   filename = designer_home + File.separatorChar + baseName;
  }

  // Tries the candidates in order: base plus localeExt2, then base plus localeExt1, then the plain
  // name. Under en_US, "acl/roles.xml" tries roles_en_US.xml, then roles_en.xml, then roles.xml.
  if (localeExt2 != null) {
   File file = new File( filename+localeExt2+extension );
   if ( file.exists() )
     path = filename+localeExt2+extension;
  }

  if (path==null && localeExt1 != null) {
   File file = new File( filename+localeExt1+extension );
   if ( file.exists() )
     path = filename+localeExt1+extension;
  }
  // The plain name is used without an existence check, so a missing file surfaces as
  // FileNotFoundException, an IOException the caller logs.
  if (path == null)
    path = filename+extension;

  FileInputStream fis = new FileInputStream(path);

  BufferedReader in = new BufferedReader(new InputStreamReader(fis, "UTF8"));
  int bufSize = 8192;
  char c[] = new char[bufSize];

  // Reads UTF-8 text in chunks of 8192 characters and appends it to buf. The same buffer object
  // that was passed in is returned.
  int chars = in.read(c, 0, bufSize);
  while (chars != -1) {
    buf.append(c, 0, chars);
    chars = in.read(c, 0, bufSize);
  }

  in.close();

  return buf;

 }

}
