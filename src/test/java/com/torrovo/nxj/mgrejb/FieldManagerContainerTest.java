package com.torrovo.nxj.mgrejb;

import static org.junit.Assert.assertEquals;

import com.ibm.ejs.container.EJSContainer;
import com.ibm.ejs.container.EJSHome;
import com.torrovo.nxj.model.FormTraversalInfoEvent;
import com.torrovo.nxj.model.InputEvent;

import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

/**
 * The field manager bean run the way the application server runs it: its generated home bean
 * is installed on the EJS container, a field manager is created through the local home, and the
 * browser client's startup goes through the generated local wrapper to the bean and the user's
 * session, which asks for the entry form's layout. (Drawing the form needs the user's security
 * context, which the security bean of the control center gives.)
 */
public class FieldManagerContainerTest {

	@Test
	public void startupAsksForTheEntryFormsLayout() throws Exception {
		// Installs the bean with its generated home class on a new container.
		EJSHome home = new EJSContainer().installBean("nxjFieldManager", NXJFieldManagerBean.class,
			EJSStatefulnxjFieldManagerHomeBean_51d08112.class, null);
		NXJFieldManager manager = ((NXJFieldManagerHome) home.getLocalHome()).create();

		Properties p = new Properties();
		p.setProperty("appPackageName", "com.torrovo.nxj.mgr.testapp");
		// The short form name is resolved in the package given as appPackageName, as the assertion
		// shows.
		InputEvent e = manager.startup(Locale.US, "CustomerForm", null, "cookie-1", 600, p, "1", null);
		assertEquals("com.torrovo.nxj.mgr.testapp.CustomerForm", ((FormTraversalInfoEvent) e).getFormName());

		// Ends the field manager once the test is done.
		manager.systemShutdown();
	}
}
