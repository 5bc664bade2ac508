package com.torrovo.nxj.ide;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidJASCredentialsException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.ide.layout.PropertyTable;
import com.torrovo.nxj.ide.make.JDBCLoginDialog;
import com.torrovo.nxj.ide.make.MakeProjectDialog;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.util.PropertyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.naming.NameNotFoundException;
import javax.swing.JOptionPane;

/**
 * Manages communication to the Control Center.
 */
public class ControlCenter {
  public static boolean deployFinished; // make code returns this
  private static JASLayer jasInstance;

  public static final int USER_SAYS_DONOT_START_JBOSS = 0;

  public static final int JBOSS_SERVER_RUNNING = 1;

  public static final int JBOSS_SERVER_STARTED = 2;

  public static final int JBOSS_SERVER_START_FAILED = 3;

  public static final int NOT_A_BUNDLED_JBOSS_SERVER = 4;

  public static final int JBOSS_STARTED_ABORT_COMMAND = 5;

  private static String VMVersion = System.getProperty("java.vm.version");
  private final static String CREATE_DS_CANCELLED =
    "Create DataSource Cancelled";
  private static String ssoCookie = null;

  /**
   * Return the IDE resource type for the scope.
   * 
   * @param scope
   * @return resource type for given scope
   */
  public static String getResourceType(int scope) {
    String resource = null;
    switch (scope) {
      // Scope 5 maps to "menu". Every other value, including negatives, maps to "entry".
      case 5 :
        resource = "menu";
        break;
      default :
        resource = "entry";
    }
    return resource;
  }

  /**
   * Return a message that describes the problem if this connection
   * is not valid for the Control Center's runtime datasource for
   * the given connection.  If validated, <code>null</code> is returned.
   * 
   * @param dbc
   * @param dbLoginText
   * @return null if OK, otherwise an error message describing the problem.
   */
  public static String validateDataSource(
    DatabaseConnection dbc,
    String dbLoginText) {
    String connName = dbc.name;
    String rv = null;
    NXJMake make = dbc.getMake();
    String controlCenter = IDEPreferences.getControlCenterName();
    String dsName;
    if (dbc.datasource == null || dbc.datasource.length() == 0)
      dsName = dbc.name;
    else
      dsName = dbc.datasource;

    String jasInfo = "";
    StringBuffer builder = new StringBuffer();
    boolean canTalk =
      canTalkToJavaApplicationServer(
        controlCenter,
        true,
        make,
        dbLoginText,
        builder);
    // A message from the connection check takes priority. An empty buffer with a false result
    // means authentication failed without a message.
    if (builder.length() > 0) {
      rv = builder.toString();
    } else if (!canTalk) {
      rv = IDEMsg.getMessage("CCPanelAuthError");
    } else {
      ControlCenterEJB cc = null;
      Locale locale = Locale.getDefault();
      boolean valid = false;
      if (dsName == null || dsName.length() == 0)
        dsName = connName;

      try {
        jasInfo = getJASInstance(controlCenter).getJASInfo();
        cc = ControlCenter.getControlCenterInstance(locale);
        cc.getDataSource(dsName, locale);
        valid = true;
      } catch (ControlCenterResourceNotFoundException e) {
        // if ds not found, offer to create one
        int dsu =
          CreateRTDataSource.display(dbc, dsName);
        if (dsu == 2) {
          // This returns the CREATE_DS_CANCELLED string object itself. prepareToDeploy compares
          // with equals and ignores it silently.
          return CREATE_DS_CANCELLED;
        } else if (dsu == 0) {
          try {
            DataSourceDescriptor dsd =
              DataSourceDescriptor.create(
                dsName,
                dbc.driverName,
                dbc.url,
                dbc.user,
                dbc.password);
            // cc can only be set here because the lookup above failed after cc was assigned, so
            // this reuses that same EJB.
            cc.createDataSource(dsd, locale);
            valid = true;
          } catch (ControlCenterRestartException rex) {
            // The "RestartException" prefix is the marker prepareToDeploy checks with startsWith.
            // The rest of the text is shown as a restart warning, so both places must use the same
            // text.
            rv = new StringBuffer().append("RestartException").append(
                rex.getMessage()).toString();
          } catch (Exception ec) {
            rv = ec.getMessage();
          }
        }
      } catch (Exception ex) {
        rv = ex.getMessage();
      }

      // A failure with no exception text still gets a message, so null always means the DataSource
      // is valid.
      if (!valid && rv == null) {
        rv =
          IDEMsg.getMessage(
            "RuntimeDataSourceInvalid_NotInCC",
            new Object[] { connName, jasInfo });
      }
    }
    return rv;
  }

