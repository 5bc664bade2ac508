/*
 * A control-center session bean: it keeps serialized settings objects as files under one data
 * directory per instance, builds localized menu views, and hands profile, package, menu,
 * credential, role and data-source requests to helper managers and the application-server layer. A
 * one-time synchronized setup, started by ejbCreate, reads the environment entries, checks and
 * creates the folder tree, upgrades stored data to CONTROL_CENTER_VERSION, loads the admin
 * password and connects the server layer. Static fields shared by all instances hold an object
 * cache, a name-based lock set, session maps and the cached environment. Most caller-facing
 * methods bind the caller into ThreadContext and remove it in a finally block.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.util.Debug;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import com.torrovo.license.LicenseException;
import com.torrovo.util.CacheBuffer;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterVersion;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.FileHandler;
import java.util.Date;
import java.util.Iterator;
import javax.rmi.PortableRemoteObject;
import com.torrovo.nxj.controlcenter.data.MenuItemLabel;
import java.util.LinkedList;
import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerDuplicateException;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import java.net.InetAddress;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.pub.NameValuePair;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.DisplayRole;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.xml.NxjAppSecurityDocument;
import com.torrovo.util.VersionInfo;
import java.util.Map;

/**
 * Almost all state sits in static fields, so every bean instance in the JVM sees the same cache,
 * locks, session maps, environment values and feature flags; only m_ctx belongs to one instance.
 * The helper managers receive this bean as their first argument, which is why methods that only
 * touch static data are still instance methods.
 */
public class ControlCenterEJBImp implements SessionBean {

  /**
   * Data version this code writes and expects. upgradeControlCenterData compares it with the
   * number stored in system/version.dat: a larger stored number stops initialization, and a
   * smaller one runs every upgrade block above it and then rewrites the file with this value. The
   * final write stores this number whether or not a block for it exists, so raising it goes
   * together with adding the matching block.
   */
  public static final int CONTROL_CENTER_VERSION = 12;
  
  // Control Center constants
  public static final String DIRNAME_SYSTEM = "system",
                             DIRNAME_EXTERNAL = "external",
                             DIRNAME_LOCAL = "local",
                             DIRNAME_MENU = "menu",
                             DIRNAME_TCDS = "tcds",
                             DIRNAME_PROFILE = "profile",
                             DIRNAME_PACKAGES = "packages",
                             DIRNAME_ENTRY = "entry";

  /**
   * Folder names created directly under the data directory by createRequiredDataDirectories, in
   * this order. Initialization first requires seven of them to exist already; DIRNAME_ENTRY is not
   * in that check, so a missing entry folder is created rather than rejected.
   */
  static final String topDataDirs[] = {DIRNAME_SYSTEM,
                                       DIRNAME_EXTERNAL,
                                       DIRNAME_LOCAL,
                                       DIRNAME_MENU,
                                       DIRNAME_TCDS,
                                       DIRNAME_PROFILE,
                                       DIRNAME_PACKAGES,
                                       DIRNAME_ENTRY};

  public static final String DIRNAME_SYSTEM_DEPLOYMENT = "deployment";
  
  /**
   * Subfolders made under system by createRequiredDataDirectories, after its top-level pass has
   * made sure system exists.
   */
  static final String systemDataDirs[] = {DIRNAME_SYSTEM_DEPLOYMENT};

  public static final String DIRNAME_PROFILE_USER = "user",
                             DIRNAME_PROFILE_GROUP = "group",
                             DIRNAME_PROFILE_PACKAGE = "package";

  /**
   * Subfolders made under profile; createDataDirectory uses mkdir, so they depend on profile
   * having been created or accepted earlier in the same pass order.
   */
  static final String profileDataDirs[] = {DIRNAME_PROFILE_USER,
                                           DIRNAME_PROFILE_GROUP,
                                           DIRNAME_PROFILE_PACKAGE};

  public static final String DIRNAME_TCDS_ADMIN = "admin",
                             DIRNAME_TCDS_DYNAMIC = "dynamic",
                             DIRNAME_TCDS_EXTERNAL = "external",
                             DIRNAME_TCDS_LOCAL = "local",
                             DIRNAME_TCDS_MENU = "menu",
                             DIRNAME_TCDS_PACKAGES = "packages",
                             DIRNAME_TCDS_SYSTEM = "system",
                             DIRNAME_TCDS_STATIC = "static",
                             DIRNAME_TCDS_COMPONENTS = "components";

  /**
   * Subfolders made under tcds. DIRNAME_TCDS_STATIC is declared above but not listed here, so
   * createRequiredDataDirectories makes no tcds/static folder.
   */
  static final String tcdsDataDirs[] = {DIRNAME_TCDS_ADMIN,
                                        DIRNAME_TCDS_DYNAMIC,
                                        DIRNAME_TCDS_EXTERNAL,
                                        DIRNAME_TCDS_LOCAL,
                                        DIRNAME_TCDS_MENU,
                                        DIRNAME_TCDS_PACKAGES,
                                        DIRNAME_TCDS_SYSTEM,
                                        DIRNAME_TCDS_COMPONENTS};

  /**
   * Alias with the same value as DIRNAME_ENTRY.
   */
  public static final String DIRNAME_TCDS_PACKAGES_ENTRY = DIRNAME_ENTRY;

  public static final String FILENAME_TCD_REPORTS = "reports",
                             FILENAME_TCD_PRIVATE = "private",
                             FILENAME_TCD_LOGIN = "login",
                             FILENAME_TCD_LOGOUT = "logout",
                             FILENAME_TCD_STATIC = "static",
                             FILENAME_TCD_BPM_PORTAL = "BPMPortal",
                             FILENAME_TCD_BPM_ADMIN = "BPMAdmin",
                             FILENAME_TCD_WASP = "wasp",
                             FILENAME_TCD_REPORT_SERVER = "report_server",
                          FILENAME_TCD_REPORT_ADMIN = "report_admin";
  
  public static final String DEFAULT_PROFILE_FILENAME = "default";

  /**
   * File suffixes. DATA_FILE_EXT and TCD_FILE_EXT are both .dat, the same suffix the menu and
   * version file names below build from a literal, so data and descriptor files share one
   * extension.
   */
  public static final String DATA_FILE_EXT = ".dat",
                             TCD_FILE_EXT = ".dat",
                             SEM_FILE_EXT = ".sem",
                             OPT_FILE_EXT = ".opt",
                             PNM_FILE_EXT = ".pnm",
                             EAR_FILE_EXT = ".ear",
                             WAR_FILE_EXT = ".war",
                             JAR_FILE_EXT = ".jar",
                             ZIP_FILE_EXT = ".zip",
                             XML_FILE_EXT = ".xml",
                             CANT_ABORT_EXT = ".nax",
                             SECURITY_XML_SUFFIX = "-security.xml";

  // data structure to transition between JAS core names and JAS property names
  private static final HashMap coreNameToPropertyName = new HashMap(8); 
 
  // reference to the supplied SessionContext
  private SessionContext m_ctx;

  // resource lock set
  private static HashSet resourceLockSet = new HashSet();

  // session id strings to identify server start time
  private static String    serverStartTime    = null;

  /**
   * Counter appended to serverStartTime by generateSessionKey. Initialization resets it to zero
   * and it only changes while serverStartTimeLock is held, so each increment gives a distinct
   * suffix within one server run; it is written in base 36, so 35 becomes z and 36 becomes 10.
   */
  private static int sessionCounter;
  // private lock object used to obtain global server start time
  private static Object serverStartTimeLock = new Object();
                        // object representing the complete user session
  private static HashMap signonSessionMap    = new HashMap(),
                        // map of HttpSessions to ControlCenterHttpSessions
                        httpSessionMap    = new HashMap();


  // software cache
  private static HashMap cacheMap = new HashMap();

  // JNDI interface object
  private static InitialContext p_initialContext = null;

  // locally cached environment property data
  private static String p_unifyHomeDir;
  /**
   * Canonical work directory path from the environment; p_dataDir is derived from it, and the
   * data-directory name check measures offsets against its length.
   */
  private static String p_unifyWorkDir;
  /**
   * Trimmed instance name from the environment, checked to contain no forward or back slash; it
   * becomes the last folder of p_dataDir.
   */
  private static String p_controlCenterName;
  /**
   * Canonical path of the work directory plus controlCenters plus the instance name, the root that
   * getDataFilePath joins resource paths to and checks them against.
   */
  private static String p_dataDir;
  /**
   * File built from the path before canonicalization; getDataDirectory tests existence and
   * directory type through it while returning p_dataDir.
   */
  private static File p_fileDataDir;

  // locally cached
  private static JASManagerLocal p_jasManager = null;
  
  // JAS Layer selections
  private static String p_jaslayerImplID = null;
  /**
   * Set from the server layer during initialization; validateLicense accepts one particular
   * license flag only when this is true together with a matching implementation ID.
   */
  private static boolean p_jaslayerIsBundled = false;
  /**
   * Whether the server layer accepts alternate management credentials. It decides whether saved
   * credentials are loaded at startup, whether _getDisplayMenu shows the credentials item, whether
   * areAlternateManagementCredentialsInUse reads the credentials file, and whether
   * updateControlCenterJASCredentials is allowed at all.
   */
  private static boolean p_supportsManagementCredentials = false;

  // default organization name
  static String p_defaultOrganization;
    
  // trace
  private static boolean traceInfoEnabled = Trace.isTraceEnabled((short) 27, 4);

  // optional availability of bpm
  static boolean p_bpmAvail = false;

  // optional availability of reports
  static boolean p_reportAvail = false;

  // optional availability of web services
  static boolean p_webServicesAvail = false;

  // optional availability of NxJ composer
  static boolean p_nxjComposer = false;

  // The Control Center's password instance variable.
  static String adminPW;

  /**
   * setSessionContext. Sets a reference to the bean's context in the bean
   * instance.
   *
   * @param ctx SessionContext the reference to the context.
   */
  public void setSessionContext(SessionContext ctx) {
    Trace.trace((short) 27, 16,
        "ControlCenterEJBImp::setSessionContext()");
    // Kept for getSessionContext, which fails while this is still null, and for getRemoteUser,
    // which asks it for the caller principal.
    m_ctx = ctx;
    Trace.trace((short) 27, 32,
        "ControlCenterEJBImp::setSessionContext()");
  }

  /**
   * ejbCreate Invoked Immediately after the corresponding create method in
   * the Home interface is called.
   *
   * @exception CreateException on a naming error
   */
  public void ejbCreate() throws CreateException,
      ControlCenterException {
    Trace.trace((short) 27, 16,
        "ControlCenterEJBImp::ejbCreate()");
    // The setup is shared by all instances and only does work while serverStartTime is null, so
    // later creates return quickly. A JNDI failure becomes a CreateException; control center
    // exceptions from the checks pass through unchanged.
    try {
      initializeControlCenterEJB();
    } catch (NamingException e) {
      Trace.trace((short) 27, 64,
          "ControlCenterEJBImp::ejbCreate()", e);
      throw new CreateException(e.toString());
    }
    Trace.trace((short) 27, 32,
        "ControlCenterEJBImp::ejbCreate()");
  }

  public void ejbActivate() {
    // These container callbacks only write an info trace; nothing is saved or restored because
    // shared data lives in static fields and files.
    trace("ejbActivate");
  }

  public void ejbLoad() {
    trace("ejbLoad");
  }

  public void ejbPassivate() {
    trace("ejbPassivate");
  }

  public void ejbStore() {
    trace("ejbStore");
  }

  public void ejbRemove() {
    trace("ejbRemove");
  }

  private void trace(String message) {
    // traceInfoEnabled is read once when the class loads, so enabling that trace level later does
    // not affect this helper. The identity hash code tells interleaved bean instances apart in the
    // trace.
    if (traceInfoEnabled) {
      Trace.trace((short) 27, 4, 
          System.identityHashCode(this) + ":" + message);
    }
  }

  //
  // end of methods from the "SessionBean" interface
  ////////////////////////////////////////////////////////////////////////////////////
               

  ControlCenterHttpSession getHttpSession(String sessionID)
    throws ControlCenterInvalidSessionException {
    // Resolves a key previously returned by registerControlCenterHttpSession into its stored
    // session. Both session maps are guarded by the signonSessionMap monitor, which is why the
    // lookup in httpSessionMap synchronizes on that object. A null key, or a key with no entry
    // such as one already passed to unregisterControlCenterHttpSession, raises
    // ControlCenterInvalidSessionException.
    Trace.trace((short) 27, 16,
        "ControlCenterEJBImp::getHttpSession()");

    // test only for session ID validity
    if (sessionID == null) {
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getHttpSession()");
      throw new ControlCenterInvalidSessionException(
        "ControlCenterEJBImp::getHttpSession()");
    }

    ControlCenterHttpSession httpSession = null;

    // lock on the session map
    synchronized(signonSessionMap) {

      //get the http session
      httpSession = (ControlCenterHttpSession)httpSessionMap.get(sessionID);
      if (httpSession == null) {
        Trace.trace((short) 27, 64,
          "ControlCenterEJBImp::getHttpSession()"+
        " - *** the http session map does not contain our entry");
        throw new ControlCenterInvalidSessionException(
          "ControlCenterEJBImp::getHttpSession()");
      }
    }

    Trace.trace((short) 27, 32,
      "ControlCenterEJBImp::getHttpSession()");
    return httpSession;
  }

  /**
   * Builds the menu tree one caller may see, descending recurseNum levels. At a positive depth it
   * collects readable leaf items and the non-null submenus built one level lower; at depth zero it
   * returns an empty placeholder menu when at least one item is readable, otherwise null. Null
   * means hide this menu, and missing or unreadable submenus are skipped by the level above
   * instead of failing the whole tree. Depth 2, for example, yields items, submenus with their
   * items, and placeholder sub-submenus.
   */
  private DisplayMenu _getDisplayMenu(String menuName,Locale locale,
    ControlCenterLocaleMap localeMap,int recurseNum)
    throws ControlCenterException, ControlCenterResourceNotFoundException,
    ControlCenterAuthorizationException, ControlCenterLockTimeoutException {

    Trace.trace((short) 27, 16,
      "ControlCenterEJBImp::_getDisplayMenu()");
    Trace.trace((short) 27, 8,
      "recursionLevel: \"" + recurseNum + "\"");
    Trace.trace((short) 27, 8,
      "moniker: \"" + menuName + "\"");

    // A negative depth is treated as a programming error by the assertion helper; depth 0 is valid
    // and selects the placeholder branch.
    Debug.NXJAssert(recurseNum >= 0,
      "_getDisplayMenu called with invalid recursionLevel: "+recurseNum);

    // Counts items that survived the existence and feature filters, whether or not the caller may
    // read them; after the loop it is compared with the collected list to tell an empty menu from
    // one whose items are all hidden.
    int visibleMenuItemCount = 0;

    // get the menu and a TCD relating to the menu resource
    ControlCenterMenu menu = 
      MenuManager.getControlCenterMenu(this,menuName);
    String menuResourceName =  "/menu/"+menuName;
    // Descriptor lookup and read check for the menu itself: a missing menu or descriptor
    // propagates ControlCenterResourceNotFoundException and an unreadable one throws
    // authorization, both of which the parent level catches and skips.
    TargetControlDescriptor menuTCD = 
      TCDManager.getTargetControlDescriptor(this,menuResourceName,locale);
    if(!TCDManager.isAuthorizedForRead(this,menuTCD)) {
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::_getDisplayMenu()");
      throw new ControlCenterAuthorizationException(
        "ControlCenterEJBImp::_getDisplayMenu()");
    }

    // determine display properties
    ControlCenterDefaults defaults = 
      DefaultsManager.getControlCenterDefaults(this);
    int displayColumns,numberRegions,maxItems ;
    String bulletImage;

    // Each of the four display settings comes from the menu when its override flag is set and from
    // the shared defaults otherwise, so a menu that overrides only its item columns still uses the
    // default region count, item limit and bullet image.
    if(menu.getOverrideItemColumns())
      displayColumns = menu.getItemColumns();
    else
      displayColumns = defaults.getMenuItemColumns();

    if(menu.getOverrideRegionColumns())
      numberRegions = menu.getRegionColumns();
    else
      numberRegions = defaults.getMenuRegionColumns();

    if(menu.getOverrideItemMaxDisplay())
      maxItems = menu.getItemMaxDisplay();
    else
      maxItems = defaults.getMenuItemMaxDisplay();


    if(menu.getOverrideItemBulletImage())
      bulletImage = menu.getItemBulletImage();
    else
      bulletImage = defaults.getMenuItemBulletImage();

    // new list of items destined to build the DisplayMenu
    ArrayList dynamicItemList = new ArrayList();

    // get the items from the menu
    String[] menuItems = null;

    // Set true whenever something is added; the final check returns null while it stays false.
    boolean buildMenuFlag = false;

    if(recurseNum > 0) {

      // Items are resource paths. Those starting with /menu/ are treated as submenus and built
      // recursively; all others are leaf targets resolved through their descriptors.
      menuItems = menu.getItems();
      Trace.trace((short) 27, 8,
        "items list contains " + menuItems.length + " entries.");
      // asked of the security bean once for the menu's items
      boolean supportsSecurity = SecurityProxy.supportsSecurity();
      String menuItemName,menuItemLabel,menuItemShortLabel;
      String menuItemResourceName;
      TargetControlDescriptor menuItemTCD;
      DisplayMenu dynamicMenu;

      for(int i=0;i<menuItems.length;i++) {
        Trace.trace((short) 27, 8,
          "item " + i+ ", resource: \"" + menuItems[i] + "\"");

        // strip trailing slash, if present
        menuItemResourceName = menuItems[i];
        // The trailing slash is removed so /menu/tools/ and /menu/tools resolve to the same menu.
        // Each item must be non-empty, because charAt at length minus one would otherwise fail.
        if(menuItemResourceName.charAt(menuItemResourceName.length()-1)
           == '/') {
          menuItemResourceName = menuItemResourceName.substring(0,
                                   menuItemResourceName.length()-1);
        }
  
        // check for submenu
        if(menuItemResourceName.startsWith("/menu/")) {
          // Six is the length of /menu/, so /menu/tools gives the submenu name tools.
          menuItemName = menuItemResourceName.substring(6);
          try {
            // avoid creating new object if the menuItem doesn't end up in
            // the real menu because it is not visible to this user, etc.
            dynamicMenu = _getDisplayMenu(menuItemName,locale,localeMap,
                                          recurseNum-1);
            // consider this a new menu item (submenu item)
            if(dynamicMenu!=null) {
              // A non-null submenu counts as visible and is added; a null one adds nothing and
              // does not raise visibleMenuItemCount.
              dynamicItemList.add(dynamicMenu);
              visibleMenuItemCount++;
              buildMenuFlag = true;
            }
          } catch(ControlCenterResourceNotFoundException e) {
            // ignore
          } catch(ControlCenterAuthorizationException e) {
            // ignore
          }
        } else {
          //
          // The item is not a submenu. Construct a TCD for display only.
          //
          menuItemTCD = null;
          // Leaf items without a descriptor are dropped silently and are not counted as visible.
          try {
            menuItemTCD = TCDManager.getTargetControlDescriptor(
              this,menuItemResourceName,locale);
          } catch(ControlCenterResourceNotFoundException e) {
            continue;
          }
          // Feature filters applied before the read check: the management credentials page
          // disappears when the server layer lacks that support; with a security service the
          // built-in password page is hidden; without one the general, administrators and
          // deployers pages are hidden. Filtered items are not counted.
          if(!p_supportsManagementCredentials &&
            "/admin/jasCredentials".equals(menuItemResourceName)) {
            continue;
          } else if ( supportsSecurity  ) {
            if ("/admin/changePassword".equals(menuItemResourceName)) {
              // remove password menu item 
              continue;
            }
          } else {
            // this is 'plain security'
            if ("/admin/general".equals(menuItemResourceName)
                || "/admin/administrators".equals(menuItemResourceName)
                || "/admin/deployers".equals(menuItemResourceName)) {
              // remove admin menu items including this one that we are in
              continue;
            }            
          }
          // When the composer flag was set from the license, the security administrator component
          // is hidden as well.
          if (p_nxjComposer) {
            if ("/components/securityAdmin".equals(menuItemResourceName)) {
              // remove security menu item 
              continue;
            }
          }          
          // Counted before the authorization test, so an item the caller cannot read still counts
          // as visible while adding nothing to the list.
          visibleMenuItemCount++;
          // Only readable items become display items, labelled for the request locale through the
          // locale map.
          if(TCDManager.isAuthorizedForRead(this,menuItemTCD)) {
            // consider this a menu (command target) item
            menuItemLabel = 
              menuItemTCD.getDisplayLabel(locale,localeMap);
            menuItemShortLabel = 
              menuItemTCD.getDisplayShortLabel(locale,localeMap);
            dynamicItemList.add(new DisplayMenuItem(menuItemResourceName,
              false,menuItemLabel,menuItemShortLabel));
            buildMenuFlag = true;
          }
        }
      }

      // check if there are no leaf nodes after recursion
      // Don't make a menu that has no choices except other empty menus
      // even though we are at the first level of recursion
      if(visibleMenuItemCount == 0 || dynamicItemList.size() > 0) {
        // Worked cases: all items missing or filtered leaves visibleMenuItemCount at 0, so an
        // empty menu is built; one readable item makes the list non-empty and the menu is built;
        // three counted items that are all unreadable leave the count at 3 and the list empty, so
        // the flag stays false and null is returned.
        buildMenuFlag = true;
      }

    } else {
      //
      // Terminate the recursion with a menu object that is not populated
      // with any of its items. However, this menu object is not empty
      // it represents a grouping node in terms of a menu.
      //

      // get the menu for the last time
      try {
        // At depth zero the menu is re-read only to confirm it exists; a missing menu makes this
        // level return null instead of throwing.
        MenuManager.getControlCenterMenu(this,menuName);   
      } catch(ControlCenterResourceNotFoundException e) {
        // contained menu is not found, don't show
        Trace.trace((short) 27, 32,
          "ControlCenterEJBImp::_getDisplayMenu()");
        return null;
      }

      // grab the TCD for this menu (again?)
      menuResourceName = "/menu/"+menuName;
      // Descriptor lookup and read check repeated in a non-throwing form, so a missing or
      // unreadable submenu yields null for the parent to ignore.
      TargetControlDescriptor tempMenuTCD = null;
      try {
        tempMenuTCD = 
          TCDManager.getTargetControlDescriptor(this,
                       menuResourceName,locale);
      } catch(ControlCenterResourceNotFoundException e) {
        Trace.trace((short) 27, 32,
          "ControlCenterEJBImp::_getDisplayMenu()");
        return null;
      }

      // check that the user can see it (again?)
      if(!TCDManager.isAuthorizedForRead(this,tempMenuTCD)) {
        Trace.trace((short) 27, 32,
          "ControlCenterEJBImp::_getDisplayMenu()");
        return null;
      }

      // check whether the current user can see at least one submenu
      // item. don't make a menu that has no choices
      String[] dummyMenuItems = menu.getItems();
      // Stays true only while no item with a descriptor has been checked; items without
      // descriptors are skipped and leave it unchanged.
      boolean showMinimumMenu = true;
      String menuItemResourceName;
      TargetControlDescriptor dummyMenuItemTCD;
      // Scans the items without recursing. The first readable one returns a placeholder; each
      // unreadable one sets showMinimumMenu to false before the next item is tried.
      for(int i=0;i<dummyMenuItems.length;i++) {
        // strip trailing slash, if present
        menuItemResourceName = dummyMenuItems[i];
        if(menuItemResourceName.charAt(menuItemResourceName.length()-1)
                          =='/'){
          menuItemResourceName = menuItemResourceName.substring(0,
                                   menuItemResourceName.length()-1);
        }
        // no need to recurse, just grab the item's TCD
        dummyMenuItemTCD = null;
        try {
          dummyMenuItemTCD = TCDManager.getTargetControlDescriptor(
            this,menuItemResourceName,locale);
        } catch(ControlCenterResourceNotFoundException e) {
          continue;
        }
        // grab the first one that the current user can see
        if(TCDManager.isAuthorizedForRead(this,dummyMenuItemTCD)) {
          Trace.trace((short) 27, 32,
            "ControlCenterEJBImp::_getDisplayMenu()");
          // The placeholder takes its labels from menuTCD fetched at the top of the method and
          // carries the resolved display settings but an empty item array.
          return new DisplayMenu(menuResourceName,
            menuTCD.getDisplayLabel(locale,localeMap),
            menuTCD.getDisplayShortLabel(locale,localeMap),
            displayColumns,numberRegions,maxItems,bulletImage,
            new DisplayMenuItem[0]);  
        }
        showMinimumMenu = false;
      }
      // if the current user could not see any submenu items then don't show
      if(showMinimumMenu==false) {
        Trace.trace((short) 27, 32,
          "ControlCenterEJBImp::_getDisplayMenu()");
        return null;
      }
    }
    // menuItems is only filled in the positive-depth branch, so a depth-zero menu that found no
    // readable item, including one with no items or only missing ones, ends here and returns null.
    if(menuItems == null || buildMenuFlag==false) {
      Trace.trace((short) 27, 32,
        "ControlCenterEJBImp::_getDisplayMenu()");
      return null;
    } else {
      Trace.trace((short) 27, 32,
        "ControlCenterEJBImp::_getDisplayMenu()");
      // dynamicItemList mixes DisplayMenu and DisplayMenuItem objects, and toArray into a
      // DisplayMenuItem array throws ArrayStoreException for any element not assignable to that
      // type, so the submenus stored here must be DisplayMenuItem instances.
      return new DisplayMenu(menuResourceName,
               menuTCD.getDisplayLabel(locale,localeMap),
               menuTCD.getDisplayShortLabel(locale,localeMap),
               displayColumns,numberRegions,maxItems,bulletImage,
               (DisplayMenuItem[])dynamicItemList.toArray(
                   new DisplayMenuItem[dynamicItemList.size()])
             );
    }
  }


