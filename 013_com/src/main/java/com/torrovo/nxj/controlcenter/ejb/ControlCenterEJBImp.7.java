package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import javax.ejb.SessionBean;

/**
 * Session bean that forwards each Control Center request to PackageManager, MenuManager or
 * DefaultsManager. Every manager call runs with this bean, the session name and the locale held in
 * ThreadContext, so the managers get them without extra parameters.
 */
public class ControlCenterEJBImp implements SessionBean
{
/**
 * STATIC DATA MEMBERS
 */
    private static HashMap signonSessionMap = new HashMap();
    /**
     * Holds ControlCenterHttpSession objects. It is only touched inside the block synchronized on
     * signonSessionMap, so that one lock guards both maps.
     */
    private static HashMap httpSessionMap = new HashMap();

/**
 * EJB INTERFACE IMPLEMENTATIONS
 */
    public NameValuePair[] getControlCenterPackageList(String sessionName, Locale localeValue) throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterLicenseException
    {
		// Trace level 16 marks entry, 32 a normal exit and 64 a failure. Every method here keeps
		// that pattern.
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterPackageList()");
        // The context is set before the try so the finally block always has an entry to remove.
        // Every exit path, normal or thrown, clears it, so a pooled thread never carries this
        // caller's session or locale into the next request.
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // The license is checked inside the try, before any package work. A
            // ControlCenterLicenseException thrown here skips the manager call, and the context is
            // still removed in the finally block.
            validateLicense(localeValue);
            NameValuePair returnVal[] = PackageManager.getControlCenterPackageList(this);
    		// The exit trace is written before the return, so it only appears on success.
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterPackageList()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
    		// Failures are printed and traced, then rethrown unchanged, so callers still see the
    		// exact exception subtype.
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterPackageList()", ex);
    		throw ex;
        }
        finally
        {
            // Runs after the return value has been computed, so nothing the manager does after
            // this point can read the context.
            ThreadContext.remove();
        }
	}

    public String createPackageDeploymentResource(String sessionName, Locale localeValue) throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterLicenseException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::createPackageDeploymentResource()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            validateLicense(localeValue);
            // This overload passes no package type to the manager. The other overload also
            // declares ControlCenterValidationException for the type it forwards.
            String returnVal = PackageManager.createPackageDeploymentResource(this);
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::createPackageDeploymentResource()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            validateLicense(localeValue);
            // packageType is passed through without checking. Any validation of it happens in
            // PackageManager.
            String returnVal = PackageManager.createPackageDeploymentResource(this, packageType);
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::createPackageDeploymentResource()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::createPackageDeploymentResource()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	}

    /**
     * Starts a transfer that is continued by deploymentFileWriteBytes and ended by
     * closeDeploymentFileTransfer or abortDeploymentSession. All of these take the same
     * nxjZipResource name. None of them checks the license.
     */
    public void initiateDeploymentFileTransfer(String sessionName, Locale localeValue, String nxjZipResource) throws ControlCenterException, ControlCenterLockTimeoutException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::initiateDeploymentFileTransfer()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // No license check is made here. Only listing, creating the deployment resource and
            // removing a package check it.
            PackageManager.initiateDeploymentFileTransfer(this, nxjZipResource);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::initiateDeploymentFileTransfer()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
		// The exit trace follows the finally block. A thrown exception leaves the method first, so
		// this line runs only when the transfer started without error.
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::initiateDeploymentFileTransfer()");
	}

    /**
     * The bytes, offset and length are handed on unchanged, and range checks are left to the
     * manager. An IOException is declared but not caught here, so it passes through with only the
     * context cleanup applied.
     */
    public void deploymentFileWriteBytes(String sessionName, Locale localeValue, String nxjZipResource, byte[] bytes, int offset, int length) throws ControlCenterException, ControlCenterLockTimeoutException, IOException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::deploymentFileWriteBytes()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Each call writes one chunk. A client sends the file as a series of calls on the same
            // nxjZipResource.
            PackageManager.deploymentFileWriteBytes(this, nxjZipResource, bytes, offset, length);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
            // Closing may reject the transferred file with ControlCenterValidationException.
            PackageManager.closeDeploymentFileTransfer(this, nxjZipResource);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
            // Ends the transfer without deploying it. It takes the same resource name used to
            // start it.
            PackageManager.abortDeploymentSession(this, nxjZipResource);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
            // Builds deployment options for a package that does not exist yet, from a resource
            // already transferred.
            ControlCenterPackage returnVal = PackageManager.createPackageDeploymentOptions(this, newPackageName, deployPackageResource);
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::createPackageDeploymentOptions()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
            // Works from an existing package, so it can fail with
            // ControlCenterResourceNotFoundException.
            ControlCenterPackage returnVal = PackageManager.createPackageRedeploymentOptions(this, packageName, deployPackageResource);
    		Trace.trace((short) 27, 32, "ControlCenterEJBImp::createPackageRedeploymentOptions()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::createPackageRedeploymentOptions()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	}

    /**
     * Declares only ControlCenterException. There is no license check and no lock timeout is named
     * in the signature.
     */
    public void ideDeploy(String sessionName, Locale localeValue, IDEDeployData deployData) throws ControlCenterException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::ideDeploy()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            PackageManager.ideDeploy(this, deployData);
        }
        catch (ControlCenterException ex)
        {
            ex.printStackTrace();
    		// The failure trace names deployFormEar, not ideDeploy. Search traces for both names
    		// when following this call.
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
                ((ControlCenterException)ex).printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::deployApplicationPackage()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
		Trace.trace((short) 27, 32, "ControlCenterEJBImp::deployApplicationPackage()");
	}

    /**
     * When useExistingControlData is set, that choice is passed straight to the manager. A
     * ControlCenterIgnorableException reaches the caller the same way as any other failure.
     */
    public void redeployApplicationPackage(String sessionName, Locale localeValue, String packageName, ControlCenterPackage packageData, boolean useExistingControlData) throws ControlCenterException, ControlCenterIgnorableException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::redeployApplicationPackage()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            PackageManager.redeployApplicationPackage(this, packageName, packageData, useExistingControlData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
    		Trace.trace((short) 27, 64, "ControlCenterEJBImp::redeployApplicationPackage()", ex);
    		throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::redeployApplicationPackage()");
	}

    /**
     * neverFail is forwarded to the manager. This method adds no handling of its own, so ignorable
     * and not-found exceptions still propagate to the caller.
     */
    public void removeApplicationPackage(String sessionName,Locale localeValue, String packageName, boolean neverFail) throws ControlCenterException, ControlCenterIgnorableException, ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterLicenseException
    {
		Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeApplicationPackage()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            // Removal is checked against the license just like listing is, even though it deletes
            // rather than adds.
            validateLicense(localeValue);
            PackageManager.removeApplicationPackage(this, packageName, neverFail);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
            // The locale map is fetched while the context is set, because LocaleMapManager is also
            // given this bean.
            NameValuePair returnVal[] = MenuManager.getControlCenterMenuList(this, LocaleMapManager.getControlCenterLocaleMap(this));
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterMenuList()");
            return returnVal;
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterMenuList()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
     }

    /**
     * Top-level form, which takes a target descriptor. The overload below takes a parent name and
     * has no descriptor.
     */
    public void createControlCenterMenu(String sessionName, Locale localeValue, String menuName, ControlCenterMenu data, TargetControlDescriptor targetData)
                                        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterMenu()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            MenuManager.createControlCenterMenu(this, menuName, data, targetData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
            MenuManager.createControlCenterMenu(this, parentName, menuName, data);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
                ((ControlCenterException)ex).printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterMenu()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
     }

    /**
     * The original and updated copies are both passed so the manager can compare them with what is
     * stored. A mismatch surfaces as ControlCenterRereadAndVerifyException.
     */
    public void updateControlCenterMenu(String sessionName, Locale localeValue, String menuName, ControlCenterMenu originalData, ControlCenterMenu updatedData, TargetControlDescriptor originalTargetData, TargetControlDescriptor updatedTargetData)
                                        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterValidationException, ControlCenterRereadAndVerifyException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterMenu()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            MenuManager.updateControlCenterMenu(this, menuName, originalData, updatedData, originalTargetData, updatedTargetData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterMenu()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateControlCenterMenu()");
     }

    /**
     * The form with a parent can also report already-exists and in-use, because the menu may be
     * placed under a different parent.
     */
    public void updateControlCenterMenu(String sessionName, Locale localeValue, String parentName, String menuName, ControlCenterMenu originalData, ControlCenterMenu updatedData, TargetControlDescriptor originalTargetData, TargetControlDescriptor updatedTargetData)
                                        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterValidationException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterMenu()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            MenuManager.updateControlCenterMenu(this, parentName, menuName, originalData, updatedData, originalTargetData, updatedTargetData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
            MenuManager.removeControlCenterMenu(this, menuName);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
            DefaultsManager.createControlCenterDefaults(this, viewerDefaultData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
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
                ((ControlCenterException)ex).printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDefaults()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
     }

    /**
     * Same original/updated compare as the menu updates. A stale original gives
     * ControlCenterRereadAndVerifyException.
     */
    public void updateControlCenterDefaults(String sessionName, Locale localeValue, ControlCenterDefaults originalViewerDefaultData, ControlCenterDefaults updatedViewerDefaultData)
                                            throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterValidationException, ControlCenterRereadAndVerifyException
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterDefaults()");
        ThreadContext.put(this, sessionName, localeValue);
        try
        {
            DefaultsManager.updateControlCenterDefaults(this, originalViewerDefaultData, updatedViewerDefaultData);
        }
        catch (ControlCenterException ex)
        {
            if (ex instanceof ControlCenterException)
                ((ControlCenterException)ex).printStackTrace();
    	    Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDefaults()", ex);
	        throw ex;
        }
        finally
        {
            ThreadContext.remove();
        }
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateControlCenterDefaults()");
     }

    /**
     * Links an HTTP session to a signon session and returns a new key. That key, not the session
     * IDs, is what httpSessionMap is keyed by. The session name and locale are stored in the new
     * object rather than in ThreadContext.
     */
    public String registerControlCenterHttpSession(String sessionName, Locale localeValue, String httpSessionContextID, String httpSessionID, String signonSessionID)
    {
    	Trace.trace((short) 27, 16, "ControlCenterEJBImp::registerControlCenterHttpSession()");
        trace("registerControlCenterHttpSession():");
        // The context path is written to the trace in full. Only the two session IDs are hidden.
        trace("  contextPath = \"" + httpSessionContextID + "\"");
        // session identifiers are not written to the trace, only whether they were given
        trace("  httpSessionID = \"" + (httpSessionID == null ? null : "***") + "\"");
        trace("  signonSessionID = \"" + (signonSessionID == null ? null : "***") + "\"");
        // All three IDs must be non-null and non-empty. They are checked in this order, and the
        // first failure throws IllegalArgumentException before any map is touched.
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
        // The two strings are joined with no separator. For example, "/app" and "A1B2" give
        // "/appA1B2". This combined value identifies the HTTP session inside the signon session.
        String httpSessionIDRegistration = httpSessionContextID + httpSessionID;
        // The key is created before the lock is taken, so the time spent making it does not block
        // other registrations.
        String returnVal = generateSessionKey();
        // Locking this map also guards httpSessionMap, so the signon lookup or creation and the
        // HTTP session insert form one atomic step.
        synchronized(signonSessionMap)
        {
            ControlCenterSignonSession signonSessionObj = (ControlCenterSignonSession)signonSessionMap.get(signonSessionID);
            // The first registration for a signon ID creates its object, and later ones reuse it.
            // This way several HTTP sessions share one signon session.
            if (signonSessionObj == null)
            {
                signonSessionObj = new ControlCenterSignonSession(signonSessionID);
                signonSessionMap.put(signonSessionID, signonSessionObj);
            }
            // A refused add is only traced. Registration still continues, and a key is returned.
            if (!signonSessionObj.addHttpSessionContextID(localeValue, httpSessionIDRegistration))
            {
                trace("  *** unable to add http session ID to the signon session object, ignoring...");
            }
            // A prior entry under the combined ID is only reported. The new object is stored under
            // the freshly generated key.
            if ((ControlCenterHttpSession)httpSessionMap.get(httpSessionIDRegistration) != null)
            {
                trace("  *** the httpSessionMap already contained our httpSessionContextID entry, replacing it.");
            }
            ControlCenterHttpSession httpSessionObj = new ControlCenterHttpSession(httpSessionIDRegistration, signonSessionObj, sessionName, localeValue);
            // Each call stores a new entry under its own key. Registering the same HTTP session
            // twice leaves two entries.
            httpSessionMap.put(returnVal, httpSessionObj);
        }
        trace("  returning httpSessionKey");
	    Trace.trace((short) 27, 32, "ControlCenterEJBImp::registerControlCenterHttpSession()");
        return returnVal;
    }
}