  /**
   * Tests if this Java Application Server can talk to the Control Center.
   * 
   * @param controlCenter
   * @return a boolean indicating if this Java Application Server can talk to the Control Center.
   */
  public static boolean canTalkToJavaApplicationServer(String controlCenter) {
    return canTalkToJavaApplicationServer(controlCenter, false, null, null);
  }

  /**
   * Tests if this Java Application Server can talk to the Control Center.
   * 
   * @param controlCenter
   * @param dialog
   * @param passwdEXText
   * @param errorMsg
   * 
   * @return a boolean indicating if this Java Application Server can talk to the Control Center.
   */
  public static boolean canTalkToJavaApplicationServer(
    String controlCenter,
    boolean dialog,
    String passwdEXText,
    StringBuffer errorMsg) {
    return canTalkToJavaApplicationServer(
      controlCenter,
      dialog,
      null,
      passwdEXText,
      errorMsg);
  }

  /**
   * Tests if this Java Application Server can talk to the Control Center.
   * Authenticates with the stored credentials; if <code>dialog</code> is set,
   * the user is asked for credentials until authentication succeeds or the
   * login is canceled. Error messages are appended to <code>errorMsg</code>
   * when it is not <code>null</code>.
   * 
   * @param controlCenter
   * @param dialog
   * @param make
   * @param passwdEXText
   * @param errorMsg
   * 
   * @return a boolean indicating if this Java Application Server can talk to the Control Center.
   */
  public static boolean canTalkToJavaApplicationServer(
    String controlCenter,
    boolean dialog,
    NXJMake make,
    String passwdEXText,
    StringBuffer errorMsg) {
    if (controlCenter == null || controlCenter.length() == 0)
      controlCenter = IDEPreferences.getControlCenterName();
    String userName = IDEPreferences.controlCenterUserName;
    String password = IDEPreferences.controlCenterPassword;
    String realm = IDEPreferences.controlCenterRealm;
    String jasInfo = null;
    boolean hasPermissions = false;

    try {
      JASLayer layer = getJASInstance(controlCenter);
      jasInfo = layer.getJASInfo();
    } catch (Exception ex) {
      ex.printStackTrace();
      if(errorMsg != null)
        errorMsg.append(IDEMsg.getMessage("ControlCenterJASFailure", new Object[] {controlCenter, ex.getMessage()}));
      return hasPermissions;
    }
    
    String errMsg = null;
    boolean startJASServer = false;
    Locale locale = Locale.getDefault();
    ControlCenterEJB cc = null;
    try {
      // This uses the static jasInstance that getJASInstance set just above, so that call must
      // come first or this would use a layer for a different Control Center.
      cc = jasInstance.getControlCenterEJB(locale);
      if (cc == null) {
        errMsg = IDEMsg.getMessage("ControlCenterFatalError", new Object[] {"No Control Center instance found"});
        startJASServer = true;
      }
    } catch (JASLayerAccessException eal) {
      // Invalid JAS username or password
      errMsg = IDEMsg.getMessage("DeployCCInvalidLoginError");
    } catch (Exception e) {
      errMsg = IDEMsg.getMessage("ControlCenterFatalError", new Object[] { e.getMessage()});
      startJASServer = true;
    }

    // Without a dialog nothing can be retried, so the first error goes to the caller's buffer and
    // the method returns false.
    if (!dialog && errMsg != null) {
      // they didn't want a dialog. help them out.
      if(errorMsg != null)
        errorMsg.append(errMsg);
      return hasPermissions;
    }

    // A missing or failing EJB means the server cannot be reached, which no retry or login can
    // fix, so the method gives up even when a dialog was asked for.
    if (startJASServer) {
      if(make != null)
        make.displayWarning(errMsg); // tell user we cannot connect to local JAS Server
      if(errorMsg != null)
        errorMsg.append(errMsg);
      return hasPermissions;
    }

    boolean isFirstAttempt = true;
    try {
      if (!startJASServer && cc != null) {
        // A cached SSO cookie is reused only while the Control Center still accepts it. Otherwise
        // it is dropped and stored credentials are tried, so an expired session does not fail the
        // check.
        if(ssoCookie != null && !cc.isCookieValid(ssoCookie))
          ssoCookie = null;
        if(ssoCookie == null) {
          ssoCookie = cc.authenticate(realm, userName, password, locale);
        }
          
        if(ssoCookie == null)
          errMsg = IDEMsg.getMessage("DeployCCInvalidLoginError");
        else {
          cc.callerCanManageDeployments(ssoCookie, locale);
          hasPermissions = true;
        }
      }
    } catch (ControlCenterAuthorizationException e) {
      errMsg = e.getMessage();
    } catch (ControlCenterInvalidJASCredentialsException i) {
      errMsg = i.getMessage();
    } catch (Exception e) {
      UDebug.log(e);
      errMsg = IDEMsg.getMessage("ControlCenterFatalError", new Object[]{e.toString()});
      startJASServer = true;
    }
    
    if (dialog) {
      // Loops until the caller has deploy-management rights, the user cancels a login prompt, or
      // the server cannot be reached. Each pass first logs out, so a stale or rejected SSO cookie
      // is never carried into the next try.
      while(!hasPermissions) {
        logout();
        // On the first pass with a reachable server the failure message is skipped and the user
        // goes straight to the login prompt. Later passes show the last error first and stop if
        // the server cannot be reached.
        if(isFirstAttempt && !startJASServer) {
          // first pass goes straight to the login prompt
          isFirstAttempt = false;
        } else {
          if(make != null)
            make.loginFailedPrompt(errMsg);
          else
            JOptionPane.showMessageDialog(IDE.theFrame, errMsg, IDEMsg.getMessage("LoginFailedTitle"), JOptionPane.INFORMATION_MESSAGE);
      
          if(startJASServer)
            break; // Bail..we cannot connect to Java Server
        }
        
        // passwdEXText is joined as is. A null value becomes the text "null", which is what
        // happens when the one-argument overload is called with a dialog.
        String newInputText = passwdEXText+"\n\n"+IDEMsg.getMessage("CC_ENTER_CRENDENTIALS");
            
        if(make != null) {
          make.setLoginText(newInputText);
          make.setLoginDialogTitle(jasInfo);
          if(!make.getLoginFromUser(realm))
            break;// they canceled login

          userName = make.getUser();
          password = make.getPass();
          realm = make.getRealm();
       } else {
        JDBCLoginDialog loginDlg = new JDBCLoginDialog(newInputText, realm);
        loginDlg.pack();
        loginDlg.setVisible(true);
        if(loginDlg.isCanceled)
          break;

        userName = loginDlg.userTextField.getText();
        password = new String(loginDlg.passwordField.getText());
        realm = loginDlg.realmTextField.getText();
       }

       // The EJB is fetched again each pass, after new credentials are entered. A login rejection
       // here only updates the message and loops back to the prompt.
       try {
          cc = jasInstance.getControlCenterEJB(Locale.getDefault());
        } catch(JASLayerAccessException eal) {
          // Invalid JAS username or password
          errMsg = IDEMsg.getMessage("DeployCCInvalidLoginError");
          continue;
        } catch(Exception exc) {
          UDebug.log(exc);
          errMsg = IDEMsg.getMessage("ControlCenterEJBFailure", new Object[]{controlCenter, jasInfo, exc.getMessage()});
          startJASServer = true;
        }
        
          
        try {
          if(!startJASServer && cc != null) {
            ssoCookie = 
            cc.authenticate(realm, userName, password, locale);
            if(ssoCookie == null) {
              // Invalid JAS username or password
              errMsg = IDEMsg.getMessage("DeployCCInvalidLoginError");
              continue;
            } else {
              cc.callerCanManageDeployments(ssoCookie, locale);
              hasPermissions = true;
            }          
          }
          
        } catch(ControlCenterAuthorizationException e) {
          errMsg = e.getMessage();
        }catch(ControlCenterInvalidJASCredentialsException i) {
          errMsg = i.getMessage();
        } catch(Exception e2) {
          errMsg = IDEMsg.getMessage("ControlCenterFatalError", new Object[] {e2.toString()});
          startJASServer = true;
        }
      }
      
      // New credentials are stored in the preferences only after they have been shown to grant
      // permission, so a failed login never overwrites working ones.
      if(hasPermissions) {
        IDEPreferences.controlCenterUserName = userName;
        IDEPreferences.controlCenterPassword = password;
        IDEPreferences.controlCenterRealm = realm;      
      }
    }
    else // !dialog
    {
      if(errorMsg != null && errMsg != null)
        errorMsg.append(errMsg);
      
      // On failure without a dialog, any cookie left from an earlier session is logged out and
      // cleared so it is not reused by later calls.
      if(!hasPermissions)
        logout(); // clear any cookie floating around

    }

    return hasPermissions;
  }

