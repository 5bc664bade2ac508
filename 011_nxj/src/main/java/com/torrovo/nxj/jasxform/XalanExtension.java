/*
 * Gives stylesheets their name lookups: each method takes the caller's options and hands back the
 * matching name, mostly by forwarding to the options getter of the same name.
 */
package com.torrovo.nxj.jasxform;

/**
 * Default name lookups for the stylesheets; app server specific subclasses
 * override what differs.
 */
public class XalanExtension
{
    public String getContextPath(XformOptions options)
    {return options.getContextPath();}

    /**
     * Remote and local JNDI names come from separate options getters, so they can differ per bean.
     */
    public String getEjbJndiName(XformOptions options, String ejbName)
    {return options.getEjbJndiName(ejbName);}

    public String getEjbLocalJndiName(XformOptions options, String ejbName)
    {return options.getEjbLocalJndiName(ejbName);}

    public String getJndiNameForEjbRef
        (XformOptions options, String beanName, String refName)
    {return options.getJndiNameForEjbRef(beanName, refName);}

    public String getJndiNameForEjbLocalRef
        (XformOptions options, String beanName, String refName)
    {return options.getJndiNameForEjbLocalRef(beanName, refName);}

    /**
     * Skips the options entirely and returns the ref name unchanged, so "jdbc/Db" maps to
     * "jdbc/Db".
     */
    public String getJndiNameForResourceRef
        (XformOptions options, String beanName, String refName)
    {return refName;}

    public String getJndiNameForResourceEnvRef
        (XformOptions options, String beanName, String refName)
    {return options.getJndiNameForResourceEnvRef(beanName, refName);}
}
