package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.util.ErrorHandler;
import com.torrovo.nxj.bpm.util.ExceptionHandler;
import com.torrovo.util.UClassLoader;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The purpose of this class is to provide a way to encapsulate a
 * policy script in a "runnable" manner.  It makes sure to add the
 * appropriate subject or access control context to the included
 * script.  It can be seen as a decorator for the included script.
 */
public class AccessControlledScript implements Runnable {
    // Contains the script to be run.
    private Runnable script;
    // Holds an access control context to enable Java 2 security features.
    private AccessControlContext accessControlContext;
    // Contains the subject that would wrap the AccessControlContext to enable Java 2 security features.
    private Subject subject;
    private ExceptionHandler exceptionHandler;
    private ErrorHandler errorHandler;
    // This is the exception that is thrown during execute() and presists through to run()
    private Exception unhandledException;
    // This flag is set to true if you want to re-throw exceptions and errors after they are handled
    private boolean rethrow;
    // Holds the logger object for this class.
    private static Log log = LogFactory.getLog(com.torrovo.nxj.bpm.engine.services.policyExecution.AccessControlledScript.accessControlledScriptClass == null ? (com.torrovo.nxj.bpm.engine.services.policyExecution.AccessControlledScript.accessControlledScriptClass = AccessControlledScript.loadClass("com.torrovo.nxj.bpm.engine.services.policyExecution.AccessControlledScript")) : com.torrovo.nxj.bpm.engine.services.policyExecution.AccessControlledScript.accessControlledScriptClass );
    // Holds the class loader.
    private UClassLoader classLoader;
    static Class accessControlledScriptClass;


    public AccessControlledScript() {
    }
    
    /**
     * This constructor will initialize the script to be executed.
     */
    public AccessControlledScript(Runnable script, UClassLoader classLoader) {
    	this.script = script;
    	this.classLoader = classLoader;
    }

    public synchronized Exception getUnhandledException() {
    	return unhandledException;
    }
    
    /**
     * This method executes the script contained within.  If an access control
     * context is provided, it will process the script as a privileged action
     * within the specified context.  If a subject is provided, it will process
     * the script as a privileged action.
     */
    public synchronized void run() throws ScriptExecutionException { 
    	// The previous context class loader is saved only when one is installed, so the finally
    	// block restores it only in that case.
    	ClassLoader oldLoader = null;
    	try {
    		if (classLoader != null){
    			oldLoader = Thread.currentThread().getContextClassLoader();
    			Thread.currentThread().setContextClassLoader(classLoader);
    		}
    		execute();
    		// A successful run clears any exception left from an earlier run, so
    		// getUnhandledException reflects only the latest call.
    		unhandledException = null;
    	} catch (ScriptExecutionException e) {
    		// The wrapped cause is recorded before rethrowing so callers can inspect it later
    		// through getUnhandledException.
    		unhandledException = e.getException();
    		throw (ScriptExecutionException) e.fillInStackTrace();
    	} finally {
    		if (oldLoader != null)
    			Thread.currentThread().setContextClassLoader(oldLoader);
    	}
    }

    private synchronized void execute() throws ScriptExecutionException {

        // If there is no script obviously, no need to run.
        if (script == null) {
            return;
        }

        // The four branches cover each combination of subject and access control context; each
        // wraps the same script.run() call.
        try {
            if (subject != null) {
                if (accessControlContext != null) {
                    Subject.doAsPrivileged(subject, new PrivilegedExceptionAction() {
                                public Object run() {
                                    script.run();
                                    return null;
                                }
                            }, accessControlContext);
                }
                else {
                    Subject.doAs(subject, new PrivilegedExceptionAction() {

                        public Object run() {
                            script.run();
                            return null;
                        }

                    } );
                }
            }

            else {
                if (accessControlContext != null) {
                    AccessController.doPrivileged(new PrivilegedExceptionAction() {
                        public Object run() {
                            script.run();
                            return null;
                        }
                    } , accessControlContext);
                }
                else {
                    // With no explicit context, the caller's current context is passed, so the
                    // script runs with the caller's permissions.
                    AccessController.doPrivileged(new PrivilegedExceptionAction() {

                        public Object run() {
                            script.run();
                            return null;
                        }

                    } , AccessController.getContext() );
                }
            }

        }
        catch (Exception ex) {
        	if (log.isDebugEnabled())
        		log.debug("Exception during Policy execution: " + ex);
        	// Without an exception handler the failure always propagates, whatever rethrow is set
        	// to.
        	if (exceptionHandler == null){
        		throw new ScriptExecutionException(ex);
        	}
        	exceptionHandler.handle(ex);
        	// With a handler present, the exception is swallowed unless rethrow is true.
        	if (rethrow) throw new ScriptExecutionException(ex);
        } catch (Error er){
        	if (log.isDebugEnabled())
        		log.debug("Error during Policy execution: " + er);
        	// ThreadDeath is always rethrown, even when an error handler exists, so a stopped
        	// thread is never silently kept alive.
        	if (er instanceof ThreadDeath)
        		throw (ThreadDeath) er.fillInStackTrace();        	
        	// Errors follow the same rule as exceptions: no handler means they always propagate.
        	if (errorHandler == null){
        		throw (Error) er.fillInStackTrace();
        	}
        	errorHandler.handle(er);
        	if (rethrow) throw (Error) er.fillInStackTrace();
        }
        if (log.isDebugEnabled())
        	log.debug("Policy execution completed succesfully.");
    }

    /**
     * Accessor method
     */
    public Runnable getScript() {
        return script;
    }

    /**
     * Mutator method
     */
    public synchronized void setScript(Runnable script) {
        this.script = script;
    }

    /**
     * Accessor method
     */
    public AccessControlContext getAccessControlContext() {
        return accessControlContext;
    }

    /**
     * Mutator method
     */
    public synchronized void setAccessControlContext(AccessControlContext accessControlContext) {
        this.accessControlContext = accessControlContext;
    }

    /**
     * Accessor method
     */
    public Subject getSubject() {
        return subject;
    }

    /**
     * Mutator method
     */
    public synchronized void setSubject(Subject subject) {
        this.subject = subject;
    }
    
    /**
     * Accessor method
     * @return the exceptionHandler object.
     */
    public ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}
	
    /**
     * Mutator method
     */
    public synchronized void setExceptionHandler(ExceptionHandler handler) {
		exceptionHandler = handler;
	}
	
    /**
     * Accessor method
     * @return the errorHandler object.
     */
    public ErrorHandler getErrorHandler() {
		return errorHandler;
	}
	
    /**
     * Mutator method
     */
    public synchronized void setErrorHandler(ErrorHandler handler) {
		errorHandler = handler;
	}
	
    /**
     * Accessor method
     */
    public boolean getRethrow() {
		return rethrow;
	}
	
    /**
     * Mutator method
     */
    public synchronized void setRethrow(boolean b) {
		rethrow = b;
	}
	
	/**
	 * Like Class.forName, but a missing class becomes NoClassDefFoundError, which callers need not
	 * declare.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }   catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
