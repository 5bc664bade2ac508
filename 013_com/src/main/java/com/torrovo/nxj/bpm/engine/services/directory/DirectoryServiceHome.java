/*
 * Local EJB home that the container implements to hand out DirectoryService beans through
 * create().
 */
package com.torrovo.nxj.bpm.engine.services.directory;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface to {@link DirectoryServiceBean}.
 */
public interface DirectoryServiceHome extends EJBLocalHome {
    /**
     * The container throws CreateException when it cannot create the bean.
     */
    DirectoryService create() throws CreateException;
}
