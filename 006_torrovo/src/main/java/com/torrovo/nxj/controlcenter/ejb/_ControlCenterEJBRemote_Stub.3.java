package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _ControlCenterEJBRemote_Stub
    extends Stub implements ControlCenterEJBRemote
{
    /**
     * These Class references are filled lazily on first use. Two threads may both fill a field at
     * the same time, but both store the same Class, so the outcome is unchanged.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;

    public boolean callerIsJASAdministrator(Locale forWhatLocale)
        throws RemoteException, ControlCenterConfigurationException
    {
        try
        {
            // Util.isLocal chooses between marshalling a request to a remote ORB and calling a
            // servant in this same process.
            if(!Util.isLocal(this))
                try
                {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try
                    {
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("callerIsJASAdministrator", true);
                        // write_value with an explicit class marshals the Locale as a value type,
                        // and the receiver unmarshals it with the same class. The Class object is
                        // looked up once and then cached in the static field.
                        out.write_value(forWhatLocale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        boolean $result = in.read_boolean();
                        return $result;
                    }
                    catch(ApplicationException ex)
                    {
                        in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // A user exception reply starts with its repository id. The id must be
                        // read before the value, because it tells which exception class to
                        // unmarshal next.
                        String _id = in.read_string();
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0"))
                        {
                            throw (ControlCenterConfigurationException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                        } else
                        {
                            // A repository id that matches none of the declared exceptions reaches
                            // the caller as an UnexpectedException that carries the id as its
                            // message.
                            throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _ex)
                    {
                        // A RemarshalException means the ORB asks for the request to be sent
                        // again, for example after a location forward. The whole call is retried
                        // by recursion with the same argument, and there is no limit on the number
                        // of retries.
                        return callerIsJASAdministrator(forWhatLocale);
                    }
                    finally
                    {
                        // The reply stream is released on every exit path, including success and
                        // retry. It may still be null if the request failed before any reply
                        // arrived.
                        _releaseReply(in);
                    }
                }
                catch(SystemException ex)
                {
                    // CORBA system exceptions are turned into the matching RemoteException
                    // subtype, so callers only see the exceptions in the throws clause.
                    throw Util.mapSystemException(ex);
                }
            // This is the same-process path. A null ServantObject means the servant cannot be used
            // locally right now. The method then calls itself again, which repeats the isLocal
            // check and may take the remote path.
            ServantObject _so = _servant_preinvoke("callerIsJASAdministrator", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null)
                return callerIsJASAdministrator(forWhatLocale);
            try
            {
                // The argument is copied through the ORB so the servant gets pass-by-value
                // semantics, as it would over the wire. Changes the servant makes cannot reach the
                // caller's Locale.
                Locale forWhatLocale_copy = (Locale)Util.copyObject(forWhatLocale, _orb());
                boolean _result = ((ControlCenterEJB)_so.servant).callerIsJASAdministrator(forWhatLocale_copy);
                return _result;
            }
            catch(Throwable ex)
            {
                // The thrown exception is copied for the same reason. Only the declared checked
                // exception is rethrown as is; anything else is wrapped by Util.wrapException.
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if(exCopy instanceof ControlCenterConfigurationException)
                    throw (ControlCenterConfigurationException)exCopy;
                else
                    throw Util.wrapException(exCopy);
            }
            finally
            {
                // Every successful _servant_preinvoke must be paired with this call, even when the
                // servant throws.
                _servant_postinvoke(_so);
            }
        }
        catch(Throwable unexpected)
        {
            // passes the throwable on unchanged
            throw rethrow$(unexpected);
        }
    }

    private Serializable cast_array(Object obj)
    {
        return (Serializable)obj;
    }

    /**
     * A missing class is reported as NoClassDefFoundError, an Error, so callers need no
     * checked-exception handling for the lookup.
     */
    static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public void cleanupStrandedPackages()
        throws ControlCenterException, RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
                try
                {
                    InputStream in = null;
                    try
                    {
                        // The call takes no arguments and returns nothing, so the request is sent
                        // without writing any parameters and the reply is not read.
                        _invoke(_request("cleanupStrandedPackages", true));
                        return;
                    }
                    catch(ApplicationException ex)
                    {
                        in = (InputStream)ex.getInputStream();
                        String _id = in.read_string();
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        {
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        } else
                        {
                            throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _ex)
                    {
                        // The remarshal retry calls the method again with nothing to pass and
                        // returns without a result.
                        cleanupStrandedPackages();
                        return;
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                catch(SystemException ex)
                {
                    throw Util.mapSystemException(ex);
                }
            ServantObject _so = _servant_preinvoke("cleanupStrandedPackages", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null)
            {
                cleanupStrandedPackages();
                return;
            }
            try
            {
                ((ControlCenterEJB)_so.servant).cleanupStrandedPackages();
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if(exCopy instanceof ControlCenterException)
                    throw (ControlCenterException)exCopy;
                else
                    throw Util.wrapException(exCopy);
            }
            finally
            {
                _servant_postinvoke(_so);
            }
        }
        catch(Throwable unexpected)
        {
            // passes the throwable on unchanged
            throw rethrow$(unexpected);
        }
    }

    public void closeDeploymentFileTransfer(String fileTransferID, Locale forWhatLocale, String transactionID)
        throws RemoteException, ControlCenterException, ControlCenterValidationException,
        ControlCenterLockTimeoutException
    {
        try
        {
            if(!Util.isLocal(this))
                try
                {
                    InputStream in = null;
                    try
                    {
                        OutputStream out = (OutputStream)_request("closeDeploymentFileTransfer", true);
                        // The parameters are written in declaration order. The servant skeleton
                        // reads them back in the same order, so reordering these writes would
                        // shift the values received.
                        out.write_value(fileTransferID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(forWhatLocale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        out.write_value(transactionID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _invoke(out);
                        return;
                    }
                    catch(ApplicationException ex)
                    {
                        in = (InputStream)ex.getInputStream();
                        String _id = in.read_string();
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        {
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        // Each earlier id check throws when it matches, so the chain behaves like
                        // else-if. Only the final branch falls back to UnexpectedException.
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0"))
                        {
                            throw (ControlCenterValidationException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                        }
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        {
                            throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        } else
                        {
                            throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _ex)
                    {
                        closeDeploymentFileTransfer(fileTransferID, forWhatLocale, transactionID);
                        return;
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                catch(SystemException ex)
                {
                    throw Util.mapSystemException(ex);
                }
            ServantObject _so = _servant_preinvoke("closeDeploymentFileTransfer", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null)
            {
                // If no local servant is available, the call is retried from the start with the
                // original, uncopied arguments.
                closeDeploymentFileTransfer(fileTransferID, forWhatLocale, transactionID);
                return;
            }
            try
            {
                // All arguments are copied in one call, so an object shared by several arguments
                // remains a single shared object in the copies.
                Object _stub_copies[] = {
                    fileTransferID, forWhatLocale, transactionID
                };
                _stub_copies = Util.copyObjects(_stub_copies, _orb());
                String fileTransferID_copy = (String)_stub_copies[0];
                Locale forWhatLocale_copy = (Locale)_stub_copies[1];
                String transactionID_copy = (String)_stub_copies[2];
                ((ControlCenterEJB)_so.servant).closeDeploymentFileTransfer(fileTransferID_copy, forWhatLocale_copy, transactionID_copy);
                return;
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                // The instanceof checks run in order and the first match is thrown. With an
                // inheritance link between these types, a subtype listed after its supertype would
                // leave the subtype's own check unreachable.
                if(exCopy instanceof ControlCenterException)
                    throw (ControlCenterException)exCopy;
                if(exCopy instanceof ControlCenterValidationException)
                    throw (ControlCenterValidationException)exCopy;
                if(exCopy instanceof ControlCenterLockTimeoutException)
                    throw (ControlCenterLockTimeoutException)exCopy;
                else
                    throw Util.wrapException(exCopy);
            }
            finally
            {
                _servant_postinvoke(_so);
            }
        }
        catch(Throwable unexpected)
        {
            // passes the throwable on unchanged
            throw rethrow$(unexpected);
        }
    }

}