  /**
   * Prepares and runs a deploy of the current project.
   * 
   * @param deployTarget location to deploy to (i.e., jare/jsp)
   * @param debug passed on to the deploy task
   * @return a boolean indicating if deployment succeeded.
   */
  public static boolean normalDeploy(String deployTarget, boolean debug) {
    boolean deployed = false;
    if (prepareToDeploy(false))
      deployed = deploy(deployTarget, debug);
    return deployed;
  }

  /**
   * Prepares and runs a debug deploy of the current project.
   * 
   * @param settings location to deploy to
   * @return a boolean indicating if deployment succeeded.
   */
  public static boolean debugDeploy(String settings) {
    boolean deployed = false;
    if (prepareToDeploy(true))
      deployed = deploy(settings, true);
    return deployed;
  }

  /**
   * Runs the make/deploy of the current project in a dialog.
   * 
   * @return a boolean indicating if deployment succeeded.
   */
  private static boolean deploy(String deployTarget, boolean debug) {
    NXJDeploy deploy = new NXJDeploy(Project.currentProject.getOutputDir(),
    											Project.currentProject.getName(),
                              			    IDEPreferences.getControlCenterName(), deployTarget, debug);
    NXJMake make = new NXJMake(Project.currentProject.path, deploy);
    deploy.makeTask = make;

    MakeProjectDialog pmdlg = new MakeProjectDialog(make);
    pmdlg.pack();
    pmdlg.validate();
    // show() blocks until the modal make/deploy dialog closes. The result is read afterward from
    // the static deployFinished.
    pmdlg.show(); // actually perform make/deploy
    pmdlg.dispose();

    // make may have changed properties. Refresh property table just in case.
    if (PropertyTable.thePropertyTable != null)
      PropertyTable.thePropertyTable.refresh();

    System.gc();
    return deployFinished;
  }

