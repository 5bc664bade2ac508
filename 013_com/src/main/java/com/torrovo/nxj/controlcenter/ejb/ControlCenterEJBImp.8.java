package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;
import java.util.HashMap;
import java.util.Locale;
import javax.ejb.SessionBean;

public class ControlCenterEJBImp implements SessionBean {
	private static HashMap signonSessionMap = new HashMap<>();
	private static HashMap httpSessionMap = new HashMap<>();
	private static boolean p_supportsManagementCredentials = false;

    /**
     * Remove the Control Center session for the HTTP server
     */
    public void unregisterControlCenterHttpSession(String httpSessionContextID)
	throws ControlCenterInvalidSessionException {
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

		// Both maps are changed under the lock on signonSessionMap, so any other code touching
		// httpSessionMap must take this same lock or the two maps can drift apart.
		synchronized(signonSessionMap) {
			// The HTTP session entry is removed before its sign-on session is checked, so it is
			// gone even when one of the early returns below is taken.
			ControlCenterHttpSession httpSession = (ControlCenterHttpSession)
			  httpSessionMap.remove(httpSessionContextID);
			// A key that was never registered, or was already removed, is reported as an invalid
			// session rather than ignored, so a second unregister of the same key throws.
			if(httpSession == null) {
				Trace.trace((short) 27, 64,
				  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
				throw new ControlCenterInvalidSessionException(
				  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
			}
			ControlCenterSignonSession signonSession =
			  httpSession.getSignonSession();
			// An HTTP session with no sign-on session has nothing more to clean up; this counts as
			// a normal exit, not an error.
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
			// A false result from the sign-on session is ignored on purpose; cleanup goes on to
			// the emptiness check either way.
			if(!signonSession.removeHttpSessionContextID(httpSession.getLocale(),
			  httpContextID)) {
			}
			// The sign-on session is dropped from the map only once its last HTTP context is gone,
			// so a sign-on shared by several HTTP sessions outlives all but the last of them.
			if(signonSession.isEmpty()) {
				String signonSessionID = signonSession.getSignonSessionID();
				if(signonSessionID == null) {
					Trace.trace((short) 27, 32,
					  "ControlCenterEJBImp::unregisterControlCenterHttpSession()");
					return;
				}
				// A missing sign-on entry is not treated as an error; the result of the removal is
				// ignored.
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
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayState()");
		// Every public entry point binds the caller's session to the current thread before doing
		// any work, and the finally block always unbinds it, so pooled threads never carry one
		// caller's context into the next request.
		ThreadContext.put(this, contextSessionKey);

		try {

			// Only a non-null path is trimmed; a null path means no target, so no descriptor is
			// looked up and no read check is made.
			if(targetResourcePath != null) {
				targetResourcePath = targetResourcePath.trim();
			}

			TargetControlDescriptor targetControlDescriptor = null;
			Locale locale = ThreadContext.get().getLocale();
			if(targetResourcePath != null) {
				targetControlDescriptor = TCDManager.getTargetControlDescriptor(this, targetResourcePath,
				  locale);
				// Read authorization is checked against the resolved descriptor before any display
				// state is built, so an unauthorized caller gets an exception and no partial
				// response.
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
			// Runs on success and on every exception, including unchecked ones, which the catch
			// above does not see.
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
		// Passing a null path skips both the descriptor lookup and the authorization check in the
		// two-argument overload.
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

			DisplayResponse displayResponse = new DisplayResponse();
			displayResponse.setObject(
			  PackageManager.getEntryPointResourcePath(this, entryPointID));
			// The entry point is resolved twice, once for its path and once for its descriptor, so
			// both lookups must succeed for the same id.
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

			// The license view is built on the fixed "/admin/license" path and no descriptor, so
			// no per-resource authorization check is done here.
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
			// The license is validated before the package list is read, so a license failure stops
			// the call before the package data is touched.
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
			// The locale map is loaded here only for its side effects or its exceptions; the
			// result is not used.
			LocaleMapManager.getControlCenterLocaleMap(this);
			Locale locale = ThreadContext.get().getLocale();
			ControlCenterPackage controlCenterPackage =
			  PackageManager.createPackageDeploymentOptions(this, descriptorPath,
			  packageName);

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
			// As in deployment options, the locale map is fetched only to make sure it loads; the
			// result is discarded.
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
			NameValuePair[] controlCenterMenuList = MenuManager.getControlCenterMenuList(this,
			  controlCenterLocaleMap);
			// One summary is made for each menu entry, in the same order, so the array lengths
			// always match.
			DisplayAdminMenuSummary[] displayMenuList =
				new DisplayAdminMenuSummary[controlCenterMenuList.length];
			for(int i = 0; i < controlCenterMenuList.length; i++) {
				// Menu resource paths take the form "/menu/<name>"; for example, a menu named
				// "main" resolves to "/menu/main".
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
				// A menu referenced as a home resource or as a quick menu is never removable,
				// whatever the caller's permissions; only unreferenced menus fall through to the
				// remove-authorization check.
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
		if(menuName != null)
			menuName = menuName.trim();
		// Only a null name is rejected here; an empty or all-blank name passes and becomes the
		// path "/menu/", unlike getDisplayAdminMenu, which rejects empty names too.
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

			// The data file is checked first so that a missing menu reports not-found with its
			// resource path instead of failing deeper in the build.
			if(!doesControlCenterDataFileExist(MenuManager.getMenuFilename(menuName),
			  false, locale)) {
				Trace.trace((short) 27, 64,
				  "ControlCenterEJBImp::getDisplayMenu()");
				throw new ControlCenterResourceNotFoundException(
				  "ControlCenterEJBImp::getDisplayMenu()", resourcePath);
			}

			DisplayMenu displayMenu = _getDisplayMenu(menuName,
			  ThreadContext.get().getLocale(), controlCenterLocaleMap,
			  targetState);
			  // A null result from the builder is also reported as not-found for the same path.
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
		// Unlike getDisplayMenu, a blank name is rejected as well, since trimming turns it into an
		// empty string.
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
			DisplayResponse displayResponse = getDisplayResponse(locale,
			  menuResourcePath, "editMenu", targetControlDescriptor);

			ControlCenterDefaults controlCenterDefaults =
			  DefaultsManager.getControlCenterDefaults(this);
			String[] itemNames = controlCenterMenu.getItems();
			NameValuePair[] menuItemList = new NameValuePair[itemNames.length];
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
			// The editor is returned in read-only form, not refused, when the caller lacks write
			// permission on the menu.
			boolean readOnly =
			  !TCDManager.isAuthorizedForWrite(this, targetControlDescriptor);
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
		// Here the session is bound before the entry trace, the reverse of the other methods'
		// order; the finally block still unbinds it.
		ThreadContext.put(this, contextSessionKey);
		Trace.trace((short) 27, 16,
		  "ControlCenterEJBImp::getDisplayControlCenterDefaults()");

		try {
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

		// This overload binds an explicit locale with the session, so the thread context takes the
		// caller-supplied locale.
		ThreadContext.put(this, contextSessionKey, locale);
		try {
			// p_supportsManagementCredentials is static and starts false, and nothing shown here
			// sets it, so updates are refused with a configuration error until it is set.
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

		// The exit trace is outside the try, so it is written only when the update succeeds.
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

		// The read path has no support-flag check, unlike the update, so credentials can be read
		// even when alternate management credentials are not supported.
		ThreadContext.put(this, contextSessionKey, locale);
		try {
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
}
