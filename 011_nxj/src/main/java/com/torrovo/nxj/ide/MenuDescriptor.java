package com.torrovo.nxj.ide;

import com.torrovo.pub.NameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class is the descriptor for the menu target.
 */
public final class MenuDescriptor extends TargetDescriptor {
   /** array of menu items */
   NameValuePair[] menuItems = new NameValuePair[0];

   /**
    * Constructor for the MenuDescriptor object
    */
   public MenuDescriptor() {
      super();
   }

   /**
    * Constructor for the MenuDescriptor object
    *
    * @param parent       the file descriptor of the menu
    * @param defaultLabel not used
    */
   public MenuDescriptor(Project.FileDescriptor parent, String defaultLabel) {
      super(parent);
   }

   /**
    * Constructs a MenuDescriptor object with the specified description, access and entry point.
    *
    * @param parent         the file descriptor of the menu
    * @param defaultLabel   not used
    * @param description    the description
    * @param access         the access value
    * @param entryPointName the entry point name
    */
   MenuDescriptor(Project.FileDescriptor parent, String defaultLabel, String description, int access, String entryPointName) {
      super(parent, description, access, entryPointName);
   }

   /**
    * Constructs a MenuDescriptor object with the specified locale labels.
    *
    * @param parent          the file descriptor of the menu
    * @param description     the description
    * @param access          the access value
    * @param entryPointName  the entry point name
    * @param localesToLabels locales to labels hashmap
    */
   MenuDescriptor(Project.FileDescriptor parent, String description, int access, String entryPointName, HashMap localesToLabels) {
      super(parent, description, access, entryPointName, localesToLabels);
   }

   /**
    * Constructor for the MenuDescriptor object
    *
    * @param parent         the file descriptor of the menu
    * @param description    the description
    * @param access         the access value
    * @param entryPointName the entry point name
    * @param menuItems      array of menu items.
    */
   MenuDescriptor(Project.FileDescriptor parent, String description, int access, String entryPointName, NameValuePair[] menuItems) {
      super(parent, description, access, entryPointName);
      this.menuItems = menuItems;
   }

   /**
    * Builds the properties of this menu; pairs are stored as semicolon separated lists.
    *
    * @return The properties value
    */
   public UProperties getProperties() {
      UProperties ret = new UProperties();
      ret.put("defaultLabel", defaultLabel);
      ret.put("description", description);
      StringBuilder b = new StringBuilder();

      // Each entry is written as "locale;label;", e.g. en→File, fr→Fichier gives
      // "en;File;fr;Fichier;". setProperties reads it back in pairs, so neither part may contain
      // ';'.
      for (String key : (Set<String>) localesToLabels.keySet()) {
         b.append(key);
         b.append(';');
         b.append((String) localesToLabels.get(key));
         b.append(';');
      }
      ret.put("localesToLabels", b.toString());
      b = new StringBuilder();

      // Menu items use the same "name;value;" layout, e.g. "entry;Main;entry;Report;". The order
      // of the array is kept in the string.
      for (int i = 0; i < menuItems.length; i++) {
         b.append(menuItems[i].getName());
         b.append(';');
         b.append(menuItems[i].getValue());
         b.append(';');
      }
      ret.put("menuItems", b.toString());

      return ret;
   }

   /**
    * Loads the properties from the given file.
    *
    * @param fileName the properties file
    */
   public void loadProperties(String fileName) throws IOException {
      File f = new File(fileName);
      FileInputStream in = null;

      try {
         Properties newProperties = new Properties();
         in = new FileInputStream(f);
         newProperties.load(in);
         setProperties(newProperties);
      } finally {
         try {
            in.close();
         } catch (Throwable t0) {
         }
      }
   }

   /**
    * Saves the properties to the given file.
    *
    * @param fileName the properties file
    */
   public void saveProperties(String fileName) throws IOException {
      // This writes the full state from getProperties, so every change made in memory must come
      // before this call.
      getProperties().store(fileName, true);
   }

