package com.torrovo.nxj.controlcenter.ejb;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

/**
 * Stub class for the control center EJB remote interface.
 * It holds the remote methods that fetch a data source, its names and a default profile,
 * each with local and remote dispatch and exception mapping.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    /**
     * These fields cache Class objects, filled the first time each one is needed through class$. A
     * null value only means the class has not been looked up yet.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class array$Ljava$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$datasource$DataSourceDescriptor;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;

	/**
     * This call is an RMI/CORBA call. 
     */
    public com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource(java.lang.String name, java.util.Locale locale)  throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                try {
                org.omg.CORBA_2_3.portable.InputStream _in_ = null;
                try {
                org.omg.CORBA_2_3.portable.OutputStream _out_ = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDataSource",true);
                // Each argument is written as a value type with its declared class, in the same
                // order as the parameters, because the server reads them back in that order.
                _out_.write_value(name,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out_.write_value(locale,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out_);
                // The reply value is read as the declared return type. The cast relies on the
                // server sending that type.
                com.torrovo.nxj.datasource.DataSourceDescriptor result = (com.torrovo.nxj.datasource.DataSourceDescriptor)_in_.read_value(class$com$unify$nxj$datasource$DataSourceDescriptor != null ? class$com$unify$nxj$datasource$DataSourceDescriptor : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));
                return result;
            }
            catch(org.omg.CORBA.portable.ApplicationException _ex_) {
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_ex_.getInputStream();
                // An application exception reply starts with the repository id of the exception.
                // The id must be read before the exception value, because it selects which class
                // the value is read as.
                java.lang.String _id = _in_.read_string();
                // The ids here use the shortened "Ex" form, not the Java class names, so they must
                // match what the server writes exactly. Any id not listed becomes an
                // UnexpectedException carrying that id.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException"))); }
else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))); }
else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))); }
                else {
                throw new java.rmi.UnexpectedException(_id);
                }
            }
            catch(org.omg.CORBA.portable.RemarshalException _ex_) {
                // the request has to be sent again
                return getDataSource(name,locale);
            }
            finally {
                // This runs on every exit from the remote branch, including success, application
                // exceptions and remarshal. It releases the reply stream, which stays null if
                // _invoke never returned.
                _releaseReply(_in_);
            }
                } catch (org.omg.CORBA.SystemException _sys_ex_) {
                    // CORBA system exceptions from the remote path are turned into their RMI
                    // equivalents, for example RemoteException subclasses.
                    throw Util.mapSystemException(_sys_ex_);
                }
            } else {
org.omg.CORBA.portable.ServantObject _so_ = _servant_preinvoke(  "getDataSource"  , class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object means the local dispatch cannot be used for this call, so the
            // method starts over and Util.isLocal is evaluated again. This recursion has no depth
            // limit, so it ends only when a later attempt takes the remote branch or gets a
            // servant.
            if( _so_ == null )  return getDataSource(name,locale);
            // co-located servant: arguments and results are passed as copies
            try {
            java.lang.Object _arg_copy_ = null;
            // Arguments are copied through the ORB so that the co-located servant cannot change
            // the caller's objects, keeping the same pass-by-value rules as a remote call. Both
            // arguments go in one copyObjects call, so any sharing between them is kept in the
            // copies.
            java.lang.Object[] _args_copy_ = Util.copyObjects(new Object[] {name,locale}, _orb());
            name = (java.lang.String)_args_copy_[0];
            locale = (java.util.Locale)_args_copy_[1];            com.torrovo.nxj.datasource.DataSourceDescriptor _result  = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so_.servant)
                .getDataSource(name,locale);
            _arg_copy_ = (java.lang.Object) _result;
            // The result is copied for the same reason, so that the caller and the servant never
            // share one instance.
            com.torrovo.nxj.datasource.DataSourceDescriptor _result_copy_ = (com.torrovo.nxj.datasource.DataSourceDescriptor)Util.copyObject(_arg_copy_, _orb());
            return _result_copy_;
            }
            catch(java.lang.Throwable _ex_mine_) {
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object) _ex_mine_;
            // The thrown exception is copied before it is checked, so only the copy is ever thrown
            // to the caller. Declared exception types are rethrown as they are. Anything else is
            // wrapped by Util.wrapException.
            java.lang.Throwable _ex_copy_ = (java.lang.Throwable)Util.copyObject(_arg_copy_, _orb());
            if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)_ex_copy_;
