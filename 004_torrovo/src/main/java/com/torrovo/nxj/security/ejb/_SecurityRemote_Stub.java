/*
 * Client-side RMI-IIOP proxy for the SecurityRemote enterprise bean: each interface method either
 * calls a servant in the same ORB directly or sends a CORBA request to the remote object. Every
 * method first asks Util.isLocal. On the local branch it obtains the servant with
 * _servant_preinvoke, copies argument lists that contain non-String objects and copies non-String
 * object results, and pairs that call with _servant_postinvoke in a finally block. On the remote
 * branch it writes the arguments in declared order, invokes the request, reads the reply and
 * releases the reply stream in finally. Declared application exceptions are recognised by
 * repository id, CORBA system exceptions become RemoteException, and a RemarshalException or a
 * null servant restarts the same method; marshalling classes are resolved through classForName and
 * cached in shared static fields.
 */
package com.torrovo.nxj.security.ejb;

import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.admin.NXJSecurityAdminException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Stub, through ObjectImpl, supplies the ORB plumbing that every method below relies on: _request,
 * _invoke, _releaseReply, _servant_preinvoke, _servant_postinvoke and _orb. SecurityRemote fixes
 * the method set, which covers the bean's own operations and the EJBObject ones: getEJBHome,
 * getHandle, getPrimaryKey, isIdentical and remove.
 */
public class _SecurityRemote_Stub extends Stub implements SecurityRemote {

    /**
     * Repository ids this reference reports as its interfaces: SecurityRemote first, then
     * EJBObject and SecurityRemoteApi. The ORB matches against these when it checks or narrows the
     * reference.
     */
    private static final String[] _type_ids = {
        "RMI:com.torrovo.nxj.security.ejb.SecurityRemote:0000000000000000",
        "RMI:javax.ejb.EJBObject:0000000000000000",
        "RMI:com.torrovo.nxj.security.ejb.SecurityRemoteApi:0000000000000000"
    };