  /**
   * Wraps a page result with the caller's navigation: the quick menu named by the
   * CONTROL_CENTER_QUICK_MENU profile entry, built two levels deep, and a context menu built one
   * level deep. The context menu is the hint when given, otherwise the menu ContextResourceMap
   * assigns to menuItemResource, otherwise none. Both names may carry a /menu/ prefix. The
   * descriptor, when given, supplies the page label.
   */
  private DisplayResponse getDisplayResponse(Locale locale,
    String menuItemResource,String menuHintResource,
    TargetControlDescriptor tcd)
    throws ControlCenterException, ControlCenterLockTimeoutException,
           ControlCenterInvalidSessionException {
    Trace.trace((short) 27, 16,
      "ControlCenterEJBImp::getDisplayResponse()");
    // cleanup input parameters
    if(menuItemResource!=null)
      menuItemResource = menuItemResource.trim();
    // Inputs are trimmed so padded resource names match stored names.
    if(menuHintResource!=null)
      menuHintResource = menuHintResource.trim();

    // determine target translation, if any
    ControlCenterLocaleMap localeMap = 
      LocaleMapManager.getControlCenterLocaleMap(this);

    // grab the "QUICK MENU"

    String profileName =  "CONTROL_CENTER_QUICK_MENU";
    // The entry is resolved with the group order list of the current caller; an empty value means
    // no quick menu.
    String profileValue = 
      ProfileManager.getIProfEntry(this,
                                   GroupOrderListManager.getGroupOrderList(this),
                                   profileName);
    // convert "" into null
    if(profileValue.length()==0)
      profileValue=null;


    String menuResource;
    // determine context displayed in the menu
    if(menuHintResource!=null) {
      // A hint always wins, even when menuItemResource also maps to a context menu;
      // getDisplayAdminMenu uses this to force the editMenu context.
      menuResource = menuHintResource;
    } else {
      if(menuItemResource!=null) {
        menuResource = 
          ContextResourceMap.getContextMenuMoniker(menuItemResource);
      } else {
        menuResource = null;
      }
    }
    
    DisplayMenu quickMenu = null,dynamicMenu=null;
    // No quick menu is built when the profile entry was empty.
    if(profileValue!=null) {
      String realQuickMenuString = profileValue;
      // Profile values may be stored as /menu/main or as main; both reduce to main here.
      if(realQuickMenuString.startsWith("/menu/")) {
        realQuickMenuString = realQuickMenuString.substring(6);
      }
      // two-level depth
      try {
        // A missing quick menu is reported as a configuration problem naming the menu;
        // authorization failures propagate unchanged, and a null result simply leaves quickMenu
        // null.
        quickMenu = 
          _getDisplayMenu(realQuickMenuString,locale,localeMap,2);
      } catch(ControlCenterResourceNotFoundException e) {
        // target of quick menu not found, throws a configuration exception
        Object[] args = new Object[] {realQuickMenuString};
        throw new ControlCenterConfigurationException(
                    ejbMsg.getMessage(locale,"quickMenuNotFound",args),e,locale);
      }
    }
    if(menuResource!=null) {
      String realMenuResource = menuResource;
      if(realMenuResource.startsWith("/menu/")) {
        realMenuResource = realMenuResource.substring(6);
      }
      // single-level depth
      try {
        // Depth 1 gives the context menu's own items plus placeholders for its submenus. Not-found
        // becomes a configuration exception naming both the page and the menu.
        dynamicMenu = _getDisplayMenu(realMenuResource,locale,localeMap,1);
      } catch(ControlCenterResourceNotFoundException e) {
        // context not found, throws configuration exception
        Object[] args = new Object[] {menuItemResource,realMenuResource};
        Trace.trace((short) 27, 64,
          "ControlCenterEJBImp::getDisplayResponse()",e);
        throw new ControlCenterConfigurationException(
                    ejbMsg.getMessage(locale,"contextMenuNotFound",args),e,
                    locale);
      }
    }

    // get the associated TCD label
    String tcdLabel;
    // Pages without a descriptor get no label.
    if(tcd==null)
      tcdLabel = null;
    else
      tcdLabel = tcd.getDisplayLabel(locale,localeMap);

    DisplayResponse response = 
      new DisplayResponse(tcdLabel,quickMenu,dynamicMenu);
    Trace.trace((short) 27, 32,
                                        "ControlCenterEJBImp::getDisplayResponse()");
    return response;
  }

