package com.torrovo.nxj.jaslayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards the calls of a ComponentJASLayer proxy to the adapter running inside the server (whose
 * classes the server's own loader already sees), cleaning up its thread state after each call.
 */
public class ComponentJASLayerInvocationHandler implements InvocationHandler {

    private final ComponentJASLayer jaslayer;

    public ComponentJASLayerInvocationHandler(ComponentJASLayer jaslayer) {
        this.jaslayer = jaslayer;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(jaslayer, args);
        }
        catch (InvocationTargetException e) {
            // The reflection wrapper is removed, so the caller gets the adapter's own exception,
            // such as a JASLayerException, as the interface declares it.
            throw e.getTargetException();
        }
        finally {
            // Cleanup runs after every call, failed ones too. It is skipped after threadCleanup
            // itself, which would otherwise run twice.
            if (!method.getName().equals("threadCleanup")) {
                jaslayer.threadCleanup();
            }
        }
    }
}
