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

public class ControlCenterEJBImp implements SessionBean {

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
   * The top-level directory names under the data directory.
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
  
  static final String systemDataDirs[] = {DIRNAME_SYSTEM_DEPLOYMENT};

  public static final String DIRNAME_PROFILE_USER = "user",
                             DIRNAME_PROFILE_GROUP = "group",
                             DIRNAME_PROFILE_PACKAGE = "package";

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
   * DIRNAME_TCDS_STATIC is not included in this list.
   */
  static final String tcdsDataDirs[] = {DIRNAME_TCDS_ADMIN,
                                        DIRNAME_TCDS_DYNAMIC,
                                        DIRNAME_TCDS_EXTERNAL,
                                        DIRNAME_TCDS_LOCAL,
                                        DIRNAME_TCDS_MENU,
                                        DIRNAME_TCDS_PACKAGES,
                                        DIRNAME_TCDS_SYSTEM,
                                        DIRNAME_TCDS_COMPONENTS};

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
   * DATA_FILE_EXT and TCD_FILE_EXT share the same value, so a ".dat" file cannot be classified by
   * its extension alone.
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
   * Fields like these are static, so they are shared by every bean instance in the JVM; any access
   * from several instances needs the matching lock.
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
  private static String p_unifyWorkDir;
  private static String p_controlCenterName;
  private static String p_dataDir;
  private static File p_fileDataDir;

  // locally cached
  private static JASManagerLocal p_jasManager = null;
  