  /**
   * Prior to deploying, ensure all preconditions are met.
   * This includes validating the target deploy location,
   * ensuring that the default Control Center is updated
   * and valid, and that any RTC models have a corresponding
   * entry in the Control Center Runtime DataSource list.
   * 
   * @return true if successful, false if any error occurred
   */
  private static boolean prepareToDeploy(boolean debug) {
    // Verify deploy target. Can't deploy with an invalid target
    if (NXJMake.getArchiveLocation().equals("")) {
      IDE.theFrame.displayError(IDEMsg.getMessage("InvalidDeployTarget"));
      return false;
    }

    // Verify specified control center (cc) is valid.
    StringBuffer controlCenter =
      new StringBuffer(IDEPreferences.getControlCenterName());
    String errorMsg = isValidControlCenter(controlCenter);
    if (errorMsg != null) {
      IDE.theFrame.displayError(errorMsg);
      return false;
    }

    // Verify Java Application Server is up, 
    // otherwise offer to start it.
    switch (startJBossServer(controlCenter.toString(), true, debug)) {
      case ControlCenter.JBOSS_SERVER_RUNNING :
        // fall-through
      case ControlCenter.JBOSS_SERVER_STARTED :
        // fall-through
      case ControlCenter.NOT_A_BUNDLED_JBOSS_SERVER :
        // succeeded, continue
        Project project = Project.currentProject;
        IDE.theFrame.saveAll();

        // Verify RTC dataSource connections
        DatabaseConnection[] dbcs = project.getAllConnections();

        // This clears the flag that the make code sets. A deploy that does not get far enough to
        // set it then reads as not finished.
        deployFinished = false;
        // The loop stops at the first connection with an empty name, so later connections are not
        // checked. "Custom Data Source" entries are skipped without checking.
        for (int i = 0;
          (i < dbcs.length && dbcs[i].name.length() > 0);
          i++) {
          if ("Custom Data Source".equals(dbcs[i].type))
            continue;
          errorMsg =
            validateDataSource(
              dbcs[i],
              IDEMsg.getMessage("LOGIN_DEPLOY_TEXT"));

          // display error, if any
          if (errorMsg == null) {
            // datasource is OK
            continue;
          } else {
            String cancelled = CREATE_DS_CANCELLED;
            String ccError = "RestartException";
            String msg = errorMsg;
            if (msg.startsWith(ccError)) {
              MultilineNoticeBox.display(
                IDEMsg.getMessage("CCRestartWarningTitle"),
                IDEMsg.getMessage("CCRestartWarningTitle"),
                msg.substring(ccError.length()));
            } else if (msg.equals(cancelled)) {
              // ignore silently
            } else {
              IDE.theFrame.displayError(errorMsg);
            }
            return false;
          }
        } // end of for statement

        // prepared to deploy:
        return true;
      default :
        // server not available
        return false;
    }
  }

