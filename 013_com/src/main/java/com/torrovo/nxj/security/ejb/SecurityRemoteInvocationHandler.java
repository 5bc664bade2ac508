package com.torrovo.nxj.security.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Lets code that holds the remote interface of the security bean call the bean of its own
 * server: each call of the proxy is made on a bean instance from {@link SecurityProxy}.
 */
public class SecurityRemoteInvocationHandler implements InvocationHandler {

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        SecurityLocal bean = SecurityProxy.getBean();
        // Looked up by name and parameter types, so every proxied method needs an identical
        // SecurityLocal method.
        Method target = SecurityLocal.class.getMethod(method.getName(), method.getParameterTypes());
        try {
            return target.invoke(bean, args);
        }
        catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the bean's own exception.
            throw e.getTargetException();
        }
    }
}
