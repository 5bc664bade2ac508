package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;

import java.io.IOException;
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
 * Stub class
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

    // Lazily resolved class references used for marshalling
    static Class class$java$util$Locale;
    /**
     * Each Class field starts null and is filled the first time it is used, through the class$
     * lookup by name.
     */
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
    static Class class$java$io$IOException;
    /**
     * This holds the class object for byte[], looked up by the descriptor "[B".
     */
    static Class array$B;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;

    /**
     * The operation name passed to _request encodes the parameter types, WStringValue for each
     * String and the mangled class name for the profile, and it has to match the name the server
     * dispatches on.
     */
    public void createUserControlCenterProfile(String username, String profilename, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        // Util.isLocal chooses between marshalling through the ORB and calling the servant in the
        // same VM; both branches must declare and surface the same exceptions.
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    // Invoke method
                    OutputStream out = (OutputStream)this._request("createUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true );
                    // Marshal username - begin
                    out.write_value(username, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal username - end
                    // Marshal profilename - begin
                    out.write_value(profilename, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal profilename - end
                    // Marshal profile - begin
                    out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")) : class$com$unify$nxj$controlcenter$data$ControlCenterProfile);
                    // Marshal profile - end
                    this._invoke( out );
                }
                catch( ApplicationException ex ) {
                    in = (InputStream)ex.getInputStream();
                    // The repository id read first picks which declared exception follows in the
                    // stream; each branch must match the id the server writes for that class.
                    String _id = in.read_string();
                    // Unmarshal ControlCenterException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        // Each matching branch throws right away, so the checks below run only
                        // while no earlier id has matched.
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    // Unmarshal ControlCenterException exception - end
                    // Unmarshal ControlCenterResourceAlreadyExistsException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException);
                    }
                    // Unmarshal ControlCenterResourceAlreadyExistsException exception - end
                    // Unmarshal ControlCenterLockTimeoutException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    // Unmarshal ControlCenterLockTimeoutException exception - end
                    throw new UnexpectedException(_id);
                }
                catch( RemarshalException _exception ) {
                    // RemarshalException means the ORB wants the request sent again, so the whole
                    // method is re-entered with the same arguments; this recursion has no retry
                    // limit.
                    createUserControlCenterProfile( username,  profilename,  profile );
                }
                finally {
                    // In is still null when the request fails before a reply is read; the release
                    // in finally is given that null value in that case.
                    this._releaseReply(in);
                }
            }
            catch( SystemException ex ) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // Local call
            ServantObject _so = _servant_preinvoke("createUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            // A null servant means the local fast path is not available for this call, and
            // re-entering the method lets it be dispatched again.
            if (_so == null) {
               createUserControlCenterProfile( username,  profilename,  profile );
               return;
            }
            try {
                // Do the invocation
                Object _arg_copies[] = Util.copyObjects(new Object[]{username, profilename, profile}, _orb());
                username = (String)_arg_copies[0];
                profilename = (String)_arg_copies[1];
                profile = (ControlCenterProfile)_arg_copies[2];
                ((ControlCenterEJB)_so.servant).createUserControlCenterProfile( username,  profilename,  profile );                
            }
            catch( Throwable ex ) {
                // The thrown exception is copied too, so the caller never holds an object shared
                // with the servant, just as it would not over a remote call.
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException)exCopy;
                }
                if (exCopy instanceof ControlCenterResourceAlreadyExistsException) {
                    throw (ControlCenterResourceAlreadyExistsException)exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)exCopy;
                }
                // Anything outside the three declared exceptions is wrapped, so unchecked errors
                // and other checked exceptions from the servant reach the caller as a
                // RemoteException.
                throw Util.wrapException(exCopy);
            } finally {
                // Postinvoke must run for every preinvoke, including when an exception is thrown,
                // so it stays in finally.
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * The operation name here is the plain method name, with no type suffix as in the overloaded
     * create call, and the server side must use the same name.
     */
    public void deployApplicationPackage(String demourl, Locale locale, String filename, ControlCenterPackage ccp) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    // Invoke method
                    OutputStream out = (OutputStream)this._request("deployApplicationPackage", true );
                    // Marshal demourl - begin
                    out.write_value(demourl, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal demourl - end
                    // Marshal locale - begin
                    out.write_value(locale, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
                    // Marshal locale - end
                    // Marshal filename - begin
                    out.write_value(filename, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal filename - end
                    // Marshal ccp - begin
                    out.write_value(ccp, class$com$unify$nxj$controlcenter$data$ControlCenterPackage == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")) : class$com$unify$nxj$controlcenter$data$ControlCenterPackage);
                    // Marshal ccp - end
                    this._invoke( out );
                }
                catch( ApplicationException ex ) {
                    in = (InputStream)ex.getInputStream();
                    // Only ControlCenterException and ControlCenterLockTimeoutException are
                    // recognized for this operation; every other id becomes an UnexpectedException
                    // carrying that id.
                    String _id = in.read_string();
                    // Unmarshal ControlCenterException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    // Unmarshal ControlCenterException exception - end
                    // Unmarshal ControlCenterLockTimeoutException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    // Unmarshal ControlCenterLockTimeoutException exception - end
                    throw new UnexpectedException(_id);
                }
                catch( RemarshalException _exception ) {
                    // The retry resends the same demourl, locale, filename and ccp, and each
                    // resend marshals them again from scratch.
                    deployApplicationPackage( demourl,  locale,  filename,  ccp );
                }
                finally {
                    this._releaseReply(in);
                }
            }
            catch( SystemException ex ) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // Local call
            ServantObject _so = _servant_preinvoke("deployApplicationPackage", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            // This falls back to the dispatch path by calling the method again when no local
            // servant is handed out.
            if (_so == null) {
               deployApplicationPackage( demourl,  locale,  filename,  ccp );
               return;
            }
            try {
                // Do the invocation
                Object _arg_copies[] = Util.copyObjects(new Object[]{demourl, locale, filename, ccp}, _orb());
                demourl = (String)_arg_copies[0];
                locale = (Locale)_arg_copies[1];
                filename = (String)_arg_copies[2];
                ccp = (ControlCenterPackage)_arg_copies[3];
                ((ControlCenterEJB)_so.servant).deployApplicationPackage( demourl,  locale,  filename,  ccp );                
            }
            catch( Throwable ex ) {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException)exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * len and off are written as CORBA long, which is 32 bits wide and matches Java int; note the
     * wire order is len before off, the reverse of the usual offset-then-length order.
     */
    public void deploymentFileWriteBytes(String filename, Locale locale, String path, byte[] filecontents, int len, int off) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    // Invoke method
                    OutputStream out = (OutputStream)this._request("deploymentFileWriteBytes", true );
                    // Marshal filename - begin
                    out.write_value(filename, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal filename - end
                    // Marshal locale - begin
                    out.write_value(locale, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
                    // Marshal locale - end
                    // Marshal path - begin
                    out.write_value(path, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal path - end
                    // Marshal filecontents - begin
                    out.write_value(cast_array(filecontents), array$B == null ? (array$B = class$("[B")) : array$B);
                    // Marshal filecontents - end
                    // Marshal len - begin
                    out.write_long(len);
                    // Marshal len - end
                    // Marshal off - begin
                    out.write_long(off);
                    // Marshal off - end
                    this._invoke( out );
                }
                catch( ApplicationException ex ) {
                    in = (InputStream)ex.getInputStream();
                    // IOException joins the two control center exceptions as a declared remote
                    // failure for this write; its id is checked last.
                    String _id = in.read_string();
                    // Unmarshal ControlCenterException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    // Unmarshal ControlCenterException exception - end
                    // Unmarshal ControlCenterLockTimeoutException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    // Unmarshal ControlCenterLockTimeoutException exception - end
                    // Unmarshal IOException exception - begin
                    if (_id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException) in.read_value(class$java$io$IOException == null ? (class$java$io$IOException = class$("java.io.IOException")) : class$java$io$IOException);
                    }
                    // Unmarshal IOException exception - end
                    throw new UnexpectedException(_id);
                }
                catch( RemarshalException _exception ) {
                    // A resend marshals the complete filecontents array again, not just the part
                    // marked by off and len.
                    deploymentFileWriteBytes( filename,  locale,  path,  filecontents,  len,  off );
                }
                finally {
                    this._releaseReply(in);
                }
            }
            catch( SystemException ex ) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // Local call
            ServantObject _so = _servant_preinvoke("deploymentFileWriteBytes", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if (_so == null) {
               deploymentFileWriteBytes( filename,  locale,  path,  filecontents,  len,  off );
               return;
            }
            try {
                // Do the invocation
                Object _arg_copies[] = Util.copyObjects(new Object[]{filename, locale, path, filecontents}, _orb());
                filename = (String)_arg_copies[0];
                locale = (Locale)_arg_copies[1];
                path = (String)_arg_copies[2];
                // The byte array is a copy, so writes the servant makes to it do not show in the
                // caller's array.
                filecontents = (byte[])_arg_copies[3];
                ((ControlCenterEJB)_so.servant).deploymentFileWriteBytes( filename,  locale,  path,  filecontents,  len,  off );                
            }
            catch( Throwable ex ) {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException)exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)exCopy;
                }
                // A local IOException is rethrown as its copy, so local callers get the same type
                // that a remote caller gets from the IDL:java/io/IOEx id.
                if (exCopy instanceof IOException) {
                    throw (IOException)exCopy;
                }
                // Any other throwable, such as a runtime exception from the servant, is wrapped
                // here.
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

}
