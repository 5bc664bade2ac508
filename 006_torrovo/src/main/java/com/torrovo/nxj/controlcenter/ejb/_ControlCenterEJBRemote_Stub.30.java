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
 * Client-side RMI-IIOP stub for ControlCenterEJBRemote: each method either marshals the call over
 * the ORB or, when the servant is in the same process, calls it directly. Both paths must raise
 * the same three application exceptions so callers see no difference.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBRemote  {
    /**
     * Class objects are looked up lazily on first use and cached in these fields; a race only
     * repeats the lookup and stores the same Class, so no locking is needed.
     */
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    public void removeGroupControlCenterProfile(java.lang.String arg0,
                                                java.lang.String arg1) throws RemoteException, ControlCenterException,
            ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        try {
        if (!Util.isLocal(this)) {
            try {
            InputStream in = null;
            try {
                // The non-overloaded method keeps its plain name; true requests a reply, so
                // application exceptions come back to this stub.
                OutputStream out = (OutputStream)((ObjectImpl)this)._request("removeGroupControlCenterProfile",true);
                // Arguments are written in declaration order, and the server reads them in the
                // same order; swapping these two writes silently swaps the values.
                out.write_value(arg0,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                out.write_value(arg1,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                ((ObjectImpl)this)._invoke(out);
                return;
            } catch(ApplicationException e) {
                in = (InputStream)e.getInputStream();
                // The reply body starts with the repository id of the thrown exception, then the
                // exception value itself. The id must be read first so the right class is passed
                // to read_value.
                String id = in.read_string();
                // The ids use the ...Ex:1.0 form rather than the full Java class name, so each one
                // has to match what the server writes for that exception.
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                }
                // Any id not listed is not a declared exception of this method, so it surfaces as
                // UnexpectedException carrying the id.
                throw new UnexpectedException(id);
            } catch(RemarshalException e) {
                // A RemarshalException means the request must be sent again, for example after a
                // location forward. The call recurses and repeats the whole path, including the
                // isLocal check.
                removeGroupControlCenterProfile(arg0,arg1);
            } finally {
                ((ObjectImpl)this)._releaseReply(in);
            }
            } catch(SystemException ex) {
                // ORB system exceptions are turned into RemoteException subclasses, so callers
                // only ever see RMI exception types.
                throw Util.mapSystemException(ex);
            }
        } else {
            // The local path asks the ORB for the colocated servant. It must be paired with
            // _servant_postinvoke in the finally block below, even when the servant throws.
            ServantObject so = ((ObjectImpl)this)._servant_preinvoke("removeGroupControlCenterProfile",(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null result means the servant cannot be called locally at this time. Retrying
            // through the same method lets Util.isLocal choose again, which may send the call over
            // the remote path.
            if (so == null) {
                removeGroupControlCenterProfile(arg0,arg1);
                return;
            }
            try {
                ((ControlCenterEJB)so.servant).removeGroupControlCenterProfile(arg0,arg1);
                return;
            } catch(Throwable ex) {
                // The exception is copied through the ORB so the caller gets pass-by-value
                // semantics, the same as a remote call, and cannot share state with the servant's
                // own object.
                Throwable exCopy = (Throwable)Util.copyObject(ex,((ObjectImpl)this)._orb());
                // The instanceof checks run in declaration order; if one exception type extends
                // another, the first match wins.
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                }
                // Anything undeclared, such as a runtime exception or an Error, is wrapped by
                // Util.wrapException into an RMI exception type.
                throw Util.wrapException(exCopy);
            } finally {
                ((ObjectImpl)this)._servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            // This outer catch turns every Throwable, including the checked exceptions thrown
            // above, into whatever rethrow$ returns. The declared exception types therefore rely
            // on rethrow$ passing them on unchanged.
            throw rethrow$(undeclared$);
        }
    }
    public void removeUserControlCenterProfile(java.lang.String arg0) throws RemoteException, ControlCenterException,
            ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        try {
        if (!Util.isLocal(this)) {
            try {
            InputStream in = null;
            try {
                // Operation names for overloaded methods carry mangled argument-type suffixes;
                // this string must match the skeleton's name exactly, or the server will not find
                // the operation.
                OutputStream out = (OutputStream)((ObjectImpl)this)._request("removeUserControlCenterProfile__CORBA_WStringValue",true);
                out.write_value(arg0,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                ((ObjectImpl)this)._invoke(out);
                return;
            } catch(ApplicationException e) {
                in = (InputStream)e.getInputStream();
                String id = in.read_string();
                // Same id-to-class dispatch as the two-argument removeGroupControlCenterProfile.
                // The ids and classes here must be kept in step with the server.
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                }
                throw new UnexpectedException(id);
            } catch(RemarshalException e) {
                // Resend after a RemarshalException by recursing into the same one-argument
                // overload.
                removeUserControlCenterProfile(arg0);
            } finally {
                ((ObjectImpl)this)._releaseReply(in);
            }
            } catch(SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            // The local dispatch uses the same mangled operation name as the remote request.
            ServantObject so = ((ObjectImpl)this)._servant_preinvoke("removeUserControlCenterProfile__CORBA_WStringValue",(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // No colocated servant is available, so the call is retried and the route is decided
            // again.
            if (so == null) {
                removeUserControlCenterProfile(arg0);
                return;
            }
            try {
                ((ControlCenterEJB)so.servant).removeUserControlCenterProfile(arg0);
                return;
            } catch(Throwable ex) {
                // Copied for value semantics before the caller sees it, as in the other methods.
                Throwable exCopy = (Throwable)Util.copyObject(ex,((ObjectImpl)this)._orb());
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                ((ObjectImpl)this)._servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            // Same catch-all rethrow as the other methods.
            throw rethrow$(undeclared$);
        }
    }
    public void removeUserControlCenterProfile(java.lang.String arg0,
                                               java.lang.String arg1) throws RemoteException, ControlCenterException,
            ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        try {
        if (!Util.isLocal(this)) {
            try {
            InputStream in = null;
            try {
                // Two String arguments give two __CORBA_WStringValue suffixes, which tells this
                // overload apart from the one-argument form.
                OutputStream out = (OutputStream)((ObjectImpl)this)._request("removeUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue",true);
                out.write_value(arg0,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                out.write_value(arg1,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                ((ObjectImpl)this)._invoke(out);
                return;
            } catch(ApplicationException e) {
                in = (InputStream)e.getInputStream();
                // Read the exception repository id before the exception value.
                String id = in.read_string();
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                }
                throw new UnexpectedException(id);
            } catch(RemarshalException e) {
                // Resend after a RemarshalException through the two-argument overload.
                removeUserControlCenterProfile(arg0,arg1);
            } finally {
                ((ObjectImpl)this)._releaseReply(in);
            }
            } catch(SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = ((ObjectImpl)this)._servant_preinvoke("removeUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue",(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // No colocated servant is available, so the call is retried and the route is decided
            // again.
            if (so == null) {
                removeUserControlCenterProfile(arg0,arg1);
                return;
            }
            try {
                ((ControlCenterEJB)so.servant).removeUserControlCenterProfile(arg0,arg1);
                return;
            } catch(Throwable ex) {
                // Copied through the ORB so the caller and the servant never share the exception
                // object.
                Throwable exCopy = (Throwable)Util.copyObject(ex,((ObjectImpl)this)._orb());
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                ((ObjectImpl)this)._servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            // Same catch-all rethrow as the other methods.
            throw rethrow$(undeclared$);
        }
    }
}
