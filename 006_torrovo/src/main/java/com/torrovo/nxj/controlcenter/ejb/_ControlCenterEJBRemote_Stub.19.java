package com.torrovo.nxj.controlcenter.ejb;

/*
 * Stub class for the remote control center interface.
 * It holds the remote method stubs that marshal calls, invoke the servant or the
 * remote endpoint, and map returned exceptions back to their declared types.
 */
public class _ControlCenterEJBRemote_Stub extends javax.rmi.CORBA.Stub implements ControlCenterEJBRemote
{
    static java.lang.Class class$java$lang$String;

    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;

    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;

    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;

    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;

    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;

    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;

    static java.lang.Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

    /**
     * This method sends one string and returns a DisplayResponse. It uses the remote ORB path when
     * the stub is not co-located, and otherwise calls the servant directly with copied results.
     */
    public com.torrovo.nxj.controlcenter.ejb.DisplayResponse getDisplayPackageList(java.lang.String value) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException{
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // The true flag asks for a reply, which the read after _invoke depends on.
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getDisplayPackageList",true);
                    // Arguments are written in the exact order the server reads them. Reordering
                    // these writes would corrupt the call.
                    out.write_value(value,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                    // The reply value is read with DisplayResponse as the expected type. The
                    // server must write a value compatible with it.
                    com.torrovo.nxj.controlcenter.ejb.DisplayResponse result = (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)in.read_value(((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse"))));
                    return result;

                } catch(org.omg.CORBA.portable.ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    // The reply carries the repository id first and the exception value after it.
                    // The id has to be read before the value so the right type is unmarshalled.
                    String id = in.read_string();
                    // These ids must match the ones the server writes for each declared exception.
                    // A mismatch falls through to UnexpectedException and loses the original type.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                    }

                    // An id this method does not declare is reported as UnexpectedException
                    // carrying that id. The caller gets a RemoteException subtype rather than the
                    // server's exception.
                    throw new java.rmi.UnexpectedException(id);
                } catch(org.omg.CORBA.portable.RemarshalException ex) {
                    // The ORB asks for the request to be marshalled again, for example after a
                    // location forward. So the whole call is repeated through recursion, with the
                    // same arguments. The shown code sets no limit on how many times this can
                    // happen.
                    return getDisplayPackageList(value);
                }
                finally {
                    // Here in can still be null, when the failure came before a reply existed. It
                    // is released in finally on every path, including a rethrow or a remarshal
                    // retry.
                    this._releaseReply(in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // CORBA system exceptions are turned into RemoteException subtypes, as the RMI
                // interface declares.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else 
        {
            org.omg.CORBA.portable.ServantObject servantObject = _servant_preinvoke("getDisplayPackageList",((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            // A null servant means the local call cannot go ahead here. Calling the method again
            // re-runs the isLocal check, which can send the call down the remote path instead.
            if (servantObject == null) return getDisplayPackageList(value);
            try {
                // The result is copied through the ORB so the caller gets pass-by-value behaviour,
                // as a remote caller would. Without the copy, changes the caller makes would reach
                // objects the servant still holds.
                com.torrovo.nxj.controlcenter.ejb.DisplayResponse $result = (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)servantObject.servant).getDisplayPackageList(value), _orb());
                return $result;
            } catch(java.lang.Throwable _ex) {
                // The thrown object is copied for the same reason, so the caller never shares the
                // servant's exception instance.
                java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex, _orb());
                // The instanceof checks run in this order. If one of these exception types
                // extended another, the first matching branch would win, so keep the order the
                // same as in the remote path.
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_exCopy;
                } else
                throw javax.rmi.CORBA.Util.wrapException(_exCopy);
            } finally {
                // This must pair with _servant_preinvoke on every exit, normal or thrown, so it
                // stays in finally.
                _servant_postinvoke(servantObject);
            }
        }
    }


    /**
     * This method sends three strings in order first, second, third, and returns a
     * DisplayResponse. It declares five checked exception types, and each path maps them back to
     * their own types.
     */
    public com.torrovo.nxj.controlcenter.ejb.DisplayResponse getDisplayPackageRedeploymentOptions(java.lang.String first, java.lang.String second, java.lang.String third) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException{
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getDisplayPackageRedeploymentOptions",true);
                    // The write order first, second, third is part of the wire contract with the
                    // server.
                    out.write_value(first,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    out.write_value(second,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    out.write_value(third,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                    com.torrovo.nxj.controlcenter.ejb.DisplayResponse result = (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)in.read_value(((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse"))));
                    return result;

                } catch(org.omg.CORBA.portable.ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    // The id is read before the value, as in the other methods. Each of the five
                    // declared ids maps to one exception type.
                    String id = in.read_string();
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException"))));
                    }

                    throw new java.rmi.UnexpectedException(id);
                } catch(org.omg.CORBA.portable.RemarshalException ex) {
                    // A remarshal request repeats the call with the same three arguments, with no
                    // limit on retries.
                    return getDisplayPackageRedeploymentOptions(first,second,third);
                }
                finally {
                    this._releaseReply(in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else 
        {
            org.omg.CORBA.portable.ServantObject servantObject = _servant_preinvoke("getDisplayPackageRedeploymentOptions",((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            // A null servant sends the call back through the isLocal check.
            if (servantObject == null) return getDisplayPackageRedeploymentOptions(first,second,third);
            try {
                // The result is copied so the caller never shares objects with the servant.
                com.torrovo.nxj.controlcenter.ejb.DisplayResponse $result = (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)servantObject.servant).getDisplayPackageRedeploymentOptions(first,second,third), _orb());
                return $result;
            } catch(java.lang.Throwable _ex) {
                // The exception copy keeps pass-by-value behaviour for errors too.
                java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex, _orb());
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)_exCopy;
                } else
                throw javax.rmi.CORBA.Util.wrapException(_exCopy);
            } finally {
                // This always pairs with the preinvoke call above, whatever the outcome.
                _servant_postinvoke(servantObject);
            }
        }
    }


    /**
     * This method sends two strings and declares only ControlCenterException besides
     * RemoteException. Every other id or throwable becomes an unexpected or wrapped exception.
     */
    public com.torrovo.nxj.controlcenter.ejb.DisplayResponse getDisplayRole(java.lang.String first, java.lang.String second) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException{
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getDisplayRole",true);
                    // The write order first, then second, must match the server's read order.
                    out.write_value(first,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    out.write_value(second,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                    com.torrovo.nxj.controlcenter.ejb.DisplayResponse result = (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)in.read_value(((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse"))));
                    return result;

                } catch(org.omg.CORBA.portable.ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    String id = in.read_string();
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    }

                    // Any id other than ControlCenterEx ends here as UnexpectedException.
                    throw new java.rmi.UnexpectedException(id);
                } catch(org.omg.CORBA.portable.RemarshalException ex) {
                    // A remarshal request retries with the same arguments.
                    return getDisplayRole(first,second);
                }
                finally {
                    // The reply stream is released on every path, and in may still be null here.
                    this._releaseReply(in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else 
        {
            org.omg.CORBA.portable.ServantObject servantObject = _servant_preinvoke("getDisplayRole",((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            // A null servant re-enters the method so the locality check can run again.
            if (servantObject == null) return getDisplayRole(first,second);
            try {
                // The result is copied through the ORB so the caller never shares it with the
                // servant.
                com.torrovo.nxj.controlcenter.ejb.DisplayResponse $result = (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)servantObject.servant).getDisplayRole(first,second), _orb());
                return $result;
            } catch(java.lang.Throwable _ex) {
                java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex, _orb());
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exCopy;
                } else
                throw javax.rmi.CORBA.Util.wrapException(_exCopy);
            } finally {
                _servant_postinvoke(servantObject);
            }
        }
    }


}