    /**
     * ObjectImpl consults _ids for _is_a checks and narrowing. It returns the shared static array
     * itself, so every instance reports the same list.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Sends a user record made of three strings and a HashMap, either to the in-process servant or
     * onto the wire, in that order. A failure the server reports as NXJSecurityAdminException
     * reaches the caller as that type. Any other failure arrives as a RemoteException subtype:
     * UnexpectedException for unknown application exceptions, or a mapped system exception.
     */
    public void addUser(String string, String string_1, String string_2, HashMap hashMap) throws NXJSecurityAdminException, RemoteException {
        // Util.isLocal is true when the target object lives in this ORB and can be called
        // in-process. The else branch is the ordinary network call through a request stream.
        if (Util.isLocal(this)) {
            // _servant_preinvoke checks that the servant is a SecurityRemoteApi and returns null
            // when in-process dispatch is not possible for this call. The securityRemoteApiClass
            // field is filled by classForName on first use and reused after that.
            final ServantObject _so = _servant_preinvoke("addUser", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            // A null servant sends control back to the top of this method, where Util.isLocal is
            // asked again. The explicit return below stops this frame from going on to dereference
            // a null servant.
            if (_so == null) {
                addUser(string, string_1, string_2, hashMap);
                return;
            }

            try {
                // Util.copyObjects copies the four arguments as one batch, as RMI-IIOP would
                // marshal them. The servant therefore works on its own HashMap, and changes it
                // makes do not reach the caller's map, matching a remote call. Sharing among the
                // arguments is preserved across the batch.
                Object[] copiedArguments = Util.copyObjects(new Object[] {
                    string,
                    string_1,
                    string_2,
                    hashMap},
                        _orb());
                // These casts must follow the array order built above: indices 0 to 2 are the
                // strings and index 3 is the map.
                string = (String)copiedArguments[0];
                string_1 = (String)copiedArguments[1];
                string_2 = (String)copiedArguments[2];
                hashMap = (HashMap)copiedArguments[3];

                ((SecurityRemoteApi) (_so.servant))
                        .addUser(string, string_1, string_2, hashMap);
            } catch (Throwable _ex) {
                // The thrown object is copied as well, so the caller never holds the servant's own
                // exception instance. The declared admin exception is rethrown with its type
                // unchanged.
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityAdminException)
                    throw (NXJSecurityAdminException) copiedThrowable;
                // Util.wrapException turns any other throwable into the RemoteException a remote
                // caller would see. The throw makes the catch block end abruptly on every path.
                throw Util.wrapException(copiedThrowable);
            } finally {
                // Every non-null _servant_preinvoke needs a matching _servant_postinvoke. Putting
                // it in finally releases the servant on a normal return and on an exception alike.
                _servant_postinvoke(_so);
            }
        } else {
            // This outer try maps CORBA SystemException from any step below, including a recursive
            // retry, to a java.rmi exception.
            try {
                // _in stays null on a normal return because a void operation reads nothing from
                // the reply. The finally block still passes it to _releaseReply.
                InputStream _in = null;
                try {
                    // _request opens a request for the operation named addUser, with true asking
                    // for a response. The cast to the CORBA_2_3 stream provides write_value.
                    OutputStream _out = (OutputStream) _request("addUser", true);
                    // Each argument is written as a value typed by its declared class. The server
                    // reads them back in this exact order, so reordering these writes breaks the
                    // call.
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_2, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(hashMap, (hashMapClass != null ? hashMapClass : (hashMapClass = classForName(
                            "java.util.HashMap"))));
                    // _invoke sends the request and waits for the reply. Nothing is read from the
                    // reply because the operation returns void.
                    _invoke(_out);

                    return;
                } catch (ApplicationException _ex) {
                    // An ApplicationException carries the reply stream positioned at the
                    // exception's repository id. That id has to be read before the exception body
                    // can be decoded.
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // Only the admin exception's repository id is decoded into a typed exception.
                    // Any other id becomes an UnexpectedException that carries the id as its
                    // message.
                    if (_id.equals("IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0")) {
                        throw (NXJSecurityAdminException) _in.read_value((nxjSecurityAdminExceptionClass != null ? nxjSecurityAdminExceptionClass : (nxjSecurityAdminExceptionClass = classForName(
                                "com.torrovo.nxj.security.admin.NXJSecurityAdminException"))));
                    } else {
                        // UnexpectedException is a RemoteException, so it fits the throws clause
                        // without widening it.
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // RemarshalException asks for the request to be sent again, for example after
                    // a location forward. The whole method is re-entered with the same arguments,
                    // and the void return happens once that call completes.
                    addUser(string, string_1, string_2, hashMap);
                } finally {
                    // _releaseReply hands the reply stream back to the ORB after a return, a
                    // thrown exception or a retry. On the normal path it receives null here.
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                // Util.mapSystemException converts a CORBA system exception, such as a
                // communication failure or a missing object, into the matching java.rmi exception,
                // and that result is thrown.
                throw Util.mapSystemException(_ex);
            }
        }
    }



    /**
     * Passes three strings and a Locale and returns the String the server produces. Locally the
     * four arguments are copied as a batch, but the servant's String result is returned as is,
     * since a String cannot be altered. A server-side NXJSecurityException, matched by repository
     * id on the wire, reaches the caller as that type.
     */
    public String authenticate(String string, String string_1, String string_2, Locale locale) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("authenticate", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            // With a null servant, the method re-runs from the top so that Util.isLocal is
            // consulted again, and that call's result is returned.
            if (_so == null) {
                return authenticate(string, string_1, string_2, locale);
            }

            try {
                // The argument list contains a Locale, so the whole list goes through
                // Util.copyObjects before the servant sees it.
                Object[] copiedArguments = Util.copyObjects(new Object[] {
                    string,
                    string_1,
                    string_2,
                    locale},
                        _orb());
                string = (String)copiedArguments[0];
                string_1 = (String)copiedArguments[1];
                string_2 = (String)copiedArguments[2];
                locale = (Locale)copiedArguments[3];

                return ((SecurityRemoteApi) (_so.servant))
                        .authenticate(string, string_1, string_2, locale);
            } catch (Throwable _ex) {
                // The copied throwable is tested against NXJSecurityException, the one checked
                // type this method declares besides RemoteException.
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch starts an authenticate request and writes the arguments in
                    // declared order: three strings, then the Locale typed by localeClass.
                    OutputStream _out = (OutputStream) _request("authenticate", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_2, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(locale, (localeClass != null ? localeClass : (localeClass = classForName(
                            "java.util.Locale"))));
                    // Unlike the void operations, the reply stream is kept in _in because the
                    // return value is read from it, and finally releases it.
                    _in = (InputStream) _invoke(_out);

                    // The result is read as a value of class String and cast back, which matches
                    // how the server writes a String return.
                    return (String) _in.read_value((stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // The expected id here belongs to NXJSecurityException, not to the admin
                    // exception that addUser matches.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal retries the full call, and the retry's result becomes this
                    // call's result.
                    return authenticate(string, string_1, string_2, locale);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                // Any CORBA system exception from the request, the reply or a retry leaves as a
                // mapped java.rmi exception.
                throw Util.mapSystemException(_ex);
            }
        }
    }

    // Resolves a class used for marshalling; a missing class is a linkage error.
    static Class classForName(String className) {
        // Class.forName uses the loader of this stub's class to resolve the names passed in by the
        // methods below.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is converted to an unchecked error, which lets
            // the inline caching expressions call this method without a throws clause. Only the
            // message is carried over, not the original exception as a cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Each of these Class fields starts null and is set by the first method that needs it, through
     * the pattern field != null ? field : (field = classForName(...)). Later calls reuse the
     * stored Class. Two threads racing on first use may both resolve the same name.
     */
    static Class ejbHomeClass;
    static Class ejbObjectClass;
    static Class removeExceptionClass;
    static Class handleClass;
    static Class stringClass;
    static Class localeClass;
    static Class nxjSecurityExceptionClass;
    /**
     * securityRemoteApiClass is the expected servant type passed to _servant_preinvoke by every
     * bean-specific operation. The EJBObject operations pass ejbObjectClass instead.
     */
    static Class securityRemoteApiClass;
    static Class hashSetClass;
    static Class hashMapClass;
    static Class nxjSecurityAdminExceptionClass;
    static Class securityContextDataClass;
    static Class securityUserGroupDataClass;
    static Class listClass;
    static Class longClass;

    /**
     * Deletes a user identified by three strings. On the local branch the strings go to the
     * servant without copying, since strings need no copy. NXJSecurityAdminException is the only
     * failure that keeps its own type.
     */
    public void deleteUser(String string, String string_1, String string_2) throws NXJSecurityAdminException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("deleteUser", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                // After the retried call returns, the explicit return keeps control out of the
                // local try block, which would otherwise use the null servant.
                deleteUser(string, string_1, string_2);
                return;
            }

            // No argument copy and no result copy are needed here: all arguments are strings and
            // the method is void.
            try {
                ((SecurityRemoteApi) (_so.servant))
                        .deleteUser(string, string_1, string_2);
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityAdminException)
                    throw (NXJSecurityAdminException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch starts a deleteUser request; the three string writes below
                    // must keep the same order as the parameters.
                    OutputStream _out = (OutputStream) _request("deleteUser", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_2, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    // A void operation, so the reply carries nothing to read and _in remains null
                    // unless an exception reply arrives.
                    _invoke(_out);

                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // The admin exception id is matched exactly as in addUser. Any other
                    // application exception id is reported as UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0")) {
                        throw (NXJSecurityAdminException) _in.read_value((nxjSecurityAdminExceptionClass != null ? nxjSecurityAdminExceptionClass : (nxjSecurityAdminExceptionClass = classForName(
                                "com.torrovo.nxj.security.admin.NXJSecurityAdminException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // On remarshal the call is repeated with the same strings. The retry releases
                    // its own reply, and this frame's finally then releases _in, which is still
                    // null.
                    deleteUser(string, string_1, string_2);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }


    /**
     * Fetches a String with no arguments. Under the Java-to-IDL mapping a no-argument getter is an
     * attribute read, so the operation is named _get_anonymousCookie rather than after the method.
     * No application exception is declared, so every ApplicationException reply becomes
     * UnexpectedException.
     */
    public String getAnonymousCookie() throws RemoteException {
        if (Util.isLocal(this)) {
            // The same _get_ name is passed to _servant_preinvoke, so local and remote dispatch
            // use one operation name.
            final ServantObject _so = _servant_preinvoke("_get_anonymousCookie", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getAnonymousCookie();
            }

            try {
                // The String comes back from the servant uncopied, and there are no arguments to
                // copy.
                return ((SecurityRemoteApi) (_so.servant))
                        .getAnonymousCookie();
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                // No checked application exception is declared, so any throwable from the servant
                // is copied and then wrapped for the caller.
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // With no arguments, the request from _request is invoked directly. The reply
                    // is cast to the CORBA_2_3 stream so that read_value is available.
                    _in = (InputStream) _invoke(_request("_get_anonymousCookie", true));

                    return (String) _in.read_value((stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the attribute read, and the retry's String is returned.
                    return getAnonymousCookie();
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Looks up SecurityContextData for two string keys. The strings reach a local servant
     * uncopied, but the returned object goes through Util.copyObject so the caller never shares
     * the servant's instance. Remotely the object is read as a value of class SecurityContextData.
     */
    public SecurityContextData getContextData(String string, String string_1) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getContextData", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getContextData(string, string_1);
            }

            try {
                // The copy is made after the servant returns and before _servant_postinvoke runs
                // in finally.
                return (SecurityContextData) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .getContextData(string, string_1), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The request carries the two strings in parameter order.
                    OutputStream _out = (OutputStream) _request("getContextData", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = (InputStream) _invoke(_out);

                    // securityContextDataClass is resolved here on first use, and the value read
                    // is cast to SecurityContextData.
                    return (SecurityContextData) _in.read_value((securityContextDataClass != null ? securityContextDataClass : (securityContextDataClass = classForName(
                            "com.torrovo.nxj.security.ejb.SecurityContextData"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // Only NXJSecurityException is recognised; any other exception id is wrapped
                    // in UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal re-sends the lookup with the same two strings.
                    return getContextData(string, string_1);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }


    /**
     * EJBObject operation that returns this bean's home. The local path checks the servant against
     * javax.ejb.EJBObject rather than SecurityRemoteApi. Remotely the home arrives as a CORBA
     * object reference, because a home is a remote object and not a value.
     */
    public EJBHome getEJBHome() throws RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("_get_EJBHome", (ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName(
                    "javax.ejb.EJBObject"))));

            if (_so == null) {
                return getEJBHome();
            }

            try {
                // The home reference is passed through Util.copyObject, which for a remote object
                // connects it rather than duplicating its state.
                return (EJBHome) Util.copyObject(((EJBObject) (_so.servant))
                        .getEJBHome(), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                // The plain portable InputStream is enough here, because read_Object and
                // read_string need nothing from CORBA_2_3.
                org.omg.CORBA.portable.InputStream _in = null;
                try {
                    // _get_EJBHome follows the attribute-read naming used for no-argument getters.
                    _in = _invoke(_request("_get_EJBHome", true));

                    // read_Object with a class argument asks the ORB to return an object that is
                    // an instance of the given class, here EJBHome, so the cast holds.
                    return (EJBHome) _in.read_Object((ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName(
                            "javax.ejb.EJBHome"))));
                } catch (ApplicationException _ex) {
                    _in = _ex.getInputStream();
                    String _id = _in.read_string();
                    // No application exception is declared for this EJBObject accessor, so any
                    // exception reply becomes UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    return getEJBHome();
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Returns SecurityUserGroupData for two strings. It has the same shape as getOrgGroupData:
     * only the operation name sent and the servant method called differ. Both read their result
     * through securityUserGroupDataClass.
     */
    public SecurityUserGroupData getExtendedGroupData(String string, String string_1) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getExtendedGroupData", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getExtendedGroupData(string, string_1);
            }

            try {
                // The servant's result is copied with Util.copyObject before _servant_postinvoke
                // releases the servant.
                return (SecurityUserGroupData) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .getExtendedGroupData(string, string_1), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch starts a getExtendedGroupData request with the two strings
                    // as its only arguments.
                    OutputStream _out = (OutputStream) _request("getExtendedGroupData", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = (InputStream) _invoke(_out);

                    // The result is read as a value of the cached SecurityUserGroupData class and
                    // cast back.
                    return (SecurityUserGroupData) _in.read_value((securityUserGroupDataClass != null ? securityUserGroupDataClass : (securityUserGroupDataClass = classForName(
                            "com.torrovo.nxj.security.ejb.SecurityUserGroupData"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // An NXJSecurityException reply is decoded into its own type; any other id
                    // becomes UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the request, and the retry's result is returned.
                    return getExtendedGroupData(string, string_1);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }


    /**
     * Returns a Serializable field value for two strings. The declared type is Serializable rather
     * than a concrete class, so the value travels inside a CORBA any. Locally the value is copied
     * with Util.copyObject before it is returned.
     */
    public Serializable getExtendedUserField(String string, String string_1) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getExtendedUserField", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getExtendedUserField(string, string_1);
            }

            try {
                // Util.copyObject copies whatever Serializable the servant returns, whatever its
                // runtime class.
                return (Serializable) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .getExtendedUserField(string, string_1), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = (OutputStream) _request("getExtendedUserField", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    // Both strings have been written; the reply holds the any-encoded result.
                    _in = (InputStream) _invoke(_out);

                    // Util.readAny unpacks the any that the server wrote for a Serializable
                    // result. The runtime type inside the any decides what the caller receives.
                    return (Serializable) Util.readAny(_in);
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal re-sends the request with the same two strings.
                    return getExtendedUserField(string, string_1);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Returns the EJB Handle for this object through the _get_handle attribute. javax.ejb.Handle
     * maps to an IDL abstract interface, so the reply may carry either a value or an object
     * reference.
     */
    public Handle getHandle() throws RemoteException {
        if (Util.isLocal(this)) {
            // The servant is checked against EJBObject, because getHandle belongs to that
            // interface and not to the bean-specific API.
            final ServantObject _so = _servant_preinvoke("_get_handle", (ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName(
                    "javax.ejb.EJBObject"))));

            if (_so == null) {
                return getHandle();
            }

            try {
                // The Handle is copied before return so the caller cannot reach the servant's
                // instance.
                return (Handle) Util.copyObject(((EJBObject) (_so.servant))
                        .getHandle(), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    _in = (InputStream) _invoke(_request("_get_handle", true));

                    // read_abstract_interface lets the ORB decide from the reply whether to build
                    // a value or a reference, then casts the result to Handle.
                    return (Handle) _in.read_abstract_interface((handleClass != null ? handleClass : (handleClass = classForName(
                            "javax.ejb.Handle"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // No application exception is declared for getHandle, so any exception reply
                    // becomes UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    return getHandle();
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Returns a List for two strings. Remotely it is read as a value of class java.util.List;
     * locally it is copied before return. NXJSecurityException is the only typed failure.
     */
    public List getNXJUsers(String string, String string_1) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getNXJUsers", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getNXJUsers(string, string_1);
            }

            try {
                // Copying the List keeps the caller from changing the servant's own list.
                return (List) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .getNXJUsers(string, string_1), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The two strings are written in parameter order under the getNXJUsers
                    // operation name.
                    OutputStream _out = (OutputStream) _request("getNXJUsers", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = (InputStream) _invoke(_out);

                    // listClass is shared with getNXJUsersInRole and getWaspUsernames, which read
                    // their results the same way.
                    return (List) _in.read_value((listClass != null ? listClass : (listClass = classForName(
                            "java.util.List"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the whole request.
                    return getNXJUsers(string, string_1);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Same as getNXJUsers but with four string arguments, all written in declared order. The
     * server reads the same positions, so the four writes must keep this order.
     */
    public List getNXJUsersInRole(String string, String string_1, String string_2, String string_3) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getNXJUsersInRole", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getNXJUsersInRole(string, string_1, string_2, string_3);
            }

            try {
                // Four strings need no copy, but the List result is copied before it is returned.
                return (List) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .getNXJUsersInRole(string, string_1, string_2, string_3), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch starts a getNXJUsersInRole request for the four strings
                    // written below.
                    OutputStream _out = (OutputStream) _request("getNXJUsersInRole", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_2, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_3, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = (InputStream) _invoke(_out);

                    // The List is read with the same cached listClass used by getNXJUsers.
                    return (List) _in.read_value((listClass != null ? listClass : (listClass = classForName(
                            "java.util.List"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // Only the NXJSecurityException id is decoded into its own type.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal re-sends all four strings.
                    return getNXJUsersInRole(string, string_1, string_2, string_3);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Returns SecurityUserGroupData for two strings under the getOrgGroupData operation. The
     * result is copied locally and read remotely as a value of the cached SecurityUserGroupData
     * class.
     */
    public SecurityUserGroupData getOrgGroupData(String string, String string_1) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getOrgGroupData", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getOrgGroupData(string, string_1);
            }

            try {
                // The servant's result is copied before _servant_postinvoke runs.
                return (SecurityUserGroupData) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .getOrgGroupData(string, string_1), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch writes the two strings in order under the getOrgGroupData
                    // operation name.
                    OutputStream _out = (OutputStream) _request("getOrgGroupData", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = (InputStream) _invoke(_out);

                    // The reply is decoded with securityUserGroupDataClass, the same Class that
                    // getExtendedGroupData uses.
                    return (SecurityUserGroupData) _in.read_value((securityUserGroupDataClass != null ? securityUserGroupDataClass : (securityUserGroupDataClass = classForName(
                            "com.torrovo.nxj.security.ejb.SecurityUserGroupData"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal retries the call and returns its result.
                    return getOrgGroupData(string, string_1);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }



    /**
     * Returns a HashMap for two strings. The map is copied locally so the caller gets its own map.
     * Remotely it is read through hashMapClass, the same cached Class that addUser and updateUser
     * use to write a map.
     */
    public HashMap getOrgMap(String string, String string_1) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getOrgMap", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getOrgMap(string, string_1);
            }

            try {
                // Copying the map keeps later changes by the caller away from the servant's map.
                return (HashMap) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .getOrgMap(string, string_1), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch starts a getOrgMap request carrying the two strings.
                    OutputStream _out = (OutputStream) _request("getOrgMap", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = (InputStream) _invoke(_out);

                    // The result is read as a value of class HashMap and cast back.
                    return (HashMap) _in.read_value((hashMapClass != null ? hashMapClass : (hashMapClass = classForName(
                            "java.util.HashMap"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // NXJSecurityException is decoded into its own type; any other exception id is
                    // wrapped in UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the request with the same two strings.
                    return getOrgMap(string, string_1);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * EJBObject attribute read through _get_primaryKey. The declared result type is Object, so the
     * key travels as an any and is read with Util.readAny. Locally the key is copied with
     * Util.copyObject.
     */
    public Object getPrimaryKey() throws RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("_get_primaryKey", (ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName(
                    "javax.ejb.EJBObject"))));

            if (_so == null) {
                return getPrimaryKey();
            }

            try {
                // Util.copyObject copies the key whatever its runtime class, and the copy is
                // returned.
                return Util.copyObject(((EJBObject) (_so.servant))
                        .getPrimaryKey(), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                org.omg.CORBA.portable.InputStream _in = null;
                try {
                    // The request is invoked directly because the attribute read has no arguments.
                    _in = _invoke(_request("_get_primaryKey", true));

                    // Util.readAny accepts the plain portable stream, so no CORBA_2_3 cast is
                    // needed.
                    return Util.readAny(_in);
                } catch (ApplicationException _ex) {
                    _in = _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the attribute read.
                    return getPrimaryKey();
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Maps one string to another. No exception beyond RemoteException is declared, so any
     * application exception reply becomes UnexpectedException. Locally the servant's String is
     * returned without copying.
     */
    public String getQualifiedUsername(String string) throws RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getQualifiedUsername", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getQualifiedUsername(string);
            }

            try {
                // A single String argument and a String result are passed through without copies.
                return ((SecurityRemoteApi) (_so.servant))
                        .getQualifiedUsername(string);
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch writes the one string under the getQualifiedUsername
                    // operation name.
                    OutputStream _out = (OutputStream) _request("getQualifiedUsername", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = (InputStream) _invoke(_out);

                    // The reply is read as a String value.
                    return (String) _in.read_value((stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // A remarshal retries with the same string.
                    return getQualifiedUsername(string);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Fetches a user as a HashMap given three strings and a HashSet. Locally the four arguments
     * are copied together and the returned map is copied again, so the servant shares neither the
     * caller's set nor its own result. Remotely the set is written through hashSetClass and the
     * reply read through hashMapClass.
     */
    public HashMap getUser(String string, String string_1, String string_2, HashSet hashSet) throws NXJSecurityAdminException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getUser", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getUser(string, string_1, string_2, hashSet);
            }

            try {
                Object[] copiedArguments = Util.copyObjects(new Object[] {
                    string,
                    string_1,
                    string_2,
                    hashSet},
                        _orb());
                string = (String)copiedArguments[0];
                string_1 = (String)copiedArguments[1];
                string_2 = (String)copiedArguments[2];
                // Index 3 of the copied batch is the HashSet, which is cast back to its own type.
                hashSet = (HashSet)copiedArguments[3];

                // The servant receives the copied arguments, and its map is copied again on the
                // way out.
                return (HashMap) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .getUser(string, string_1, string_2, hashSet), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityAdminException)
                    throw (NXJSecurityAdminException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = (OutputStream) _request("getUser", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_2, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    // The set is the fourth value written, after the three strings.
                    _out.write_value(hashSet, (hashSetClass != null ? hashSetClass : (hashSetClass = classForName(
                            "java.util.HashSet"))));
                    _in = (InputStream) _invoke(_out);

                    // The result is read as a value of class HashMap.
                    return (HashMap) _in.read_value((hashMapClass != null ? hashMapClass : (hashMapClass = classForName(
                            "java.util.HashMap"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // This is the admin exception id, as in addUser and updateUser, not the
                    // NXJSecurityException id used by the lookup methods.
                    if (_id.equals("IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0")) {
                        throw (NXJSecurityAdminException) _in.read_value((nxjSecurityAdminExceptionClass != null ? nxjSecurityAdminExceptionClass : (nxjSecurityAdminExceptionClass = classForName(
                                "com.torrovo.nxj.security.admin.NXJSecurityAdminException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal re-sends all four arguments.
                    return getUser(string, string_1, string_2, hashSet);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Returns a List for one string. NXJSecurityException keeps its own type; any other
     * application exception becomes UnexpectedException.
     */
    public List getWaspUsernames(String string) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("getWaspUsernames", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return getWaspUsernames(string);
            }

            try {
                // The List from the servant is copied before it is returned.
                return (List) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .getWaspUsernames(string), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch writes the single string under the getWaspUsernames
                    // operation name.
                    OutputStream _out = (OutputStream) _request("getWaspUsernames", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = (InputStream) _invoke(_out);

                    // The List is read with the shared listClass.
                    return (List) _in.read_value((listClass != null ? listClass : (listClass = classForName(
                            "java.util.List"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the request.
                    return getWaspUsernames(string);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Checks one string and returns a boolean. A primitive result needs no copy on the local path
     * and is read with read_boolean on the remote path.
     */
    public boolean isCookieValid(String string) throws RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("isCookieValid", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return isCookieValid(string);
            }

            try {
                // The boolean is returned directly from the servant.
                return ((SecurityRemoteApi) (_so.servant))
                        .isCookieValid(string);
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                org.omg.CORBA.portable.InputStream _in = null;
                try {
                    OutputStream _out = (OutputStream) _request("isCookieValid", true);
                    // The one string is the only argument written.
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = _invoke(_out);

                    // read_boolean reads the primitive directly, without the value encoding that
                    // read_value would expect.
                    return _in.read_boolean();
                } catch (ApplicationException _ex) {
                    _in = _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // A remarshal re-sends the request with the same string.
                    return isCookieValid(string);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * EJBObject comparison against another bean reference. Locally the argument goes through
     * Util.copyObject, which for a remote object connects it rather than copying its state.
     * Remotely it is written with Util.writeRemoteObject as an object reference, not a value.
     */
    public boolean isIdentical(EJBObject ejbObject) throws RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("isIdentical", (ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName(
                    "javax.ejb.EJBObject"))));

            if (_so == null) {
                return isIdentical(ejbObject);
            }

            try {
                // The argument is replaced before the servant call, so the servant sees the
                // connected reference.
                ejbObject = (EJBObject)Util.copyObject(ejbObject, _orb());

                return ((EJBObject) (_so.servant))
                        .isIdentical(ejbObject);
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                org.omg.CORBA.portable.InputStream _in = null;
                try {
                    // The plain portable OutputStream suffices, because Util.writeRemoteObject
                    // takes that type.
                    org.omg.CORBA.portable.OutputStream _out = _request("isIdentical", true);
                    Util.writeRemoteObject(_out, ejbObject);
                    _in = _invoke(_out);

                    // The result is a primitive boolean read straight from the reply.
                    return _in.read_boolean();
                } catch (ApplicationException _ex) {
                    _in = _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // A remarshal writes the same reference again in a fresh request.
                    return isIdentical(ejbObject);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Checks one string and returns a boolean; it has the same structure as isCookieValid under
     * the isSystemCookie operation name.
     */
    public boolean isSystemCookie(String string) throws RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("isSystemCookie", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return isSystemCookie(string);
            }

            try {
                // The primitive result needs no copy.
                return ((SecurityRemoteApi) (_so.servant))
                        .isSystemCookie(string);
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                org.omg.CORBA.portable.InputStream _in = null;
                try {
                    // The string is written as a value under the isSystemCookie operation name.
                    OutputStream _out = (OutputStream) _request("isSystemCookie", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = _invoke(_out);

                    // The boolean is read directly from the reply stream.
                    return _in.read_boolean();
                } catch (ApplicationException _ex) {
                    _in = _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the request.
                    return isSystemCookie(string);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }


    /**
     * Two strings, a Long and a Locale produce a HashMap. The Long is a boxed object, so it
     * travels as a value typed by java.lang.Long rather than as a primitive long. Locally the four
     * arguments are copied in one batch and the map is copied on the way out.
     */
    public HashMap loadSecurityMapForModule(String string, String string_1, Long longValue, Locale locale) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("loadSecurityMapForModule", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return loadSecurityMapForModule(string, string_1, longValue, locale);
            }

            try {
                Object[] copiedArguments = Util.copyObjects(new Object[] {
                    string,
                    string_1,
                    longValue,
                    locale},
                        _orb());
                string = (String)copiedArguments[0];
                string_1 = (String)copiedArguments[1];
                // Index 2 of the copied batch is the Long and index 3 the Locale; the casts must
                // follow the array order.
                longValue = (Long)copiedArguments[2];
                locale = (Locale)copiedArguments[3];

                // The servant's map is copied before _servant_postinvoke runs.
                return (HashMap) Util.copyObject(((SecurityRemoteApi) (_so.servant))
                        .loadSecurityMapForModule(string, string_1, longValue, locale), _orb());
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = (OutputStream) _request("loadSecurityMapForModule", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    // longClass is resolved here on first use; it is used only by this method.
                    _out.write_value(longValue, (longClass != null ? longClass : (longClass = classForName(
                            "java.lang.Long"))));
                    _out.write_value(locale, (localeClass != null ? localeClass : (localeClass = classForName(
                            "java.util.Locale"))));
                    _in = (InputStream) _invoke(_out);

                    // The HashMap is read with the cached hashMapClass.
                    return (HashMap) _in.read_value((hashMapClass != null ? hashMapClass : (hashMapClass = classForName(
                            "java.util.HashMap"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // Only the NXJSecurityException id is decoded into its own type.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal re-sends all four arguments.
                    return loadSecurityMapForModule(string, string_1, longValue, locale);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Void operation with one string argument and no typed application exception, so any failure
     * reaches the caller as a RemoteException subtype.
     */
    public void logout(String string) throws RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("logout", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                // The return after the retry keeps control away from the null servant below.
                logout(string);
                return;
            }

            try {
                ((SecurityRemoteApi) (_so.servant))
                        .logout(string);
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                org.omg.CORBA.portable.InputStream _in = null;
                try {
                    // The remote branch writes the single string under the logout operation name.
                    OutputStream _out = (OutputStream) _request("logout", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    // The reply is not read, so the plain portable _in stays null except on an
                    // exception reply.
                    _invoke(_out);

                    return;
                } catch (ApplicationException _ex) {
                    _in = _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the logout, and the method returns once that call
                    // completes.
                    logout(string);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * EJBObject removal with no arguments. RemoveException is the one declared checked failure: it
     * is matched by repository id on the remote branch and by instanceof after copying on the
     * local branch.
     */
    public void remove() throws RemoteException, RemoveException {
        if (Util.isLocal(this)) {
            // The servant is checked against EJBObject, since remove belongs to that interface.
            final ServantObject _so = _servant_preinvoke("remove", (ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName(
                    "javax.ejb.EJBObject"))));

            if (_so == null) {
                remove();
                return;
            }

            try {
                ((EJBObject) (_so.servant))
                        .remove();
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                // A copied RemoveException is rethrown with its own type; any other throwable is
                // wrapped.
                if(copiedThrowable instanceof RemoveException)
                    throw (RemoveException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The request is invoked directly and its reply discarded, since remove
                    // returns nothing.
                    _invoke(_request("remove", true));

                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // The RemoveException repository id is the only one decoded here.
                    if (_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                        throw (RemoveException) _in.read_value((removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = classForName(
                                "javax.ejb.RemoveException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the removal request.
                    remove();
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * No-argument boolean query. Its name starts with neither get nor is, so it goes over the wire
     * under its own name rather than as a _get_ attribute.
     */
    public boolean supportsPivotPath() throws RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("supportsPivotPath", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return supportsPivotPath();
            }

            try {
                // The primitive result is returned straight from the servant.
                return ((SecurityRemoteApi) (_so.servant))
                        .supportsPivotPath();
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                org.omg.CORBA.portable.InputStream _in = null;
                try {
                    // The request has no arguments, so it is invoked straight from _request.
                    _in = _invoke(_request("supportsPivotPath", true));

                    return _in.read_boolean();
                } catch (ApplicationException _ex) {
                    _in = _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the query.
                    return supportsPivotPath();
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * No-argument boolean query with the same structure as supportsPivotPath, sent under the
     * supportsSecurity operation name.
     */
    public boolean supportsSecurity() throws RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("supportsSecurity", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return supportsSecurity();
            }

            try {
                // No copying is needed for a primitive result.
                return ((SecurityRemoteApi) (_so.servant))
                        .supportsSecurity();
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                org.omg.CORBA.portable.InputStream _in = null;
                try {
                    // Invoked with no arguments, and the reply holds only the boolean.
                    _in = _invoke(_request("supportsSecurity", true));

                    return _in.read_boolean();
                } catch (ApplicationException _ex) {
                    _in = _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the query.
                    return supportsSecurity();
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

    /**
     * Follows the same arguments and flow as addUser: three strings and a HashMap, copied together
     * locally and written in order remotely, sent as the updateUser operation.
     * NXJSecurityAdminException keeps its own type.
     */
    public void updateUser(String string, String string_1, String string_2, HashMap hashMap) throws NXJSecurityAdminException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("updateUser", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                updateUser(string, string_1, string_2, hashMap);
                return;
            }

            try {
                Object[] copiedArguments = Util.copyObjects(new Object[] {
                    string,
                    string_1,
                    string_2,
                    hashMap},
                        _orb());
                string = (String)copiedArguments[0];
                string_1 = (String)copiedArguments[1];
                string_2 = (String)copiedArguments[2];
                // These casts must stay aligned with the array built above; index 3 is the copied
                // map that the servant may change.
                hashMap = (HashMap)copiedArguments[3];

                ((SecurityRemoteApi) (_so.servant))
                        .updateUser(string, string_1, string_2, hashMap);
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityAdminException)
                    throw (NXJSecurityAdminException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch starts an updateUser request for the four arguments
                    // written below.
                    OutputStream _out = (OutputStream) _request("updateUser", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_2, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    // The map is the fourth value written and uses the same hashMapClass as
                    // addUser.
                    _out.write_value(hashMap, (hashMapClass != null ? hashMapClass : (hashMapClass = classForName(
                            "java.util.HashMap"))));
                    _invoke(_out);

                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // The admin exception id is matched here, as in addUser.
                    if (_id.equals("IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0")) {
                        throw (NXJSecurityAdminException) _in.read_value((nxjSecurityAdminExceptionClass != null ? nxjSecurityAdminExceptionClass : (nxjSecurityAdminExceptionClass = classForName(
                                "com.torrovo.nxj.security.admin.NXJSecurityAdminException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal re-sends the update with the same arguments.
                    updateUser(string, string_1, string_2, hashMap);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }


    /**
     * Takes two strings and returns a String. Locally neither the arguments nor the result are
     * copied, since all are strings. Remotely the result is read as a String value, and
     * NXJSecurityException is matched by repository id.
     */
    public String waspAuthenticate(String string, String string_1) throws NXJSecurityException, RemoteException {
        if (Util.isLocal(this)) {
            final ServantObject _so = _servant_preinvoke("waspAuthenticate", (securityRemoteApiClass != null ? securityRemoteApiClass : (securityRemoteApiClass = classForName(
                    "com.torrovo.nxj.security.ejb.SecurityRemoteApi"))));

            if (_so == null) {
                return waspAuthenticate(string, string_1);
            }

            try {
                // The servant's String is returned directly.
                return ((SecurityRemoteApi) (_so.servant))
                        .waspAuthenticate(string, string_1);
            } catch (Throwable _ex) {
                Throwable copiedThrowable = (Throwable) Util.copyObject(_ex, _orb());
                if(copiedThrowable instanceof NXJSecurityException)
                    throw (NXJSecurityException) copiedThrowable;
                throw Util.wrapException(copiedThrowable);
            } finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The remote branch writes the two strings in parameter order under the
                    // waspAuthenticate operation name.
                    OutputStream _out = (OutputStream) _request("waspAuthenticate", true);
                    _out.write_value(string, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _out.write_value(string_1, (stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                    _in = (InputStream) _invoke(_out);

                    // The reply is read as a String value.
                    return (String) _in.read_value((stringClass != null ? stringClass : (stringClass = classForName(
                            "java.lang.String"))));
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();

                    // Only NXJSecurityException is decoded; any other exception id becomes
                    // UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0")) {
                        throw (NXJSecurityException) _in.read_value((nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName(
                                "com.torrovo.nxj.security.NXJSecurityException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _rm) {
                    // A remarshal repeats the call, and the retry's String is returned.
                    return waspAuthenticate(string, string_1);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        }
    }

}
