/*
 * Handles JDI event sets for the debugger and synchronises the event-handler thread with the
 * debugger thread. handleEventSet takes the thread of the first event as currentThread, sends
 * every event to a handler for its type, and ORs the handlers' booleans into one result. The
 * breakpoint handler captures the session object from the first breakpoint in NXJSession and then
 * ignores other sessions' threads. The step handler keeps reissuing step requests until a mapped
 * source line differs from lastLocation. A monitor on this instance links
 * notifyVMPauseAndWaitForVMResume, waitForVMPause, resumeVM and vmExited through vmPaused, and
 * setRequestManager must be called before breakpoint, step or class-prepare events arrive.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.event.WatchpointEvent;
import com.torrovo.nxj.compiler.smap.JBizJavaLineMapper;
import com.torrovo.nxj.compiler.smap.NoSuchMappedLineException;
import com.torrovo.nxj.compiler.smap.SourceLocation;
import com.torrovo.nxj.ide.Project;

import java.util.List;

class EventManager implements EventListener,VMStates,RuntimeConstants
{
	/**
	 * Used to reissue or disable step requests, to map Java locations to source locations and to
	 * resolve deferred breakpoints; it stays null until setRequestManager is called.
	 */
	private RequestManager requestor;
	/**
	 * While this is null, breakpoints can only set it and isSameSession returns false; it is
	 * cleared again when a breakpoint falls inside system shutdown.
	 */
	private ObjectReference nxjSession;	
	
	/**
	 * Static, so every EventManager instance shares it; each event set replaces it, and it becomes
	 * null when the set is empty or its first event has no thread case below.
	 */
	private static ThreadReference currentThread;
	
	/**
	 * This is vmStartEvent's answer; the constructor and reset both set it to true, and nothing
	 * here changes it.
	 */
	private boolean stopOnVMStart;
	
	// These are referenced from other threads
	private volatile boolean vmDied;
	private volatile boolean vmPaused;
	/**
	 * Raw state code; vmState() lays the pause flag over it, except that 5 always wins.
	 */
	private volatile int vmState;

	/**
	 * The source position stepEvent compares new steps against; only setLastLocation writes it,
	 * and reset leaves it as it is.
	 */
	private SourceLocation lastLocation;
	
	EventManager()
	{
		nxjSession = null;
		vmPaused = false;
		vmDied = false;
		vmState = 0;
		stopOnVMStart = true;
		lastLocation = null;
	}

	
	/**
	 * Restores the constructor's values and also clears the static currentThread; lastLocation and
	 * requestor keep their values.
	 */
	void reset()
	{
		vmPaused = false;
		vmDied = false;
		vmState = 0;
		nxjSession = null;
		stopOnVMStart = true;
		currentThread = null;
	}
	
	void setRequestManager(RequestManager requestFactory)
	{
		requestor = requestFactory;
	}
	
	/**
	 * Maps the current thread's top frame to a source location so that a later stepEvent can tell
	 * when the line has changed. Any exception, such as a null currentThread or an unmapped line,
	 * leaves the previous lastLocation unchanged.
	 */
	void setLastLocation()
	{
		try
		{
		Location l = currentThread.frame(0).location();
		int lineNum = l.lineNumber();
		String src = l.sourceName();
		lastLocation = requestor.jBizLocation(src, lineNum);
		}
		catch (Exception e)
		{
			
		}
	}
	
    public boolean handleEventSet(EventSet eventSet)
    {
    	// This must run before dispatch because breakpointEvent, sourceInfo and isSameSession read
    	// currentThread.
    	setCurrentThread(eventSet);
    	// Every event is handled even after one returns true; for example, a class-prepare false
    	// and a breakpoint true in one set give true.
    	boolean resume = false;
        EventIterator it = eventSet.eventIterator();
        while (it.hasNext())
            resume |= handleEvent(it.nextEvent());
        if(DebuggerUtil.SHOW_EVENTS)
        	System.out.println("Handled event set - returning: " + resume);
        return resume;
    }
    
    /*
     * Calls appropriate event handler given event type.
     */
    boolean handleEvent(Event event) 
    {
    	// Event types that match none of the checks below leave the result false.
    	boolean resume = false;
        if (event instanceof ExceptionEvent)
            resume = exceptionEvent((ExceptionEvent)event);
        else if (event instanceof BreakpointEvent)
            resume = breakpointEvent((BreakpointEvent)event);
        else if (event instanceof WatchpointEvent)
            resume = fieldWatchEvent((WatchpointEvent)event);
        else if (event instanceof StepEvent)
            resume = stepEvent((StepEvent)event);
        else if (event instanceof MethodEntryEvent)
            resume = methodEntryEvent((MethodEntryEvent)event);
        else if (event instanceof MethodExitEvent)
            resume = methodExitEvent((MethodExitEvent)event);
        else if (event instanceof ClassPrepareEvent)
            resume = classPrepareEvent((ClassPrepareEvent)event);
        else if (event instanceof ClassUnloadEvent)
            resume = classUnloadEvent((ClassUnloadEvent)event);
        else if (event instanceof ThreadStartEvent)
            resume = threadStartEvent((ThreadStartEvent)event);
        else if (event instanceof ThreadDeathEvent)
            resume = threadDeathEvent((ThreadDeathEvent)event);
        else if (event instanceof VMStartEvent)
            resume = vmStartEvent((VMStartEvent)event);
        else if (event instanceof VMDeathEvent)
            resume = vmDeathEvent((VMDeathEvent)event);
        else if (event instanceof VMDisconnectEvent)
           resume = vmDisconnectEvent((VMDisconnectEvent)event);
       if(DebuggerUtil.SHOW_EVENTS)
           	System.out.println("Received event " + event + " handler returned " + resume);
        return resume;
    }

    private boolean exceptionEvent(ExceptionEvent event) 
    {
    	// Exception events always give true without inspecting the event.
    	return true;
    }
    
    /**
     * True only when a session is known and the session object found in the current thread's
     * frames is that same reference. A failure to read frames prints the trace and gives false;
     * the event argument is not read.
     */
    private boolean isSameSession(Event event)
    {
    	if(nxjSession == null)
    		return false;
    	try 
		{
	    	if(NameTranslator.getNXJSessionObject(currentThread.frames())
	    			!= nxjSession)
	    		return false;
		}
		catch(IncompatibleThreadStateException e) 
		{
		    e.printStackTrace();
		    return false;
		}
		return true;
    }
    
    /**
     * Returns the top frame's declaring class name, method name and JNI-style signature in that
     * order. A thread that is not suspended makes frame(0) throw, and that error is wrapped in
     * DebuggerInternalError.
     */
    String[] sourceInfo(ThreadReference tRef) throws DebuggerInternalError
    {
    	try 
    	{
    		Location loc = tRef.frame(0).location();
    		String[] s = new String[3];
    		s[0] = loc.declaringType().name();
    		s[1] = loc.method().name();
    		s[2] = loc.method().signature();
    		if(DebuggerUtil.SHOW_EVENTS)
    			System.out.println("Debugger is at " + s[0] + ":" +
    					s[1] + ":" + s[2]);
    		return s;
    	}
    	catch (IncompatibleThreadStateException e)	
    	{
			throw new DebuggerInternalError(e);
		}
    }
   
	
    private boolean breakpointEvent(BreakpointEvent event) 
    {
        try
        {
		String[] s = sourceInfo(currentThread);
		// First phase: only a breakpoint in NXJSession captures that frame's this object and sets
		// vmState to 4. Either way the code falls through to the final false.
		if(nxjSession == null)	// not set yet
		{
	    		if(s[0].equals("com.torrovo.nxj.mgr.NXJSession"))
	    		{          	
				nxjSession = currentThread().frame(0).thisObject();
				vmState = 4;
			}
		}
		else
		{
			// Second phase: a breakpoint hit by a thread whose frames hold another session object
			// gives false.
			if(!isSameSession(event)) // not our service thread
				return false;
			if(NameTranslator.isInSystemShutdown(s))
			{
				nxjSession = null; // remove reference of system gone away
				vmState = 5; // vm termination expected soon
				return true; // let it reach sentinel method.
			}
			else
			{
				// A breakpoint at the application sentinel turns into another step and gives
				// false; any other breakpoint in this session gives true.
				if(NameTranslator.isAppSentinel(s))	// close, but no cigar
				{
					requestor.reIssueStepRequest();
					return false;
				}
			}
			return true;
		}    
        }
        catch (IncompatibleThreadStateException e)
        {   
            // Frame-access and internal errors are printed, and the handler then returns false.
            e.printStackTrace();
        } catch (DebuggerInternalError e) 
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gives true only when a step lands on a mapped line of a form that has a source file in the
     * current project and differs from lastLocation. Every other outcome reissues the step request
     * and gives false, so stepping goes on.
     */
    private boolean stepEvent(StepEvent event) 
    {
    	
    	try 
    	{
    		// check for a valid location
			Location l = event.location();
    		if (l == null)	
	    	{
    			requestor.reIssueStepRequest();
    			return false;
    		}
    		int lineNum = l.lineNumber();
    		String className = l.declaringType().name();
    		String name = JBizJavaLineMapper.jBizFormName(className);
    		if(DebuggerUtil.SHOW_EVENTS)
    			System.out.println("Debugger is at " + name + ":" + lineNum);
    		// Classes whose form name has no source file in the project, such as runtime classes,
    		// are stepped through.
    		if(Project.currentProject.getSourceFile(name) == null)
    		{
    			requestor.reIssueStepRequest();
    			return false;
    		}
    		// With no lastLocation recorded, the first location that has a project source file
    		// stops stepping.
    		if(lastLocation != null)
    		{
    		// check for the last source line in the object file
    			SourceLocation newLoc = requestor.jBizLocation(className,lineNum);
    			String newSrc = newLoc.getSourceName();
        		int newLineNum = newLoc.getLineNumber();	
	    		if((newLineNum == lastLocation.getLineNumber())
	    				&& newSrc.equals(lastLocation.getSourceName()))
    			{
    			// same as before, continue stepping
    		        if(DebuggerUtil.SHOW_EVENTS)
    		        	System.out.println("Debugger is at SAME LOCATION " + newSrc + ":" + 
    		        			newLineNum);
    		        requestor.reIssueStepRequest();
    		        return false;
    			}
    			
	    		
	    if(DebuggerUtil.SHOW_EVENTS)
	    	System.out.println("Debugger is at DIFFERENT LOCATION " + newSrc 
	    			+ ":" + newLineNum);			
    		}
	    }	
		catch (NoSuchMappedLineException e) 
		{
			// no mapped line, continue stepping
			requestor.reIssueStepRequest();
			return false;
		}
      
        // Step requests are switched off only on the path that reports a stop.
        requestor.disableStepRequests();
        return true;
    }
    
    private boolean fieldWatchEvent(WatchpointEvent event) {
    	return true;
    }

    private boolean methodEntryEvent(MethodEntryEvent event) {
    	return true;
    }

    private boolean methodExitEvent(MethodExitEvent event) {
    	return true;
    }

    private boolean classPrepareEvent(ClassPrepareEvent event) 
    {
		if (DebuggerUtil.SHOW_EVENTS)
			System.out.println("PREPARING class " + event.referenceType());
    	// Lets the requestor place breakpoints that were waiting for this class to load; the
    	// answer is always false.
    	requestor.resolveDeferredBreakpoints(event);
    	return false;
    }

    private boolean classUnloadEvent(ClassUnloadEvent event) 
    {
        return false;
    }

    private boolean threadStartEvent(ThreadStartEvent event) {
        return false;
    }

    private boolean threadDeathEvent(ThreadDeathEvent event) {
        return false;
    }
    
    private boolean vmStartEvent(VMStartEvent event) 
    {
    	return stopOnVMStart;
    }

    private boolean vmDeathEvent(VMDeathEvent event) 
    {
        	// Recorded so that a later disconnect can tell death from a disconnect by the VM
        	// itself; both branches still return false.
        	vmDied = true;
        	return false;
    }
    boolean vmDisconnectEvent(VMDisconnectEvent event) 
    {
    	if(vmDied)
    	{
    		
    	} 
    	else	// disconnected itself
    	{
    		return false;
    	}
      	return false;
    }

    private void vmShutdown(String s) 
    {
        Thread.yield();
    }

    // Pause the event handler thread until the VM is resumed
    public void vmInterrupted(EventSet eventSet) 
    {
    	// Blocks the event-handler thread inside the monitor until resumeVM clears vmPaused.
    	notifyVMPauseAndWaitForVMResume();
    }

    // Track events
    private void setCurrentThread(EventSet eventSet) 
    {
	ThreadReference tRef = null;
	// An empty event set leaves currentThread null.
	if (eventSet.size() > 0) 
	{
	    Event e = eventSet.iterator().next();
	    if(DebuggerUtil.SHOW_EVENTS)
		    	System.out.println("Received Event " + e);
	    
	    // Only the first event of the set is examined; types not listed, such as VM death or class
	    // unload, leave the thread null.
	    if (e instanceof LocatableEvent)
	    {
		tRef = ((LocatableEvent)e).thread();
	    }
	    else if(e instanceof ClassPrepareEvent)
	    {
	    	tRef = ((ClassPrepareEvent)e).thread();
	    }
	    else if (e instanceof ThreadStartEvent) 
	    {
	    	tRef = ((ThreadStartEvent)e).thread();
	    } 
	    else if (e instanceof ThreadDeathEvent) 
	    {
	        tRef = ((ThreadDeathEvent)e).thread();
	    } 
	    else if (e instanceof VMStartEvent) 
	    {
	        tRef = ((VMStartEvent)e).thread();
	    } 
	}
	currentThread = tRef;
	if(DebuggerUtil.SHOW_EVENTS || DebuggerUtil.SHOW_EXEC)
    		System.out.println("Event occurred in " + currentThread);
    }
    
    // Utility Routines
    static ThreadReference currentThread() 
    {
	return currentThread;
    }
   
	
	/**
	 * Returns null when no thread is current; JDI lists the frames with the top frame at index 0.
	 */
	StackFrame[] stackFrames() throws DebuggerInternalError
	{
		try
		{
			if(currentThread == null)
				return null;
			List stackList = currentThread.frames();
			StackFrame[] frames = new StackFrame[stackList.size()];
			stackList.toArray(frames);
			return frames;
		} catch (IncompatibleThreadStateException e) {
			throw new DebuggerInternalError(e);
		}
	}
	
	/**
	 * Wraps the top-of-stack location of the current thread in a SourceLocation.
	 */
	SourceLocation sourceLocation() throws DebuggerInternalError, AbsentInformationException
	{
		Location l = topOfStackLocation();
		return new SourceLocation(l);
	}
	// location of top of stack
	Location topOfStackLocation() throws DebuggerInternalError
	{
		try
		{
			if(currentThread == null)
				return null;
			StackFrame frame = currentThread.frame(0);
			return frame.location();
		} catch (IncompatibleThreadStateException e) {
			throw new DebuggerInternalError(e);
		} 
	}	
	
	
	// Called when VM terminates stops
	public void vmExited() 
	{
    	synchronized(this) 
    	{
    		if(DebuggerUtil.SHOW_SYNCH)
    			{now = System.currentTimeMillis();
    		System.err.println(now + ":VM exiting");}
    		// Setting vmPaused as well wakes any waitForVMPause caller, and
    		// notifyVMPauseAndWaitForVMResume then returns without waiting.
    		vmState = 5;
    		vmPaused = true;
    	   notifyAll();
    	}
    }

	
	/**
	 * Example: a stored 4 while paused reports 3, while a stored 5 reports 5 whether paused or
	 * not.
	 */
	int vmState()
	{
		// summary of the state of the vm.
		if(vmState == 5)
			return 5;	// no longer available as remote vm
		if(vmPaused)
			return 3;
		return vmState;
	}
	
	/**
	 * Timestamp written only by the diagnostic output.
	 */
	private long now;
	
	
	/**
	 * Returns at once if already paused. Otherwise it waits on this monitor and rechecks the flag
	 * after every wake-up, ignoring interrupts, until a pause or vmExited sets vmPaused.
	 */
	void waitForVMPause()
	{
    	if(DebuggerUtil.SHOW_SYNCH)
    	{
        	now = System.currentTimeMillis();
        	System.err.println(now + ":IN WaitForVMPause");
    	}
    	
    	synchronized(this)
    	{
        	if(DebuggerUtil.SHOW_SYNCH)
        	{
        		now = System.currentTimeMillis();
        		System.err.println(now + ":Waiting for VM");
        	}
		
    		while(!vmPaused)
        	{
    			try 
    			{
        	    	if(DebuggerUtil.SHOW_SYNCH)
        	    	{
        	    		now = System.currentTimeMillis();
        	    		System.err.println(now + ":Waiting for VM");
        	    	}
        	    	wait();
        	    	if(DebuggerUtil.SHOW_SYNCH)
        	    	{
        	    		now = System.currentTimeMillis();
        	    		System.err.println(now + ":Came out of WAIT");
        	    	}
    			} catch (InterruptedException e) 
    			{ }
        	}
    	}
    	if(DebuggerUtil.SHOW_SYNCH)
    	{
       		now = System.currentTimeMillis();
       		System.err.println(now + ":OUT WaitForVMPause");
    	}
	}
    // executed by : debugger
    void resumeVM() 
    {
    	if(DebuggerUtil.SHOW_SYNCH)
    	{
        	now = System.currentTimeMillis();
        	System.err.println(now + ":IN ResumeVM");
    	}
    	
        synchronized(this) 
        {
        	if(DebuggerUtil.SHOW_SYNCH)
        	{
        		now = System.currentTimeMillis();
        		System.err.println(now + ":Resuming VM");
        	}
		
	    	// Does nothing when not paused, so a second resumeVM call is harmless.
	    	if(vmPaused) 
	    	{
	    	    vmPaused = false;
	    	    notifyAll();
	        	if(DebuggerUtil.SHOW_SYNCH)
	        	{
	           		now = System.currentTimeMillis();
	           		System.err.println(now + ":Notified all");
	        	}
	    	}
        }
    	if(DebuggerUtil.SHOW_SYNCH)
    	{
       		now = System.currentTimeMillis();
       		System.err.println(now + ":OUT ResumeVM");
    	}
    }

    // executed by event Handler thread
    // waits until vm is resumed
    void notifyVMPauseAndWaitForVMResume() 
    {
    	if(DebuggerUtil.SHOW_SYNCH)
    	{
        	now = System.currentTimeMillis();
        	System.err.println(now + ":IN NotifyVMPauseAndWaitForVMResume");
    	}
		
        synchronized(this) 
        {
        	if(DebuggerUtil.SHOW_SYNCH)
        	{
        		now = System.currentTimeMillis();
        		System.err.println(now + ":Notifying pause and wait for resume");
        	}
	    	// If vmPaused is already set, as after vmExited, it returns without waiting. Otherwise
	    	// it sets the flag, wakes waitForVMPause callers, and waits; wait releases the monitor
	    	// so resumeVM can enter and clear the flag.
	    	if(!vmPaused)
	    	{
	        	vmPaused = true;
	        	if(DebuggerUtil.SHOW_SYNCH)
	        	{
	        		now = System.currentTimeMillis();
	        		System.err.println(now + ":Notifying all");
	        	}
	    		notifyAll();
	        	if(DebuggerUtil.SHOW_SYNCH)
	        	{
	        		now = System.currentTimeMillis();
	        		System.err.println(now + ":Notified all");
	        	}
	    		while (vmPaused) 
	    		{
				try 
				{
					if(DebuggerUtil.SHOW_SYNCH)
					{
					   	now = System.currentTimeMillis();
					   	System.err.println(now + ":Waiting for resume");
					}
					wait();
		        	if(DebuggerUtil.SHOW_SYNCH)
		        	{
		        		now = System.currentTimeMillis();
		        		System.err.println(now + ":WAIT completed");
		        	}
					
				} 
				catch (InterruptedException e) 
				{ 
					//interrupted exceptions are ignored
				}
					
	    		}
	    	}
        }
        if(DebuggerUtil.SHOW_SYNCH)
        	{
        	now = System.currentTimeMillis();
        	System.err.println(now + ":OUT NotifyVMPauseAndWaitForVMResume");
        }
	}
}
