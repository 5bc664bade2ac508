package com.torrovo.nxj.debugger;

import com.torrovo.nxj.mgr.NXJManagerException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.model.ApplicationExitEvent;
import com.torrovo.nxj.model.BatchedEdits;
import com.torrovo.nxj.model.FormTraversalInfo;

import java.util.Locale;

import javax.ejb.EJBContext;

/**
 * This class should compile if all the depended upon classes, 
 * method names, etc. are still in place in the runtime classes.
 * In reality, it will only fail to compile if they are not.
 * This class code never actually is executed.
 */
public class RuntimeDependency  {

		/**
		 * Arguments are nulls and zeros only so the calls type-check; the body exists to fail
		 * compilation if these runtime constructors or methods change.
		 */
		public static void compileTest() throws NXJManagerException{
			
			new ApplicationExitEvent((String) null, (String) null);
			
			NXJSession session = new NXJSession((EJBContext) null, (Locale) null, (String) null, (FormTraversalInfo) null);
			session.us$startup( null, 0, null );
			session.us$formTraversalInfo( (FormTraversalInfo) null );
			
			session.us$handleCommand((BatchedEdits) null, null, null, -1 );
			session.us$clickOnField((BatchedEdits) null, null, 0, null, 0 );
			session.us$closeWindow((BatchedEdits) null, 0);
			session.us$messageBoxResponse( 0 );
			session.us$menuItemChosen( 0, 0 );
			session.us$menuCancelled();
			session.us$windowOpened();
			session.us$windowClosed();
			session.us$systemShutdown();
			

		}
}
