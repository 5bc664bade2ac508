package com.torrovo.nxj.bpm.engine.services.timer;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface to {@link TimerServiceBean}.
 */
public interface TimerServiceHome extends EJBLocalHome {

    TimerService create() throws CreateException;

}
