/*
 * Client-side proxy for the remote security interface, carried over RMI-IIOP. Each operation first
 * asks Util.isLocal whether the target is co-located. If it is not, the operation marshals its
 * arguments in declaration order into a request, invokes it, and then reads either the result or a
 * declared user exception from the reply. If it is, the operation fetches the servant with
 * _servant_preinvoke, copies arguments, results and throwables where the code shows it, calls the
 * servant directly, and releases it in a finally block through _servant_postinvoke. The static
 * Class fields are lazily filled caches shared by all operations, and both the remarshal case and
 * the missing-servant case retry by calling the same method again.
 */
package com.torrovo.nxj.security.ejb;

import java.rmi.Remote;
import java.util.HashMap;
import java.util.HashSet;

import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * file: _SecurityRemoteApi_Stub.java
 * Stub class for RMI/IIOP.
 *
 */
public class _SecurityRemoteApi_Stub extends javax.rmi.CORBA.Stub
                                  implements com.torrovo.nxj.security.ejb.SecurityRemoteApi, Remote {
    // Type strings for this class and its superclases
    private static final java.lang.String _type_ids [] = {"RMI:com.torrovo.nxj.security.ejb.SecurityRemoteApi:0000000000000000"};
    
    // Lazily loaded Class objects for the types marshalled by this stub
    static Class stringClass ;
    /**
     * Cached Class for Locale, used only to write the locale argument of authenticate and
     * loadSecurityMapForModule. It stays null until one of those calls needs it. If two threads
     * race on it, both store the result of classForName for the same name, so the cache stays
     * consistent.
     */
    static Class localeClass;
    /**
     * Cached Class for the non-admin checked exception. It is read only when a reply's repository
     * id equals that exception's id string, so that read_value can rebuild the exception object.
     */
    static Class nxjSecurityExceptionClass;
    /**
     * Cached Class for the remote interface, handed to _servant_preinvoke on every local-path call
     * as the type the servant must support. It is also the cast target for $so.servant.
     */
    static Class securityRemoteApiClass;
    /**
     * Cached Class for HashSet, used only when getUser writes its fourth argument.
     */
    static Class hashSetClass;
    /**
     * Cached Class for HashMap. It is shared by the map argument of addUser and updateUser and by
     * the map results of getOrgMap, getUser and loadSecurityMapForModule.
     */
    static Class hashMapClass;
    /**
     * Cached Class for the admin exception, declared by addUser, deleteUser, getUser and
     * updateUser. It is read only after the admin repository id string has matched.
     */
    static Class nxjSecurityAdminExceptionClass;
    /**
     * Cached Class for the context data value, read only by the remote path of getContextData.
     */
    static Class securityContextDataClass;
    /**
     * Cached Class for the user-group data value, shared by getExtendedGroupData and
     * getOrgGroupData.
     */
    static Class securityUserGroupDataClass;
    /**
     * Cached Class for List, an interface type. It is passed to read_value for the list results of
     * getNXJUsers, getNXJUsersInRole and getWaspUsernames.
     */
    static Class listClass;
    /**
     * Cached Class for the boxed Long, used only by the third argument of
     * loadSecurityMapForModule. Because a boxed Long is written with write_value, a null argument
     * can be sent.
     */
    static Class longClass;

    /**
     * The ORB asks for this list of repository ids to learn which remote interface the stub stands
     * for. The list holds exactly one entry.
     */
    public java.lang.String[] _ids ()
    {
        // Returns the shared static array itself rather than a copy, so any change a caller made
        // to an element would show up for every instance of this stub.
        return _type_ids;
    }

// Operations

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.addUser(java.lang.String, java.lang.String, java.lang.String, java.util.HashMap)
    public void addUser (java.lang.String parm1, java.lang.String parm2, java.lang.String parm3, HashMap parm4) throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, java.rmi.RemoteException
    {
        // isLocal asks the stub's delegate whether the target object is co-located. When it
        // returns true, the else branch skips marshalling entirely and calls the servant
        // in-process.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The true flag requests a two-way call that waits for a reply. The operation
                    // name string must match the name the server dispatches on, or the request
                    // fails.
                    OutputStream $out = (OutputStream)_request("addUser",true);

					// Arguments go out in declaration order and the server reads them back in the
					// same order, so swapping two of these lines would silently swap parameters.
					// The conditional expression loads the Class on first use and reuses the
					// cached field afterward.
					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm3, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The map is written as a value type with the HashMap Class, so its contents
					// are serialized into the request rather than passed by reference.
					$out.write_value(parm4, (hashMapClass != null)? hashMapClass : (hashMapClass = classForName("java.util.HashMap")));

                    // A void operation carries no result, so the stream returned by _invoke is
                    // dropped and $in stays null. The finally block therefore calls _releaseReply
                    // with null on the success path.
                    _invoke($out);
                    return;
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    // An ApplicationException signals a user exception raised by the server. Its
                    // stream begins with the exception's repository id string, which is read next
                    // to pick the exception type.
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // This operation declares only the admin exception, so only that id is decoded
                    // with read_value and rethrown as is. Any other id becomes an
                    // UnexpectedException whose message is the id.
                    if (_id.equals("IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0"))
                        throw (com.torrovo.nxj.security.admin.NXJSecurityAdminException)$in.read_value(nxjSecurityAdminExceptionClass != null ? nxjSecurityAdminExceptionClass : (nxjSecurityAdminExceptionClass = classForName("com.torrovo.nxj.security.admin.NXJSecurityAdminException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // RemarshalException tells the stub to send the request again, for example
                    // after a location forward. The method recurses with the same arguments, and
                    // because it is void, control then runs the finally block and leaves.
                    addUser(parm1, parm2, parm3, parm4);
                } finally {
                    // Runs on success, on exceptions and after a retry, so the ORB can reclaim the
                    // reply stream. $in is null unless an ApplicationException supplied a stream.
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // ORB-level SystemExceptions are mapped to a RemoteException subtype, so callers
                // see only the exceptions the interface method declares.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Returns a holder for the in-process servant if it can be used with the given type
            // for this operation, and null otherwise.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("addUser", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            // A null holder means the local shortcut is not available right now. The method calls
            // itself, and on that call isLocal is asked again and may pick the remote path.
            if($so == null) {
                addUser(parm1, parm2, parm3, parm4);
                return;
            }
            try {
                // All four arguments are copied in one call so that any references shared among
                // them are preserved in the copies. This gives the servant by-value arguments, and
                // changes it makes to the copied map do not reach the caller's map. Each copy sits
                // at the same array index as its original, from 0 for parm1 to 3 for parm4.
                java.lang.Object[] copies = javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[]{parm1, parm2, parm3, parm4}, _orb());
                java.lang.String parm1_copy = (java.lang.String)copies[0];
                java.lang.String parm2_copy = (java.lang.String)copies[1];
                java.lang.String parm3_copy = (java.lang.String)copies[2];
                HashMap parm4_copy = (HashMap)copies[3];
                ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).addUser(parm1_copy, parm2_copy, parm3_copy, parm4_copy);
            } catch(java.lang.Throwable ex) {
                // A throwable from the servant is copied before it is rethrown, matching the
                // by-value semantics of the remote path. Copy failures thrown from inside this
                // catch block are not caught here.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.admin.NXJSecurityAdminException) {
                    throw (com.torrovo.nxj.security.admin.NXJSecurityAdminException)exCopy;
                }
                // Any throwable other than the declared admin exception is converted by
                // wrapException, which yields the client-side exception that is then thrown.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Pairs with _servant_preinvoke and runs whether the servant returned normally or
                // threw.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.authenticate(java.lang.String, java.lang.String, java.lang.String, java.util.Locale)
    public java.lang.String authenticate (java.lang.String parm1, java.lang.String parm2, java.lang.String parm3, java.util.Locale parm4) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Same dispatch as the other operations: the remote branch marshals the arguments, and the
        // local branch calls the servant after copying its arguments.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request is named "authenticate" and is a two-way call because a String
                    // result is expected back.
                    OutputStream $out = (OutputStream)_request("authenticate",true);

					// Worked case on a fresh class: stringClass is null,
					// classForName("java.lang.String") is called and its result is stored, and the
					// next two write_value calls in this method find the field set and skip the
					// lookup.
					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm3, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The fourth argument is a Locale, written as a value type with localeClass so
					// it is serialized into the request.
					$out.write_value(parm4, (localeClass != null)? localeClass : (localeClass = classForName("java.util.Locale")));

                    // Unlike the void operations, the stream returned by _invoke holds the result.
                    // It is kept in $in so the finally block releases it after the read.
                    $in = (InputStream)_invoke($out);
                    // The String result is read as a value type, so a null sent by the server
                    // arrives as null instead of failing.
                    return (java.lang.String)$in.read_value((stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // For this operation the expected id is the non-admin security exception's,
                    // not the admin one that addUser checks. Any other id falls through to
                    // UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // The retry returns the retried result directly. The finally block still
                    // releases the (possibly null) reply of the failed attempt.
                    return authenticate(parm1, parm2, parm3, parm4);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // The operation name passed here matches the remote request name, and the expected
            // type is the remote interface Class.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("authenticate", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // With no servant available, the call is repeated, which re-runs the isLocal
                // check.
                return authenticate(parm1, parm2, parm3, parm4);
            }
            try {
                // Copies all four arguments together, including the Locale, before they reach the
                // servant.
                java.lang.Object[] copies = javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[]{parm1, parm2, parm3, parm4}, _orb());
                java.lang.String parm1_copy = (java.lang.String)copies[0];
                java.lang.String parm2_copy = (java.lang.String)copies[1];
                java.lang.String parm3_copy = (java.lang.String)copies[2];
                java.util.Locale parm4_copy = (java.util.Locale)copies[3];
                // The String result is returned as the servant produced it, with no copyObject
                // call, since String values cannot be changed.
                return ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).authenticate(parm1_copy, parm2_copy, parm3_copy, parm4_copy);
            } catch(java.lang.Throwable ex) {
                // The throwable is copied first, and the instanceof test below runs on the copy,
                // so the caller receives the copy rather than the servant's original.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // Only the declared security exception passes through unwrapped. Everything else,
                // runtime exceptions included, goes through wrapException.
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant obtained above on both normal and exceptional exit.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.deleteUser(java.lang.String, java.lang.String, java.lang.String)
    public void deleteUser (java.lang.String parm1, java.lang.String parm2, java.lang.String parm3) throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, java.rmi.RemoteException
    {
        // Takes three String arguments, returns nothing and declares the admin exception.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The operation name is "deleteUser". The true flag still requests a reply
                    // even though the method is void, so that server exceptions can come back.
                    OutputStream $out = (OutputStream)_request("deleteUser",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The third and last argument is written. The order parm1, parm2, parm3 must
					// match the server's read order.
					$out.write_value(parm3, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    // The reply carries no result, so nothing is read. A user exception arrives
                    // through ApplicationException instead.
                    _invoke($out);
                    return;
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Checks for the admin exception id, as addUser does.
                    if (_id.equals("IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0"))
                        throw (com.torrovo.nxj.security.admin.NXJSecurityAdminException)$in.read_value(nxjSecurityAdminExceptionClass != null ? nxjSecurityAdminExceptionClass : (nxjSecurityAdminExceptionClass = classForName("com.torrovo.nxj.security.admin.NXJSecurityAdminException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // The retry reissues the whole request, so the server may see the delete
                    // request twice if the first attempt had been delivered before the remarshal.
                    deleteUser(parm1, parm2, parm3);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Obtains the co-located servant for the "deleteUser" operation.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("deleteUser", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Falls back to a fresh call and then returns, since there is no result to pass
                // on.
                deleteUser(parm1, parm2, parm3);
                return;
            }
            // Here the three String arguments go to the servant without a copyObjects step, unlike
            // addUser, which copies its map argument.
            try {
                ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).deleteUser(parm1, parm2, parm3);
            } catch(java.lang.Throwable ex) {
                // The servant's throwable is copied before the type test, as in the other local
                // paths.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.admin.NXJSecurityAdminException) {
                    throw (com.torrovo.nxj.security.admin.NXJSecurityAdminException)exCopy;
                }
                // A throwable that is not the admin exception is converted by wrapException and
                // thrown.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Always hands the servant back, even after a throw.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getAnonymousCookie()
    public java.lang.String getAnonymousCookie () throws java.rmi.RemoteException
    {
        // A getter with no parameters and no declared user exception.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The wire name is "_get_anonymousCookie", following the Java-to-IDL rule that
                    // maps a no-argument getX method to an attribute accessor. No arguments are
                    // written before _invoke.
                    org.omg.CORBA.portable.OutputStream $out = _request("_get_anonymousCookie",true);
                    $in = (InputStream)_invoke($out);
                    // Reads the String result as a value type, so null is allowed.
                    return (java.lang.String)$in.read_value((stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    // No user exception is declared for this getter, so the id is read only to be
                    // reported.
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Every ApplicationException ends here as an UnexpectedException carrying the
                    // server's id.
                    throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // The remarshal retry returns whatever the fresh attempt yields.
                    return getAnonymousCookie();
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // ORB failures become RemoteException subtypes.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Uses the same attribute-style name "_get_anonymousCookie" for the local lookup, not
            // the Java method name.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("_get_anonymousCookie", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Retries through the full dispatch when no servant is available.
                return getAnonymousCookie();
            }
            try {
                // The servant's String is returned directly, and there is nothing to copy on the
                // way in.
                return ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getAnonymousCookie();
            } catch(java.lang.Throwable ex) {
                // Copies the throwable before wrapping it.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // With no declared checked exception, every servant throwable goes through
                // wrapException.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getContextData(java.lang.String, java.lang.String)
    public com.torrovo.nxj.security.ejb.SecurityContextData getContextData (java.lang.String parm1, java.lang.String parm2) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Two String arguments are sent, and a context data value is expected back.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // Two-way request named "getContextData".
                    OutputStream $out = (OutputStream)_request("getContextData",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The second and final argument is written.
					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // Decodes the result with the cached context data Class. If read_value fails,
                    // the resulting exception propagates and the finally block still releases the
                    // reply.
                    return (com.torrovo.nxj.security.ejb.SecurityContextData)$in.read_value((securityContextDataClass != null)? securityContextDataClass : (securityContextDataClass = classForName("com.torrovo.nxj.security.ejb.SecurityContextData")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // The non-admin security exception is the only declared user exception here.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Recursion returns the value from the retried request.
                    return getContextData(parm1, parm2);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB system exceptions as in every other operation.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Looks up the in-process servant for "getContextData".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getContextData", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // No servant, so the method re-enters itself.
                return getContextData(parm1, parm2);
            }
            try {
                // The servant's result is copied with copyObject before it is returned, so the
                // caller's object is independent of any object the servant keeps. Both arguments
                // are Strings and are passed through without copying.
                return (com.torrovo.nxj.security.ejb.SecurityContextData)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getContextData(parm1, parm2), _orb());
            } catch(java.lang.Throwable ex) {
                // Copies the throwable before testing its type.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Undeclared throwables are converted by wrapException.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Ends the local invocation in every case.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getExtendedGroupData(java.lang.String, java.lang.String)
    public com.torrovo.nxj.security.ejb.SecurityUserGroupData getExtendedGroupData (java.lang.String parm1, java.lang.String parm2) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Same shape as getContextData, but the result is user-group data.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "getExtendedGroupData".
                    OutputStream $out = (OutputStream)_request("getExtendedGroupData",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // The result is read with the user-group data Class, the same cache
                    // getOrgGroupData uses.
                    return (com.torrovo.nxj.security.ejb.SecurityUserGroupData)$in.read_value((securityUserGroupDataClass != null)? securityUserGroupDataClass : (securityUserGroupDataClass = classForName("com.torrovo.nxj.security.ejb.SecurityUserGroupData")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Matches only the non-admin security exception id.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries the request after a remarshal.
                    return getExtendedGroupData(parm1, parm2);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // System exceptions become remote exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Fetches the local servant for this operation name.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getExtendedGroupData", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Falls back to a fresh call when no servant is returned.
                return getExtendedGroupData(parm1, parm2);
            }
            try {
                // The group data returned by the servant is copied before it goes to the caller.
                return (com.torrovo.nxj.security.ejb.SecurityUserGroupData)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getExtendedGroupData(parm1, parm2), _orb());
            } catch(java.lang.Throwable ex) {
                // The servant's exception is copied first.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Anything other than the security exception is wrapped.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getExtendedUserField(java.lang.String, java.lang.String)
    public java.io.Serializable getExtendedUserField (java.lang.String parm1, java.lang.String parm2) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Returns a Serializable, so the concrete result type is not fixed by the signature.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "getExtendedUserField".
                    OutputStream $out = (OutputStream)_request("getExtendedUserField",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The field's second String argument completes the request body.
					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // Because the declared return type is Serializable rather than a concrete
                    // class, the reply is decoded with Util.readAny, which reads a CORBA any that
                    // carries its own type information. The result is then cast. Using read_value
                    // with a fixed Class here would not match how such a result is encoded.
                    return (java.io.Serializable)javax.rmi.CORBA.Util.readAny($in);
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // A security exception id is decoded, and any other id is reported as
                    // unexpected.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // The retry returns the retried field value.
                    return getExtendedUserField(parm1, parm2);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB failures.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Looks up the servant for "getExtendedUserField".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getExtendedUserField", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Re-enters the method when no servant is available.
                return getExtendedUserField(parm1, parm2);
            }
            try {
                // The Serializable result is copied with copyObject, so a mutable value held by
                // the servant is not shared with the caller.
                return (java.io.Serializable)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getExtendedUserField(parm1, parm2), _orb());
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Non-declared throwables are wrapped.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Ends the local call.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getNXJUsers(java.lang.String, java.lang.String)
    public java.util.List getNXJUsers (java.lang.String parm1, java.lang.String parm2) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Two String arguments are sent and a List is expected back.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "getNXJUsers".
                    OutputStream $out = (OutputStream)_request("getNXJUsers",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// Writes the second argument, the last one before the invoke.
					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // The List is read with the List interface Class, so the concrete list type
                    // comes from the data in the reply.
                    return (java.util.List)$in.read_value((listClass != null)? listClass : (listClass = classForName("java.util.List")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Only the security exception is expected.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retried with the same pair of arguments.
                    return getNXJUsers(parm1, parm2);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // ORB exceptions are mapped.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Local servant lookup for "getNXJUsers".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getNXJUsers", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Falls back to a full call.
                return getNXJUsers(parm1, parm2);
            }
            try {
                // The servant's list is copied, so the caller and the servant do not share one
                // list object.
                return (java.util.List)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getNXJUsers(parm1, parm2), _orb());
            } catch(java.lang.Throwable ex) {
                // Copies the thrown object.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Undeclared throwables are wrapped.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getNXJUsersInRole(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
    public java.util.List getNXJUsersInRole (java.lang.String parm1, java.lang.String parm2, java.lang.String parm3, java.lang.String parm4) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Takes four String arguments and returns a List.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "getNXJUsersInRole".
                    OutputStream $out = (OutputStream)_request("getNXJUsersInRole",true);

					// First of four String arguments, all written with the shared stringClass
					// cache in order parm1 to parm4.
					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm3, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The fourth argument completes the request. Any change to the parameter list
					// must be mirrored on the server's read order.
					$out.write_value(parm4, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // Reads the List result with listClass.
                    return (java.util.List)$in.read_value((listClass != null)? listClass : (listClass = classForName("java.util.List")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Decodes only the security exception id.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // The retry passes all four arguments unchanged.
                    return getNXJUsersInRole(parm1, parm2, parm3, parm4);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB system exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Gets the co-located servant for "getNXJUsersInRole".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getNXJUsersInRole", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Re-dispatches when the servant holder is null.
                return getNXJUsersInRole(parm1, parm2, parm3, parm4);
            }
            try {
                // Only the result is copied. The four String arguments are handed over as they
                // are.
                return (java.util.List)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getNXJUsersInRole(parm1, parm2, parm3, parm4), _orb());
            } catch(java.lang.Throwable ex) {
                // Copies the thrown object before the type check.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Any other throwable is wrapped.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Always ends the servant invocation.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getOrgGroupData(java.lang.String, java.lang.String)
    public com.torrovo.nxj.security.ejb.SecurityUserGroupData getOrgGroupData (java.lang.String parm1, java.lang.String parm2) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Shares its result type and exception handling with getExtendedGroupData.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "getOrgGroupData".
                    OutputStream $out = (OutputStream)_request("getOrgGroupData",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // Decodes the user-group data result with the shared cache.
                    return (com.torrovo.nxj.security.ejb.SecurityUserGroupData)$in.read_value((securityUserGroupDataClass != null)? securityUserGroupDataClass : (securityUserGroupDataClass = classForName("com.torrovo.nxj.security.ejb.SecurityUserGroupData")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Expects the security exception id.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries after a remarshal request.
                    return getOrgGroupData(parm1, parm2);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Mapped ORB errors.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Local servant lookup for this operation.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getOrgGroupData", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Retries through the full dispatch.
                return getOrgGroupData(parm1, parm2);
            }
            try {
                // Copies the group data before returning it.
                return (com.torrovo.nxj.security.ejb.SecurityUserGroupData)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getOrgGroupData(parm1, parm2), _orb());
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Wraps undeclared throwables.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getOrgMap(java.lang.String, java.lang.String)
    public HashMap getOrgMap (java.lang.String parm1, java.lang.String parm2) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Returns a HashMap built from two String arguments.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "getOrgMap".
                    OutputStream $out = (OutputStream)_request("getOrgMap",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // Reads the map result as a HashMap value, sharing hashMapClass with the map
                    // arguments of addUser and updateUser.
                    return (HashMap)$in.read_value((hashMapClass != null)? hashMapClass : (hashMapClass = classForName("java.util.HashMap")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Only the security exception id is recognized.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // The retry returns the new map.
                    return getOrgMap(parm1, parm2);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // ORB exceptions are mapped.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Looks up the servant for "getOrgMap".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getOrgMap", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Falls back to a full call.
                return getOrgMap(parm1, parm2);
            }
            try {
                // The map is copied, so the caller can change it without affecting the servant's
                // copy.
                return (HashMap)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getOrgMap(parm1, parm2), _orb());
            } catch(java.lang.Throwable ex) {
                // Copies the thrown object.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Wraps anything other than the security exception.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Ends the local call.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getQualifiedUsername(java.lang.String)
    public java.lang.String getQualifiedUsername (java.lang.String parm1) throws java.rmi.RemoteException
    {
        // One String argument, a String result, and no user exception.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "getQualifiedUsername".
                    OutputStream $out = (OutputStream)_request("getQualifiedUsername",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // Reads the String result.
                    return (java.lang.String)$in.read_value((stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    // No declared user exception applies, so the id read next only feeds the error
                    // message.
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // All application exceptions become UnexpectedException.
                    throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // The retry returns the fresh result.
                    return getQualifiedUsername(parm1);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB system exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Obtains the local servant.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getQualifiedUsername", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Repeats the call if no servant is available.
                return getQualifiedUsername(parm1);
            }
            try {
                // Both the argument and the result are Strings and cross without any copy step.
                return ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getQualifiedUsername(parm1);
            } catch(java.lang.Throwable ex) {
                // Copies the throwable before wrapping it.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // Every servant throwable is wrapped, since nothing else is declared.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getUser(java.lang.String, java.lang.String, java.lang.String, java.util.HashSet)
    public HashMap getUser (java.lang.String parm1, java.lang.String parm2, java.lang.String parm3, HashSet parm4) throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, java.rmi.RemoteException
    {
        // Sends three Strings and a HashSet, receives a HashMap, and declares the admin exception.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "getUser".
                    OutputStream $out = (OutputStream)_request("getUser",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm3, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The set is written as a value with hashSetClass, so its elements are
					// serialized into the request.
					$out.write_value(parm4, (hashSetClass != null)? hashSetClass : (hashSetClass = classForName("java.util.HashSet")));

                    $in = (InputStream)_invoke($out);
                    // The map result is read with hashMapClass.
                    return (HashMap)$in.read_value((hashMapClass != null)? hashMapClass : (hashMapClass = classForName("java.util.HashMap")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Matches the admin exception id, like the other operations that declare it.
                    if (_id.equals("IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0"))
                        throw (com.torrovo.nxj.security.admin.NXJSecurityAdminException)$in.read_value(nxjSecurityAdminExceptionClass != null ? nxjSecurityAdminExceptionClass : (nxjSecurityAdminExceptionClass = classForName("com.torrovo.nxj.security.admin.NXJSecurityAdminException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries with all four arguments.
                    return getUser(parm1, parm2, parm3, parm4);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // ORB errors are mapped.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Local servant lookup for "getUser".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getUser", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Falls back to a fresh call.
                return getUser(parm1, parm2, parm3, parm4);
            }
            try {
                // All four arguments are copied together, so the servant works on its own HashSet
                // and cannot change the caller's set.
                java.lang.Object[] copies = javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[]{parm1, parm2, parm3, parm4}, _orb());
                java.lang.String parm1_copy = (java.lang.String)copies[0];
                java.lang.String parm2_copy = (java.lang.String)copies[1];
                java.lang.String parm3_copy = (java.lang.String)copies[2];
                // The copied set is at index 3, matching its position in the array above.
                HashSet parm4_copy = (HashSet)copies[3];
                // The result map is copied as well, so this operation copies in both directions.
                return (HashMap)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getUser(parm1_copy, parm2_copy, parm3_copy, parm4_copy), _orb());
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.admin.NXJSecurityAdminException) {
                    throw (com.torrovo.nxj.security.admin.NXJSecurityAdminException)exCopy;
                }
                // Any throwable other than the admin exception is wrapped.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Ends the local invocation.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.getWaspUsernames(java.lang.String)
    public java.util.List getWaspUsernames (java.lang.String parm1) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // One String argument, a List result, and the security exception.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "getWaspUsernames".
                    OutputStream $out = (OutputStream)_request("getWaspUsernames",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // Reads the List result as a value.
                    return (java.util.List)$in.read_value((listClass != null)? listClass : (listClass = classForName("java.util.List")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Recognizes the security exception id.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries with the same argument.
                    return getWaspUsernames(parm1);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Obtains the servant for this name.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("getWaspUsernames", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Re-dispatches when the holder is null.
                return getWaspUsernames(parm1);
            }
            try {
                // The list is copied before it is returned.
                return (java.util.List)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).getWaspUsernames(parm1), _orb());
            } catch(java.lang.Throwable ex) {
                // Copies the thrown object.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Wraps undeclared throwables.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.isCookieValid(java.lang.String)
    public boolean isCookieValid (java.lang.String parm1) throws java.rmi.RemoteException
    {
        // Returns a primitive boolean for one String argument.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                // $in is typed as the base portable InputStream. The casts below assign narrower
                // streams into it, and only read_boolean and read_string are needed.
                org.omg.CORBA.portable.InputStream $in = null;
                try {
                    // The request name is "isCookieValid".
                    OutputStream $out = (OutputStream)_request("isCookieValid",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // A primitive boolean is read with read_boolean rather than read_value, since
                    // it is not a value type and cannot be null.
                    return $in.read_boolean();
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    // No user exception is declared here.
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Any application exception is reported as unexpected.
                    throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries after a remarshal and returns that result.
                    return isCookieValid(parm1);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Obtains the local servant for "isCookieValid".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("isCookieValid", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Falls back to a full call.
                return isCookieValid(parm1);
            }
            try {
                // The boolean result needs no copy, and the String argument is passed as is.
                return ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).isCookieValid(parm1);
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // All throwables are wrapped.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.isSystemCookie(java.lang.String)
    public boolean isSystemCookie (java.lang.String parm1) throws java.rmi.RemoteException
    {
        // Same signature shape as isCookieValid, but for a different remote operation.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                org.omg.CORBA.portable.InputStream $in = null;
                try {
                    // The request name is "isSystemCookie".
                    OutputStream $out = (OutputStream)_request("isSystemCookie",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    $in = (InputStream)_invoke($out);
                    // Reads the boolean result directly.
                    return $in.read_boolean();
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    // Only the id is read, for the error message.
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Reported as unexpected, since no user exception is declared.
                    throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries and returns the new result.
                    return isSystemCookie(parm1);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Local servant lookup.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("isSystemCookie", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Re-dispatches when no servant is available.
                return isSystemCookie(parm1);
            }
            try {
                // The boolean comes straight from the servant.
                return ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).isSystemCookie(parm1);
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // Wraps every throwable.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Ends the local call.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.loadSecurityMapForModule(java.lang.String, java.lang.String, java.lang.Long, java.util.Locale)
    public HashMap loadSecurityMapForModule (java.lang.String parm1, java.lang.String parm2, java.lang.Long parm3, java.util.Locale parm4) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Takes two Strings, a boxed Long and a Locale, and returns a HashMap.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "loadSecurityMapForModule".
                    OutputStream $out = (OutputStream)_request("loadSecurityMapForModule",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// Second String argument, written before the Long.
					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The Long is a value type written with longClass, so a null third argument is
					// carried rather than rejected.
					$out.write_value(parm3, (longClass != null)? longClass : (longClass = classForName("java.lang.Long")));

					// The Locale goes last, reusing the cache shared with authenticate.
					$out.write_value(parm4, (localeClass != null)? localeClass : (localeClass = classForName("java.util.Locale")));

                    $in = (InputStream)_invoke($out);
                    // Reads the map result.
                    return (HashMap)$in.read_value((hashMapClass != null)? hashMapClass : (hashMapClass = classForName("java.util.HashMap")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Decodes only the security exception id.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries with all four arguments.
                    return loadSecurityMapForModule(parm1, parm2, parm3, parm4);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // ORB errors are mapped.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Gets the local servant for this operation.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("loadSecurityMapForModule", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Falls back to a full call.
                return loadSecurityMapForModule(parm1, parm2, parm3, parm4);
            }
            try {
                // Copies all four arguments, including the Long and the Locale, in one call.
                java.lang.Object[] copies = javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[]{parm1, parm2, parm3, parm4}, _orb());
                java.lang.String parm1_copy = (java.lang.String)copies[0];
                java.lang.String parm2_copy = (java.lang.String)copies[1];
                // The copied Long sits at index 2 and the copied Locale at index 3, matching the
                // array built above.
                java.lang.Long parm3_copy = (java.lang.Long)copies[2];
                java.util.Locale parm4_copy = (java.util.Locale)copies[3];
                // The result map is copied too, as in getUser.
                return (HashMap)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).loadSecurityMapForModule(parm1_copy, parm2_copy, parm3_copy, parm4_copy), _orb());
            } catch(java.lang.Throwable ex) {
                // Copies the thrown object.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Wraps throwables other than the security exception.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.logout(java.lang.String)
    public void logout (java.lang.String parm1) throws java.rmi.RemoteException
    {
        // One String argument, no result, and no user exception.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                // Declared with the base stream type, as in the other no-user-exception
                // operations.
                org.omg.CORBA.portable.InputStream $in = null;
                try {
                    // The request name is "logout". It is still a two-way call, so failures are
                    // reported back.
                    OutputStream $out = (OutputStream)_request("logout",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    // The reply is discarded because the method is void.
                    _invoke($out);
                    return;
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    // Takes the exception stream only to read its id.
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Every application exception becomes UnexpectedException.
                    throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Re-sends after a remarshal, then falls through the finally block and
                    // returns.
                    logout(parm1);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Obtains the local servant for "logout".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("logout", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // With no servant, the method re-enters itself.
                logout(parm1);
                // Returns right after the retry, so the servant call below is not made a second
                // time.
                return;
            }
            // The String argument reaches the servant without a copy step.
            try {
                ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).logout(parm1);
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // All throwables are wrapped.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Ends the local call.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.supportsPivotPath()
    public boolean supportsPivotPath () throws java.rmi.RemoteException
    {
        // No arguments and a boolean result.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                org.omg.CORBA.portable.InputStream $in = null;
                try {
                    // The base OutputStream from _request is used without a cast, since nothing is
                    // written to it.
                    org.omg.CORBA.portable.OutputStream $out = _request("supportsPivotPath",true);
                    // Because $in is the base stream type, no cast is needed when assigning the
                    // result of _invoke.
                    $in = _invoke($out);
                    // Reads the primitive boolean result.
                    return $in.read_boolean();
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    // Reads the exception stream without a cast.
                    $in = $ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Reported as unexpected, since no user exception is declared.
                    throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries and returns the new result.
                    return supportsPivotPath();
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Local lookup. The operation name is the plain method name, not a "_get_" form,
            // because the method name does not start with "get".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("supportsPivotPath", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Falls back to a full call.
                return supportsPivotPath();
            }
            try {
                // Returns the servant's boolean directly.
                return ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).supportsPivotPath();
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // Wraps every throwable.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.supportsSecurity()
    public boolean supportsSecurity () throws java.rmi.RemoteException
    {
        // Same structure as supportsPivotPath.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                org.omg.CORBA.portable.InputStream $in = null;
                try {
                    // The request name is "supportsSecurity", and no arguments are written.
                    org.omg.CORBA.portable.OutputStream $out = _request("supportsSecurity",true);
                    // Assigns the reply stream without a cast.
                    $in = _invoke($out);
                    // Reads the boolean answer.
                    return $in.read_boolean();
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    // Gets the exception stream.
                    $in = $ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // All application exceptions are unexpected here.
                    throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries after a remarshal.
                    return supportsSecurity();
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Obtains the local servant for "supportsSecurity".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("supportsSecurity", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Re-enters when no servant is available.
                return supportsSecurity();
            }
            try {
                // Returns the servant's answer.
                return ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).supportsSecurity();
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // Wraps it.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Ends the local call.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.updateUser(java.lang.String, java.lang.String, java.lang.String, java.util.HashMap)
    public void updateUser (java.lang.String parm1, java.lang.String parm2, java.lang.String parm3, HashMap parm4) throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, java.rmi.RemoteException
    {
        // Mirrors addUser in arguments and exceptions but targets the "updateUser" operation.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "updateUser".
                    OutputStream $out = (OutputStream)_request("updateUser",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					$out.write_value(parm3, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The map argument is written as a HashMap value, so its entries are
					// serialized.
					$out.write_value(parm4, (hashMapClass != null)? hashMapClass : (hashMapClass = classForName("java.util.HashMap")));

                    // The reply is ignored because the method is void.
                    _invoke($out);
                    return;
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    // Reads the user exception stream.
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Only the admin exception id is decoded.
                    if (_id.equals("IDL:com/torrovo/nxj/security/admin/NXJSecurityAdminEx:1.0"))
                        throw (com.torrovo.nxj.security.admin.NXJSecurityAdminException)$in.read_value(nxjSecurityAdminExceptionClass != null ? nxjSecurityAdminExceptionClass : (nxjSecurityAdminExceptionClass = classForName("com.torrovo.nxj.security.admin.NXJSecurityAdminException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Re-sends the update after a remarshal, then exits through the finally block.
                    updateUser(parm1, parm2, parm3, parm4);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Obtains the local servant for "updateUser".
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("updateUser", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Falls back to a full call.
                updateUser(parm1, parm2, parm3, parm4);
                // Returns so that the servant call is not also made.
                return;
            }
            try {
                // Copies the arguments, so the servant's changes to the map do not reach the
                // caller's map.
                java.lang.Object[] copies = javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[]{parm1, parm2, parm3, parm4}, _orb());
                java.lang.String parm1_copy = (java.lang.String)copies[0];
                java.lang.String parm2_copy = (java.lang.String)copies[1];
                java.lang.String parm3_copy = (java.lang.String)copies[2];
                // The copied map is at index 3.
                HashMap parm4_copy = (HashMap)copies[3];
                ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).updateUser(parm1_copy, parm2_copy, parm3_copy, parm4_copy);
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // The admin exception is rethrown unwrapped.
                if(exCopy instanceof com.torrovo.nxj.security.admin.NXJSecurityAdminException) {
                    throw (com.torrovo.nxj.security.admin.NXJSecurityAdminException)exCopy;
                }
                // Other throwables are wrapped.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    // implementation of com.torrovo.nxj.security.ejb.SecurityRemoteApi.waspAuthenticate(java.lang.String, java.lang.String)
    public java.lang.String waspAuthenticate (java.lang.String parm1, java.lang.String parm2) throws com.torrovo.nxj.security.NXJSecurityException, java.rmi.RemoteException
    {
        // Two String arguments and a String result, declaring the security exception.
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The request name is "waspAuthenticate".
                    OutputStream $out = (OutputStream)_request("waspAuthenticate",true);

					$out.write_value(parm1, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

					// The second argument completes the request.
					$out.write_value(parm2, (stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));

                    // Keeps the reply stream in $in for the read below and the release in the
                    // finally block.
                    $in = (InputStream)_invoke($out);
                    // Reads the String result, which may be null.
                    return (java.lang.String)$in.read_value((stringClass != null)? stringClass : (stringClass = classForName("java.lang.String")));
                } catch(org.omg.CORBA.portable.ApplicationException $ex) {
                    $in = (InputStream)$ex.getInputStream();
                    java.lang.String _id = $in.read_string();
                    // Recognizes the security exception id.
                    if (_id.equals("IDL:com/torrovo/nxj/security/NXJSecurityEx:1.0"))
                        throw (com.torrovo.nxj.security.NXJSecurityException)$in.read_value(nxjSecurityExceptionClass != null ? nxjSecurityExceptionClass : (nxjSecurityExceptionClass = classForName("com.torrovo.nxj.security.NXJSecurityException")));
                    else
                        throw new java.rmi.UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException $rm) {
                    // Retries and returns the new result.
                    return waspAuthenticate(parm1, parm2);
                } finally {
                    _releaseReply($in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // Maps ORB exceptions.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } else {
            // Local servant lookup.
            org.omg.CORBA.portable.ServantObject $so = _servant_preinvoke("waspAuthenticate", (securityRemoteApiClass != null)? securityRemoteApiClass : (securityRemoteApiClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemoteApi")));
            if($so == null) {
                // Re-dispatches when no servant is available.
                return waspAuthenticate(parm1, parm2);
            }
            try {
                // Arguments and result are Strings and are passed without copies, unlike
                // authenticate, which copies its arguments.
                return ((com.torrovo.nxj.security.ejb.SecurityRemoteApi)$so.servant).waspAuthenticate(parm1, parm2);
            } catch(java.lang.Throwable ex) {
                // Copies the throwable.
                java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
                // The security exception passes through unwrapped.
                if(exCopy instanceof com.torrovo.nxj.security.NXJSecurityException) {
                    throw (com.torrovo.nxj.security.NXJSecurityException)exCopy;
                }
                // Any other throwable is wrapped.
                throw javax.rmi.CORBA.Util.wrapException(exCopy);
            } finally {
                // Releases the servant.
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Loader behind every lazily filled Class field. It turns the checked ClassNotFoundException
     * into the unchecked NoClassDefFoundError, so the inline conditional expressions in each
     * operation need no try block. A missing class therefore surfaces as an Error at the first
     * marshalling step that needs it.
     */
    static Class classForName (String className) {
        try {
            // Class.forName with a single argument uses the loader that defined this stub class.
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            // Only the message of the original exception is kept, and the exception itself is not
            // attached as a cause.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
