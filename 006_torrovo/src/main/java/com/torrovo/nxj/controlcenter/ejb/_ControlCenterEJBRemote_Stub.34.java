package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

//  ***************************************************************************
//  Static variables: class objects, resolved lazily through class$

    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterMenu;
    static Class class$com$unify$nxj$controlcenter$data$TargetControlDescriptor;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException;
    static Class class$com$unify$nxj$controlcenter$pub$NXJRole;

    
       	public void updateControlCenterMenu(String p_RequestorName, Locale l, String groupName, String parentMenuName, com.torrovo.nxj.controlcenter.data.ControlCenterMenu menu, com.torrovo.nxj.controlcenter.data.ControlCenterMenu newMenu, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor targetControl, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor newTargetControl) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException
    {
      try {
        if (!Util.isLocal(this)) {
            try {
                OutputStream _out;
                InputStream _in    = null;
                try {
                    // The operation name must match the skeleton's dispatch key exactly, including
                    // the mangled parameter list used to tell overloads apart; true asks for a
                    // reply, so exceptions come back as ApplicationException.
                    _out = (OutputStream)_request("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor",true);
                    // Arguments are marshalled in declaration order and the server reads them in
                    // the same order, so reordering these writes corrupts the call.
                    _out.write_value(p_RequestorName,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                    _out.write_value(l,class$java$util$Locale!=null ? class$java$util$Locale : (class$java$util$Locale=class$("java.util.Locale")));
                    _out.write_value(groupName,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                    _out.write_value(parentMenuName,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                    _out.write_value(menu,class$com$unify$nxj$controlcenter$data$ControlCenterMenu!=null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu=class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                    _out.write_value(newMenu,class$com$unify$nxj$controlcenter$data$ControlCenterMenu!=null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu=class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                    _out.write_value(targetControl,class$com$unify$nxj$controlcenter$data$TargetControlDescriptor!=null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor=class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                    _out.write_value(newTargetControl,class$com$unify$nxj$controlcenter$data$TargetControlDescriptor!=null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor=class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                    _invoke(_out);
                } catch( ApplicationException _exx ) {
                    _in = (InputStream)_exx.getInputStream();
                    // The reply body of a user exception starts with its repository id string, and
                    // the matching exception value follows it in the same stream.
                    String _id = _in.read_string();
                    // Each id must match the repository id the server writes for that exception;
                    // an id that matches none of these checks becomes an UnexpectedException
                    // carrying the id.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                        throw (ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                        throw (ControlCenterResourceAlreadyExistsException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0"))
                        throw (ControlCenterResourceInUseException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
                        throw (ControlCenterRereadAndVerifyException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    throw new UnexpectedException(_id);
                } catch( RemarshalException _exx ) {
                    // A RemarshalException means the request must be sent again, for example after
                    // a location forward, so the whole call is repeated with the original
                    // arguments.
                    updateControlCenterMenu(p_RequestorName,l,groupName,parentMenuName,menu,newMenu,targetControl,newTargetControl);
                } finally {
                    // The reply stream is released even when an exception was decoded from it; _in
                    // stays null when _invoke returned normally.
                    _releaseReply(_in);
                }
            } catch( SystemException ex ) {
                // CORBA system exceptions are turned into their RemoteException equivalents so
                // callers see only RMI exceptions.
                throw Util.mapSystemException(ex);
            }
        } else {
            // In-process path: ask the ORB for a local servant of ControlCenterEJB so the call can
            // skip marshalling.
            ServantObject _so = _servant_preinvoke("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null) {
                // A null servant means a local call is not possible here, so the method is called
                // again; Util.isLocal is checked afresh and may then take the remote path.
                updateControlCenterMenu(p_RequestorName,l,groupName,parentMenuName,menu,newMenu,targetControl,newTargetControl);
            } else {
                try {
                    // Arguments are copied through the ORB so the local call keeps by-value
                    // semantics and the servant cannot change the caller's objects.
                    Object[] _args = Util.copyObjects(new Object[] { p_RequestorName,l,groupName,parentMenuName,menu,newMenu,targetControl,newTargetControl }, _orb());
                    p_RequestorName = (String)_args[0];
                    l = (java.util.Locale)_args[1];
                    groupName = (String)_args[2];
                    parentMenuName = (String)_args[3];
                    menu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu)_args[4];
                    newMenu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu)_args[5];
                    targetControl = (com.torrovo.nxj.controlcenter.data.TargetControlDescriptor)_args[6];
                    newTargetControl = (com.torrovo.nxj.controlcenter.data.TargetControlDescriptor)_args[7];
                    ((ControlCenterEJB)_so.servant).updateControlCenterMenu(p_RequestorName,l,groupName,parentMenuName,menu,newMenu,targetControl,newTargetControl);
                } catch( Throwable ex ) {
                    // The exception is copied for the same reason before it is handed back to the
                    // caller.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    // The instanceof checks run in this order, so an exception that is a subclass
                    // of an earlier-listed type is rethrown by the earlier check; keep subclasses
                    // before their supertypes if the hierarchy changes.
                    if( exCopy instanceof ControlCenterException )
                        throw (ControlCenterException)exCopy;
                    if( exCopy instanceof ControlCenterResourceNotFoundException )
                        throw (ControlCenterResourceNotFoundException)exCopy;
                    if( exCopy instanceof ControlCenterResourceAlreadyExistsException )
                        throw (ControlCenterResourceAlreadyExistsException)exCopy;
                    if( exCopy instanceof ControlCenterLockTimeoutException )
                        throw (ControlCenterLockTimeoutException)exCopy;
                    if( exCopy instanceof ControlCenterResourceInUseException )
                        throw (ControlCenterResourceInUseException)exCopy;
                    if( exCopy instanceof ControlCenterRereadAndVerifyException )
                        throw (ControlCenterRereadAndVerifyException)exCopy;
                    // Anything not declared by the interface is wrapped by Util.wrapException,
                    // which gives a RemoteException or an unchecked exception.
                    throw Util.wrapException(exCopy);
                } finally {
                    // The servant is always released, whether or not the call threw.
                    _servant_postinvoke(_so);
                }
            }
        }
      } catch( Throwable thrown ) {
        // Every Throwable from either path passes through rethrow$, which lets the checked
        // exceptions from the branches above leave this method.
        throw rethrow$(thrown);
      }
    }
	/**
	 * Same remote and local dispatch as updateControlCenterMenu, with only ControlCenterException
	 * declared as an application exception.
	 */
	public void updateControlCenterRole(String requestorName, com.torrovo.nxj.controlcenter.pub.NXJRole sourceRole, java.util.Locale locale) throws RemoteException, ControlCenterException
    {
      try {
        if (!Util.isLocal(this)) {
            try {
                OutputStream _out;
                InputStream _in    = null;
                try {
                    // This operation is not overloaded, so its plain method name is the dispatch
                    // key.
                    _out = (OutputStream)_request("updateControlCenterRole",true);
                    _out.write_value(requestorName,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                    _out.write_value(sourceRole,class$com$unify$nxj$controlcenter$pub$NXJRole!=null ? class$com$unify$nxj$controlcenter$pub$NXJRole : (class$com$unify$nxj$controlcenter$pub$NXJRole=class$("com.torrovo.nxj.controlcenter.pub.NXJRole")));
                    _out.write_value(locale,class$java$util$Locale!=null ? class$java$util$Locale : (class$java$util$Locale=class$("java.util.Locale")));
                    _invoke(_out);
                } catch( ApplicationException _exx ) {
                    _in = (InputStream)_exx.getInputStream();
                    String _id = _in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    // Any user exception id other than ControlCenterException is reported as
                    // UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch( RemarshalException _exx ) {
                    // Repeats the call after a remarshal request, as in updateControlCenterMenu.
                    updateControlCenterRole(requestorName,sourceRole,locale);
                } finally {
                    _releaseReply(_in);
                }
            } catch( SystemException ex ) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke("updateControlCenterRole", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null) {
                updateControlCenterRole(requestorName,sourceRole,locale);
            } else {
                try {
                    // Copies requestorName, sourceRole and locale together in one call.
                    Object[] _args = Util.copyObjects(new Object[] { requestorName,sourceRole,locale }, _orb());
                    requestorName = (String)_args[0];
                    sourceRole = (com.torrovo.nxj.controlcenter.pub.NXJRole)_args[1];
                    locale = (java.util.Locale)_args[2];
                    ((ControlCenterEJB)_so.servant).updateControlCenterRole(requestorName,sourceRole,locale);
                } catch( Throwable ex ) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if( exCopy instanceof ControlCenterException )
                        throw (ControlCenterException)exCopy;
                    // Undeclared exceptions from the local servant are wrapped, as on the remote
                    // path.
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
      } catch( Throwable thrown ) {
        throw rethrow$(thrown);
      }
    }
    
   
}
