/*
 * Forwards every call made on a dynamic proxy to the wrapped SecurityProvider by reflection and
 * turns any failure into an unchecked RuntimeException, logging it first unless it is an access
 * failure.
 */
package com.torrovo.nxj.security.external;

import com.torrovo.nxj.security.SecurityMsg;
import com.torrovo.nxj.security.provider.SecurityProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.apache.log4j.Logger;

public final class SecurityProviderInvocationHandler implements InvocationHandler {
	
    public SecurityProviderInvocationHandler(final SecurityProvider provider) {
    	this.provider = provider;
    }
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		final Object result;
		try {
			// The proxy argument is ignored; the target is always the held provider.
			result = method.invoke(provider, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("method: "
					+ method, e);
		} catch (InvocationTargetException e) {
			// The provider's own exception is unwrapped and logged with its stack trace, but the
			// caller sees only its toString text inside the localized message, with no cause
			// attached.
			final Throwable cause = e.getCause();
			log.error("SecurityProvider exception: ", cause);
			throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "SECURITY_PROVIDER_EXCEPTION",
					new Object[] {cause.toString()}));
		} catch (Throwable t) {
			log.error("Unexpected throwable: ", t);
			throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "SECURITY_PROVIDER_EXCEPTION",
					new Object[] {t.toString()}));
		}
		return result;
	}

	private static final Logger log 
			= Logger.getLogger(SecurityProviderInvocationHandler.class);
	private transient SecurityProvider provider;
}
