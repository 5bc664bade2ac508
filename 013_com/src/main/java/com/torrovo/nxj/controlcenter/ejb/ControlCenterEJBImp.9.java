package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.DisplayRole;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.nxj.security.xml.NxjAppSecurityDocument;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.FileHandler;
import com.torrovo.util.Trace;
import com.torrovo.util.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import javax.ejb.SessionBean;

public class ControlCenterEJBImp implements SessionBean {
    private static final HashMap coreNameToPropertyName = new HashMap(8);
    
    private static String p_dataDir = null;

    private static JASManagerLocal p_jasManager = null;
    static String p_defaultOrganization;
    static String adminPW;

    public DisplayResponse getDisplayControlCenterJASCredentials(String clientIp) throws ControlCenterException, ControlCenterAuthorizationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getDisplayControlCenterJASCredentials()");

        ThreadContext.put(this, clientIp);

        try {
            LocaleMapManager.getControlCenterLocaleMap(this);
            ControlCenterJASCredentials jasCredentials = 
                JASCredentialsManager.getControlCenterJASCredentials(this);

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
        
        return VersionInfo.getVersion(2, prodHomeDir);
    }

    public DisplayResponse getDisplayRole(String clientIp, String roleFormAction) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getDisplayRole()");
        
        ThreadContext.put(this, clientIp);
        
        try {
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

            if (!securityContext.securityCheck(CCSecurityConstants.ADMINISTRATOR))
                throw new ControlCenterAuthorizationException("ControlCenterEJBImp::updateControlCenterRole()");

            validateUpdateControlCenterRole(securityContext, role, locale);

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
        if (!"Administrator".equals(role.getName()))
            return;
        // Only check the default organization
        NXJRoleRules defaultOrgRules = (NXJRoleRules)role.getOrgToRulesMap().get("default");
        Map.Entry nextRule;

        for (Iterator entryIter = defaultOrgRules.getRuleMap().entrySet().iterator(); entryIter.hasNext();) {
            nextRule = (Map.Entry)entryIter.next();
            String th = (String)nextRule.getKey();
            String[] values = NXJRuleFieldDef.parseValues((String)nextRule.getValue());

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
        getHttpSession(clientIp).setSSOCookie(ssoCookieValue);
    }

    /**
     * Given the user info descriptor, attempt to log-in.  If successful, a cookie is returned.
     * If a Null is returned, the log-in attempt did-not succeed.
     */
    public String authenticate(String organization, String userName, String password, Locale locale)
    throws ControlCenterException {
        try {
            if (SecurityProxy.supportsSecurity) {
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
        return p_defaultOrganization;
    }

    /**
     * Builds the General Properties page, together with the names of the available organizations.
     */
    public DisplayResponse getDisplayGeneralProperties(String clientIp) throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getDisplayGeneralProperties()");
        
        ThreadContext.put(this, clientIp);        

        try {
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
        if (ControlCenterEJBImp.p_jasManager == null)
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(Locale.getDefault(), "jasLayerNotSet"));

        return ControlCenterEJBImp.p_jasManager;
    }

    public void setAdminPW (String clientIp, String newPW, Locale locale)
    throws ControlCenterException {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::setAdminPW()");
        
        ThreadContext.put(this, clientIp, locale);        

        try {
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
            return p_jasManager.isServerRunning(null, locale);
        } catch (JASLayerException jle) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::saveApplicationSecurityMap()");
            throw new ControlCenterException("", jle, ThreadContext.get().getLocale());
        } finally {
            ThreadContext.remove();
        }
    }
}
