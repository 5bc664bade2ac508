/*
 * Holds one license object in a static field, created reflectively from a separately loaded
 * ThrottleBuffer class, and answers each license question by looking up a public method on that
 * object by name and invoking it. An initialize overload must run first. It builds the object from
 * an install path and key, from a single string, or with no arguments, checks isValidLicenseKey,
 * and then, unless validation is turned off, runs the product, expiry, host and length checks.
 * Later queries throw LicenseException while the field is null, lock on the license object around
 * each call, and turn reflective failures into a LicenseException whose message ends in a number
 * identifying the failing site. Null results fall back to fixed defaults.
 */
package com.torrovo.util;

import com.torrovo.license.LicenseException;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * A product licensing utility class.
 */
public final class CacheBuffer
{
    /**
     * The single license object shared by all static methods. It is null until an initialize
     * overload succeeds and again after resetBuffer or cleanup, and each public query checks it
     * first.
     */
    private static Object buffer = null;
    /**
     * Type codes forwarded unchanged as the Integer third argument of installReportKeys; the
     * two-argument setReportBuffer uses 2, the combined value.
     */
    public static final int UPDATE_REPORT_SERVER = 0;
    public static final int UPDATE_REPORT_DESIGNER = 1;
    public static final int UPDATE_REPORT_SERVER_DESIGNER = 2;

    /**
     * Per-instance flag that makes cleanup a no-op after its first run, so a repeated call clears
     * the field only once.
     */
    private boolean cleanupComplete = false;

    /**
     * Drops the license object, so queries throw the not-initialized LicenseException until
     * initialize is called again.
     */
    public static void resetBuffer()
    {
        buffer = null;
    }

    /**
    * Make CacheBuffer be non-instantiable.
    */
    private CacheBuffer()
    {
    }

    /**
     * Shorthand for a method that takes no parameters; a null parameter array makes getMethod look
     * up the no-argument form.
     */
    private static final Method loadMethod(String id)
    {
        return loadMethod(id, null);
    }

