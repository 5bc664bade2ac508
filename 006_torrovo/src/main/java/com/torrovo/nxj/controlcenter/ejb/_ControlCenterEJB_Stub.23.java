package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.UnexpectedException;
import javax.ejb.EJBObject;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client-side RMI-IIOP stub for ControlCenterEJB. Every remote method follows one pattern: call
 * the servant directly when it lives in the same ORB, otherwise marshal a GIOP request. Checked
 * exceptions are rethrown unchanged only when the interface declares them.
 */
public class _ControlCenterEJB_Stub extends Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB 
{ 
   // Lazily resolved class objects used for marshalling and servant lookup
   static java.lang.Class class$javax$ejb$EJBObject;

   static java.lang.Class class$java$util$Locale;

   static java.lang.Class class$java$lang$String;

   static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;

   static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;

   static java.lang.Class array$Ljava$lang$String;

   static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

   static java.lang.Class array$Lcom$unify$pub$NameValuePair;

	/**
	 * Returns the entry point names for package p1 in locale p2. May throw
	 * ControlCenterConfigurationException from the bean. Any other failure reaches the caller as a
	 * RemoteException.
	 */
	public java.lang.String[] getPackageEntryPointList(java.lang.String p1,java.util.Locale p2)throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException
	{
        InputStream       _in = null;
        // Same-process call: invoke the servant directly with copied arguments
        if( Util.isLocal( this ) )
        {
            ServantObject servObj   = _servant_preinvoke( "getPackageEntryPointList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB") ) );
            if( servObj == null )
                return this.getPackageEntryPointList(p1,p2);
            try
            {
               Object[] args = { p1,p2};
               // Both arguments are copied in one call so that aliasing between them is kept. The
               // copies also keep the servant from changing the caller's objects, just as a remote
               // call would.
               Object[] copiedAgrs = Util.copyObjects(args,_orb());
               java.lang.String tmpcopy_p1 = (java.lang.String) copiedAgrs[0];
               java.util.Locale tmpcopy_p2 = (java.util.Locale) copiedAgrs[1];

               // The result is copied back so the caller and the servant never share a mutable
               // array.
               return (java.lang.String[]) Util.copyObject( ((ControlCenterEJB)servObj.servant).getPackageEntryPointList(tmpcopy_p1,tmpcopy_p2), _orb());
            }
            catch( Throwable his_ex)
            {
               // The thrown object is copied first. Only the declared checked exception passes
               // through as itself. Util.wrapException turns everything else into a
               // RemoteException or rethrows it as an unchecked throwable.
               Throwable my_ex = (Throwable) Util.copyObject( his_ex, _orb());
               if(my_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException) my_ex;
               throw Util.wrapException(my_ex);
            }
            finally
            {
               // Every successful _servant_preinvoke must be paired with a postinvoke, including
               // when the servant throws.
               _servant_postinvoke( servObj );
            }
        }
        try 
        {
            try 
            {
                // The second argument is true because this call expects a reply. The operation
                // name must match the one the skeleton dispatches on.
                OutputStream _out  = (OutputStream)_request( "getPackageEntryPointList", true );
                // Arguments must be written in the same order the server reads them: p1 first,
                // then p2.
                _out.write_value(p1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(p2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in = (InputStream)_invoke( _out );
                return (java.lang.String[])_in.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
            }
            catch( ApplicationException _ex)
            {
                _in = (InputStream)_ex.getInputStream();
                // A user exception reply starts with its repository id, and that id decides which
                // type is read next. The "Ex" suffix in the id comes from the IDL name mapping,
                // which shortens names ending in "Exception".
                String _id = _in.read_string();
                if( _id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0") )
                {     
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                }
                // An id this method does not declare is reported as UnexpectedException, carrying
                // the id as its message.
                throw new UnexpectedException(_id);
            }
            catch( RemarshalException _ex )
            {
                // The ORB asked for the request to be sent again, for example after a location
                // forward. The whole call is repeated from the start, so the arguments are
                // marshalled afresh.
                return getPackageEntryPointList(p1,p2);
            }
            finally 
            {
                // This runs on every exit path. _in may still be null here if no reply stream was
                // ever obtained.
                _releaseReply( _in );
            }
        }
        catch( SystemException _ex )
        {
            // CORBA system exceptions are translated into the matching java.rmi.RemoteException
            // subclasses.
            throw Util.mapSystemException( _ex );
        }
	}

	/**
	 * Returns the package URL prefix for locale p1. It uses the same local and remote dispatch as
	 * getPackageEntryPointList.
	 */
	public java.lang.String getPackageUrlPrefix(java.util.Locale p1)throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException
	{
        InputStream       _in = null;
        if( Util.isLocal( this ) )
        {
            ServantObject servObj   = _servant_preinvoke( "getPackageUrlPrefix", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB") ) );
            if( servObj == null )
                return this.getPackageUrlPrefix(p1);
            try
            {
               // With a single argument, copyObject is enough. There is no aliasing to preserve.
               java.util.Locale tmpcopy_p1 = (java.util.Locale)Util.copyObject(p1,_orb());

               // The String result is returned without a copy because strings are immutable.
               return ((ControlCenterEJB)servObj.servant).getPackageUrlPrefix(tmpcopy_p1);
            }
            catch( Throwable his_ex)
            {
               Throwable my_ex = (Throwable) Util.copyObject( his_ex, _orb());
               if(my_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException) my_ex;
               throw Util.wrapException(my_ex);
            }
            finally
            {
               _servant_postinvoke( servObj );
            }
        }
        try 
        {
            try 
            {
                OutputStream _out  = (OutputStream)_request( "getPackageUrlPrefix", true );
                _out.write_value(p1,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in = (InputStream)_invoke( _out );
                return (java.lang.String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            }
            catch( ApplicationException _ex)
            {
                _in = (InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                if( _id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0") )
                {     
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                }
                throw new UnexpectedException(_id);
            }
            catch( RemarshalException _ex )
            {
                return getPackageUrlPrefix(p1);
            }
            finally 
            {
                _releaseReply( _in );
            }
        }
        catch( SystemException _ex )
        {
            throw Util.mapSystemException( _ex );
        }
	}

	/**
	 * Implements the EJBObject primary key getter. This method declares no application exceptions.
	 */
	public java.lang.Object getPrimaryKey()throws java.rmi.RemoteException
	{
        org.omg.CORBA.portable.InputStream       _in = null;
        if( Util.isLocal( this ) )
        {
            // The wire operation name uses the "_get_" attribute form. The servant is checked
            // against EJBObject rather than ControlCenterEJB, because this method belongs to that
            // interface.
            ServantObject servObj   = _servant_preinvoke( "_get_primaryKey", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = class$( "javax.ejb.EJBObject") ) );
            if( servObj == null )
                return this.getPrimaryKey();
            try
            {
               return (java.lang.Object) Util.copyObject( ((EJBObject)servObj.servant).getPrimaryKey(), _orb());
            }
            catch( Throwable his_ex)
            {
               Throwable my_ex = (Throwable) Util.copyObject( his_ex, _orb());
               // No checked exception is declared here, so every servant failure goes through
               // wrapException.
               throw Util.wrapException(my_ex);
            }
            finally
            {
               _servant_postinvoke( servObj );
            }
        }
        try 
        {
            try 
            {
                org.omg.CORBA.portable.OutputStream _out  = _request( "_get_primaryKey", true );
                _in = _invoke( _out );
                // The declared return type is Object, so the value arrives as a CORBA any.
                // Util.readAny recovers the Java object from it.
                return Util.readAny( _in );
            }
            catch( ApplicationException _ex)
            {
                _in = _ex.getInputStream();
                String _id = _in.read_string();
                    // Any user exception id is unexpected for this operation.
                    throw new UnexpectedException(_id);
            }
            catch( RemarshalException _ex )
            {
                return getPrimaryKey();
            }
            finally 
            {
                _releaseReply( _in );
            }
        }
        catch( SystemException _ex )
        {
            throw Util.mapSystemException( _ex );
        }
	}

	/**
	 * Returns license details for product p1 in locale p2 as name/value pairs. The checked
	 * exception here is ControlCenterException, not the configuration exception.
	 */
	public com.torrovo.pub.NameValuePair[] getProductLicenseInfo(java.lang.String p1,java.util.Locale p2)throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException
	{
        InputStream       _in = null;
        if( Util.isLocal( this ) )
        {
            ServantObject servObj   = _servant_preinvoke( "getProductLicenseInfo", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB") ) );
            if( servObj == null )
                return this.getProductLicenseInfo(p1,p2);
            try
            {
               Object[] args = { p1,p2};
               Object[] copiedAgrs = Util.copyObjects(args,_orb());
               java.lang.String tmpcopy_p1 = (java.lang.String) copiedAgrs[0];
               java.util.Locale tmpcopy_p2 = (java.util.Locale) copiedAgrs[1];

               // The returned array is copied so the caller cannot change the servant's pairs.
               return (com.torrovo.pub.NameValuePair[]) Util.copyObject( ((ControlCenterEJB)servObj.servant).getProductLicenseInfo(tmpcopy_p1,tmpcopy_p2), _orb());
            }
            catch( Throwable his_ex)
            {
               Throwable my_ex = (Throwable) Util.copyObject( his_ex, _orb());
               if(my_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) my_ex;
               throw Util.wrapException(my_ex);
            }
            finally
            {
               _servant_postinvoke( servObj );
            }
        }
        try 
        {
            try 
            {
                OutputStream _out  = (OutputStream)_request( "getProductLicenseInfo", true );
                _out.write_value(p1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(p2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in = (InputStream)_invoke( _out );
                // The array type must match what the server wrote, or read_value fails.
                return (com.torrovo.pub.NameValuePair[])_in.read_value(array$Lcom$unify$pub$NameValuePair != null ? array$Lcom$unify$pub$NameValuePair : (array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
            }
            catch( ApplicationException _ex)
            {
                _in = (InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                // This id must match the one the server writes for ControlCenterException. If the
                // two drift apart, the exception arrives as UnexpectedException instead.
                if( _id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0") )
                {     
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                }
                throw new UnexpectedException(_id);
            }
            catch( RemarshalException _ex )
            {
                return getProductLicenseInfo(p1,p2);
            }
            finally 
            {
                _releaseReply( _in );
            }
        }
        catch( SystemException _ex )
        {
            throw Util.mapSystemException( _ex );
        }
	}
	
}
