/*
 * A client-side RMI-IIOP stub that lets a caller invoke PolicyWrapperEJB and the inherited
 * EJBObject operations on a bean through a CORBA ORB. Each method first asks Util.isLocal whether
 * the target lives in another ORB. If it does, the method marshals the arguments into a request,
 * invokes it, reads the reply and maps CORBA failures to java.rmi exceptions. Otherwise it obtains
 * the servant with _servant_preinvoke, copies arguments, results and exceptions through the ORB so
 * that by-value semantics hold, and releases the servant in a finally block. The static Class
 * fields are filled lazily through loadClass and are shared by all instances.
 */
package com.torrovo.util;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _PolicyWrapperEJB_Stub
        extends Stub
        implements PolicyWrapperEJB
{

    /**
     * Returns the repository ids this stub claims, which the ORB checks when the reference is
     * narrowed; it hands out the shared static array itself, not a copy.
     */
    public String[] _ids()
    {
        return _type_ids;
    }

    /**
     * Resolves a class for the lazy Class fields; a missing class becomes NoClassDefFoundError, an
     * unchecked error, so callers need not declare ClassNotFoundException.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public EJBHome getEJBHome()
        throws RemoteException
    {
        // isLocal is false when the target is served by another ORB or process, so the call must
        // go over the wire.
        if(!Util.isLocal(this))
        {
            try
            {
                InputStream inputstream = null;
                try
                {
                    // The true flag asks for a reply; _invoke sends the request and returns the
                    // reply stream positioned at the result.
                    inputstream = _invoke(_request("_get_EJBHome", true));
                    // The result is read as an object reference typed as EJBHome; the class lookup
                    // happens once and is then cached in ejbHomeClass.
                    return (EJBHome)inputstream.read_Object(ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
                }
                catch(ApplicationException applicationexception)
                {
                    // An ApplicationException carries a user exception whose stream begins with
                    // its repository id; this method declares no user exception, so every id
                    // becomes UnexpectedException.
                    inputstream = applicationexception.getInputStream();
                    String repositoryId = inputstream.read_string();
                    throw new UnexpectedException(repositoryId);
                }
                catch(RemarshalException remarshalexception)
                {
                    // the ORB asked for the request to be sent again
                    return getEJBHome();
                }
                finally
                {
                    // Runs on success, exception and retry alike so the reply stream is handed
                    // back to the ORB; inputstream is still null if _invoke failed before
                    // returning.
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                // CORBA system exceptions such as communication failures are translated into the
                // matching RemoteException subclasses.
                throw Util.mapSystemException(systemexception);
            }
        }
        // colocated servant: call it directly, copying values as the remote call would
        ServantObject servantobject = _servant_preinvoke("_get_EJBHome", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        // A null servant means the local shortcut cannot be used, for example when the servant is
        // not of the expected type; calling the method again rechecks isLocal and may take the
        // remote branch.
        if(servantobject == null)
            return getEJBHome();
        try
        {
            // The result is copied so the caller gets an independent value, just as if it had been
            // unmarshalled from a reply.
            return (EJBHome)Util.copyObject(((javax.ejb.EJBObject)servantobject.servant).getEJBHome(), _orb());
        }
        catch(Throwable throwable)
        {
            // The exception is copied too, then wrapException turns it into the client-side
            // exception a remote caller would see.
            Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
            throw Util.wrapException(throwable1);
        }
        finally
        {
            // Pairs with the successful preinvoke above; skipping it would leave the servant held
            // by the ORB.
            _servant_postinvoke(servantobject);
        }
    }

    /**
     * Follows the same two paths as getEJBHome, but a Handle is an abstract interface that may
     * arrive as a reference or as a value, which needs the CORBA 2.3 stream.
     */
    public Handle getHandle()
        throws RemoteException
    {
        if(!Util.isLocal(this))
        {
            try
            {
                org.omg.CORBA_2_3.portable.InputStream inputstream = null;
                try
                {
                    inputstream = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request("_get_handle", true));
                    // read_abstract_interface decides from the stream whether a reference or a
                    // value follows.
                    return (Handle)inputstream.read_abstract_interface(handleClass != null ? handleClass : (handleClass = loadClass("javax.ejb.Handle")));
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                    String repositoryId = inputstream.read_string();
                    throw new UnexpectedException(repositoryId);
                }
                catch(RemarshalException remarshalexception)
                {
                    return getHandle();
                }
                finally
                {
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
        }
        ServantObject servantobject = _servant_preinvoke("_get_handle", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if(servantobject == null)
            return getHandle();
        try
        {
            return (Handle)Util.copyObject(((javax.ejb.EJBObject)servantobject.servant).getHandle(), _orb());
        }
        catch(Throwable throwable)
        {
            Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
            throw Util.wrapException(throwable1);
        }
        finally
        {
            _servant_postinvoke(servantobject);
        }
    }

    /**
     * The key is declared as Object, so it travels as a CORBA any and Util.readAny restores
     * whatever runtime type the server wrote.
     */
    public Object getPrimaryKey()
        throws RemoteException
    {
        if(!Util.isLocal(this))
        {
            try
            {
                InputStream inputstream = null;
                try
                {
                    inputstream = _invoke(_request("_get_primaryKey", true));
                    return Util.readAny(inputstream);
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = applicationexception.getInputStream();
                    String repositoryId = inputstream.read_string();
                    throw new UnexpectedException(repositoryId);
                }
                catch(RemarshalException remarshalexception)
                {
                    return getPrimaryKey();
                }
                finally
                {
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
        }
        ServantObject servantobject = _servant_preinvoke("_get_primaryKey", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if(servantobject == null)
            return getPrimaryKey();
        try
        {
            return Util.copyObject(((javax.ejb.EJBObject)servantobject.servant).getPrimaryKey(), _orb());
        }
        catch(Throwable throwable)
        {
            Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
            throw Util.wrapException(throwable1);
        }
        finally
        {
            _servant_postinvoke(servantobject);
        }
    }

    public boolean isIdentical(EJBObject ejbobject)
        throws RemoteException
    {
        if(!Util.isLocal(this))
        {
            try
            {
                InputStream inputstream = null;
                try
                {
                    OutputStream outputstream = _request("isIdentical", true);
                    // The argument travels as an object reference, not as a copy of its state.
                    Util.writeRemoteObject(outputstream, ejbobject);
                    inputstream = _invoke(outputstream);
                    return inputstream.read_boolean();
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = applicationexception.getInputStream();
                    String repositoryId = inputstream.read_string();
                    throw new UnexpectedException(repositoryId);
                }
                catch(RemarshalException remarshalexception)
                {
                    return isIdentical(ejbobject);
                }
                finally
                {
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
        }
        ServantObject servantobject = _servant_preinvoke("isIdentical", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if(servantobject == null)
            return isIdentical(ejbobject);
        try
        {
            // Only the argument needs copying here; the boolean result is already returned by
            // value.
            EJBObject ejbobject1 = (EJBObject)Util.copyObject(ejbobject, _orb());
            return ((javax.ejb.EJBObject)servantobject.servant).isIdentical(ejbobject1);
        }
        catch(Throwable throwable)
        {
            Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
            throw Util.wrapException(throwable1);
        }
        finally
        {
            _servant_postinvoke(servantobject);
        }
    }

    public void remove()
        throws RemoteException, RemoveException
    {
        if(!Util.isLocal(this))
        {
            try
            {
                org.omg.CORBA_2_3.portable.InputStream inputstream = null;
                try
                {
                    // There is no result to read; a normal reply means the bean was removed.
                    _invoke(_request("remove", true));
                    return;
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                    String repositoryId = inputstream.read_string();
                    // Only this repository id is turned back into the declared checked exception
                    // by reading its value; any other id is reported as unexpected.
                    if(repositoryId.equals("IDL:javax/ejb/RemoveEx:1.0"))
                        throw (RemoveException)inputstream.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
                    throw new UnexpectedException(repositoryId);
                }
                catch(RemarshalException remarshalexception)
                {
                    // The retry is a void call, so the return stops the code from falling through
                    // to the local path below.
                    remove();
                    return;
                }
                finally
                {
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
        }
        ServantObject servantobject = _servant_preinvoke("remove", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if(servantobject == null)
        {
            remove();
            return;
        }
        try
        {
            ((javax.ejb.EJBObject)servantobject.servant).remove();
        }
        catch(Throwable throwable)
        {
            Throwable throwable2 = (Throwable)Util.copyObject(throwable, _orb());
            // After copying, a RemoveException is rethrown as is because callers declare it;
            // anything else is wrapped.
            if(throwable2 instanceof RemoveException)
                throw (RemoveException)throwable2;
            throw Util.wrapException(throwable2);
        }
        finally
        {
            _servant_postinvoke(servantobject);
        }
    }

    /**
     * Sends a policy name, two serializable arguments and a trailing string to the bean and waits
     * for it to finish; it declares ServiceWrapperException as its only user exception.
     */
    public void runBPMPolicy(String policyName, Serializable firstArg, Serializable secondArg, String lastArg)
        throws RemoteException, ServiceWrapperException
    {
        if(!Util.isLocal(this))
        {
            try
            {
                org.omg.CORBA_2_3.portable.InputStream inputstream = null;
                try
                {
                    org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream)_request("runBPMPolicy", true);
                    // Strings are written as value types, which allows null; the two Serializable
                    // arguments are written as anys because their runtime types vary.
                    outputstream.write_value(policyName, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    Util.writeAny(outputstream, firstArg);
                    Util.writeAny(outputstream, secondArg);
                    outputstream.write_value(lastArg, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                    // The reply carries no body, so it is neither read nor kept, and the finally
                    // block releases a null stream.
                    _invoke(outputstream);
                    return;
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                    String repositoryId = inputstream.read_string();
                    // Only a ServiceWrapperException id is rebuilt from the stream; any other user
                    // exception id is unexpected.
                    if(repositoryId.equals("IDL:com/torrovo/util/ServiceWrapperEx:1.0"))
                        throw (ServiceWrapperException)inputstream.read_value(serviceWrapperExceptionClass != null ? serviceWrapperExceptionClass : (serviceWrapperExceptionClass = loadClass("com.torrovo.util.ServiceWrapperException")));
                    throw new UnexpectedException(repositoryId);
                }
                catch(RemarshalException remarshalexception)
                {
                    runBPMPolicy(policyName, firstArg, secondArg, lastArg);
                    return;
                }
                finally
                {
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
        }
        // Unlike the EJBObject operations, the local servant here must implement PolicyWrapperEJB
        // itself.
        ServantObject servantobject = _servant_preinvoke("runBPMPolicy", policyWrapperEJBClass != null ? policyWrapperEJBClass : (policyWrapperEJBClass = loadClass("com.torrovo.util.PolicyWrapperEJB")));
        if(servantobject == null)
        {
            runBPMPolicy(policyName, firstArg, secondArg, lastArg);
            return;
        }
        try
        {
            // copyObjects copies all four arguments in one pass, so if firstArg and secondArg are
            // the same object, copies[1] and copies[2] are also one shared copy, matching what a
            // single remote call would unmarshal.
            Object copies[] = Util.copyObjects(new Object[] {
                policyName, firstArg, secondArg, lastArg
            }, _orb());
            // The parameters are reassigned so that the servant sees only the copies and cannot
            // change objects the caller still holds.
            policyName = (String)copies[0];
            firstArg = (Serializable)copies[1];
            secondArg = (Serializable)copies[2];
            lastArg = (String)copies[3];
            ((PolicyWrapperEJB)servantobject.servant).runBPMPolicy(policyName, firstArg, secondArg, lastArg);
        }
        catch(Throwable throwable)
        {
            Throwable throwable2 = (Throwable)Util.copyObject(throwable, _orb());
            // A copied ServiceWrapperException passes through unchanged because it is declared;
            // other throwables, including runtime errors, are wrapped.
            if(throwable2 instanceof ServiceWrapperException)
                throw (ServiceWrapperException)throwable2;
            throw Util.wrapException(throwable2);
        }
        finally
        {
            _servant_postinvoke(servantobject);
        }
    }

    /**
     * The most-derived interface comes first, then EJBObject, so an is-a check succeeds for either
     * type.
     */
    private static final String _type_ids[] = {
        "RMI:com.torrovo.util.PolicyWrapperEJB:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000"
    };
    /**
     * These caches are filled by the inline null checks; they are neither volatile nor guarded, so
     * concurrent first calls may each run loadClass.
     */
    static Class ejbHomeClass;
    static Class ejbObjectClass;
    static Class removeExceptionClass;
    static Class handleClass;
    static Class stringClass;
    static Class serviceWrapperExceptionClass;
    static Class policyWrapperEJBClass;

}
