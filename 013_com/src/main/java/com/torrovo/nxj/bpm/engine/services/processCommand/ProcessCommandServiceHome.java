/*
 * Local EJB home whose create method returns a ProcessCommandService, or throws CreateException if
 * creation fails.
 */
package com.torrovo.nxj.bpm.engine.services.processCommand;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/*
 * Home interface for ProcessCommandService
 */

public interface ProcessCommandServiceHome extends EJBLocalHome {

   ProcessCommandService create() throws CreateException;

}
