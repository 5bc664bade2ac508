package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.i18n.EngineMsg;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.cfg.Configuration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * This class provides global access to the Hibernate SessionFactory
 * for this application. The factory is looked up in JNDI, or built
 * from the Hibernate configuration if the lookup fails.
 */
public class FindHibernate {
	static Class labelPathClass;

	/**
	 * The logger is named after LabelPath, not this class.
	 */
	private static Log log =
		LogFactory.getLog(labelPathClass == null ?
						  (labelPathClass = loadClass("com.torrovo.nxj.bpm.engine.LabelPath")) :
						  labelPathClass);


	/**
	 * The SessionFactory lets us get new Hibernate Session objects. 
	 */
	private static SessionFactory sf;
	

	// Builds the SessionFactory from the Hibernate configuration. This is
	// called when the JNDI lookup fails. Hibernate exceptions are only
	// logged; errors and runtime exceptions are logged and rethrown.
	private static synchronized void createFactory() {
		// Checked again under the lock so that two threads that both missed in getSessionFactory
		// build only one factory.
		if (sf != null) {
			return;
		}

		log.debug("Configuring Hibernate..... ");
		// Tells the final branch whether the failure was already logged, so a null factory is
		// reported once.
		boolean errorLogged = false;

		try {
			sf = new Configuration().configure().buildSessionFactory();
		} catch (HibernateException e) {
			String initFailed = EngineMsg.getMessage(
				"error_hibernateCreate_fmt", new Object[]{e.getMessage()});
			log.error(initFailed, e);
			errorLogged = true;
		} catch (Error error) {
			String initFailed = EngineMsg.getMessage(
				"error_hibernateCreate_fmt", new Object[]{error.getMessage()});
			log.error(initFailed, error);
			errorLogged = true;
			// And rethrow, this is serious.
			throw error;
		} catch (RuntimeException rtx) {
			String initFailed = EngineMsg.getMessage(
				"error_hibernateCreate_fmt", new Object[]{rtx.getMessage()});
			log.error(initFailed, rtx);
			errorLogged = true;
			// And rethrow, this is serious.
			throw rtx;
		}

		if (sf != null) {
			log.debug("Built a Hibernate SessionFactory.");
        }
		else if(!errorLogged){
			String initFailed = EngineMsg.getMessage(
				"error_hibernateCreate_fmt");
			log.error(initFailed);
		}
		
	}

	/**
	 * Returns the global Hibernate SessionFactory. If it is not cached
	 * yet, it is looked up in JNDI under the given name; if that fails,
	 * a new one is built from the Hibernate configuration.
	 */
	public static SessionFactory getSessionFactory(String jndiName) {

		// This unsynchronized read can race with a concurrent JNDI store; both paths assign the
		// same static.
		if (sf != null) {
			return sf;
		}

		// Else sf is null and we should get it out of JNDI or create it.
		try {
			InitialContext ic = new InitialContext();
			// A successful lookup is cached, so later calls never query JNDI again, even with a
			// different name.
			sf = (SessionFactory)ic.lookup(jndiName);
		} catch (NamingException e) {
			// If we couldn't get the sf out of JNDI, then we should
			// make a new one.
			createFactory();
			// The sf may still be null here because createFactory()
			// may have caught and logged a HibernateException.
		}

		// May be null when the build failed with a HibernateException; callers must check.
		return sf;
		
	}


	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			// Turns the checked exception into an Error so it can run inside a static field
			// initializer.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
