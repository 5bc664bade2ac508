/*
 * Local EJB home whose create method hands back a ProcessObjectService local object.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ProcessObjectServiceHome extends EJBLocalHome {
    ProcessObjectService create() throws CreateException;
}
