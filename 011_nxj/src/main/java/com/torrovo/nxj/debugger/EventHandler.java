/*
 * A dedicated thread takes event sets from a JDI event queue, passes each one to a listener, and
 * then resumes the set. When the listener asks for a pause, vmInterrupted runs before the resume,
 * so the target stays suspended during that call. VM death or disconnect events cancel the pause.
 * setListener must come before start, because run calls the listener unconditionally. shutdown
 * stops the loop and waits until run has reported vmExited.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;

class EventHandler implements Runnable  {
  private Thread   thread;
  private EventQueue eventQueue;
  private EventListener listener;
  private long now;

  /**
   * Volatile because shutdown writes it from another thread while run reads it in its loop.
   * completed is only touched while holding this object's monitor.
   */
  private volatile boolean connected = true;
  private boolean completed = false;
  private boolean vmDied = false;

  EventHandler( EventQueue eventQueue ) {
    this.eventQueue = eventQueue;
    this.thread = new Thread(this, "debuggeeVM-event-handler");
  }

  void setListener( EventListener listener ) {
    this.listener = listener;
  }

  void start() {
    thread.start();
  }

  /**
   * interrupt releases a blocked eventQueue.remove, so the loop then sees connected as false.
   * Waiting in a loop guards against spurious wakeups. Calling this from the handler thread itself
   * would wait forever, because completed is set on that same thread.
   */
  synchronized void shutdown( ) {
    if (DebuggerUtil.SHOW_SYNCH) {
      now = System.currentTimeMillis();
      System.err.println(now+":EH:interrupting the thread");
    }
    connected = false;
    thread.interrupt();
    while (!completed) {
      try {
        wait();
      } catch (InterruptedException x) {
        // ignore
      }
    }
    if (DebuggerUtil.SHOW_SYNCH) {
      now = System.currentTimeMillis();
      System.err.println(now+":EH:thread terminated");
    }
  }

  public void run() {
    while (connected) {
      try {
        EventSet eventSet = eventQueue.remove();
        boolean action = handleEventSet(eventSet);
        if (DebuggerUtil.SHOW_SYNCH) {
          now = System.currentTimeMillis();
          System.err.println(now+":EH:event action is:"+action);
        }
        if (action) {
          if (DebuggerUtil.SHOW_SYNCH) {
            now = System.currentTimeMillis();
            System.err.println(now+":EH:Pausing the VM");
          }
          listener.vmInterrupted(eventSet);
        }
        if (DebuggerUtil.SHOW_SYNCH) {
          now = System.currentTimeMillis();
          System.err.println(now+":EH:Resuming the VM");
        }
        // The set is resumed only after vmInterrupted returns, so whatever that call does happens
        // while the target is still suspended.
        eventSet.resume();
      } catch (InterruptedException exc) {
          if (DebuggerUtil.SHOW_SYNCH) {
            now = System.currentTimeMillis();
            System.err.println(now+":EH:got interrupted");
          }
        // Ignore
      } catch (VMDisconnectedException discExc) {
        if (DebuggerUtil.SHOW_SYNCH) {
          now = System.currentTimeMillis();
          System.err.println(now+":EH:got vmdisconnected exception");
        }
        // Keeps draining the queue for exit events until a disconnect event clears connected or
        // the queue throws disconnect again.
        handleDisconnectedException();
        break;
      }
      
    }
    // Taking the monitor lets notifyAll wake shutdown. vmExited is reached on every way out of the
    // loop.
    synchronized (this) {
      if (DebuggerUtil.SHOW_SYNCH) {
        now = System.currentTimeMillis();
        System.err.println(now+":EH:terminating");
      }
      completed = true;
      listener.vmExited();
      notifyAll();
      if (DebuggerUtil.SHOW_SYNCH) {
        now = System.currentTimeMillis();
        System.err.println(now+":EH:now terminated");
      }
    }
  }

  /**
   * The listener sees every set, including death and disconnect sets, but no pause is requested
   * once either exit event has been seen.
   */
  boolean handleEventSet(EventSet eventSet) {
    boolean action = listener.handleEventSet(eventSet);
    handleExitEvents(eventSet);
    if (vmDied || !connected) {
      return false;
    }
    return action;
  }

  private void handleExitEvents(EventSet eventSet) {
    EventIterator it = eventSet.eventIterator();
    while (it.hasNext()) {
      Event ev = it.nextEvent();
      if (ev instanceof VMDeathEvent) {
        vmDied = true;
      } else if (ev instanceof VMDisconnectEvent) {
        connected = false;
      }
    }
  }

  synchronized void handleDisconnectedException() {
    while (connected) {
      try {
        EventSet eventSet = eventQueue.remove();
        handleExitEvents(eventSet);
      } catch (InterruptedException e) {
        // ignore
      } catch (VMDisconnectedException e) {
        break;
      }
    }
  }

}
