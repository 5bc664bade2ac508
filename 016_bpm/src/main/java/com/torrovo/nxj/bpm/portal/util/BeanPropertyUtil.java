package com.torrovo.nxj.bpm.portal.util;

import java.lang.reflect.Method;

/**
 * Reads a JavaBean property by name (getX or isX).
 */
public final class BeanPropertyUtil
{
    private BeanPropertyUtil()
    {
    }

    public static Object getProperty(String property, Object bean)
    {
        // property must not be empty, since charAt(0) throws on "". "label" looks for getLabel,
        // then isLabel.
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            Method getter;
            try {
                getter = bean.getClass().getMethod("get" + suffix, new Class[0]);
            }
            catch (NoSuchMethodException e) {
                getter = bean.getClass().getMethod("is" + suffix, new Class[0]);
            }
            // Any failure here, including a missing getter, becomes IllegalArgumentException.
            return getter.invoke(bean, new Object[0]);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Cannot read property " + property + " of " + bean + ": " + e);
        }
    }
}
