package com.torrovo.nxj.bpm.portal;

import static org.junit.Assert.assertEquals;

import com.torrovo.nxj.bpm.engine.EngineHost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * J55 personal groups: the group editor stores a user's chosen processes (PROCESS_GROUP,
 * PROCESS_GROUP_ITEM) with the number to display, and loads them back in their order; saving
 * again replaces them.
 */
public class PersonalGroupTest {

    /**
     * A dynamic proxy answering only getParameter and getParameterValues; any other call throws,
     * so a servlet that needs more of the request fails loudly.
     */
    private static HttpServletRequest form(final String count, final String[] items) {
        final Map values = new HashMap();
        values.put("count", new String[] { count });
        values.put("groupItem", items);
        return (HttpServletRequest) Proxy.newProxyInstance(PersonalGroupTest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String[] v = (String[]) values.get(args[0]);
                    if (method.getName().equals("getParameterValues"))
                        return v;
                    if (method.getName().equals("getParameter"))
                        return v == null ? null : v[0];
                    throw new UnsupportedOperationException(method.getName());
                }
            });
    }

    @Test
    public void groupIsSavedAndLoaded() throws Exception {
        EngineHost.start();
        EditPersonalGroupServlet servlet = new EditPersonalGroupServlet();
        servlet.init();
        Authentication alice = new Authentication("alice", "token-of-alice");

        // A count of "5" comes back as displayCount 5 after loading.
        servlet.updateGroup(form("5", new String[] { "Order", "Notify" }), alice);
        assertEquals(Arrays.asList(new String[] { "Order", "Notify" }), servlet.loadGroup(alice));
        assertEquals(5, servlet.displayCount);

        // Saving again replaces the earlier items rather than adding to them.
        servlet.updateGroup(form("3", new String[] { "Relay" }), alice);
        assertEquals(Arrays.asList(new String[] { "Relay" }), servlet.loadGroup(alice));
        assertEquals(0, servlet.loadGroup(new Authentication("bob", "token-of-bob")).size());
        // displayCount follows the last loadGroup: bob has no group, and loading him leaves it at
        // 10.
        assertEquals(10, servlet.displayCount);
    }
}
