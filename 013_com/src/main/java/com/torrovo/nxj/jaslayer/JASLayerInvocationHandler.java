package com.torrovo.nxj.jaslayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs each call of a JASLayer proxy on the vendor adapter with the vendor's class loader as the
 * thread's context class loader (the vendor's client libraries look their classes up there),
 * and lets the adapter clean up its thread state afterwards.
 */
public class JASLayerInvocationHandler implements InvocationHandler {

    private final JASLayer jaslayer;
    private final ClassLoader classLoader;

    public JASLayerInvocationHandler(JASLayer jaslayer, ClassLoader classLoader) {
        this.jaslayer = jaslayer;
        this.classLoader = classLoader;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Thread thread = Thread.currentThread();
        // Saved so the finally block can put it back. A null classLoader leaves the context loader
        // as it was.
        ClassLoader original = thread.getContextClassLoader();
        if (classLoader != null) {
            thread.setContextClassLoader(classLoader);
        }
        try {
            return method.invoke(jaslayer, args);
        }
        catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper, so the proxy's caller gets the adapter's own
            // exception rather than an undeclared-throwable wrapper.
            throw e.getTargetException();
        }
        finally {
            // Skipped when the call is threadCleanup itself, so it never runs twice. It also runs
            // after a failed call, and before the loader is restored.
            if (!method.getName().equals("threadCleanup")) {
                jaslayer.threadCleanup();
            }
            if (classLoader != null) {
                thread.setContextClassLoader(original);
            }
        }
    }
}
