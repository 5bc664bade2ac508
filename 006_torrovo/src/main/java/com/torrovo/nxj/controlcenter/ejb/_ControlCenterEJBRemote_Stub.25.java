package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import java.net.InetAddress;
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
 * RMI-IIOP client stub for ControlCenterEJBRemote. Each method marshals the call through the ORB
 * when the target is remote, or calls the servant directly when it is colocated. On the direct
 * path, results and exceptions are copied so callers get the same by-value behaviour as a remote
 * call.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
  /**
   * The Class objects are looked up by name the first time they are needed and cached in these
   * fields. Every later use reads the cached value.
   */
  static Class class$java$lang$String;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
  static Class array$Ljava$net$InetAddress;
  static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;

  public InetAddress[] getServerHostAddressList() throws RemoteException {
    try {
      if (!Util.isLocal(this)) {
        try {
          InputStream inputStream = null;
          ApplicationException applicationException;
          Throwable thrown;
          applicationError: {
            remarshal: {
              InetAddress[] addresses;
              RemarshalException remarshalException;
              try {
                try {
                  // A Java getter maps to an IDL attribute read named "_get_" plus the property
                  // name. The true flag means a reply is expected.
                  inputStream = (InputStream)((ObjectImpl)this)._invoke(((ObjectImpl)this)._request("_get_serverHostAddressList", true));
                  addresses = (InetAddress[])inputStream.read_value(array$Ljava$net$InetAddress != null ? array$Ljava$net$InetAddress : (array$Ljava$net$InetAddress = class$("[Ljava.net.InetAddress;")));
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                  break remarshal;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
              ((ObjectImpl)this)._releaseReply(inputStream);
              try {
                try {
                  if (false) {
                    throw (ApplicationException)null;
                  }

                  if (false) {
                    throw (RemarshalException)null;
                  }

                  return addresses;
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
            }

            // the request has to be sent again
            InetAddress[] serverHostAddressList;
            try {
              // A RemarshalException means the ORB wants the request sent again. The recursive
              // call starts over, including the isLocal check, so a resend may take the colocated
              // path. Repeated remarshal requests keep recursing, with no bound in this method.
              serverHostAddressList = this.getServerHostAddressList();
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
            ((ObjectImpl)this)._releaseReply(inputStream);
            try {
              return serverHostAddressList;
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
          }

          try {
            // This method declares no application exceptions. Any user exception the server
            // reports therefore surfaces as an UnexpectedException carrying its repository id.
            inputStream = (InputStream)applicationException.getInputStream();
            // The reply starts with the exception's repository id, followed by its marshalled
            // body.
            String id = inputStream.read_string();
            throw new UnexpectedException(id);
          } catch (Throwable caught) {
            thrown = caught;
          }
          ((ObjectImpl)this)._releaseReply(inputStream);
          throw thrown;
        } catch (SystemException systemException) {
          // Util.mapSystemException turns CORBA system exceptions into RemoteException subclasses,
          // so callers only see the declared RMI types.
          throw Util.mapSystemException(systemException);
        }
      }

      // The servant may be used only between _servant_preinvoke and _servant_postinvoke. A null
      // result means direct dispatch is not possible right now, so the call is retried from the
      // top, which may send it remotely.
      ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("_get_serverHostAddressList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (servantObject == null) {
        return this.getServerHostAddressList();
      }

      Throwable servantException;
      Throwable thrown;
      servantError: {
        InetAddress[] addresses;
        try {
          try {
            // Util.copyObject gives the caller its own copy of the array, so changes on either
            // side do not reach the other. This matches what marshalling would do.
            addresses = (InetAddress[])Util.copyObject(((ControlCenterEJB)servantObject.servant).getServerHostAddressList(), ((ObjectImpl)this)._orb());
          } catch (Throwable caught) {
            servantException = caught;
            break servantError;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
        ((ObjectImpl)this)._servant_postinvoke(servantObject);
        try {
          try {
            return addresses;
          } catch (Throwable caught) {
            servantException = caught;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
      }

      try {
        // The servant's exception is copied first so the caller never holds the server's instance.
        // Util.wrapException then turns anything not already an unchecked error into a
        // RemoteException.
        throw Util.wrapException((Throwable)Util.copyObject(servantException, ((ObjectImpl)this)._orb()));
      } catch (Throwable caught) {
        thrown = caught;
      }
      ((ObjectImpl)this)._servant_postinvoke(servantObject);
      throw thrown;
    } catch (Throwable undeclared$) {
      // This catches whatever escapes the paths above and hands it to rethrow$, so the method
      // surfaces only what it declares or unchecked throwables.
      throw rethrow$(undeclared$);
    }
  }

  public ControlCenterProfile getUserControlCenterProfile(String userID) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
    try {
      if (!Util.isLocal(this)) {
        try {
          InputStream inputStream = null;
          ApplicationException applicationException;
          Throwable thrown;
          applicationError: {
            remarshal: {
              ControlCenterProfile profile;
              RemarshalException remarshalException;
              try {
                try {
                  // The operation name has the parameter types appended so that the two
                  // getUserControlCenterProfile overloads reach different server operations. It
                  // must match the name the server-side tie expects.
                  OutputStream os = (OutputStream)((ObjectImpl)this)._request("getUserControlCenterProfile__CORBA_WStringValue", true);
                  // Writing the String as a value with String.class marshals it as a wide string
                  // value. The server reads it back with the same type, which is what the
                  // "CORBA_WStringValue" suffix in the operation name stands for.
                  os.write_value(userID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  inputStream = (InputStream)((ObjectImpl)this)._invoke(os);
                  profile = (ControlCenterProfile)inputStream.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                  break remarshal;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
              ((ObjectImpl)this)._releaseReply(inputStream);
              try {
                try {
                  if (false) {
                    throw (ApplicationException)null;
                  }

                  if (false) {
                    throw (RemarshalException)null;
                  }

                  return profile;
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
            }

            // the request has to be sent again
            ControlCenterProfile userControlCenterProfile;
            try {
              userControlCenterProfile = this.getUserControlCenterProfile(userID);
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
            ((ObjectImpl)this)._releaseReply(inputStream);
            try {
              return userControlCenterProfile;
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
          }

          try {
            // The id has to be read before the body, because the body's type is chosen by the id.
            inputStream = (InputStream)applicationException.getInputStream();
            String id = inputStream.read_string();
            // Repository ids follow the Java-to-IDL naming, where the trailing "Exception" becomes
            // "Ex". Each id must match the server's exception exactly, or the error falls through
            // to UnexpectedException.
            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
              throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
            }

            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
              throw (ControlCenterLockTimeoutException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
            }

            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
              throw (ControlCenterResourceNotFoundException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
            }

            // A user exception whose id matches none of the declared ones is reported by id only.
            // Its body is left unread.
            throw new UnexpectedException(id);
          } catch (Throwable caught) {
            thrown = caught;
          }
          ((ObjectImpl)this)._releaseReply(inputStream);
          throw thrown;
        } catch (SystemException systemException) {
          throw Util.mapSystemException(systemException);
        }
      }

      ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("getUserControlCenterProfile__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (servantObject == null) {
        return this.getUserControlCenterProfile(userID);
      }

      Throwable servantException;
      Throwable thrown;
      servantError: {
        ControlCenterProfile profile;
        try {
          try {
            // The argument is passed to the servant as is. Only the result and any thrown
            // exception are copied.
            profile = (ControlCenterProfile)Util.copyObject(((ControlCenterEJB)servantObject.servant).getUserControlCenterProfile(userID), ((ObjectImpl)this)._orb());
          } catch (Throwable caught) {
            servantException = caught;
            break servantError;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
        ((ObjectImpl)this)._servant_postinvoke(servantObject);
        try {
          try {
            return profile;
          } catch (Throwable caught) {
            servantException = caught;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
      }

      try {
        // Only the copy of the servant's exception is examined and thrown.
        Throwable copy = (Throwable)Util.copyObject(servantException, ((ObjectImpl)this)._orb());
        // The checks only decide whether the copy is rethrown as a declared exception. Each branch
        // throws the copy itself, so the order of the checks does not change the exception the
        // caller gets.
        if (copy instanceof ControlCenterException) {
          throw (ControlCenterException)copy;
        }

        if (copy instanceof ControlCenterLockTimeoutException) {
          throw (ControlCenterLockTimeoutException)copy;
        }

        if (copy instanceof ControlCenterResourceNotFoundException) {
          throw (ControlCenterResourceNotFoundException)copy;
        }

        // Exceptions outside the declared list are wrapped, usually as a RemoteException.
        throw Util.wrapException(copy);
      } catch (Throwable caught) {
        thrown = caught;
      }
      ((ObjectImpl)this)._servant_postinvoke(servantObject);
      throw thrown;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public ControlCenterProfile getUserControlCenterProfile(String userID, String ccCategoryName) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
    try {
      if (!Util.isLocal(this)) {
        try {
          InputStream inputStream = null;
          ApplicationException applicationException;
          Throwable thrown;
          applicationError: {
            remarshal: {
              ControlCenterProfile profile;
              RemarshalException remarshalException;
              try {
                try {
                  // This is the two-argument overload. Both strings are written in declaration
                  // order, userID then ccCategoryName, and the server reads them in that order.
                  OutputStream os = (OutputStream)((ObjectImpl)this)._request("getUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", true);
                  os.write_value(userID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  os.write_value(ccCategoryName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  inputStream = (InputStream)((ObjectImpl)this)._invoke(os);
                  profile = (ControlCenterProfile)inputStream.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                  break remarshal;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
              ((ObjectImpl)this)._releaseReply(inputStream);
              try {
                try {
                  if (false) {
                    throw (ApplicationException)null;
                  }

                  if (false) {
                    throw (RemarshalException)null;
                  }

                  return profile;
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
            }

            // the request has to be sent again
            ControlCenterProfile userControlCenterProfile;
            // On a remarshal request, the same overload is resent with both original arguments.
            try {
              userControlCenterProfile = this.getUserControlCenterProfile(userID, ccCategoryName);
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
            ((ObjectImpl)this)._releaseReply(inputStream);
            try {
              return userControlCenterProfile;
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
          }

          try {
            inputStream = (InputStream)applicationException.getInputStream();
            String id = inputStream.read_string();
            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
              throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
            }

            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
              throw (ControlCenterLockTimeoutException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
            }

            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
              throw (ControlCenterResourceNotFoundException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
            }

            throw new UnexpectedException(id);
          } catch (Throwable caught) {
            thrown = caught;
          }
          ((ObjectImpl)this)._releaseReply(inputStream);
          throw thrown;
        } catch (SystemException systemException) {
          throw Util.mapSystemException(systemException);
        }
      }

      ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("getUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (servantObject == null) {
        // When the servant cannot be dispatched locally, the call retries through the full
        // two-argument path.
        return this.getUserControlCenterProfile(userID, ccCategoryName);
      }

      Throwable servantException;
      Throwable thrown;
      servantError: {
        ControlCenterProfile profile;
        try {
          try {
            // Both arguments go to the servant unchanged. The returned profile is copied before it
            // reaches the caller.
            profile = (ControlCenterProfile)Util.copyObject(((ControlCenterEJB)servantObject.servant).getUserControlCenterProfile(userID, ccCategoryName), ((ObjectImpl)this)._orb());
          } catch (Throwable caught) {
            servantException = caught;
            break servantError;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
        ((ObjectImpl)this)._servant_postinvoke(servantObject);
        try {
          try {
            return profile;
          } catch (Throwable caught) {
            servantException = caught;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
      }

      try {
        // The declared exceptions are handled the same way as in the one-argument overload. The
        // copy is checked against the declared types and thrown as is when it matches one.
        Throwable copy = (Throwable)Util.copyObject(servantException, ((ObjectImpl)this)._orb());
        if (copy instanceof ControlCenterException) {
          throw (ControlCenterException)copy;
        }

        if (copy instanceof ControlCenterLockTimeoutException) {
          throw (ControlCenterLockTimeoutException)copy;
        }

        if (copy instanceof ControlCenterResourceNotFoundException) {
          throw (ControlCenterResourceNotFoundException)copy;
        }

        throw Util.wrapException(copy);
      } catch (Throwable caught) {
        thrown = caught;
      }
      ((ObjectImpl)this)._servant_postinvoke(servantObject);
      throw thrown;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
}
