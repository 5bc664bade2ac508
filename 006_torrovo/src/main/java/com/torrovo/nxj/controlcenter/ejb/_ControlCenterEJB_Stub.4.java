package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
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

/**
 * RMI-IIOP client stub for ControlCenterEJB. Each method either marshals the call through the ORB
 * or, when the target lives in the same ORB, calls the servant directly, copying arguments and
 * exceptions so both paths keep pass-by-value semantics.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {

/**
 * Lazily filled class cache. Each use checks for null and resolves the class by name once, so a
 * racing first call at worst resolves the same class twice.
 */
static Class class$java$util$Locale;
static Class class$java$lang$String;
static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
static Class class$com$unify$nxj$controlcenter$data$ControlCenterMenu;
static Class class$com$unify$nxj$controlcenter$data$TargetControlDescriptor;
static Class class$com$unify$nxj$controlcenter$data$ControlCenterDefaults;

public void createControlCenterDefaults(java.lang.String parm1, java.util.Locale parm2, com.torrovo.nxj.controlcenter.data.ControlCenterDefaults parm3) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException
{
    if( !Util.isLocal(this) )
    {
        try
        {
            InputStream $in = null;
            try
            {
                // The operation name has no type suffix, so this method is not overloaded on the
                // interface. Passing true asks for a reply, so _invoke blocks until the server
                // answers.
                OutputStream $out = (OutputStream)_request("createControlCenterDefaults",true);
                // Arguments must be written in declared order and with the same types the skeleton
                // reads; reordering them corrupts the request stream.
                $out.write_value(parm1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                $out.write_value(parm2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                $out.write_value(parm3,class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : (class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$("com.torrovo.nxj.controlcenter.data.ControlCenterDefaults")));
        		_invoke($out);
                return;
            }
            catch( ApplicationException $ex )
            {
                // The reply stream begins with the repository id of the thrown exception, followed
                // by its value. The id must be read first to choose which type to unmarshal.
                $in = (InputStream)$ex.getInputStream();
                String _id = $in.read_string();
                // Only the three declared exceptions are recognised by repository id. Any other id
                // becomes an UnexpectedException carrying that id.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                else
                    throw new UnexpectedException(_id);
            }
            catch( RemarshalException $ex )
            {
                // the request has to be sent again
                createControlCenterDefaults(parm1,parm2,parm3);
            }
            finally
            {
                // Runs on every exit path, including success where $in is still null, so the reply
                // buffer goes back to the ORB.
                _releaseReply($in);
            }
        }
        catch( SystemException $ex )
        {
            // Converts CORBA system exceptions into RemoteException subclasses, so callers see
            // only RMI-style exceptions.
            throw Util.mapSystemException($ex);
        }
    }
    else
    {
        // A null result means the ORB will not allow a direct call here, for example when the
        // servant is not colocated or its type does not match. The call then goes remote.
        ServantObject so = _servant_preinvoke("createControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if (so == null)
        {
            // Retrying re-runs the isLocal check. If that still reports local while preinvoke
            // keeps returning null, this recursion does not end.
            createControlCenterDefaults(parm1,parm2,parm3);
            return;
        }
        try
        {
            // Both ends run in one JVM, so arguments are copied to keep remote value semantics and
            // stop the servant from changing the caller's objects. Shared references among the
            // arguments are preserved in a single copy call.
            Object[] args = Util.copyObjects(new Object[] {parm1,parm2,parm3},_orb());
            String                                               _arg0 = (String)args[0];
            Locale                                               _arg1 = (Locale)args[1];
            com.torrovo.nxj.controlcenter.data.ControlCenterDefaults     _arg2 = (ControlCenterDefaults)args[2];
            
            ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)so.servant).createControlCenterDefaults(_arg0,_arg1,_arg2);
            return;
        }
        catch( Throwable ex )
        {
            // The exception is copied for the same reason as the arguments. The three declared
            // types are rethrown as-is, and anything else is wrapped so undeclared exceptions
            // reach the caller as RemoteException.
            Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)exCopy;
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
            throw Util.wrapException(exCopy);
        }
        finally
        {
            // Must pair with each successful _servant_preinvoke, including on exceptions, to
            // release the servant.
            _servant_postinvoke(so);
        }
    }
}


public void createControlCenterMenu(java.lang.String parm1, java.util.Locale parm2, java.lang.String parm3, com.torrovo.nxj.controlcenter.data.ControlCenterMenu parm4, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor parm5) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException
{
    if( !Util.isLocal(this) )
    {
        try
        {
            InputStream $in = null;
            try
            {
                // The operation name carries the mangled parameter types, which means the
                // interface overloads createControlCenterMenu. It must match the server skeleton
                // exactly, or the request will not dispatch.
                OutputStream $out = (OutputStream)_request("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor",true);
                $out.write_value(parm1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                $out.write_value(parm2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                $out.write_value(parm3,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                $out.write_value(parm4,class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                $out.write_value(parm5,class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
        		_invoke($out);
                return;
            }
            catch( ApplicationException $ex )
            {
                // Same decoding as in createControlCenterDefaults: read the repository id first,
                // then the exception value.
                $in = (InputStream)$ex.getInputStream();
                String _id = $in.read_string();
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                else
                    throw new UnexpectedException(_id);
            }
            catch( RemarshalException $ex )
            {
                // the request has to be sent again
                createControlCenterMenu(parm1,parm2,parm3,parm4,parm5);
            }
            finally
            {
                _releaseReply($in);
            }
        }
        catch( SystemException $ex )
        {
            // Maps CORBA system failures to RemoteException subclasses.
            throw Util.mapSystemException($ex);
        }
    }
    else
    {
        // Uses the same mangled name as the remote request, so the local servant lookup resolves
        // the same overload.
        ServantObject so = _servant_preinvoke("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if (so == null)
        {
            // Falls back to the remote path when the ORB gives no local servant.
            createControlCenterMenu(parm1,parm2,parm3,parm4,parm5);
            return;
        }
        try
        {
            // Copies all five arguments in one call so aliasing between them, such as the same
            // object passed twice, survives the copy.
            Object[] args = Util.copyObjects(new Object[] {parm1,parm2,parm3,parm4,parm5},_orb());
            String                                               _arg0 = (String)args[0];
            Locale                                               _arg1 = (Locale)args[1];
            String                                               _arg2 = (String)args[2];
            com.torrovo.nxj.controlcenter.data.ControlCenterMenu         _arg3 = (ControlCenterMenu)args[3];
            com.torrovo.nxj.controlcenter.data.TargetControlDescriptor   _arg4 = (TargetControlDescriptor)args[4];
            
            ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)so.servant).createControlCenterMenu(_arg0,_arg1,_arg2,_arg3,_arg4);
            return;
        }
        catch( Throwable ex )
        {
            // A copied exception keeps the servant's objects from leaking. Undeclared types are
            // wrapped by Util.wrapException.
            Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)exCopy;
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
            throw Util.wrapException(exCopy);
        }
        finally
        {
            // Always releases the servant obtained by _servant_preinvoke.
            _servant_postinvoke(so);
        }
    }
}

}
