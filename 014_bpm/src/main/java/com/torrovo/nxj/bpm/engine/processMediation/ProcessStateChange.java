/*
 * Moves a Process to a fixed integer state and, for the start and end states, also stamps a date
 * and adds or removes timers through the TimerService. applyTo refuses null, non-Process and
 * definition targets with ChangeNotApplicableException before changing anything. A start stores
 * one timer id per TimerSpec that was added; an end removes timers by those stored ids, so only
 * timers added by an earlier start get removed. sameAs looks only at the target state code.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.mediation.ChangeNotApplicableException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a change which, if applied to a process P, will change P's state 
 * to the state specified by the state variable.
 */
public class ProcessStateChange implements ProcessChange, Serializable {
    
    private static Log log = LogFactory.getLog(ProcessStateChange.class);
    
    /**
     * Not reachable from outside; newState is set only by the other constructor, so an instance's
     * target state never changes.
     */
    private ProcessStateChange() {
    }

    public ProcessStateChange(int state) {
	newState = state;
    }
    
    public void applyTo(Object o) throws ChangeNotApplicableException {
        
        if ( o == null ) throw new ChangeNotApplicableException(
		EngineMsg.getMessage("ProcessStateChange_to_null_object")
		);
        
        if (! (o instanceof Process) )
                throw new ChangeNotApplicableException(
                    EngineMsg.getMessage("ProcessStatusRemoval_to_Process_object")
                    );
        
        Process p = (Process) o;
        
        // Definitions are refused, so only process instances receive a state, dates and timers.
        if (p.isDefinition()) {
            throw new ChangeNotApplicableException(
		EngineMsg.getMessage("No_State_Change_Definition")
		);
        }
        
        //do the state change
        p.setState(newState);
        
        // Code 2 is the one toString labels Started; the current statuses are replaced by an empty
        // set, so no status held before the start survives it.
        if (newState == 2) { // started
            p.setStartDate(new Date().toString());
            p.setCurrentStatuses(new HashSet());  //initialize current statuses to empty
            if (log.isDebugEnabled()) {
                log.debug("Starting Process with id="+p.getId());
            }
            startTimers(p);
        }
        else if (newState == 3 ||
                 newState == 4) { // finished or otherwise ended
            // Code 3 is labelled Finished; code 4 takes the same path, and any other code only
            // sets the state.
            p.setEndDate(new Date().toString());
            if (log.isDebugEnabled()) {
                log.debug("Stopping Process with id="+p.getId());
            }
            stopTimers(p);
        }
	
    }
    
    /**
     * Sends one timer_add_timer request per TimerSpec. A failed request is logged and skipped, so
     * the remaining timers still start: with three specs and the second failing, two ids are
     * stored. The stored list replaces any ids the process held before.
     */
    private void startTimers(Process p) {
        List timers = p.getTimers();
        if (log.isDebugEnabled()) {
            log.debug("Starting "+timers.size()+" timers....");
        }
        //start a timer for each timer spec of this process and remember the returned ids
        List timerIds = new ArrayList();
        Iterator iter = timers.iterator();
        while (iter.hasNext()) {
            ServiceRequestObj request = new ServiceRequestObj("timer_add_timer", "none");
            TimerSpec ts = (TimerSpec)iter.next();
            // change process id to the id that timer is started on
            BPMEvent event = ts.getEvent();
            // The spec itself is altered: its event keeps its name, source and attributes but is
            // rebuilt to carry this process's id.
            ts.setEvent(new BPMEvent(event.getEventName(), event.getEventSource(),
                                     event.getEventAttributes(), new BPMObjectId(p.getId())));
            if (log.isDebugEnabled()) {
                log.debug("Starting timer: "+ts);                
            }
            request.setParameter("timerSpec", ts);
            ServiceResponseObj response = request.send("TimerService");
            if (response.failed()) {
                log.error(EngineMsg.getMessage("No_Timer_Start", new Object[]{p, response}));
                //continue, don't die
            } else {
                timerIds.add(response.getReturnValue("timerId", String.class)); 
            }
        }
        p.setTimerIds(timerIds);
    }
    
    /**
     * Asks the TimerService to remove each stored id, then empties the list whether or not every
     * removal succeeded, so no id is tried twice.
     */
    private void stopTimers(Process p) {
        List timerIds = p.getTimerIds();
        Iterator iter = timerIds.iterator();
        while (iter.hasNext()) {
            ServiceRequestObj request = new ServiceRequestObj("timer_remove_timer", "none");
            String id = (String) iter.next();
            request.setParameter("timerId", id);
            ServiceResponseObj response = request.send("TimerService");
            if (response.failed()) {
                // The log text treats code 420 as timer not found, so it is logged at info rather
                // than as an error.
                if (response.getCodeNumber() == 420) {
                    //timer not found for deletion, presumably the last timer expired
                    log.info("Could not remove timer with id "+id+
                             ".  The timer was not found- probably because it already expired for the last time.");
                } else { 
                    log.error(EngineMsg.getMessage("No_Remove_Timer", new Object[]{id, response}));
                    //continue, don't die
                }
            }
        }
        p.setTimerIds(new ArrayList());   
    }
    
    public final int getNewState() {
	return newState;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
	String newStateString = null;
	// Only codes 1 to 3 have a label; code 4 and any other code print as null.
	switch(newState) {
	    case 1: 
		newStateString = "Instantiated";
		break;
	    case 2: 
		newStateString = "Started";
		break;
	    case 3: 
		newStateString = "Finished";
	}
	return "ProcessStateChange[newState="+
		newStateString+"]";
    }

    /**
     * The class must match exactly, so a subclass is never the same; only the state code is
     * compared.
     */
    public boolean sameAs(Object o) {

        if (o == null)
            return false;

        if (!o.getClass().equals(this.getClass()))
            return false;

        if (newState != ((ProcessStateChange)o).newState)
            return false;

	return true;
    }

    private int newState;

}
