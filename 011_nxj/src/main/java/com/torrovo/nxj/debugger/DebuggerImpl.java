/*
 * Drives a JPDA debugging session for the IDE through a single shared instance. initialize(env)
 * creates that instance and links a RequestManager, an EventManager and a JBizJavaLineMapper to
 * each other. Starting, or stepping while disconnected, runs attach: it sets the SMAP root, opens
 * a VMConnection, starts an EventHandler on the VM's event queue, and places sentinels and pending
 * breakpoints. Each run command resumes the VM through EventManager, waits for it to pause, and
 * returns the mapped SourceLocation; it detaches instead if the VM has ended. A
 * VMDisconnectedException from any call leads to detach(true), and other failures are logged,
 * returning null, "" or false.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.StepRequest;
import com.torrovo.nxj.compiler.smap.JBizJavaLineMapper;
import com.torrovo.nxj.compiler.smap.NoSuchMappedLineException;
import com.torrovo.nxj.compiler.smap.NotSMAPFormatException;
import com.torrovo.nxj.compiler.smap.SourceLocation;
import com.torrovo.nxj.ide.IDEMsg;

import java.io.IOException;
import java.util.List;

/**
 * Main class to manage JPDA system
 */
public class DebuggerImpl implements VMStates {

    /**
     * Assigned once by the static initialize(env); getInstance returns null until then.
     */
    private static DebuggerImpl debugger; // Static reference to itself
    private DebuggerEnvironment appServerEnvironment;
    private VMConnection vmConnection;
    private VirtualMachine debuggeeVM;
    private EventHandler eventHandler;
    private RequestManager requestManager; // responsible for the event request for any reference
    private EventManager eventManager; // Event listener
    private JBizJavaLineMapper jBizJavaLineMapper;

    /**
     * Private constructor for singleton mode
     * @param appSvrEnv reference to DebuggerEnvironment
     */
    private DebuggerImpl(DebuggerEnvironment appSvrEnv) {
        this.appServerEnvironment = appSvrEnv;
    }

    /**
     * Method to access to DebuggerImpl singleton
     * @param appSvrEnv reference to DebuggerEnvironment
     */
    public static DebuggerImpl initialize(DebuggerEnvironment appSvrEnv) {

        // The environment argument counts only on the first call; later calls return the existing
        // instance and ignore it.
        if (debugger == null) {
            synchronized (DebuggerImpl.class) {
                if (debugger != null) {
                    return debugger;
                } else {
                    debugger = new DebuggerImpl(appSvrEnv);
                }
            }

            // Wiring runs outside the lock, and only in the thread that created the instance.
            debugger.initialize();

        }

        return debugger;
    }

    /**
     * Each call builds fresh managers and drops the old ones. RequestManager and EventManager hold
     * references to each other, and the static DeferredRequestList is emptied.
     */
    public void initialize() {

        requestManager = new RequestManager();
        eventManager = new EventManager();
        jBizJavaLineMapper = new JBizJavaLineMapper();

        requestManager.setEnvironment(appServerEnvironment);
        requestManager.setSourceMapper(jBizJavaLineMapper);
        requestManager.setEventManager(eventManager);
        eventManager.setRequestManager(requestManager);

        DeferredRequestList.clear();
    }

    public SourceLocation continueDebugger() {

        if (!connected) {
            return null;
        }

        try {

            if (DebuggerUtil.SHOW_IDE) {
                System.out.println("Continue debugging ");
            }

            // Resumes first, then blocks in waitForVMPause until EventManager reports the VM
            // paused again.
            eventManager.resumeVM();
            eventManager.waitForVMPause();

            // state 5: the debuggee VM has ended
            if (eventManager.vmState() == 5) {

                // goes back to stopped state, client can restart session (use Class/Application frame or others)
                this.detach(true);

                return null;
            } else {
                // else continue debug: find current location
                return sourceLocation();
            }
        } catch (VMDisconnectedException ex) {
            // A lost VM leads to detach with deferral. Any other exception is only logged, so null
            // is returned with the connection still open.
            this.detach(true);
        } catch (Exception ex) {
            DebuggerLog.error(ex);
        }

        return null;
    }