   /**
    * Sets the menu from the given properties.
    *
    * @param newProperties The new properties value
    */
   public void setProperties(Properties newProperties) {
      defaultLabel = (String) newProperties.get("defaultLabel");
      description = (String) newProperties.get("description");
      // This map is replaced again below once the pair count is known. Fields not read here are
      // left untouched.
      localesToLabels = new HashMap();

      String list = (String) newProperties.get("menuItems");
      StringTokenizer st = new StringTokenizer(list, ";");
      // The tokenizer skips empty tokens, so an empty name or value shifts every later pair. An
      // odd count drops the last token: 5 tokens give 2 items.
      menuItems = new NameValuePair[(st.countTokens()) / 2];

      for (int i = 0; i < menuItems.length; i++) {
         String name = st.nextToken();
         String value = st.nextToken();
         menuItems[i] = new NameValuePair(name, value);
      }

      String localesToLabelsPairs = (String) newProperties.get("localesToLabels");
      StringTokenizer st1 = new StringTokenizer(localesToLabelsPairs, ";");
      // The same pairing rule applies as for menu items. An empty string gives zero pairs and an
      // empty map.
      int numPairs = st1.countTokens() / 2;
      localesToLabels = new HashMap(numPairs);
      for (int i = 0; i < numPairs; i++) {
         String key = st1.nextToken();
         String value = st1.nextToken();
         localesToLabels.put(key, value);
      }
   }

   /**
    * Add menu item.
    *
    * @param desc the target whose entry point is added
    */
   public final void addMenuItem(TargetDescriptor desc) {
      int numMenuItems = menuItems.length;
      NameValuePair[] newList = new NameValuePair[numMenuItems + 1];
      String entryPointName = desc.getEntryPointName();
      boolean entryPointExists = false;
      String name, value;
      String entry = "entry";

      // Existing items are copied into a list one slot larger. The extra slot is used only when
      // the entry is new.
      for (int i = 0; i < numMenuItems; i++) {
         name = menuItems[i].getName();
         value = menuItems[i].getValue();
         // A duplicate is matched only when both the name "entry" and the entry point name agree.
         // The same value under another name does not count.
         if (entryPointName.equals(value) && entry.equals(name)) {
            entryPointExists = true;
         }
         newList[i] = new NameValuePair(name, value);
      }
      // If the entry already exists, menuItems is left as it was. The file is still saved below in
      // both cases.
      if (!entryPointExists) {
         newList[numMenuItems] = new NameValuePair(entry, entryPointName);
         menuItems = newList;
      }

      // Saving goes to the menu file path resolved in the current project. A failure is only
      // logged, so the in-memory change stays in place.
      try {
         saveProperties(Project.currentProject.getAbsolutePath(parent.path));
      } catch (IOException e) {
         UDebug.log("MenuDescriptor:addMenuItem:IOException in save properties of menu" + e);
      }
   }

   /**
    * update the menu item value.
    *
    * @param oldValue the menu item value that needs to be updated
    * @param newValue the new menu item value
    */
   public final boolean updateMenuItem(String oldValue, String newValue) {
      boolean found = false;

      for (int i = 0; i < menuItems.length; i++) {
         if (menuItems[i].getValue().equals(oldValue)) {
            // A trailing ".fx" is stripped before storing, e.g. "forms/Main.fx" becomes
            // "forms/Main". This applies only to values that match.
            if (newValue.endsWith(".fx")) {
               newValue = newValue.substring(0, newValue.lastIndexOf(".fx"));
            }
            menuItems[i].setValue(newValue);
            try {
               saveProperties(Project.currentProject.getAbsolutePath(parent.path));
            } catch (IOException e) {
               UDebug.log("MenuDescriptor:updateMenuItem: IOException in save properties of menu" + e);
            }
            found = true;
            // Only the first item whose value matches is updated and saved.
            break;
         }
      }

      return found;
   }

   /**
    * Check to see if a particular entry point is contained in (referenced by) a menu.
    * Remove if the caller wishes to remove the referenced menu item.
    *
    * @param value   The name of the entry point target.
    * @param doRemove, if true, will remove the reference, if found.
    * @return true if the menu item was found.
    */
   public final boolean checkIfContainsAndOptionallyRemove(String value, boolean doRemove) {
      boolean foundIt = false;

      // An empty menu can neither contain nor lose the value.
      if (menuItems.length <= 0) {
         return foundIt;
      }

      ArrayList menuList = new ArrayList();

      // Without removal, the loop stops at the first match. With removal, it scans everything and
      // keeps copies of the items that don't match, so every match is removed.
      for (int i = 0; i < menuItems.length; i++) {
         if (menuItems[i].getValue().equals(value)) {
            foundIt = true;
            if (!doRemove) {
               break;
            }
         } else {
            if (doRemove) {
               menuList.add(new NameValuePair(menuItems[i].getName(), menuItems[i].getValue()));
            }
         }
      }

      if (doRemove) {
         if (foundIt) {
            if (menuList != null) {
               // The array is replaced only when something matched, so a call that matches nothing
               // keeps the original array.
               menuItems = (NameValuePair[]) menuList.toArray(new NameValuePair[menuList.size()]);
            } else {
               menuItems = new NameValuePair[0];
            }
         }
      }

      return foundIt;
   }
}
