package com.torrovo.nxj.bpm.engine.services.admin;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.UnifyServiceBean;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.Assert;
import com.torrovo.nxj.bpm.util.license.FailedLicenseException;
import com.torrovo.nxj.bpm.util.license.LicenseDecoder;
import com.torrovo.nxj.bpm.util.license.UnifyLicenseDecoder;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.VersionInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


/**
 * The decoder-based licence check that AdminServiceBean carried beside its NXJLicense.key check
 * (unifyCheckLicense). Nothing calls it: the admin licence requests and the server start go to
 * unifyCheckLicense. The decoders it needs (bpm.util.license) are not in this source, so it stays
 * out of the build.
 */
public class AdminServiceLicenseCheck extends AdminServiceBean {

    /**
     * Registered under AdminServiceBean, so these entries appear under that class's log name.
     */
    private static Log log =
        LogFactory.getLog(AdminServiceBean.class);

    /**
     * The license status starts as good until a refresh sets it, so a check that runs before any
     * refresh still needs the refresh that checkLicense triggers when no master exists.
     */
    private static int licenseStatus = LicenseMaster.LICENSE_GOOD;
    
    /**
     * Static, so one master is shared by every instance. It is set only by refreshLicense.
     */
    private static LicenseMaster licenseMaster = null;
    
    /**
     * Checks license.
     * @return 
     * @exception FailedRequestException
     */
    protected ServiceResponseObj checkLicense() throws FailedRequestException {
        // The license is decoded lazily on the first check. After that, the cached status from the
        // last refresh is reused.
        if (licenseMaster == null) {
            // If constructing the master throws, licenseMaster stays null and the next check tries
            // again. If verification throws, the master exists and the status stays empty, so
            // later checks report an invalid license without refreshing.
            refreshLicense();
        }
        String msg = null;
        switch (licenseStatus) {
            case LicenseMaster.LICENSE_GOOD :
                return new ServiceResponseObj( HttpURLConnection.HTTP_OK );
            case LicenseMaster.LICENSE_EXPIRED :
                msg = "License has expired.";
                break;
            case LicenseMaster.LICENSE_USER_LIMIT :
                msg = "License user limit check has failed.";
                break;
            case LicenseMaster.INVALID_HOST :
                msg = "License doesn't authorize running BPM server on this host.";
                break;
            case LicenseMaster.LICENSE_EMPTY :
                msg = "Invalid license";
                break;
            default :
                // Only status values other than the five constants reach this branch.
                Assert.fail("Improperly initialized license status in AdminServiceBean");
        }
        // Every failing license state maps to code 430, each with its own message.
        return new ServiceResponseObj( 430, msg );
    }

    protected void refreshLicense() throws FailedRequestException {
        // The configuration is reloaded on every refresh, so a changed license key is picked up.
        this.loadConfig();
        // Expected as "code#key". See the split in verifyLicense.
        String license = getConfig("license");
        if (license == null) {
            log.warn("Unable to determine license key");
        } else {
            log.info("License key found");
        }
        // The status is set to empty first, so if creating the master or verifying the license
        // throws, the stored status is not left as good.
        licenseStatus = LicenseMaster.LICENSE_EMPTY;
        if (licenseMaster == null) {
            // The master is created only once and then reused; later refreshes only swap in the
            // new license string.
            licenseMaster = new LicenseMaster(license);   //Throws FailedRequestException if decoder can't be instantiated
        } else {
            licenseMaster.setLicense(license);
        }
        // The following method call returns an int based on whether 
        // the verification succeeded, or fails because of expiration,
        // user limit, invalid host, or an invalid license. It throws a
        // FailedRequestException if anything went wrong while verifying. 
        licenseStatus = licenseMaster.verifyLicense();
    }

    /**
     * Package a license master object to simplify verifying the license.
     */
    class LicenseMaster {

        private String license;
        private String msg = null;
        private List values = null;
        private LicenseDecoder decoder;

        /**
         * verifyLicense reads positions 0 (expiry date), 1 (user limit) and 4 (host). Positions 2,
         * 3 and 5 must still be present for the size check to pass.
         */
        private final static int NUM_KEYS = 6;

        /** Service license status flags */

        static final int LICENSE_GOOD = 1;

        static final int LICENSE_EXPIRED = 2;

        static final int LICENSE_USER_LIMIT = 3;

        static final int INVALID_HOST = 4;

        static final int LICENSE_EMPTY = 5;

  
        /**
         * Instantiates new decoder and handles license values.
         * 
         * @param license
         * @throws FailedRequestException
         */
        LicenseMaster(String license) throws FailedRequestException {
            this.license = license;
            try {
                // One decoder per master, reused by every later verification.
                decoder = new UnifyLicenseDecoder();
            } catch (Exception fe) {
                log.error(fe.toString());
                // msg is still null at this point, so the message starts with "null : ".
                throw new FailedRequestException(HttpURLConnection.HTTP_INTERNAL_ERROR,
                                                msg + " : " + fe);
            }
        }