  /**
   * Returns a list of all locales supported by the
   * current Control Center.  Failure will result in
   * a zero-sized list.
   * 
   * @return a list of all locales in Control Center
   */
  public static Locale[] getLocales() {
    Locale[] list = new Locale[0];
    try {
      Locale locale = Locale.getDefault();
      String controlCenter = IDEPreferences.getControlCenterName();
      ControlCenterEJB cc = getControlCenterInstance(locale);
      // Without a current session ssoCookie may be null. Any failure, including one from that,
      // gives an empty array instead of an exception.
      list = cc.getControlCenterLocaleMap(ssoCookie, locale).getList();
    } catch (Exception e) {
    } // list is zero sized.
    return list;
  }

  /**
   * Returns a list of all groups in the current Control
   * Center. If the request fails, a zero sized list
   * is returned.
   * 
   * @return a list of all groups in the current Control Center
   */
  public static String[] getGroups() {
    String[] list = new String[0];
    try {
      Locale locale = Locale.getDefault();
      String controlCenter = IDEPreferences.getControlCenterName();
      ControlCenterEJB cc = getControlCenterInstance(locale);
      list = cc.getGroups(locale);
    } catch (Exception e) {
    } // list is zero.
    return list;
  }

  public static void removeApplication() {
  }

  /**
   * Gets the ControlCenterEJB of the configured Control Center,
   * using the default locale.
   * 
   * @return ControlCenterEJB instance matching the ControlCenter instance
   */ 
  public static ControlCenterEJB getControlCenterInstance() throws IOException, FileNotFoundException, NameNotFoundException, JASLayerException {
    return getControlCenterInstance(null);
  }
  
  /**
   * A null locale means the default locale. The EJB always comes from the Control Center in the
   * preferences, so any earlier argument to getJASInstance is replaced.
   */
  public static ControlCenterEJB getControlCenterInstance(Locale inLocale) throws IOException, FileNotFoundException, NameNotFoundException, JASLayerException {
    Locale locale = inLocale;
    if(locale == null)
      locale = Locale.getDefault();

    return getJASInstance(IDEPreferences.getControlCenterName()).getControlCenterEJB(locale);
  }
  
