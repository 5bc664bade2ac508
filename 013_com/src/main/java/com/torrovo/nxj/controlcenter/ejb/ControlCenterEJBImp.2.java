package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.license.LicenseException;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Locale;
import javax.ejb.SessionBean;

/**
 * Session bean that stores control-center resources as serialized objects under the data directory
 * and keeps a process-wide cache of them. Every read, create, update and remove goes through
 * getDataFilePath, so no resource path can resolve outside that directory.
 */
public class ControlCenterEJBImp implements SessionBean {
    // Our In-Memory Cache
    private static HashMap cacheMap = new HashMap();

    /**
     * Only read here. validateLicense compares these against the bundled JBoss setup.
     */
    private static String         p_jaslayerImplID      = null;
    private static boolean        p_jaslayerIsBundled   = false;

    /**
     * Loads the license key from bin under the product home. A bundled key is accepted only when
     * the app server is the bundled JBoss. Any LicenseException is rethrown as
     * ControlCenterLicenseException.
     */
    void validateLicense(Locale locale) throws ControlCenterConfigurationException, ControlCenterLicenseException {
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
        String dataDirectory = getDataDirectory(locale);
        String dataFilePath = dataDirectory + File.separator + resourceFilePath;
        try {
            // An empty data directory is treated as the file-system root. Canonicalizing resolves
            // "..", "." and symbolic links on both sides before they are compared.
            String basePath = new File(dataDirectory.length() == 0 ? File.separator : dataDirectory).getCanonicalPath();
            String canonicalPath = new File(dataFilePath).getCanonicalPath();
            // A separator is appended before the prefix test so that a sibling directory cannot
            // pass. For example, base "/data" with resource "../data2/x" canonicalizes to
            // "/data2/x". That fails "/data/" even though it starts with "/data". A resource that
            // resolves to the directory itself also fails.
            if (!canonicalPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDataFilePath()");
                // An escaping path raises an unchecked IllegalArgumentException. It is not
                // converted to a checked configuration exception.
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
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterDataFile()");

        FileOutputStream    fos          = null;
        ObjectOutputStream  oos          = null;
        Object              data         = null;

        // Leading and trailing blanks are dropped, so " a " and "a" name the same file and the
        // same cache entry. A blank path is rejected.
        resourceFilePath = resourceFilePath == null ? null : resourceFilePath.trim();
        if (resourceFilePath == null || resourceFilePath.length() == 0)
        {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::createControlCenterDataFile()");
        }

        String dataFilePath = getDataFilePath(resourceFilePath, locale);

        if (resourceFileData == null)
        {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::createControlCenterDataFile()");
        }

        // The descriptor is flagged as not implicit before it is written, so both the file and the
        // cached instance carry the flag. This changes the caller's object.
        if (resourceFileData instanceof TargetControlDescriptor) {
        	((TargetControlDescriptor)resourceFileData).setImplicit(false);
        }
        
        File file = new File(dataFilePath);
        
        // The lock is taken outside the try. If lockResource fails, the finally block below never
        // runs and nothing is unlocked.
        if (lock) {
            lockResource(resourceFilePath, locale);
        }

        try
        {
            // Only Create the File if it doesn't Already Exist or if we want to overwrite it anyway.
            if (file.exists())
            {
                // When overwriting, the old file is deleted first and the delete result is not
                // checked. The FileOutputStream below truncates the file in any case.
                if (overwrite)
                {
                    file.delete();
                }
                else
                {
                    Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataFile()");
                    // The message depends on a fresh existence check: an existing resource gets
                    // "unableToCreateResource", otherwise "conflictingResourceFilename".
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
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(resourceFileData);
                
                // Place in Memory Cache
                synchronized (ControlCenterEJBImp.cacheMap) {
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
            // The resource is released on every exit, including the exists and IO exceptions
            // above, but only when this call took the lock.
            if (lock) {
                unlockResource(resourceFilePath);
            }
        }
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterDataFile()");
    }

    // Create file in control directory.
    public void createControlCenterDataFile(String resourceFilePath, Object resourceFileData, boolean lock, boolean overwrite) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceAlreadyExistsException
    {
        // The locale comes from the calling thread's context.
        createControlCenterDataFile(resourceFilePath, resourceFileData, lock, overwrite, ThreadContext.get().getLocale());
    }

    // Create File in control directory with file locking.
    public void createControlCenterDataFile(String resourceFilePath, Object resourceFileData) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceAlreadyExistsException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterDataFile()");
        // By default the resource is locked and never overwritten. An existing resource raises
        // ControlCenterResourceAlreadyExistsException.
        createControlCenterDataFile(resourceFilePath, resourceFileData, true, false);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterDataFile()");
    }

    // Create File in control directory w/o file locking and with overwriting of existing file.
    public void createControlCenterDataFileOverwrite(String resourceFilePath, Object resourceFileData) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterDataFileOverwrite()");
        try {
            // No locking, and replacement is allowed. An already-exists outcome is not expected
            // here; if it occurs, it is surfaced as a configuration exception.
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
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterDataFile()");
        
        FileInputStream    fis          = null;
        ObjectInputStream  ois          = null;
        Object             data         = null;
        Object             returnValue  = null;

        if (locale == null) {
            locale = ThreadContext.get().getLocale();
        }

        resourceFilePath = resourceFilePath == null ? null : resourceFilePath.trim();
        if (resourceFilePath == null || resourceFilePath.length() == 0)
        {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::getControlCenterDataFile()");
        }
        
        // A cache hit returns the shared instance itself, so changes by the caller are visible to
        // every later reader. The validity check in getDataFilePath is skipped for cached keys.
        // Those keys only enter the cache after passing it.
        synchronized (ControlCenterEJBImp.cacheMap) {
            if ((data = ControlCenterEJBImp.cacheMap.get(resourceFilePath)) != null) {
                Trace.trace((short) 27, 32,  "ControlCenterEJBImp::getControlCenterDataFile()");
                return data;
            }
        }

        // The path is validated before locking, as in create.
        String dataFilePath = getDataFilePath(resourceFilePath, locale);

        if (lock) {
            lockResource(resourceFilePath, locale);
        }
        try {
            // The existence check runs twice: first through doesControlCenterDataFileExist without
            // exact matching, then on the File directly. Either one failing gives ResourceNotFound
            // rather than a configuration error.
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
                // Any deserialization failure, including an unknown class, becomes a
                // ControlCenterConfigurationException and leaves the cache unchanged.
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
        // Public default: locks and uses the thread locale.
        Object data = getControlCenterDataFile(resourceFilePath, null, true);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterDataFile()");
        return data;
    }

    // Get Data from control directory with file locking.
    Object getControlCenterDataFile(String resourceFilePath, Locale locale) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterDataFile()");
        // Package-level variant that keeps the caller's locale and always locks.
        Object data = getControlCenterDataFile(resourceFilePath, locale, true);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterDataFile()");
        return data;
    }

    // Get Data from control directory with option file locking.
    public Object getControlCenterDataFile(String resourceFilePath, boolean lock) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getControlCenterDataFile()");
        // A null locale here makes the worker use the thread context locale.
        Object data = getControlCenterDataFile(resourceFilePath, null, lock);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getControlCenterDataFile()");
        return data;
    }

    // Update Existing Data in control directory with option file locking.
    public void updateControlCenterDataFile(String resourceFilePath, Object expected, Object data, boolean lock) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterRereadAndVerifyException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateControlCenterDataFile()");
        
        FileInputStream    fis          = null;
        ObjectInputStream  ois          = null;
        FileOutputStream   fos          = null;
        ObjectOutputStream oos          = null;
        Object             content      = null;
        
        Locale             locale       = ThreadContext.get().getLocale();

        resourceFilePath = resourceFilePath == null ? null : resourceFilePath.trim();
        if (resourceFilePath == null || resourceFilePath.length() == 0)
        {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::updateControlCenterDataFile()");
        }

        // expected and data must both be non-null. Passing the same object that was obtained from
        // the cache compares against disk, not against the cache.
        if (expected == null) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::updateControlCenterDataFile()");
        }

        if (data == null) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
            throw new IllegalArgumentException("ControlCenterEJBImp::updateControlCenterDataFile()");
        }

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
                // Equality uses the stored object's equals, so the result depends on how that
                // class defines equality.
                content = ois.readObject();
                
                // The input stream is closed before the same file is reopened for writing below.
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
                    Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateControlCenterDataFile()");
                    throw new ControlCenterRereadAndVerifyException("ControlCenterEJBImp::updateControlCenterDataFile()", content);
                }
                
