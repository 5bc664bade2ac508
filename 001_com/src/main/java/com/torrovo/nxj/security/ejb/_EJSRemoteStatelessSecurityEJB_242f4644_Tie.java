/*
 * Receives remote calls for a stateless security bean over IIOP and forwards each one to a target
 * wrapper object. The ORB calls _invoke with an operation name and an input stream, and _invoke
 * picks a private handler by that name. The handler reads the arguments from the stream in their
 * declared order, calls the matching method on target, and writes either a normal reply or an
 * exception reply through the ResponseHandler. Class objects used for value marshalling are loaded
 * on first use into static fields shared by all instances. setTarget must run before requests
 * arrive, and the ORB reference used by deactivate changes only through _set_delegate.
 */
package com.torrovo.nxj.security.ejb;

import com.ibm.ejs.container.EJSWrapper;

import java.rmi.Remote;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.UnknownException;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.ObjectImpl;

/**
 * Implementation class for Tie that delegates method calls to a servant
 */
public class _EJSRemoteStatelessSecurityEJB_242f4644_Tie extends ObjectImpl implements Tie {

	/**
	 * Servant that every handler forwards to. It stays null until setTarget runs, so a request
	 * handled before then fails with a NullPointerException, which _invoke turns into
	 * UnknownException.
	 */
	private com.torrovo.nxj.security.ejb.EJSRemoteStatelessSecurityEJB_242f4644 target = null;
	/**
	 * ORB this object is connected to, kept in step with the delegate by _set_delegate: non-null
	 * after a delegate is set, null after it is cleared. deactivate checks it to decide whether
	 * there is anything to disconnect.
	 */
	private ORB orb=null;

	/**
	 * Repository ids of the remote interfaces this object answers to. The ORB uses them for type
	 * checks such as _is_a on a reference to this object.
	 */
	private static final String[] _type_ids = {
		"RMI:com.torrovo.nxj.security.ejb.SecurityRemote:0000000000000000",
		"RMI:javax.ejb.EJBObject:0000000000000000",
		"RMI:com.torrovo.nxj.security.ejb.SecurityRemoteApi:0000000000000000",
		"RMI:com.ibm.websphere.csi.CSIServant:0000000000000000",
		"RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000"
	};

