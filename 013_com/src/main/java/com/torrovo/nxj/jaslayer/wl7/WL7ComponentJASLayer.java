package com.torrovo.nxj.jaslayer.wl7;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.jaslayer.ComponentJASLayer;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerException;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;

import weblogic.jndi.Environment;
import weblogic.management.MBeanHome;
import weblogic.management.NoAccessRuntimeException;
import weblogic.management.security.authentication.AuthenticationProviderMBean;
import weblogic.management.security.authentication.GroupReaderMBean;
import weblogic.management.security.authentication.UserReaderMBean;
import weblogic.security.Security;
import weblogic.security.SubjectUtils;
import weblogic.security.WLSPrincipals;

/**
 * BEA WebLogic J2EE operations for generation and deploying NJXComponents.
 *
 * This operations for the WL7 JAS product are written so they can also execute on the WL8
 * JAS products.
 */
public class WL7ComponentJASLayer extends WL7JASLayer
    implements ComponentJASLayer
{

    /** Maximun number of users to return in a call to listUsers(). */
    private static final int LIST_USER_MAX = 100000;
    /** Maximun number of groups to return in a call to listGroups(). */
    private static final int LIST_GROUP_MAX = 100000;

    /**
     * Constructor
     * @param unifyHome Directory containing all of UnifyEJB's executables and property files.
     * @param unifyWork Directory to which properties and temporary files may be written.  The files
     * in this directory need to survive being stopped and restarted (e.g. the server.xml files for
     * JAS servers and the files needed for sessions and d0).
     * @param jasId Unique identifier for the JAS server instance with which this JAS layer
     * instance is associated with.
     * @param properties Contains properties specific to the JAS layer implementation.  Null is
     * acceptable (defaults to empty Properties instance).
     * @param locale Localization included in JAS layer exceptions.  Null is acceptable (default
     * Locale is used).
     */
    public WL7ComponentJASLayer(
       final String unifyHome, final String unifyWork, final String jasId,
       final Properties properties, final Locale locale)
       throws Exception
    {
        super(unifyHome, unifyWork, jasId, properties, locale);
        return;
    } // ctor


    /**
     * Get the MBeanHome where the administration server can be managed.
     * @param locale Locale used to internationalize exception messages.
     * @return Admin MBeanHome
     * @throws JASLayerException
     * @throws JASLayerAccessException
     */
    protected MBeanHome getAdminMBeanHome(final Locale locale)
       throws JASLayerException
    {
        final String providerURL = new StringBuffer(50)
           .append(t3Protocol)
           .append(webLogicAdminHost).append(':').append(webLogicAdminPort)
           .toString();

        // Set the Environment before calling getInitialContext()
        final Environment sysEnv = new Environment();
        sysEnv.setProviderUrl(providerURL);

        // We always get the admin Mbeanhome.
        try
        {
            final Context ctx = sysEnv.getInitialContext();
            // The admin home is always looked up, so every later call manages the domain through
            // the administration server rather than a managed server.
            return (MBeanHome)ctx.lookup("weblogic.management.adminhome");
        }
        catch (NoAccessRuntimeException e)
        {
            // Access failures become JASLayerAccessException so callers such as
            // canCallerManageDeployments() can tell "not allowed" apart from other failures.
            throw new JASLayerAccessException("", e, locale);
        }
        catch (NamingSecurityException e)
        {
            // A security failure during naming is also an access problem, so it maps to the same
            // exception as NoAccessRuntimeException.
            throw new JASLayerAccessException("", e, locale);
        }
        catch (NamingException e)
        {
            // This catch must stay after NamingSecurityException; as its superclass it would
            // otherwise take those exceptions first.
            throw new JASLayerException("", e, locale);
        }
    } // getAdminMBeanHome()


    /**
     * Get list of names of users.
     * @param locale Locale used to internationalize exception messages.
     * @return A String[] of user names, possibly empty.
     * @throws JASLayerException
     * @throws JASLayerAccessException
     */
    public String[] getUsers(final Locale locale)
       throws JASLayerException
    {
        final ArrayList userNameList = new ArrayList(1024);
        // Only the default realm's authentication providers are consulted; users in other realms
        // are never listed.
        final AuthenticationProviderMBean[] authProviders =
           getAdminMBeanHome(locale)
              .getActiveDomain()
                 .getSecurityConfiguration()
                    .findDefaultRealm()
                       .getAuthenticationProviders();

        for (int i = 0; i < authProviders.length; i++)
        {
            // Providers that cannot enumerate users are skipped, so a realm with no
            // UserReaderMBean yields an empty array.
            if (authProviders[i] instanceof UserReaderMBean)
            {
                final UserReaderMBean userReader = (UserReaderMBean)authProviders[i];
                try
                {
                    // The "*" wildcard matches every name, but each provider returns at most
                    // LIST_USER_MAX entries.
                    final String userCursor = userReader.listUsers("*", LIST_USER_MAX);
                    try
                    {
                        while (userReader.haveCurrent(userCursor))
                        {
                            // A name present in several providers is added once per provider;
                            // duplicates are not removed.
                            userNameList.add(userReader.getCurrentName(userCursor));
                            userReader.advance(userCursor);
                        }
                    }
                    finally
                    {
                        userReader.close(userCursor);
                    }
                }
                catch (Exception e)
                {
                    // Any failure from one provider aborts the whole listing, discarding names
                    // already gathered.
                    throw new JASLayerException("", e, locale);
                }
            }
        }

        return (String[])userNameList.toArray(new String[userNameList.size()]);
    } // getUsers()


    /**
     * Get list of names of groups.
     * @param locale Locale used to internationalize exception messages.
     * @return A String[] of group names, possibly empty.
     * @throws JASLayerException
     * @throws JASLayerAccessException
     */
    public String[] getGroups(final Locale locale)
       throws JASLayerException
    {
        final ArrayList groupNameList = new ArrayList(1024);
        final AuthenticationProviderMBean[] authProviders =
           getAdminMBeanHome(locale)
              .getActiveDomain()
                 .getSecurityConfiguration()
                    .findDefaultRealm()
                       .getAuthenticationProviders();

        for (int i = 0; i < authProviders.length; i++)
        {
            // Providers that cannot enumerate groups are skipped, so a realm with no
            // GroupReaderMBean yields an empty array.
            if (authProviders[i] instanceof GroupReaderMBean)
            {
                final GroupReaderMBean groupReader = (GroupReaderMBean)authProviders[i];
                try
                {
                    // Each provider returns at most LIST_GROUP_MAX groups matching the "*"
                    // wildcard.
                    final String groupCursor = groupReader.listGroups("*", LIST_GROUP_MAX);
                    try
                    {
                        while (groupReader.haveCurrent(groupCursor))
                        {
                            // Group names are not de-duplicated across providers.
                            groupNameList.add(groupReader.getCurrentName(groupCursor));
                            groupReader.advance(groupCursor);
                        }
                    }
                    finally
                    {
                        groupReader.close(groupCursor);
                    }
                }
                catch (Exception e)
                {
                    throw new JASLayerException("", e, locale);
                }
            }
        }

        return (String[])groupNameList.toArray(new String[groupNameList.size()]);
    } // getGroups()


    /**
     * Determine if the authenticated caller is in specified group.  An example use would be
     * determining if caller is manager of a department to see if an edit field should be
     * read-only or read-write
     * @param groupName Name of the group to check.
     * @param locale Locale used to internationalize exception messages.
     * @return true if caller is in groupName.
     * @throws JASLayerException Something failed
     */
    public boolean isCallerInGroup(final String groupName, final Locale locale)
       throws JASLayerException
    {

        // Membership is checked against the subject on the current thread, so the answer depends
        // on the calling thread's authenticated identity.
        return SubjectUtils.isUserInGroup(Security.getCurrentSubject(), groupName);
    }


    /**
     * Get list of authenticated caller's group.
     * @param locale Locale used to internationalize exception messages.
     * @return the list of group the authenticated caller is a member
     * @throws JASLayerException Something failed
     */
    public String[] getCallerGroupList(final Locale locale)
       throws JASLayerException
    {

        // Always returns an empty array, whatever groups the caller belongs to.
        return new String[0];
    }


    /**
     * Get the remote's user name from principal.  This is useful in the case of a dynamic
     * SessionFacade which needs to track what users have sessions/EJBs active.
     * @param ejbPrincipal Value passed to every EJB which must be converted.
     * @return The remote's user name, or null if user anonymous.
     */
    public String getRemoteUser(final Principal ejbPrincipal)
    {
        // If a user doesn't login the principal is the anonymous principal and we want to return
        // null since this user isn't really authenticated.  For all other principals, we return
        // the principal's name.
        if (WLSPrincipals.isAnonymousPrincipal(ejbPrincipal))
        {
            // Anonymous callers map to null so callers can treat them as not authenticated.
            return null;
        }
        else
        {
            return ejbPrincipal.getName();
        }
    } // getRemoteUser()


    /**
     * Set credentials to authenticate acces to management information, e.g. for calls to
     * isServerRunning().  This method does not set the credentials for the J2EE server container,
     * only for the usage of management information.
     * @param jasCredentials JASCredentials containing the credentials which will be used to
     * authenticate access to the JAS server's management information.
     */
    public void setManagementCredentials(
       final ControlCenterJASCredentials jasCredentials)
    {
        // Management credentials cannot be set on this layer; any call throws.
        throw new UnsupportedOperationException();
    }

}