else if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_ex_copy_;
else if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_ex_copy_;
             throw Util.wrapException(_ex_copy_);
            }
            finally {
            // This is always paired with the _servant_preinvoke above once a servant was obtained,
            // whether the call returns or throws.
            _servant_postinvoke( _so_);
            }
            }
        } catch (java.lang.Throwable undeclared$) {
            // Every throwable from either path passes through rethrow$ before it leaves the
            // method.
            throw rethrow$(undeclared$);
        }
    }

	/**
     * This call is an RMI/CORBA call. 
     */
    public java.lang.String[] getDataSourceNames(java.util.Locale locale)  throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                try {
                org.omg.CORBA_2_3.portable.InputStream _in_ = null;
                try {
                org.omg.CORBA_2_3.portable.OutputStream _out_ = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDataSourceNames",true);
                _out_.write_value(locale,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out_);
                // The array is read using the String[] class descriptor, so the reply must carry a
                // String array.
                java.lang.String[] result = (java.lang.String[])_in_.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                return result;
            }
            catch(org.omg.CORBA.portable.ApplicationException _ex_) {
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_ex_.getInputStream();
                java.lang.String _id = _in_.read_string();
                // This method declares only ControlCenterException, so every other id becomes an
                // UnexpectedException.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))); }
                else {
                throw new java.rmi.UnexpectedException(_id);
                }
            }
            catch(org.omg.CORBA.portable.RemarshalException _ex_) {
                // the request has to be sent again
                return getDataSourceNames(locale);
            }
            finally {
                _releaseReply(_in_);
            }
                } catch (org.omg.CORBA.SystemException _sys_ex_) {
                    throw Util.mapSystemException(_sys_ex_);
                }
            } else {
org.omg.CORBA.portable.ServantObject _so_ = _servant_preinvoke(  "getDataSourceNames"  , class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object means the method starts over and decides again between the
            // remote and local paths, with no limit on how many times.
            if( _so_ == null )  return getDataSourceNames(locale);
            // co-located servant: arguments and results are passed as copies
            try {
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object)locale;
            // A single argument is copied on its own with copyObject, so the servant gets a copy
            // of the locale and not the caller's instance.
            locale = (java.util.Locale)Util.copyObject(_arg_copy_, _orb());
            java.lang.String[] _result  = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so_.servant)
                .getDataSourceNames(locale);
            _arg_copy_ = (java.lang.Object) _result;
            // The returned array is copied so that changes made by the caller do not reach the
            // servant's array.
            java.lang.String[] _result_copy_ = (java.lang.String[])Util.copyObject(_arg_copy_, _orb());
            return _result_copy_;
            }
            catch(java.lang.Throwable _ex_mine_) {
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object) _ex_mine_;
            // Only ControlCenterException is rethrown as it is. Any other throwable, including
            // runtime errors from the servant, is wrapped.
            java.lang.Throwable _ex_copy_ = (java.lang.Throwable)Util.copyObject(_arg_copy_, _orb());
            if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_ex_copy_;
             throw Util.wrapException(_ex_copy_);
            }
            finally {
            _servant_postinvoke( _so_);
            }
            }
        } catch (java.lang.Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/**
     * This call is an RMI/CORBA call. 
     */
    public com.torrovo.nxj.controlcenter.data.ControlCenterProfile getDefaultControlCenterProfile(java.lang.String name)  throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                org.omg.CORBA_2_3.portable.InputStream _in_ = null;
                try {
                org.omg.CORBA_2_3.portable.OutputStream _out_ = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDefaultControlCenterProfile",true);
                _out_.write_value(name,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out_);
                com.torrovo.nxj.controlcenter.data.ControlCenterProfile result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)_in_.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                return result;
            }
            catch(org.omg.CORBA.portable.ApplicationException _ex_) {
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_ex_.getInputStream();
                java.lang.String _id = _in_.read_string();
                // The ids are compared in order, and the first match decides the class the
                // exception value is read as.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))); }
else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))); }
                else {
                throw new java.rmi.UnexpectedException(_id);
                }
            }
            catch(org.omg.CORBA.portable.RemarshalException _ex_) {
                // the request has to be sent again
                return getDefaultControlCenterProfile(name);
            }
            finally {
                _releaseReply(_in_);
            }
                } catch (org.omg.CORBA.SystemException _sys_ex_) {
                    throw Util.mapSystemException(_sys_ex_);
                }
            } else {
org.omg.CORBA.portable.ServantObject _so_ = _servant_preinvoke(  "getDefaultControlCenterProfile"  , class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object means the method starts over and chooses again between the
            // remote and local paths, with no limit on how many times.
            if( _so_ == null )  return getDefaultControlCenterProfile(name);
            // co-located servant: the result is passed as a copy
            try {
            // The name argument is passed to the servant without copying. Since String is
            // immutable, the servant cannot change it.
            com.torrovo.nxj.controlcenter.data.ControlCenterProfile _result  = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so_.servant)
                .getDefaultControlCenterProfile(name);
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object) _result;
            // Only the result is copied, so the returned profile is never the servant's own
            // instance.
            com.torrovo.nxj.controlcenter.data.ControlCenterProfile _result_copy_ = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)Util.copyObject(_arg_copy_, _orb());
            return _result_copy_;
            }
            catch(java.lang.Throwable _ex_mine_) {
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object) _ex_mine_;
            java.lang.Throwable _ex_copy_ = (java.lang.Throwable)Util.copyObject(_arg_copy_, _orb());
            // The checks run in order, and a copy that matches more than one type is thrown as the
            // first type it matches.
            if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_ex_copy_;
else if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_ex_copy_;
             throw Util.wrapException(_ex_copy_);
            }
            finally {
            // This is paired with _servant_preinvoke on every exit from the local call.
            _servant_postinvoke( _so_);
            }
            }
        } catch (java.lang.Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
