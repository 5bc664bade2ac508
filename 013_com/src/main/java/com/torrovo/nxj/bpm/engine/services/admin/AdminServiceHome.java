package com.torrovo.nxj.bpm.engine.services.admin;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface for Enterprise Bean: Admin Service.
 */
public interface AdminServiceHome extends EJBLocalHome {
	/**
	 * Create an instance of the interface for the admin service.
	 */
	AdminService create() throws CreateException;
}
