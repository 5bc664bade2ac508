package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.ibm.bsf.BSFException;
import com.ibm.bsf.BSFManager;
import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.Constants;
import com.torrovo.nxj.bpm.engine.PolicyAction;
import com.torrovo.nxj.bpm.engine.PolicyScript;
import com.torrovo.nxj.bpm.engine.client.Navigator;
import com.torrovo.nxj.bpm.engine.client.NavigatorProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.util.ErrorHandler;
import com.torrovo.nxj.bpm.util.ExceptionHandler;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;
import com.torrovo.util.EJBHomeFinder;
import com.torrovo.util.PolicyWrapperEJB;
import com.torrovo.util.PolicyWrapperHome;
import com.torrovo.util.UClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Executes Policies, either as compiled classes, through a policy wrapper
 * EJB, or as BSF scripts given inline or by URL.
 */
public class PolicyExecutor extends ThreadGroup
{
    private int defaultMaxScriptLength = 8192;
    private ErrorHandler erHandler = null;
    private ExceptionHandler exHandler= null;  
    private BsfProperties bsfProperties = null;
  private static Log log =
    LogFactory.getLog(PolicyExecutor.policyExecutorClass == null ?
                       (PolicyExecutor.policyExecutorClass = classForName("com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyExecutor")) :
                       PolicyExecutor.policyExecutorClass);
  public  PolicyExecutor(String Name)
  {
    super(Name);
  }

    public void setBsfProperties(BsfProperties bsfProperties) {
	this.bsfProperties = bsfProperties;
    }

    public Map getThrowableTable() {
	return null;
    }
    

  public  PolicyExecutor(String Name, Map throwableTable)
  {
    super(Name);
  }

  private  PolicyExecutor()
  {
    super("ExecutingPolicies");
  }
  
  public void setThrowableTable(Map _throwableTable) {
  }


    /**
     * Set the ErrorHandler for this object.
     * This is not yet used.
     *
     */
    public void setErrorHandler(ErrorHandler erHandler) {
	this.erHandler = erHandler;
    }
    
    /**
     * Get the ErrorHandler for this object.
     * This is not yet used.
     * @return ErrorHandler for the script
     */
    public ErrorHandler getErrorHandler() {
	return this.erHandler;
    }

    /**
     * Set the ExceptionHandler for this object.
     * This is not yet used.
     *
     * @param exHandler the ExceptionHandler to keep.
     */
    public void setExceptionHandler(ExceptionHandler exHandler) {
	this.exHandler = exHandler;
    }

    /**
     * Get the ExceptionHandler for this object.
     * This is not yet used.
     * @return ExceptionHandler for this object.
     */
    public ExceptionHandler getExceptionHandler() {
	return this.exHandler;
    }

    /**
     * Executes a Policy.
     *
     * @param thePolicy Policy.
     * @param ev the BPMEvent that triggers on the policy.
     */

