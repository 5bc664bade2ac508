/*
 * Runs one Policy per call to execute, choosing the path by its source code type. Type 1 loads and
 * instantiates a Runnable class. Type 4 hands the class name to a wrapper bean found through the
 * process's application package. Types 2 and 3 take script text from a URL or inline and wrap a
 * BSFManager call in a Runnable. A static class loader, built once from the jar and zip files in
 * the policies directory, is shared by all instances; it loads type 1 classes and is passed to the
 * access-controlled wrapper that runs the Runnable under the given Subject. A PolicyExecuted event
 * is fired before that run, and type 4 returns right after it.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.ibm.bsf.BSFException;
import com.ibm.bsf.BSFManager;
import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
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

import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * Executes a Policy, either by instantiating the policy class, by delegating
 * to a policy wrapper EJB, or by running the policy's script code through BSF.
 */
public class PolicyExecutor extends ThreadGroup {

    private int defaultMaxScriptLength = 8192;
    private ErrorHandler erHandler = null;
    private ExceptionHandler exHandler = null;
    private BsfProperties bsfProperties = null;
    private static Log log = LogFactory.getLog(PolicyExecutor.class);
    public static final String EVENT_TYPE = "PolicyExecuted";
    /**
     * Shared by every instance. It is null when the work directory lookup fails, the policies
     * directory is missing, or that directory holds no jar or zip file; type 1 classes then come
     * from the default Class.forName loader.
     */
    private static final UClassLoader uClassLoader;

    static {
	String unifyWork = null;
	// A failed JNDI lookup is only logged, so class initialization still completes; unifyWork
	// stays null and createClassLoader returns null.
	try {
	    Context context = new InitialContext();
	    unifyWork = (String)context.lookup("java:comp/env/UNIFY_WORK");
	} catch (NamingException exc) {
	    log.warn("Unable to lookup Unify Work", exc);
	}
	uClassLoader = createClassLoader(unifyWork);
    }

    private PolicyExecutor() {
	super("ExecutingPolicies");
    }

    public PolicyExecutor(String name) {
        super(name);
    }

    public PolicyExecutor(String name, Map throwableTable) {
        super(name);
    }

    /**
     * Adds one jar URL for each file ending in .jar or .zip directly inside the policies
     * directory, so policies/a.jar becomes jar:file:policies/a.jar!/; subdirectories are not
     * searched. When nothing matches it returns null rather than an empty loader, and callers test
     * for null to fall back to the default loader.
     */
    private static UClassLoader createClassLoader(String unifyWork) {
	if (unifyWork == null) {
	    return null;
	}
	File policyDir = new File(unifyWork, "policies");
	if (!policyDir.exists()) {
	    return null;
	}
	File[] files = policyDir.listFiles();
	ArrayList jarUrls = new ArrayList();
	for (int idx = 0; idx < files.length; idx++) {
	    File theFile = files[idx];
	    if (theFile.getName().endsWith(".jar") || theFile.getName().endsWith(".zip")) {
		try {
		    URL url = new URL("jar:file:" + theFile.getPath() + "!/");
		    jarUrls.add(url);
		} catch (MalformedURLException exc) {
		    // A malformed URL skips only that file; the remaining files are still added.
		    log.debug(exc);
		}
	    }
	}
	UClassLoader loader = null;
	if (jarUrls.size() != 0) {
	    loader = new UClassLoader ((URL[])jarUrls.toArray(new URL[jarUrls.size()]));
	}

	return loader;
    }

    /**
     * Must be set before a type 2 or 3 policy is executed, because the BSF class path and temp
     * directory are read from it.
     */
    public void setBsfProperties(BsfProperties bp) {
        this.bsfProperties = bp;
    }

    /**
     * No table is kept: the getter returns null, the setter ignores its argument, and the
     * two-argument constructor does not store its map.
     */
    public Map getThrowableTable() {
        return null;
    }

    public void setThrowableTable(Map t) {
    }

    public void setErrorHandler(ErrorHandler eh) {
        this.erHandler = eh;
    }

    public ErrorHandler getErrorHandler() {
        return this.erHandler;
    }

    public void setExceptionHandler(ExceptionHandler eh) {
        this.exHandler = eh;
    }

    public ExceptionHandler getExceptionHandler() {
        return this.exHandler;
    }

