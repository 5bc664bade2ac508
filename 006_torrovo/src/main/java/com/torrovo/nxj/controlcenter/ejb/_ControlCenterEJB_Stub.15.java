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

// Stub for javax.rmi.CORBA remote interface access.

public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
    static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

    /**
     * Each remote call marshals the username as a CORBA value, and it may end in one of three
     * declared exceptions. A local call goes straight to the servant, with the result and any
     * exception copied in both cases. Both public methods follow the same shape and differ only in
     * the operation name.
     */
    public DisplayResponse getDisplayControlCenterJASCredentials(String username) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    DisplayResponse response;
                    InputStream $in = null;
                    try {
                        OutputStream $out = (OutputStream)this._request("getDisplayControlCenterJASCredentials", true);
                        $out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        $in = (InputStream)this._invoke($out);
                        DisplayResponse $result = (DisplayResponse)$in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        response = $result;
                    }
                    catch (ApplicationException $ex) {
                        $in = (InputStream)$ex.getInputStream();
                        String _id = $in.read_string();
                        // The repository id read first decides which exception type follows in the
                        // stream. A ControlCenterEx id is tested first and falls through to the
                        // plain ControlCenterException read below. Any id not listed becomes an
                        // UnexpectedException carrying that id, so a new server exception needs a
                        // branch here.
                        if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                throw (ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                            }
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                                throw (ControlCenterInvalidSessionException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                            }
                            throw new UnexpectedException(_id);
                        }
                        throw (ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException remarshalException) {
                        // The ORB raises RemarshalException when the request must be sent again,
                        // for example after a location forward. The whole method is re-entered
                        // with the same username, so it retries for as long as the ORB keeps
                        // asking.
                        DisplayResponse displayResponse = this.getDisplayControlCenterJASCredentials(username);
                        return displayResponse;
                    }
                    finally {
                        // The reply stream must be released on every path, including the exception
                        // paths that set $in from the ApplicationException. If no reply arrived,
                        // $in is still null here.
                        this._releaseReply($in);
                    }
                    return response;
                }
                catch (SystemException ex) {
                    // CORBA system exceptions are turned into the matching RMI exceptions so
                    // callers only see RemoteException types.
                    throw Util.mapSystemException(ex);
                }
            }
            ServantObject $so = this._servant_preinvoke("getDisplayControlCenterJASCredentials", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if ($so == null) {
                // A null servant means the local call could not go ahead, so the method calls
                // itself again. Util.isLocal is then checked afresh and may send the call on the
                // remote path.
                return this.getDisplayControlCenterJASCredentials(username);
            }
            try {
                // The result is copied through the ORB so the caller gets value semantics, as it
                // would over the wire. Without the copy, caller and servant would share one
                // mutable DisplayResponse.
                DisplayResponse $result = (DisplayResponse)Util.copyObject(((ControlCenterEJB)$so.servant).getDisplayControlCenterJASCredentials(username), this._orb());
                DisplayResponse displayResponse = $result;
                return displayResponse;
            }
            catch (Throwable $ex) {
                // The exception is copied for the same reason as the result.
                // ControlCenterException is tested first, so if the other two exceptions extend
                // it, they leave through that branch already cast to it.
                Throwable $ex2 = (Throwable)Util.copyObject($ex, this._orb());
                if ($ex2 instanceof ControlCenterException) {
                    throw (ControlCenterException)$ex2;
                }
                if ($ex2 instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)$ex2;
                }
                if ($ex2 instanceof ControlCenterInvalidSessionException) {
                    throw (ControlCenterInvalidSessionException)$ex2;
                }
                // Any other throwable is wrapped by Util, so undeclared checked exceptions do not
                // reach the caller unchanged.
                throw Util.wrapException($ex2);
            }
            finally {
                // This runs whether the servant call returned or threw, which pairs with the
                // successful preinvoke above.
                this._servant_postinvoke($so);
            }
        }
        catch (Throwable undeclared$) {
            // The outer catch passes every throwable to rethrow$, including the declared
            // exceptions thrown above.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This follows the same steps as getDisplayControlCenterJASCredentials, but under the
     * operation name "getDisplayControlCenterLocaleMap". That name must match the server side
     * exactly for both the remote request and the servant lookup.
     */
    public DisplayResponse getDisplayControlCenterLocaleMap(String username) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    DisplayResponse response;
                    InputStream $in = null;
                    try {
                        OutputStream $out = (OutputStream)this._request("getDisplayControlCenterLocaleMap", true);
                        $out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        $in = (InputStream)this._invoke($out);
                        DisplayResponse $result = (DisplayResponse)$in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        response = $result;
                    }
                    catch (ApplicationException $ex) {
                        $in = (InputStream)$ex.getInputStream();
                        String _id = $in.read_string();
                        // The exception ids and their order are the same as in the credentials
                        // method, so both lists must change together.
                        if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                throw (ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                            }
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                                throw (ControlCenterInvalidSessionException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                            }
                            throw new UnexpectedException(_id);
                        }
                        throw (ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException remarshalException) {
                        // The request is sent again when the ORB asks for a remarshal, with no
                        // limit on retries.
                        DisplayResponse displayResponse = this.getDisplayControlCenterLocaleMap(username);
                        return displayResponse;
                    }
                    finally {
                        this._releaseReply($in);
                    }
                    return response;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            }
            ServantObject $so = this._servant_preinvoke("getDisplayControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if ($so == null) {
                // As in the credentials method, a null servant leads to a fresh call that checks
                // locality again.
                return this.getDisplayControlCenterLocaleMap(username);
            }
            try {
                // The copy keeps local callers from sharing the servant's DisplayResponse
                // instance.
                DisplayResponse $result = (DisplayResponse)Util.copyObject(((ControlCenterEJB)$so.servant).getDisplayControlCenterLocaleMap(username), this._orb());
                DisplayResponse displayResponse = $result;
                return displayResponse;
            }
            catch (Throwable $ex) {
                Throwable $ex2 = (Throwable)Util.copyObject($ex, this._orb());
                if ($ex2 instanceof ControlCenterException) {
                    throw (ControlCenterException)$ex2;
                }
                if ($ex2 instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)$ex2;
                }
                if ($ex2 instanceof ControlCenterInvalidSessionException) {
                    throw (ControlCenterInvalidSessionException)$ex2;
                }
                throw Util.wrapException($ex2);
            }
            finally {
                this._servant_postinvoke($so);
            }
        }
        catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
