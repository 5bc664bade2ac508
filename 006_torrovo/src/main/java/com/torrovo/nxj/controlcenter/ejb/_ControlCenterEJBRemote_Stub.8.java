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

public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;

    /**
     * Remote operation that returns a ControlCenterPackage, either over IIOP or by a direct local
     * call to the servant.
     */
    public ControlCenterPackage createPackageRedeploymentOptions(String s, Locale locale, String s1, String s2)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this))
        {
            try
            {
                InputStream inputstream = null;
                try
                {
                    OutputStream outputstream = (OutputStream)_request("createPackageRedeploymentOptions", true);
                    // Each write_value uses the cached Class for the declared parameter type. The
                    // lazy null check loads the class once and reuses it after that. Arguments
                    // must be written in declaration order, because the server reads them back in
                    // that order.
                    outputstream.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    outputstream.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    outputstream.write_value(s1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    outputstream.write_value(s2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // _invoke returns the reply stream only on a normal reply. Declared user
                    // exceptions come back as ApplicationException instead.
                    inputstream = (InputStream)_invoke(outputstream);
                    ControlCenterPackage controlcenterpackage = (ControlCenterPackage)inputstream.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterPackage != null ? class$com$unify$nxj$controlcenter$data$ControlCenterPackage : (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")));
                    return controlcenterpackage;
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (InputStream)applicationexception.getInputStream();
                    String s3 = inputstream.read_string();
                    // The repository ID read first picks the declared exception whose value
                    // follows in the reply. These strings must match the IDs the server writes; an
                    // ID not listed here becomes an UnexpectedException carrying that ID.
                    if(s3.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    if(s3.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                        throw (ControlCenterResourceNotFoundException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    if(s3.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    throw new UnexpectedException(s3);
                }
                catch(RemarshalException remarshalexception)
                {
                    // The ORB asks for the request to be sent again, for example after a location
                    // forward, so the whole call is repeated with the same arguments.
                    return createPackageRedeploymentOptions(s, locale, s1, s2);
                }
                finally
                {
                    // Runs even when no reply stream was obtained; inputstream is then still null.
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                // CORBA system exceptions are turned into their RemoteException equivalents so
                // callers see only the declared throws.
                throw Util.mapSystemException(systemexception);
            }
        }
        // Reached when Util.isLocal reports the target is in this JVM: the call goes straight to
        // the servant instead of being marshalled over IIOP.
        ServantObject servantobject = _servant_preinvoke("createPackageRedeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // A null servant means the local shortcut is unavailable right now, so the method calls
        // itself again and re-runs the isLocal test; this repeats until one of the two paths
        // succeeds.
        if(servantobject == null)
            return createPackageRedeploymentOptions(s, locale, s1, s2);
        try
        {
            // Arguments are copied as a group through the ORB so the servant never shares a
            // mutable object with the caller, as it would not over the wire. Copying them together
            // keeps aliasing between them, so if s and s1 refer to the same object the copies do
            // too.
            Object aobj[] = Util.copyObjects(new Object[] {
                s, locale, s1, s2
            }, _orb());
            String s4 = (String)aobj[0];
            Locale locale1 = (Locale)aobj[1];
            String s6 = (String)aobj[2];
            String s8 = (String)aobj[3];
            ControlCenterPackage controlcenterpackage1 = ((ControlCenterEJB)servantobject.servant).createPackageRedeploymentOptions(s4, locale1, s6, s8);
            // The result is copied for the same reason before it reaches the caller, so later
            // changes on either side stay separate.
            controlcenterpackage1 = (ControlCenterPackage)Util.copyObject(controlcenterpackage1, _orb());
            ControlCenterPackage controlcenterpackage2 = controlcenterpackage1;
            return controlcenterpackage2;
        }
        catch(Throwable throwable1)
        {
            // The thrown object is copied too. Only the three declared checked types are rethrown
            // as they are; anything else goes through Util.wrapException into a RemoteException or
            // unchecked form.
            Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
            if(throwable instanceof ControlCenterException)
                throw (ControlCenterException)throwable;
            else
            if(throwable instanceof ControlCenterResourceNotFoundException)
                throw (ControlCenterResourceNotFoundException)throwable;
            else
            if(throwable instanceof ControlCenterLockTimeoutException)
                throw (ControlCenterLockTimeoutException)throwable;
            else
                throw Util.wrapException(throwable);
        }
        finally
        {
            // Must run on every exit of the local path, normal or thrown, to balance
            // _servant_preinvoke.
            _servant_postinvoke(servantobject);
        }
    }

    /**
     * Remote void operation. Unlike the method above, this one can fail with
     * ControlCenterResourceAlreadyExistsException instead of the not-found exception.
     */
    public void createUserControlCenterProfile(String s, ControlCenterProfile controlcenterprofile)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this))
        {
            try
            {
                InputStream inputstream = null;
                try
                {
                    // The operation name carries the IDL-mangled parameter types. It must match
                    // the server-side name exactly, and the server uses it to pick this overload.
                    OutputStream outputstream = (OutputStream)_request("createUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
                    outputstream.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    outputstream.write_value(controlcenterprofile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    // The reply has no body for a void operation, so the returned stream is not
                    // read.
                    _invoke(outputstream);
                    return;
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (InputStream)applicationexception.getInputStream();
                    String s1 = inputstream.read_string();
                    if(s1.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    if(s1.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                        throw (ControlCenterResourceAlreadyExistsException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    if(s1.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    throw new UnexpectedException(s1);
                }
                catch(RemarshalException remarshalexception)
                {
                    // The retry has the same effect as the ORB remarshal request handled in the
                    // method above.
                    createUserControlCenterProfile(s, controlcenterprofile);
                    return;
                }
                finally
                {
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
        }
        ServantObject servantobject = _servant_preinvoke("createUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if(servantobject == null)
        {
            // A null servant is handled by a recursive retry, the same way as in
            // createPackageRedeploymentOptions.
            createUserControlCenterProfile(s, controlcenterprofile);
            return;
        }
        try
        {
            // No result is copied back here because the method returns nothing; only the arguments
            // need isolating.
            Object aobj[] = Util.copyObjects(new Object[] {
                s, controlcenterprofile
            }, _orb());
            String s2 = (String)aobj[0];
            ControlCenterProfile controlcenterprofile1 = (ControlCenterProfile)aobj[1];
            ((ControlCenterEJB)servantobject.servant).createUserControlCenterProfile(s2, controlcenterprofile1);
            return;
        }
        catch(Throwable throwable1)
        {
            Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
            if(throwable instanceof ControlCenterException)
                throw (ControlCenterException)throwable;
            else
            if(throwable instanceof ControlCenterResourceAlreadyExistsException)
                throw (ControlCenterResourceAlreadyExistsException)throwable;
            else
            if(throwable instanceof ControlCenterLockTimeoutException)
                throw (ControlCenterLockTimeoutException)throwable;
            else
                throw Util.wrapException(throwable);
        }
        finally
        {
            _servant_postinvoke(servantobject);
        }
    }

}