  public static JASLayer getJASInstance(String controlCenter) throws IOException, FileNotFoundException, JASLayerException {
    // The cached layer is replaced only when a different Control Center is asked for. Callers that
    // read jasInstance directly depend on this method having run first.
    if (ControlCenter.jasInstance == null
      || !ControlCenter.jasInstance.getControlCenterName().equals(controlCenter))
      ControlCenter.jasInstance =
        JASLayerFactory.getJASLayer(controlCenter);
    return ControlCenter.jasInstance;    
  }
  /**
   * Test if specified control center is valid. This method
   * looks at the available control centers and returns an
   * error message if the Control Center is invalid.
   * If no Control Center is specified and exactly one is
   * available, that one is set as the preference.
   * 
   * If specified control center is valid, <code>null</code>
   * is returned, otherwise, an error message describing the
   * invalid condition is returned.
   * 
   * @param selectedCC currently selected Control Center choice
   * @return null if valid, otherwise an error message
   */
  public static String isValidControlCenter(StringBuffer selectedCC) {
    String controlCenter = null;
    String specifiedCC = selectedCC.toString();
    int size = specifiedCC.length();
    // With no name given and exactly one Control Center installed, that one is written into both
    // the caller's buffer and the preferences, so prepareToDeploy uses the filled-in name. With
    // several installed, an empty name is an error instead.
    String[] ccs = JASLayerFactory.getAvailableControlCenters();
    if (ccs.length == 0) {
      // no Control Centers installed
      controlCenter = IDEMsg.getMessage("CCPanelNoCCMsg");
    } else if (ccs.length == 1) {
      // exactly one Control Center available
      if (size == 0) {
        // force-set the only Control Center that is available
        IDEPreferences.controlCenter =
          selectedCC.replace(0, 0, ccs[0]).toString();
      } else if (!specifiedCC.equals(ccs[0]))
        controlCenter =
          IDEMsg.getMessage(
            "ControlCenterInvalidOrOutOfDate",
            new Object[] { specifiedCC });
    } else {
      // otherwise, more than one Control Center is available
      if (size == 0) {
        controlCenter = IDEMsg.getMessage("ControlCenterNotConfigured");
      } else {
        boolean ccFound = false;
        int i = 0;
        for (i = 0; i < ccs.length; i++) {
          if (specifiedCC.equals(ccs[i])) {
            ccFound = true;
            break;
          }
        }
        if (!ccFound)
          controlCenter =
            IDEMsg.getMessage(
              "ControlCenterInvalidOrOutOfDate",
              new Object[] { specifiedCC });
      }
    }
    return controlCenter;
  }  
  
  public static boolean isBundledJBossServer(JASLayer layer) { 
    if (!layer.getJASLayerImplementationID().equals("JBoss"))
      return false;
    else if (!layer.isBundled())
      return false;
    else
      return true;
  }
  
  /**
   * Start a Java Application Server, specified by the given control center.
   * 
   * @param controlCenter
   * @param prompt
   * @return status of starting the JBoss Server
   */
  public static int startJBossServer(String controlCenter, boolean prompt) {
    return startJBossServer(controlCenter, prompt, false);
  }
  private static int startJBossServer(String controlCenter, boolean prompt, boolean debug) {
    JASLayer jasLayer = null;
    String jbossScript = "run.sh";
    String jasServer = null;
    String unifyHome = System.getProperty("unify.home");
    String jbossHome = unifyHome + File.separator + "jboss";
    String jbossBinDir = null;

    // This is the default when the layer is not a bundled JBoss. prepareToDeploy treats it as
    // success and goes on.
    int jbossStatus = NOT_A_BUNDLED_JBOSS_SERVER;

    try {
      jasLayer = getJASInstance(controlCenter);
      if(!isBundledJBossServer(jasLayer)) { 
        return jbossStatus;
      } else 
        jasServer = jasLayer.getControlCenterServer();
    } catch(Exception e) {
      if(prompt)
        IDE.theFrame.displayException(e, IDEMsg.getMessage("CCFatalError"));      
      return ControlCenter.JBOSS_SERVER_START_FAILED;
    }
    

    Locale locale = Locale.getDefault();
    try {
      // A running server is reported as running whether debug was asked for or not.
      if(jasLayer.isServerRunning(jasServer, locale)) {
        if(debug) {
          return JBOSS_SERVER_RUNNING; 
        } 
        else
          return JBOSS_SERVER_RUNNING; 
      }
      
      // ensure that JAS Server port range does not conflict with any port
      // used on this system 
      
        Properties serverProps = jasLayer.getServerProperties(jasServer);
        // The server is not started if any configured port is already in use. Only the first port
        // found in use is reported, and the order depends on Properties hash ordering.
        Iterator i = serverProps.keySet().iterator();
        String ipName = null;
        String ioPort = null;
        boolean inUseFound = false;
        while(i.hasNext()) {
          ipName = (String)i.next();
          ioPort = (String)serverProps.get(ipName);
          if(PropertyHelper.isPortInUse(ioPort)) {
            inUseFound = true;
            break;
          }
        }
        
        if(inUseFound) {
           String jbossBindingsFile = jbossHome + File.separator+"server"+
                                     File.separator+"jboss-bindings.xml";
           if(prompt)
             MultilineNoticeBox.display(IDEMsg.getMessage("Information"), 
                                         IDEMsg.getMessage("Information"),
                                         IDEMsg.getMessage("JBOSS_SERVER_RETRY_MSG", new Object[] { ioPort, ipName, jasServer, jbossBindingsFile }));
          return JBOSS_SERVER_START_FAILED;
       }
        
    } catch(JASLayerException e) {
      if(prompt)
        IDE.theFrame.displayException(e, IDEMsg.getMessage("ERROR_FINDING_JBOSS_SERVER_STATUS", new Object[] { jasServer }));
      return JBOSS_SERVER_START_FAILED;
    }
              
    // Off Windows the server is never started here. The user is told to run the script by hand,
    // and the result counts as a failed start, so a deploy stops.
    if(!IDE.isWindows) {
      jbossBinDir = jbossHome + File.separator + "bin";
      if(debug)
        jbossScript = jbossScript+ " -debug";
      if(prompt)
        IDE.theFrame.displayError(IDEMsg.getMessage("START_JBOSS_SERVER_UNIX", new Object[] { jasServer, jbossScript, jbossBinDir }));
      return JBOSS_SERVER_START_FAILED;
    } else {
      StartServerDialog.display(IDEMsg.getMessage("START_JBOSS_SERVER_PROMPT", new Object[] { jasServer }), jasServer, debug, jasLayer);

      // StartServerDialog status 1 or 2 means the user chose not to start. Any other status is
      // read as an attempt, and its result is taken from the dialog's static error and timeout
      // fields.
      if(StartServerDialog.status != 1 && 
         StartServerDialog.status != 2)
      {
        if(StartServerDialog.JBossWaitThreadException != null) {
          if(prompt)
            IDE.theFrame.displayException(StartServerDialog.JBossWaitThreadException, IDEMsg.getMessage("ERROR_STARTING_JBOSS_SERVER", new Object[] { jasServer }));
          return JBOSS_SERVER_START_FAILED;
        } else if(StartServerDialog.JBossTimeOut) {
          if(prompt)
            IDE.theFrame.displayError(IDEMsg.getMessage("JBOSS_SERVER_TIMEOUT_WAIT", new Object[] { jasServer }));
          return JBOSS_SERVER_START_FAILED;
        } else
          return JBOSS_SERVER_STARTED;
      } else
        return USER_SAYS_DONOT_START_JBOSS;
    }
  }
  
