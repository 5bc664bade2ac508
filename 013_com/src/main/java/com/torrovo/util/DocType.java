package com.torrovo.util;

/**
 * Helper class to provide consistant DOCTYPE definetions.
 */
public final class DocType
{
    /**
     * The J2EE Application Description (DOCTYPE) defination.
     */
    public final static String APPLICATION_1_3_XML =
        "<!DOCTYPE application PUBLIC '-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN'" + 
        " 'http://java.sun.com/dtd/application_1_3.dtd'>";
    
    /**
     * The J2EE EJB Deployment (DOCTYPE) defination.
     */    
    public final static String EJB_JAR_2_0_XML =
        "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN'" + 
        " 'http://java.sun.com/dtd/ejb-jar_2_0.dtd'>";
    
    /**
     * The J2EE Web Application Deployment (DOCTYPE) defination.
     */ 
    public final static String WEB_2_3_XML =
        "<!DOCTYPE web-app PUBLIC '-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN'" + 
        " 'http://java.sun.com/dtd/web-app_2_3.dtd'>";
        
        
    
    /**
     * The J2EE Application Client (DOCTYPE) defination.
     */    
    public final static String APP_CLIENT_XML = 
        "<!DOCTYPE application-client PUBLIC '-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.3//EN'" +
        " 'http://java.sun.com/dtd/application-client_1_3.dtd'>";

    /**
     * The J2EE Application Description (DOCTYPE) defination.
     */
    public final static String APPLICATION_XML = 
        "<!DOCTYPE application PUBLIC '-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN'" +
        " 'http://java.sun.com/dtd/application_1_3.dtd'>";

    /**
     * The J2EE EJB Deployment (DOCTYPE) defination.
     */    
    public final static String EJB_JAR_XML =
        "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN'" +
        " 'http://java.sun.com/dtd/ejb-jar_2_0.dtd'>";
    
    /**
     * The J2EE Web Application Deployment (DOCTYPE) defination.
     */      
    public final static String WEB_XML =
        "<!DOCTYPE web-app PUBLIC '-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN'" +
        " 'http://java.sun.com/dtd/web-app_2_3.dtd'>";

    /**
     * The Weblogic EJB 7.0 Deployment (DOCTYPE) defination.
     */      
    public final static String WEBLOGIC_EJB_JAR_XML =
        "<!DOCTYPE weblogic-ejb-jar PUBLIC '-//BEA Systems, Inc.//DTD WebLogic 7.0.0 EJB//EN'" +
        " 'http://www.bea.com/servers/wls700/dtd/weblogic-ejb-jar.dtd'>";

    /**
     * The Weblogic Web 7.0 Application Deployment (DOCTYPE) defination.
     */      
    public final static String WEBLOGIC_XML =
        "<!DOCTYPE weblogic-web-app PUBLIC '-//BEA Systems, Inc.//DTD Web Application 7.0//EN'" +
        " 'http://www.bea.com/servers/wls700/dtd/weblogic700-web-jar.dtd'>";

    /**
     * The JBoss Application Deployment (DOCTYPE) defination.
     */ 
    public final static String JBOSS_APP_XML =
        "<!DOCTYPE jboss-app PUBLIC '-//JBoss//DTD J2EE Application 1.3V2//EN'" +
        " 'http://www.jboss.org/j2ee/dtd/jboss-app_3_2.dtd'>";
    
    /**
     * The Jboss Application 3.2 Deployment (DOCTYPE) defination.
     */      
    public final static String JBOSS_XML =
        "<!DOCTYPE jboss PUBLIC '-//JBoss//DTD JBOSS 3.2//EN'" +
        " 'http://www.jboss.org/j2ee/dtd/jboss_3_2.dtd'>";
    
    /**
     * The Jboss Application - Web 3.2 Deployment (DOCTYPE) defination.
     */     
    public final static String JBOSS_WEB_XML =
        "<!DOCTYPE jboss-web PUBLIC '-//JBoss//DTD Web Application 2.3V2//EN'" +
        " 'http://www.jboss.org/j2ee/dtd/jboss-web_3_2.dtd'>";    

    /*
     * The Oracle Application (DOCTYPE) definition.
     */
    final public static String ORACLE_APPLICATION_XML =
        "<!DOCTYPE orion-application PUBLIC \'-//Evermind//DTD J2EE Application " +
        "runtime 1.3//EN\' 'http://xmlns.oracle.com/ias/dtds/orion-application.dtd'>";
    
    /**
     * The PUBLIC identifier and the system URL are quoted with single quotes inside the string.
     */
    final public static String ORACLE_EJB_JAR_XML =
        "<!DOCTYPE orion-ejb-jar PUBLIC '-//Evermind//DTD Enterprise" +
        " JavaBeans 2.0 runtime//EN' 'http://xmlns.oracle.com/ias/dtds/orion-ejb-jar.dtd'>";

    /**
     * Same format as the other constants: a DOCTYPE with a PUBLIC identifier followed by a system
     * URL.
     */
    final public static String ORACLE_WEB_XML =
        "<!DOCTYPE orion-web-app PUBLIC '-//Evermind//DTD Orion Web Application 2.3//EN'" +
        " 'http://xmlns.oracle.com/ias/dtds/orion-web.dtd'>";
        
    /**
     * Unlike the other constants this one is for a configuration file, not a deployment
     * descriptor.
     */
    final public static String HIBERNATE_CFG_XML =
        "<!DOCTYPE hibernate-configuration PUBLIC '-//Hibernate/Hibernate Configuration DTD 2.0//EN'" +
        " 'http://hibernate.sourceforge.net/hibernate-configuration-2.0.dtd'>";

    /**
     * A private constructor prevents instantiation of this utility class.
     */
    private DocType()
    {
        // Throwing here also blocks creation through reflection.
        throw new UnsupportedOperationException();
    }
}
