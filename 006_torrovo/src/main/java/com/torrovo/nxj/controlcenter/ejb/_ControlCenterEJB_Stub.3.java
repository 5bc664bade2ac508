package com.torrovo.nxj.controlcenter.ejb;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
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
 * This client stub carries ControlCenterEJB calls over RMI-IIOP. Each method either marshals a
 * remote request or, when the target is colocated, calls the servant directly.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {

    /**
     * These fields are filled on first use by class$ and then reused. If two threads race on the
     * first fill, both store the same Class object.
     */
    static Class class$java$lang$String;
    static Class class$java$util$Locale;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;

    public void closeDeploymentFileTransfer(String deploymentId, Locale locale, String transferId) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {

        InputStream $in = null;
        try {
            // isLocal decides between sending a marshalled request through the ORB and calling a
            // servant in this same VM.
            if (!Util.isLocal(this)) {
                try {
                    try {
                        // The second argument asks for a reply, so declared exceptions and the end
                        // of the call come back to this caller.
                        OutputStream $out = (OutputStream) ((ObjectImpl) this)._request("closeDeploymentFileTransfer", true);
                        // Arguments are written in the same order as the method parameters, and
                        // the skeleton reads them back in that order. Reordering these writes
                        // breaks the call on the wire.
                        $out.write_value(deploymentId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        $out.write_value(transferId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        ((ObjectImpl) this)._invoke($out);
                        return;
                    } catch(ApplicationException $ex) {
                        // An application exception means the server threw a checked exception. Its
                        // body is in this reply stream, and that stream is released in the finally
                        // block.
                        $in = (InputStream) $ex.getInputStream();
                        String _id = $in.read_string();
                        // The reply carries the repository ID of the thrown exception first, and
                        // the exception body is read only after it. The ID strings must match the
                        // ones the server writes for each exception type, or the error arrives as
                        // UnexpectedException.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        else throw new UnexpectedException(_id);
                    } catch(RemarshalException $rm) {
                        // the ORB asked for the request to be sent again
                        closeDeploymentFileTransfer(deploymentId, locale, transferId);
                    } finally {
                        ((ObjectImpl) this)._releaseReply($in);
                    }
                } catch (SystemException $se) {
                    // CORBA system exceptions from the ORB, such as communication or marshalling
                    // failures, are turned into RemoteException subtypes here, so callers see only
                    // the exceptions declared on the remote interface.
                    throw Util.mapSystemException($se);
                }
            } else {
                // Pre-invoke returns null when the colocated servant cannot be used for this call.
                // The call then restarts and is expected to take the remote path.
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("closeDeploymentFileTransfer", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so == null) {
                    closeDeploymentFileTransfer(deploymentId, locale, transferId);
                    return;
                }
                // colocated servant: call it directly with copies of the arguments
                try {
                    // The arguments are copied through the ORB so the colocated servant gets its
                    // own objects, as a remote call would. Changes the servant makes to them then
                    // do not reach the caller's objects.
                    Object _obj[] = Util.copyObjects(new Object[] { deploymentId, locale, transferId }, ((ObjectImpl) this)._orb());
                    deploymentId = (java.lang.String)_obj[0];
                    locale = (java.util.Locale)_obj[1];
                    transferId = (java.lang.String)_obj[2];
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).closeDeploymentFileTransfer(deploymentId, locale, transferId);
                } catch(Throwable _ex) {
                    // The thrown exception is copied for the same reason, so the caller never
                    // shares an exception object with the servant. Declared types are rethrown as
                    // they are, and anything else is wrapped by Util.
                    Throwable _exception = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());
                    // The instanceof checks run in declaration order, and the first match wins.
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exception;
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)_exception;
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable t) {
            // Every throwable from either path passes through rethrow$ on its way out of the
            // method.
            throw rethrow$(t);
        }
    }

    public boolean callerIsJASAdministrator(Locale locale) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException {

        InputStream $in = null;
        try {
            if (!Util.isLocal(this)) {
                try {
                    try {
                        // The request is sent with a response expected, so the boolean result can
                        // be read back from the reply.
                        OutputStream $out = (OutputStream) ((ObjectImpl) this)._request("callerIsJASAdministrator", true);
                        $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        // The reply stream is kept in $in so the finally block can release it
                        // after the boolean result has been read.
                        $in = (InputStream) ((ObjectImpl) this)._invoke($out);
                        // The result must be read before returning, because the finally block
                        // releases the reply buffer.
                        boolean $result = $in.read_boolean();
                        return $result;
                    } catch(ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();
                        String _id = $in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                        else throw new UnexpectedException(_id);
                    } catch(RemarshalException $rm) {
                        // the ORB asked for the request to be sent again
                        return callerIsJASAdministrator(locale);
                    } finally {
                        ((ObjectImpl) this)._releaseReply($in);
                    }
                } catch (SystemException $se) {
                    throw Util.mapSystemException($se);
                }
            } else {
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("callerIsJASAdministrator", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so == null) {
                    return callerIsJASAdministrator(locale);
                }
                // colocated servant: call it directly with a copy of the argument
                try {
                    // Only one argument is passed, so a single copyObject replaces the array copy
                    // used by the other methods.
                    locale = (java.util.Locale) Util.copyObject(locale, ((ObjectImpl) this)._orb());
                    boolean $result  = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).callerIsJASAdministrator(locale);
                    return $result;
                } catch(Throwable _ex) {
                    Throwable _exception = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    public void cleanupStrandedPackages() throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException, RemoteException {

        InputStream $in = null;
        try {
            if (!Util.isLocal(this)) {
                try {
                    try {
                        ((ObjectImpl) this)._invoke(((ObjectImpl) this)._request("cleanupStrandedPackages", true));
                        return;
                    } catch(ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();
                        String _id = $in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else throw new UnexpectedException(_id);
                    } catch(RemarshalException $rm) {
                        // the ORB asked for the request to be sent again
                        cleanupStrandedPackages();
                    } finally {
                        ((ObjectImpl) this)._releaseReply($in);
                    }
                } catch (SystemException $se) {
                    throw Util.mapSystemException($se);
                }
            } else {
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("cleanupStrandedPackages", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so == null) {
                    cleanupStrandedPackages();
                    return;
                }
                // No arguments are copied here because this method takes none. The exception is
                // still copied in the catch block below.
                try {
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).cleanupStrandedPackages();
                } catch(Throwable _ex) {
                    Throwable _exception = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    private Serializable cast_array(Object obj) {
        return (Serializable)obj;
    }

    /**
     * Loads a class by name for the lazily filled Class fields. A missing class surfaces as
     * NoClassDefFoundError, the same error as an unresolved class literal.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
