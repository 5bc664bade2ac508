package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.FormInternalFrame;
import com.torrovo.nxj.ide.FunctionInternalFrame;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ServiceInternalFrame;
import com.torrovo.nxj.mgr.NXJSession;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

/**
 * Manages localized tags in the Layout Editor.
 * Handles the mapping of localized tags to localized strings
 * and manages the application properties file.
 */
public class TagManager {

  // Localized tags
  private static Properties mergedProperties = new Properties();
  // Master project's localized tags, merged together
  private static Properties mergedMasterProperties = new Properties();
  // Each element of the array has the defined tags for a specific file. 
  // The first element is the first file in the localized array.
  // The last element is the last file found.
  private static Properties[] properties = new Properties[0];
  private static String[] paths = new String[0];
  private static String relativeLocaleDir;

  private static final String APP_PROPS = "application.properties";

  // Tags used by system
  private static final String LABEL_TAG = "NewLabel";
  private static final String LEGEND_TAG = "NewLegend";
  private static final String TEXTBOX_TAG = "NewText";
  private static final String TAB_TAG = "NewTab";
  private static final String RADIO_GROUP_TAG = "NewRadioGroup";
  private static final String LINK_TAG = "NewLink";
  static final String NAVIGATION_NEXT = "_NXJNavigationNext";
  static final String NAVIGATION_PREV = "_NXJNavigationPrevious";
  private static final String[] defaultTags = {LABEL_TAG, LEGEND_TAG,
                                               TEXTBOX_TAG, TAB_TAG, RADIO_GROUP_TAG, 
                                               LINK_TAG, NAVIGATION_NEXT, NAVIGATION_PREV,
                                               "_NXJDays", "_NXJMonths",
                                               "_NXJProgressDialogTitle",
                                               "_NXJUploadDialogTitle",
                                               "_NXJAttachDialogTitle"
                                              };