	/**
	 * Returns the shared static array itself, not a copy, so a caller that writes into it changes
	 * the ids seen by every instance.
	 */
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Dispatches one incoming request. Each handler returns the reply stream it built, and that
	 * stream goes back to the ORB. Declared bean exceptions are answered inside the handlers;
	 * anything else thrown on the way, including errors from class loading or casts, reaches the
	 * catch blocks below.
	 */
	public OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream _in, ResponseHandler reply) throws org.omg.CORBA.SystemException {
		try {
			// The handlers need the CORBA 2.3 stream for read_value, so the ORB must supply that
			// stream type; any other type causes a ClassCastException here, which reaches the
			// caller as UnknownException.
			org.omg.CORBA_2_3.portable.InputStream in = (org.omg.CORBA_2_3.portable.InputStream)_in;
			// pick the candidates by name length, then match the full operation name
			switch (method.length()) {
			// Example: "logout" is six characters, so it lands here, fails the first equals and
			// matches the second. A six-character name with any other spelling breaks out and
			// reaches the throw after the switch.
			case 6:
			{
				if (method.equals("remove"))
					return remove(in,reply);
				else if (method.equals("logout"))
					return logout(in,reply);
				break;
			}
			case 7:
			{
				if (method.equals("getUser"))
					return getUser(in,reply);
				else if (method.equals("addUser"))
					return addUser(in,reply);
				break;
			}
			case 9:
			{
				if (method.equals("getOrgMap"))
					return getOrgMap(in,reply);
				break;
			}
			case 10:
			{
				if (method.equals("deleteUser"))
					return deleteUser(in,reply);
				else if (method.equals("updateUser"))
					return updateUser(in,reply);
				break;
			}
			case 11:
			{
				// Names beginning _get_ are attribute reads. _get_handle is served by getHandle on
				// the wrapper, and the other two names are ordinary operations that happen to
				// share the length.
				if (method.equals("_get_handle"))
					return _get_handle(in,reply);
				else if (method.equals("isIdentical"))
					return isIdentical(in,reply);
				else if (method.equals("getNXJUsers"))
					return getNXJUsers(in,reply);
				break;
			}
			case 12:
			{
				if (method.equals("authenticate"))
					return authenticate(in,reply);
				else if (method.equals("_get_EJBHome"))
					return _get_EJBHome(in,reply);
				break;
			}
			case 13:
			{
				// A length with a single candidate still needs the full equals, since any other
				// 13-character name must not match.
				if (method.equals("isCookieValid"))
					return isCookieValid(in,reply);
				break;
			}
			case 14:
			{
				if (method.equals("isSystemCookie"))
					return isSystemCookie(in,reply);
				else if (method.equals("getContextData"))
					return getContextData(in,reply);
				break;
			}
			case 15:
			{
				if (method.equals("_get_primaryKey"))
					return _get_primaryKey(in,reply);
				else if (method.equals("getOrgGroupData"))
					return getOrgGroupData(in,reply);
				break;
			}
			case 16:
			{
				if (method.equals("waspAuthenticate"))
					return waspAuthenticate(in,reply);
				else if (method.equals("getWaspUsernames"))
					return getWaspUsernames(in,reply);
				else if (method.equals("supportsSecurity"))
					return supportsSecurity(in,reply);
				break;
			}
			case 17:
			{
				if (method.equals("supportsPivotPath"))
					return supportsPivotPath(in,reply);
				else if (method.equals("getNXJUsersInRole"))
					return getNXJUsersInRole(in,reply);
				break;
			}
			case 20:
			{
				// Four operations share length 20, so up to four string comparisons run before a
				// match or a fall-through.
				if (method.equals("getExtendedUserField"))
					return getExtendedUserField(in,reply);
				else if (method.equals("getQualifiedUsername"))
					return getQualifiedUsername(in,reply);
				else if (method.equals("_get_anonymousCookie"))
					return _get_anonymousCookie(in,reply);
				else if (method.equals("getExtendedGroupData"))
					return getExtendedGroupData(in,reply);
				break;
			}
			case 24:
			{
				// The longest operation name; a name of any length without a case, such as 8 or
				// 30, skips the switch entirely.
				if (method.equals("loadSecurityMapForModule"))
					return loadSecurityMapForModule(in,reply);
				break;
			}
			}
			// Reached only when no case returned, either because the length has no case or because
			// no name in that case matched.
			throw new BAD_OPERATION();
		} catch (org.omg.CORBA.SystemException ex) {
			// System exceptions, including the BAD_OPERATION above, pass through unchanged so the
			// ORB sends them to the client as they are.
			throw ex;
		} catch (Throwable ex) {
			// Any other throwable, such as a runtime exception from the target or a
			// NoClassDefFoundError from loadClass, is wrapped in UnknownException, which the ORB
			// reports to the client as a system exception.
			throw new UnknownException(ex);
		}

	}

        /**
         * Class objects for value marshalling. Each is filled on first use by the conditional
         * expression at its use site and then reused by all instances; nothing else assigns them.
         */
        static Class stringClass;
        static Class securityUserGroupDataClass;
        static Class securityContextDataClass;
        static Class listClass;
        static Class hashMapClass;
        static Class nxjSecurityAdminExceptionClass;
        static Class nxjSecurityExceptionClass;
        static Class localeClass;
        static Class longClass;
        static Class hashSetClass;
        static Class ejbObjectClass;
        static Class removeExceptionClass;

        /**
         * Loads a class by name for those caches. A missing class becomes NoClassDefFoundError,
         * which is not a CORBA system exception, so _invoke wraps it in UnknownException.
         */
        static Class loadClass(String className)
        { 	
                try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException x) {
			throw new java.lang.NoClassDefFoundError(x.getMessage());
		}
	}

	/**
	 * Handles remove. The call goes through a cast to EJSWrapper, so target must be an EJSWrapper
	 * instance. The reply is created only after remove succeeds.
	 */
	private OutputStream remove(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		try 
                {
			((EJSWrapper)target).remove();
			out = handler.createReply();
		}  catch (RemoveException e) {
			// An exception reply starts with the exception's repository id string, followed by the
			// exception itself as a value; this id differs from the Java class name that loadClass
			// receives below.
			String id = "IDL:javax/ejb/RemoveEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (removeExceptionClass != null) ? (removeExceptionClass) : (((removeExceptionClass = loadClass("javax.ejb.RemoveException")))));
		}
		return out;
	}

	/**
	 * Attribute read for the home. The result is written as a remote object reference, not a
	 * value, so the client receives a stub for it.
	 */
	private OutputStream _get_EJBHome(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		EJBHome result = ((EJSWrapper)target).getEJBHome();
		out = handler.createReply();
		Util.writeRemoteObject(out, result);
		return out;
	}

	/**
	 * The handle is written with writeAbstractObject, which sends a reference if the handle is a
	 * remote object and a value otherwise.
	 */
	private OutputStream _get_handle(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		Handle result = ((EJSWrapper)target).getHandle();
		out = handler.createReply();
		Util.writeAbstractObject(out, result);
		return out;
	}

	/**
	 * The primary key has static type Object, so writeAny is used, which records the runtime type
	 * alongside the value.
	 */
	private OutputStream _get_primaryKey(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		Object result = ((EJSWrapper)target).getPrimaryKey();
		out = handler.createReply();
		Util.writeAny(out, result);
		return out;
	}

	/**
	 * Reads the other bean's reference typed as EJBObject, then asks the wrapper whether it names
	 * the same bean; the answer goes back as a plain CORBA boolean.
	 */
	private OutputStream isIdentical(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		EJBObject	obj0 = (EJBObject)_is.read_Object(ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
		boolean result = ((EJSWrapper)target).isIdentical(obj0);
		out = handler.createReply();
		out.write_boolean(result);
		return out;
	}

	/**
	 * Attribute read for the anonymous cookie. This handler has no exception reply path, so any
	 * failure in the target reaches _invoke.
	 */
	private OutputStream _get_anonymousCookie(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String result = target.getAnonymousCookie();
		// The string result is written as a value, not as a CORBA string, in the same way the
		// handlers read string arguments.
		out = handler.createReply();
		((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (stringClass != null) ? (stringClass) : (((stringClass = loadClass("java.lang.String")))));
		return out;
	}

	/**
	 * Arguments are read in the order the client wrote them: username, password, groupName, then
	 * userData. Reordering these reads would shift every later value and break the casts.
	 */
	private OutputStream addUser(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	username = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	password = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	groupName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.util.HashMap	userData = (java.util.HashMap)_is.read_value((hashMapClass != null) ? (hashMapClass) : ((hashMapClass = loadClass("java.util.HashMap"))));
		try 
                {
			target.addUser(username, password, groupName, userData);
			// Created only after addUser returns, so a failed call can build an exception reply
			// instead of a half-written normal one.
			out = handler.createReply();
		}  catch (com.torrovo.nxj.security.admin.NXJSecurityAdminException e) {
			// NXJSecurityAdminException is answered as a user exception with this id; other
			// throwables are not caught here and go up to _invoke.
			String id = "IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityAdminExceptionClass != null) ? (nxjSecurityAdminExceptionClass) : (((nxjSecurityAdminExceptionClass = loadClass("com.torrovo.nxj.security.admin.NXJSecurityAdminException")))));
		}
		return out;
	}

	/**
	 * Reads three strings and then a Locale, each as a serialized value, calls authenticate, and
	 * writes the returned string back as a value.
	 */
	private OutputStream authenticate(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	nxjUsername = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	nxjPassword = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	targetModuleName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.util.Locale	locale = (java.util.Locale)_is.read_value((localeClass != null) ? (localeClass) : ((localeClass = loadClass("java.util.Locale"))));
		try 
                {
	    		java.lang.String result = target.authenticate(nxjUsername, nxjPassword, targetModuleName, locale);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (stringClass != null) ? (stringClass) : (((stringClass = loadClass("java.lang.String")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			// The declared NXJSecurityException goes back as a user exception; the id is written
			// before the value, so the client can pick the exception class before it reads the
			// value.
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * Same argument layout as addUser without the trailing map: three strings, in order.
	 */
	private OutputStream deleteUser(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	username = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	password = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	groupName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
			target.deleteUser(username, password, groupName);
			out = handler.createReply();
		}  catch (com.torrovo.nxj.security.admin.NXJSecurityAdminException e) {
			String id = "IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityAdminExceptionClass != null) ? (nxjSecurityAdminExceptionClass) : (((nxjSecurityAdminExceptionClass = loadClass("com.torrovo.nxj.security.admin.NXJSecurityAdminException")))));
		}
		return out;
	}

	/**
	 * Reads cookie then userName and writes the SecurityContextData result as a value, so that
	 * class must be loadable here and serializable for write_value.
	 */
	private OutputStream getContextData(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	cookie = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	userName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
	    		com.torrovo.nxj.security.ejb.SecurityContextData result = target.getContextData(cookie, userName);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (securityContextDataClass != null) ? (securityContextDataClass) : (((securityContextDataClass = loadClass("com.torrovo.nxj.security.ejb.SecurityContextData")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * Two strings in and one SecurityUserGroupData value out, with NXJSecurityException as the
	 * only exception answered here.
	 */
	private OutputStream getExtendedGroupData(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	nxjUsername = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	targetModuleName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
	    		com.torrovo.nxj.security.ejb.SecurityUserGroupData result = target.getExtendedGroupData(nxjUsername, targetModuleName);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (securityUserGroupDataClass != null) ? (securityUserGroupDataClass) : (((securityUserGroupDataClass = loadClass("com.torrovo.nxj.security.ejb.SecurityUserGroupData")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * The field value's static type is Serializable, so it is written with writeAny, which carries
	 * its runtime type for the client to rebuild.
	 */
	private OutputStream getExtendedUserField(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	nxjUsername = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	fieldName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
	    		java.io.Serializable result = target.getExtendedUserField(nxjUsername, fieldName);
			out = handler.createReply();
			Util.writeAny(out, result);
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * The list is written as a value of type java.util.List. The cast to Serializable throws
	 * ClassCastException if the target returns a list that does not implement it, which _invoke
	 * reports as UnknownException.
	 */
	private OutputStream getNXJUsers(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	moduleName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	targetModuleName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
			java.util.List result = target.getNXJUsers(moduleName, targetModuleName);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value((java.io.Serializable)result, (listClass != null) ? (listClass) : (((listClass = loadClass("java.util.List")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * Four strings are read in order: moduleName, targetModuleName, roleName, applicationName.
	 */
	private OutputStream getNXJUsersInRole(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	moduleName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	targetModuleName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	roleName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	applicationName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
			java.util.List result = target.getNXJUsersInRole(moduleName, targetModuleName, roleName, applicationName);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value((java.io.Serializable)result, (listClass != null) ? (listClass) : (((listClass = loadClass("java.util.List")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * The reply mirrors getExtendedGroupData; only the target method differs.
	 */
	private OutputStream getOrgGroupData(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	nxjUsername = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	targetModuleName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
	    		com.torrovo.nxj.security.ejb.SecurityUserGroupData result = target.getOrgGroupData(nxjUsername, targetModuleName);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (securityUserGroupDataClass != null) ? (securityUserGroupDataClass) : (((securityUserGroupDataClass = loadClass("com.torrovo.nxj.security.ejb.SecurityUserGroupData")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * Reads cookie and userName and returns the map as a HashMap value; the same hashMapClass
	 * cache serves map arguments and map results.
	 */
	private OutputStream getOrgMap(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	cookie = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	userName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
			java.util.HashMap result = target.getOrgMap(cookie, userName);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (hashMapClass != null) ? (hashMapClass) : (((hashMapClass = loadClass("java.util.HashMap")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * This handler has no exception reply path, so any failure from the target reaches _invoke and
	 * goes back as UnknownException.
	 */
	private OutputStream getQualifiedUsername(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	nxjUsername = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String result = target.getQualifiedUsername(nxjUsername);
		out = handler.createReply();
		((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (stringClass != null) ? (stringClass) : (((stringClass = loadClass("java.lang.String")))));
		return out;
	}

	/**
	 * requestedFields arrives as a HashSet value after the three strings, and the result goes back
	 * as a HashMap value.
	 */
	private OutputStream getUser(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	username = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	password = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	groupName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.util.HashSet	requestedFields = (java.util.HashSet)_is.read_value((hashSetClass != null) ? (hashSetClass) : ((hashSetClass = loadClass("java.util.HashSet"))));
		try 
                {
			java.util.HashMap result = target.getUser(username, password, groupName, requestedFields);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (hashMapClass != null) ? (hashMapClass) : (((hashMapClass = loadClass("java.util.HashMap")))));
		}  catch (com.torrovo.nxj.security.admin.NXJSecurityAdminException e) {
			String id = "IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityAdminExceptionClass != null) ? (nxjSecurityAdminExceptionClass) : (((nxjSecurityAdminExceptionClass = loadClass("com.torrovo.nxj.security.admin.NXJSecurityAdminException")))));
		}
		return out;
	}

	/**
	 * One string in and a list out; the list goes through the same Serializable cast as in
	 * getNXJUsers.
	 */
	private OutputStream getWaspUsernames(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	nxjUsername = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
			java.util.List result = target.getWaspUsernames(nxjUsername);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value((java.io.Serializable)result, (listClass != null) ? (listClass) : (((listClass = loadClass("java.util.List")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * Answers the validity check with a plain boolean; there is no exception reply path.
	 */
	private OutputStream isCookieValid(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	cookie = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		boolean result = target.isCookieValid(cookie);
		out = handler.createReply();
		out.write_boolean(result);
		return out;
	}

	/**
	 * Same shape as isCookieValid: the cookie string is the only argument.
	 */
	private OutputStream isSystemCookie(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	cookie = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		boolean result = target.isSystemCookie(cookie);
		out = handler.createReply();
		out.write_boolean(result);
		return out;
	}

	/**
	 * The modification time is read as a Long value, so it may arrive as null, and the Locale
	 * follows it. Reading these two in the other order would misread both.
	 */
	private OutputStream loadSecurityMapForModule(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	nxjUsername = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	targetModuleName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.Long	functionMapModifiedTime = (java.lang.Long)_is.read_value((longClass != null) ? (longClass) : ((longClass = loadClass("java.lang.Long"))));
		java.util.Locale	userLocale = (java.util.Locale)_is.read_value((localeClass != null) ? (localeClass) : ((localeClass = loadClass("java.util.Locale"))));
		try 
                {
			java.util.HashMap result = target.loadSecurityMapForModule(nxjUsername, targetModuleName, functionMapModifiedTime, userLocale);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (hashMapClass != null) ? (hashMapClass) : (((hashMapClass = loadClass("java.util.HashMap")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}

	/**
	 * Needs no result variable: the reply is created after logout returns and carries no body.
	 */
	private OutputStream logout(InputStream _is,ResponseHandler handler) throws Throwable
	{
		java.lang.String	cookie = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		target.logout(cookie);
		return handler.createReply();
	}

	/**
	 * Takes no arguments, so the input stream is not read.
	 */
	private OutputStream supportsPivotPath(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		boolean result = target.supportsPivotPath();
		out = handler.createReply();
		out.write_boolean(result);
		return out;
	}

	/**
	 * Like supportsPivotPath, it reads nothing and answers with a boolean.
	 */
	private OutputStream supportsSecurity(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		boolean result = target.supportsSecurity();
		out = handler.createReply();
		out.write_boolean(result);
		return out;
	}

	/**
	 * Same four-value layout as addUser, and failures are answered with the same exception id.
	 */
	private OutputStream updateUser(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	username = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	password = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	groupName = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.util.HashMap	userData = (java.util.HashMap)_is.read_value((hashMapClass != null) ? (hashMapClass) : ((hashMapClass = loadClass("java.util.HashMap"))));
		try 
                {
			target.updateUser(username, password, groupName, userData);
			out = handler.createReply();
		}  catch (com.torrovo.nxj.security.admin.NXJSecurityAdminException e) {
			String id = "IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityAdminExceptionClass != null) ? (nxjSecurityAdminExceptionClass) : (((nxjSecurityAdminExceptionClass = loadClass("com.torrovo.nxj.security.admin.NXJSecurityAdminException")))));
		}
		return out;
	}

	/**
	 * Reads username then password, and the returned string goes back as a value.
	 */
	private OutputStream waspAuthenticate(InputStream _is,ResponseHandler handler) throws Throwable
	{
		OutputStream out = null;
		java.lang.String	nxjUsername = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		java.lang.String	nxjPassword = (java.lang.String)_is.read_value((stringClass != null) ? (stringClass) : ((stringClass = loadClass("java.lang.String"))));
		try 
                {
	    		java.lang.String result = target.waspAuthenticate(nxjUsername, nxjPassword);
			out = handler.createReply();
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(result, (stringClass != null) ? (stringClass) : (((stringClass = loadClass("java.lang.String")))));
		}  catch (com.torrovo.nxj.security.NXJSecurityException e) {
			String id = "IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0";
                        out = (org.omg.CORBA_2_3.portable.OutputStream)handler.createExceptionReply();
			out.write_string(id);
			((org.omg.CORBA_2_3.portable.OutputStream)out).write_value(e, (nxjSecurityExceptionClass != null) ? (nxjSecurityExceptionClass) : (((nxjSecurityExceptionClass = loadClass("com.torrovo.nxj.security.NXJSecurityException")))));
		}
		return out;
	}
	//===============================================
	// Standard Tie methods
	//===============================================

	public Remote getTarget() {
		// Returns the servant given to setTarget, or null before that.
		return target;
	}

	public void setTarget(Remote theTarget) {
		// The cast ties this object to one bean class; any other Remote causes a
		// ClassCastException here rather than at the first request.
		target = (com.torrovo.nxj.security.ejb.EJSRemoteStatelessSecurityEJB_242f4644)theTarget;
	}

	public org.omg.CORBA.Object thisObject() {
		// The tie is its own CORBA object, so this instance is what the ORB gets back.
		return this;
	}

        /**
         * Disconnects from the ORB and clears the delegate. Clearing it also sets orb to null
         * through _set_delegate, so a second call does nothing.
         */
        public void deactivate() {
		if (orb != null) {
			orb.disconnect(this);
			_set_delegate(null);
		}
	}

	public ORB orb() {
		// Reads the ORB from the current delegate rather than from the orb field.
		return _orb();
	}

	public void orb(ORB orb) {
		// Registers this object with the given ORB. The orb field is not set on this line; it
		// changes only in _set_delegate.
		orb.connect(this);
	}

	public void _set_delegate(Delegate dg) {
		// The superclass stores the delegate first, so _orb on the next line can read from it.
		super._set_delegate(dg);
                if (dg != null) {
                    orb = _orb();
                }
                else {
                    // Cleared when the delegate is removed, which keeps deactivate from
                    // disconnecting twice.
                    orb = null;
                }
	}

}
