/*
 * Builds the component-side JBoss layer. On construction it reads the BPM_STATE entry from the
 * component's JNDI environment and, unless that entry equals "Available", loads the BPM client
 * proxy class. It maps a principal's name to a remote user, with "anonymous" meaning no user, and
 * passes data source creation and updates to the inherited dataSourceHandler. User and group
 * listing and management credentials throw instead of returning results.
 */
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.ComponentJASLayer;
import com.torrovo.nxj.jaslayer.JASLayerException;

import java.security.Principal;
import java.util.Locale;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JBossComponentJASLayer extends JBossJASLayer
      implements ComponentJASLayer
{
  public JBossComponentJASLayer(
    String serverName,
    String defaultRealm,
    String webDeploymentName,
    Properties securityProps,
    Locale locale)
    throws Exception
  {
    super(serverName, defaultRealm, webDeploymentName, securityProps, locale);
    try
    {
      // The no-argument InitialContext resolves java:comp/env against the calling component, so
      // this constructor only works inside a deployed component.
      InitialContext ctx = new InitialContext();

      Object state = ctx.lookup("java:comp/env/BPM_STATE");
      // A missing or null entry also fails this test, so the class is loaded then too; a
      // ClassNotFoundException passes out through the declared Exception.
      if (!"Available".equals(state))
      {
        // load the BPM proxy class
        Class.forName("com.torrovo.nxj.bpm.engine.client.BPMProxy");
      }
    }
    catch (NamingException e)
    {
      // NamingException is checked, so it is wrapped as the cause of an unchecked exception before
      // being rethrown.
      RuntimeException t = new RuntimeException();
      t.initCause(e);
      throw t;
    }
  }

  public String[] getUsers(Locale locale)
    throws JASLayerException
  {
    if (supportsSecurityDatabaseQueries())
      throw new IllegalStateException("Need to implement me before JBossJASLayer.supportsSecurityDatabaseQueries()can return true");
    else
      throw new UnsupportedOperationException();
  }

  public String[] getGroups(Locale locale)
    throws JASLayerException
  {
    if (supportsSecurityDatabaseQueries())
      throw new IllegalStateException("Need to implement me before JBossJASLayer.supportsSecurityDatabaseQueries()can return true");
    else
      throw new UnsupportedOperationException();
  }

  public boolean isCallerInGroup(String groupName, Locale locale)
    throws JASLayerException
  {
    return false;
  }

  public String[] getCallerGroupList(Locale locale)
    throws JASLayerException
  {
    return new String[] {};
  }

  public String getRemoteUser(Principal userPrincipal)
  {
    // A null principal throws NullPointerException here.
    String userName = userPrincipal.getName();

    // The literal comparison maps an unauthenticated "anonymous" caller to null, so callers see no
    // remote user rather than that name.
    if ("anonymous".equals(userName))
      userName = null;

    return userName;
  }

  public void setManagementCredentials(ControlCenterJASCredentials credentials)
  {
    throw new UnsupportedOperationException();
  }

  public void createDataSource(DataSourceDescriptor descriptor, Locale locale)
    throws JASLayerException
  {
    dataSourceHandler.createDataSource(descriptor, locale);
  }

  public void updateDataSource(DataSourceDescriptor descriptor, Locale locale)
    throws JASLayerException
  {
    dataSourceHandler.updateDataSource(descriptor, locale);
  }
}
