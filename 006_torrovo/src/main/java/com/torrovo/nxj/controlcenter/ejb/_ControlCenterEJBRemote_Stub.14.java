package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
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
 * Generated RMI-IIOP client stub for the control center remote interface.
 * Each method first checks whether the target is collocated; if so, the EJB instance on
 * the local servant is invoked directly, otherwise a remote invocation is performed over
 * GIOP and application exceptions are mapped back to their declared throwables.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote
{
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;

    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$java$lang$String;

    public DisplayResponse getDisplayAdminMenu(String jsessionid, String language)
    throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException, RemoteException
    {
        try
        {
            if (Util.isLocal(this))
            {
                // The Class object for ControlCenterEJB is looked up once and then cached in the
                // static field for later calls.
                ServantObject servantObject = _servant_preinvoke("getDisplayAdminMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means local dispatch cannot be used this time, so the call starts
                // over and checks isLocal again.
                if (servantObject == null)
                    return getDisplayAdminMenu(jsessionid, language);
                try
                {
                    DisplayResponse result = ((ControlCenterEJB)servantObject.servant).getDisplayAdminMenu(jsessionid, language);
                    // The result is copied through the ORB so the caller gets pass-by-value
                    // semantics, as over the wire, and cannot change the servant's own object.
                    return (DisplayResponse)Util.copyObject(result, _orb());
                }
                catch (Throwable ex)
                {
                    // The thrown object is copied for the same reason, so the caller sees the same
                    // value semantics as in a remote call.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    // Only the declared checked exceptions are rethrown as they are; anything else
                    // goes through wrapException below.
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)exCopy;
                    throw Util.wrapException(exCopy);
                }
                finally
                {
                    // Every successful _servant_preinvoke must be matched by _servant_postinvoke,
                    // whatever the outcome, so this runs in finally.
                    _servant_postinvoke(servantObject);
                }
            }
            try
            {
                InputStream _in = null;
                try
                {
                    // The true flag marks a two-way request, so a reply is awaited and read below.
                    OutputStream _out = (OutputStream)_request("getDisplayAdminMenu", true);
                    // The arguments must be written in the order the server reads them: jsessionid
                    // first, then language.
                    _out.write_value(jsessionid, String.class);
                    _out.write_value(language, String.class);
                    _in = (InputStream)_invoke(_out);
                    DisplayResponse _result = (DisplayResponse)_in.read_value(DisplayResponse.class);
                    return _result;
                }
                catch (ApplicationException _ex)
                {
                    // On an application exception, the reply body starts with the repository id
                    // string, followed by the marshalled exception value.
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    // Each repository id is mapped back to its declared exception type; these ids
                    // must match what the server writes.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(ControlCenterException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                        throw (ControlCenterResourceNotFoundException)_in.read_value(ControlCenterResourceNotFoundException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)_in.read_value(ControlCenterLockTimeoutException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0"))
                        throw (ControlCenterInvalidSessionException)_in.read_value(ControlCenterInvalidSessionException.class);
                    // An id not listed here is not one of this method's declared exceptions, so it
                    // surfaces as UnexpectedException carrying the id.
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rm)
                {
                    // On a remarshal request the whole call is redone, including the locality
                    // check, so a forwarded target is followed.
                    return getDisplayAdminMenu(jsessionid, language);
                }
                finally
                {
                    // _in may still be null here if _request or _invoke failed; the reply is
                    // released in every case.
                    _releaseReply(_in);
                }
            }
            catch (SystemException _ex)
            {
                // CORBA system exceptions are converted into their RMI counterparts, such as
                // RemoteException subtypes, for the caller.
                throw Util.mapSystemException(_ex);
            }
        }
        catch (Throwable undeclared$)
        {
            // passes any throwable on unchanged
            throw rethrow$(undeclared$);
        }
    }

    public DisplayResponse getDisplayControlCenterDefaults(String jsessionId)
    throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException, RemoteException
    {
        try
        {
            if (Util.isLocal(this))
            {
                ServantObject servantObject = _servant_preinvoke("getDisplayControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means local dispatch is not available, so the call is retried and
                // may go remote.
                if (servantObject == null)
                    return getDisplayControlCenterDefaults(jsessionId);
                try
                {
                    DisplayResponse result = ((ControlCenterEJB)servantObject.servant).getDisplayControlCenterDefaults(jsessionId);
                    // The result is copied so the caller never shares the servant's
                    // DisplayResponse object.
                    return (DisplayResponse)Util.copyObject(result, _orb());
                }
                catch (Throwable ex)
                {
                    // The exception is copied before the type checks so the caller gets its own
                    // instance.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)exCopy;
                    throw Util.wrapException(exCopy);
                }
                finally
                {
                    // This pairs with _servant_preinvoke above and must run even when the servant
                    // throws.
                    _servant_postinvoke(servantObject);
                }
            }
            try
            {
                InputStream _in = null;
                try
                {
                    OutputStream _out = (OutputStream)_request("getDisplayControlCenterDefaults", true);
                    // jsessionId is the only argument, and it is written as a value of type
                    // String.
                    _out.write_value(jsessionId, String.class);
                    _in = (InputStream)_invoke(_out);
                    DisplayResponse _result = (DisplayResponse)_in.read_value(DisplayResponse.class);
                    return _result;
                }
                catch (ApplicationException _ex)
                {
                    // The reply carries the repository id first; the exception value is read only
                    // after a known id matches.
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(ControlCenterException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)_in.read_value(ControlCenterLockTimeoutException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0"))
                        throw (ControlCenterInvalidSessionException)_in.read_value(ControlCenterInvalidSessionException.class);
                    // Any other id is reported as UnexpectedException, since it is not declared by
                    // this method.
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rm)
                {
                    // On remarshal the call is retried from the start.
                    return getDisplayControlCenterDefaults(jsessionId);
                }
                finally
                {
                    // The reply stream is released even when _in is null or an exception was
                    // thrown.
                    _releaseReply(_in);
                }
            }
            catch (SystemException _ex)
            {
                throw Util.mapSystemException(_ex);
            }
        }
        catch (Throwable undeclared$)
        {
            // passes any throwable on unchanged
            throw rethrow$(undeclared$);
        }
    }

    public String getDefaultOrganization()
    throws ControlCenterException, RemoteException
    {
        try
        {
            if (Util.isLocal(this))
            {
                ServantObject servantObject = _servant_preinvoke("getDefaultOrganization", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant sends the call back through the locality check.
                if (servantObject == null)
                    return getDefaultOrganization();
                try
                {
                    // A String result needs no copy because String is immutable.
                    String result = ((ControlCenterEJB)servantObject.servant).getDefaultOrganization();
                    return result;
                }
                catch (Throwable ex)
                {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    throw Util.wrapException(exCopy);
                }
                finally
                {
                    // This balances _servant_preinvoke on every exit path.
                    _servant_postinvoke(servantObject);
                }
            }
            try
            {
                InputStream _in = null;
                try
                {
                    // With no arguments, the request is invoked directly and nothing is written to
                    // its stream.
                    _in = (InputStream)_invoke(_request("getDefaultOrganization", true));
                    String _result = (String)_in.read_value(String.class);
                    return _result;
                }
                catch (ApplicationException _ex)
                {
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    // ControlCenterException is the only declared application exception here.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(ControlCenterException.class);
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rm)
                {
                    // On remarshal the call is reissued from the start.
                    return getDefaultOrganization();
                }
                finally
                {
                    _releaseReply(_in);
                }
            }
            catch (SystemException _ex)
            {
                // System exceptions are mapped to their RMI equivalents.
                throw Util.mapSystemException(_ex);
            }
        }
        catch (Throwable undeclared$)
        {
            // passes any throwable on unchanged
            throw rethrow$(undeclared$);
        }
    }
}
