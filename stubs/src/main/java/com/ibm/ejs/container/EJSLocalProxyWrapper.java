// Part of the stand-in for IBM WebSphere's EJB container (com.ibm.ejs.container): the local wrapper of a
// stateless session bean for which no container code was generated (WebSphere writes the EJSLocal* wrappers
// at deploy time). A dynamic proxy implements the bean's local home or local interface and hands every call to
// this wrapper, which runs it the way a generated wrapper does: between preInvoke and postInvoke, rethrowing
// the exceptions the method declares.
package com.ibm.ejs.container;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

class EJSLocalProxyWrapper extends EJSLocalWrapper implements InvocationHandler {

    private final Object view;

    EJSLocalProxyWrapper(Class viewInterface) {
        view = Proxy.newProxyInstance(viewInterface.getClassLoader(), new Class[] { viewInterface }, this);
    }

    Object view() {
        return view;
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        Class declaring = m.getDeclaringClass();
        if (declaring == Object.class || declaring == EJBLocalObject.class) {
            if (m.getName().equals("equals"))
                return Boolean.valueOf(proxy == args[0]);
            if (m.getName().equals("hashCode"))
                return Integer.valueOf(System.identityHashCode(proxy));
            try {
                return m.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
        if (isHomeWrapper && !m.getName().equals("create"))
            throw new EJBException("the local home of " + home.getEJBName() + " offers create() only");
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try {
            Object target = container.preInvoke(this, 0, s);
            try {
                if (isHomeWrapper)
                    return home.createWrapper_Local(null);
                return target.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            Class[] declared = m.getExceptionTypes();
            for (int i = 0; i < declared.length; i++)
                if (declared[i].isInstance(t) && !(t instanceof RuntimeException)) {
                    s.setCheckedException((Exception) t);
                    throw t;
                }
            s.setUncheckedLocalException(t);
        } finally {
            try {
                container.postInvoke(this, 0, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return null;
    }
}