  private static final char[] hexDigit = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };

  private static final String HISTORY_KEY = "## $Log: ",
          NEW_HISTORY = "## $Log$##",
          HISTORY_HEADER =
              "##############################################################################\n" +
              "## BEGIN MODIFICATION HISTORY\n" +
              "##\n" +
              "## Revision #      Date      Time    Changes By\n" +
              "## ------------  --------  --------  ----------\n",
          HISTORY_TRAILER =
              NEW_HISTORY + "\n" +
              "## END MODIFICATION HISTORY\n" +
              "##############################################################################\n";

  /**
   * Writes a fresh application.properties holding the system tags with their IDE messages, then
   * every default tag from the session. A session default with the same name replaces the IDE
   * message, since it is put second.
   */
  public static void createDefaultPropertyFile(String path) throws IOException {
    Properties p = new Properties();
    String file = path + "/" + Browser.getSourcePrefix(13) +
                  "/" + APP_PROPS;
    for (int i = 0; i < defaultTags.length; i++) {
      String tag = defaultTags[i];
      p.put(tag, IDEMsg.getMessage(tag));
    }
    Properties p2 = NXJSession.getDefaultTagProperties();
    Enumeration enume = p2.propertyNames();
    while (enume.hasMoreElements()) {
      String key = (String)enume.nextElement();
      p.put(key, p2.getProperty(key));
    }
    storeProperties(p, file);
  }

  /**
   * Create a new Tag for a String value.
   */
  static String createTagForStringWithValue(String str, String value) {
    // Reuse an existing tag from the first locale file if it already maps to this exact value.
    // This needs setCurrentLocale to have loaded at least one locale level; otherwise properties
    // is empty and properties[0] throws.
    for (Iterator it = properties[0].keySet().iterator(); it.hasNext(); ) {
      String tag = (String)it.next();
      if (((String)properties[0].get(tag)).equals(value)) {
        return tag;
      }
    }
    // Generate a Tag name from the String
    String tag = stringToTag(str);
    // stringToTag keeps no characters when the text has no letter, for example "123!", so those
    // fall back to Label1, Label2 and so on.
    if (tag.length() == 0) {
      tag = generateUniqueTag("Label");
    } else {
      // Uniqueness is checked only against the working project's merged tags. A name that exists
      // only in the master project is reused, so the working project then overrides it.
      if (mergedProperties.get(tag) != null) {
        tag = generateUniqueTag(tag);
      }
    }
    // Add tag to working and top project's properties
    properties[0].put(tag, value);
    mergedProperties.put(tag, value);
    return tag;
  }

  /**
   * Create a new Tag for a String.
   */
  static String createTagForString(String str) {
    return createTagForStringWithValue(str, str);
  }

  /**
   * The input attributes have the original value.
   * If it needs to be changed for this kind of component,
   * change it now.
   */
  static void fixInitialAttributes(Object key, SimpleAttributeSet atts) {
    if (!LayoutPanel.thePanel.localized) {
      return;
    }
    String kind = (String)atts.getAttribute(XAttribute.KIND);

    // Add a localized tag attribute
    if (key == HTMLParser.LABEL_TAG) {
      atts.addAttribute("labeltitle", LABEL_TAG);
    } else if (key == HTMLParser.FIELDSET_TAG) {
      atts.addAttribute("legend", LEGEND_TAG);
    } else if (key == "TextBox") {
      atts.addAttribute(HTML.Attribute.VALUE, TEXTBOX_TAG);
    } else if (key == HTML.Tag.A) {
      atts.addAttribute("linktext", LINK_TAG);
    } else if (key == HTML.Tag.DIV && "notebook_page".equalsIgnoreCase(kind)) {
      atts.addAttribute(XAttribute.NOTEBOOK_TITLE, TAB_TAG);
    } else if (key == HTML.Tag.DIV && "radio_group".equalsIgnoreCase(kind)) {
      atts.addAttribute(XAttribute.RADIO_TITLE, RADIO_GROUP_TAG);
    }
  }

  /**
   * Generate a Tag name that is unique from the other tags for this project,
   * based on the name of the first tag and a number.
   */
  static String generateUniqueTag(String str) {
    // Numbering starts at 1, so "Name" becomes "Name1" and then "Name2". The base name itself is
    // never returned.
    int count = 1;
    while (true) {
      // Loop until we find an unused number
      String tag = str + count;
      if (mergedProperties.get(tag) == null) {
        return tag;
      }
      count++;
    }
  }

  /**
   * Update the localized attributes for the given components.
   */
  public static boolean handleUpdate(Collection comps, Object key, String tag,
                                     String newTag, String newValue) {
    return handleUpdate(comps, key, tag, newTag, newValue, true);
  }

  public static boolean handleUpdate(Collection comps, Object key,
                                     String oldTag, String newTag,
                                     String newValue, boolean finishLoad) {
    // A null old tag counts as the empty tag, so the equals and length calls below are safe to
    // make.
    if (oldTag == null) {
      oldTag = "";
    }

    // The value currently displayed for oldTag
    String shownValue = TagManager.getLocalizedString(oldTag);
    // Nothing to do when neither the tag nor its displayed text changes.
    boolean sameTag = oldTag.equals(newTag);
    if (sameTag && shownValue.equals(newValue)) {
      return false;
    }

    // The value to display for newTag (if tag changed)
    String newTagValue;
    if (newTag.length() == 0) {
      newTagValue = "";
    } else {
      newTagValue = TagManager.getLocalizedString(newTag);
    }
    // When the tag is replaced, compare the new value against the text the new tag currently has,
    // not the text of the old tag.
    if (!sameTag) {
      shownValue = newTagValue;
    }

    // if we've already started a batch then don't start another one.
    // if we start an unnecessary batch it will cause us to undo multiple
    // operations/actions when users click undo.  This can cause user
    // data lost.
    UndoLog undoLog = LayoutPanel.thePanel.undoLog;
    // Join the caller's batch if one is open, so that a single undo does not roll back several
    // separate user actions.
    boolean inBatch = undoLog.isInBatch();

    // A null key means no component attribute is changed, so no undo batch is needed.
    if (key != null && !inBatch) {
      undoLog.startBatch();
    }

    // if the rendered value changed, reload all the frames
    if (!shownValue.equals(newValue)) {
      undoLog.reloadFrames();
    }

    if (key != null) {
      // Handle all selected components
      Iterator iter = comps.iterator();
      while (iter.hasNext()) {
        JComponent comp = (JComponent)iter.next();
        undoLog.changeLocalizedAttribute(comp, key, oldTag, newTag, newTagValue);
      }

      if (!inBatch) {
        undoLog.endBatch();
      }
    }

    // An empty tag only clears the attribute; no property entry is written.
    if (newTag.length() == 0) {
      return true;
    }

    // Do we want to overwrite existing values?
    boolean defineMasterTag = false;
    // The tag exists only in the master project. If the value is the same, inherit it and write
    // nothing. If it differs, the user must confirm before the working project overrides it.
    if (mergedProperties.get(newTag) == null && mergedMasterProperties.get(newTag) != null) {
      defineMasterTag = true;
      shownValue = (String)mergedMasterProperties.get(newTag);
      if (!shownValue.equals(newValue)) {
        int val = JOptionPane.showConfirmDialog(IDE.theFrame,
            IDEMsg.getMessage("MasterProjectTagExists", new Object[] {newTag}),
            IDEMsg.getMessage("MasterProjectTagExistsTitle"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null);
        // If yes, then go on and overwrite
        if (val != JOptionPane.YES_OPTION) {
          return false;
        }
        defineMasterTag = false;
      }
    }

    // Add the tag
    if (!defineMasterTag && !newTag.startsWith("=")) {
      mergedProperties.put(newTag, newValue);
      // New values go into the most specific locale file, the last level of the locale path.
      int idx = properties.length - 1;
      properties[idx].put(newTag, newValue);
      try {
        storeProperties(idx);
      } catch (IOException ioe) {
        IDE.theFrame.displayError(IDEMsg.getMessage("ErrorUpdatingProperties"));
        return false;
      }
      // Also define the tag in the first locale level if it is missing there, so every tag has a
      // value at the least specific level too.
      if (idx != 0) {
        if (properties[0].get(newTag) == null) {
          properties[0].put(newTag, newValue);
          try {
            storeProperties(0);
          } catch (IOException ioe) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorUpdatingProperties"));
            return false;
          }
        }
      }
    }

    // Now change the attribute
    // But this may cause the size of the JComponent to change.
    Dimension oldSize = null;
    Dimension newSize = null;
    // Only an unchanged tag needs its attribute rewritten here. A changed tag was already applied
    // through the undo log above.
    if (sameTag && key != null) {
      Iterator iter = comps.iterator();
      while (iter.hasNext()) {
        JComponent comp = (JComponent)iter.next();
        LayoutPanel.thePanel.setComponentAttribute(comp, key, newTag);
        // Grow the component if its preferred width exceeds its current width.
        oldSize = comp.getPreferredSize();
        newSize = comp.getSize();
        // Components only grow to their preferred width; they never shrink. For example, preferred
        // 120 and actual 80 widens by 40.
        if (oldSize.width > newSize.width) {
          // Increase the size of the Component.
          int width = oldSize.width- newSize.width;
          LayoutPanel.thePanel.contentPane.doReshapeUnconditional(comp,0,0,width,0);
        }
      }
    }

    // Callers that pass finishLoad as false are expected to reload the frames themselves.
    if (finishLoad && !shownValue.equals(newValue)) {
      reloadFrames(true);
    }

    return true;
  }

  /**
   * Return the localized value of an attribute.
   * For list attributes, each tag in the ";"-separated list is localized.
   */
  static Object getLocalizedAttributeValue(JComponent comp, Object key, Object value) {
    // Attribute keys are compared by identity, so the string literals here must be the same
    // interned constants that the attribute sets use.
    if (!LayoutPanel.thePanel.localized ||
        (value != null && value.toString().startsWith("="))) {
      return value;
    }
    if (key == XAttribute.FYI_MESSAGE ||
        key == "legend" ||
        key == "labeltitle" ||
        key == XAttribute.RADIO_TITLE ||
        key == XAttribute.NOTEBOOK_TITLE ||
        key == HTML.Attribute.TITLE ||
        key == XAttribute.MENU_LABEL ||
        key == "linktext" ||
        key == "headertitle") {
      // These text attributes hold a single tag.
      return getLocalizedString((String)value);
    }
    if (key == XAttribute.BUTTONS || key == XAttribute.OPTIONS) {
      // Button and option attributes hold a ";"-separated list of tags.
      return getLocalizedList((String)value);
    }
    if (comp != null && comp instanceof JButton && key == HTML.Attribute.VALUE) {
      return getLocalizedString((String)value);
    }
    return value;
  }

  static String getLocalizedList(String list) {
    if (list == null || !LayoutPanel.thePanel.localized) {
      return list;
    }
    StringTokenizer st = new StringTokenizer(list, ";");
    StringBuffer ret = new StringBuffer();
    while (st.hasMoreTokens()) {
      String tag = st.nextToken();
      // In a "tag=value" entry only the part before the first "=" is localized. For example,
      // "Yes=1;No=0" becomes "Oui=1;Non=0" when Yes and No are mapped. StringTokenizer drops empty
      // entries, so ";;" collapses.
      int idx = tag.indexOf('=');
      if (idx == -1) {
        ret.append (getLocalizedString(tag));
      } else {
        String tag1 = tag.substring(0, idx);
        String tag2 = tag.substring(idx + 1);
        ret.append(getLocalizedString(tag1));
        ret.append('=');
        ret.append(tag2);
      }
      // Separators go only between entries, never after the last one.
      if (st.hasMoreTokens()){
        ret.append(';');
      }
    }
    return ret.toString();
  }

  /**
   * Return string value for specified tag.
   */
  static String getLocalizedString(String tag) {
    if (tag == null || !LayoutPanel.thePanel.localized) {
      return tag;          // No localized string for null values
    }
    // A leading "*" marks a master-project tag in getTagNames. It is removed before lookup.
    if (tag.startsWith("*")) {
      tag = tag.substring(1);
    }
    String str = (String)mergedProperties.get(tag);
    if (str == null) {
      // In case not found in working project, look in master project.
      str = (String)mergedMasterProperties.get(tag);
    }
    // An undefined tag shows as its own name.
    if (str == null) {
      return tag;         // Return the tag name if no string found
    }
    return str;
  }

  /**
   * Return string value for specified tag.
   * Return second parameter if no localized string found.
   */
  static String getLocalizedString(String tag, String nullStr) {
    // When localization is off, this returns the tag itself, not nullStr.
    if (tag == null || !LayoutPanel.thePanel.localized) {
      return tag;          // No localized string for null values
    }
    if (tag.startsWith("*")) {
      tag = tag.substring(1);
    }
    String str = (String)mergedProperties.get(tag);
    if (str == null) {
      // In case not found in working project, look in master project.
      str = (String)mergedMasterProperties.get(tag);
    }
    if (str == null) {
      return nullStr;         // Return no string if no string found
    }
    return str;
  }

  /**
   * Given a localized name, return the real name that must be displayed.
   */
  static String getLocalizedURL(String name) {
    if (name == null || LayoutPanel.thePanel == null || !LayoutPanel.thePanel.localized) {
      return name;
    }

    // Loop through the locale directories to see
    // if the file exists in any of these.  Choose the first one found.
    // This does not recognize file inheritance in a master project.
    String topLocDir = Project.currentProject.getSourceDir(LayoutPanel.thePanel.path) + '/' +
                       Browser.getSourcePrefix(6);
    // Searches from the most specific locale directory down. Index 0 is never searched, so a file
    // at the first level alone is not found. The result is relative to the top locale directory: a
    // file found in <top>/fr/CA returns "fr/CA/<name>".
    for (int i = paths.length - 1; i > 0; i--) {
      String currPath = paths[i];
      String dirName = currPath.substring(0, currPath.lastIndexOf('/'));
      String path = dirName + '/' + name;
      if (new File(path).exists()) {
        if (Project.currentProject.getFile(path) != null) {
          return dirName.substring(topLocDir.length()+1) + '/' + name;
        }
      }
    }

    // If not found in any directory, then just return input
    return name;
  }

  /**
   * Value of specified property in application.properties file.
   */
  public static String getProperty(String key, String defaultValue) {
    // Unlike getLocalizedString, this ignores the localized flag. A null key throws.
    if (key.startsWith("*")) {
      key = key.substring(1);
    }
    String str = (String)mergedProperties.get(key);
    if (str == null) {
      // In case not found in working project, look in master project.
      str = (String)mergedMasterProperties.get(key);
    }
    if (str == null) {
      return defaultValue;    // Return the default value if no string found
    }
    return str;
  }

  /**
   * Return a list of all tag names.
   * Also returns names of tags that are inherited from master project
   * (prefixed by '*').
   */
  static String[] getTagNames() {
    // Master tags are entered first so that working-project tags of the same name replace them.
    // Only tags defined solely in the master keep the "*" prefix.
    int idx = 0;
    Map map = new HashMap(mergedProperties.size());

    // Place inherited tags in a Map, prefixed by '*'
    Enumeration enumeration = mergedMasterProperties.keys();
    while (enumeration.hasMoreElements()) {
      String tag = (String)enumeration.nextElement();
      map.put(tag, "*" + tag);
    }

    // Add or overwrite with tags from working project.
    enumeration = mergedProperties.keys();
    while (enumeration.hasMoreElements()) {
      String tag = (String)enumeration.nextElement();
      map.put(tag, tag);
    }

    // Convert to array and sort
    String[] ret = new String[map.size()];

    // Place tags in array
    Iterator iter = map.values().iterator();
    while (iter.hasNext()) {
      ret[idx++] = (String)iter.next();
    }

    Arrays.sort(ret);
    return ret;     // Return the array of tags
  }

  /**
   * Returns true if the specified attribute is localized.
   */
  static boolean isLocalizedAttribute(JComponent comp, Object key) {
    if (!LayoutPanel.thePanel.localized) {
      return false;
    }
    if (key == XAttribute.FYI_MESSAGE ||
        key == "legend" ||
        key == "labeltitle" ||
        key == XAttribute.RADIO_TITLE ||
        key == XAttribute.NOTEBOOK_TITLE ||
        key == HTML.Attribute.TITLE ||
        key == XAttribute.BUTTONS ||
        key == XAttribute.OPTIONS ||
        key == XAttribute.MENU_LABEL ||
        key == "linktext" ||
        key == "headertitle") {
      if (comp != null) {
        Object value = LayoutPanel.thePanel.getAttributes(comp).getAttribute(key);
        if (value != null && value.toString().startsWith("=")) {
          return false;
        }
      }
      return true;
    }
    if (comp != null && comp instanceof JButton && key == HTML.Attribute.VALUE) {
      Object value = LayoutPanel.thePanel.getAttributes(comp).getAttribute(key);
      if (value != null && value.toString().startsWith("=")) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * If opening the file fails, is stays null. The close in finally then throws, and that is
   * swallowed so the original IOException still propagates.
   */
  private static void loadProperties(Properties props, String fileName)
     throws IOException {
    FileInputStream is = null;
    try {
      is = new FileInputStream(new File(fileName));
      props.load(is);
    } finally {
      try {
        is.close();
      } catch (Throwable t) {
      }
    }
    // Unescape special symbols in the loaded values.
    Enumeration e = props.propertyNames();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      props.setProperty(key, HTMLParser.unescapeSymbols(
          props.getProperty(key)));
    }
  }

  /**
   * Map an alias string to the class name that it represents.
   */
  public static String mapAlias(String str) {
    // Make sure slashes go in consistent direction
    String normalized = str.replace('\\', '/');
    String prefix = Browser.getSourcePrefix(0) + "/";
    if (!Project.pathStartsWith(normalized, prefix) || !normalized.endsWith(".fx")) {
      return str;
    }

    // The input is a source file in the "flows" part of the project.
    // Map it to the flow that it represents.
    String name = normalized.substring(prefix.length(), normalized.length() - ".fx".length());
    name = name.replace('/', '.');
    String result = mapAlias(name, mergedProperties);
    if (result == null) {
      return str;
    } else {
      return prefix + result.replace('.', '/') + ".fx";
    }
  }

  private static String mapAlias(String str, Properties props) {
    String key = (String)props.get(str);
    if (key == null) {
      // No exact map found; see if regular expression exists for current struct
      for (Iterator it = props.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry)it.next();
        String regexp = (String)entry.getKey();
        // Spaces are stripped from each key before it is used as a regular expression. Keys that
        // are not valid patterns are skipped. Entries are visited in hash order, so when several
        // patterns match, which one wins is not defined.
        char[] ca1 = regexp.toCharArray();
        StringBuffer target = new StringBuffer(ca1.length);
        for (int i = 0; i < ca1.length; i++) {
          char c = ca1[i];
          if (c != ' ') {
            target.append(c);
          }
        }
        String targetStr = target.toString();
        try {
          if (Pattern.matches(targetStr, str)) {
            key = (String)entry.getValue();
            break;
          }
        } catch (PatternSyntaxException e) {
        }
      }
    }
    return key;
  }

  /**
   * A string that represents the class name is mapped to a simpler alias representation.
   */
  public static String mapAliasForClass(String key) {
    // See if key is an alias
    String alias = (String)mergedProperties.get(key);
    // Only the working project's aliases are consulted, not the master's.
    if (alias == null) {
      return key;
    }
    return alias;
  }

  /**
   * The returned line keeps its trailing '\n', so appending lines preserves the line breaks.
   * Returns null only at end of input with nothing read.
   */
  static String readLine(Reader in) throws IOException {
    StringBuffer sb = new StringBuffer();
    boolean eol = false;
    while (!eol) {
      int ch = in.read();
      if (ch == '\n') {
        eol = true;
      } else if (ch == -1) {
        eol = true;
      }
      if (ch != -1) {
        sb.append((char) ch);
      } else {
        break;
      }
    }
    if (sb.length() != 0) {
      return sb.toString();
    }
    return null;
  }

  /**
   * Reload after properties are updated.
   */
  public static void refresh() {
    setCurrentLocale(relativeLocaleDir, true);
  }

  /**
   * Reload the frames that depend on the localized tags.
   *
   * @param reloadCurrent True if the current function frame should be reloaded.
   */
  static void reloadFrames(boolean reloadCurrent) {
    // The current frame is the editor of the last properties file. Reloading it casts it to
    // FunctionInternalFrame.
    InternalFrame[] frames = IDE.theFrame.getAllFrames();
    InternalFrame currentFrame = null;
    ServiceInternalFrame servFrame = PropertyTable.thePropertyTable.getServiceFrame();
    if (paths.length != 0) {
      // Find the editor for the last properties file
      String path = paths[paths.length - 1];
      currentFrame = IDE.theFrame.findEditorForFile(path);
    }
    for (int i = 0; i < frames.length; i++) {
      if (frames[i] == currentFrame && reloadCurrent) {
        ((FunctionInternalFrame)currentFrame).reload();
      } else {
        if (frames[i] instanceof FormInternalFrame) {
          ((FormInternalFrame)frames[i]).reloadStyles();
        }
      }
    }
    // Update the Service Properties frame
    PropertyTable.thePropertyTable.refresh(servFrame);
  }

  /**
   * Convert string to records in application properties file.
   */
  private static String saveConvert(String theString,
                      boolean escapeSpace,
                      boolean escapeColon) {
    int len = theString.length();

    char[] convtBuf = theString.toCharArray();
    StringBuffer outBuffer = new StringBuffer(len*2);

    for(int x=0; x<len; x++) {
      char aChar = convtBuf[x];
      switch(aChar) {
         // A leading space is always escaped so that Properties.load does not trim it away.
         case ' ':
             // Escape the space if it is the first character or escapeSpace is set
             if (x == 0 || escapeSpace) {
                outBuffer.append('\\');
             }
             outBuffer.append(' ');
             break;
         case '\\':outBuffer.append('\\'); outBuffer.append('\\');
             break;
         case '\t':outBuffer.append('\\'); outBuffer.append('t');
             break;
         case '\n':outBuffer.append('\\'); outBuffer.append('n');
             break;
         case '\r':outBuffer.append('\\'); outBuffer.append('r');
             break;
         case '\f':outBuffer.append('\\'); outBuffer.append('f');
             break;
         case ':':
             if (escapeColon) {
               outBuffer.append('\\');
             }
             outBuffer.append(':');
             break;
         default:
             if ((aChar < 0x0020) || (aChar > 0x007e)) {
                outBuffer.append('\\');
                outBuffer.append('u');
                outBuffer.append(toHex((aChar >> 12) & 0xF));
                outBuffer.append(toHex((aChar >>  8) & 0xF));
                outBuffer.append(toHex((aChar >>  4) & 0xF));
                outBuffer.append(toHex( aChar & 0xF));
             } else {
                outBuffer.append(aChar);
             }
       }
    }
    return outBuffer.toString();
  }

  // See comments for other version of setCurrentLocale.
  public static void setCurrentLocale (String rawDir) {
    setCurrentLocale(rawDir, false);
  }

  /**
   * Load the tag properties for the specified locale directory.
   * Tags from each directory are accumulated in separate properties.
   * Also store the list of directories for this locale.
   *
   * If force, we change the current locale regardless of whether
   * the new one is the same as the old.
   */
  public static void setCurrentLocale (String rawDir, boolean force) {
    // If the locale changes, set up arrays for merged properties
    if (!force && rawDir.equals(relativeLocaleDir)) {
      // The same locale is not reloaded unless forced. clear() resets the stored locale so the
      // next call reloads.
      return;
    }
    mergedProperties = new Properties();
    mergedMasterProperties = new Properties();
    int idx; // index loops through the directories
    StringTokenizer st;   // loops through the parts of the locale dir
    int count;
    String dir;
    String filePath;

    String[] dirs = Project.currentProject.getSourceDirectoriesInOrder();

    // Make sure slashes go in consistent direction
    String localeDir = rawDir.replace('\\', '/');

    // Loop through overlapping localized directories and get the tags.
    // The merged properties accumulate properties from each directory.
    for (idx = dirs.length - 1; idx >= 0; idx--) {
      // This gets the list of tokens for each recursive directory
      dir = dirs[idx].replace('\\', '/');
      st = new StringTokenizer(localeDir, "/");
      count = st.countTokens();

      // Reset the properties on the first directory processed
      if (idx == dirs.length - 1) {
        // Arrays are sized once, by the number of locale levels. If dirs is empty, the previous
        // arrays and locale stay in place.
        relativeLocaleDir = rawDir;
        properties = new Properties[count];
        paths = new String[count];
        for (int i = 0; i < count; i++) {
          properties[i] = new Properties();
        }
      }

      for (int i = 0; i < count; i++) {
        String subDir = st.nextToken();
        dir += '/' + subDir;
        filePath = dir + '/' + APP_PROPS;
        File f = new File(filePath);

        // Track paths even if the file does not exist yet
        paths[i] = filePath;
        if (f.exists()) {
          try {
            if (idx == 0) {
              // It is in the current project
              loadProperties(properties[i], filePath);
              loadProperties(mergedProperties, filePath);
            } else {
              // It is in the master project
              loadProperties(mergedMasterProperties, filePath);
            }
          } catch (IOException ioe) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorLoadingProperties", new Object[] {filePath}));
            // Stops without reloading the frames, keeping whatever was loaded up to this point.
            return;
          }
        }
      }
    }
    // Refresh all the frames that depend on this
    reloadFrames(false);
  }

  public static void clear() {
    relativeLocaleDir = null;
  }

  /**
   * This sets the value of an existing tag or adds a new one.
   * For each directory up to the current locale, if a value already exists,
   * it is applied for that directory.
   */
  static void setValue(String key, String value) throws IOException {
    if (value == null) {
      mergedProperties.remove(key);
    } else {
      mergedProperties.put(key, value);
    }
    // Every locale file is rewritten, including those whose content did not change. A key is
    // replaced or removed only in files that already define it.
    for (int i = properties.length - 1; i >= 0; i--) {
      if (properties[i].get(key) != null) {
        if (value == null) {
          properties[i].remove(key);
        } else {
          properties[i].put(key, value);
        }
      }
      storeProperties(i);
    }
  }

  static void storeDefaultProperties() {
    try {
      storeProperties(0);
    } catch (IOException ioe) {
      IDE.theFrame.displayError(IDEMsg.getMessage("ErrorUpdatingProperties"));
    }
  }

  /**
   * Store the properties for a specific property file
   * and make sure the file is displayed in the tree.
   */
  private static void storeProperties(int idx) throws IOException {
    storeProperties(properties[idx], paths[idx]);
    // Make sure the properties file is in the tree,
    // even if no properties are yet defined in this file.
    String path = paths[idx];
    // Adds the file to the browser tree and the project the first time it is written.
    if (Browser.theBrowser.findNode(path) == null) {
      String nodeName = path.substring(Project.currentProject.getSourceDir(path).length() + 1);
      Browser.theBrowser.insertNode(Project.currentProject, 13, nodeName);
      Project.currentProject.addFile(nodeName, 13,
        -1);
      Project.currentProject.storeState();
    }
  }

  /**
   * Store properties to the specified path and file.
   */
  public static void storeProperties(Properties props, String path)
      throws IOException {
    // Store history if it exists
    File f = new File(path);
    StringBuffer trailer = new StringBuffer();
    // Everything from the first line starting with "## $Log: " to the end of the old file is kept
    // as history. If there is no such line, an empty history block is written instead. The header
    // is always written.
    boolean foundHist = false;
    trailer.append(HISTORY_HEADER);
    if (f.exists()) {
      try {
        FileReader fr = new FileReader(f);
        BufferedReader bfdReader = new BufferedReader(fr);
        String line;
        while ((line = readLine(bfdReader)) != null) {
          if (line.startsWith(HISTORY_KEY)) {
            foundHist = true;
          }
          if (foundHist) {
            trailer.append(line);
          }
        }
      } catch (IOException ioe) {
        // Just no history for this file
      }
    }
    if (!foundHist) {
      trailer.append(HISTORY_TRAILER);
    }


    BufferedWriter bfdWriter = null;
    String keys[] = new String[props.size()];
    int idx = 0;
    Enumeration en = props.keys();
    while (en.hasMoreElements()) {
      String key = (String)en.nextElement();
      keys[idx++] = key;
    }
    // Keys are sorted so the file's order is stable between saves.
    Arrays.sort(keys);
    try {
      FileOutputStream fos =
          new FileOutputStream(new File(path));
      bfdWriter = new BufferedWriter(
          new OutputStreamWriter(fos, "8859_1"));
  
      writeln(bfdWriter, "#" + (new Date()).toString());
      writeln(bfdWriter, IDEMsg.getMessage("AppPropsCommentHeader"));
      writeln(bfdWriter, "#");
  
      for (int i = 0; i < keys.length; i++) {
        String key = keys[i];
        String val = props.getProperty(key);
        // Escape spaces and colons in the key; the value only gets
        // a leading space escaped.
        bfdWriter.write(saveConvert(key, true, true));
        bfdWriter.write("=");
        writeln(bfdWriter, saveConvert(val, false, false));
      }
      bfdWriter.write(trailer.toString());
    } finally {
      try {
        bfdWriter.close();
      } catch (Throwable t) {
      }
    }
  }

  /**
   * Convert a String to a tag name by eliminating invalid characters.
   */
  static String stringToTag(String str) {
    char[] ca1 = str.toCharArray();
    StringBuffer target = new StringBuffer(ca1.length);
    boolean firstTime = true;
    for (int i = 0; i < ca1.length; i++) {
      char c = ca1[i];
      // The first kept character must be a letter; after that letters, digits and '_' are kept.
      // For example, "3 Big items!" becomes "Bigitems".
      if (firstTime && Character.isLetter(c)) {
        target.append(c);
        firstTime = false;
      } else if (!firstTime && (c == '_' || Character.isLetterOrDigit(c))) {
        target.append(c);
      }
    }
    return target.toString();
  }

  private static char toHex(int nibble) {
    return hexDigit[(nibble & 0xF)];
  }

  private static final void writeln (Writer bfw, String s)
      throws IOException {
    bfw.write(s);
    bfw.write("\n");
  }


}
