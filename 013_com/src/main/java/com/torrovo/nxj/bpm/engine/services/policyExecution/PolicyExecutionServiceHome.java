/*
 * Local EJB home whose create() yields a PolicyExecutionService or throws CreateException.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface PolicyExecutionServiceHome extends EJBLocalHome {
    
    public PolicyExecutionService create()
    throws CreateException;
    
}