    /**
     * The errorHandler and excHandler parameters, not the fields behind the setters, receive an
     * Error or Exception thrown while the policy runs, and that failure is then rethrown as
     * PolicyFailedException. Problems while loading, instantiating or preparing the policy surface
     * instead as PolicyInstantiationException.
     */
    public void execute(
        Policy executePolicy, //Policy
        BPMEvent executeEvent, //BPMEvent
        String logId, //String
        Subject execSub, //Subject
	String authToken,
        ErrorHandler errorHandler, //ErrorHandler
        ExceptionHandler excHandler //ExceptionHandler
    ) throws PolicyInstantiationException, PolicyFailedException {

        if (log.isDebugEnabled()) {
            log.debug("executing Policy: '" + executePolicy + "'.  BPMEvent is: '" + executeEvent + "'.");
        }

        if (executePolicy == null) {
            throw new PolicyInstantiationException("The Policy passed to PolicyExecutor.execute() was null.");
        }


        // Set for types 1, 2 and 3; it stays null for type 4, which returns before the run step.
        Runnable script = null;
        String sourceCodeURL = null;
        int SourceCodeType = executePolicy.getSourceCodeType();
        // 1: the source code is the name of a policy class
        if (SourceCodeType == 1) {
            String classname = executePolicy.getSourceCode();
	    Class scriptClass = null;
	    ClassLoader oldLoader = null;
            try {
		// Without a policy loader the class comes from the caller's loader. Otherwise it is loaded
		// and initialised through uClassLoader, which is also made the context class loader while
		// the constructor runs, so anything loaded reflectively there resolves against the policy
		// jars.
		if (uClassLoader == null) {
		    scriptClass = Class.forName(classname);
		} else {
		    scriptClass = Class.forName(classname, true, uClassLoader);
		    // use the policy class loader as the thread context class loader
		    oldLoader = Thread.currentThread().getContextClassLoader();
		    Thread.currentThread().setContextClassLoader(uClassLoader);
		}
                // Needs an accessible no-arg constructor and a class implementing Runnable; a
                // reflection failure or ClassCastException is wrapped below as
                // PolicyInstantiationException.
                script = (Runnable)scriptClass.newInstance();
                // A PolicyAction gets a NavigatorProxy and a PolicyScript gets a Navigator. A
                // failed dereference is only logged, and the action then receives a null navigator
                // instead of the call aborting.
                if (script instanceof PolicyAction) {
                    PolicyAction action = (PolicyAction)script;
					action.setTriggeringEvent(executeEvent);
					action.setPolicy(executePolicy);

			NavigatorProxy navigator = null;
			try {
	   		    navigator = new NavigatorProxy(executePolicy, authToken); 
			} catch (ObjectDereferencingException e) {
		            (log).error(EngineMsg.getMessage("error_navigator_deference_txt"), e);
	    		}

			action.setNavigator(navigator);

                } else if (script instanceof PolicyScript) {
                    PolicyScript action = (PolicyScript)script;
					action.setTriggeringEvent(executeEvent);
					action.setPolicy(executePolicy);

			Navigator navigator = null;
			try {
	   		    navigator = new Navigator(executePolicy, authToken); 
			} catch (ObjectDereferencingException e) {
		            (log).error(Localizer.localize("BPMErrors", "error.navigator.deference.txt"), e);
	    		}
			action.setNavigator(navigator);
                } else {
                    // Any other Runnable runs with no event, policy or navigator injected.
                    if (log.isDebugEnabled()) {
                        log.debug("Compiled script did not match PolicyAction or PolicyScript interface: " + script.getClass());
                    }
                }
            } catch (Exception e) {
                PolicyInstantiationException ie =
                    new PolicyInstantiationException(e);
                throw ie;
            } finally {
		if (oldLoader != null) {
		    Thread.currentThread().setContextClassLoader(oldLoader);
		}
	    }

        // 4: the policy class is run by a policy wrapper EJB
        } else if (SourceCodeType == 4) {
            
	    String classname = executePolicy.getSourceCode();
            Class scriptClass = null;
            try {
		String nxjPackage = null;
                // A policy without a process leaves nxjPackage null, and that null is passed as is
                // to the home lookup.
                BPMObjectId procId = executePolicy.getProcess();
                if (procId != null) { 
		    com.torrovo.nxj.bpm.engine.processMediation.Process process = null;
		    try {
			process = (com.torrovo.nxj.bpm.engine.processMediation.Process)procId.dereference(com.torrovo.nxj.bpm.engine.processMediation.Process.class);
		    } catch (ObjectDereferencingException exc) {
			String msg = EngineMsg.getMessage("error_deferenceObject_fmt", new Object[]{"process", procId});
			log.error(msg, exc);
			// Rethrown after logging so that the outer catch wraps it as
			// PolicyInstantiationException.
			throw exc;
		    }
                    nxjPackage = process.getAppPackage();
                }
		
                PolicyWrapperHome policyWrapperHome = EJBHomeFinder.findPolicyWrapperHome(nxjPackage);
                // A new wrapper bean is created on each call. Any exception from runBPMPolicy also
                // becomes PolicyInstantiationException, not PolicyFailedException.
                PolicyWrapperEJB policyWrapper = policyWrapperHome.create();
                policyWrapper.runBPMPolicy(classname, executeEvent, executePolicy, authToken);
            } catch (Exception e) {
                throw (new PolicyInstantiationException(e));
            }

        // 3: inline script code, 2: URL of the script code
        } else if ((SourceCodeType != 3) && (SourceCodeType != 2)) {
            // Any type other than 1 to 4, for example 0 or 5, is rejected before any event is
            // fired.
            throw new PolicyInstantiationException("invalid SourceCodeType: " + SourceCodeType + " in Policy: " + executePolicy.getId());
        } else {
            
	    //now we will check if this is an INLINE_SCRIPT - if not we'll check if it's an INLINE_URL

            String lang;
            String code;
            String source;

            if (SourceCodeType == 3) {
                lang = executePolicy.getLanguage(); //the language passed to exec() as first arg.
                code = executePolicy.getSourceCode();
                // source is only a label that BSF uses to identify the script.
                source = "Source for Policy: " + executePolicy.getId();
            } else {
                sourceCodeURL = executePolicy.getSourceCode();

                if (sourceCodeURL == null) {
                    throw new PolicyInstantiationException("Policy " + executePolicy.getId() + " does not include the URL of the source code");
                }

                try {
                    String policyLang = executePolicy.getLanguage();
                    // A language set on the policy wins; otherwise BSF derives it from the URL's
                    // file extension, and any failure there is wrapped by the catch below.
                    lang = (policyLang == null) ? BSFManager.getLangFromFilename(sourceCodeURL) : policyLang;

                    URL codeUrl = new URL(sourceCodeURL);
                    URLConnection codeUrlConnection = codeUrl.openConnection();
                    codeUrlConnection.connect();
                    // The Content-Encoding header is used as the charset name; when it is absent,
                    // the platform default charset applies.
                    String encoding = codeUrlConnection.getContentEncoding();
                    InputStream is = codeUrlConnection.getInputStream();
                    InputStreamReader isr = null;
                    if (encoding == null) {
                        isr = new InputStreamReader(is);
                    } else {
                        isr = new InputStreamReader(is, encoding);
                    }

                    BufferedReader codeReader = new BufferedReader(isr);
                    StringBuffer codeBuf = new StringBuffer();
                    String line;

                    // keep the line breaks so that multi-line scripts stay intact
                    while ((line = codeReader.readLine()) != null) {
                        // readLine drops the line terminators, so a body of "a\r\nb" becomes
                        // "a\nb\n".
                        codeBuf.append(line).append('\n');
                    }

                    code = codeBuf.toString();

                } catch (Exception e) {
                    throw new PolicyInstantiationException("Policy ID: '" + executePolicy.getId() + "'", e);
                }

                source = "URL '" + sourceCodeURL + "' for Policy: " + executePolicy.getId();
            }

            // Checked after both branches because an inline policy may carry no language.
            if (lang == null) {
                throw new PolicyInstantiationException("Couldn't determine the script language for Policy " + executePolicy.getId() + ".");
            }

            if (code == null) {
                throw new PolicyInstantiationException("Policy " + executePolicy.getId() + " does not have any source code");
            }

            


// here i got the code which is loaded from URL or which is just in source code
            //so the invocation of the code can start here
            BSFManager bsf = new BSFManager();


            if (log.isDebugEnabled()) {
                log.debug("registering beans");
            }


            // The script sees thisPolicy, event (only when non-null), proxy and navigator. Unlike
            // the type 1 path, failing to build either navigator aborts the call, with the stack
            // trace text in the message.
            bsf.registerBean("thisPolicy", executePolicy);
            if (executeEvent != null)
                bsf.registerBean("event", executeEvent);
            NavigatorProxy navigator = null;
            try {
                navigator = new NavigatorProxy(executePolicy, authToken );
            } catch (ObjectDereferencingException e) {
                    throw new PolicyInstantiationException("Error occurred while creating NavigatorProxy object. " +
                                                          createStackTrace(e));
            }
            bsf.registerBean("proxy", navigator);
            Navigator oldNavigator = null;
            try {
                oldNavigator = new Navigator(executePolicy, authToken);
            } catch (ObjectDereferencingException e) {
                throw new PolicyInstantiationException("Error occurred while creating Navigator object. " +
                                                      createStackTrace(e));
            }
            bsf.registerBean("navigator", oldNavigator);

            // Throws NullPointerException if setBsfProperties was never called.
            bsf.setClassPath(this.bsfProperties.getClasspath());
            bsf.setTempDir(this.bsfProperties.getBaseDirectory());

            // BSF failures are rethrown as unchecked ScriptExecutionExceptions
            script = new Runnable() {
                // Runnable.run cannot throw checked exceptions, so BSFException is wrapped in the
                // unchecked ScriptExecutionException to get out of it; the script runs with line
                // and column both 0.
                public void run() {
                    try {
                        bsf.exec(lang, source, 0, 0, code);
                    } catch (BSFException e) {
                        ScriptExecutionException grr = new ScriptExecutionException(e);
                        throw grr;
                    }
                }
            };

            if (log.isDebugEnabled()) {
                log.debug("executing code:" + Constants.LINESEP
                    + code + Constants.LINESEP
                    + "for language: " + lang);
            }
        }
        
        

        // Fire Event for process tracking
        this.fireEvent(executePolicy, executeEvent);
        // Type 4 already ran inside the wrapper bean and left script null.
        if (SourceCodeType == 4) {
            return;
        }

        AccessControlledScript aScript = new AccessControlledScript(script, this.uClassLoader);
        aScript.setExceptionHandler(excHandler);
        aScript.setErrorHandler(errorHandler);
        aScript.setRethrow(true);
        aScript.setSubject(execSub);
        
        Throwable problem = null;
        
        // An Error goes to errorHandler and an Exception goes to excHandler, and either one then
        // ends as PolicyFailedException.
        try {
            aScript.run();
        } catch (Error e){
            problem = e;
            errorHandler.handle(e);
        } catch (Exception e) {
            problem = e;
            excHandler.handle(e);
        }
        
        if (problem != null) {
            throw new PolicyFailedException(problem);
        }
        
    }

