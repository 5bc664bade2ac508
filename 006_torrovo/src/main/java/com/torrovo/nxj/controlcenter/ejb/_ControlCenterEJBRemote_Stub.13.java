package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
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

public class _ControlCenterEJBRemote_Stub
    extends Stub
    implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBRemote
{
    /**
     * These cached Class objects are filled on first use by the conditional expressions below. A
     * field left null just gets looked up again.
     */
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$datasource$DataSourceDescriptor;
    static Class class$java$util$Locale;
    static Class array$Ljava$lang$String;
    static Class class$java$lang$String;

	/**
	 * Each call runs one of two paths. A collocated servant is called directly, with arguments,
	 * results and exceptions copied by value. Any other servant gets a marshalled IIOP request.
	 */
	public DataSourceDescriptor getDataSource(String path, Locale locale)
		throws RemoteException, ControlCenterAuthorizationException,
			ControlCenterResourceNotFoundException, ControlCenterException
	{
	    try
	    {
	        if (Util.isLocal(this))
	        {
            	// The operation name passed here must match the remote method name, and the
            	// servant must be a ControlCenterEJB.
            	ServantObject servant = _servant_preinvoke("getDataSource", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB 
                	: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            	if (servant == null)
            	{
            		// A null servant means the local object could not be used for this call, so
            		// the method starts over. On the second pass isLocal is checked again, and the
            		// call can then go out through the remote branch.
            		return getDataSource(path, locale);
            	}
	        	
	            DataSourceDescriptor result = null;
	            try
	            {
	                // copy args
	                Object copyIn[] = Util.copyObjects(new Object[] {path, locale}, _orb());
	                // The copies replace the parameters themselves, so the servant cannot change
	                // the caller's String or Locale objects. That keeps local calls behaving like
	                // calls that are marshalled by value.
	                path = ((java.lang.String) copyIn[0]);
	                locale = ((java.util.Locale) copyIn[1]);

	                result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) servant.servant).getDataSource(path, locale);
	                // The result is copied too, so the caller and the servant never share one
	                // mutable descriptor.
	                result = (com.torrovo.nxj.datasource.DataSourceDescriptor) Util.copyObject(result, _orb());
	                return result;
	            }
	            catch (Throwable ex)
	            {
	                // The exception is copied before it is rethrown, so the caller never holds the
	                // servant's own instance. The first matching instanceof wins, so a more
	                // specific type has to be tested before any supertype it extends.
	                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
	                if (exCopy instanceof ControlCenterAuthorizationException)
	                {
	                    throw (ControlCenterAuthorizationException) exCopy;
	                }
	                if (exCopy instanceof ControlCenterResourceNotFoundException)
	                {
	                	throw (ControlCenterResourceNotFoundException) exCopy;
	                }
	                if (exCopy instanceof ControlCenterException)
	                {
	                	throw (ControlCenterException) exCopy;
	                }
	                // Anything that is not a declared checked exception is wrapped, which keeps
	                // the signature's throws list exact.
	                throw Util.wrapException(exCopy);
	            }
	            finally
	            {
	                // This runs on every exit, including a rethrow, so every successful
	                // _servant_preinvoke is paired with exactly one postinvoke.
	                _servant_postinvoke(servant);
	            }
	        }
	        else // not a local stub
	        {
	            try
	            {
	                org.omg.CORBA_2_3.portable.InputStream in = null;
	                try
	                {
	                    // The second argument true marks the request as expecting a reply. The
	                    // write_value calls must follow the parameter order of the method, or the
	                    // server reads the wrong values.
	                    OutputStream out = (OutputStream) _request("getDataSource", true);
	                    // The Class argument fixes the type used for value marshalling, so it must
	                    // match the parameter's declared type.
	                    out.write_value(path, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
	                    out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));

	                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);

	                    // A normal reply holds only the return value, so it is read with the
	                    // declared return type.
	                    DataSourceDescriptor result = (DataSourceDescriptor) in.read_value(class$com$unify$nxj$datasource$DataSourceDescriptor != null ? 
	                    	class$com$unify$nxj$datasource$DataSourceDescriptor : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));
	                    return result;
	                }
	                catch (ApplicationException ex)
	                {
	                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
	                    String _id = in.read_string();
	                    // The reply body starts with the repository id string and is followed by
	                    // the marshalled exception value. The id must be read first, because
	                    // read_value is positioned after it.
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0"))
	                    {
	                        throw (ControlCenterAuthorizationException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
	                    }
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
	                    {
	                        throw (ControlCenterResourceNotFoundException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
	                    }
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
	                    {
	                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
	                    }
	                    // A repository id that this method does not declare cannot be thrown as a
	                    // checked type. It is reported as UnexpectedException, carrying the id as
	                    // its message.
	                    throw new UnexpectedException(_id);
	                }
	                catch (RemarshalException ex)
	                {
	                    // the request has to be sent again
	                    return getDataSource(path, locale);
	                }
	                finally
	                {
	                    // This runs on return, on throw and on retry. in is still null when
	                    // _invoke itself failed, and the reply is released either way.
	                    _releaseReply(in);
	                }
	            }
	            catch (SystemException ex)
	            {
	                // CORBA system exceptions become their RMI counterparts here, so callers only
	                // see RemoteException subclasses.
	                throw Util.mapSystemException(ex);
	            }
	        }
	    }
	    catch (Throwable th) { throw rethrow$(th); }
	}

	/**
	 * Follows the same two-path scheme as getDataSource. Only ControlCenterException can come back
	 * as a checked exception.
	 */
	public String[] getDataSourceNames(Locale locale)
		throws RemoteException, ControlCenterException
	{
	    try
	    {
	        if (Util.isLocal(this))
	        {
            	ServantObject servant = _servant_preinvoke("getDataSourceNames", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB 
                    	: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            	if (servant == null)
            	{
            		return getDataSourceNames(locale);
            	}

            	String result[] = null;
	            try
	            {
	                // copy args
	                locale = ((java.util.Locale) Util.copyObject(locale, _orb()));

	                result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) servant.servant).getDataSourceNames(locale);
	                // The String array is copied, so changing its elements does not reach the
	                // servant's array.
	                result = (String[]) Util.copyObject(result, _orb());
	                return result;
	            }
	            catch (Throwable ex)
	            {
	                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
	                if (exCopy instanceof ControlCenterException)
	                {
	                	throw (ControlCenterException) exCopy;
	                }
	                throw Util.wrapException(exCopy);
	            }
	            finally
	            {
	                _servant_postinvoke(servant);
	            }
	        }
	        else // not a local stub
	        {
	            try
	            {
	                org.omg.CORBA_2_3.portable.InputStream in = null;
	                try
	                {
	                    OutputStream out = (OutputStream) _request("getDataSourceNames", true);
	                    out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));

	                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);

	                    // The array type is looked up by its JVM descriptor name, because that
	                    // name is what names an array class.
	                    String result[] = (String[]) in.read_value(array$Ljava$lang$String != null ? 
	                    	array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
	                    return result;
	                }
	                catch (ApplicationException ex)
	                {
	                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
	                    String _id = in.read_string();
	                    // This is the only application exception id accepted for this operation.
	                    // Any other id falls through to UnexpectedException.
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
	                    {
	                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
	                    }
	                    throw new UnexpectedException(_id);
	                }
	                catch (RemarshalException ex)
	                {
	                    // the request has to be sent again
	                    return getDataSourceNames(locale);
	                }
	                finally
	                {
	                    _releaseReply(in);
	                }
	            }
	            catch (SystemException ex)
	            {
	                throw Util.mapSystemException(ex);
	            }
	        }
	    }
	    catch (Throwable th) { throw rethrow$(th); }
	}

	/**
	 * Follows the same two-path scheme as getDataSource, with ControlCenterLockTimeoutException as
	 * a second declared checked type.
	 */
	public ControlCenterProfile getDefaultControlCenterProfile(String username)
		throws RemoteException, ControlCenterException,
			ControlCenterLockTimeoutException
	{
	    try
	    {
	        if (Util.isLocal(this))
	        {
            	ServantObject servant = _servant_preinvoke("getDefaultControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB 
                	: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            	if (servant == null)
            	{
            		return getDefaultControlCenterProfile(username);
            	}
            	
            	ControlCenterProfile result = null;
	            try
	            {
	                // On the local path, username goes to the servant as is, without copyObject.
	                result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) servant.servant).getDefaultControlCenterProfile(username);
	                // The profile is copied before it is returned, so local callers get their own
	                // instance.
	                result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) Util.copyObject(result, _orb());
	                return result;
	            }
	            catch (Throwable ex)
	            {
	                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
	                // If ControlCenterLockTimeoutException extends ControlCenterException, this
	                // first test catches it and throws it as ControlCenterException. The later
	                // branch only fires otherwise.
	                if (exCopy instanceof ControlCenterException)
	                {
	                    throw (ControlCenterException) exCopy;
	                }
	                else if (exCopy instanceof ControlCenterLockTimeoutException)
	                {
	                    throw (ControlCenterLockTimeoutException) exCopy;
	                }
	                throw Util.wrapException(exCopy);
	            }
	            finally
	            {
	                _servant_postinvoke(servant);
	            }
	        }
	        else // not a local stub
	        {
	            try
	            {
	                org.omg.CORBA_2_3.portable.InputStream in = null;
	                try
	                {
	                    OutputStream out = (OutputStream) _request("getDefaultControlCenterProfile", true);
	                    out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
	                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
	                    ControlCenterProfile result = (ControlCenterProfile) in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? 
	                    	class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
	                    return result;
	                }
	                catch (ApplicationException ex)
	                {
	                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
	                    String _id = in.read_string();
	                    // The id string has to match exactly, including its version suffix. A
	                    // different suffix ends in UnexpectedException.
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
	                    {
	                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
	                    }
	                    else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
	                    {
	                        throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
	                    }
	                    // An id matching neither branch ends here, after the reply stream has been
	                    // partly read.
	                    throw new UnexpectedException(_id);
	                }
	                catch (RemarshalException ex)
	                {
	                    // the request has to be sent again
	                    return getDefaultControlCenterProfile(username);
	                }
	                finally
	                {
	                    _releaseReply(in);
	                }
	            }
	            catch (SystemException ex)
	            {
	                throw Util.mapSystemException(ex);
	            }
	        }
	    }
	    catch (Throwable th) { throw rethrow$(th); }
	}

}
