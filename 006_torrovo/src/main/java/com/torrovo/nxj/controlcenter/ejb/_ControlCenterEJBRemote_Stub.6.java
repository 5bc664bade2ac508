package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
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

public class _ControlCenterEJBRemote_Stub extends Stub 
        implements ControlCenterEJBRemote {
     /**
      * These Class fields start as null and are filled on first use through class$. Each
      * expression below checks for null and resolves the class only once. The lookup is not
      * synchronized, so two threads may both resolve it and store the same Class.
      */
     static Class class$java$util$Locale;
     static Class class$java$lang$String;
     static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
     static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
     static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
     static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
     static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
     static Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;

    /**
     * Sends createDefaultControlCenterProfile either across the ORB or straight to a servant in
     * the same JVM. Both paths can end in the same three declared ControlCenter exceptions, or in
     * a RemoteException.
     */
    public void createDefaultControlCenterProfile(String location, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("createDefaultControlCenterProfile", true);
                        // Arguments are written in declaration order: location, then profile. The
                        // receiving side reads them in the same order, so adding or reordering
                        // parameters must change both sides.
                        out.write_value(location, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        this._invoke(out);

                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        // The reply for a user exception starts with its repository id, and the
                        // exception body follows. The id must be read first, because it picks the
                        // class passed to read_value.
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw (ControlCenterResourceAlreadyExistsException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        // A repository id not in the list above is not a declared exception of
                        // this method. It comes back as UnexpectedException, with the id as its
                        // message.
                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException remarshal) {
                        // A RemarshalException asks the ORB to send the request again. The stub
                        // retries by calling itself from the top with the same arguments, so the
                        // marshalling order is replayed exactly.
                        this.createDefaultControlCenterProfile(location, profile);
                        return;
                    }
                    finally {
                        // The reply stream is released on every path, including success, where it
                        // stays null because this void method reads no reply, and retry, so the
                        // ORB can free the reply buffer.
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    // CORBA system exceptions from either the request or the reply are turned into
                    // the RemoteException subtype that Util.mapSystemException chooses.
                    throw Util.mapSystemException(sysEx);
                }
            }
            else {
                ServantObject so = this._servant_preinvoke("createDefaultControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    // A null ServantObject means the local servant cannot be used for this call.
                    // Calling the method again goes back through the Util.isLocal check, which may
                    // now choose the remote path.
                    this.createDefaultControlCenterProfile(location, profile);
                    return;
                }
                try {
                    // The arguments are copied through the ORB before the servant sees them. This
                    // keeps pass-by-value meaning when caller and servant share a JVM: changes the
                    // servant makes to the profile are not seen by the caller. Both arguments go
                    // in one copyObjects call, so objects shared between them stay shared in the
                    // copies.
                    Object[] args = Util.copyObjects(new Object[]{location, profile}, this._orb());
                    String arg0 = (String) args[0];
                    ControlCenterProfile arg1 = (ControlCenterProfile) args[1];
                    ((ControlCenterEJB) so.servant).createDefaultControlCenterProfile(arg0, arg1);

                }
                catch (Throwable caught) {
                    Throwable ex = caught;

                    try {
                        // The exception is copied for the same reason as the arguments, so the
                        // caller never holds the servant's own exception object.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                        // The declared application exceptions are rethrown as they are. Anything
                        // else, including unchecked exceptions, is passed to Util.wrapException,
                        // which maps it to the form a remote caller would see.
                        if (exCopy instanceof ControlCenterException) {
                            throw (ControlCenterException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterResourceAlreadyExistsException) {
                            throw (ControlCenterResourceAlreadyExistsException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException) exCopy;
                        }

                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        // This finally covers only the exception path. The normal path releases
                        // the servant on its own line further down, so each preinvoke is matched
                        // by exactly one postinvoke.
                        this._servant_postinvoke(so);
                    }
                }

                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // Any Throwable not handled above ends here and goes through rethrow$, so a checked
            // exception outside the throws clause still leaves this method.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Works like createDefaultControlCenterProfile with one more String, groupName, written before
     * location. The retry, local-copy and exception mapping rules are the same.
     */
    public void createGroupControlCenterProfile(String groupName, String location, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("createGroupControlCenterProfile", true);
                        // groupName and location are both Strings. Their wire order must match the
                        // parameter order, or the receiver would swap them with no type error.
                        out.write_value(groupName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(location, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        this._invoke(out);

                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw (ControlCenterResourceAlreadyExistsException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException remarshal) {
                        // Same retry-by-recursion as the other methods, with all three arguments
                        // passed again in the original order.
                        this.createGroupControlCenterProfile(groupName, location, profile);
                        return;
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
            }
            else {
                ServantObject so = this._servant_preinvoke("createGroupControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    this.createGroupControlCenterProfile(groupName, location, profile);
                    return;
                }
                try {
                    // All three arguments are copied in one call so that shared references keep
                    // their identity across the copy.
                    Object[] args = Util.copyObjects(new Object[]{groupName, location, profile}, this._orb());
                    String arg0 = (String) args[0];
                    String arg1 = (String) args[1];
                    ControlCenterProfile arg2 = (ControlCenterProfile) args[2];
                    ((ControlCenterEJB) so.servant).createGroupControlCenterProfile(arg0, arg1, arg2);

                }
                catch (Throwable caught) {
                    Throwable ex = caught;

                    try {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                        if (exCopy instanceof ControlCenterException) {
                            throw (ControlCenterException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterResourceAlreadyExistsException) {
                            throw (ControlCenterResourceAlreadyExistsException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException) exCopy;
                        }

                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        this._servant_postinvoke(so);
                    }
                }

                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Returns the package produced by the remote or local servant. Only ControlCenterException and
     * ControlCenterLockTimeoutException are declared here. A ResourceAlreadyExists id in a reply
     * would therefore become UnexpectedException.
     */
    public ControlCenterPackage createPackageDeploymentOptions(String packageName, Locale locale, String defaultPackageVersion, String packageType) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("createPackageDeploymentOptions", true);
                        out.write_value(packageName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        out.write_value(defaultPackageVersion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(packageType, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        // The return value is read from the normal reply stream. That stream is
                        // assigned to in so the finally below releases it after the value has been
                        // read.
                        ControlCenterPackage reply = (ControlCenterPackage) in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterPackage != null ? class$com$unify$nxj$controlcenter$data$ControlCenterPackage : (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")));
                        return reply;
                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException remarshal) {
                        // The retried call's result is returned, so the caller sees one result no
                        // matter how many remarshal attempts took place.
                        ControlCenterPackage retried = this.createPackageDeploymentOptions(packageName, locale, defaultPackageVersion, packageType);
                        return retried;
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
            }
            else {
                ServantObject so = this._servant_preinvoke("createPackageDeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    // This retry returns the result directly, because the method has a value to
                    // pass back.
                    return this.createPackageDeploymentOptions(packageName, locale, defaultPackageVersion, packageType);
                }
                // resultCopy is assigned only inside the try. Every catch path throws, so it is
                // always set when it reaches the return below.
                ControlCenterPackage resultCopy;
                try {
                    Object[] args = Util.copyObjects(new Object[]{packageName, locale, defaultPackageVersion, packageType}, this._orb());
                    String arg0 = (String) args[0];
                    Locale arg1 = (Locale) args[1];
                    String arg2 = (String) args[2];
                    String arg3 = (String) args[3];
                    ControlCenterPackage result = ((ControlCenterEJB) so.servant).createPackageDeploymentOptions(arg0, arg1, arg2, arg3);
                    // The result is copied before it is handed back, so the caller and the servant
                    // never share the returned package object.
                    resultCopy = (ControlCenterPackage) Util.copyObject(result, this._orb());
                }
                catch (Throwable caught) {
                    Throwable ex = caught;

                    try {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                        if (exCopy instanceof ControlCenterException) {
                            throw (ControlCenterException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException) exCopy;
                        }

                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        this._servant_postinvoke(so);
                    }
                }

                // The servant is released on the success path before the copied result is
                // returned, so it is not held while the caller uses the result.
                this._servant_postinvoke(so);
                return resultCopy;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

}