        protected void setLicense(String newLicense) {
            license = newLicense;
        }

        /**
         * Verify the overall license. Fails if input license is null, plus <a href="#isExpiredLicense(java.lang.String)">isExpiredLicense</a>, 
         * <a href="#exceedsUserLimit(java.lang.String)">exceedsUserLimit</a>, and <a href="#isUnlicensedHost(java.lang.String)">isUnlicensedHost</a>.
         */
        protected int verifyLicense() throws FailedRequestException {
            // A missing license throws instead of returning a status. Because refreshLicense has
            // already set the status to empty, checkLicense then reports an invalid license.
            if (license == null) {
                // The message is also kept in msg on this master.
                msg = EngineMsg.getMessage("error_nolicense_txt");
                log.error(msg);
                throw new FailedRequestException(HttpURLConnection.HTTP_INTERNAL_ERROR, msg);
            }
            // The string is split at the first '#', so any later '#' characters stay in the key.
            int delimIndex = license.indexOf('#');
            if ( delimIndex < 0 ) {
            	log.error(EngineMsg.getMessage("error_invalidLicense_txt"));
            	return LICENSE_EMPTY;
            }
            // "AB#xy#z" gives code "AB" and key "xy#z". A leading '#' gives an empty code, which
            // is still passed to the decoder.
            String code = license.substring(0, delimIndex);
            String key  = license.substring(delimIndex + 1);
            try {
                // The decoded list is kept in values and replaced on each verification.
                values = decoder.decode(code, key);
            } catch (FailedLicenseException e) {
                throw new FailedRequestException(430, "Exception decoding the license", e );
            }
            // Anything other than exactly six decoded values is treated as a decoding failure, not
            // as an invalid license.
            if (values == null || (values.size() != NUM_KEYS)) {
                msg = EngineMsg.getMessage("error_getLicenseValues_txt");
                log.error(msg);
                throw new FailedRequestException(HttpURLConnection.HTTP_INTERNAL_ERROR, msg);
            }
            // The checks run in order and the first one to fail decides the status: expiry, then
            // user limit, then host.
            if (isExpiredLicense((String)values.get(0))) {
                log.error(EngineMsg.getMessage("error_licenseExpired_txt"));
                return LICENSE_EXPIRED;
            }
            if (exceedsUserLimit((String)values.get(1))) {
                log.error(EngineMsg.getMessage("error_licenseLimit_txt"));
                return LICENSE_USER_LIMIT;
            }
            // The host is the fifth decoded value (index 4).
            if (isUnlicensedHost((String)values.get(4))) {
                log.error("LicenseMaster: illegal host for server install.");
                return INVALID_HOST; 
            }
            return LICENSE_GOOD;
        }

        /**
         * Returns true if the expiration date is not after the current date.
         * 
         * @param dateString expiration date in yyyy-mm-dd form
         * @return true iff the license has expired
         */
        private boolean isExpiredLicense(String dateString) {
            // Date.valueOf expects yyyy-[m]m-[d]d and throws IllegalArgumentException on any other
            // format. A license that expires today counts as expired, because that date is not
            // after the current time.
            Date exp = Date.valueOf(dateString);
            java.util.Date cur = new java.util.Date();
            // Date.valueOf gives midnight at the start of that day in the default time zone. Any
            // moment after that midnight therefore counts as expired.
            if (!exp.after(cur)) return true;
            return false;
       }

        /**
         * Returns false in all cases.
         * @param limitString
         * @return
         */
        private boolean exceedsUserLimit(String limitString) {
            // Because this always returns false, verifyLicense never yields LICENSE_USER_LIMIT.
            return false;
        }


        /**
         * Checks the host value in the license to see whether the BPM server may 
         * be started on the local host.
         * 
         * @param hostString license host value
         * @return true iff local host is prohibited
         */
        private boolean isUnlicensedHost(String hostString) {
            // A host of "*" allows any host. If either the license host or the local host cannot
            // be resolved, the result is also "allowed" and only an error is logged.
            if (hostString.equals("*")) return false;
            InetAddress licHost = null, localHost;
            try {
                // An IP literal is parsed without a lookup. A host name needs name resolution.
                licHost = InetAddress.getByName(hostString);
                localHost = null;
            } catch (UnknownHostException e) {
                log.error(EngineMsg.getMessage("error_licenseHostResolve_fmt", new Object[] {hostString}));
                return false;
            }
            try {
                // Only the address bound to the local host name is compared, so a machine with
                // several addresses matches on that one alone.
                localHost = InetAddress.getLocalHost();
            } catch (UnknownHostException e) {
                log.error(EngineMsg.getMessage("error_licenseLocalHostResolve_txt"));
                return false;
            }
            // Addresses are compared after resolution, so a host name and its IP address match
            // each other.
            if (! licHost.equals(localHost)) return true;
            return false;
        }

    } // END LicenseMaster

}