    public boolean setBreakpoint(String javaFile, int javaLineNum) {

        if (DebuggerUtil.SHOW_IDE) {
            System.out.println(
                    "Set breakpoint in "
                    + javaFile
                    + " at "
                    + javaLineNum);
        }

        try {
            // Called whether connected or not; attach later calls addPendingBreakpoints. Both
            // mapping failures log CANT_SET_BREAKPOINT and fall through to return false.
            requestManager.setBreakpoint(
                    javaFile,
                    javaLineNum);
            return true;
        } catch (VMDisconnectedException ex) {
            this.detach(true);
        } catch (NoSuchMappedLineException ex) {
            DebuggerLog.error(IDEMsg.getMessage("CANT_SET_BREAKPOINT",
                    new Object[]{ex.getMessage()})
            );
        } catch (NotSMAPFormatException ex) {
            DebuggerLog.error(IDEMsg.getMessage("CANT_SET_BREAKPOINT",
                    new Object[]{ex.getMessage()})
            );
        }

        return false;
    }

    public void clearBreakpoint(String javaFile, int javaLineNum) {
        if (DebuggerUtil.SHOW_IDE) {
            System.out.println(
                    "Clear breakpoint in "
                    + javaFile
                    + " at "
                    + javaLineNum);
        }

        try {
            // A line that can't be mapped logs CANT_CLEAR_BREAKPOINT; a disconnect detaches.
            // Neither reaches the caller.
            requestManager.clearBreakpoint(
                    javaFile,
                    javaLineNum);

        } catch (VMDisconnectedException ex) {
            this.detach(true);
        } catch (NoSuchMappedLineException ex) {
            DebuggerLog.error(IDEMsg.getMessage("CANT_CLEAR_BREAKPOINT",
                    new Object[]{ex.getMessage()})
            );
        }

    }

    public void clearBreakpoints() {
        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("Clear All breakpoints");
        }