  public String getProductHomeDirectory(Locale locale)
    throws ControlCenterConfigurationException {
    // Returns the cached home directory after confirming it is set, exists and is a directory. The
    // checks run on every call, so a directory removed after startup is reported here with a
    // localized message.
    Trace.trace((short) 27, 16,
      "ControlCenterEJBImp::getProductHomeDirectory()");
    // verify the home directory
    if(p_unifyHomeDir==null) {
      Object[] substitutionObjects = new Object[] {"UNIFY_HOME"};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getProductHomeDirectory()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"environmentPropertyNotSet",substitutionObjects));
    }

    File unifyHome = new File(p_unifyHomeDir);
    if(unifyHome.exists()==false) {
      Object[] substitutionObjects = new Object[] {"UNIFY_HOME",
        p_unifyHomeDir};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getProductHomeDirectory()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"environmentDirectoryNotFound",substitutionObjects));
    }

    if(unifyHome.isDirectory()==false) {
      Object[] substitutionObjects = new Object[] {"UNIFY_HOME",
        p_unifyHomeDir};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getProductHomeDirectory()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"environmentDirectoryNotFound",substitutionObjects));
    }

    Trace.trace((short) 27, 32,
      "ControlCenterEJBImp::getProductHomeDirectory()");
    return p_unifyHomeDir;
  }

  public String getProductWorkDirectory(Locale locale)
    throws ControlCenterConfigurationException {

    // Same three checks for the work directory; a plain file at that path gets the same not-found
    // message as a missing path.
    Trace.trace((short) 27, 16,
        "ControlCenterEJBImp::getProductWorkDirectory()");
    // verify the work directory
    if(p_unifyWorkDir==null) {
      Object[] substitutionObjects = new Object[] {"UNIFY_WORK"};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getProductWorkDirectory()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"environmentPropertyNotSet",substitutionObjects));
    }

    File unifyWork = new File(p_unifyWorkDir);
    if(unifyWork.exists()==false) {
      Object[] substitutionObjects = new Object[] {"UNIFY_WORK",
        p_unifyWorkDir};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getProductWorkDirectory()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"environmentDirectoryNotFound",substitutionObjects));
    }

    if(unifyWork.isDirectory()==false) {
      Object[] substitutionObjects = new Object[] {"UNIFY_WORK",
                                                   p_unifyWorkDir};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getProductWorkDirectory()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"environmentDirectoryNotFound",substitutionObjects));
    }

    Trace.trace((short) 27, 32,
      "ControlCenterEJBImp::getProductWorkDirectory()");
    return p_unifyWorkDir;
  }

  public String getDataDirectory(Locale locale)
    throws ControlCenterConfigurationException {

    // p_dataDir is null until initialization reaches the data-directory step. Unlike the home and
    // work checks, a path that exists but is not a folder gets its own dataDirectoryNotValid
    // message. Every data-file method reaches this through getDataFilePath, so these checks run on
    // each file access.
    Trace.trace((short) 27, 16,
      "ControlCenterEJBImp::getDataDirectory()");
    // verify the data directory
    if(p_dataDir==null) {
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getDataDirectory()");
      throw new ControlCenterConfigurationException(
        ejbMsg.getMessage(locale,"dataDirectoryNotSet"));
    }

    if(p_fileDataDir.exists()==false) {
      Object[] substitutionObjects = new Object[] {p_dataDir};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getDataDirectory()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"dataDirectoryNotFound",substitutionObjects));
    }

    if(p_fileDataDir.isDirectory()==false) {
      Object[] substitutionObjects = new Object[] {p_dataDir};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getDataDirectory()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"dataDirectoryNotValid",substitutionObjects));
    }

    Trace.trace((short) 27, 32,
      "ControlCenterEJBImp::getDataDirectory()");
    return p_dataDir;
  }

  public String getControlCenterName(Locale locale)
    throws ControlCenterConfigurationException {

    // Only the null case is checked; the value was already trimmed and checked for slashes during
    // initialization.
    Trace.trace((short) 27, 16,
      "ControlCenterEJBImp::getControlCenterName()");
    // verify the control center name
    if(p_controlCenterName==null) {
      Object[] substitutionObjects =
        new Object[] {"CONTROL_CENTER_NAME"};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getControlCenterName()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"environmentPropertyNotSet",substitutionObjects));
    }

    Trace.trace((short) 27, 32,
      "ControlCenterEJBImp::getControlCenterName()");
    return p_controlCenterName;
  }

  // Returns the bean's session context.
  SessionContext
                    getSessionContext(Locale locale)
                          throws ControlCenterConfigurationException {
    // m_ctx is null until the container calls setSessionContext; reporting that as a configuration
    // exception keeps callers from receiving a null context.
    Trace.trace((short) 27, 16,
      "ControlCenterEJBImp::getSessionContext()");
    // verify the session context
    if(m_ctx == null) {
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getSessionContext()");
      throw new ControlCenterConfigurationException(
                        "ControlCenterEJBImp::getSessionContext()");
    }

    Trace.trace((short) 27, 32,
      "ControlCenterEJBImp::getSessionContext()");

    return  m_ctx;
  }
          
  String getJASLayerImplID() {
    // Null until initialization has reached the server layer; validateLicense and
    // cleanupStrandedPackages read the same field directly.
    return p_jaslayerImplID;
  }

    void validateLicense(Locale locale) throws ControlCenterConfigurationException, ControlCenterLicenseException {
        // Re-reads the license key file from bin under the home directory on every call, so a
        // replaced key takes effect at the next check. A parse failure is reported as
        // invalidNXJProductLicense. When the key sets the flag queried with 16, only a server
        // layer whose implementation ID matches the one named in the condition and that reports
        // itself bundled is accepted; any other gives wrongLicenseForAppServerType.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::validateLicense()");
        try {
            String homeDir = getProductHomeDirectory(locale);
            CacheBuffer.initialize(homeDir + File.separator + "bin" + File.separator + "NXJLicense.key");

            // If a bundled license key is detected and the app server type is not the bundled JBoss
            // then throw an exception as this license will not work for this app server.
            if (CacheBuffer.enumGlobalBuffer(16) && ! ("JBoss".equals(p_jaslayerImplID) && p_jaslayerIsBundled)) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::validateLicense()");
                throw new ControlCenterLicenseException(ejbMsg.getMessage(locale, "wrongLicenseForAppServerType"));
            }
        }
        catch (LicenseException le) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::validateLicense()");
            throw new ControlCenterLicenseException(ejbMsg.getMessage(locale, "invalidNXJProductLicense"), le, locale);
        }
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::validateLicense()");
    }
    
    // Build the path of a resource file and make sure it lies within the data directory.
    private String getDataFilePath(String resourceFilePath, Locale locale) throws ControlCenterConfigurationException {
        // Joins the resource path to the data directory and rejects it when its canonical form
        // leaves that directory. The separator is appended to the base before the prefix test so
        // that /w/cc/x2/a.dat does not pass as inside /w/cc/x. Example: base /w/cc/x with
        // menu/main.dat passes, while ../y/a.dat canonicalizes to /w/cc/y/a.dat and raises
        // IllegalArgumentException. The joined path, not the canonical one, is returned.
        String dataDirectory = getDataDirectory(locale);
        String dataFilePath = dataDirectory + File.separator + resourceFilePath;
        try {
            // An empty data directory would be tested against the file-system root;
            // getDataDirectory already refuses null. Canonicalization resolves .. segments and
            // symbolic links, so a link that points outside the directory is rejected too.
            String basePath = new File(dataDirectory.length() == 0 ? File.separator : dataDirectory).getCanonicalPath();
            String canonicalPath = new File(dataFilePath).getCanonicalPath();
            if (!canonicalPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDataFilePath()");
                throw new IllegalArgumentException("ControlCenterEJBImp::getDataFilePath()");
            }
        }
        catch (IOException ioException) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDataFilePath()", ioException);
            throw new ControlCenterConfigurationException("ControlCenterEJBImp::getDataFilePath()", ioException, locale);
        }
        return dataFilePath;
    }

    // Create file in control directory.
    private void createControlCenterDataFile(String resourceFilePath, Object resourceFileData, boolean lock, boolean overwrite, Locale locale) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceAlreadyExistsException {
        // Serializes one object into the data file for resourceFilePath and caches it under the
        // trimmed path. Arguments and path are validated before locking, the lock, when requested,
        // covers the existence test and the write, and the cache is updated only after writeObject
        // returned, so a failed write leaves the old cached value. The same trimmed string is the
        // lock name, the cache key and the path suffix.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterDataFile()");

        FileOutputStream    fos          = null;
        ObjectOutputStream  oos          = null;
        Object              data         = null;

        // Trimming first means a padded and an unpadded spelling share one lock, one cache entry
        // and one file.
        resourceFilePath = resourceFilePath == null ? null : resourceFilePath.trim();
        if (resourceFilePath == null || resourceFilePath.length() == 0)
        {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::createControlCenterDataFile()");
        }

        // Path containment is checked before any lock is taken, so a rejected path never touches
        // the lock set.
        String dataFilePath = getDataFilePath(resourceFilePath, locale);

        if (resourceFileData == null)
        {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::createControlCenterDataFile()");
        }

        // Descriptors written through this method are marked explicit. The flag is set on the
        // caller's own object, which is also the one placed in the cache.
        if (resourceFileData instanceof TargetControlDescriptor) {
        	((TargetControlDescriptor)resourceFileData).setImplicit(false);
        }
        
        File file = new File(dataFilePath);
        
        // lockResource is called outside the try, so on a timeout the finally block is never
        // reached and no lock held by another caller is released.
        if (lock) {
            lockResource(resourceFilePath, locale);
        }

        try
        {
            // Only Create the File if it doesn't Already Exist or if we want to overwrite it anyway.
            if (file.exists())
            {
                // With overwrite the old file is deleted before writing. Without it the call fails
                // with ControlCenterResourceAlreadyExistsException; since
                // doesControlCenterDataFileExist with exact matching off returns true for any
                // existing file, the message chosen is normally unableToCreateResource.
                if (overwrite)
                {
                    file.delete();
                }
                else
                {
                    Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFile()");
                    if (doesControlCenterDataFileExist(resourceFilePath, false, locale))  {
                        throw new ControlCenterResourceAlreadyExistsException(ejbMsg.getMessage(locale, "unableToCreateResource"), resourceFilePath);
                    }
                    else {
                        throw new ControlCenterResourceAlreadyExistsException(ejbMsg.getMessage(locale, "conflictingResourceFilename"), resourceFilePath);
                    }
                }
            }

            try
            {
                // FileOutputStream creates or truncates the file; an object that is not
                // Serializable makes writeObject throw an IOException, which becomes a
                // configuration exception.
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(resourceFileData);
                
                // Place in Memory Cache
                synchronized (ControlCenterEJBImp.cacheMap) {
                    // Cache writes hold the cacheMap monitor that readers also take, so a reader
                    // sees either the old or the new object.
                    ControlCenterEJBImp.cacheMap.put(resourceFilePath, resourceFileData);
                }

            }
            catch (java.io.FileNotFoundException noSuchFileExceptione)
            {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFile()", noSuchFileExceptione);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::createControlCenterDataFile()", noSuchFileExceptione, locale);
            }
            catch (java.io.IOException ioException)
            {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFile()", ioException);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::createControlCenterDataFile()", ioException, locale);
            }
            finally
            {
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
                catch (java.io.IOException ioException) {}
            }
        }
        finally {
            // Released in finally so a failed write does not leave the name locked until the next
            // lock attempt times out.
            if (lock) {
                unlockResource(resourceFilePath);
            }
        }
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterDataFile()");
    }

    // Create file in control directory.
    public void createControlCenterDataFile(String resourceFilePath, Object resourceFileData, boolean lock, boolean overwrite) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceAlreadyExistsException
    {
        // Takes the locale from the ThreadContext bound by the caller; the upgrade code, which
        // runs with no bound context, uses the private overload with an explicit locale instead.
        createControlCenterDataFile(resourceFilePath, resourceFileData, lock, overwrite, ThreadContext.get().getLocale());
    }

    // Create File in control directory with file locking.
    public void createControlCenterDataFile(String resourceFilePath, Object resourceFileData) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceAlreadyExistsException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterDataFile()");
        // Default form: locked, and refusing to replace an existing file.
        createControlCenterDataFile(resourceFilePath, resourceFileData, true, false);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterDataFile()");
    }

    // Create File in control directory w/o file locking and with overwriting of existing file.
    public void createControlCenterDataFileOverwrite(String resourceFilePath, Object resourceFileData) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterDataFileOverwrite()");
        try {
            // Unlocked overwrite. With overwrite true the already-exists branch is not reached, so
            // the catch only satisfies the checked signature, rewrapping such an exception as a
            // configuration error.
            createControlCenterDataFile(resourceFilePath, resourceFileData, false, true);
        }
        catch (ControlCenterResourceAlreadyExistsException rae) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFileOverwrite()", rae);
            throw new ControlCenterConfigurationException("ControlCenterEJBImp::createControlCenterDataFileOverwrite()", rae, ThreadContext.get().getLocale());
        }
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterDataFileOverwrite()");
    }

    // Get Data from control directory with option file locking.
    public Object getControlCenterDataFile(String resourceFilePath, Locale locale, boolean lock) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        // Returns the object for a resource path, from the shared cache when present, else by
        // deserializing the file and caching it. The cache is consulted before the path check and
        // before any lock, so a cached entry is returned without touching the disk. The object
        // returned is the cached instance itself, so changes made to it are seen by every later
        // reader.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterDataFile()");
        
        FileInputStream    fis          = null;
        ObjectInputStream  ois          = null;
        Object             data         = null;
        Object             returnValue  = null;

        // A null locale means the caller has bound a ThreadContext; the public overloads pass
        // null.
        if (locale == null) {
            locale = ThreadContext.get().getLocale();
        }

        resourceFilePath = resourceFilePath == null ? null : resourceFilePath.trim();
        if (resourceFilePath == null || resourceFilePath.length() == 0)
        {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::getControlCenterDataFile()");
        }
        
        synchronized (ControlCenterEJBImp.cacheMap) {
            if ((data = ControlCenterEJBImp.cacheMap.get(resourceFilePath)) != null) {
                Trace.trace((short) 27, 32,  "ControlCenterEJBImp::getControlCenterDataFile()");
                return data;
            }
        }

        // Path validation runs only on a cache miss; entries only enter the cache after passing it
        // in a create, read or update.
        String dataFilePath = getDataFilePath(resourceFilePath, locale);

        if (lock) {
            lockResource(resourceFilePath, locale);
        }
        try {
            // Both checks test the same file: the first uses exact matching off, so it fails only
            // when the file is absent, and the second covers the moment before the file is opened.
            if (! doesControlCenterDataFileExist(resourceFilePath, false, locale)) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDataFile()");
                throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::getControlCenterDataFile()", resourceFilePath);
            }

            File file = new File(dataFilePath);
            
            if (!file.exists())
            {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDataFile()");
                throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::getControlCenterDataFile()", file);
            }
            
            try
            {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                // readObject needs the stored class on the class path; a missing class becomes a
                // configuration exception, as does a corrupt stream.
                returnValue = data = ois.readObject();
                
                // Place in Memory Cache
                synchronized (ControlCenterEJBImp.cacheMap) {
                    ControlCenterEJBImp.cacheMap.put(resourceFilePath, data);
                }
            }
            catch (java.lang.ClassCastException classCastException) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDataFile()", classCastException);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::getControlCenterDataFile()", classCastException, locale);
            }
            catch (java.lang.ClassNotFoundException classNotFoundException) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDataFile()", classNotFoundException);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::getControlCenterDataFile()", classNotFoundException, locale);
            }
            catch (java.io.FileNotFoundException fileNotFoundException)
            {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDataFile()", fileNotFoundException);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::getControlCenterDataFile()", fileNotFoundException, locale);
            }
            catch (java.io.IOException ioException)
            {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDataFile()", ioException);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::getControlCenterDataFile()", ioException, locale);
            }
            finally
            {
                try
                {
                    if (fis != null)
                    {
                        fis.close();
                    }
                }
                catch (java.io.IOException ioException) {}
            }
        }
        finally {
            if (lock) {
                // The lock is released on every path once taken, including not-found and read
                // failures.
                unlockResource(resourceFilePath);
            }
        }
        
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterDataFile()");
        return returnValue;
    }

    // Get Data from control directory with file locking.
    public Object getControlCenterDataFile(String resourceFilePath) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterDataFile()");
        // Convenience form: the locale comes from ThreadContext and locking is on.
        Object data = getControlCenterDataFile(resourceFilePath, null, true);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterDataFile()");
        return data;
    }

    // Get Data from control directory with file locking.
    Object getControlCenterDataFile(String resourceFilePath, Locale locale) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterDataFile()");
        // Package-level form for callers that have a locale but no bound context, still with
        // locking.
        Object data = getControlCenterDataFile(resourceFilePath, locale, true);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterDataFile()");
        return data;
    }

    // Get Data from control directory with option file locking.
    public Object getControlCenterDataFile(String resourceFilePath, boolean lock) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterDataFile()");
        // Passing false matters for a caller that already holds the name's lock, since
        // lockResource is not re-entrant and would wait on that lock until it times out.
        Object data = getControlCenterDataFile(resourceFilePath, null, lock);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterDataFile()");
        return data;
    }

    // Update Existing Data in control directory with option file locking.
    public void updateControlCenterDataFile(String resourceFilePath, Object expected, Object data, boolean lock) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterRereadAndVerifyException
    {
        // Optimistic update: the current file content is read from disk, not from the cache, and
        // compared with expected through equals; only on a match is data written and cached. A
        // mismatch raises ControlCenterRereadAndVerifyException carrying the stored content so the
        // caller can redo its edit. With locking on, read, compare and write run under the
        // resource name, so two updates through this method cannot interleave.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterDataFile()");
        
        FileInputStream    fis          = null;
        ObjectInputStream  ois          = null;
        FileOutputStream   fos          = null;
        ObjectOutputStream oos          = null;
        Object             content      = null;
        
        // The locale always comes from ThreadContext, so this method needs a bound context.
        Locale             locale       = ThreadContext.get().getLocale();

        resourceFilePath = resourceFilePath == null ? null : resourceFilePath.trim();
        if (resourceFilePath == null || resourceFilePath.length() == 0)
        {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::updateControlCenterDataFile()");
        }

        // A null expected or new object raises IllegalArgumentException before any lock is taken.
        if (expected == null) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::updateControlCenterDataFile()");
        }

        if (data == null) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::updateControlCenterDataFile()");
        }

        // Path containment is checked before locking, as in the create path.
        String dataFilePath = getDataFilePath(resourceFilePath, locale);

        if (lock) {
            lockResource(resourceFilePath, locale);
        }

        try {
            if (! doesControlCenterDataFileExist(resourceFilePath, false, locale)) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
                throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::updateControlCenterDataFile()", resourceFilePath);
            }

            File file = new File(dataFilePath);

            if (!file.exists())
            {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
                throw new ControlCenterResourceNotFoundException("ControlCenterEJBImp::updateControlCenterDataFile()", file);
            }
            
            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                content = ois.readObject();
                
                // The input stream is closed before the output stream opens on the same file,
                // since FileOutputStream truncates it.
                try
                {
                    if (fis != null)
                    {
                        fis.close();
                    }
                }
                catch (java.io.IOException ioException) {}
                
                // Verify Content that is on disk is the same as what the user thinks it was
                if (!(content.equals(expected))) {
                    // Example: a caller read version A and another caller saved B; passing A as
                    // expected finds B on disk, fails here and hands B back. Equality depends on
                    // the stored class's equals; under Object's identity equals a freshly
                    // deserialized copy never matches.
                    Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
                    throw new ControlCenterRereadAndVerifyException("ControlCenterEJBImp::updateControlCenterDataFile()", content);
                }
                
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(data);
                
                // Place in Memory Cache
                synchronized (ControlCenterEJBImp.cacheMap) {
                    // The cache is replaced only after the new object was written.
                    ControlCenterEJBImp.cacheMap.put(resourceFilePath, data);
                }
                
            }
            catch (java.io.FileNotFoundException fileNotFoundException) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()", fileNotFoundException);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::updateControlCenterDataFile()", fileNotFoundException, locale);
            }
            catch (java.lang.ClassNotFoundException classNotFoundException) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()", classNotFoundException);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::updateControlCenterDataFile()", classNotFoundException, locale);
            }
            catch (java.io.IOException ioException)
            {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()", ioException);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::updateControlCenterDataFile()", ioException, locale);
            }
            finally {
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
                catch (java.io.IOException ioException) {}
            }
        }
        finally {
            if (lock) {
                unlockResource(resourceFilePath);
            }
        }
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateControlCenterDataFile()");
    }

    // Update Existing Data in control directory with file locking.
    public void updateControlCenterDataFile(String resourceFilePath, Object expected, Object data) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterRereadAndVerifyException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterDataFile()");
        updateControlCenterDataFile(resourceFilePath, expected, data, true);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateControlCenterDataFile()");
    }

    // Remove control directory file with option file locking.
    private void removeControlCenterDataFileInternal(String resourceFilePath, boolean lock, Locale locale) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        // Deletes a data file and its cache entry. The cache entry is dropped only after the
        // delete succeeded; when the delete fails the entry stays and a configuration exception
        // names the file path.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeControlCenterDataFileInternal()");
        resourceFilePath = resourceFilePath == null ? null : resourceFilePath.trim();
        if (resourceFilePath == null || resourceFilePath.length() == 0)
        {
            IllegalArgumentException iae = new IllegalArgumentException("resourceFilePath");
            Trace.trace((short) 27, 64, "", iae);
            throw iae;
        }

        String dataFilePath = getDataFilePath(resourceFilePath, locale);

        if (lock) {
            lockResource(resourceFilePath, locale);
        }
        try {
            if (!doesControlCenterDataFileExist(resourceFilePath, false, locale)) {
                ControlCenterResourceNotFoundException e = new ControlCenterResourceNotFoundException("ControlCenterEJBImp::removeControlCenterDataFileInternal()", resourceFilePath);
                Trace.trace((short) 27, 64, "", e);
                throw e;
            }
            File file = new File(dataFilePath);

            if (!file.exists())
            {
                ControlCenterResourceNotFoundException e = new ControlCenterResourceNotFoundException("ControlCenterEJBImp::removeControlCenterDataFileInternal()", resourceFilePath);
                Trace.trace((short) 27, 64, "", e);
                throw e;
            }
            
            // File.delete reports failure by returning false rather than throwing, hence the
            // explicit check.
            if (!file.delete())
            {
                ControlCenterConfigurationException e = new ControlCenterConfigurationException("ControlCenterEJBImp::removeControlCenterDataFileInternal() - " + file.getPath());
                Trace.trace((short) 27, 64, "", e);
                throw e;
            }

            // Remove from Memory Cache
            synchronized (ControlCenterEJBImp.cacheMap) {
                ControlCenterEJBImp.cacheMap.remove(resourceFilePath);
            }
        }
        finally {
            if (lock) {
                unlockResource(resourceFilePath);
            }
        }
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeControlCenterDataFileInternal()");
    }

    // Remove control directory file with option file locking.
    public void removeControlCenterDataFile(String resourceFilePath, boolean lock) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeControlCenterDataFile()");
        // The locale comes from ThreadContext, so this public form needs a bound context.
        removeControlCenterDataFileInternal(resourceFilePath, lock, ThreadContext.get().getLocale());
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeControlCenterDataFile()");
    }

    // Remove control directory file with file locking.
    public void removeControlCenterDataFile(String resourceFilePath) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeControlCenterDataFile()");
        // Default removal takes the resource lock.
        removeControlCenterDataFile(resourceFilePath, true);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeControlCenterDataFile()");
    }

    // Check if control directory file exists.
    public boolean doesControlCenterDataFileExist(String resourceFilePath, boolean checkExactMatch, Locale locale) throws ControlCenterConfigurationException
    {
        // Tells whether the data file for a resource path exists. With exact matching on, it also
        // requires the canonical path to equal the joined path string, which fails on case
        // differences on case-insensitive file systems, on . or .. segments and on symbolic links.
        // Example: stored menu/main.dat and a request for menu/Main.dat on such a system find the
        // file, but the canonical name differs, so false. Paths leaving the data directory throw
        // IllegalArgumentException instead of returning false.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::doesControlCenterDataFileExist()");

        Trace.trace((short) 27, 8, "resourceFilePath: \"" + resourceFilePath + "\"");

        resourceFilePath = resourceFilePath == null ? null : resourceFilePath.trim();
        if (resourceFilePath == null || resourceFilePath.length() == 0)
        {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::doesControlCenterDataFileExist()");
            throw new IllegalArgumentException("ControlCenterEJBImp::doesControlCenterDataFileExist()");
        }

        String dataFilePath = getDataFilePath(resourceFilePath, locale);
        
        Trace.trace((short) 27, 8, "p_dataFilePath: \"" + dataFilePath + "\"");

        File file = new File(dataFilePath);
        if (file.exists()) {
            if (checkExactMatch) {
                try {
                    String canonicalPath = file.getCanonicalPath();
                    
                    Trace.trace((short) 27, 8, "p_canonicalPath: \"" + canonicalPath + "\"");
                    
                    if (canonicalPath.equals(dataFilePath)) {
                        Trace.trace((short) 27, 32, "ControlCenterEJBImp::doesControlCenterDataFileExist()");
                        return true;
                    }
                    else {
                        // If a case change has been detected in either the definition file name or
                        // the filename already stored in the control center then return false
                        Trace.trace((short) 27, 8, "resource path does not match canonical name of file.");
                        Trace.trace((short) 27, 32, "ControlCenterEJBImp::doesControlCenterDataFileExist()");
                        return false;
                    }
                }
                catch (java.io.IOException e1) {
                    // A canonical path that cannot be resolved counts as not found rather than as
                    // an error.
                    Trace.trace((short) 27, 8,  "IO Exception getting canonical path", e1);
                    Trace.trace((short) 27, 32, "ControlCenterEJBImp::doesControlCenterDataFileExist()");
                    return false;
                }
            }
            else {
                return true;
            }
        }
        else {
            Trace.trace((short) 27, 8, "resource path does not exist.");
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::doesControlCenterDataFileExist()");
            return false;
        }
        
    }
  
  /**
   * Initializes this ControlCenter EJB. Reads the UNIFY_HOME, UNIFY_WORK and
   * CONTROL_CENTER_NAME environment entries, validates the control center
   * data directory, creates any subdirectories required, reads the admin
   * password and initializes the JASManager.
   * 
   * @throws ControlCenterException - an exception occurred while initializing the 
   *         control center ejb.
   */
  private void initializeControlCenterEJB() throws ControlCenterException, 
          NamingException 
  {
    // Runs once per server under serverStartTimeLock; the whole body is skipped once
    // serverStartTime is set. Steps in order: environment entries for home, work and name;
    // data-directory derivation and checks; folder creation; data upgrade; admin password; server
    // layer and license flags; start time; default organization. Any throw leaves serverStartTime
    // null, so the next ejbCreate repeats every step, while static fields already assigned keep
    // their values until overwritten.
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::initializeControlCenterEJB()");
    // No caller locale exists yet, so messages use the server default.
    Locale unused_locale = null;
    unused_locale = Locale.getDefault();
    
    synchronized (serverStartTimeLock) {  // Synchronize this code.
      if (serverStartTime == null) {
        // Kept statically; getEnvVar reuses it for the optional feature entries.
        p_initialContext = new InitialContext();
        // A missing name throws NamingException, which ejbCreate turns into CreateException; a
        // bound value that trims to empty is rejected below with unsetEnvEntry.
        String unifyHome = (String)p_initialContext.lookup(
            "java:comp/env/UNIFY_HOME");
        if (unifyHome != null) {
          p_unifyHomeDir = unifyHome.trim();
        }
        if ((p_unifyHomeDir == null) || (p_unifyHomeDir.length() == 0)) { 
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(
                  unused_locale, "unsetEnvEntry"), "UNIFY_HOME");
        }
        
        //
        // Check UNIFY_HOME for existence and canonical form.
        //
        
        File temp = new File(p_unifyHomeDir);
        
        // Check if directory exists.
        
        if (!temp.exists()) {
          Object[] arguments = {p_unifyHomeDir};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
              arguments), "UNIFY_HOME");
        }
        if (!temp.isDirectory()) {
          Object[] arguments = {p_unifyHomeDir};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
              arguments), "UNIFY_HOME");
        }
        try {
          // The canonical form removes links and relative segments, so later path arithmetic works
          // on a stable string.
          p_unifyHomeDir = temp.getCanonicalPath();
          Trace.trace((short) 27, 8, 
              new StringBuffer().append("initializeControlCenterEJB - UNIFY_HOME final directory: ")
              .append(p_unifyHomeDir).toString());
        } catch (IOException caught_exception) {
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception);
          throw new ControlCenterConfigurationException(
              "ControlCenterEJBImp::initializeControlCenterEJB()", 
              caught_exception, unused_locale);
        } 
        
        //
        // Check UNIFY_WORK for existence and canonical form.
        //
        
        String workDir = (String)p_initialContext.lookup(
            "java:comp/env/UNIFY_WORK");
        if (workDir != null) {
          p_unifyWorkDir = workDir.trim();
        }
        if ((p_unifyWorkDir == null) || (p_unifyWorkDir.length() == 0)) { 
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(
                  unused_locale, "unsetEnvEntry"), "UNIFY_WORK");
        }
        
        // Check if directory exists.
        
        File workTemp = new File(p_unifyWorkDir);
        if (!workTemp.exists()) {
          Object[] arguments = {p_unifyWorkDir};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
              arguments), "UNIFY_WORK");
        }
        if (!workTemp.isDirectory()) {
          Object[] arguments = {p_unifyWorkDir};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
              arguments), "UNIFY_WORK");
        }
        // The canonical work path matters: p_dataDir is built from it and its length drives the
        // name check further down.
        try {
          p_unifyWorkDir = workTemp.getCanonicalPath();
          Trace.trace((short) 27, 8, 
              new StringBuffer().append("initializeControlCenterEJB - UNIFY_WORK final directory: ")
              .append(p_unifyWorkDir).toString());
        } catch (IOException caught_exception) {
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception);
          throw new ControlCenterConfigurationException(
              "ControlCenterEJBImp::initializeControlCenterEJB()", 
              caught_exception, unused_locale);
        } 
        
        //
        // Get CONTROL_CENTER_NAME env var.
        //
        
        String ccName = (String)p_initialContext.lookup(
            "java:comp/env/CONTROL_CENTER_NAME");
        if (ccName != null) {
          p_controlCenterName = ccName.trim();
        }
        // An empty name would make the data directory the controlCenters folder itself, so it is
        // rejected like a missing one.
        if ((p_controlCenterName == null) || (p_controlCenterName.length() == 0)) { 
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "unsetEnvEntry"), 
            "CONTROL_CENTER_NAME");
        }
        
        /* Cannot create Control Center with slash ('/') or backslash ('\') in name */
        char separators[] = {'/', '\\'};
        // new String(separators, loop, 1) puts just the offending character into the message, for
        // example a slash for the name a/b.
        for (int loop = 0; loop < separators.length; loop++) {
          if (p_controlCenterName.indexOf(separators[loop]) > -1) {
            Object[] arguments = {new String(separators, loop, 1)};
            Trace.trace((short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()");
            throw new ControlCenterValidationException(
            ejbMsg.getMessage(unused_locale, "invalidControlCenterName", arguments), 
                      "CONTROL_CENTER_NAME");
          }
        }
        
        //
        // Check the Control Center Data directory for existence and canonical form.
        //

        p_dataDir = new StringBuffer().append(p_unifyWorkDir.trim()).append(File.separator)
                            .append( "controlCenters" ).append( File.separator )
                            .append( p_controlCenterName ).toString();          
        // Example: work /opt/work and name cc1 give /opt/work/controlCenters/cc1. The File keeps
        // this joined form, while p_dataDir is replaced by its canonical path below.
        p_fileDataDir = new File( p_dataDir );
        
        // Check if directory exists.
        
        if ( !p_fileDataDir.exists() ) {
          Object[] arguments = {p_dataDir};
          Trace.trace( (short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()" );
          throw new ControlCenterValidationException(
            ejbMsg.getMessage( unused_locale, "nonExistantDirectory", arguments ),
            "Data Directory" );
        }
        if ( !p_fileDataDir.isDirectory() ) {
          Object[] arguments = {p_dataDir};
          Trace.trace( (short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()" );
          throw new ControlCenterValidationException(
            ejbMsg.getMessage( unused_locale, "nonExistantDirectory", arguments ),
            "Data Directory" );
        }
        try {
          p_dataDir = p_fileDataDir.getCanonicalPath();
          Trace.trace((short) 27, 8, 
              new StringBuffer().append("initializeControlCenterEJB - Final Control Center Data Directory: ")
              .append(p_dataDir).toString());
        } catch (IOException caught_exception) {
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception);
          throw new ControlCenterConfigurationException(
              "ControlCenterEJBImp::initializeControlCenterEJB()", 
              caught_exception, unused_locale);
        }
        
        // Check that directory name matches control center name.
        
        String remainder = p_dataDir.substring(p_unifyWorkDir.length() +
                "controlCenters".length() + 2);
        // Worked offsets: /opt/work has 9 characters and controlCenters 14, plus two separators
        // gives 25, and the canonical path /opt/work/controlCenters/cc1 from index 25 is cc1. If
        // cc1 is a link to another folder, canonicalization changes the tail, the remainder
        // differs and startup fails with badDataDirectoryName.
        if (!remainder.equals(p_controlCenterName)) {
          Object[] arguments = {p_controlCenterName, remainder};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "badDataDirectoryName", 
              arguments));
        }
        
        // Check that top level control center directories exist.
        
        String[] dataDirs = {"system", "external", "local", 
                             "menu", "tcds", "profile", "packages"};
        // Only seven top-level folders must already exist; the entry folder is left to
        // createRequiredDataDirectories.
        for (int loop = 0; loop < dataDirs.length; loop++) {
          String tempDir = new StringBuffer(p_dataDir).append(File.separator)
                      .append(dataDirs[loop]).toString();
          temp = new File(tempDir);
          if (!temp.exists()) {
            Object[] arguments = {tempDir};
            Trace.trace((short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()");
            throw new ControlCenterValidationException(
            ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
                arguments), "Data Directory");
          }
          if (!temp.isDirectory()) {
            Object[] arguments = {tempDir};
            Trace.trace((short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()");
            throw new ControlCenterValidationException(
            ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
                arguments), "Data Directory");
          }
        }// end check for top level directories
        
        // Create all the directories needed for the data files.
        createRequiredDataDirectories(p_dataDir, unused_locale);
        
        // Check data version and perform any needed updates.
        upgradeControlCenterData(p_dataDir, unused_locale);
        
        // Read the admin password; it defaults to "admin" if no password file exists.
        
        temp = new File(new StringBuffer(p_dataDir).append(File.separator)
                .append("system").append(File.separator)
                .append("admin.dat").toString());
        // This fallback is the value authenticate compares against when no security service is
        // present.
        if (!temp.exists()) {
          adminPW = "admin";
        } else {
          try {
            EncryptedPassword ecp = (EncryptedPassword) FileHandler
                    .readObjectFromFile(temp);
            // Decrypted with the same key argument that setAdminPW encrypts with; any read or
            // decrypt failure stops initialization.
            adminPW = new String(ecp.decrypt("<ENCRYPTION_KEY>"));
          } catch (Exception caught_exception) {
            throw new ControlCenterException("", caught_exception, 
                unused_locale);
          }
        }
        
        //
        // Initialize the JASLayer.
        //
        
        try {
          try {
            // A fresh InitialContext is used for the local manager lookup; any failure in lookup,
            // narrowing or create is reported as unableToInitializeJASLayer.
            Object jasMgrRef = new InitialContext().lookup(
                "java:comp/env/JASManagerLocalRef");
            
            JASManagerHome jasMgrHome = (JASManagerHome)PortableRemoteObject
                    .narrow(jasMgrRef, JASManagerHome.class);
            
            p_jasManager = jasMgrHome.create();
          } catch ( Exception caught_exception ) {
            throw new ControlCenterConfigurationException( 
              ejbMsg.getMessage( unused_locale, "unableToInitializeJASLayer" ),
              caught_exception, unused_locale );
          }

          // The assignment inside the condition records the capability for later checks; when it
          // is true, saved credentials are read with an explicit locale, since no ThreadContext is
          // bound at this point, and handed to the manager before the other manager calls below.
          if ( // Check if JASLayer needs security credentials
              ( p_supportsManagementCredentials = 
                  p_jasManager.supportsManagementCredentials() ) == true ) {
            ControlCenterJASCredentials active_credentials = 
              JASCredentialsManager.getControlCenterJASCredentialsInternal( this, unused_locale );
            p_jasManager.setManagementCredentials( active_credentials );
          }
          
          // Both values must be set before validateLicense, which compares them.
          p_jaslayerImplID = p_jasManager.getJASLayerImplementationID();
          p_jaslayerIsBundled = p_jasManager.isBundled();
          
          // A license failure is swallowed: initialization completes, but cacheBufferChecks is
          // skipped, so the feature flags keep their earlier values, false on a first start.
          // updateProductLicense recomputes them once a valid key is installed.
          try {
            validateLicense( unused_locale );            
            
            //Provide system with the enumeration of cache buffers if license is valid.           
            cacheBufferChecks();
            
          } catch ( ControlCenterLicenseException caught_exception ) { 
            // License errors are ignored here.
          }
        } catch ( JASLayerException caught_exception ) {
          // Server-layer and lock-timeout failures, such as while reading the credentials file,
          // end initialization with unableToInitializeJASLayer.
          Trace.trace( (short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
          throw new ControlCenterConfigurationException( 
           ejbMsg.getMessage( unused_locale, "unableToInitializeJASLayer" ), 
            caught_exception, unused_locale );
        } catch ( ControlCenterLockTimeoutException caught_exception ) {
          Trace.trace( (short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
          throw new ControlCenterConfigurationException( 
            ejbMsg.getMessage( unused_locale, "unableToInitializeJASLayer" ), 
            caught_exception, unused_locale );
        }
        
        // Initialize the server start time.
       
        serverStartTime = Long.toString(new Date().getTime(), 36);
        
        /*
         * This ThreadContext.put, and subsequent remove call in the finally 
         * block, is to satisfy the call to getControlCenterGeneralProperties().
         */
        
        ThreadContext.put( ControlCenterEJBImp.this, null, unused_locale );
        // The general properties read runs in the ThreadContext bound just above with no cookie,
        // and the context is removed in finally. serverStartTime is already set here, so a failure
        // resets it to null to make the next ejbCreate redo the setup.
        try {
          p_defaultOrganization = GeneralPropertiesManager
             .getControlCenterGeneralProperties( ControlCenterEJBImp.this )
                                              .getDefaultOrganization();
        } catch( Exception caught_exception ) {
          serverStartTime = null;
          Trace.trace( (short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
          throw new ControlCenterConfigurationException( "", 
                caught_exception, unused_locale );          
        } finally {       
          ThreadContext.remove();
        }
        
        // The counter restarts with each completed setup; keys stay distinct across restarts
        // because the prefix is the new start time.
        sessionCounter = 0;
        Trace.trace((short) 27, 8,
            new StringBuffer().append("initializeControlCenterEJB() - serverStartTime is: ")
            .append(serverStartTime).toString());
      } // end if serverStartTime == null
    } // end synchronized
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::initializeControlCenterEJB()");
  } // end initializeControlCenterEJB method
  
  /**
   * Removes the application packages known to security that the
   * Control Center does not know.
   * 
   * @throws ControlCenterException
   */
  public void cleanupStrandedPackages() throws ControlCenterException {
    // Removes security-side application packages that the control center has no record of, and
    // returns at once for one particular implementation ID. The control center's package names are
    // read in a context bound with no cookie, the security list is filtered against them, and each
    // leftover is removed under the admin cookie; individual removal failures are traced as
    // warnings and do not stop the loop.
    if ( "Oracle".equals( p_jaslayerImplID ) ) return;
    
    // Map core names to property names when pivot paths are supported.
    if (SecurityProxy.supportsPivotPath()) {
      // Filled only when the security service supports pivot paths, and only once this method has
      // run; until then validateUpdateControlCenterRole finds no core names and treats every rule
      // key as a group name. Repeated calls put the same four pairs again.
      coreNameToPropertyName.put( "Group", "departmentName" );
      coreNameToPropertyName.put( "UserName", "loginName" );
      coreNameToPropertyName.put( "UserTitle", "userTitle" );
      coreNameToPropertyName.put( "UserType", "userType" );
    }
    Locale unused_locale = Locale.getDefault();
    // A HashSet keeps the membership test in the filter loop constant time.
    HashSet ctlCtrList = new HashSet();

    // Collect the Control Center's package names in system context.
    
    ThreadContext.put( ControlCenterEJBImp.this, null, unused_locale );
    try {
      String[] packages = PackageManager
                  .getControlCenterPackageListInternal( this, unused_locale );
      for (int i = 0; i < packages.length; i++)
        ctlCtrList.add( packages[i] );
    } finally {       
      ThreadContext.remove();
    }
    
    // Drop the packages the Control Center knows from the security package list.
    ArrayList packageList;
    try {
      packageList = SecurityProxy.getApplicationPackages();
    } catch (Exception caught_exception) {
      Trace.trace( (short) 27, 64, 
            "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
      throw new ControlCenterConfigurationException( "", 
            caught_exception, unused_locale );          
    }
    // Example: security lists a, b and c and the control center knows b; the iterator drops b and
    // leaves a and c to be removed. Iterator.remove is used because removing through the list
    // during iteration would throw ConcurrentModificationException.
    Iterator it = packageList.iterator();
    while (it.hasNext()) {
      if (ctlCtrList.contains( (String) it.next() )) it.remove();
    }
    if (packageList.size() > 0) {
      // Remove the remaining packages; failures are logged as warnings.
      String adminPassword;
      try {
        adminPassword = SecurityProxy
                      .getControlCenterAdminCookie();
      } catch (Exception caught_exception) {
        Trace.trace( (short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
        throw new ControlCenterConfigurationException( "", caught_exception, 
            unused_locale );          
      }
      // The admin cookie is bound for the removals, replacing the cookie-less context used for
      // reading the package names.
      ThreadContext.put( ControlCenterEJBImp.this, adminPassword, unused_locale );
      try {
        Iterator iter = packageList.iterator();
        while (iter.hasNext()) {
          String pkgName = (String)iter.next();
          try {
            // Each removal runs on its own; a failure is traced and the next package is still
            // tried.
            PackageManager.doRemove( this, pkgName, false );
          } catch( Exception e ) {
            Trace.trace( (short) 27, 2, 
              "ControlCenterEJBImp::initializeControlCenterEJB(): " + 
              "failed to completely remove package " + pkgName, e );
          }
        }
      } finally {       
        ThreadContext.remove();
      }      
    }
  }
  
  /**
   * Recomputes the optional feature flags from environment entries and license flags. Workflow and
   * reports each need their state entry to read Available and their license flag; web services are
   * on whenever the server layer supports them natively, otherwise under the same pair of
   * conditions; the composer flag depends on the license alone. It needs p_jasManager and
   * p_initialContext, so it only runs once initialization has reached the license step.
   */
  private static final void cacheBufferChecks() {
    p_bpmAvail = "Available".equals(getEnvVar("BPM_STATE"))
    && CacheBuffer.enumGlobalBuffer(19);
    
    p_reportAvail = "Available".equals(getEnvVar("REPORT_STATE"))
    && CacheBuffer.enumGlobalBuffer(18);
    
    String wasp = getEnvVar("WASP_STATE");
    p_webServicesAvail =  p_jasManager.supportsWS4J2EE() ||
        ("Available".equals(wasp) && CacheBuffer.enumGlobalBuffer(21));
    
    p_nxjComposer = CacheBuffer.enumGlobalBuffer(32);
  }
  
  /**
   * A missing entry returns null after a trace, and Available compared with null is false, so an
   * absent entry turns its feature off.
   */
  private static final String getEnvVar(String envVar) {
    try {
      return (String)p_initialContext.lookup("java:comp/env/" + envVar);
    } catch (NamingException caught_exception) {
      Trace.trace((short) 27, 2,
          "ControlCenterEJBImp::getEnvVar(): " + envVar);
      return null;
    }
  }
  
  // Generate and return a new session key using the server start time and 
  // an incrementing session counter.
  private String generateSessionKey() {
    // Example: a start time of 1,000,000 ms is lfls in base 36, so the first key after startup is
    // lfls1 and the thirty-sixth is lfls10. Reading serverStartTime and incrementing under the
    // same lock keeps a key from pairing an old prefix with a new counter during setup.
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::generateSessionKey()");

    String sessionCounterStr = null;
    String sessionKey = null;
    synchronized (serverStartTimeLock) {
      sessionCounterStr = Long.toString(++sessionCounter, 36);
      sessionKey = new StringBuffer().append(serverStartTime).append(
          sessionCounterStr).toString();
    }
    
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::generateSessionKey()");
    return sessionKey;
  }
  
  /**
   * Locks the specified resource, retrying for a limited time.
   * 
   * @param resourceName the string defining the resource to be locked.
   * @param locale the locale to use for error messages.
   * 
   * @throws ControlCenterLockTimeoutException the resource lock could not
   * be acquired in time.
   */
  public void lockResource(String resourceName, Locale locale)
        throws ControlCenterLockTimeoutException {
    // Tries to add the name to the shared lock set up to 100 times, sleeping 100 ms after each
    // miss, so a held lock is waited on for about ten seconds before
    // ControlCenterLockTimeoutException. Locks are not re-entrant and not tied to a thread: a
    // caller locking a name twice waits on itself, and any caller may release any name. An
    // interrupt during the sleep is ignored and the loop continues.
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::lockResource()");
    boolean didLock = false;
    final int sleepDuration = 100;  // 100 mSecs
    final int loopCount = 100;      // 100 loops
    for ( int loop = 0; loop < loopCount; loop++ ) {
      
      synchronized (resourceLockSet) {
        // HashSet.add returns false when the name is already present, which is the lock-held
        // signal.
        didLock = resourceLockSet.add(resourceName);
      }
      
      if (!didLock) {
        try {
          Thread.sleep(sleepDuration);
        } catch (InterruptedException IEexp) {
          // Do nothing
        }
      }
      else { // did successfully lock the resource
        Trace.trace((short) 27, 32, 
            "ControlCenterEJBImp::lockResource()");
        return;
      }
    }
    Object[] arguments = {resourceName};
    Trace.trace((short) 27, 64, 
        "ControlCenterEJBImp::lockResource()");
    throw new ControlCenterLockTimeoutException(
    ejbMsg.getMessage( locale, "unableToLockResource", arguments));
  }
  
  /** 
   * Unlocks the specified resource.
   * 
   * @param resourceName the string representing the resource to be unlocked.
   */
  public void unlockResource(String resourceName) {
    // Releasing a name that is not held is only traced, so a second unlock of the same name has no
    // effect.
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::unlockResource()");
    boolean unlocked;
    synchronized (resourceLockSet) {
      unlocked = resourceLockSet.remove(resourceName);
    }
    if (!unlocked) {
      trace("Unlock did not find lock for resource: " + resourceName);
    }
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::unlockResource()");
  }
  
  /**
   * Create the specified directory. If the directory already exists,
   * it must be a directory.
   *
   * @param dir the directory to create.
   * @param locale the locale to use for error messages.
   * 
   * @throws ControlCenterConfigurationException the directory could not be
   * created, or the specified file exists and is not a directory.
   */
  private static void createDataDirectory(File dir, Locale locale) 
      throws ControlCenterConfigurationException {
    // Uses mkdir, which creates one level only, so the parent must exist;
    // createRequiredDataDirectories orders its passes so that it does. A failed mkdir or an
    // existing non-directory raises a localized configuration exception naming the path.
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::createDataDirectory()");
    if (!dir.exists()) {
      if (!dir.mkdir()) {
        Object[] arguments = {dir.getPath()};
        Trace.trace((short) 27, 64, 
            "ControlCenterEJBImp::createDataDirectory()");
        throw new ControlCenterConfigurationException(
        ejbMsg.getMessage(locale, "dataDirectoryCannotCreate", 
            arguments));
      }
    }
    else {  // already exists, check that it is a directory
      if (!dir.isDirectory()) {
        Object[] arguments = {dir.getPath()};
        Trace.trace((short) 27, 64, 
            "ControlCenterEJBImp::createDataDirectory()");
        throw new ControlCenterConfigurationException(
        ejbMsg.getMessage(locale, "dataDirectoryNotADirectory", arguments));    
      }
    }
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::createDataDirectory()");
  }
  
  /**
   * Creates all the required data directories for the specified Control Center
   * data directory. 
   * If a directory already exists, but is not a directory, an exception is
   * thrown.
   * 
   * @param dataDir the Control Center data directory.
   * @param locale the locale to use for error messages.
   * 
   * @throws ControlCenterConfigurationException creation of any required 
   * directory failed.
   */
  public static void createRequiredDataDirectories(String dataDir, 
              Locale locale) throws ControlCenterConfigurationException {
    // Creates the top-level folders first and then the subfolders of system, profile and tcds, so
    // each mkdir finds its parent. Existing folders are accepted, which makes the call repeatable,
    // and being static it needs no bean instance.
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::createRequiredDataDirectories()");    

    for (int loop = 0; loop < topDataDirs.length; loop++) {
      String newDir = new StringBuffer().append(dataDir).append(File.separator)
                    .append(topDataDirs[loop]).toString();
      createDataDirectory(new File(newDir), locale);
    }
    
    for (int loop = 0; loop < systemDataDirs.length; loop++) {
      String newDir = new StringBuffer().append(dataDir).append(File.separator)
                    .append("system").append(File.separator)
                    .append(systemDataDirs[loop]).toString();
      createDataDirectory(new File(newDir), locale);
    }
    
    for (int loop = 0; loop < profileDataDirs.length; loop++) {
      String newDir = new StringBuffer().append(dataDir).append(File.separator)
                    .append("profile").append(File.separator)
                    .append(profileDataDirs[loop]).toString();
      createDataDirectory(new File(newDir), locale);
    }
    
    for (int loop = 0; loop < tcdsDataDirs.length; loop++) {
      String newDir = new StringBuffer().append(dataDir).append(File.separator)
                    .append("tcds").append(File.separator)
                    .append(tcdsDataDirs[loop]).toString();
      createDataDirectory(new File(newDir), locale);
    }
    
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::createRequiredDataDirectories()");    
  }
  
  /**
   * Reads the data version of the control center. If the file
   * system/version.dat does not exist, a value of zero is returned.
   *
   * @param locale the locale to use for error messages.
   */
  private int readControlCenterDataVersion(Locale locale) throws ControlCenterConfigurationException {
    // Reads system/version.dat without locking; a missing file, or one that vanishes before the
    // read, gives version 0, which makes the upgrade run every step from the first. The stored
    // object must be a ControlCenterVersion or the cast fails.
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::readControlCenterDataVersion()");
    String xmlFileName = new StringBuffer("system").append(
      File.separator).append("version").append(".dat").toString();
    ControlCenterVersion version = null;
    int ver = 0;
    if ( doesControlCenterDataFileExist(xmlFileName, false, locale ) ) {
      try {
        version = (ControlCenterVersion)getControlCenterDataFile(
            xmlFileName, locale, false);
        ver = version.getVersion();
      } catch (ControlCenterLockTimeoutException caught_exception) {
        Trace.trace((short) 27, 64, 
            "ControlCenterEJBImp::readControlCenterDataVersion()", caught_exception);
        throw new ControlCenterConfigurationException(
        ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            caught_exception, locale);
      } catch (ControlCenterResourceNotFoundException caught_exception) {
        // Do nothing.  The file is missing, so version == 0.  
      }
    }
    Trace.trace((short) 27, 8, 
        new StringBuffer().append("ControlCenterEJBImp.readControlCenterDataVersion() - The Control Center data version is ")
        .append(ver).toString());

    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::readControlCenterDataVersion()");

    return ver;
  }

  /**
   * Creates a descriptor file for a resource moniker unless one already exists, so existing
   * descriptors keep their roles. The second argument goes both to the descriptor constructor and
   * to the first MenuItemLabel argument; the third is the second MenuItemLabel argument and is
   * null in every call here except the web services one. Writes use the unlocked overwrite path,
   * and lock or lookup problems surface as unableToInitializeControlCenter.
   */
  private void createTCD(String moniker, String target, String label, String readRoles, String writeRoles, Locale locale)
      throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "ControlCenterEJBImp::createTCD()");

    try
    {
      if (TCDManager.doesTCDFileExist(this, moniker, false, locale))
        return;

    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createTCD()", controlcenterlocktimeoutexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception, locale);
    }
    MenuItemLabel menuitemlabel = new MenuItemLabel(target, label);
    TargetControlDescriptor targetcontroldescriptor = new TargetControlDescriptor(target);
    targetcontroldescriptor.setImplicit(false);
    targetcontroldescriptor.setReadRoles(readRoles);
    targetcontroldescriptor.setWriteRoles(writeRoles);
    targetcontroldescriptor.setMenuItemLabel(menuitemlabel);
    String tcdFilename = null;
    try
    {
      // TCDManager maps the moniker to the relative data file name used for the write.
      tcdFilename = TCDManager.getTCDFilename(this, moniker, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception1)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createTCD()", controlcenterlocktimeoutexception1);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception1, locale);
    } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createTCD()", controlcenterresourcenotfoundexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterresourcenotfoundexception, locale);
    }
    try
    {
      createControlCenterDataFile(tcdFilename, targetcontroldescriptor, false, true, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception2)
    {
      Trace.trace((short) 27, 64,
          (new StringBuffer()).append("ControlCenterEJBImp::createTCD(\"").append(tcdFilename).append("\")").toString(),
          controlcenterlocktimeoutexception2);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception2, locale);
    } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception)
    {
      Trace.trace((short) 27, 64,
          (new StringBuffer()).append("ControlCenterEJBImp::createTCD(\"").append(tcdFilename).append("\")").toString(),
          controlcenterresourcealreadyexistsexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterresourcealreadyexistsexception, locale);
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::createTCD()");
  }

  /**
   * Replaces a descriptor: the old file is removed when present and a new one created, so label
   * and roles always end up as given, unlike createTCD alone.
   */
  private void updateTCD(String moniker, String target, String label, String readRoles, String writeRoles, Locale locale)
      throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateTCD()");

    try
    {
      if (TCDManager.doesTCDFileExist(this, moniker, false, locale))
        removeTCD(moniker, locale);

      createTCD(moniker, target, label, readRoles, writeRoles, locale);

    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateTCD()", controlcenterlocktimeoutexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception, locale);
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateTCD()");
  }

  /**
   * Removes a descriptor if present. The removal takes the resource lock, unlike the unlocked
   * writes in createTCD, and a file that disappears between the check and the delete is only
   * traced.
   */
  private void removeTCD(String moniker, Locale locale)
      throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeTCD()");

    try
    {
      if (!TCDManager.doesTCDFileExist(this, moniker, false, locale))
        return;

    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeTCD()", controlcenterlocktimeoutexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception, locale);
    }
    String tcdFilename = null;
    try
    {
      tcdFilename = TCDManager.getTCDFilename(this, moniker, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception1)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeTCD()", controlcenterlocktimeoutexception1);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception1, locale);
    } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeTCD()", controlcenterresourcenotfoundexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterresourcenotfoundexception, locale);
    }
    try
    {
      removeControlCenterDataFileInternal(tcdFilename, true, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception2)
    {
      Trace.trace((short) 27, 64,
          (new StringBuffer()).append("ControlCenterEJBImp::removeTCD(\"").append(tcdFilename).append("\")").toString(),
          controlcenterlocktimeoutexception2);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception2, locale);
    } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception1)
    {
      Trace.trace((short) 27, 2,
          (new StringBuffer()).append("ControlCenterEJBImp::removeTCD(\"").append(tcdFilename).append("\")").toString(),
          controlcenterresourcenotfoundexception1);
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeTCD()");
  }

  /**
   * Writes the data a new control center starts from (version 0): the descriptors and menu items
   * controlCenterData.txt beside this class lists (path|label|read roles|write roles|menu).
   */
  private void createStartingData(Locale locale) throws ControlCenterConfigurationException
  {
    // Each line of controlCenterData.txt is split on the bar character with limit -1, which keeps
    // trailing empty fields: /admin/x|X|Administrator|| gives five fields, whereas the default
    // split would drop the empties and the line would be skipped. Lines starting with # or with
    // fewer than five fields are ignored. Empty role fields become null.
    try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
        ControlCenterEJBImp.class.getResourceAsStream("controlCenterData.txt"), "UTF-8"))) {
      for (String line; (line = in.readLine()) != null;) {
        String[] f = line.split("\\|", -1);
        if (line.startsWith("#") || f.length < 5) continue;
        // Example: /admin/x|X|Administrator||main creates the descriptor with read roles
        // Administrator and no write roles, then appends /admin/x to menu main, which must already
        // exist since addMenuItemToControlCenterMenu ignores missing menus.
        createTCD(f[0], f[1], null, f[2].length() == 0 ? null : f[2], f[3].length() == 0 ? null : f[3], locale);
        if (f[4].length() > 0) addMenuItemToControlCenterMenu(f[4], f[0], locale);
      }
    } catch (IOException e) {
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"), e, locale);
    }
  }

  private void addMenuItemToControlCenterMenu(String moniker, String item, Locale locale)
      throws ControlCenterConfigurationException
  {
    // A null beforeItem makes the new item go at the end of the menu.
    addMenuItemToControlCenterMenu(moniker, item, null,
        locale);
  }

  private void addMenuItemToControlCenterMenu(String moniker, String item, String beforeItem, Locale locale)
      throws ControlCenterConfigurationException
  {
    Object obj = null;

    Trace.trace((short) 27, 16, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()");
    // Menu files live at menu/<moniker>.dat relative to the data directory. Missing menus and
    // menus whose item list is null are left alone without error.
    String menuFilename = (new StringBuffer()).append("menu").append(File.separator).append(moniker).append(".dat").toString();
    if (doesControlCenterDataFileExist(menuFilename, false, locale))
    {
      ControlCenterMenu controlcentermenu;
      try
      {
        // Read unlocked; the returned object may be the cached instance, so setItems below changes
        // the shared cached menu directly.
        controlcentermenu = (ControlCenterMenu) getControlCenterDataFile(menuFilename, locale, false);

      } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()", controlcenterlocktimeoutexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterlocktimeoutexception, locale);
      } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()", controlcenterresourcenotfoundexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterresourcenotfoundexception, locale);
      }
      String items[] = controlcentermenu.getItems();
      boolean itemMissing = true;
      boolean notInserted = true;
      if (items != null)
      {
        // the new item goes in front of beforeItem when that is present, otherwise at the end
        LinkedList linkedlist = new LinkedList();
        // Copies the items into a new list, inserting the new item in front of every entry equal
        // to beforeItem. Example: items a, b, c with item x before b give a, x, b, c; with b
        // absent, x is appended to give a, b, c, x. When x is already present nothing is written,
        // even if its position differs.
        for (int i = 0; i < items.length; i++)
        {
          if (beforeItem != null && beforeItem.equals(items[i]))
          {
            linkedlist.add(item);
            notInserted = false;
          }
          linkedlist.add(items[i]);
          if (item.equals(items[i]))
            itemMissing = false;

        }

        if (itemMissing)
        {
          if (notInserted)
            linkedlist.add(item);
          controlcentermenu.setItems(linkedlist);
          try
          {
            // Rewritten without locking and with overwrite, which also refreshes the cache entry.
            createControlCenterDataFile(menuFilename, controlcentermenu, false, true, locale);
          } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception1)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()", controlcenterlocktimeoutexception1);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterlocktimeoutexception1, locale);
          } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()", controlcenterresourcealreadyexistsexception);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterresourcealreadyexistsexception, locale);
          }
        }
      }
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()");
  }

  private void removeMenuItemFromControlCenterMenu(String moniker, String item, Locale locale)
      throws ControlCenterConfigurationException
  {
    Object obj = null;

    Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()");
    Trace.trace((short) 27, 8,
        (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - moniker: \"").append(moniker).append("\"").toString());
    // Removes every occurrence of the item, so a, b, a without a gives b. The file is rewritten
    // only when something was removed; missing menus or null item lists are traced and ignored.
    String menuFilename = (new StringBuffer()).append("menu").append(File.separator).append(moniker).append(".dat").toString();
    if (doesControlCenterDataFileExist(menuFilename, false, locale))
    {
      ControlCenterMenu controlcentermenu;
      try
      {
        controlcentermenu = (ControlCenterMenu) getControlCenterDataFile(menuFilename, locale, false);

      } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()", controlcenterlocktimeoutexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterlocktimeoutexception, locale);
      } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()", controlcenterresourcenotfoundexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterresourcenotfoundexception, locale);
      }
      String items[] = controlcentermenu.getItems();
      boolean found = false;
      if (items != null)
      {
        Trace.trace((short) 27, 8,
            (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - menu contains ").append(items.length).append(" items.").toString());
        Trace.trace((short) 27, 8,
            (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Looking for item to remove: \"").append(item).append("\"").toString());
        LinkedList linkedlist = new LinkedList();
        for (int i = 0; i < items.length; i++)
        {
          if (item.equals(items[i]))
          {
            Trace.trace((short) 27, 8, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Found it.");
            found = true;
            continue;
          }
          Trace.trace((short) 27, 8,
              (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Adding item to the new list: \"").append(items[i]).append("\"").toString());
          linkedlist.add(items[i]);

        }

        if (found)
        {
          Trace.trace((short) 27, 8,
              (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Updating the menu with a list of ").append(linkedlist.size()).append(" items.").toString());
          controlcentermenu.setItems(linkedlist);

          try
          {
            createControlCenterDataFile(menuFilename, controlcentermenu, false, true, locale);
          } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception2)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()", controlcenterlocktimeoutexception2);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterlocktimeoutexception2, locale);
          } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception1)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()", controlcenterresourcealreadyexistsexception1);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterresourcealreadyexistsexception1, locale);
          }
        } else
        {
          Trace.trace((short) 27, 8,
              "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Menu does not need to be updated.");
        }
      } else
      {
        Trace.trace((short) 27, 8,
            "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - menu contains no items, ignoring.");
      }
    } else
    {
      Trace.trace((short) 27, 8,
          "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - menu file does not exist, ignoring.");
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()");
  }

  private void modifyMenuItemOnControlCenterMenu(String moniker, String originalItem, String newItem, Locale locale)
      throws ControlCenterConfigurationException
  {
    Object obj = null;

    Trace.trace((short) 27, 16, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()");
    Trace.trace((short) 27, 8,
        (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - moniker: \"").append(moniker).append("\"").toString());
    Trace.trace((short) 27, 8,
        (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - original item: \"").append(originalItem).append("\"").toString());
    Trace.trace((short) 27, 8,
        (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - new item: \"").append(newItem).append("\"").toString());
    // Replaces every occurrence of originalItem with newItem at the same position. If neither is
    // present newItem is appended; if only newItem is present nothing changes. Examples: a, b with
    // b to c gives a, c; a alone gives a, c; a, c stays a, c. When both are present the result
    // holds newItem twice, as b, c becoming c, c.
    String menuFilename = (new StringBuffer()).append("menu").append(File.separator).append(moniker).append(".dat").toString();
    if (doesControlCenterDataFileExist(menuFilename, false, locale))
    {
      ControlCenterMenu controlcentermenu;
      try
      {
        controlcentermenu = (ControlCenterMenu) getControlCenterDataFile(menuFilename, locale, false);

      } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()", controlcenterlocktimeoutexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterlocktimeoutexception, locale);
      } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()", controlcenterresourcenotfoundexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterresourcenotfoundexception, locale);
      }
      String items[] = controlcentermenu.getItems();
      boolean updated = false;
      if (items != null)
      {
        Trace.trace((short) 27, 8,
            (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Menu contains ").append(items.length).append(" items.").toString());
        LinkedList linkedlist = new LinkedList();
        boolean newItemFound = false;
        for (int i = 0; i < items.length; i++)
        {
          if (originalItem.equals(items[i]))
          {
            Trace.trace((short) 27, 8,
                "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Found the original item. Replacing it with the new item.");
            linkedlist.add(newItem);
            updated = true;
            continue;
          } else
          if (newItem.equals(items[i]))
          {
            Trace.trace((short) 27, 8,
                "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Found the new item already in the menu.");
            newItemFound = true;
          }
          Trace.trace((short) 27, 8,
              (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Placing the current item into the new list: \"").append(items[i]).append("\"").toString());
          linkedlist.add(items[i]);
        }

        if (!updated && !newItemFound)
        {
          Trace.trace((short) 27, 8,
              "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - We didn't find the original or new entry, so we'll add the new entry.");
          linkedlist.add(newItem);
          updated = true;
        }
        if (updated)
        {
          Trace.trace((short) 27, 8, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Updating the menu data file.");
          controlcentermenu.setItems(linkedlist);

          try
          {
            createControlCenterDataFile(menuFilename, controlcentermenu, false, true, locale);
          } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception2)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()", controlcenterlocktimeoutexception2);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterlocktimeoutexception2, locale);
          } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception1)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()", controlcenterresourcealreadyexistsexception1);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterresourcealreadyexistsexception1, locale);
          }
        }
      } else
      {
        Trace.trace((short) 27, 8, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Menu contains no items. Ignorning.");
      }
    } else
    {
      Trace.trace((short) 27, 8, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Menu doesn't exist. Ignoring.");
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()");
  }

  private void createControlCenterDataVersion(Locale locale)
      throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterDataVersion()");
    String versionFilename = (new StringBuffer()).append("system").append(File.separator).append("version").append(".dat").toString();
    // Records CONTROL_CENTER_VERSION, overwriting any older version file; upgradeControlCenterData
    // calls this only after all pending blocks ran.
    ControlCenterVersion controlcenterversion = new ControlCenterVersion(CONTROL_CENTER_VERSION);
    try
    {
      createControlCenterDataFile(versionFilename, controlcenterversion, false, true, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataVersion()", controlcenterlocktimeoutexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception, locale);
    } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataVersion()", controlcenterresourcealreadyexistsexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterresourcealreadyexistsexception, locale);
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterDataVersion()");
  }


    /**
     * Upgrades Control Center data based on the version of
     * the data and the version of the Control Center application.
     * The application's data version is 12.
     *
     * @param ccDataDirectoryName
     * 			   The top-level directory that contains most of the
     * 			   Control Center data.
     * @param locale
     *         The Locale in which messages should be logged.
     * @exception ControlCenterException
     *                if an error occurs.
     */
    private void upgradeControlCenterData(String ccDataDirectoryName, Locale locale) throws ControlCenterException {
        // Brings stored data up to CONTROL_CENTER_VERSION. Each block runs when the stored version
        // is below its number, so data at version 5 runs the blocks for 6 through 12 in order. The
        // version file is written only after the last block; if a step throws, the old number
        // stays and the next start reruns all pending blocks, which the helpers tolerate:
        // createTCD skips existing files, additions skip present items, removals ignore missing
        // ones and updateTCD replaces.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::upgradeControlCenterData()");

        Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - The Control Center application version is 12");

        int versionBeforeUpgrade = readControlCenterDataVersion(locale);
        // Data written by a newer release is refused instead of being read by older code.
        if (CONTROL_CENTER_VERSION < versionBeforeUpgrade) {
            // the data is newer than the Control Center application.
            // Need to use ccmanage to upgrade the Control Center application,
            // then retry.
            Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - The Control Center application is older than the control center data. You need to update the Control Center application using ccmanage.");
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::upgradeControlCenterData()");

            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "ccApplicationOutOfDate"));
        }
        else if (CONTROL_CENTER_VERSION > versionBeforeUpgrade) {
            // the data version is older than the Control Center application version. Need to upgrade the data
            Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - The Control Center data is out of date; an upgrade will be performed.");

            // Role lists are single strings with the names separated by semicolons.
            String ADMIN_AND_DEPLOY = "Administrator;Deployer";
            String ADMIN_ONLY = "Administrator";

            if (versionBeforeUpgrade < 1) {
                // upgrade to version 1
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 1.");
                // Version 0 means no version file: the starting descriptors and menu items come
                // from the bundled text file before the portal deployment entry is added.
                createStartingData(locale);

                createTCD("/admin/portalDeploymentCreate",    "Create Portal Deployment", null,                              ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                addMenuItemToControlCenterMenu("properties",  "/admin/portalDeploymentCreate",                                                                  locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 1 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 2) {
                // upgrade to version 2
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 2.");

                // Version 2 adds three component descriptors, placing two on the main menu and one
                // on the admin menu.
                createTCD("/components/BPMPortal",      "BPM Portal",           null,                                       ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                createTCD("/components/ReportServer",   "Report Server",        null,                                       ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                createTCD("/components/ReportAdmin",    "Report Administrator", null,                                       ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                addMenuItemToControlCenterMenu("main",  "/components/BPMPortal",                                                                            locale);
                addMenuItemToControlCenterMenu("main",  "/components/ReportServer",                                                                         locale);
                addMenuItemToControlCenterMenu("admin", "/components/ReportAdmin",                                                                          locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 2 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 3) {
                // upgrade to version 3
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 3.");

                // Version 3 renames the report paths: menu entries are changed in place so they
                // keep their positions, old descriptors are removed and new ones written with
                // updateTCD, and BPMPortal moves from main to admin with a new label.
                modifyMenuItemOnControlCenterMenu("main",    "/components/ReportServer",                "/components/report/server",    locale);

                removeMenuItemFromControlCenterMenu("main",  "/components/BPMPortal",                                                   locale);
                addMenuItemToControlCenterMenu("admin",      "/components/BPMPortal",                                                   locale);
                modifyMenuItemOnControlCenterMenu("admin",   "/components/ReportAdmin",                 "/components/report/admin",     locale);

                removeTCD("/components/ReportServer",                                                                                     locale);
                updateTCD("/components/report/server",   "Report Viewer",         null,                           ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);

                removeTCD("/components/ReportAdmin",                                                                                      locale);
                updateTCD("/components/report/admin",    "Report Administrator",  null,                           ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);

                updateTCD("/components/BPMPortal",       "BPM Administrator",      null,                           ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 3 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 4) {
                // upgrade to version 4
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 4.");

                // The menu entry is added before its descriptor exists, which
                // addMenuItemToControlCenterMenu does not check.
                addMenuItemToControlCenterMenu(  "main",              "/components/NXJPortal",                                    locale);
                updateTCD("/components/NXJPortal", "NXJ Portal",          null,                             ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 4 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 5) {
                // upgrade to version 5
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 5.");

                // The menu entry carries a trailing slash while the descriptor does not;
                // _getDisplayMenu strips the slash before looking the descriptor up. Version 6
                // removes this exact string again, slash included.
                addMenuItemToControlCenterMenu(      "admin",         "/components/wasp/",                                       locale);
                updateTCD("/components/wasp",    "Web Services Administrator",    "Web Services",    ADMIN_ONLY,       ADMIN_ONLY,     locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 5 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 6) {
                // upgrade to version 6
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 6.");

                removeMenuItemFromControlCenterMenu(  "admin",         "/components/wasp/",            locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 6 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 7) {
                // upgrade to version 7
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 7.");

                // Version 7 replaces the BPMPortal descriptor with BPMAdmin and switches the admin
                // menu entry in place.
                removeTCD(                                  "/components/BPMPortal",                                   locale);
                createTCD("/components/BPMAdmin", "BPM Administration", null,                     ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                modifyMenuItemOnControlCenterMenu("admin",  "/components/BPMPortal", "/components/BPMAdmin",                       locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 7 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 8) {
                // upgrade to version 8
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 8.");
                // remove the output directories that are no longer used by the ejb
                File dirToRemove = new File(ccDataDirectoryName + "/notifications");
                // Folders are emptied before delete because File.delete fails on a non-empty
                // folder; the paths use a forward slash, which java.io.File accepts on every
                // platform.
                FileHandler.purgeDirectory(dirToRemove);
                dirToRemove.delete();
                dirToRemove = new File(ccDataDirectoryName + "/system/actions");
                FileHandler.purgeDirectory(dirToRemove);
                dirToRemove.delete();

                // remove old action/notification related menu items
                removeMenuItemFromControlCenterMenu("admin",       "/admin/notifications",                                             locale);
                removeMenuItemFromControlCenterMenu("main",        "/notifications",                                                   locale);
                removeMenuItemFromControlCenterMenu("main",        "/notifications/manage",                                            locale);
                removeMenuItemFromControlCenterMenu("properties",  "/admin/actions",                                                   locale);
                removeMenuItemFromControlCenterMenu("editMenu",    "/admin/menuEditAccessControl",                                     locale);

                // delete unused target control descriptors
                removeTCD(                     "/admin/actions",                                                                      locale);
                removeTCD(                     "/admin/actionEdit",                                                                   locale);
                removeTCD(                     "/admin/menuEditAccessControl",                                                        locale);
                removeTCD(                     "/admin/notifications",                                                                locale);
                removeTCD(                     "/admin/notificationCreate",                                                           locale);
                removeTCD(                     "/admin/notificationEdit",                                                             locale);
                removeTCD(                     "/system/manageNotifications",                                                         locale);
                removeTCD(                     "/system/notifications",                                                               locale);

                // update names of targets that are being renamed
                updateTCD("/admin/administrators",   "Administrators",             null, ADMIN_ONLY, ADMIN_ONLY,                        locale);
                updateTCD("/admin/jasCredentials",   "Management Credentials",     null, ADMIN_ONLY, ADMIN_ONLY,                        locale);
                updateTCD("/admin/license",          "License Key",                null, ADMIN_ONLY, ADMIN_ONLY,                        locale);
                updateTCD("/admin/locales",          "Locales",                    null, ADMIN_ONLY, ADMIN_ONLY,                        locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 8 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 9) {
                // upgrade to version 9
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 9.");

                // Create the general properties file.
                ControlCenterGeneralProperties defaultGP = new ControlCenterGeneralProperties();
                // Version 9 writes default general properties with locking and overwrite, using
                // the server default locale rather than the locale passed in; the general page and
                // the security administrator component are then added.
                createControlCenterDataFile(GeneralPropertiesManager.getFilename(), defaultGP, true, true, Locale.getDefault());

                updateTCD(                         "/admin/general",                "General",                  null,           ADMIN_ONLY,        ADMIN_ONLY,        locale);
                addMenuItemToControlCenterMenu(    "properties",                    "/admin/general",                                                                   locale);

                updateTCD(                         "/components/securityAdmin",     "Security Administrator",   null,           ADMIN_ONLY,        ADMIN_ONLY,        locale);
                addMenuItemToControlCenterMenu(    "main",                          "/components/securityAdmin",                                                        locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 9 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 10) {
                // upgrade to version 10
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 10.");

                removeMenuItemFromControlCenterMenu("main",         "/components/NXJPortal",                                   locale);

                updateTCD(                          "/admin/deployers",            "Deployers",           null,          ADMIN_ONLY, ADMIN_ONLY,locale);
                // Deployers is inserted in front of the license entry on the properties menu, or
                // appended when that entry is absent.
                addMenuItemToControlCenterMenu(     "properties",                  "/admin/deployers",                   "/admin/license", locale);

                updateTCD(                          "/components/wasp/server/admin/console", "Web Services",  null,          ADMIN_ONLY, ADMIN_ONLY,locale);
                addMenuItemToControlCenterMenu(     "main",                        "/components/wasp/server/admin/console",             locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 10 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 11) {
                // upgrade to version 11
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 11.");

                // Version 11 takes the portal deployment entry added in version 1 off the menu but
                // keeps its descriptor, and relabels BPMAdmin.
                removeMenuItemFromControlCenterMenu("properties",         "/admin/portalDeploymentCreate",                                               locale);

                updateTCD(                          "/components/BPMAdmin",            "Workflow Administrator", null,ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY,locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 11 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 12) {
                // upgrade to version 12
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 12.");

                // Version 12 adds the change-password page, which _getDisplayMenu hides again
                // whenever a security service is present.
                updateTCD(                          "/admin/changePassword",           "Change Password",      null, ADMIN_ONLY, ADMIN_ONLY,locale);
                addMenuItemToControlCenterMenu(     "properties",                      "/admin/changePassword",          locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 12 upgrade steps complete.");
            }

            // Always true inside this branch; the version file is written once, after every
            // pending block succeeded.
            if (versionBeforeUpgrade < CONTROL_CENTER_VERSION) {
                // if we got here, then we need to write the version file
                createControlCenterDataVersion(locale);
            }
        }
        else {
            // data version was the same as the code version. No upgrade required.
            Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - The control center data is up to date.");
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::upgradeControlCenterData()");
    }

    /**
     * Returns the URL prefix for package activation.
     * The returned String is the web server URL followed by
     * the package context path prefix.
     *
     * @param  locale
     *         The Locale in which messages should be logged.
     * @return the URL prefix for package activation.
     * @exception ControlCenterConfigurationException
     *            if an error occurs.
     */
    public String getPackageUrlPrefix(Locale locale) throws ControlCenterConfigurationException
    {
        // Concatenates the server URL for the locale with the package context prefix, adding no
        // separator between them. A missing server layer gives jasLayerNotSet; server-layer errors
        // become unableToInitializeJASLayer.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getPackageUrlPrefix()");

        String packageUrlPrefix = null;

        if (p_jasManager == null) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getPackageUrlPrefix()");
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "jasLayerNotSet"));
        }

        try {
            packageUrlPrefix =   p_jasManager.getWebServerURL(locale)
                               + p_jasManager.getPackageContextPathPrefix();
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getPackageUrlPrefix()", e);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeJASLayer"), e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getPackageUrlPrefix()");

        return packageUrlPrefix;
    }

    /**
     * Returns the list of entry points of the specified package.
     *
     * @param packageName
     *            the name of the package to read for entry point listing.
     * @param locale
     *        The Locale for which messages should be returned.
     * @return the list of entry points.
     */
    public String[] getPackageEntryPointList(String packageName, Locale locale)
        throws ControlCenterConfigurationException
    {
        // Uses the internal manager entry with an explicit locale and binds no ThreadContext.
        return PackageManager.getEntryPointListInternal(this, packageName, locale);
    }

    /**
     * Returns a value indicating whether there is an
     * accessible file by the given pathname on the server.
     *
     * @param pathname pathname path name of file to access.
     * @return <code>true</code> if the file exists and is readable,
     *         <code>false</code> otherwise.
     */
    public boolean isServerFileAccessible(String pathname)
    {
        // Checks an arbitrary server path, not a data-directory resource. Blank input is rejected
        // after trimming, but the File is built from the untrimmed argument, so surrounding spaces
        // stay part of the name looked up.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::isServerFileAccessible()");
        String testPathname = (pathname == null)? null : pathname.trim();

        if ((testPathname == null) || (testPathname.length() == 0)) {
            // pathname is invalid
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::isServerFileAccessible()");
            // This is a programming error, not a user error.
            throw new IllegalArgumentException("ControlCenterEJBImp::isServerFileAccessible()");
        }

        File f = new File(pathname);

        if (!f.exists()) {
            // file does not exist
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::isServerFileAccessible()");
            return false;
        }

        // test if file is readable
        boolean isReadable = f.canRead();

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::isServerFileAccessible()");
        return isReadable;
    }

    /**
     * Returns the managed bean remote user.
     *
     * @return the managed bean remote user.
     */
    public String getRemoteUser()
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getRemoteUser()");
        String user = null;
        // Needs both the session context and the server layer; the server layer turns the
        // container's caller principal into a user name.
        user = p_jasManager.getRemoteUser(m_ctx.getCallerPrincipal());
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getRemoteUser()");
        return user;
    }

    /**
     * Returns a value indicating whether alternate
     * credentials for invoking JAS administrative
     * operations maintained by this application
     * are in use.
     *
     * If <CODE>false</CODE> JAS administrative operations
     * are invoked using the credentials
     * employed by the user to access the Control Center application.
     *
     * @param  locale
     *         The Locale in which messages should be logged.
     * @return <CODE>true</CODE> if alternate
     *         credentials are in use, <CODE>false</CODE> otherwise.
     * @exception ControlCenterConfigurationException
     *         if the Control Center data file that maintains JAS credentials
     *         cannot be accessed or the data is corrupt.
     * @exception ControlCenterLockTimeoutException
     *         if the lock that governs access to the Control Center
     *         data file that maintains JAS credentials
     *         cannot be obtained.
     */
    public boolean areAlternateManagementCredentialsInUse(Locale locale) throws ControlCenterConfigurationException,
                                                                                ControlCenterLockTimeoutException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::areAlternateManagementCredentialsInUse()");

        boolean rc = false;

        // When the server layer does not support alternate credentials the answer is false without
        // reading the credentials file, so that path cannot time out on a lock.
        if (p_supportsManagementCredentials) {
        	rc = JASCredentialsManager.
        	         getControlCenterJASCredentialsInternal(this, locale).
        	              credentialsAreInUse();
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::areAlternateManagementCredentialsInUse()");

        return rc;
    }

    /**
     * Determines whether the caller is authorized to manage
     * deployments. A non-null <CODE>ControlCenterAuthorizationException
     * </CODE> indicates that the caller is not authorized to manage deployments;
     * a non-null <CODE>ControlCenterInvalidJASCredentialsException</CODE>
     * indicates that this instance of Control Center is configured with
     * alternate credentials for JAS administrative operations
     * and those credentials are invalid.
     *
     * @param sessionId
     *           identifies the Control Center HTTP session of the caller.
     * @exception ControlCenterAuthorizationException
     *        if this instance of Control Center is not authorized
     *        to package or deploy services.
     * @exception ControlCenterInvalidJASCredentialsException
     *        if this instance of JAS
     *        is configured with alternate credentials for JAS administrative
     *        operations that are not valid.
     * @exception ControlCenterConfigurationException
     *        if this instance of Control Center
     *        has not been configured properly.
     * @exception ControlCenterLockTimeoutException
     *         if the lock that governs access to the Control Center
     *         data file that maintains JAS credentials
     *         cannot be obtained.
     * @exception ControlCenterLicenseException
     *           if an error occurs determine if the user is authorized to
     *           manage a Control Center deployment because of a problem
     *           with the Control Center license.
     * @exception ControlCenterException
     *           if an unexpected error occurs.
     */
    public void callerCanManageDeployments(String sessionId)
        throws ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException,
               ControlCenterConfigurationException, ControlCenterLockTimeoutException,
               ControlCenterLicenseException, ControlCenterException
    {
        // sessionId is a key from registerControlCenterHttpSession; the session's stored SSO
        // cookie and locale are passed on, and an unknown key raises
        // ControlCenterInvalidSessionException.
        ControlCenterHttpSession hs = getHttpSession(sessionId);
        Locale locale = hs.getLocale();
        callerCanManageDeployments(hs.getSSOCookie(), locale);
    }

    /**
     * Determines whether the caller is authorized to manage
     * deployments. A non-null <CODE>ControlCenterAuthorizationException
     * </CODE> indicates that the caller is not authorized to manage deployments;
     * a non-null <CODE>ControlCenterInvalidJASCredentialsException</CODE>
     * indicates that this instance of Control Center is configured with
     * alternate credentials for JAS administrative operations
     * and those credentials are invalid.
     *
     * @param ssoCookie
     *           token that identifies a valid single-signon session.
     * @param locale
     *        The Locale for which messages should be returned.
     * @exception ControlCenterAuthorizationException
     *        if this instance of Control Center is not authorized
     *        to package or deploy services.
     * @exception ControlCenterInvalidJASCredentialsException
     *        if this instance of JAS
     *        is configured with alternate credentials for JAS administrative
     *        operations that are not valid.
     * @exception ControlCenterConfigurationException
     *        if this instance of Control Center
     *        has not been configured properly.
     * @exception ControlCenterLockTimeoutException
     *         if the lock that governs access to the Control Center
     *         data file that maintains JAS credentials
     *         cannot be obtained.
     * @exception ControlCenterLicenseException
     *           if an error occurs determine if the user is authorized to
     *           manage a Control Center deployment because of a problem
     *           with the Control Center license.
     * @exception ControlCenterException
     *           if an unexpected error occurs.
     */
    public void callerCanManageDeployments(String ssoCookie, Locale locale)
        throws ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException,
               ControlCenterConfigurationException, ControlCenterLockTimeoutException,
               ControlCenterLicenseException, ControlCenterException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::callerCanManageDeployments()");
        // Checks in order: license, control center package authorization from the bound security
        // context, then the server layer. When the server layer refuses, the error depends on the
        // credentials setting: with alternate credentials in use they are reported as invalid,
        // otherwise the caller lacks authorization. Server-layer errors become configuration
        // exceptions, and the context is removed in finally on every outcome.
        ThreadContext.put(this, ssoCookie, locale);

        try {
            // Validate the control center license.
            validateLicense(locale);

            // Verify the caller is authorized for application packages.
            if (!ActionManager.isAuthorizedForAppPackages(ThreadContext.get().getSecurityContext()))  {
                String msg = ejbMsg.getMessage(locale, "noCCPackageAuthorization");
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerCanManageDeployment(): " + msg);
                throw new ControlCenterAuthorizationException(msg);
            }

            // Did the user authenticate using alternate credentials?
            try {
                if (!p_jasManager.callerCanManageDeployments(locale)) {
                    if (areAlternateManagementCredentialsInUse(locale)) {
                        String msg = ejbMsg.getMessage(locale, "invalidJASCredentials");
                        Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerCanManageDeployment(): " + msg);
                        throw new ControlCenterInvalidJASCredentialsException(msg);
                    }

                    String msg = ejbMsg.getMessage(locale, "noJASPackageAuthorization");
                    Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerCanManageDeployment(): " + msg);
                    throw new ControlCenterAuthorizationException(msg);
                }
            }
            catch (JASLayerException e) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerCanManageDeployments()", e);
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::callerCanManageDeployments()", e, locale);
            }

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::callerCanManageDeployments()");
        }
        catch (ControlCenterException e) {
            if(e instanceof ControlCenterException) {
                e.printStackTrace();
            }
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getTargetControlDescriptor()", e);
            throw e;
        }
        finally {
            ThreadContext.remove();
        }
    }

    /**
     * Determines whether the caller is authorized to manage
     * deployments. Unlike {@link #callerCanManageDeployments(String) callerCanManageDeployments},
     * this method does not use {@link ThreadContext}.
     *
     * @return <CODE>true</CODE> if the caller is authorized
     *         to manage deployments, <CODE>false</CODE>
     *         otherwise.
     * @param locale
     *        The Locale for which messages should be returned.
     * @exception ControlCenterConfigurationException
     *        if this instance of Control Center
     *        has not been configured properly.
     */
    public boolean canCallerManageDeployments(Locale locale)
        throws ControlCenterConfigurationException
	{
        // Asks the server layer only: no license check, no package authorization and no
        // ThreadContext.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::canCallerManageDeployments()");
        boolean canManage = false;

        try {
        	canManage = p_jasManager.callerCanManageDeployments(locale);
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::canCallerManageDeployments()", e);
            throw new ControlCenterConfigurationException("ControlCenterEJBImp::canCallerManageDeployments()", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::canCallerManageDeployments()");
        return canManage;
    }

    /**
     * Returns a value indicating whether the caller of this
     * method is a JAS Administrator.
     *
     * @param locale
     *        The Locale for which messages should be returned.
     * @return <CODE>true</CODE> if the caller is authorized
     *         as a JAS administrator, <CODE>false</CODE> otherwise.
     * @exception ControlCenterConfigurationException
     *            if JASLayerException occurs.
     */
    public boolean callerIsJASAdministrator(Locale locale) throws ControlCenterConfigurationException
	{
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::callerIsJASAdministrator()");
        boolean isAdmin = false;

        try {
            // Server-layer failures become configuration exceptions; a non-administrator simply
            // gets false.
            isAdmin = p_jasManager.callerIsJASAdministrator(locale);
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerIsJASAdministrator()", e);
            throw new ControlCenterConfigurationException("ControlCenterEJBImp::callerIsJASAdministrator()", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::callerIsJASAdministrator()");
        return isAdmin;
    }

    /**
     * Creates a data source that can be used by deployed services.
     *
     * @param ds The DataSourceDescriptor of the data source to create.
     * @param locale
     *        The Locale for which messages should be returned.
     * @exception ControlCenterAuthorizationException
     *            If the current caller principal does not have permission
     *            to create the data source.
     * @exception ControlCenterResourceAlreadyExistsException
     *            If a resource with the same name as this data source
     *            already exists - either file or JNDI object.
     * @exception ControlCenterException
     *            If an error occurs creating
     *            the data source.
     */
    public void createDataSource(DataSourceDescriptor ds, Locale locale)
        throws ControlCenterException
	{
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::createDataSource()");

        try {
            // Server-layer errors are mapped to control center types: access to authorization,
            // duplicate to already-exists, restart to restart, and anything else to a general
            // exception. The specific catches come before the general JASLayerException one so
            // they are tried first.
            p_jasManager.createDataSource(ds, locale);
        }
        catch (JASLayerAccessException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createDataSource()", e);
            throw new ControlCenterAuthorizationException("", e, locale);
        }
        catch (JASLayerDuplicateException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createDataSource()", e);
            throw new ControlCenterResourceAlreadyExistsException("", e, locale);
        }
        catch (JASLayerRestartException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createDataSource()", e);
            throw new ControlCenterRestartException(e.getMessage());
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createDataSource()", e);
            throw new ControlCenterException("", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::createDataSource()");
    }

    /**
     * Gets a data source descriptor that can be used by deployed services.
     *
     * @param name the name of the data source to get.
     * @param locale
     *        The Locale for which messages should be returned.
     * @return The DataSourceDescriptor with the provided name.
     * @exception ControlCenterAuthorizationException
     *            If the current caller principal does not have permission
     *            to get the data source.
     * @exception ControlCenterResourceNotFoundException
     *            If a resource with the provided name is not found.
     * @exception ControlCenterException
     *            If an error occurs getting
     *            the data source.
     */
    public DataSourceDescriptor getDataSource(String name, Locale locale) throws ControlCenterException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getDataSource()");
        DataSourceDescriptor ds = null;

        try {
            // Goes through getJASManager, which raises jasLayerNotSet when no manager exists,
            // instead of using the field directly. Not-found maps to
            // ControlCenterResourceNotFoundException.
            ds = getJASManager().getDataSource(name, locale);
        }
        catch (JASLayerAccessException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDataSource()", e);
            throw new ControlCenterAuthorizationException("", e, locale);
        }
        catch (JASLayerNotFoundException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDataSource()", e);
            throw new ControlCenterResourceNotFoundException("", e, locale);
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDataSource()", e);
            throw new ControlCenterException("", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getDataSource()");
        return ds;

    }

    /**
     * Updates a data source that can be used by deployed services.
     *
     * @param ds The DataSourceDescriptor of the data source to update.
     * @param locale
     *        The Locale for which messages should be returned.
     * @exception ControlCenterAuthorizationException
     *            If the current caller principal does not have permission
     *            to update the data source.
     * @exception ControlCenterResourceNotFoundException
     *            If a resource with the same name as this data source
     *            does not exist.
     * @exception ControlCenterException
     *            If an error occurs updating
     *            the data source.
     */
    public void updateDataSource(DataSourceDescriptor ds, Locale locale) throws ControlCenterException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateDataSource()");

        try {
            // Same mapping as createDataSource, with not-found in place of duplicate.
            p_jasManager.updateDataSource(ds, locale);
        }
        catch (JASLayerAccessException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateDataSource()", e);
            throw new ControlCenterAuthorizationException("", e, locale);
        }
        catch (JASLayerNotFoundException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateDataSource()", e);
            throw new ControlCenterResourceNotFoundException("", e, locale);
        }
        catch (JASLayerRestartException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateDataSource()", e);
            throw new ControlCenterRestartException(e.getMessage());
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateDataSource()", e);
            throw new ControlCenterException("", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateDataSource()");
    }

    /**
     * Gets the list of addresses of the server's local host.
     *
     * @return an array of InetAddress instances that describes
     * the local host. An empty array signifies that an error occurred.
     */
    public InetAddress[] getServerHostAddressList(){
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getServerHostAddressList()");
        InetAddress[] ret = null;
        try {
            // Resolves the local host name back to every address bound to it; any failure,
            // including an unresolvable name, yields an empty array rather than an exception.
            InetAddress addr = InetAddress.getLocalHost();
            String host = addr.getHostName();
            ret = InetAddress.getAllByName(host);
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getServerHostAddressList()");
            return ret;
        } catch (Exception e) {
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getServerHostAddressList()");
            return new InetAddress[0];
        }
    }

public String getCodeSourceLocation(String theClassName)
		throws ClassNotFoundException {

	Trace.trace((short) 27, 16,
			"ControlCenterEJBImp::getCodeSourceLocation()");
	// Class.forName may throw ClassNotFoundException to the caller. A missing code source or
	// location shows up as a NullPointerException and is returned as null.
	Class theClass = Class.forName(theClassName);
	try {
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::getCodeSourceLocation()");
		return theClass.getProtectionDomain().getCodeSource()
				.getLocation().toString();
	}
	catch(NullPointerException e) {
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::getCodeSourceLocation()");
		return null;
	}

}/* end getCodeSourceLocation() */

	public String[] getDataSourceNames(Locale locale)
			throws ControlCenterException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getDataSourceNames()");
		// A null locale is replaced for the server call and messages; an access refusal is
		// reported as invalid credentials when alternates are in use, otherwise as missing
		// authorization.
		Locale effectiveLocale = (locale == null) ? Locale.getDefault() : locale;
		try {
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getDataSourceNames()");
			return p_jasManager.getDataSourceNames(effectiveLocale);
		} catch (JASLayerAccessException e) {
			if (areAlternateManagementCredentialsInUse(locale))
				throw new ControlCenterInvalidJASCredentialsException(
						"ControlCenterEJBImp::getDataSourceNames()");
			else
				throw new ControlCenterAuthorizationException(
						"ControlCenterEJBImp::getDataSourceNames()");
		} catch (JASLayerException e) {
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getDataSourceNames()", e);
			throw new ControlCenterConfigurationException(
					"ControlCenterEJBImp::getDataSourceNames()", e, effectiveLocale);
		}

	}

	public String[] getGroups(Locale locale) throws ControlCenterException {

		Trace.trace((short) 27, 16, "ControlCenterEJBImp::getGroups()");

		// Group names come straight from the server layer; a null locale falls back to the server
		// default.
		locale = (locale == null) ? Locale.getDefault() : locale;
		try {
			Trace.trace((short) 27, 32, "ControlCenterEJBImp::getGroups()");
			return p_jasManager.getGroups(locale);
		} catch (JASLayerException e) {
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getGroups()", e);
			throw new ControlCenterConfigurationException("ControlCenterEJBImp::getGroups()", e, locale);
		}

	}

	public String getEntryPointResourcePath(String ssoCookie, String entryPointName)
			throws ControlCenterException,
			ControlCenterInvalidSessionException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException,
			ControlCenterAuthorizationException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getEntryPointResourcePath()");
		// Two-argument binding, with no locale given, around the package manager lookup.
		ThreadContext.put(this, ssoCookie);
		try {
			String rtnStr = PackageManager.getEntryPointResourcePath(
					this, entryPointName);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getEntryPointResourcePath()");
			return rtnStr;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getEntryPointResourcePath()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	public String getIProfEntry(String ssoCookie, String path)
			throws ControlCenterException,
			ControlCenterLockTimeoutException {
		// The first argument is resolved as a session key through getHttpSession; that session's
		// stored SSO cookie and locale are then passed to the three-argument form.
		ControlCenterHttpSession accessHttpSession = getHttpSession(ssoCookie);
		Locale locale = accessHttpSession.getLocale();
		return getIProfEntry(accessHttpSession.getSSOCookie(), path, locale);
	}

	public String getIProfEntry(String ssoCookie, String path, Locale locale)
	throws ControlCenterException,
	ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getIProfEntry()");
		// Binds cookie and locale so ProfileManager.getIProfEntry resolves the path in that
		// context.
		ThreadContext.put(this, ssoCookie, locale);
		try {
			String rtnStr = ProfileManager.getIProfEntry(this, path);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getIProfEntry()");
			return rtnStr;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getIProfEntry()", e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}
	public NameValuePair[] getIProfList(String ssoCookie)
			throws ControlCenterException,
			ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getIProfList()");
		// Lists the profile entries for the bound cookie as name-value pairs.
		ThreadContext.put(this, ssoCookie);
		try {
			NameValuePair[] rtnArray = ProfileManager.getIProfList(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getIProfList()");
			return rtnArray;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getIProfList()", e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	public void createDefaultControlCenterProfile(String ssoCookie,
			ControlCenterProfile ccProfile)
			throws ControlCenterException,
			ControlCenterResourceAlreadyExistsException,
			ControlCenterValidationException,
			ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::createDefaultControlCenterProfile()");
		// Stores the default profile through ProfileManager; already-exists and validation
		// failures are among the declared outcomes.
		ThreadContext.put(this, ssoCookie);
		try {
			ProfileManager.createDefaultControlCenterProfile(this,
					ccProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::createDefaultControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::createDefaultControlCenterProfile()");

	}

	public void createUserControlCenterProfile(String ssoCookie,
			String userMoniker, ControlCenterProfile ccProfile)
			throws ControlCenterException,
			ControlCenterResourceAlreadyExistsException,
			ControlCenterLockTimeoutException,
			ControlCenterValidationException,
			ControlCenterAuthorizationException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::createUserControlCenterProfile()");
		// The target moniker is traced before binding; this overload names the user explicitly,
		// while the next one passes no moniker.
		trace("createUserControlCenterProfile(moniker: \"" + userMoniker + "\")");
		ThreadContext.put(this, ssoCookie);
		try {
			ProfileManager.createUserControlCenterProfile(this, userMoniker,
					ccProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::createUserControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::createUserControlCenterProfile()");

	}

	public void createUserControlCenterProfile(String ssoCookie,
			ControlCenterProfile ccProfile)
			throws ControlCenterException,
			ControlCenterResourceAlreadyExistsException,
			ControlCenterLockTimeoutException,
			ControlCenterValidationException,
			ControlCenterAuthorizationException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::createUserControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// No moniker is passed here, only the bound context and the profile.
			ProfileManager.createUserControlCenterProfile(this, ccProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::createUserControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::createUserControlCenterProfile()");

	}

	public void createGroupControlCenterProfile(String ssoCookie,
			String groupMoniker, ControlCenterProfile ccProfile)
			throws ControlCenterException,
			ControlCenterResourceAlreadyExistsException,
			ControlCenterValidationException,
			ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::createGroupControlCenterProfile()");
		// Creates a profile for the named group, tracing the moniker first.
		trace("createGroupControlCenterProfile(moniker: \"" + groupMoniker + "\")");
		ThreadContext.put(this, ssoCookie);
		try {
			ProfileManager.createGroupControlCenterProfile(this, groupMoniker,
					ccProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::createGroupControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::createGroupControlCenterProfile()");

	}

	public ControlCenterProfile getDefaultControlCenterProfile(
			String ssoCookie) throws ControlCenterException,
			ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getDefaultControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Reads the default profile with the cookie bound; failures are printed, traced and
			// rethrown unchanged.
			ControlCenterProfile rtnCCProfile = ProfileManager
					.getDefaultControlCenterProfile(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getDefaultControlCenterProfile()");
			return rtnCCProfile;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getDefaultControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	public ControlCenterProfile getUserControlCenterProfile(
			String ssoCookie, String userMoniker)
			throws ControlCenterException,
			ControlCenterLockTimeoutException,
			ControlCenterAuthorizationException,
			ControlCenterResourceNotFoundException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getUserControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Reads a named user's profile; unlike the group read it declares an authorization
			// exception.
			ControlCenterProfile rtnCCProfile = ProfileManager
					.getUserControlCenterProfile(this, userMoniker);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getUserControlCenterProfile()");
			return rtnCCProfile;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getUserControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	public ControlCenterProfile getUserControlCenterProfile(
			String ssoCookie) throws ControlCenterException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getUserControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Reads a user profile with no moniker argument.
			ControlCenterProfile rtnCCProfile = ProfileManager
					.getUserControlCenterProfile(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getUserControlCenterProfile()");
			return rtnCCProfile;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getUserControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	public ControlCenterProfile getGroupControlCenterProfile(
			String ssoCookie, String groupMoniker)
			throws ControlCenterException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getGroupControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Reads a group profile by moniker; a missing one surfaces as
			// ControlCenterResourceNotFoundException.
			ControlCenterProfile rtnCCProfile = ProfileManager
					.getGroupControlCenterProfile(this, groupMoniker);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getGroupControlCenterProfile()");
			return rtnCCProfile;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getGroupControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	public void updateDefaultControlCenterProfile(String ssoCookie,
			ControlCenterProfile oldCCProfile,
			ControlCenterProfile newCCProfile)
			throws ControlCenterException,
			ControlCenterLockTimeoutException,
			ControlCenterValidationException,
			ControlCenterRereadAndVerifyException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::updateDefaultControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Both the previous and the new profile are handed over; the declared
			// reread-and-verify exception is the kind updateControlCenterDataFile raises when the
			// stored copy no longer equals the expected one.
			ProfileManager.updateDefaultControlCenterProfile(this,
					oldCCProfile, newCCProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::updateDefaultControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::updateDefaultControlCenterProfile()");

	}

	public void updateUserControlCenterProfile(String ssoCookie,
			String userMoniker, ControlCenterProfile oldCCProfile,
			ControlCenterProfile newCCProfile)
			throws ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterAuthorizationException,
			ControlCenterValidationException,
			ControlCenterRereadAndVerifyException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::updateUserControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Named-user variant of the update, which also declares not-found and authorization
			// exceptions.
			ProfileManager.updateUserControlCenterProfile(this,
					userMoniker, oldCCProfile, newCCProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::updateUserControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::updateUserControlCenterProfile()");

	}

	public void updateUserControlCenterProfile(String ssoCookie,
			ControlCenterProfile oldCCProfile,
			ControlCenterProfile newCCProfile)
			throws ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterAuthorizationException,
			ControlCenterValidationException,
			ControlCenterRereadAndVerifyException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::updateUserControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Same user update without a moniker argument.
			ProfileManager.updateUserControlCenterProfile(this,
					oldCCProfile, newCCProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::updateUserControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::updateUserControlCenterProfile()");

	}

	public void updateGroupControlCenterProfile(String ssoCookie,
			String groupMoniker, ControlCenterProfile oldCCProfile,
			ControlCenterProfile newCCProfile)
			throws ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterValidationException,
			ControlCenterRereadAndVerifyException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::updateGroupControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Group profile update keyed by moniker.
			ProfileManager.updateGroupControlCenterProfile(this,
					groupMoniker, oldCCProfile, newCCProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::updateGroupControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::updateGroupControlCenterProfile()");

	}

	public void removeUserControlCenterProfile(String ssoCookie,
			String userMoniker) throws ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterAuthorizationException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::removeUserControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Removes a named user profile.
			ProfileManager.removeUserControlCenterProfile(this,
					userMoniker);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::removeUserControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::removeUserControlCenterProfile()");

	}

	public void removeUserControlCenterProfile(String ssoCookie)
			throws ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterAuthorizationException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::removeUserControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Removes a user profile with no moniker argument.
			ProfileManager.removeUserControlCenterProfile(this);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::removeUserControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::removeUserControlCenterProfile()");

	}

	public void removeGroupControlCenterProfile(String ssoCookie,
			String groupMoniker) throws ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::removeGroupControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			// Removes a group profile by moniker.
			ProfileManager.removeGroupControlCenterProfile(this,
					groupMoniker);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::removeGroupControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::removeGroupControlCenterProfile()");

	}

	public ControlCenterLocaleMap getControlCenterLocaleMap(
			String ssoCookie, Locale locale)
			throws ControlCenterException,
			ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getControlCenterLocaleMap()");
		// The locale is bound explicitly here, unlike the two-argument profile calls.
		ThreadContext.put(this, ssoCookie, locale);
		try {
			ControlCenterLocaleMap ccLocaleMap = LocaleMapManager
					.getControlCenterLocaleMap(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getControlCenterLocaleMap()");
			return ccLocaleMap;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getControlCenterLocaleMap()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	public void updateControlCenterLocaleMap(String ssoCookie,
			Locale locale, ControlCenterLocaleMap oldLCLocaleMap,
			ControlCenterLocaleMap newLCLocaleMap)
			throws ControlCenterException,
			ControlCenterLockTimeoutException,
			ControlCenterValidationException,
			ControlCenterRereadAndVerifyException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::updateControlCenterLocaleMap()");
		ThreadContext.put(this, ssoCookie, locale);
		try {
			// Old and new maps are both passed, in the same expected-then-new order as the
			// data-file update.
			LocaleMapManager.updateControlCenterLocaleMap(this,
					oldLCLocaleMap, newLCLocaleMap);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::updateControlCenterLocaleMap()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::updateControlCenterLocaleMap()");

	}

	public NameValuePair[] getProductLicenseInfo(String ssoCookie,
			Locale locale) throws ControlCenterException,
			ControlCenterAuthorizationException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getProductLicenseInfo()");
		ThreadContext.put(this, ssoCookie, locale);
		try {
			NameValuePair[] rtnArray = LicenseManager
					.getProductLicenseInfo(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getProductLicenseInfo()");
			return rtnArray;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getProductLicenseInfo()", e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	public void updateProductLicense(String ssoCookie, Locale locale,
			String licenseKey, String licenseData)
			throws ControlCenterException,
			ControlCenterValidationException,
			ControlCenterAuthorizationException,
			ControlCenterInvalidLicenseException, IOException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::updateProductLicense()");
		ThreadContext.put(this, ssoCookie, locale);
		try {
			// After a successful license update the feature flags are recomputed, so workflow,
			// reports, web services and composer availability follow the new key without a
			// restart. A failure skips the recomputation and keeps the old flags.
			LicenseManager.updateProductLicense(this, licenseKey,
					licenseData);
			cacheBufferChecks();
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				e.printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::updateProductLicense()", e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::updateProductLicense()");

	}

/**
 * EJB INTERFACE IMPLEMENTATIONS
 */
    public NameValuePair[] getControlCenterPackageList(String sessionName, Locale localeValue) throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterLicenseException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterPackageList()");
        // License validation runs inside the bound context, so a license failure is printed,
        // traced and rethrown like the manager's own errors.
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            validateLicense(localeValue);
            NameValuePair returnVal[] = PackageManager.getControlCenterPackageList(this);
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterPackageList()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterPackageList()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	}

    public String createPackageDeploymentResource(String sessionName, Locale localeValue) throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterLicenseException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::createPackageDeploymentResource()");
        // Creates a package deployment resource after the license check and returns its name
        // string.
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            validateLicense(localeValue);
            String returnVal = PackageManager.createPackageDeploymentResource(this);
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::createPackageDeploymentResource()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::createPackageDeploymentResource()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	}

    public String createPackageDeploymentResource(String sessionName, Locale localeValue, String packageType) throws ControlCenterException, ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterLicenseException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::createPackageDeploymentResource()");
        // Same as above with a package type, which may be rejected with a validation exception.
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            validateLicense(localeValue);
            String returnVal = PackageManager.createPackageDeploymentResource(this, packageType);
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::createPackageDeploymentResource()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::createPackageDeploymentResource()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	}

    public void initiateDeploymentFileTransfer(String sessionName, Locale localeValue, String nxjZipResource) throws ControlCenterException, ControlCenterLockTimeoutException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::initiateDeploymentFileTransfer()");
        // The transfer steps do not validate the license themselves.
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            PackageManager.initiateDeploymentFileTransfer(this, nxjZipResource);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::initiateDeploymentFileTransfer()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::initiateDeploymentFileTransfer()");
	}

    public void deploymentFileWriteBytes(String sessionName, Locale localeValue, String nxjZipResource, byte[] bytes, int offset, int length) throws ControlCenterException, ControlCenterLockTimeoutException, IOException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::deploymentFileWriteBytes()");
        // The byte range is passed through unchanged; an IOException from the write is declared
        // and propagates without the trace the control center exceptions get.
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            PackageManager.deploymentFileWriteBytes(this, nxjZipResource, bytes, offset, length);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::deploymentFileWriteBytes()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::deploymentFileWriteBytes()");
	}

    public void closeDeploymentFileTransfer(String sessionName, Locale localeValue, String nxjZipResource) throws ControlCenterException, ControlCenterValidationException, ControlCenterLockTimeoutException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::closeDeploymentFileTransfer()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            PackageManager.closeDeploymentFileTransfer(this, nxjZipResource);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::closeDeploymentFileTransfer()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::closeDeploymentFileTransfer()");
	}

    public void abortDeploymentSession(String sessionName, Locale localeValue, String nxjZipResource) throws ControlCenterException, ControlCenterLockTimeoutException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::abortDeploymentSession()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            PackageManager.abortDeploymentSession(this, nxjZipResource);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::abortDeploymentSession()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::abortDeploymentSession()");
	}

    public ControlCenterPackage createPackageDeploymentOptions(String sessionName, Locale localeValue, String newPackageName, String deployPackageResource) throws ControlCenterException, ControlCenterLockTimeoutException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::createPackageDeploymentOptions()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Builds deployment options for a new package name from the given resource.
            ControlCenterPackage returnVal = PackageManager.createPackageDeploymentOptions(this, newPackageName, deployPackageResource);
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::createPackageDeploymentOptions()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::createPackageDeploymentOptions()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	}

    public ControlCenterPackage createPackageRedeploymentOptions(String sessionName, Locale localeValue, String packageName, String deployPackageResource) throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::createPackageRedeploymentOptions()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Redeployment options for an existing package; a missing package surfaces as
            // not-found.
            ControlCenterPackage returnVal = PackageManager.createPackageRedeploymentOptions(this, packageName, deployPackageResource);
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::createPackageRedeploymentOptions()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::createPackageRedeploymentOptions()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	}

    public void ideDeploy(String sessionName, Locale localeValue, IDEDeployData deployData) throws ControlCenterException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::ideDeploy()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // IDE deployment has no license check; every control center exception is printed and
            // rethrown.
            PackageManager.ideDeploy(this, deployData);
        }
        catch (ControlCenterException ex)
        {
            ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::deployFormEar()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::ideDeploy()");
	}

    public void deployApplicationPackage(String sessionName, Locale localeValue, String packageName, ControlCenterPackage packageData) throws ControlCenterException, ControlCenterLockTimeoutException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::deployApplicationPackage()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            PackageManager.deployApplicationPackage(this, packageName, packageData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::deployApplicationPackage()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::deployApplicationPackage()");
	}

    public void redeployApplicationPackage(String sessionName, Locale localeValue, String packageName, ControlCenterPackage packageData, boolean useExistingControlData) throws ControlCenterException, ControlCenterIgnorableException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::redeployApplicationPackage()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // useExistingControlData is passed through to the manager; the call may raise
            // ControlCenterIgnorableException.
            PackageManager.redeployApplicationPackage(this, packageName, packageData, useExistingControlData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::redeployApplicationPackage()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::redeployApplicationPackage()");
	}

    public void removeApplicationPackage(String sessionName,Locale localeValue, String packageName, boolean neverFail) throws ControlCenterException, ControlCenterIgnorableException, ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterLicenseException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeApplicationPackage()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Removal validates the license first; neverFail is passed through unchanged.
            validateLicense(localeValue);
            PackageManager.removeApplicationPackage(this, packageName, neverFail);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeApplicationPackage()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeApplicationPackage()");
	}

    public NameValuePair[] getControlCenterMenuList(String sessionName, Locale localeValue)
                                                 throws ControlCenterException, ControlCenterLockTimeoutException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterMenuList()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Menu list labels are resolved through the locale map fetched in the same bound
            // context.
            NameValuePair returnVal[] = MenuManager.getControlCenterMenuList(this, LocaleMapManager.getControlCenterLocaleMap(this));
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterMenuList()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterMenuList()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
     }

    public void createControlCenterMenu(String sessionName, Locale localeValue, String menuName, ControlCenterMenu data, TargetControlDescriptor targetData)
                                        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterMenu()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Creates a menu together with its descriptor.
            MenuManager.createControlCenterMenu(this, menuName, data, targetData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterMenu()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterMenu()");
     }

    public void createControlCenterMenu(String sessionName, Locale localeValue, String parentName, String menuName, ControlCenterMenu data)
                                        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterMenu()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Creates a menu under a parent menu name.
            MenuManager.createControlCenterMenu(this, parentName, menuName, data);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterMenu()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterMenu()");
     }

    public ControlCenterMenu getControlCenterMenu(String sessionName, Locale localeValue, String menuName)
                                                 throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterMenu()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            ControlCenterMenu returnVal = MenuManager.getControlCenterMenu(this, menuName);
    	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterMenu()");
	        return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterMenu()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
     }

    public void updateControlCenterMenu(String sessionName, Locale localeValue, String menuName, ControlCenterMenu originalData, ControlCenterMenu updatedData, TargetControlDescriptor originalTargetData, TargetControlDescriptor updatedTargetData)
                                        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterValidationException, ControlCenterRereadAndVerifyException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterMenu()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Updates pass the original and updated versions of both the menu and its descriptor.
            MenuManager.updateControlCenterMenu(this, menuName, originalData, updatedData, originalTargetData, updatedTargetData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterMenu()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateControlCenterMenu()");
     }

    public void updateControlCenterMenu(String sessionName, Locale localeValue, String parentName, String menuName, ControlCenterMenu originalData, ControlCenterMenu updatedData, TargetControlDescriptor originalTargetData, TargetControlDescriptor updatedTargetData)
                                        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterValidationException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterMenu()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Parent-aware update, which may also report the target name as in use or already
            // present.
            MenuManager.updateControlCenterMenu(this, parentName, menuName, originalData, updatedData, originalTargetData, updatedTargetData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterMenu()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateControlCenterMenu()");
     }

    public void removeControlCenterMenu(String sessionName, Locale localeValue, String menuName)
                                        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceInUseException, ControlCenterLockTimeoutException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeControlCenterMenu()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // A menu still in use can make removal fail with ControlCenterResourceInUseException.
            MenuManager.removeControlCenterMenu(this, menuName);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeControlCenterMenu()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeControlCenterMenu()");
     }

    public void createControlCenterDefaults(String sessionName, Locale localeValue, ControlCenterDefaults viewerDefaultData)
                                            throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterDefaults()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Creates the shared display defaults that _getDisplayMenu falls back to when a menu
            // has no override.
            DefaultsManager.createControlCenterDefaults(this, viewerDefaultData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDefaults()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterDefaults()");
     }

    public ControlCenterDefaults getControlCenterDefaults(String sessionName, Locale localeValue)
                                                          throws ControlCenterException, ControlCenterLockTimeoutException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterDefaults()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            ControlCenterDefaults returnVal = DefaultsManager.getControlCenterDefaults(this);
    	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterDefaults()");
	        return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDefaults()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
     }

    public void updateControlCenterDefaults(String sessionName, Locale localeValue, ControlCenterDefaults originalViewerDefaultData, ControlCenterDefaults updatedViewerDefaultData)
                                            throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterValidationException, ControlCenterRereadAndVerifyException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterDefaults()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Defaults update with original and updated copies.
            DefaultsManager.updateControlCenterDefaults(this, originalViewerDefaultData, updatedViewerDefaultData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ex.printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDefaults()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateControlCenterDefaults()");
     }

    public String registerControlCenterHttpSession(String sessionName, Locale localeValue, String httpSessionContextID, String httpSessionID, String signonSessionID)
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::registerControlCenterHttpSession()");
        trace("registerControlCenterHttpSession():");
        trace("  contextPath = \"" + httpSessionContextID + "\"");
        // session identifiers are not written to the trace, only whether they were given
        trace("  httpSessionID = \"" + (httpSessionID == null ? null : "***") + "\"");
        trace("  signonSessionID = \"" + (signonSessionID == null ? null : "***") + "\"");
        // All three identifiers are required; a missing one is treated as a programming error and
        // reported as IllegalArgumentException.
        if (httpSessionContextID == null || httpSessionContextID.length() == 0)
        {
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::registerControlCenterHttpSession()");
            throw new IllegalArgumentException("ControlCenterEJBImp::registerControlCenterHttpSession()");
        }
        if (httpSessionID == null || httpSessionID.length() == 0)
        {
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::registerControlCenterHttpSession()");
            throw new IllegalArgumentException("ControlCenterEJBImp::registerControlCenterHttpSession()");
        }
        if (signonSessionID == null || signonSessionID.length() == 0)
        {
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::registerControlCenterHttpSession()");
            throw new IllegalArgumentException("ControlCenterEJBImp::registerControlCenterHttpSession()");
        }
        // The registration string is the context path followed by the HTTP session ID, so /cc and
        // ABC give /ccABC.
        String httpSessionIDRegistration = httpSessionContextID + httpSessionID;
        // A new key is generated on every call, before the lock, so registering the same HTTP
        // session twice produces two keys and two entries.
        String returnVal = generateSessionKey();
        synchronized(signonSessionMap)
        {
            // Signon sessions are created on first use and shared by all HTTP sessions registered
            // with the same signon ID.
            ControlCenterSignonSession signonSessionObj = (ControlCenterSignonSession)signonSessionMap.get(signonSessionID);
            if (signonSessionObj == null)
            {
                signonSessionObj = new ControlCenterSignonSession(signonSessionID);
                signonSessionMap.put(signonSessionID, signonSessionObj);
            }
            // A refused registration on the signon session is traced and registration continues.
            if (!signonSessionObj.addHttpSessionContextID(localeValue, httpSessionIDRegistration))
            {
                trace("  *** unable to add http session ID to the signon session object, ignoring...");
            }
            if ((ControlCenterHttpSession)httpSessionMap.get(httpSessionIDRegistration) != null)
            {
                trace("  *** the httpSessionMap already contained our httpSessionContextID entry, replacing it.");
            }
            // The session is stored under the generated key, which later calls pass back to
            // getHttpSession and setSSOCookie.
            ControlCenterHttpSession httpSessionObj = new ControlCenterHttpSession(httpSessionIDRegistration, signonSessionObj, sessionName, localeValue);
            httpSessionMap.put(returnVal, httpSessionObj);
        }
        trace("  returning httpSessionKey");
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::registerControlCenterHttpSession()");
        return returnVal;
    }

    /**
     * Remove the Control Center session for the HTTP server
     */
    public void unregisterControlCenterHttpSession(String httpSessionContextID)
	throws ControlCenterInvalidSessionException {
		// Takes the key returned by registerControlCenterHttpSession. The entry is removed first;
		// then its registration string is taken off the signon session, and the signon session is
		// dropped from signonSessionMap once it has no registrations left. Both maps change under
		// the same monitor, so getHttpSession never sees a half-removed session.
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
		trace("unregisterControlCenterHttpSession(httpSessionKey: " +
		  httpSessionContextID + "):");
		if(httpSessionContextID == null) {
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
			throw new ControlCenterInvalidSessionException(
			  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
		}

		synchronized(signonSessionMap) {
			ControlCenterHttpSession httpSession = (ControlCenterHttpSession)
			  httpSessionMap.remove(httpSessionContextID);
			// An unknown or already removed key raises ControlCenterInvalidSessionException.
			if(httpSession == null) {
				Trace.trace((short) 27, 64,
				  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
				throw new ControlCenterInvalidSessionException(
				  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
			}
			ControlCenterSignonSession signonSession =
			  httpSession.getSignonSession();
			// Sessions without a signon session or registration string are only removed from
			// httpSessionMap.
			if(signonSession == null) {
				Trace.trace((short) 27, 32,
				  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
				return;
			}
			String httpContextID = httpSession.getHttpSessionContextID();
			if(httpContextID == null) {
				Trace.trace((short) 27, 32,
				  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
				return;
			}
			if(!signonSession.removeHttpSessionContextID(httpSession.getLocale(),
			  httpContextID)) {
			}
			if(signonSession.isEmpty()) {
				String signonSessionID = signonSession.getSignonSessionID();
				if(signonSessionID == null) {
					Trace.trace((short) 27, 32,
					  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
					return;
				}
				if(signonSessionMap.remove(signonSessionID) == null) {
				}
			}
		}
		Trace.trace((short) 27, 32,
		  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
	}

	/**
	 * Retrieve the control center state information for the given target control descriptor.
	 */
	public DisplayResponse getDisplayState(String contextSessionKey, String targetResourcePath)
	throws ControlCenterException, ControlCenterResourceNotFoundException,
	  ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
		// Builds the page frame for a target path: when given, its descriptor must exist and be
		// readable, and the path also selects the context menu. The locale comes from the bound
		// context.
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayState()");
		ThreadContext.put(this, contextSessionKey);

		try {

			if(targetResourcePath != null) {
				targetResourcePath = targetResourcePath.trim();
			}

			TargetControlDescriptor targetControlDescriptor = null;
			Locale locale = ThreadContext.get().getLocale();
			if(targetResourcePath != null) {
				targetControlDescriptor = TCDManager.getTargetControlDescriptor(this, targetResourcePath,
				  locale);
				if(!TCDManager.isAuthorizedForRead(this, targetControlDescriptor)) {
					Trace.trace((short) 27, 64,
					  "ControlCenterEJBImp::getDisplayState()");
					throw new ControlCenterAuthorizationException(
					  "ControlCenterEJBImp::getDisplayState() - " + targetResourcePath);
				}
			}

			DisplayResponse displayResponse = getDisplayResponse(locale, targetResourcePath, null,
			  targetControlDescriptor);
			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayState()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayState()");
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * Retrieve the control center state information with no target resource.
	 */
	public DisplayResponse getDisplayState(String contextSessionKey)
	throws ControlCenterException, ControlCenterResourceNotFoundException,
	  ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayState()");
		// No target means no descriptor, no label and no context menu, only the quick menu.
		DisplayResponse displayResponse = getDisplayState(contextSessionKey,
		  null);
		Trace.trace((short) 27, 32,
		  "ControlCenterEJBImp::getDisplayState()");
		return displayResponse;
	}

	/**
	 * Retrieve display information for the given package entry point id.
	 */
	public DisplayResponse getDisplayEntryPointResourcePath(String contextSessionKey, String entryPointID)
	throws ControlCenterException, ControlCenterInvalidSessionException,
	  ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException,
	  ControlCenterAuthorizationException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayEntryPointResourcePath()");

		ThreadContext.put(this, contextSessionKey);
		try {

			// No menus are built here; the response carries the resolved resource path and the
			// entry point descriptor's new-window flag, both looked up by the same entry point ID.
			DisplayResponse displayResponse = new DisplayResponse();
			displayResponse.setObject(
			  PackageManager.getEntryPointResourcePath(this, entryPointID));
			displayResponse.setOpenNewWindow(
			  PackageManager.getEntryPointTCD(this, entryPointID).getOpenNewWindow());

			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayEntryPointResourcePath()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayEntryPointResourcePath()");
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * Retrieve the license information requested for display.
	 */
	public DisplayResponse getDisplayLicenseInfo(String contextSessionKey)
	throws ControlCenterException, ControlCenterAuthorizationException,
	  ControlCenterInvalidSessionException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayLicenseInfo()");

		ThreadContext.put(this, contextSessionKey);
		try {

			// The license page path selects the context menu, and the license details become the
			// response object.
			DisplayResponse displayResponse = getDisplayResponse(
			  ThreadContext.get().getLocale(), "/admin/license",
			  null, null);
			displayResponse.setObject(
			  LicenseManager.getDisplayLicenseInfo(this));
			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayLicenseInfo()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayLicenseInfo()");
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * Retrieve the list of packages that have been deployed
	 */
	public DisplayResponse getDisplayPackageList(String contextSessionKey)
	throws ControlCenterException, ControlCenterLockTimeoutException,
	  ControlCenterInvalidSessionException, ControlCenterLicenseException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayPackageList()");
		ThreadContext.put(this, contextSessionKey);

		try {
			// Make sure the license is good
			Locale locale = ThreadContext.get().getLocale();
			// The license is checked before the package list is read, so an invalid key blocks the
			// page.
			validateLicense(locale);

			NameValuePair[] controlCenterPackageList =
			  PackageManager.getControlCenterPackageList(this);
			DisplayResponse displayResponse = getDisplayResponse(locale, null, null, null);
			displayResponse.setObject(controlCenterPackageList);
			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayPackageList()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayPackageList()");
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * Create options for deploying a new Control Center package.
	 */
	public DisplayResponse getDisplayPackageDeploymentOptions(String contextSessionKey,
	  String descriptorPath, String packageName)
	throws ControlCenterException,
	  ControlCenterResourceAlreadyExistsException,
	  ControlCenterValidationException,
	  ControlCenterLockTimeoutException,
	  ControlCenterInvalidSessionException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayPackageDeploymentOptions()");
		ThreadContext.put(this, contextSessionKey);

		try {
			LocaleMapManager.getControlCenterLocaleMap(this);
			Locale locale = ThreadContext.get().getLocale();
			ControlCenterPackage controlCenterPackage =
			  PackageManager.createPackageDeploymentOptions(this, descriptorPath,
			  packageName);

			// The options are computed before the frame, so a failure there stops the page before
			// any menu is built.
			DisplayResponse displayResponse = getDisplayResponse(locale, null, null, null);
			displayResponse.setObject(controlCenterPackage);
			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayPackageDeploymentOptions()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayPackageDeploymentOptions()");
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * Create options for remaking a Control Center package.
	 */
	public DisplayResponse getDisplayPackageRedeploymentOptions(String contextSessionKey,
	  String packageName, String descriptorPath)
	throws ControlCenterException,
	  ControlCenterResourceNotFoundException,
	  ControlCenterValidationException,
	  ControlCenterLockTimeoutException,
	  ControlCenterInvalidSessionException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayPackageRedeploymentOptions()");
		ThreadContext.put(this, contextSessionKey);

		try {
			LocaleMapManager.getControlCenterLocaleMap(this);
			Locale locale = ThreadContext.get().getLocale();
			ControlCenterPackage controlCenterPackage =
			  PackageManager.createPackageRedeploymentOptions(this, packageName,
			  descriptorPath);

			DisplayResponse displayResponse = getDisplayResponse(locale, null, null, null);
			displayResponse.setObject(controlCenterPackage);
			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayPackageRedeploymentOptions()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayPackageRedeploymentOptions()");
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * Retrieve the list of menus currently defined in the control center.
	 */
	public DisplayResponse getDisplayMenuList(String contextSessionKey)
	throws ControlCenterException, ControlCenterLockTimeoutException,
	  ControlCenterInvalidSessionException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayMenuList()");

		ThreadContext.put(this, contextSessionKey);

		try {
			ControlCenterLocaleMap controlCenterLocaleMap =
			  LocaleMapManager.getControlCenterLocaleMap(this);
			Locale locale = ThreadContext.get().getLocale();
			// Each menu's descriptor must exist or the page fails with a configuration exception.
			// A menu is removable only when no profile uses it as home resource or quick menu and
			// the caller has remove rights on its descriptor.
			NameValuePair[] controlCenterMenuList = MenuManager.getControlCenterMenuList(this,
			  controlCenterLocaleMap);
			DisplayAdminMenuSummary[] displayMenuList =
				new DisplayAdminMenuSummary[controlCenterMenuList.length];
			for(int i = 0; i < controlCenterMenuList.length; i++) {
				String descriptorPath = "/menu/" + controlCenterMenuList[i].getName();
				TargetControlDescriptor targetControlDescriptor = null;
				try {
					targetControlDescriptor = TCDManager.getTargetControlDescriptor(this, descriptorPath,
					  locale);
				}catch(ControlCenterResourceNotFoundException e) {
					Trace.trace((short) 27, 64,
					  "ControlCenterEJBImp::getDisplayMenuList()", e);
					throw new ControlCenterConfigurationException(
					  "ControlCenterEJBImp::getDisplayMenuList()",
					  e, locale);
				}
				boolean menuRemovable = true;
				if(ProfileManager.isHomeResourceReferenced(this,
				  descriptorPath) ||
				  ProfileManager.isQuickMenuReferenced(this, controlCenterMenuList[i].getName()))
					menuRemovable = false;
				else
					menuRemovable = TCDManager.isAuthorizedForRemove(this,
					  targetControlDescriptor);
				displayMenuList[i] = new DisplayAdminMenuSummary(
				  controlCenterMenuList[i].getName(),
				  controlCenterMenuList[i].getValue(), menuRemovable);
			}

			DisplayResponse displayResponse = getDisplayResponse(locale, null, null, null);
			displayResponse.setObject(displayMenuList);
			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayMenuList()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayMenuList()", e);
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * This is the read-only API that is invoked to build the target control portion
	 * of the menu for display to the user.
    */
	public DisplayResponse getDisplayMenu(String contextSessionKey, String menuName, int targetState)
	throws ControlCenterException, ControlCenterResourceNotFoundException,
		ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayMenu()");
		// Only null is rejected here; an empty name is not, unlike in getDisplayAdminMenu.
		if(menuName != null)
			menuName = menuName.trim();
		if(menuName == null) {
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayMenu()");
			throw new IllegalArgumentException(
			  "ControlCenterEJBImp::getDisplayMenu()");
		}
		String resourcePath = "/menu/" + menuName;
		ThreadContext.put(this, contextSessionKey);
		try {
			ControlCenterLocaleMap controlCenterLocaleMap =
			  LocaleMapManager.getControlCenterLocaleMap(this);

			Locale locale = ThreadContext.get().getLocale();

			// The menu file must exist before building; a menu that exists but shows nothing to
			// this caller also ends in not-found, because _getDisplayMenu returns null.
			if(!doesControlCenterDataFileExist(MenuManager.getMenuFilename(menuName),
			  false, locale)) {
				Trace.trace((short) 27, 64,
				  "ControlCenterEJBImp::getDisplayMenu()");
				throw new ControlCenterResourceNotFoundException(
				  "ControlCenterEJBImp::getDisplayMenu()", resourcePath);
			}

			// targetState is used as the recursion depth; the two-argument form passes 2.
			DisplayMenu displayMenu = _getDisplayMenu(menuName,
			  ThreadContext.get().getLocale(), controlCenterLocaleMap,
			  targetState);
			  if(displayMenu == null) {
				Trace.trace((short) 27, 64,
				  "ControlCenterEJBImp::getDisplayMenu()");
				throw new ControlCenterResourceNotFoundException(
				  "ControlCenterEJBImp::getDisplayMenu()",
				  "/menu/" + menuName);
			  }

			TargetControlDescriptor targetControlDescriptor =
			  TCDManager.getTargetControlDescriptor(this,
			  "/menu/" + menuName, locale);

			// The menu's own path selects the context menu through ContextResourceMap.
			DisplayResponse displayResponse = getDisplayResponse(ThreadContext.get().getLocale(),
			  resourcePath, null, targetControlDescriptor);
			displayResponse.setObject(displayMenu);
			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayMenu()");
			return displayResponse;
		}
		catch(ControlCenterException e) {
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayMenu()", e);
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * Build the display menu using the default target state.
	 */
	public DisplayResponse getDisplayMenu(String contextSessionKey, String menuName)
	throws ControlCenterException, ControlCenterResourceNotFoundException,
		ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayMenu()");
		DisplayResponse displayResponse = getDisplayMenu(contextSessionKey, menuName,
		  2);
		Trace.trace((short) 27, 32,
		  "ControlCenterEJBImp::getDisplayMenu()");
		return displayResponse;
	}

	/**
	 * Retrieve the menu for display to the administrator for adminstrative
	 * type editting.
	 */
	public DisplayResponse getDisplayAdminMenu(String contextSessionKey, String menuName)
	throws ControlCenterException, ControlCenterResourceNotFoundException,
	  ControlCenterLockTimeoutException,
	  ControlCenterAuthorizationException,
	  ControlCenterInvalidSessionException {
		Trace.trace((short) 27, 16,
			"ControlCenterEJBImp::getDisplayAdminMenu()");
		if(menuName != null)
			menuName = menuName.trim();
		// Blank names are rejected before any context is bound.
		if(menuName == null || menuName.length() == 0) {
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayAdminMenu()");
			throw new IllegalArgumentException(
			  "ControlCenterEJBImp::getDisplayAdminMenu()");
		}

		ThreadContext.put(this, contextSessionKey);
		try {

			ControlCenterLocaleMap controlCenterLocaleMap =
			  LocaleMapManager.getControlCenterLocaleMap(this);
			String menuResourcePath = "/menu/" + menuName;
			ControlCenterMenu controlCenterMenu =
			  MenuManager.getControlCenterMenu(this, menuName);

			Locale locale = ThreadContext.get().getLocale();

			TargetControlDescriptor targetControlDescriptor =
			  TCDManager.getTargetControlDescriptor(this,
			  menuResourcePath, locale);
			// The editMenu hint overrides the context menu for this administrative page.
			DisplayResponse displayResponse = getDisplayResponse(locale,
			  menuResourcePath, "editMenu", targetControlDescriptor);

			ControlCenterDefaults controlCenterDefaults =
			  DefaultsManager.getControlCenterDefaults(this);
			String[] itemNames = controlCenterMenu.getItems();
			NameValuePair[] menuItemList = new NameValuePair[itemNames.length];
			// Items without a descriptor keep an empty label and are traced, so the list still
			// holds one entry per stored item.
			for(int i = 0; i < itemNames.length; i++) {
				TargetControlDescriptor tcd = null;
				try {
					tcd = TCDManager.getTargetControlDescriptor(this, itemNames[i],
					  locale);
				}catch(ControlCenterResourceNotFoundException e) {
					trace("ControlCenterEJBImp::getDisplayAdminMenu() - Menu: \"" +
					  menuName + "\"" + ", item: \"" + itemNames[i] + "\"" +
					  " does not have a target control descriptor.");
				}
				menuItemList[i] = new NameValuePair(itemNames[i],
				  tcd == null ?
				  "" : tcd.getDisplayLabel(locale, controlCenterLocaleMap));
			}
			// Read-only when the caller lacks write rights on the menu descriptor.
			boolean readOnly =
			  !TCDManager.isAuthorizedForWrite(this, targetControlDescriptor);
			// The editor receives the shared defaults alongside the menu, which carries its own
			// override flags.
			displayResponse.setObject(new DisplayAdminMenu(
			  controlCenterMenu, targetControlDescriptor,
			  menuItemList, readOnly, controlCenterLocaleMap,
			  controlCenterDefaults.getMenuItemColumns(),
			  controlCenterDefaults.getMenuRegionColumns(),
			  controlCenterDefaults.getMenuItemMaxDisplay(),
			  controlCenterDefaults.getMenuItemBulletImage()));

			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayAdminMenu()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayAdminMenu()", e);
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * Retrieve the control center default settings.
	 */
	public DisplayResponse getDisplayControlCenterDefaults(String contextSessionKey)
	throws ControlCenterException, ControlCenterLockTimeoutException,
	  ControlCenterInvalidSessionException {
		ThreadContext.put(this, contextSessionKey);
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayControlCenterDefaults()");

		try {
			// Defaults page: no context page, only the quick menu, with the shared defaults as
			// payload.
			DisplayResponse displayResponse = getDisplayResponse(ThreadContext.get().getLocale(),
			  null, null, null);
			displayResponse.setObject(DefaultsManager.getControlCenterDefaults(this));
			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getDisplayControlCenterDefaults()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getDisplayControlCenterDefaults()", e);
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	/**
	 * Retrieve the control center locale mapping data.
	 */
	public DisplayResponse getDisplayControlCenterLocaleMap(String contextSessionKey)
	throws ControlCenterException, ControlCenterLockTimeoutException,
	  ControlCenterInvalidSessionException {
		Trace.trace((short) 27, 16,
			"ControlCenterEJBImp::getDisplayControlCenterLocaleMap()");
		ThreadContext.put(this, contextSessionKey);

		try {

			// Must be administrator to act on locale map stuff
			if(!ThreadContext.get().callerIsAdministrator()) {
				Trace.trace((short) 27, 64,
				  "ControlCenterEJBImp::getDisplayControlCenterLocaleMap()");
				throw new ControlCenterAuthorizationException(
				  "ControlCenterEJBImp::getDisplayControlCenterLocaleMap()");
			}

			DisplayResponse displayResponse = getDisplayResponse(
			  ThreadContext.get().getLocale(),
			  "/admin/locales",
			  null, null);
			displayResponse.setObject(LocaleMapManager.getControlCenterLocaleMap(this));
			Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::getDisplayControlCenterLocaleMap()");
			return displayResponse;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
				"ControlCenterEJBImp::getDisplayControlCenterLocaleMap()", e);
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

	public void updateControlCenterJASCredentials(String contextSessionKey,
	  Locale locale, ControlCenterJASCredentials controlCenterJASCredentials,
	  ControlCenterJASCredentials oldControlCenterJASCredentials)
	throws ControlCenterException, ControlCenterLockTimeoutException,
	  ControlCenterValidationException, ControlCenterRereadAndVerifyException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::updateControlCenterJASCredentials()");

		ThreadContext.put(this, contextSessionKey, locale);
		try {
			// Refused outright when the server layer cannot use alternate credentials; the message
			// is a fixed English text rather than a localized one.
			if(!p_supportsManagementCredentials) {
				throw new ControlCenterConfigurationException(
				  "The Java Application Server does not support the use of alternate" +
				  " management credentials.");
			}
			JASCredentialsManager.updateControlCenterJASCredentials(this, controlCenterJASCredentials,
			  oldControlCenterJASCredentials);
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::updateControlCenterJASCredentials()", e);
			throw e;
		}
		finally {
			ThreadContext.remove();
		}

		Trace.trace((short) 27, 32,
		  "ControlCenterEJBImp::updateControlCenterJASCredentials()");
	}

	/**
	 * Retrieve application server credentials.
	 */
	public ControlCenterJASCredentials getControlCenterJASCredentials(
	  String contextSessionKey, Locale locale)
	throws ControlCenterException, ControlCenterLockTimeoutException {
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getControlCenterJASCredentials()");

		ThreadContext.put(this, contextSessionKey, locale);
		try {
			// Unlike areAlternateManagementCredentialsInUse, this read does not check
			// p_supportsManagementCredentials first.
			ControlCenterJASCredentials controlCenterJASCredentials =
			  JASCredentialsManager.getControlCenterJASCredentials(this);

			Trace.trace((short) 27, 32,
			  "ControlCenterEJBImp::getControlCenterJASCredentials()");
			return controlCenterJASCredentials;
		}catch(ControlCenterException e) {
			if(e instanceof ControlCenterException) {
				e.printStackTrace();
			}
			Trace.trace((short) 27, 64,
			  "ControlCenterEJBImp::getControlCenterJASCredentials()", e);
			throw e;
		}
		finally {
			ThreadContext.remove();
		}
	}

    public DisplayResponse getDisplayControlCenterJASCredentials(String clientIp) throws ControlCenterException, ControlCenterAuthorizationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getDisplayControlCenterJASCredentials()");

        ThreadContext.put(this, clientIp);

        try {
            LocaleMapManager.getControlCenterLocaleMap(this);
            ControlCenterJASCredentials jasCredentials = 
                JASCredentialsManager.getControlCenterJASCredentials(this);

            // The credentials page path selects the context menu, and the stored credentials
            // become the response object.
            DisplayResponse dr = getDisplayResponse(ThreadContext.get().getLocale(), "/admin/jasCredentials", null, null);
            dr.setObject(jasCredentials);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getDisplayControlCenterJASCredentials()");

            return dr;
        } catch (ControlCenterException cce) {
            if (cce instanceof ControlCenterException) {
            	cce.printStackTrace();
            }
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDisplayControlCenterJASCredentials()", cce);

            throw cce;
        } finally {
            ThreadContext.remove();
        }
    }

    public String getVersion(Locale locale) throws ControlCenterConfigurationException {        
        String prodHomeDir = getProductHomeDirectory(locale);
        
        // The version text comes from VersionInfo for the checked home directory.
        return VersionInfo.getVersion(2, prodHomeDir);
    }

    public DisplayResponse getDisplayRole(String clientIp, String roleFormAction) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getDisplayRole()");
        
        ThreadContext.put(this, clientIp);
        
        try {
            // Only administrators may view roles. The form action must name the administrators or
            // the deployers page; anything else raises IllegalStateException, which the general
            // catch wraps into ControlCenterException.
            if (!ThreadContext.get().getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR))
                throw new ControlCenterAuthorizationException("ControlCenterEJBImp::getDisplayRole()");
                        
            DisplayResponse dr = getDisplayResponse(ThreadContext.get().getLocale(), roleFormAction, null, null);
            NXJRole role = null;
            
            if ("/admin/administrators".equals(roleFormAction))
                role = SecurityProxy.getControlCenterRole("Administrator");
            else if ("/admin/deployers".equals(roleFormAction))
                role = SecurityProxy.getControlCenterRole("Deployer");
            else
                throw new IllegalStateException();
            
            // Field definitions are taken for the default organization literal, not for
            // p_defaultOrganization.
            NXJRuleFieldDef[] ruleFieldDefs = SecurityProxy.getRuleFieldDefs("default");
        
                
            //========== Display Role ==========
            dr.setObject(new DisplayRole(role, ruleFieldDefs));

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getDisplayRole()");
            return dr;
        } catch (ControlCenterException cce) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDisplayRole()", cce);
            throw cce;
        } catch (Exception e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDisplayRole()", e);
            throw new ControlCenterException("", e, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();        
        }
    }

    public NXJRole getControlCenterRole(String clientIp, String roleName, Locale locale) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterRole()");
        
        ThreadContext.put(this, clientIp, locale);
        
        try {
            if (!ThreadContext.get().getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR))
                throw new ControlCenterAuthorizationException("ControlCenterEJBImp::getControlCenterRole()");
                        
            NXJRole role = SecurityProxy.getControlCenterRole(roleName);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterRole()");
            return role;
        } catch (ControlCenterException cce) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterRole()", cce);
            throw cce;
        } catch (Exception e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterRole()", e);
            throw new ControlCenterException("", e, locale);
        } finally {
            ThreadContext.remove();        
        }
    }

    /**
     * Update a Control Center Role.
     * @throws ControlCenterAuthorizationException if the caller does not have Administrator priviledges
     */
    public void updateControlCenterRole(String clientIp, NXJRole role, Locale locale) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterRole()");
        
        ThreadContext.put(this, clientIp, locale);

        try {
            NXJSecurityContext securityContext = ThreadContext.get().getSecurityContext();

            // Order: administrator check, then a check that saving would not leave the caller
            // outside the Administrator role, then the security service update.
            if (!securityContext.securityCheck(CCSecurityConstants.ADMINISTRATOR))
                throw new ControlCenterAuthorizationException("ControlCenterEJBImp::updateControlCenterRole()");

            validateUpdateControlCenterRole(securityContext, role, locale);

            // The client key, not the security context, is what the security service receives for
            // the update.
            SecurityProxy.updateControlCenterRole(clientIp, role);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateControlCenterRole()");
        } catch (ControlCenterException cce) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterRole()", cce);
            throw cce;
        } catch (Exception e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterRole()", e);
            throw new ControlCenterException("", e, locale);
        } finally {
            ThreadContext.remove();        
        }
    }

    /**
     * Ensure the calling user will still be in the Administrator role after the update.
     * @throws Exception if no rule of the role matches the calling user
     */
    private void validateUpdateControlCenterRole(NXJSecurityContext securityContext, NXJRole role, Locale locale) throws Exception {
        // Applies only to the Administrator role and only to its default-organization rules. Each
        // rule key is either a core name, mapped to a user property and compared with the listed
        // values, or a group name checked by membership; the first match returns. Example: key
        // UserName maps to loginName, and values u1 and u2 pass when the caller's loginName is u1.
        // No match raises a validation exception so the update is not saved.
        if (!"Administrator".equals(role.getName()))
            return;
        // Only check the default organization
        NXJRoleRules defaultOrgRules = (NXJRoleRules)role.getOrgToRulesMap().get("default");
        Map.Entry nextRule;

        for (Iterator entryIter = defaultOrgRules.getRuleMap().entrySet().iterator(); entryIter.hasNext();) {
            nextRule = (Map.Entry)entryIter.next();
            String th = (String)nextRule.getKey();
            // parseValues turns the stored rule string into the array of values compared below.
            String[] values = NXJRuleFieldDef.parseValues((String)nextRule.getValue());

            // The map is empty until cleanupStrandedPackages has run with pivot-path support;
            // until then every key takes the group branch.
            Object p = coreNameToPropertyName.get(th);

            if (p != null) { // is a core property
                Object value = securityContext.getUserProperty(p.toString());

            for (int i = 0; i < values.length; i++)
                    if (values[i].equals(value)) // user is in
                    return;
            } else {
                for (int i = 0; i < values.length; i++)
                    if (securityContext.isUserInSecurityGroup(th, values[i]))
                        return;
            }
        }
        // There are no rules for the administrator who is saving the role, hence after this
        // update, neither the administrator or any other administrator would be in the
        // administrator role.
        String msg = ejbMsg.getMessage(locale, "invalidRoleUpdateUserWouldNotBeAdmin");
        throw new ControlCenterValidationException(msg);
    }

    public NXJRuleFieldDef[] getRuleFieldDefs(String clientIp, String organization) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getRuleFieldDefs()");
        
        ThreadContext.put(this, clientIp);
        
        try {
            // Every Throwable, errors included, is wrapped into ControlCenterException with the
            // bound locale.
            NXJRuleFieldDef[] ruleFields = SecurityProxy.getRuleFieldDefs(organization);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getRuleFieldDefs()");

            return ruleFields;
        } catch (Throwable t) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getRuleFieldDefs()", t);
            throw new ControlCenterException("", t, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();
        }
    }

    public NXJRuleFieldDef[] getRuleFieldDefs(String clientIp, Locale locale) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getRuleFieldDefs()");
        
        ThreadContext.put(this, clientIp, locale);
        
        try {
            // Uses the organization read at startup.
            NXJRuleFieldDef[] ruleFields = SecurityProxy.getRuleFieldDefs(p_defaultOrganization);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getRuleFieldDefs()");

            return ruleFields;
        } catch (Throwable t) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getRuleFieldDefs()", t);
            throw new ControlCenterException("", t, locale);
        } finally {
            ThreadContext.remove();
        }
    }

    public String[] validateRuleFieldValues(String clientIp, String organization, String fieldName, String fieldValues) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::validateRuleFieldValues()");
        
        ThreadContext.put(this, clientIp);
        
        try {
            String validatedValues[] = SecurityProxy.validateRuleFieldValues(organization, fieldName, fieldValues);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::validateRuleFieldValues()");

            return validatedValues;
        } catch (Throwable t) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::validateRuleFieldValues()", t);
            throw new ControlCenterException("", t, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();
        }
    }

    public String[] validateRuleFieldValues(String clientIp, String fieldName, String fieldValues, Locale locale) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::validateRuleFieldValues()");
        
        ThreadContext.put(this, clientIp, locale);
        
        try {
            // Validation against the startup default organization.
            String validatedValues[] = SecurityProxy.validateRuleFieldValues(p_defaultOrganization, fieldName, fieldValues);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::validateRuleFieldValues()");

            return validatedValues;
        } catch (Throwable t) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::validateRuleFieldValues()", t);
            throw new ControlCenterException("", t, locale);
        } finally {
            ThreadContext.remove();
        }
    }

    public void setSSOCookie(String clientIp, String ssoCookieValue) throws ControlCenterException {
        // Replaces the SSO cookie stored on the registered session, so later calls that read it
        // from the session, such as callerCanManageDeployments with a session key, use the new
        // value.
        getHttpSession(clientIp).setSSOCookie(ssoCookieValue);
    }

    /**
     * Given the user info descriptor, attempt to log-in.  If successful, a cookie is returned.
     * If a Null is returned, the log-in attempt did-not succeed.
     */
    public String authenticate(String organization, String userName, String password, Locale locale)
    throws ControlCenterException {
        try {
            // With a security service, authentication is delegated. Without one only the built-in
            // administrator in the default organization is accepted, checked against the password
            // loaded at startup or set by setAdminPW; a mismatch returns null rather than
            // throwing, and exceptions become ejbAuthenticateException.
            if (SecurityProxy.supportsSecurity()) {
                return SecurityProxy.authenticate(organization, userName, password, locale);
            } else {
                if (!"default".equals(organization) || !"admin".equals(userName) || !adminPW.equals(password))
                    return null;
                else // Default factory administrator
                    return SecurityProxy.createCookie(organization, userName, locale);
            }
        } catch (Exception e) {
            throw new ControlCenterException(ejbMsg.getMessage(locale, "ejbAuthenticateException"), e, locale);
        }
    }

    public void logout(String cookie) {
        SecurityProxy.logout(cookie);
    }
    
    public boolean isCookieValid(String cookie) {
        return SecurityProxy.isCookieValid(cookie);
    }

    public String getDefaultOrganization() throws ControlCenterException {
        // Set once during initialization from the general properties; updateGeneralProperties does
        // not change this field.
        return p_defaultOrganization;
    }

    /**
     * Builds the General Properties page, together with the names of the available organizations.
     */
    public DisplayResponse getDisplayGeneralProperties(String clientIp) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getDisplayGeneralProperties()");
        
        ThreadContext.put(this, clientIp);        

        try {
            // Combines the stored general properties with the organization names from the security
            // service.
            ControlCenterGeneralProperties ccGP = GeneralPropertiesManager.getControlCenterGeneralProperties(this);
            DisplayGeneralProperties dgp = new DisplayGeneralProperties(ccGP, SecurityProxy.getOrgNames());

            DisplayResponse dr = getDisplayResponse(ThreadContext.get().getLocale(), "/admin/general", null, null);
            dr.setObject(dgp);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getDisplayGeneralProperties()");
            return dr;
        } catch (ControlCenterException cce) {
            if (cce instanceof ControlCenterException) {
            	cce.printStackTrace();
            }
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDisplayGeneralProperties()", cce);

            throw cce;
        } catch (Exception e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDisplayGeneralProperties()", e);
            throw new ControlCenterException("", e, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();        
        }
    }

    public ControlCenterGeneralProperties getGeneralProperties() throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getGeneralProperties()");
        
        // Binds a context with no cookie and the server default locale, since this call carries no
        // caller information.
        ThreadContext.put(this, null, Locale.getDefault());        

        try {
            ControlCenterGeneralProperties ccGP = GeneralPropertiesManager.getControlCenterGeneralProperties(this);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getGeneralProperties()");
            return ccGP;
        } catch (ControlCenterException cce) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getGeneralProperties()", cce);
            throw cce;
        } catch (Exception e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getGeneralProperties()", e);
            throw new ControlCenterException("", e, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();        
        }
    }

    public void updateGeneralProperties(String clientIp, ControlCenterGeneralProperties oldccGP, ControlCenterGeneralProperties newccGP)
    throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateGeneralProperties()");
        
        ThreadContext.put(this, clientIp);        

        try {
            GeneralPropertiesManager.updateControlCenterGeneralProperties(this, oldccGP, newccGP);
        } catch (ControlCenterException cce) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateGeneralProperties()", cce);
            throw cce;
        } finally {
            ThreadContext.remove();        
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateGeneralProperties()");
    }

    public String[] getApplicationRoleList(String appName, String clientIp) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getApplicationRoleList()");

        ThreadContext.put(this, clientIp);

        try {
            String[] roles = SecurityProxy.getAppRoles(appName);

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getApplicationRoleList()");

            return roles;
        } catch (Throwable t) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getApplicationRoleList()", t);
            throw new ControlCenterException("", t, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();
        }
    }

    public void saveApplicationSecurityMap(String clientIp, String appName, Locale userLocale)
    throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::saveApplicationSecurityMap()");

        ThreadContext.put(this, clientIp, userLocale);

        try {
            // Reads the package's security XML from the packages folder, parses it and hands its
            // map entries to the security service; any failure, including a rejected application
            // name, becomes ControlCenterException.
            String dataDirLocation = securityXmlPath(getDataDirectory(userLocale), appName);
            SecurityProxy.storeSecurityMap(appName,
                                           NxjAppSecurityDocument.getNxjAppSecurityMapFactory(new FileInputStream(new File(dataDirLocation))).getSecurityMapEntries(appName));
        } catch (Exception e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::saveApplicationSecurityMap()");
            throw new ControlCenterException("", e, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();
        }
    }

    public String getSecurityXmlLocation(String clientIp, String appName, Locale userLocale)
    throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::saveApplicationSecurityMap()");

        ThreadContext.put(this, clientIp, userLocale);

        try {
            // Returns the path only; the file is not checked for existence.
            return securityXmlPath(getDataDirectory(userLocale), appName);
        } catch (Exception e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::saveApplicationSecurityMap()");
            throw new ControlCenterException("", e, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();
        }
    }

    
    /**
     * Builds the location of an application's security XML file inside the packages folder.
     */
    private static String securityXmlPath(String dataDir, String appName) throws IOException {
        // Example: data directory /d and application shop give /d/packages/shop-security.xml. The
        // name ../x canonicalizes to /d/x-security.xml, which does not start with /d/packages/, so
        // IOException is thrown. The joined, non-canonical path is returned.
        String packagesDir = dataDir + File.separator + "packages";
        String path = packagesDir + File.separator + appName + "-security.xml";
        String base = new File(packagesDir).getCanonicalPath() + File.separator;
        if (!new File(path).getCanonicalPath().startsWith(base))
            throw new IOException("Invalid application name: " + appName);
        return path;
    }

    /**
     * Returns the JAS manager, or fails if no JAS layer has been set.
     */
    JASManagerLocal getJASManager() throws ControlCenterConfigurationException {
        // Fails with jasLayerNotSet before initialization has connected the server layer.
        if (ControlCenterEJBImp.p_jasManager == null)
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(Locale.getDefault(), "jasLayerNotSet"));

        return ControlCenterEJBImp.p_jasManager;
    }

    public void setAdminPW (String clientIp, String newPW, Locale locale)
    throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::setAdminPW()");
        
        ThreadContext.put(this, clientIp, locale);        

        try {
            // Administrators only. The class monitor serializes concurrent changes, and the
            // in-memory password changes only after the encrypted file was written, so a write
            // failure keeps the old one. The same key argument is used as in the startup decrypt.
            if (ThreadContext.get().getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR)) {
                synchronized(ControlCenterEJBImp.class){
                    final File adminFile = new File(p_dataDir + File.separator + "system" + File.separator + "admin.dat");
                    EncryptedPassword pw = new EncryptedPassword( "<ENCRYPTION_KEY>", newPW.toCharArray() );
                   try {
                        FileHandler.writeObjectToFile(adminFile,pw);
                    } catch (IOException ioe) {
                        throw new ControlCenterException("", ioe, locale);
                    }
                    adminPW = new String (newPW);
                }
                Trace.trace((short) 27, 32, "ControlCenterEJBImp::setAdminPW()");
             } else {
                   throw new ControlCenterAuthorizationException("ControlCenterEJBImp::setAdminPW()");
             }
        } catch (ControlCenterException cce) {
                 Trace.trace((short) 27, 64, "ControlCenterEJBImp::setAdminPW()", cce);
                throw cce;
        } catch (Exception e) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::setAdminPW()", e);
                throw new ControlCenterException("", e, locale);
        } finally {
            ThreadContext.remove ();
        }
    }

    /**
     * Check if NXJServer is running.
     * @return boolean TRUE if running, FALSE otherwise.
     */
    public boolean isServerRunning() throws ControlCenterException {
        Locale locale = Locale.getDefault();

        Trace.trace((short) 27, 16, "ControlCenterEJBImp::isUserInRole()");
        ThreadContext.put(this, null, locale);

        try {
            // The server layer is asked with a null first argument and the default locale; its
            // errors become ControlCenterException.
            return p_jasManager.isServerRunning(null, locale);
        } catch (JASLayerException jle) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::saveApplicationSecurityMap()");
            throw new ControlCenterException("", jle, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();
        }
    }

}