    /**
     * Sends a PolicyExecuted event carrying the policy's PolicyID and PolicyLabel, tied to its
     * process, through MessageSender. It is skipped when the triggering event is itself a
     * PolicyExecuted event, so one execution never chains into another, and when the policy has no
     * process to attach the event to. JMS and naming failures are only logged, so a lost event
     * never fails the policy.
     */
    private void fireEvent(Policy policy, BPMEvent executedEvent) {
        // Return immediately if the executedEvent is a PolicyExecuted event (prevents loop)
        if (executedEvent != null && executedEvent.getEventName().equals(EVENT_TYPE)) {
            return;
        }

        // Return immediately if the policy has no process ID
        if (policy.getProcess() == null) {
            return;
        }

        // Create the event
        String eventName = EVENT_TYPE;
        String eventSource = "PolicyExecutor";
        Map eventAttributes = new HashMap();
        eventAttributes.put("PolicyID", policy.getId());
        eventAttributes.put("PolicyLabel", policy.getLabel());
        BPMEvent event = new BPMEvent(eventName, eventSource, eventAttributes, policy.getProcess());

        try {
            // Fire the event
            MessageSender sender = MessageSender.getMessageSender();
            sender.sendEvent(event);
            sender.close();
        } catch (JMSException e) {
            log.error(EngineMsg.getMessage( "error_policyExec_fireEvent_txt" ), e);
        } catch (NamingException e) {
            log.error(EngineMsg.getMessage( "error_policyExec_fireEvent_txt" ), e);
        }
    }

    /**
     * Renders the full stack trace as a string so it can be embedded in an exception message.
     */
    protected String createStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