    /**
     * getMethod finds only public methods, including inherited ones. A null buffer or an unknown
     * name becomes a LicenseException with suffix 1, but every caller wraps this call in a catch
     * of Throwable, so the message a caller sees carries that caller's own suffix.
     */
    private static final Method loadMethod(String id, Class[] classArgs)
    {
        Method method = null;
        try
        {
            method = buffer.getClass().getMethod(
                id,
                classArgs);
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"1");
        }
        return method;
    }

    /**
     * Run by every loadBuffer overload right after construction. A false result throws the
     * key-invalid message, while a failed call or a non-Boolean result fails inside the try and
     * throws cannot-execute suffix 2.
     */
    private static final void verifyThrottleBuffer()
    {
        Boolean valid;
        try
        {
            synchronized (buffer)
            {
                valid = (Boolean)(loadMethod("isValidLicenseKey").invoke(
                        buffer, null));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"2");
        }
        if (!valid.booleanValue())
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_KEY_INVALID"));
        }
    }

    /**
     * A new UClassLoader is created on every load; only ClassNotFoundException is mapped to the
     * cannot-load message, and other errors propagate as they are.
     */
    private static final Class loadThrottleBuffer()
    {
        Class cls = null;
        try
        {
            cls = new UClassLoader().loadClass("com.torrovo.util.ThrottleBuffer");
        }
        catch (ClassNotFoundException e)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_LOAD"));
        }
        return cls;
    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so the lookup
     * can sit inside the conditional expressions that fill the cached Class fields.
     */
    static Class classForName(String type)
    {
        try
        {
            return Class.forName(type);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * An exception thrown by the ThrottleBuffer constructor itself arrives as
     * InvocationTargetException and is reported as license file not found. Any other failure, such
     * as a missing public no-argument constructor, is reported as cannot-execute suffix 3. The
     * field is assigned only when construction succeeds, so a failure leaves any earlier object in
     * place.
     */
    private static final void loadBuffer()
    {
        Class cls = loadThrottleBuffer();
        try
        {
            buffer = cls.getConstructor(null).newInstance(null);
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_FILE_NOT_FOUND")+"1");
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"3");
        }

        verifyThrottleBuffer();
    }

    /**
     * Lazily cached Class objects for String and Integer, filled on first use by the conditional
     * expressions in the reflective signatures and reused afterwards.
     */
    static Class stringClass, integerClass;

    /**
     * Looks up the two-String constructor. Both array slots read the same cache, so the second
     * slot reuses the value the first one stored. A constructor exception maps to key-not-found
     * suffix 1 and other failures map to cannot-execute suffix 4.
     */
    private static final void loadBuffer(String installPath, String licenseKey)
    {
        Class cls = loadThrottleBuffer();
        try
        {
            buffer = cls.getConstructor( new Class[]{
                    stringClass ==null ? stringClass= classForName( "java.lang.String" ) : stringClass,
                    stringClass ==null ? stringClass= classForName( "java.lang.String" ) : stringClass
            } ).newInstance(new Object[]
                    {installPath, licenseKey});
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_KEY_NOT_FOUND")+"1");
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"4");
        }

        verifyThrottleBuffer();
    }

    /**
     * Same pattern with a one-String constructor, which receives whatever initialize(String) was
     * given, such as the key file path from BPMCacheBuffer. Errors map to key-not-found suffix 2
     * or cannot-execute suffix 5.
     */
    private static final void loadBuffer(String licenseBuffer)
    {
        Class cls = loadThrottleBuffer();
        try
        {
            buffer = cls.getConstructor( new Class[]{
                    stringClass ==null ? stringClass= classForName( "java.lang.String" ) : stringClass
            } ).newInstance(
                    new Object[]{licenseBuffer});
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_KEY_NOT_FOUND")+"2");
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"5");
        }

        verifyThrottleBuffer();
    }

    /**
     * Runs checks in a fixed order and stops at the first failure: product license, then expiry,
     * then host unless a site license is held, then validateBufferLen with the given minimum.
     */
    private static final void validateThrottle(int minThrottle)
    {
        Boolean valid;

        try
        {
            // Borland product builds require a Borland license.
            Class.forName("com.torrovo.util.productType.borland.ProductType");
            // Reached only when the ProductType class resolves; its presence switches the product
            // check to isNXJBorlandLicense.
            synchronized (buffer)
            {
                valid = (Boolean)(loadMethod("isNXJBorlandLicense").invoke(
                            buffer, null));
            }
        }
        catch (ClassNotFoundException cnfe)
        {
            // Without that class the plain isNXJLicense check is used; call failures in both
            // branches report suffix 6.
            try
            {
                synchronized (buffer)
                {
                    valid = (Boolean)(loadMethod("isNXJLicense").invoke(
                                buffer, null));
                }
            }
            catch (Throwable t)
            {
                throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"6");
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"6");
        }

        // A false result from whichever product check ran means the installation is not licensed
        // for this product.
        if (!valid.booleanValue())
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "NXJ_NOT_LICENSED"));
        }

        try
        {
            synchronized (buffer)
            {
                valid = (Boolean) (loadMethod("isLicenseKeyExpired")
                                       .invoke(buffer, null));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"7");
        }
        // Here valid holds the expiry flag, so true means the key has expired and is rejected.
        if (valid.booleanValue())
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_KEY_EXPIRED"));
        }

        try
        {
            synchronized (buffer)
            {
                valid = (Boolean) (loadMethod("getSiteLicense")
                                       .invoke(buffer, null));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"8");
        }
        // A site license skips the host check. For example, getSiteLicense false with
        // isHostLicensed false throws the invalid-host message, while getSiteLicense true passes
        // whatever the host.
        if (!valid.booleanValue())
        {
            try
            {
                synchronized (buffer)
                {
                    valid = (Boolean) (loadMethod("isHostLicensed")
                                           .invoke(buffer, null));
                }
            }
            catch (Throwable t)
            {
                throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"9");
            }
            if (!valid.booleanValue())
            {
                throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_INVALID_HOST"));
            }
        }

        try
        {
            synchronized (buffer)
            {
                // The signature names the primitive int class while the argument is a boxed
                // Integer, which reflection unboxes. minThrottle is -1 when called through the
                // no-argument overload.
                loadMethod("validateBufferLen", new Class[]{Integer.TYPE})
                        .invoke(buffer, new Object[]{new Integer(minThrottle)});
            }
        }
        catch (Throwable t)
        {
            // pass license failures raised by the buffer through unchanged
            if (t instanceof InvocationTargetException)
            {
                Throwable sub = ((InvocationTargetException)t)
                                .getTargetException();
                if (sub instanceof LicenseException)
                {
                    throw (LicenseException)sub;
                }
            }
            // Any other failure, including a non-license exception thrown inside
            // validateBufferLen, is reported as cannot-execute suffix 10.
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"10");
        }
    }

    /**
     * Passes -1 as the minimum given to validateBufferLen.
     */
    private static final void validateThrottle()
    {
        validateThrottle( -1 );
    }

    /**
     * Convenience form that always validates after loading.
     */
    public static final void initialize(String installPath, String licenseKey)
    {
        // initialize and validate
        initialize(installPath, licenseKey, true);
    }

    /**
     * All initialize overloads are static synchronized, so two initialize calls cannot interleave
     * construction and validation. Passing validate as false still runs isValidLicenseKey inside
     * loadBuffer but skips validateThrottle.
     */
    public static final synchronized void initialize(String installPath,
                                                     String licenseKey,
                                                     boolean validate)
    {
        loadBuffer(installPath, licenseKey);
        if (validate)
        {
            validateThrottle();
        }
    }

    /**
     * Like the validating form, but passes the caller's minimum to validateBufferLen instead of
     * -1.
     */
    public static final synchronized void initialize(String installPath,
                                                     String licenseKey,
                                                     int minBuff)

    {
        loadBuffer(installPath, licenseKey);
        validateThrottle(minBuff);
    }

    /**
     * Builds the object through the no-argument constructor, then validates with the -1 minimum.
     */
    public static final synchronized void initialize()
    {
        loadBuffer();
        validateThrottle();
    }

    public static final synchronized void initialize(String licenseBuffer)
    {
        // A null string is rejected before any class loading, with license-file-not-found suffix
        // 2.
        if (licenseBuffer == null)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_FILE_NOT_FOUND")+"2");
        }
        loadBuffer(licenseBuffer);
        validateThrottle();
    }

    public static final int getDefaultBufferSize()
    {
        if (buffer == null)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_NOT_INITIALIZED")+"1");
        }
        Integer val;
        try
        {
            synchronized (buffer)
            {
                val = (Integer) (loadMethod("getUserCount").invoke(buffer,
                                 null));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"11");
        }
        // A null count yields 2. A non-Integer result fails the cast inside the try and is
        // reported as suffix 11.
        return val == null ? 2 : val.intValue();
    }

    public static boolean setReportBuffer(String server, String designer)
    {
        return setReportBuffer(server, designer, UPDATE_REPORT_SERVER_DESIGNER);
    }

    /**
     * The looked-up signature is String, String and the boxed Integer class, so it matches only a
     * method declared with an Integer parameter, not int. Null keys are passed through as they
     * are, as the no-argument overload does.
     */
    public static boolean setReportBuffer(String server, String designer, int type)
    {
        Boolean val;
        if (buffer == null)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_NOT_INITIALIZED")+"2");
        }
        try
        {
            synchronized (buffer)
            {
                val = (Boolean) (loadMethod("installReportKeys",
                                            new Class[]
                                            {
                                            stringClass ==null ? stringClass= classForName( "java.lang.String" ) : stringClass,
                                            stringClass ==null ? stringClass= classForName( "java.lang.String" ) : stringClass,
                                            integerClass ==null ? integerClass= classForName( "java.lang.Integer" ) : integerClass})
                                 .invoke(buffer, new Object[]
                                         {server, designer, new Integer(type)}));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"12");
        }
        return val.booleanValue();
    }

    public static boolean setReportBuffer()
    {
        // Sends null for both keys with the combined type 2.
        return setReportBuffer(null, null);
    }

    public static final int getProcBufferSize()
    {
        if (buffer == null)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_NOT_INITIALIZED")+"3");
        }
        Integer val;
        try
        {
            synchronized (buffer)
            {
                val = (Integer) (loadMethod("getMaxNXJCPUCount").invoke(
                                 buffer, null));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"13");
        }
        // A null CPU count yields 1.
        return val == null ? 1 : val.intValue();
    }

    /**
     * Reads one boolean license flag, chosen by position in a table that is rebuilt on every call.
     */
    public static final boolean enumGlobalBuffer(int offset)
    {
        // The offset passed by callers is the position in this array.
        String[] globalBufferMethods = new String[]
                 {"getDevMode", "getInteractionServer",
                 "getControlCenter", "getSchedulerMode",
                 "getRPTWebUNUSED", "getImportASQL",
                 "getImportAWeb", "getSAWebDev", "isNXJLicense",
                 "isTrialLicenseKey", "getPermanentLicense",
                 "getSiteLicense", "isInInstallPeriod",
                 "isLicenseKeyExpired",
                 "isHostLicensed",
                 "isNXJBorlandLicense",
                 "isStdEdition",
                 "getPortalIntegration",
                 "getReportWriter",
                 "getWorkflow",
                 "getEntAdapters",
                 "getWebServices",
                 "getEnterpriseReporting",
                 "getAISAP",
                 "getAIPS",
                 "getAISiebel",
                 "getAIJDE",
                 "getAIOA",
                 "getAIIMS",
                 "getAICICS",
                 "getPortal",
                 "getSecurity",
                 "getComposer"
        };
        if (buffer == null)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_NOT_INITIALIZED")+"4");
        }
        Boolean val;
        try
        {
            synchronized (buffer)
            {
                // Example: offset 19 selects getWorkflow and offset 0 selects getDevMode. An
                // offset outside 0 to 32 throws ArrayIndexOutOfBoundsException inside the try and
                // is reported as suffix 14.
                val = (Boolean) (loadMethod(globalBufferMethods[offset]).invoke(buffer, null));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"14");
        }
        // A null flag reads as false.
        return val == null ? false : val.booleanValue();
    }

    public static final int getBufferEnd()
    {
        // Offset 0 selects the expiry value.
        return getBufferEnd(0);
    }

    public static final int getBufferEnd(int offset)
    {
        if (buffer == null)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_NOT_INITIALIZED")+"5");
        }
        Integer val;
        final String[] names = new String[]
                {"getExpireDOY", "getStartDOY", "getEndDOY"};
        try
        {
            synchronized (buffer)
            {
                // Offsets 0, 1 and 2 select getExpireDOY, getStartDOY and getEndDOY. Any other
                // offset fails inside the try as suffix 15, and a null result gives 0.
                val = (Integer) (loadMethod(names[offset]).invoke(buffer, null));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"15");
        }
        return val == null ? 0 : val.intValue();
    }

    public static final int getBufferStart()
    {
        // Offset 0 selects the expiry year.
        return getBufferStart(0);
    }

    public static final int getBufferStart(int offset)
    {
        if (buffer == null)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_NOT_INITIALIZED")+"6");
        }
        Integer val;
        final String[] names = new String[]
                {"getExpireYear", "getStartYear", "getEndYear"};
        try
        {
            synchronized (buffer)
            {
                // Parallel to getBufferEnd but for years: 0 is expire, 1 is start and 2 is end. A
                // null result gives 0, and an out-of-range offset gives suffix 16.
                val = (Integer) (loadMethod(names[offset]).invoke(buffer, null));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"16");
        }
        return val == null ? 0 : val.intValue();
    }

    /**
     * @return the major version of the buffer.
     */
    public static final int getBufferVersion()
    {
        if (buffer == null)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_NOT_INITIALIZED")+"7");
        }
        Integer val;
        try
        {
            synchronized (buffer)
            {
                val = (Integer) (loadMethod("getMajorVersion").invoke(buffer,
                                 null));
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"17");
        }
        // A null major version yields 0.
        return val == null ? 0 : val.intValue();
    }

    /**
     * Returns the raw object from getLicenseInfo, getLicenseKey or getSerialNumber for offsets 0
     * to 2, with no cast, so callers must know its type; other offsets report suffix 18.
     */
    public static final Object getBufferLockObject(int offset)
    {
        if (buffer == null)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_NOT_INITIALIZED")+"8");
        }
        Object val;
        final String[] names = new String[]
                {"getLicenseInfo", "getLicenseKey", "getSerialNumber"};
        try
        {
            synchronized (buffer)
            {
                val = loadMethod(names[offset]).invoke(buffer, null);
            }
        }
        catch (Throwable t)
        {
            throw new LicenseException(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_EXECUTE")+"18");
        }
        return val;
    }

    // cleanup throws nothing and always succeeds; it is used only via finalize()
    protected void cleanup()
    {
        if (cleanupComplete)
        {
            return;
        }

        try
        {
            // Clears the static field, so it affects every user of the class, not only this
            // instance.
            buffer = null;
        }
        finally
        {
            cleanupComplete = true;
        }
    }

    /**
     * cleanup runs first, and the superclass finalize runs in every case, even if cleanup throws.
     */
    protected void finalize() throws Throwable
    {
        try
        {
            cleanup();
        }
        finally
        {
            super.finalize();
        }
    }

    // Loads the license key from unify.home and exits the process unless it
    // grants workflow (and dev mode when preview is set).
    public static final void BPMCacheBuffer(Component parentComponent,
                                            boolean preview)
    {
        // Builds unify.home/bin/NXJLicense.key with the platform separator. If the property is
        // unset, string concatenation puts the text null at the start of the path.
        String cK = System.getProperty("unify.home") + File.separator +
                    "bin" + File.separator + "NXJLicense.key";
        File fc = new File(cK);
        try
        {
            // The path reaches the one-String constructor through initialize(String). On
            // LicenseException a dialog shows the message as both arguments, and the process ends
            // with status 0.
            com.torrovo.util.CacheBuffer.initialize(fc.getPath());
        }
        catch (LicenseException ex)
        {
            String msg = ex.getMessage();
            com.torrovo.util.ExceptionDialog.displayError(parentComponent, msg,
                    msg);
            System.exit(0);
        }
        // In enumGlobalBuffer's table, offset 19 is getWorkflow and offset 0 is getDevMode; with
        // preview true both must be true.
        if (!com.torrovo.util.CacheBuffer.enumGlobalBuffer(19)
                || (preview && !com.torrovo.util.CacheBuffer
                                .enumGlobalBuffer(0)))
        {
            final String msg = com.torrovo.util.UtilMsg.getMessage(
                    Locale.getDefault(), "LICENSE_KEY_INVALID");
            com.torrovo.util.ExceptionDialog.displayError(parentComponent, msg,
                    msg);
            System.exit(0);
        }
    }
}
