package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;
import java.io.IOException;
import java.util.Locale;
import javax.ejb.SessionBean;

/**
 * Session bean facade. Each profile, locale-map and license method binds the caller's cookie (and
 * sometimes a locale) to the current thread, delegates to a manager, and clears that binding
 * again.
 */
public class ControlCenterEJBImp implements SessionBean {

	/**
	 * Shared by all bean instances. It starts as null, and getDataSourceNames and getGroups
	 * dereference it directly, so it must be assigned before either is called.
	 */
	private static JASManagerLocal p_jasManager = null;

/**
 * Returns the location the named class was loaded from, or null when no location can be found.
 * ClassNotFoundException from the lookup reaches the caller unchanged.
 */
public String getCodeSourceLocation(String theClassName)
		throws ClassNotFoundException {

	Trace.trace((short) 27, 16,
			"ControlCenterEJBImp::getCodeSourceLocation()");
	// The lookup happens outside the try, so only the location chain below can turn into a null
	// result.
	Class theClass = Class.forName(theClassName);
	try {
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::getCodeSourceLocation()");
		// The protection domain, code source or location may be null, for example for classes
		// loaded without a code source. Each of these ends in the NullPointerException handler.
		return theClass.getProtectionDomain().getCodeSource()
				.getLocation().toString();
	}
	catch(NullPointerException e) {
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::getCodeSourceLocation()");
		// A null return means no location is known, not that the class is missing.
		return null;
	}

}/* end getCodeSourceLocation() */

