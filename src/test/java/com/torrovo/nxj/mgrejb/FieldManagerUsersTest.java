package com.torrovo.nxj.mgrejb;

import static org.junit.Assert.assertEquals;

import com.ibm.ejs.container.EJSContainer;
import com.ibm.ejs.container.EJSHome;
import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.security.NXJUser;

import java.util.List;

import org.junit.Test;

/**
 * The field manager lists the users of the control center's security provider (a JDBC user
 * table): through its generated local wrapper to the bean and the security bean.
 */
public class FieldManagerUsersTest {

	@Test
	public void usersComeFromTheSecurityBean() throws Exception {
		// Started first, so the security bean the field manager asks is up.
		ControlCenterHost.start();
		EJSHome home = new EJSContainer().installBean("nxjFieldManager", NXJFieldManagerBean.class,
			EJSStatefulnxjFieldManagerHomeBean_51d08112.class, null);
		NXJFieldManager manager = ((NXJFieldManagerHome) home.getLocalHome()).create();

		// The filter Department = Sales matches one user of the user table.
		List users = manager.getUsers("Department", "Sales");
		assertEquals(1, users.size());
		assertEquals("alice", ((NXJUser) users.get(0)).getUsername());
	}
}