  // JAS Layer selections
  private static String p_jaslayerImplID = null;
  private static boolean p_jaslayerIsBundled = false;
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
    try {
      // A NamingException from initialization is converted to CreateException, so the container
      // sees a failed create. ControlCenterException passes through unchanged.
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

  /**
   * Prefixes each message with this instance's identity hash, so lifecycle calls of different bean
   * instances can be told apart in the trace.
   */
  private void trace(String message) {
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
   * Builds the menu tree for menuName, descending recurseNum levels. Returns null when the menu
   * should not be shown. recurseNum must be >= 0. The top-level menu is loaded and its read
   * authorization checked first, so a failure there throws instead of returning null.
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

    Debug.NXJAssert(recurseNum >= 0,
      "_getDisplayMenu called with invalid recursionLevel: "+recurseNum);

    int visibleMenuItemCount = 0;

    // get the menu and a TCD relating to the menu resource
    ControlCenterMenu menu = 
      MenuManager.getControlCenterMenu(this,menuName);
    String menuResourceName =  "/menu/"+menuName;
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

    // Each display property uses the menu's own value only when its override flag is set;
    // otherwise it comes from the Control Center defaults.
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

    boolean buildMenuFlag = false;

    if(recurseNum > 0) {

      menuItems = menu.getItems();
      Trace.trace((short) 27, 8,
        "items list contains " + menuItems.length + " entries.");
      String menuItemName,menuItemLabel,menuItemShortLabel;
      String menuItemResourceName;
      TargetControlDescriptor menuItemTCD;
      DisplayMenu dynamicMenu;

      for(int i=0;i<menuItems.length;i++) {
        Trace.trace((short) 27, 8,
          "item " + i+ ", resource: \"" + menuItems[i] + "\"");

        // strip trailing slash, if present
        menuItemResourceName = menuItems[i];
        // A menu item must be non-empty: an empty string throws StringIndexOutOfBoundsException
        // here. Only one trailing slash is removed, so "/menu/a//" becomes "/menu/a/".
        if(menuItemResourceName.charAt(menuItemResourceName.length()-1)
           == '/') {
          menuItemResourceName = menuItemResourceName.substring(0,
                                   menuItemResourceName.length()-1);
        }
  
        // check for submenu
        if(menuItemResourceName.startsWith("/menu/")) {
          // 6 is the length of "/menu/", so "/menu/tools" yields the menu name "tools" for the
          // recursive call.
          menuItemName = menuItemResourceName.substring(6);
          try {
            // avoid creating new object if the menuItem doesn't end up in
            // the real menu because it is not visible to this user, etc.
            dynamicMenu = _getDisplayMenu(menuItemName,locale,localeMap,
                                          recurseNum-1);
            // consider this a new menu item (submenu item)
            if(dynamicMenu!=null) {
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
          try {
            menuItemTCD = TCDManager.getTargetControlDescriptor(
              this,menuItemResourceName,locale);
          } catch(ControlCenterResourceNotFoundException e) {
            // A leaf whose TCD cannot be found is skipped and does not count toward
            // visibleMenuItemCount.
            continue;
          }
          // These filters run before the visibility count, so a filtered item counts neither as
          // visible nor as shown.
          if(!p_supportsManagementCredentials &&
            "/admin/jasCredentials".equals(menuItemResourceName)) {
            continue;
          } else if ( SecurityProxy.supportsSecurity  ) {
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
          if (p_nxjComposer) {
            if ("/components/securityAdmin".equals(menuItemResourceName)) {
              // remove security menu item 
              continue;
            }
          }          
          // The count is taken before the read check, so an item the user cannot read still counts
          // as visible. This is what lets the rule below tell "nothing to show" apart from
          // "everything hidden by authorization".
          visibleMenuItemCount++;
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
        // The menu is fetched again only to find out whether it still exists; a missing menu at
        // this depth yields null instead of an exception.
        MenuManager.getControlCenterMenu(this,menuName);   
      } catch(ControlCenterResourceNotFoundException e) {
        // contained menu is not found, don't show
        Trace.trace((short) 27, 32,
          "ControlCenterEJBImp::_getDisplayMenu()");
        return null;
      }

      // grab the TCD for this menu (again?)
      menuResourceName = "/menu/"+menuName;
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
      boolean showMinimumMenu = true;
      String menuItemResourceName;
      TargetControlDescriptor dummyMenuItemTCD;
      // Items are not recursed into here; an item counts if its own TCD exists and is readable,
      // whether it is a leaf or a submenu.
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
          // The first readable item decides the matter, so the grouping node returned here always
          // carries an empty item array.
          return new DisplayMenu(menuResourceName,
            menuTCD.getDisplayLabel(locale,localeMap),
            menuTCD.getDisplayShortLabel(locale,localeMap),
            displayColumns,numberRegions,maxItems,bulletImage,
            new DisplayMenuItem[0]);  
        }
        // Any item that exists but is unreadable clears the flag; an empty item list, or one whose
        // TCDs are all missing, leaves it true and falls through.
        showMinimumMenu = false;
      }
      // if the current user could not see any submenu items then don't show
      if(showMinimumMenu==false) {
        Trace.trace((short) 27, 32,
          "ControlCenterEJBImp::_getDisplayMenu()");
        return null;
      }
    }
    // menuItems is only set when recurseNum > 0, so a last-level menu that reaches this point (no
    // items, or all of them missing) always returns null here.
    if(menuItems == null || buildMenuFlag==false) {
      Trace.trace((short) 27, 32,
        "ControlCenterEJBImp::_getDisplayMenu()");
      return null;
    } else {
      Trace.trace((short) 27, 32,
        "ControlCenterEJBImp::_getDisplayMenu()");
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
   * Assembles the quick menu, the context menu and the label of tcd; any of the three may be null
   * in the response. Both resources are trimmed before use.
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
    if(menuHintResource!=null)
      menuHintResource = menuHintResource.trim();

    // determine target translation, if any
    ControlCenterLocaleMap localeMap = 
      LocaleMapManager.getControlCenterLocaleMap(this);

    // grab the "QUICK MENU"

    String profileName =  "CONTROL_CENTER_QUICK_MENU";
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
    if(profileValue!=null) {
      String realQuickMenuString = profileValue;
      if(realQuickMenuString.startsWith("/menu/")) {
        realQuickMenuString = realQuickMenuString.substring(6);
      }
      // two-level depth
      try {
        // The quick menu is built two levels deep, so its submenus appear with their items and
        // their own submenus appear as grouping nodes only.
        quickMenu = 
          _getDisplayMenu(realQuickMenuString,locale,localeMap,2);
      } catch(ControlCenterResourceNotFoundException e) {
        // target of quick menu not found, throws a configuration exception
        Object[] args = new Object[] {realQuickMenuString};
        // A missing quick menu means the profile is misconfigured, so it is reported as a
        // configuration error rather than skipped. An authorization failure, however, propagates
        // unchanged.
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
        // The context menu is built one level deep, so its submenus appear only as item-less
        // grouping nodes.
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

  /**
   * Checks three conditions in order: the property is set, the path exists, and the path is a
   * directory. Each check reports its own message, and the path is checked on every call rather
   * than once.
   */
  public String getProductHomeDirectory(Locale locale)
    throws ControlCenterConfigurationException {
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

    Trace.trace((short) 27, 16,
      "ControlCenterEJBImp::getDataDirectory()");
    // verify the data directory
    if(p_dataDir==null) {
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getDataDirectory()");
      throw new ControlCenterConfigurationException(
        ejbMsg.getMessage(locale,"dataDirectoryNotSet"));
    }

    // p_fileDataDir is assumed to be set together with p_dataDir; this call would throw
    // NullPointerException if p_dataDir were set alone.
    if(p_fileDataDir.exists()==false) {
      Object[] substitutionObjects = new Object[] {p_dataDir};
      Trace.trace((short) 27, 64,
        "ControlCenterEJBImp::getDataDirectory()");
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(
        locale,"dataDirectoryNotFound",substitutionObjects));
    }

    // A path that exists but is not a directory gets the message "dataDirectoryNotValid", while
    // the two methods above report "environmentDirectoryNotFound" in the same case.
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
    return p_jaslayerImplID;
  }

}