  /**
   * Returns the JAS layer class name from the connection properties
   * of the given control center.
   * 
   * @param controlCenter
   * 
   * @return the JAS layer class name, or null if not set
   */
  public static String getJASClassNamePoperty(String controlCenter) throws IOException {
    Properties prop = getConnectionProps(controlCenter);
  
    return prop.getProperty("unify.nxj.jaslayer.className");
  }
  
  
  /**
   * Returns specified connection properties
   * 
   * @param controlCenter
   * 
   * @return the connection properties of the given control center
   */
  public static final Properties getConnectionProps(String controlCenter) throws IOException {
        Properties prop = new Properties();
        String workDir = System
            .getProperty("unify.work", "");
        // The path is <unify.work>/controlCenters/<name>/connection.properties. With unify.work
        // unset it begins with the separator, for example
        // "/controlCenters/cc1/connection.properties". A missing file throws
        // FileNotFoundException.
        String propsFileName = workDir + File.separator + "controlCenters"
                + File.separator + controlCenter + File.separator
                + "connection.properties";

        File propsFile = new File(propsFileName);
        // If load throws, close is skipped and the stream stays open until it is garbage
        // collected.
        FileInputStream fis = new FileInputStream(propsFile);
        prop.load(fis);
        fis.close();
        
     return prop;
  }
  
  public static void logout() {
    setSSOCookie(null);
  }

  public static void setSSOCookie(String cookie) {
    // The old session is ended on the server before the cookie is replaced. Any failure is only
    // logged, so the new value is always stored.
    if (ssoCookie != null) {
      try {
        ControlCenterEJB cc;
        cc = getControlCenterInstance(null);
        cc.logout(ssoCookie);
      } catch (Throwable e) {
        UDebug.log(e);
      }
    }
    ssoCookie = cookie;
  }
  
  public static String getSSOCookie() {
    return ssoCookie;
  }
}