	public String[] getDataSourceNames(Locale locale)
			throws ControlCenterException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getDataSourceNames()");
		// A null locale falls back to the JVM default, so the manager never receives null.
		Locale effectiveLocale = (locale == null) ? Locale.getDefault() : locale;
		// The access failure is handled before the general layer exception. That keeps it from
		// turning into a configuration error.
		try {
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getDataSourceNames()");
			return p_jasManager.getDataSourceNames(effectiveLocale);
		} catch (JASLayerAccessException e) {
			// This test receives the caller's locale as passed, which may be null, not
			// effectiveLocale. It chooses between reporting bad credentials and reporting a plain
			// authorization failure.
			if (areAlternateManagementCredentialsInUse(locale))
				throw new ControlCenterInvalidJASCredentialsException(
						"ControlCenterEJBImp::getDataSourceNames()");
			else
				throw new ControlCenterAuthorizationException(
						"ControlCenterEJBImp::getDataSourceNames()");
		} catch (JASLayerException e) {
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getDataSourceNames()", e);
			// Any other layer failure is reported as a configuration problem, carrying the
			// resolved locale for message text.
			throw new ControlCenterConfigurationException(
					"ControlCenterEJBImp::getDataSourceNames()", e, effectiveLocale);
		}

	}

	/**
	 * Unlike getDataSourceNames, every layer failure here, including access failures, becomes a
	 * configuration exception.
	 */
	public String[] getGroups(Locale locale) throws ControlCenterException {

		Trace.trace((short) 27, 16, "ControlCenterEJBImp::getGroups()");

		// The parameter itself is replaced, so the fallback locale is also the one passed to the
		// configuration exception.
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
		// The cookie is bound before the try so that the finally block below only runs once a
		// binding exists. The manager reads the caller's identity from this context rather than
		// from a parameter.
		ThreadContext.put(this, ssoCookie);
		try {
			String rtnStr = PackageManager.getEntryPointResourcePath(
					this, entryPointName);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getEntryPointResourcePath()");
			return rtnStr;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getEntryPointResourcePath()",
					e);
			throw e;
		} finally {
			// The binding is removed on every exit path, including a rethrown exception. Otherwise
			// the next call served on this thread would see this caller's cookie.
			ThreadContext.remove();
		}

	}

	/**
	 * Resolves the session from the cookie and forwards that session's own cookie and locale. The
	 * caller therefore does not supply a locale.
	 */
	public String getIProfEntry(String ssoCookie, String path)
			throws ControlCenterException,
			ControlCenterLockTimeoutException {
		ControlCenterHttpSession accessHttpSession = getHttpSession(ssoCookie);
		Locale locale = accessHttpSession.getLocale();
		return getIProfEntry(accessHttpSession.getSSOCookie(), path, locale);
	}

	public String getIProfEntry(String ssoCookie, String path, Locale locale)
	throws ControlCenterException,
	ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getIProfEntry()");
		// This overload binds the locale along with the cookie, so the profile lookup can use it.
		ThreadContext.put(this, ssoCookie, locale);
		try {
			String rtnStr = ProfileManager.getIProfEntry(this, path);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getIProfEntry()");
			return rtnStr;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getIProfEntry()", e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}
	/**
	 * Returns the entries as name-value pairs, exactly as the profile manager produced them.
	 */
	public NameValuePair[] getIProfList(String ssoCookie)
			throws ControlCenterException,
			ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getIProfList()");
		ThreadContext.put(this, ssoCookie);
		try {
			NameValuePair[] rtnArray = ProfileManager.getIProfList(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getIProfList()");
			return rtnArray;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
		ThreadContext.put(this, ssoCookie);
		try {
			ProfileManager.createDefaultControlCenterProfile(this,
					ccProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::createDefaultControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		// The exit trace sits after the finally block, so it is written only when the manager call
		// succeeded.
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
		// The moniker is traced before the thread binding, so it is recorded even if the binding
		// or the create step fails.
		trace("createUserControlCenterProfile(moniker: \"" + userMoniker + "\")");
		ThreadContext.put(this, ssoCookie);
		try {
			ProfileManager.createUserControlCenterProfile(this, userMoniker,
					ccProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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

	/**
	 * Without a moniker, the manager resolves whose profile to create from the thread binding
	 * alone.
	 */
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
			ProfileManager.createUserControlCenterProfile(this, ccProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
		// The group moniker is traced before the binding, in the same way as the user overload.
		trace("createGroupControlCenterProfile(moniker: \"" + groupMoniker + "\")");
		ThreadContext.put(this, ssoCookie);
		try {
			ProfileManager.createGroupControlCenterProfile(this, groupMoniker,
					ccProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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

	/**
	 * Reads the shared default profile, and does not name a user or group.
	 */
	public ControlCenterProfile getDefaultControlCenterProfile(
			String ssoCookie) throws ControlCenterException,
			ControlCenterLockTimeoutException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getDefaultControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			ControlCenterProfile rtnCCProfile = ProfileManager
					.getDefaultControlCenterProfile(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getDefaultControlCenterProfile()");
			return rtnCCProfile;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
			ControlCenterProfile rtnCCProfile = ProfileManager
					.getUserControlCenterProfile(this, userMoniker);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getUserControlCenterProfile()");
			return rtnCCProfile;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getUserControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	/**
	 * Reads the profile of the user behind the cookie, and throws when none exists.
	 */
	public ControlCenterProfile getUserControlCenterProfile(
			String ssoCookie) throws ControlCenterException,
			ControlCenterLockTimeoutException,
			ControlCenterResourceNotFoundException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::getUserControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			ControlCenterProfile rtnCCProfile = ProfileManager
					.getUserControlCenterProfile(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getUserControlCenterProfile()");
			return rtnCCProfile;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
			ControlCenterProfile rtnCCProfile = ProfileManager
					.getGroupControlCenterProfile(this, groupMoniker);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getGroupControlCenterProfile()");
			return rtnCCProfile;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getGroupControlCenterProfile()",
					e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	/**
	 * Both the old and the new profile are passed on. The manager uses the old one for its
	 * reread-and-verify check before applying the new one.
	 */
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
			ProfileManager.updateDefaultControlCenterProfile(this,
					oldCCProfile, newCCProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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

	/**
	 * Identical in form to the default-profile update, but the target user is named by moniker.
	 */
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
			ProfileManager.updateUserControlCenterProfile(this,
					userMoniker, oldCCProfile, newCCProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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

	/**
	 * Without a moniker, the target is the profile of the user behind the bound cookie.
	 */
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
			ProfileManager.updateUserControlCenterProfile(this,
					oldCCProfile, newCCProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
			ProfileManager.updateGroupControlCenterProfile(this,
					groupMoniker, oldCCProfile, newCCProfile);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
			ProfileManager.removeUserControlCenterProfile(this,
					userMoniker);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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

	/**
	 * Removes the profile of the user behind the bound cookie, because no moniker is given.
	 */
	public void removeUserControlCenterProfile(String ssoCookie)
			throws ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterAuthorizationException {

		Trace.trace((short) 27, 16,
				"ControlCenterEJBImp::removeUserControlCenterProfile()");
		ThreadContext.put(this, ssoCookie);
		try {
			ProfileManager.removeUserControlCenterProfile(this);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
			ProfileManager.removeGroupControlCenterProfile(this,
					groupMoniker);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
		// The locale is bound together with the cookie, since the manager reads the map for the
		// context's locale rather than from an argument.
		ThreadContext.put(this, ssoCookie, locale);
		try {
			ControlCenterLocaleMap ccLocaleMap = LocaleMapManager
					.getControlCenterLocaleMap(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getControlCenterLocaleMap()");
			return ccLocaleMap;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
		// The update is checked against oldLCLocaleMap for the locale bound here.
		ThreadContext.put(this, ssoCookie, locale);
		try {
			LocaleMapManager.updateControlCenterLocaleMap(this,
					oldLCLocaleMap, newLCLocaleMap);
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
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
		// The license info is produced with the bound locale available in the thread context.
		ThreadContext.put(this, ssoCookie, locale);
		try {
			NameValuePair[] rtnArray = LicenseManager
					.getProductLicenseInfo(this);
			Trace.trace((short) 27, 32,
					"ControlCenterEJBImp::getProductLicenseInfo()");
			return rtnArray;
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::getProductLicenseInfo()", e);
			throw e;
		} finally {
			ThreadContext.remove();
		}

	}

	/**
	 * An IOException passes straight through. The error trace and stack print happen only for
	 * ControlCenterException, but the finally block still clears the binding.
	 */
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
			LicenseManager.updateProductLicense(this, licenseKey,
					licenseData);
			// This runs only after the license update returns normally, and while the thread
			// binding is still in place. A failure in the update skips it.
			cacheBufferChecks();
		} catch (ControlCenterException e) {
			if (e instanceof ControlCenterException)
				((ControlCenterException) e).printStackTrace();
			Trace.trace((short) 27, 64,
					"ControlCenterEJBImp::updateProductLicense()", e);
			throw e;
		} finally {
			ThreadContext.remove();
		}
		Trace.trace((short) 27, 32,
				"ControlCenterEJBImp::updateProductLicense()");

	}

}
