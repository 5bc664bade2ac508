package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * _ControlCenterEJB_Stub Client Side Stub class
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB
{
    /**
     * Class objects for the marshalled types are cached in these static fields and resolved by
     * name on first use. Each use site tests for null and resolves only then, so a field stays
     * null until the first call that needs it.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterDefaults;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials;

    /**
     * Sends the new and the current defaults to the bean. Remote targets are marshalled over IIOP.
     * A colocated servant is called directly on copies of the arguments. Both paths raise the same
     * declared exceptions.
     */
    public void updateControlCenterDefaults( String schemaDir, java.util.Locale locale, ControlCenterDefaults newValues, ControlCenterDefaults currentValues ) throws java.rmi.RemoteException, ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException
    {
    // Util.isLocal is true only when the target lives in this ORB's process. Then the direct
    // servant path below is used instead of a network request.
    if( !Util.isLocal( this ) )
        {
        try
            {
            InputStream $in = null;
            try
                {
                // The true argument asks for a reply, so _invoke waits for the server and surfaces
                // any declared exception as an ApplicationException.
                OutputStream $out = (OutputStream)_request( "updateControlCenterDefaults", true );
                $out.write_value( schemaDir, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$( "java.lang.String" ) ) ) );
                $out.write_value( locale, ( class$java$util$Locale != null ? class$java$util$Locale : ( class$java$util$Locale = class$( "java.util.Locale" ) ) ) );
                // Both ControlCenterDefaults arguments are written with the same cached Class. The
                // server must read them back in this exact order: schemaDir, locale, newValues,
                // currentValues.
                $out.write_value( newValues, ( class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : ( class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$( "com.torrovo.nxj.controlcenter.data.ControlCenterDefaults" ) ) ) );
                $out.write_value( currentValues, ( class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : ( class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$( "com.torrovo.nxj.controlcenter.data.ControlCenterDefaults" ) ) ) );
                _invoke( $out );
                return;
                }
            catch( org.omg.CORBA.portable.ApplicationException $ex )
                {
                // The reply stream starts with the repository id of the thrown exception. The
                // exception value follows it, so the id must be read first.
                $in = (InputStream)$ex.getInputStream();
                String $_id = $in.read_string();
                // These ids must match the ones the server side writes for each declared
                // exception. An id with no match here falls through to UnexpectedException.
                if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException" ) ) );
                    }
                else
                    {
                    // An id not listed above is reported as UnexpectedException carrying that id,
                    // so the caller still gets a RemoteException subtype.
                    throw new UnexpectedException( $_id );
                    }
                }
            catch( org.omg.CORBA.portable.RemarshalException $ex )
                {
                // RemarshalException means the ORB wants the request sent again, for example after
                // a location forward. The whole call is repeated with the same arguments.
                updateControlCenterDefaults( schemaDir, locale, newValues, currentValues );
                }
            finally
                {
                // Runs on success, on application errors and on retry. $in is still null when no
                // reply stream was taken, which covers the normal return.
                _releaseReply( $in );
                }
            }
        catch( SystemException $ex )
            {
            // CORBA system errors such as a lost connection are turned into the matching
            // java.rmi.RemoteException subtype for the caller.
            throw Util.mapSystemException( $ex );
            }
        }
    else
        {
        org.omg.CORBA.portable.ServantObject $so =
        _servant_preinvoke( "updateControlCenterDefaults", ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB" ) ) ) );
        // A null ServantObject means the servant cannot be used directly right now. The call is
        // repeated, and isLocal may then choose the remote path.
        if( $so == null )
            {
            updateControlCenterDefaults( schemaDir, locale, newValues, currentValues );
            return;
            }
        try
            {
            // Arguments
            Object[] $args = new Object[]
                    {
                    schemaDir, locale, newValues, currentValues
                    };
            // Copying gives the servant the same pass-by-value view a remote call would. Changes
            // the bean makes to its arguments never reach the caller's objects.
            $args = Util.copyObjects( $args, _orb() );
            String _arg0 = (java.lang.String)$args[0];
            java.util.Locale _arg1 = (java.util.Locale)$args[1];
            com.torrovo.nxj.controlcenter.data.ControlCenterDefaults _arg2 = (com.torrovo.nxj.controlcenter.data.ControlCenterDefaults)$args[2];
            com.torrovo.nxj.controlcenter.data.ControlCenterDefaults _arg3 = (com.torrovo.nxj.controlcenter.data.ControlCenterDefaults)$args[3];
            ControlCenterEJB _s = (ControlCenterEJB)$so.servant;
            _s.updateControlCenterDefaults( _arg0, _arg1, _arg2, _arg3 );
            }
        catch( Throwable $ex )
            {
            // The exception is copied too, so the caller cannot share state with the servant
            // through it. Declared types are rethrown as they are. Anything else is wrapped by
            // Util.wrapException.
            Throwable $ex2 = (Throwable)Util.copyObject( $ex, _orb() );
            if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)$ex2;
            }
            else
            throw Util.wrapException( $ex2 );
            }
        finally
            {
            // Always pairs with _servant_preinvoke, including when the servant throws.
            _servant_postinvoke( $so );
            }
        }
    }

    /**
     * Same protocol as updateControlCenterDefaults but for JAS credentials. This method's declared
     * set includes ControlCenterValidationException and not
     * ControlCenterResourceNotFoundException, and the id checks below follow that set.
     */
    public void updateControlCenterJASCredentials( String schemaDir, java.util.Locale locale, ControlCenterJASCredentials newValues, ControlCenterJASCredentials currentValues ) throws java.rmi.RemoteException, ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException
    {
    if( !Util.isLocal( this ) )
        {
        try
            {
            InputStream $in = null;
            try
                {
                // The operation name must equal the one the server dispatches on. A mismatch fails
                // at the server, not here.
                OutputStream $out = (OutputStream)_request( "updateControlCenterJASCredentials", true );
                $out.write_value( schemaDir, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$( "java.lang.String" ) ) ) );
                $out.write_value( locale, ( class$java$util$Locale != null ? class$java$util$Locale : ( class$java$util$Locale = class$( "java.util.Locale" ) ) ) );
                $out.write_value( newValues, ( class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null ? class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials : ( class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$( "com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials" ) ) ) );
                // New values are written before current values. Swapping them would hand the
                // server the wrong pair with no error at this point.
                $out.write_value( currentValues, ( class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null ? class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials : ( class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$( "com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials" ) ) ) );
                _invoke( $out );
                return;
                }
            catch( org.omg.CORBA.portable.ApplicationException $ex )
                {
                // Reading the id consumes it, so read_value then starts at the exception body.
                $in = (InputStream)$ex.getInputStream();
                String $_id = $in.read_string();
                if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0" ) )
                    {
                    // The validation id is checked only in this method, which matches the throws
                    // clause.
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException" ) ) );
                    }
                else
                    {
                    throw new UnexpectedException( $_id );
                    }
                }
            catch( org.omg.CORBA.portable.RemarshalException $ex )
                {
                // The resend reuses the caller's original objects. Nothing was copied on this
                // path.
                updateControlCenterJASCredentials( schemaDir, locale, newValues, currentValues );
                }
            finally
                {
                _releaseReply( $in );
                }
            }
        catch( SystemException $ex )
            {
            throw Util.mapSystemException( $ex );
            }
        }
    else
        {
        org.omg.CORBA.portable.ServantObject $so =
        _servant_preinvoke( "updateControlCenterJASCredentials", ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB" ) ) ) );
        // No local servant was available, so the call is repeated from the top.
        if( $so == null )
            {
            updateControlCenterJASCredentials( schemaDir, locale, newValues, currentValues );
            return;
            }
        try
            {
            // Arguments
            Object[] $args = new Object[]
                    {
                    schemaDir, locale, newValues, currentValues
                    };
            // Both credential objects are deep-copied before the servant sees them. If newValues
            // and currentValues are the same object, copyObjects keeps them as one shared copy.
            $args = Util.copyObjects( $args, _orb() );
            String _arg0 = (java.lang.String)$args[0];
            java.util.Locale _arg1 = (java.util.Locale)$args[1];
            com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials _arg2 = (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)$args[2];
            com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials _arg3 = (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)$args[3];
            ControlCenterEJB _s = (ControlCenterEJB)$so.servant;
            _s.updateControlCenterJASCredentials( _arg0, _arg1, _arg2, _arg3 );
            }
        catch( Throwable $ex )
            {
            // A failure inside copyObject itself would escape this handler and not be mapped to a
            // declared type.
            Throwable $ex2 = (Throwable)Util.copyObject( $ex, _orb() );
            if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)$ex2;
            }
            else
            throw Util.wrapException( $ex2 );
            }
        finally
            {
            // Releases the servant obtained by _servant_preinvoke on every exit path.
            _servant_postinvoke( $so );
            }
        }
    }

}
