package com.torrovo.nxj.controlcenter.ejb;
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
 * Client-side stub for ControlCenterEJBRemote. Each call goes over IIOP when the target is remote,
 * or straight to the servant when it lives in the same ORB.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
   /**
    * Class objects are looked up on first use and cached in these fields, so each type name is
    * resolved at most once per field.
    */
   static Class class$java$util$Locale;
   static Class class$java$lang$String;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;

   /**
    * Sends the user name, URL and locale to saveApplicationSecurityMap. The only user exception it
    * can raise is ControlCenterException.
    */
   public void saveApplicationSecurityMap(String a_userName, String a_IDMURL, Locale a_locale) throws ControlCenterException, RemoteException {
      try {
         // isLocal decides the path. When it is false, the request is marshalled over the ORB;
         // when it is true, the servant is called directly below.
         if (!Util.isLocal(this)) {
            try {
               InputStream _in = null;
               try {
                  // Passing true means a reply is expected. That reply is what carries the
                  // exceptions handled below.
                  OutputStream _out = (OutputStream)((ObjectImpl)this)._request("saveApplicationSecurityMap", true);
                  // The write order must match the read order on the server side. Reordering these
                  // writes would hand the server the wrong arguments.
                  _out.write_value(a_userName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(a_IDMURL, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(a_locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                  ((ObjectImpl)this)._invoke(_out);
                  return;
               } catch (ApplicationException ex) {
                  // An ApplicationException is a declared user exception. Its reply stream starts
                  // with the repository id string, which has to be read before the value.
                  _in = (InputStream)ex.getInputStream();
                  String _id = _in.read_string();
                  // The id must match exactly. Any other id, including a different version suffix,
                  // falls through to UnexpectedException.
                  if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  }

                  // A user exception that this method does not declare is reported to the caller
                  // as UnexpectedException carrying its id.
                  throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // the ORB asks for the request to be sent again
                  this.saveApplicationSecurityMap(a_userName, a_IDMURL, a_locale);
                  // The nested call has already completed or thrown, so this attempt must end
                  // here.
                  return;
               } finally {
                  ((ObjectImpl)this)._releaseReply(_in);
               }
            } catch (SystemException ex) {
               // CORBA system exceptions become the matching RemoteException subclasses, which
               // keeps the declared throws clause intact.
               throw Util.mapSystemException(ex);
            }
         }

         // Reaching this point means the target is local. Preinvoke tries to get the servant
         // directly, typed as ControlCenterEJB.
         ServantObject so = ((ObjectImpl)this)._servant_preinvoke("saveApplicationSecurityMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         // A null result means the servant cannot be used in-process right now. The call starts
         // over, and the next pass re-checks isLocal and may go remote.
         if (so == null) {
            this.saveApplicationSecurityMap(a_userName, a_IDMURL, a_locale);
            return;
         }

         try {
            // collocated servant: arguments are copied to keep by-value semantics
            Object[] _args = Util.copyObjects(new Object[]{a_userName, a_IDMURL, a_locale}, ((ObjectImpl)this)._orb());
            // copyObjects returns the copies in the order given, so the indexes here must follow
            // the array literal above.
            String userNameCopy = (String)_args[0];
            String idmUrlCopy = (String)_args[1];
            Locale localeCopy = (Locale)_args[2];
            ((ControlCenterEJB)so.servant).saveApplicationSecurityMap(userNameCopy, idmUrlCopy, localeCopy);
            return;
         } catch (Throwable ex) {
            // The exception is copied so the caller never shares an instance the servant may still
            // hold, matching what a remote call would deliver.
            Throwable exCopy = (Throwable)Util.copyObject(ex, ((ObjectImpl)this)._orb());
            if (exCopy instanceof ControlCenterException) {
               throw (ControlCenterException)exCopy;
            }

            // Anything other than the declared exception is wrapped, so the caller sees a
            // RemoteException or an unchecked exception, never a raw checked one.
            throw Util.wrapException(exCopy);
         } finally {
            ((ObjectImpl)this)._servant_postinvoke(so);
         }
      } catch (Throwable undeclared$) {
         // This is the outermost catch for every path above, including exceptions thrown on
         // purpose. Whatever rethrow$ produces is what the caller finally sees.
         throw rethrow$(undeclared$);
      }
   }

   /**
    * Sends the two strings and the locale to setAdminPW. The three-step pattern is the same:
    * remote call, local servant, or retry.
    */
   public void setAdminPW(String pwd, String oldmkey, Locale a_locale) throws ControlCenterException, RemoteException {
      try {
         if (!Util.isLocal(this)) {
            try {
               InputStream _in = null;
               try {
                  OutputStream _out = (OutputStream)((ObjectImpl)this)._request("setAdminPW", true);
                  _out.write_value(pwd, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(oldmkey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(a_locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                  ((ObjectImpl)this)._invoke(_out);
                  return;
               } catch (ApplicationException ex) {
                  _in = (InputStream)ex.getInputStream();
                  String _id = _in.read_string();
                  if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  }

                  throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // the ORB asks for the request to be sent again
                  this.setAdminPW(pwd, oldmkey, a_locale);
                  return;
               } finally {
                  ((ObjectImpl)this)._releaseReply(_in);
               }
            } catch (SystemException ex) {
               throw Util.mapSystemException(ex);
            }
         }

         ServantObject so = ((ObjectImpl)this)._servant_preinvoke("setAdminPW", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         if (so == null) {
            this.setAdminPW(pwd, oldmkey, a_locale);
            return;
         }

         try {
            // collocated servant: arguments are copied to keep by-value semantics
            Object[] _args = Util.copyObjects(new Object[]{pwd, oldmkey, a_locale}, ((ObjectImpl)this)._orb());
            String pwdCopy = (String)_args[0];
            String oldmkeyCopy = (String)_args[1];
            Locale localeCopy = (Locale)_args[2];
            ((ControlCenterEJB)so.servant).setAdminPW(pwdCopy, oldmkeyCopy, localeCopy);
            return;
         } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, ((ObjectImpl)this)._orb());
            if (exCopy instanceof ControlCenterException) {
               throw (ControlCenterException)exCopy;
            }

            throw Util.wrapException(exCopy);
         } finally {
            ((ObjectImpl)this)._servant_postinvoke(so);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   /**
    * Unlike the two methods above, the local path here passes the arguments to the servant without
    * copying them.
    */
   public void setSSOCookie(String a_sessionId, String a_userName) throws RemoteException, ControlCenterException {
      try {
         if (!Util.isLocal(this)) {
            try {
               InputStream _in = null;
               try {
                  OutputStream _out = (OutputStream)((ObjectImpl)this)._request("setSSOCookie", true);
                  _out.write_value(a_sessionId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(a_userName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  ((ObjectImpl)this)._invoke(_out);
                  return;
               } catch (ApplicationException ex) {
                  _in = (InputStream)ex.getInputStream();
                  String _id = _in.read_string();
                  if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  }

                  throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // the ORB asks for the request to be sent again
                  this.setSSOCookie(a_sessionId, a_userName);
                  return;
               } finally {
                  ((ObjectImpl)this)._releaseReply(_in);
               }
            } catch (SystemException ex) {
               throw Util.mapSystemException(ex);
            }
         }

         ServantObject so = ((ObjectImpl)this)._servant_preinvoke("setSSOCookie", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         if (so == null) {
            this.setSSOCookie(a_sessionId, a_userName);
            return;
         }

         try {
            ((ControlCenterEJB)so.servant).setSSOCookie(a_sessionId, a_userName);
            return;
         } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, ((ObjectImpl)this)._orb());
            if (exCopy instanceof ControlCenterException) {
               throw (ControlCenterException)exCopy;
            }

            throw Util.wrapException(exCopy);
         } finally {
            ((ObjectImpl)this)._servant_postinvoke(so);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   /**
    * The only user exception this method maps is ControlCenterInvalidSessionException. Any other
    * user exception id becomes UnexpectedException.
    */
   public void unregisterControlCenterHttpSession(String a_sessionId) throws RemoteException, ControlCenterInvalidSessionException {
      try {
         if (!Util.isLocal(this)) {
            try {
               InputStream _in = null;
               try {
                  OutputStream _out = (OutputStream)((ObjectImpl)this)._request("unregisterControlCenterHttpSession", true);
                  _out.write_value(a_sessionId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  ((ObjectImpl)this)._invoke(_out);
                  return;
               } catch (ApplicationException ex) {
                  _in = (InputStream)ex.getInputStream();
                  String _id = _in.read_string();
                  // This repository id differs from the one the other methods check, so it must
                  // stay paired with the exception class read below.
                  if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                     throw (ControlCenterInvalidSessionException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                  }

                  throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // the ORB asks for the request to be sent again
                  this.unregisterControlCenterHttpSession(a_sessionId);
                  return;
               } finally {
                  ((ObjectImpl)this)._releaseReply(_in);
               }
            } catch (SystemException ex) {
               throw Util.mapSystemException(ex);
            }
         }

         ServantObject so = ((ObjectImpl)this)._servant_preinvoke("unregisterControlCenterHttpSession", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         if (so == null) {
            this.unregisterControlCenterHttpSession(a_sessionId);
            return;
         }

         try {
            ((ControlCenterEJB)so.servant).unregisterControlCenterHttpSession(a_sessionId);
            return;
         } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, ((ObjectImpl)this)._orb());
            // Only the session exception is passed through unwrapped. A ControlCenterException
            // from the servant would be wrapped instead.
            if (exCopy instanceof ControlCenterInvalidSessionException) {
               throw (ControlCenterInvalidSessionException)exCopy;
            }

            throw Util.wrapException(exCopy);
         } finally {
            ((ObjectImpl)this)._servant_postinvoke(so);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }
}
