package com.torrovo.nxj.jaslayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs each call of a SansJASLayer proxy with the vendor's class loader as the thread's context
 * class loader.
 */
public class SansJASLayerInvocationHandler implements InvocationHandler {

    private final SansJASLayer jaslayer;
    private final ClassLoader classLoader;

    public SansJASLayerInvocationHandler(SansJASLayer jaslayer, ClassLoader classLoader) {
        this.jaslayer = jaslayer;
        this.classLoader = classLoader;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        // With a null loader nothing is switched, and the finally block has nothing to restore.
        if (classLoader != null) {
            thread.setContextClassLoader(classLoader);
        }
        try {
            return method.invoke(jaslayer, args);
        }
        catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper, so callers see the adapter's own exception.
            throw e.getTargetException();
        }
        finally {
            // Unlike JASLayerInvocationHandler, no threadCleanup follows, because SansJASLayer
            // declares none.
            if (classLoader != null) {
                thread.setContextClassLoader(original);
            }
        }
    }
}