                // Opening the output stream truncates the file. If writeObject fails, the file may
                // be left empty or partial and the cache keeps its previous entry.
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(data);
                
                // Place in Memory Cache
                synchronized (ControlCenterEJBImp.cacheMap) {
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
            
            // A delete that returns false is reported as a configuration error, not as not-found.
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
        // Uses the thread context locale.
        removeControlCenterDataFileInternal(resourceFilePath, lock, ThreadContext.get().getLocale());
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeControlCenterDataFile()");
    }

    // Remove control directory file with file locking.
    public void removeControlCenterDataFile(String resourceFilePath) throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeControlCenterDataFile()");
        // Locks by default.
        removeControlCenterDataFile(resourceFilePath, true);
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeControlCenterDataFile()");
    }

    // Check if control directory file exists.
    public boolean doesControlCenterDataFileExist(String resourceFilePath, boolean checkExactMatch, Locale locale) throws ControlCenterConfigurationException
    {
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
                    // Failure to canonicalize counts as no match rather than an error.
                    Trace.trace((short) 27, 8,  "IO Exception getting canonical path", e1);
                    Trace.trace((short) 27, 32, "ControlCenterEJBImp::doesControlCenterDataFileExist()");
                    return false;
                }
            }
            else {
                // Without the exact-match check, existence alone decides.
                return true;
            }
        }
        else {
            Trace.trace((short) 27, 8, "resource path does not exist.");
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::doesControlCenterDataFileExist()");
            return false;
        }
        
    }

}