  public void execute(Policy thePolicy, BPMEvent ev,
      String BPMEventOID, Subject theSubject, String authToken,
      ErrorHandler eh, ExceptionHandler ex)
      throws PolicyInstantiationException, PolicyFailedException 
   {
       if (log.isDebugEnabled()) {
       	log.debug("executing Policy: " + "'" + thePolicy + "'.  " +
		  "BPMEvent is: " + "'" + ev + "'.");
       }
       if (thePolicy == null)
	 throw new PolicyInstantiationException(
	"The Policy passed to PolicyExecutor.execute() was null.");

       Runnable script = null;

       int sourceType = thePolicy.getSourceCodeType();

       // Source code type 1 is a class name that is instantiated in this JVM and must implement
       // Runnable.
       if (sourceType == 1) {
	 // instantiate an object and cast to 'Runnable'

	 String classname = thePolicy.getSourceCode();

	 Class scriptClass = null;
	 ClassLoader oldLoader = null;
	 try {

	   //use it to load
	    if (uClassLoader == null) {
            scriptClass = Class.forName(classname);
        } else {
            scriptClass = Class.forName(classname, true, uClassLoader);
            // The previous context loader is saved only when it is replaced, so the finally block
            // restores it only in that case.
            oldLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(uClassLoader);
        }

	   script = (Runnable)scriptClass.newInstance();

	   /** set context and context information in the script
	    *  before casting to intefaces
	    */
	   if (script instanceof PolicyAction){
	       PolicyAction action = (PolicyAction)script;
	       action.setTriggeringEvent(ev); 
	       action.setPolicy(thePolicy);
	       // set up navigator so Policy has access to BPM
        NavigatorProxy navigator = null;
        try {
            // A navigator that cannot be built is logged and then passed on as null; the policy
            // still runs.
            navigator = new NavigatorProxy(thePolicy, authToken);
        } catch (ObjectDereferencingException e) {
            log.error(EngineMsg.getMessage("error_navigator_deference_txt"), e);
        }
	       action.setNavigator(navigator);
	   } else if (script instanceof PolicyScript){
	       PolicyScript action = (PolicyScript)script;
	       action.setTriggeringEvent(ev); 
	       action.setPolicy(thePolicy);
	       // set up navigator so Policy has access to BPM
        Navigator navigator = null;
        try {
            navigator = new Navigator(thePolicy, authToken);
        } catch (ObjectDereferencingException e) {
            log.error(Localizer.localize("BPMErrors", "error.navigator.deference.txt"), e);
        }
	       action.setNavigator(navigator);
	   } else {
	       log.debug("Compiled script did not match PolicyAction " +
			 "or PolicyScript interface: " + 
			 script.getClass());
	       
	   }
	 }
	 catch (Exception e) {
	   throw new PolicyInstantiationException(e);
	 } finally {
        if (oldLoader != null) {
           Thread.currentThread().setContextClassLoader(oldLoader);
        }
	 }
       }
       else if (sourceType == 4) {
	 // Source code type 4 is run remotely by the policy wrapper EJB of the process's application
	 // package; nothing is left to run locally in this branch.
	 String classname = thePolicy.getSourceCode();

	 Class scriptClass = null;
     
	 try {
    String nxjPackage = null;
    BPMObjectId procId = thePolicy.getProcess();
    if (procId != null) {
        try {
                com.torrovo.nxj.bpm.engine.processMediation.Process bpmProc = (com.torrovo.nxj.bpm.engine.processMediation.Process)
			procId.
                        dereference(processClass == null ?
                        (processClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")) :
                        processClass);
			nxjPackage = bpmProc.getAppPackage();
        }
        catch (ObjectDereferencingException exc) {
            log.error(EngineMsg.getMessage("error_deferenceObject_fmt", 
                                new Object[]{"process", procId}), exc);
            // Rethrown so the outer catch wraps it as a PolicyInstantiationException.
            throw exc;
        }
    }
    // nxjPackage stays null when the policy has no process.
    PolicyWrapperHome home = EJBHomeFinder.findPolicyWrapperHome(nxjPackage);
    PolicyWrapperEJB session = home.create();
    session.runBPMPolicy(classname, ev, thePolicy, authToken);
	 } catch (Exception e) {
     throw new PolicyInstantiationException(e);
	 }
       }
       else if (sourceType == 3 || sourceType == 2) {
	 // construct a BSF script and run
	 
	 // set these depending on if embedded code or URL
	 String language;
	 String code;
	 String source;

	 // Type 3 carries inline script text; type 2 carries a URL to the script.
	 if (sourceType == 3) {
	   language = thePolicy.getLanguage();
	   code = thePolicy.getSourceCode();
	   source = "Source for Policy: " + thePolicy.getId();
	 
	 }
	 else {	 
	                 
	   String codeUrlString = thePolicy.getSourceCode();
	   if (codeUrlString == null) {
	     throw new PolicyInstantiationException(
               "Policy " + thePolicy.getId() + " does not include " +
               "the URL of the source code");
	   }
	 
	   // read the code from a URL

	   try {
	     String lang = thePolicy.getLanguage();
	     // An explicit language wins; otherwise BSF guesses it from the file extension.
	     if (lang == null) language = BSFManager.getLangFromFilename(codeUrlString);
	     else language = lang;

	     URL codeUrl = new URL(codeUrlString);       
	     URLConnection codeUrlConnection = codeUrl.openConnection();
	     codeUrlConnection.connect();
	   
	     String encoding = codeUrlConnection.getContentEncoding();

	     InputStream is = codeUrlConnection.getInputStream();
	 
	     InputStreamReader isr;

	     // Without a declared encoding the platform default charset is used.
	     if (encoding == null) isr = new InputStreamReader(is);
	     else isr = new InputStreamReader(is, encoding);

	     BufferedReader codeReader = new BufferedReader(isr);
	   
	     StringBuffer codeBuf = new StringBuffer();

	     String line = codeReader.readLine();

	     // readLine strips line terminators, so a newline is appended after each line.
	     while (line != null) {
	       codeBuf.append(line).append('\n');
	       line = codeReader.readLine();
	     
	     }

	     code = codeBuf.toString();

	   }
	   catch (Exception e) {
	     throw new PolicyInstantiationException(
	      "Policy ID: '" + thePolicy.getId() + "'", e);
	     
	   }

	   source = "URL '" + codeUrlString + "' for Policy: " +
 		 thePolicy.getId();

	 }

	 if (language == null) {
	   throw new PolicyInstantiationException(
             "Couldn't determine the script language for Policy " +
	     thePolicy.getId() + ".");

	 }

	 if (code == null) {
	   throw new PolicyInstantiationException(
	   "Policy " + thePolicy.getId() + " does not have any " + 
           "source code");
	 }


	BSFManager bsf = new BSFManager();

	if (log.isDebugEnabled()){
	    log.debug("registering beans");
	}
	 
	 bsf.registerBean("thisPolicy", thePolicy);
	 if(ev != null) {
		bsf.registerBean("event", ev); 
	 }

    NavigatorProxy navigator = null;
    try {
        navigator = new NavigatorProxy(thePolicy, authToken);
    } catch (ObjectDereferencingException e) {
        // Unlike the compiled case, a failed navigator here aborts the policy.
        throw new PolicyInstantiationException("Error occurred while creating NavigatorProxy object. " + createStackTrace(e));
    }
	 bsf.registerBean("proxy", navigator);
	 Navigator oldNavigator = null;
	 try {
	      oldNavigator = new Navigator(thePolicy, authToken);
	 } catch (ObjectDereferencingException e) {
	     throw new PolicyInstantiationException("Error occurred while creating Navigator object. " + createStackTrace(e));
	 }
	 bsf.registerBean("navigator", oldNavigator);
	 

	 // bsfProperties must be set first through setBsfProperties, or this line throws
	 // NullPointerException.
	 bsf.setClassPath(this.bsfProperties.getClasspath());
	 // Always keep our own temp dir!
	 bsf.setTempDir(this.bsfProperties.getBaseDirectory());

	 final BSFManager theBsf = bsf;

	 final String theCode = code;
	 final String theLanguage = language;
	 final String theSource = source;

	 script = new java.lang.Runnable() {
	     public void run() {
		 try {
		     
		     // BSFException is unchecked-wrapped because Runnable.run cannot throw checked
		     // exceptions.
		     theBsf.exec(theLanguage, theSource, 0, 0, theCode);
		     
		 }      
		 catch (BSFException e) {
		     /** If we could not parse the script file, We 
		      * will throw a ScriptExecutionException
		      * with the BSFException encapsulated and let 
		      * the error handler decide what to do. 
		      */
		     
		     throw new ScriptExecutionException(e);
		     
		 } 
	     }// run method
	     
	 }; // script
	 
	 if (log.isDebugEnabled()){
	     log.debug("executing code:" + Constants.LINESEP + theCode +
		       Constants.LINESEP + "for language: " + theLanguage);
	 }
	 
     }
     else {
	 throw new PolicyInstantiationException(
             "invalid SourceCodeType: " + sourceType +
             " in Policy: " + thePolicy.getId());
     }
	
     // The "PolicyExecuted" event is sent before the script runs, so it is sent even if the script
     // then fails.
     fireEvent(thePolicy, ev);

    AccessControlledScript acs = new AccessControlledScript(script, uClassLoader);
    	acs.setExceptionHandler(ex);
	acs.setErrorHandler(eh);
	// Rethrow is set so failures reach the catches below and become a PolicyFailedException.
	acs.setRethrow(true);
	acs.setSubject(theSubject);


	Throwable problem = null;
	try {
	    acs.run();
	} catch(Error e){
	        problem = e;
		// eh and ex must be non-null whenever the script fails, or the handler call throws
		// instead.
		eh.handle(e);
	    
	    
	} catch (Exception e){
		problem = e;
		ex.handle(e);
	}

	if(problem != null) 
	    throw new PolicyFailedException(problem);
    }

    private void fireEvent(Policy thePolicy, BPMEvent ev) {
        // The event is skipped when the triggering event is itself a PolicyExecuted event, so a
        // policy reacting to these events does not send one for each run. It is also skipped when
        // the policy has no process.
        if ( (ev == null || !ev.getEventName().equals(EVENT_TYPE)) && thePolicy.getProcess() != null) {
            String eventName = EVENT_TYPE;
            String eventSource = "PolicyExecutor";
            Map eventAttributes = new HashMap();
            eventAttributes.put("PolicyID", thePolicy.getId());
            eventAttributes.put("PolicyLabel", thePolicy.getLabel());
            BPMEvent event = new BPMEvent(eventName, eventSource, eventAttributes,
                    thePolicy.getProcess());
            try {
            	MessageSender sender = MessageSender.getMessageSender();
            	sender.sendEvent(event);
            	// close is skipped when sendEvent throws.
            	sender.close();
            } catch (javax.jms.JMSException e) {
                log.error(EngineMsg.getMessage("error_policyExec_fireEvent_txt"), e);
            } catch (NamingException e) {
            	log.error(EngineMsg.getMessage("error_policyExec_fireEvent_txt"), e);
			}
        }
    }

    // set up the class loader for user-defined jars and classes
    private static UClassLoader createClassLoader(String unifyWork) {
	if (unifyWork == null)
	    return null;
   	//create a file object for work/policies
        File policyDir = new File (unifyWork, "policies");
   	// The class loader is null when unify.work is unknown or the policies directory is missing.
   	// Every caller then falls back to the default loading.
   	if (!policyDir.exists()) {
	    return null;
	}
	//get the files underneath work/policies directory
        File[] files = policyDir.listFiles();
   	//loop through the files in the dir
        ArrayList jarUrls = new ArrayList();        
        for (int idx = 0; idx < files.length; idx++) {
	    File theFile = files[idx];
		
	    //process only file names end with .jar or .zip
	    if (theFile.getName().endsWith(".jar") || 
		theFile.getName().endsWith(".zip")) {                
		try {                  
		    
		    //create jar URL
		    URL url = new URL ( "jar:file:" + 
					theFile.getPath() + "!/");  
		    //add to jarUrls
		    jarUrls.add(url);
		}
		catch (MalformedURLException exc) {
		    //this could be caught only if new URL fails 
		    log.debug(exc);
		}
	    }
        }            
        UClassLoader loader = null;
        // An empty or jar-less directory yields a null loader rather than an empty one.
        if (jarUrls.size()!= 0) {
            //url type is required for creating URLClassLoader 
            loader = new UClassLoader ((URL[])jarUrls.toArray(new URL[jarUrls.size()]));  
        }
	return loader;
   }

    private static final UClassLoader uClassLoader;
    static {
        // Same lookup order as BsfProperties, resolved once for the whole class.
        String unifyWork = System.getProperty("unify.work");
        if (unifyWork == null) {
            Properties bpmproperties = BPMProperties.getProperties(
            "Portal.properties"); 
            unifyWork = bpmproperties.getProperty("unify.work", null);
        }
        if (unifyWork == null) {
            Context context;
            try {
                context = new InitialContext();
                unifyWork = (String) context.lookup(
                        "java:comp/env/UNIFY_WORK");
            } catch (NamingException exc) {
                log.warn("Unable to lookup Unify Work", exc);
            }
        }
        uClassLoader = createClassLoader(unifyWork);
    }

    /**
     * Returns a string containing the full stack trace for the
     * given exception.
     * 
     * @param e the exception to print
     * @return a string containing the full stack trace for the given 
     *         exception 
     */
    protected String createStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    // resolves a class by name, reporting a missing class as an error
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class policyExecutorClass;
    static Class processClass;
    public static final String EVENT_TYPE = "PolicyExecuted";
}
