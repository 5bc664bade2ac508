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
 * Client stub for ControlCenterEJB over RMI-IIOP. Each method sends a GIOP request when the target
 * is remote, or calls the servant directly when it lives in the same ORB.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {

  /**
   * Class objects used for value marshalling. Each stays null until first needed.
   */
  static Class class$java$lang$String;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
  static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;




  //------------------------------------------------



  public String getDefaultOrganization() throws ControlCenterException, RemoteException {

    if (!Util.isLocal(this)) {
      try {
        InputStream _in = null;
        try {
          // The second argument true asks for a reply, which makes this a two-way request. This
          // method sends no arguments, so nothing is written to _out.
          OutputStream _out = (OutputStream) _request("getDefaultOrganization", true);

          _in = (InputStream) _invoke(_out);
          // The cached Class fields are filled lazily on first use, so later calls skip the class
          // lookup. A race only loads the same Class twice.
          String _result = (String) _in.read_value(class$java$lang$String == null? class$java$lang$String = class$("java.lang.String") : class$java$lang$String);

          return _result;

        } catch (ApplicationException _exception) {
          _in = (InputStream) _exception.getInputStream();
          // In a user-exception reply the repository ID comes first and the exception value
          // follows. The ID must be read before read_value.
          String _id = _in.read_string();


          // The repository ID read from the reply decides which checked exception to rebuild. It
          // must match the ID the server side writes for the exception type exactly, or the error
          // arrives as UnexpectedException.
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null? class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException") : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
          } else
            throw new UnexpectedException(_id);

        } catch (RemarshalException _exception) {
          // A RemarshalException means the ORB asks for the request to be sent again, for example
          // after a location forward. The retry is a plain recursive call, so every retry adds a
          // stack frame; the finally block below still releases this attempt's reply first.
          return getDefaultOrganization();

        } finally {
          // The reply stream is released on every exit, even when _in is still null because
          // _invoke failed or a remarshal happened. Skipping this would leak ORB reply buffers.
          _releaseReply(_in);
        }

      } catch (SystemException _exception) {
        // CORBA system exceptions such as COMM_FAILURE are turned into RemoteException subclasses,
        // so callers only see the exception types in the remote interface.
        throw Util.mapSystemException(_exception);
      }


    } else {
      ServantObject _so = _servant_preinvoke("getDefaultOrganization", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB") : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);

      // A null ServantObject means the local shortcut is not available for this call right now.
      // Calling the method again runs the isLocal test once more, and it can then take the remote
      // path.
      if (_so == null)
        return getDefaultOrganization();

      try {
        String _result = ((ControlCenterEJB) _so.servant).getDefaultOrganization();
        return _result;

      } catch (Throwable _exception) {
          // Even an exception from a local servant is copied through the ORB, so the caller gets
          // the same copy-by-value behaviour as over the wire and cannot share state with the
          // servant's exception object.
          _exception = (Throwable) Util.copyObject(_exception, _orb());
          if (_exception instanceof ControlCenterException)
            throw (ControlCenterException) _exception;
          // Anything that is not a declared checked exception is wrapped by Util.wrapException.
          // Runtime exceptions and errors keep the form an RMI client would see.
          throw Util.wrapException(_exception);

      } finally {
        // _servant_postinvoke must pair with every non-null _servant_preinvoke, even when the
        // servant throws, so the ORB can end the local invocation.
        _servant_postinvoke(_so);
      }
    }

  }


  //------------------------------------------

  public DisplayResponse getDisplayAdminMenu(String  _p0, String  _p1) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {

        if(!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = (OutputStream)(OutputStream)this._request("getDisplayAdminMenu", true);
                    Object arg0 = (String)_p0;
                    // Arguments are written as values in the order the server reads them: _p0
                    // first, then _p1. Null strings are allowed because write_value can encode a
                    // null value.
                    _out.write_value(arg0, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    Object arg1 = (String)_p1;
                    _out.write_value(arg1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _in = (InputStream)(InputStream)this._invoke(_out);
                    DisplayResponse _result = (DisplayResponse)_in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                    return _result;
                } catch (ApplicationException _exception) {
                    _in = (InputStream)_exception.getInputStream();
                    String _id = _in.read_string();
                    if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (ControlCenterInvalidSessionException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                    } else {
                        // A user exception whose ID is not listed for this operation is reported
                        // as UnexpectedException carrying that ID.
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _exception) {
                    return this.getDisplayAdminMenu(_p0, _p1);
                } finally {
                    this._releaseReply(_in);
                }
            } catch (SystemException _exception) {
                throw Util.mapSystemException(_exception);
            }
        } else {
            ServantObject _so = this._servant_preinvoke("getDisplayAdminMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null) {
                return this.getDisplayAdminMenu(_p0, _p1);
            } else {
                try {
                    // The local result is copied with Util.copyObject so the caller never holds
                    // the servant's own DisplayResponse. Changes on either side then stay apart,
                    // as with a remote call.
                    DisplayResponse _result = (DisplayResponse)Util.copyObject(((ControlCenterEJB)_so.servant).getDisplayAdminMenu(_p0, _p1), this._orb());
                    return _result;
                } catch (Throwable _exception) {
                    _exception = (Throwable)Util.copyObject(_exception, this._orb());
                    // Declared exception types are checked in the order of the remote branch
                    // above, so both paths throw the same type for the same failure.
                    if(_exception instanceof ControlCenterException) {
                        throw (ControlCenterException)_exception;
                    } else if(_exception instanceof ControlCenterResourceNotFoundException) {
                        throw (ControlCenterResourceNotFoundException)_exception;
                    } else if(_exception instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)_exception;
                    } else if(_exception instanceof ControlCenterInvalidSessionException) {
                        throw (ControlCenterInvalidSessionException)_exception;
                    } else {
                        throw Util.wrapException(_exception);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

    //------------------------------------------

    public DisplayResponse getDisplayControlCenterDefaults(String  _p0) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {

      if(!Util.isLocal(this)) {
        try {
            InputStream _in = null;
            try {
                OutputStream _out = (OutputStream)(OutputStream)this._request("getDisplayControlCenterDefaults", true);
                // The single String argument is marshalled as a value before the call is sent.
                Object arg0 = (String)_p0;
                _out.write_value(arg0, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _in = (InputStream)(InputStream)this._invoke(_out);
                DisplayResponse _result = (DisplayResponse)_in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                return _result;
            } catch (ApplicationException _exception) {
                _in = (InputStream)_exception.getInputStream();
                String _id = _in.read_string();
                if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                    throw (ControlCenterInvalidSessionException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                } else {
                    throw new UnexpectedException(_id);
                }
            } catch (RemarshalException _exception) {
                return this.getDisplayControlCenterDefaults(_p0);
            } finally {
                this._releaseReply(_in);
            }
        } catch (SystemException _exception) {
            throw Util.mapSystemException(_exception);
        }
        } else {
            // The operation name and the ControlCenterEJB interface class must match the remote
            // request, so the ORB can tell whether the servant supports a local call.
            ServantObject _so = this._servant_preinvoke("getDisplayControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null) {
                return this.getDisplayControlCenterDefaults(_p0);
            } else {
                try {
                    DisplayResponse _result = (DisplayResponse)Util.copyObject(((ControlCenterEJB)_so.servant).getDisplayControlCenterDefaults(_p0), this._orb());
                    return _result;
                } catch (Throwable _exception) {
                    _exception = (Throwable)Util.copyObject(_exception, this._orb());
                    if(_exception instanceof ControlCenterException) {
                        throw (ControlCenterException)_exception;
                    } else if(_exception instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)_exception;
                    } else if(_exception instanceof ControlCenterInvalidSessionException) {
                        throw (ControlCenterInvalidSessionException)_exception;
                    } else {
                        throw Util.wrapException(_exception);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        }
    }
}
