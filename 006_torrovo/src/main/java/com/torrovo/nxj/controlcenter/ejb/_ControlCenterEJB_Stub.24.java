package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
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

// Stub for the remote calls that read the remote user name, the rule field definitions
// and the security XML location, each served either over the wire or by a local servant.
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef;

    public String getRemoteUser()
        throws java.rmi.RemoteException {
        String result = null;
        if (! Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
        in = (InputStream) _invoke(_request("_get_remoteUser", true));
        result = (String) in.read_value (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
        
            } catch (ApplicationException ex) {
        in = (InputStream) ex.getInputStream();
        String id = in.read_string();
        throw new UnexpectedException(id);
            } catch (RemarshalException rm) {
        return getRemoteUser (  );
            } finally {
        _releaseReply(in);
            }

            // End of code for Remote attribute
            return result;
            
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else { // ServantObject

          ServantObject so =
        _servant_preinvoke( "_get_remoteUser", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
          if (so == null) return getRemoteUser (  );

          try {

            // attribute code for local get:
        result = ((ControlCenterEJB)so.servant).getRemoteUser (  );

        // End of code for Remote attribute
        return result;
        
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            throw Util.wrapException(exCopy);
          } finally {
            _servant_postinvoke(so);
          }
        }
}

    public com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] getRuleFieldDefs(String securityXmlFileName, String group)
        throws java.rmi.RemoteException,com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] _result;
        if (! Util.isLocal(this)) {
          try {
            OutputStream s = null;
            InputStream in = null;
        try {


            s = (OutputStream)
        _request("getRuleFieldDefs__CORBA_WStringValue__CORBA_WStringValue", true);
            s.write_value (
        securityXmlFileName,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));
            s.write_value (
        group,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));

            in = (InputStream) _invoke(s);
            _result = (NXJRuleFieldDef [])
        in.read_value (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef != null ? array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef : (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef = class$ ("[Lcom.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;")));
            return _result;
            
            } catch (ApplicationException ex) {
        in = (InputStream) ex.getInputStream();
        String id = in.read_string();
        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                 throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        }
        else
            throw new UnexpectedException(id);
            } catch (RemarshalException rm) {
        return getRuleFieldDefs (
        securityXmlFileName,
        group
        );
            } finally {
        _releaseReply(in);
            }

            
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else { // ServantObject

          ServantObject so =
        _servant_preinvoke( "getRuleFieldDefs__CORBA_WStringValue__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
          if (so == null) return getRuleFieldDefs (
        securityXmlFileName,
        group
        );

          try {

            // code for local case:
            _result = ((ControlCenterEJB)so.servant).
        getRuleFieldDefs (
        securityXmlFileName,
        group
        )  ;
            _result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[])Util.copyObject(_result, _orb());
            return _result;
        
          } catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterException ex) {
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException exCopy =
        (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)Util.copyObject(ex, _orb());
            throw exCopy;
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            throw Util.wrapException(exCopy);
          } finally {
            _servant_postinvoke(so);
          }
        }
}

    public com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] getRuleFieldDefs(String group, Locale locale)
        throws java.rmi.RemoteException,com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] _result;
        if (! Util.isLocal(this)) {
          try {
            OutputStream s = null;
            InputStream in = null;
        try {


            s = (OutputStream)
        _request("getRuleFieldDefs__CORBA_WStringValue__java_util_Locale", true);
            s.write_value (
        group,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));
            s.write_value (
        locale,
            class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale =
          class$ ("java.util.Locale")));

            in = (InputStream) _invoke(s);
            _result = (NXJRuleFieldDef [])
        in.read_value (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef != null ? array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef : (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef = class$ ("[Lcom.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;")));
            return _result;
            
            } catch (ApplicationException ex) {
        in = (InputStream) ex.getInputStream();
        String id = in.read_string();
        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                 throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        }
        else
            throw new UnexpectedException(id);
            } catch (RemarshalException rm) {
        return getRuleFieldDefs (
        group,
        locale
        );
            } finally {
        _releaseReply(in);
            }

            
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else { // ServantObject

          ServantObject so =
        _servant_preinvoke( "getRuleFieldDefs__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
          if (so == null) return getRuleFieldDefs (
        group,
        locale
        );

          try {

            // code for local case:
            Object[] copies = Util.copyObjects(new Object[] {
        group, locale
        }, _orb());
            group = (String)copies[0];
            locale = (Locale)copies[1];

            _result = ((ControlCenterEJB)so.servant).
        getRuleFieldDefs (
        group,
        locale
        )  ;
            _result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[])Util.copyObject(_result, _orb());
            return _result;
        
          } catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterException ex) {
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException exCopy =
        (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)Util.copyObject(ex, _orb());
            throw exCopy;
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            throw Util.wrapException(exCopy);
          } finally {
            _servant_postinvoke(so);
          }
        }
}

    public String getSecurityXmlLocation(String group, String uid, Locale locale)
        throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException,java.rmi.RemoteException {
        String _result;
        if (! Util.isLocal(this)) {
          try {
            OutputStream s = null;
            InputStream in = null;
        try {


            s = (OutputStream)
        _request("getSecurityXmlLocation", true);
            s.write_value (
        group,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));
            s.write_value (
        uid,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));
            s.write_value (
        locale,
            class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale =
          class$ ("java.util.Locale")));

            in = (InputStream) _invoke(s);
            _result = (String)
        in.read_value (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
            return _result;
            
            } catch (ApplicationException ex) {
        in = (InputStream) ex.getInputStream();
        String id = in.read_string();
        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                 throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        }
        else
            throw new UnexpectedException(id);
            } catch (RemarshalException rm) {
        return getSecurityXmlLocation (
        group,
        uid,
        locale
        );
            } finally {
        _releaseReply(in);
            }

            
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else { // ServantObject

          ServantObject so =
        _servant_preinvoke( "getSecurityXmlLocation", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
          if (so == null) return getSecurityXmlLocation (
        group,
        uid,
        locale
        );

          try {

            // code for local case:
            Object[] copies = Util.copyObjects(new Object[] {
        group, uid, locale
        }, _orb());
            group = (String)copies[0];
            uid = (String)copies[1];
            locale = (Locale)copies[2];

            _result = ((ControlCenterEJB)so.servant).
        getSecurityXmlLocation (
        group,
        uid,
        locale
        )  ;
            return _result;
        
          } catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterException ex) {
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException exCopy =
        (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)Util.copyObject(ex, _orb());
            throw exCopy;
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            throw Util.wrapException(exCopy);
          } finally {
            _servant_postinvoke(so);
          }
        }
}
}