        try {
            requestManager.clearAllBreakpoints();
        } catch (VMDisconnectedException ex) {
            this.detach(true);
        }
    }

    public String getValue(String threadId, int frameNum, String fieldName) {

        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("Get Value of "
                    + threadId
                    + " : "
                    + fieldName);
        }

        // An empty string comes back both when disconnected and on any caught failure, so callers
        // can't tell an empty value from an error.
        if (!connected) {
            return "";
        }

        try {
            String res = requestManager.getCallStackValue(
                    threadId,
                    frameNum,
                    fieldName);
            if (DebuggerUtil.SHOW_IDE) {
                System.out.println("Got Value as " + res);
            }
            return res;
        } catch (VMDisconnectedException ex) {
            this.detach(true);
        } catch (NoSuchVariableException ex) {
            DebuggerLog.error(ex);
        } catch (InvocationException ex) {
            DebuggerLog.error(ex);
        } catch (IncompatibleThreadStateException ex) {
            DebuggerLog.error(ex);
        }

        return "";
    }

    public boolean setValue(int[] frameKeys, String index, String newValue) {

        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("Set Value of " + index + " to " + newValue);

            for (int i = 0; i < frameKeys.length; ++i) {
                System.out.println("indices[" + i + "] = " + frameKeys[i]);
            }

        }

        if (!connected) {
            return false;
        }

        // index has the form "targetId:fieldName", split at the first colon: "12:count" gives
        // target "12" and field "count". Without a colon it returns false.
        int delimPos = index.indexOf(':');
        if (delimPos == -1) {
            return false;
        }

        String targetId = index.substring(0, delimPos);
        String fieldName = index.substring(delimPos + 1);

        try {
            // frameKeys needs at least two entries. A second key of 0 routes to the form stack,
            // and any other value routes to the call stack. A shorter array throws an uncaught
            // ArrayIndexOutOfBoundsException.
            if (frameKeys[1] == 0) {

                if (DebuggerUtil.SHOW_IDE) {
                    System.out.println("Set Form Stack Value of " + index + " to " + newValue);
                }

                requestManager.setFormStackValue(frameKeys, targetId, fieldName, newValue);
            } else {

                if (DebuggerUtil.SHOW_IDE) {
                    System.out.println("Set Call Stack Value of " + index + " to " + newValue);
                }

                requestManager.setCallStackValue(frameKeys, targetId, fieldName, newValue);
            }

            return true;

        } catch (VMDisconnectedException ex) {
            this.detach(true);

        } catch (InvalidTypeException ex) {
            DebuggerLog.error(ex);
        } catch (NoSuchVariableException ex) {
            DebuggerLog.error(ex);
        } catch (NoSuchMappedLineException ex) {
            DebuggerLog.error(ex);
        } catch (InvocationException ex) {
            DebuggerLog.error(ex);
        } catch (IncompatibleThreadStateException ex) {
            DebuggerLog.error(ex);
        } catch (ClassNotLoadedException ex) {
            DebuggerLog.error(ex);
        }

        return false;
    }

    /**
     * If attach fails this returns null; otherwise it runs the VM to its first pause.
     */
    public SourceLocation start() {

        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("Start debugging ");
        }

        if (! attach()) {
            return null;
        }

        return continueDebugger();
    }

    private boolean attach() {

        // Set before connecting, because placing pending breakpoints during attach needs the
        // current project's compilation directory for line mapping.
        jBizJavaLineMapper.setSmapRootDir(DebuggerEnvironment.getSMAPFilePathPrefix());

        if (!openConnection()) {
            return false;
        }

        // Runs after openConnection, which has already given requestManager the VM. A mapping
        // failure is only logged, and attach still reports success with the connection open.
        try {

            appServerEnvironment.findDebuggableForms();

            requestManager.addApplicationSentinels();

            requestManager.addPendingBreakpoints();

        } catch (NoSuchMappedLineException ex) {
            DebuggerLog.error(ex);
        }

        return true;
    }

    public SourceLocation stepInto() {

        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("StepInto ");
        }

        // Stepping while disconnected only attaches and reports where the VM is, without taking a
        // step.
        if (! connected) {
            if (! attach()) {
                return null;
            }
            return sourceLocation();
        }

        // The step request is queued before resuming, so continueDebugger's wait ends when the
        // step completes.
        requestManager.stepRequest(StepRequest.STEP_INTO, 1);
        return continueDebugger();
    }

    public SourceLocation stepOver() {

        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("StepOver ");
        }

        if (! connected) {

            if (! attach()) {
                return null;
            }

            return sourceLocation();
        }

        requestManager.stepRequest(StepRequest.STEP_OVER, 1);
        return continueDebugger();
    }

    public SourceLocation stepOut() {

        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("StepOut ");
        }

        if (! connected) {

            if (! attach()) {
                return null;
            }

            return sourceLocation();
        }

        requestManager.stepRequest(StepRequest.STEP_OUT, 1);
        return continueDebugger();
    }

    public void stop() {
        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("Stop ");
        }

        // Every detach path passes true except onProjectClose, which passes false to
        // deferResolvedRequests.
        this.detach(true);
    }

    public void onProjectClose() {
        this.detach(false);
    }

    public void kill() {
    }

    public void detach(boolean requestDeferred) {

        if (!connected) {
            return;
        }

        // Each part has its own try, so a disconnect while deferring still lets the connection
        // close. VMDisconnectedException is dropped in both because the VM is already gone.
        try {
            requestManager.deferResolvedRequests(requestDeferred);
        } catch (VMDisconnectedException ex) {
        }
        try {
            closeConnection();
        } catch (VMDisconnectedException ex) {
        }
    }

    public String getChildren(String tid, int[] formKeys) {

        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("Get Children for " + tid);
        }

        if (!connected) {
            return "";
        }

        try {
            // A disconnect detaches and returns ""; ClassNotLoadedException is logged and also
            // returns "".
            String res = requestManager.getChildren(tid, formKeys);

            if (DebuggerUtil.SHOW_IDE) {
                System.out.println("Got Childtree as:" + res);
            }

            return res;
        } catch (VMDisconnectedException ex) {
            this.detach(true);
        } catch (ClassNotLoadedException ex) {
            DebuggerLog.error(ex);
        }

        return "";
    }

    public String getDebuggerTree() {
        if (DebuggerUtil.SHOW_IDE) {
            System.out.println("Get Debugger Tree");
        }

        if (!connected) {
            return "";
        }

        try {
            // Shares getChildren's handling: disconnected, detached or failing calls all yield "".
            String res = requestManager.getTopLevelTree();

            if (DebuggerUtil.SHOW_IDE) {
                System.out.println("Got Tree as:" + res);
            }

            return res;
        } catch (VMDisconnectedException ex) {
            this.detach(true);
        } catch (ClassNotLoadedException ex) {
            DebuggerLog.error(ex);
        }

        return "";
    }

    public static DebuggerImpl getInstance() {

        return debugger;
    }

    private boolean openConnection() {

        // Only one connection at a time; a second attach is refused with DEBUG_SERVER_RUNNING.
        if (connected) {
            DebuggerLog.error(IDEMsg.getMessage("DEBUG_SERVER_RUNNING"));
            return false;
        }

        try {

            // Each attach builds a new VMConnection from the environment's connector settings; a
            // failure to connect is logged and attach stops.
            vmConnection = new VMConnection(appServerEnvironment);
            debuggeeVM = vmConnection.open();

        } catch (VMNotConnectedException ex) {
            DebuggerLog.error(ex);
            return false;
        }

        // An EventHandler left from an earlier session also makes this refuse.
        if (eventHandler != null) {
            DebuggerLog.error(IDEMsg.getMessage("DEBUG_SERVER_RUNNING"));
            return false;
        }

        // The handler reads the VM's event queue and forwards events to eventManager. The VM is
        // handed to requestManager before the handler starts.
        eventHandler = new EventHandler(debuggeeVM.eventQueue());
        requestManager.setVirtualMachine(debuggeeVM);
        eventHandler.setListener(eventManager);
        eventHandler.start();

        // Only hints that the new handler thread may run; it gives no guarantee.
        Thread.yield();

        // A VM started suspended (suspend=y) waits at its start event, which the event thread
        // holds (EventManager.vmStartEvent) until the requests are placed and the debugger
        // resumes it: wait until it holds it, so that resuming goes on from there.
        List threads = debuggeeVM.allThreads();
        // Only the first thread in the list is checked to decide whether the VM was started
        // suspended.
        if (!threads.isEmpty() && ((ThreadReference) threads.get(0)).isSuspended()) {
            eventManager.waitForVMPause();
        }

        // Set only after every step above has succeeded; closeConnection clears it.
        connected = true;
        return true;
    }

    private void closeConnection() {

        if (!connected) {
            DebuggerLog.error(IDEMsg.getMessage("DEBUG_SERVER_DETACHED"));
            return;
        }

        // The finally block tears down the handler and request manager and clears the flag even if
        // close throws. resumeVM releases anything EventManager is holding paused.
        try {
            vmConnection.close();
        } finally {
            eventManager.resumeVM();
            Thread.yield();
            if (eventHandler != null) {
                eventHandler.shutdown();
                eventHandler = null;
            }
            requestManager.close();
            vmConnection = null;
            connected = false;
        }

    }

    public SourceLocation sourceLocation() {

        if (!connected) {
            return null;
        }

        try {

            // A location that can't be mapped back to source is logged and yields null.
            SourceLocation location = requestManager.currentLocation();

            if (DebuggerUtil.SHOW_IDE) {
                System.out.println("Debugger is now at " + location);
            }

            return location;

        } catch (NoSuchMappedLineException ex) {
            DebuggerLog.error(ex);
        }

        return null;
    }

    /**
     * Read by nearly every public method as the session gate; only openConnection and
     * closeConnection change it.
     */
    private boolean connected = false;

    public void saveBreakpoints() throws IOException {
        // Unlike the other operations, this lets its IOException reach the caller and does not
        // check the connected flag.
        requestManager.saveBreakpoints();
    }

    public void readSavedBreakpoints() throws IOException, ClassNotFoundException {
        requestManager.readSavedBreakpoints();
    }
}
