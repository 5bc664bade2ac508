/*
 * Helper functions used by the transformation. Each takes the EarTransformer and answers from its
 * ejb-jar options, its war options, or its own methods, and many simply delegate.
 * getAbstractOptions picks the war options for an empty bean name and a named bean's options
 * otherwise. findBeanOptions throws when the bean is unknown. Name-keyed lookups such as env
 * entries, params and JNDI refs fall back to a caller-supplied default when the key is absent.
 * Control-center deployments get special handling for one ejb-jar, for module renaming in ejb
 * links, and for a WAR named exactly "Wasp.war".
 */
package com.torrovo.nxj.jaslayer.impl;

import com.torrovo.nxj.jaslayer.JASLayerAbstractBeanOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbBeanOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbJarOptions;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.pub.NameValuePair;

/**
 * Helper methods called from the .xsl stylesheets; each one takes the
 * EarTransformer doing the transformation and answers from its options.
 */
public class XSLTExtension
{
    /**
     * Throws instead of returning null, so every caller that chains getters on the result gets a
     * bean or a clear error naming the ejb.
     */
    public final JASLayerEjbBeanOptions findBeanOptions(
        EarTransformer xformer, String ejbName ) {
        final JASLayerEjbBeanOptions beanOptions =
            xformer.getEjbJarOptions().findBeanOptions( ejbName );
        if (beanOptions != null)
            return beanOptions;
        throw new IllegalStateException(
            "No bean options for ejb named '" + ejbName +
            "' in the jas deployment options"
        );
    }

    // returns an ejb or the war
    public final JASLayerAbstractBeanOptions getAbstractOptions(
        EarTransformer xformer, String beanName )
    {
        // An empty name selects the war. Any other name must match a bean, or findBeanOptions
        // throws.
        if (beanName.length() == 0)
            return xformer.getWarOptions();
        else
            return findBeanOptions(xformer, beanName);
    }

    public final NameTypeValueTuple getResourceRefTuple(
        EarTransformer xformer, String beanName, String resourceRefName )
    {
        // No default is applied here. The result is whatever getByName finds for the name in the
        // selected resource-ref map.
        return NameTypeValueTuple.getByName(
            getAbstractOptions(xformer, beanName).getResourceRefMap(),
            resourceRefName
        );
    }

//-- web.xml special case and helpers begin
    public String getEnvEntry(
        EarTransformer xformer, String beanName, String key, String defaultValue )
    {
        // A missing key returns defaultValue. For example, asking for key "x" that is absent with
        // default "y" returns "y".
        final String value = NameValuePair.getNamedValue(
            getAbstractOptions(xformer, beanName).getEnvEntryMap(),
            key
        );
        if (value != null)
            return value;
        return defaultValue;
    }

    public String getContextParamValue(
        EarTransformer xformer, String key, String defaultValue
    ) {
        // Only the war's context params are consulted, whatever bean the stylesheet is handling.
        final String serverTemplateName = NameValuePair.getNamedValue(
            xformer.getWarOptions().getContextParamMap(),
            key
        );
        if (serverTemplateName != null)
            return serverTemplateName;
        else
            return defaultValue;
    }

    public String getInitParamValue(
        EarTransformer xformer, String key, String defaultValue
    ) {
        // Same fallback rule as getContextParamValue, but read from the war's default init params.
        final String value = NameValuePair.getNamedValue(
            xformer.getWarOptions().getDefaultInitParamMap(),
            key
        );
        if (value != null)
            return value;
        return defaultValue;
    }

    public String getPortletTitle( EarTransformer xformer, String portletTitle )
    {
        // For example, package "Orders" and title "Inbox" give "Orders - Inbox".
        return new StringBuffer()
            .append(xformer.getAppPackageName())
            .append(" - ")
            .append(portletTitle)
            .toString();
    }
//-- end of web.xml special case and helpers

//--ejb-jar.xml special case and helpers
    public String getEjbJndiName(
        EarTransformer xformer, String beanName, String defaultJndiName
    ) {
        final JASLayerEjbJarOptions ejbJarOptions = xformer.getEjbJarOptions();
        // Only a control-center deploy of an ejb-jar named exactly "pivotpathEJB.jar" keeps the
        // stylesheet's default. Every other case builds the name from the jar's JNDI prefix and
        // the bean name.
        if (xformer.isControlCenterDeploy() &&
            "pivotpathEJB.jar"
            .equals(ejbJarOptions.getName()))
        {
            return defaultJndiName;
        }
        else
            return JASLayerUtil.getRemoteJndiName(
                ejbJarOptions.getJndiPrefix(), beanName
            );
    }

    public String getEjbLocalJndiName(
        EarTransformer xformer, String beanName, String defaultJndiName
    ) {
        final JASLayerEjbJarOptions ejbJarOptions = xformer.getEjbJarOptions();
        // Same rule as getEjbJndiName, but building the local JNDI name.
        if (xformer.isControlCenterDeploy() &&
            "pivotpathEJB.jar"
            .equals( ejbJarOptions.getName()))
        {
            return defaultJndiName;
        }
        else
            return JASLayerUtil.getLocalJndiName(
                ejbJarOptions.getJndiPrefix(), beanName
            );
    }

    public String getEjbDestinationJndiName(
        EarTransformer xformer, String beanName, String defaultDestinationName
    ) {
        // The bean must exist, because findBeanOptions throws otherwise. Only a missing
        // destination falls back to the default.
        final String value = findBeanOptions( xformer, beanName )
            .getDestinationJndiName();
        if (value == null)
            return defaultDestinationName;
        else
            return value;
    }

    public String getJndiNameForEjbRef(
        EarTransformer xformer, String beanName, String key, String defaultValue
    ) throws Exception {
        // Looked up in the selected options' ejb-ref map, with the same default fallback.
        final String jndi = NameValuePair.getNamedValue(
            getAbstractOptions(xformer, beanName).getEjbRefMap(), key
        );
        if (jndi != null)
            return jndi;
        else
            return defaultValue;
    }

    public String getJndiNameForEjbLocalRef(
        EarTransformer xformer, String beanName, String key, String defaultValue
    ) throws Exception {
        // Same as the remote variant, but read from the ejb-local-ref map.
        final String jndi = NameValuePair.getNamedValue(
            getAbstractOptions(xformer, beanName).getEjbLocalRefMap(), key
        );
        if (jndi != null)
            return jndi;
        else
            return defaultValue;
    }

    public String getJndiNameForResourceEnvRef(
        EarTransformer xformer, String beanName, String key, String defaultValue
    ) throws Exception {
        // Returns the tuple's value rather than the tuple, and the default only when no tuple has
        // that name.
        final NameTypeValueTuple value = NameTypeValueTuple.getByName(
            getAbstractOptions(xformer, beanName).getResourceEnvRefMap(), key
        );
        if (value != null)
            return value.getValue();
        else
            return defaultValue;
    }
//-- end of ejb-jar.xml special case and helpers

    public String getControlCenterJndiUrl( EarTransformer xformer ) throws Exception {
        return xformer.getControlCenterJndiUrl();
    }

//-- web.xml purposes only
    public String getWebXmlResAuth( EarTransformer xformer, String webXmlResAuth )
    {
        return xformer.getWebXmlResAuth( webXmlResAuth );
    }

//-- ejb jar files
    public boolean emitEjbArchive( EarTransformer xformer, String ejbarchive)
    {
        return xformer.emitEjbArchive(ejbarchive);
    }
//-- end of ejb jar files
    
//-- war file
    public boolean emitWarArchive( EarTransformer xformer, String warfile)
    {
        return xformer.emitWarArchive(warfile);
    }
//-- end of war file
    
//-- application.xml stuff    
    public String getEarUri( EarTransformer xformer )
    {
        // The EAR name is derived from the transformer's app prefix through JASLayerUtil.
        return JASLayerUtil.getEarName( xformer.getAppPrefix() );
    }

    public String getModuleUri( EarTransformer xformer, String uri )
    {
        // Uses the transformer's renamed module when it knows one, and the uri unchanged
        // otherwise.
        final String s = xformer.mapModuleName( uri );
        if( s != null )
            return s;
        return uri;
    }

    public String getContextRoot(
        EarTransformer xformer
        , String warName
        , String defaultContextRoot
    )
    {
        return xformer.getContextRoot( warName, defaultContextRoot );
    }
//-- end of application.xml stuff    

//-- refs
    public final boolean registerId( EarTransformer xformer, String id, String value )
    {
        // Always returns true.
        xformer.registerId( id, value ); 
        return true;
    }
    
    public final boolean registerResourceRefId( EarTransformer xformer, String id, String value )
    {
        // Registers the id first, then answers whether the referenced resource should be emitted.
        xformer.registerId( id, value ); 
        return xformer.emitResourceRef( value );
    }

    public final boolean emitResourceRef( EarTransformer xformer, String ref )
    {
        return xformer.emitResourceRef( ref );
    }
    
    public boolean emitEjbRef( EarTransformer xformer, String name, String ejbLink )
    {
        return xformer.emitEjbRef( name, ejbLink );
    }
//-- end of refs

//-- wasp-wasp stuff
    public boolean needsControlCenterAuthConstraints(
        EarTransformer xformer
    ) {
        return xformer.needsControlCenterAuthConstraints();
    }

    public boolean isWaspWar( EarTransformer xformer )
    {
        // True only when both hold: a control-center deploy, and war options named exactly
        // "Wasp.war".
        return
            xformer.isControlCenterDeploy()
            && "Wasp.war".equals( xformer.getWarOptions().getName() );
    }
//-- end of wasp-wasp stuff    

    // for control center ejb-jar.xml
    public String transformEjbLink( EarTransformer xformer, String ejbLink )
    {
        // The module part is the text before the first '#'. For example, "a.jar#Bean" with a.jar
        // mapped to b.jar gives "b.jar#Bean". With no '#' or no mapping, the link is returned
        // unchanged.
        final int hashIndex = ejbLink.indexOf( '#' );
        if( hashIndex < 0 )
            return ejbLink;
        
        final String name = xformer.mapModuleName( ejbLink.substring(0,hashIndex) );
        if( name == null )
            return ejbLink;
        
        return new StringBuffer()
            .append(name)
            .append(ejbLink.substring(hashIndex))
            .toString();
    }
    
    public boolean isControlCenterDeploy(EarTransformer xformer)
    {
        return xformer.isControlCenterDeploy();
    }
    // end of for control center ejb-jar.xml

// for vendor xml's -- like weblogic-application.xml
    public boolean useNxjSecurity(EarTransformer xformer)
    {
        // The vendor-descriptor helpers pass straight through to the transformer, with no defaults
        // applied.
        return xformer.useNxjSecurity();
    }
    
    public String emitSecurityProviderClass(EarTransformer xformer, String templateName)
    {
        return xformer.emitSecurityProviderClass(templateName);
    }
// end of for vendor xml's

//-- for jas_hibernate.xml
    public String getHibernateDialect( EarTransformer xformer )
    {
        // The jas_hibernate.xml helpers from here on return the transformer's answers unchanged.
        return xformer.getHibernateDialect();
    }

    public String getHibernateTransactionFactoryClass( EarTransformer xformer )
    {
        return xformer.getHibernateTransactionFactoryClass();
    }

    public String getHibernateTransactionManagerLookupClass( EarTransformer xformer )
    {
        return xformer.getHibernateTransactionManagerLookupClass();
    }

    public boolean needsHibernateConnectionProviderClass( EarTransformer xformer )
    {
        return xformer.needsHibernateConnectionProviderClass();
    }

    public String getHibernateConnectionProviderClass( EarTransformer xformer )
    {
        return xformer.getHibernateConnectionProviderClass();
    }

    public String getHibernateMappingResourceFile(
        EarTransformer xformer
        , String sarId
    ) {
        return xformer.getHibernateMappingResourceFile( sarId );
    }

    public boolean supportsScrollableResultSet( EarTransformer xformer )
    {
        return xformer.supportsScrollableResultSet();
    }
//--end of for jas_hibernate.xml
    
// for unify properties file
    public String getEjbServerJndiUrl(EarTransformer xformer) throws Exception
    {
        // The properties-file helpers from here on delegate directly, and any exception the
        // transformer throws passes through.
        return xformer.getEjbServerJndiUrl();
    }

    public String getJndiFactory(EarTransformer xformer)
    {
        return xformer.getJndiFactory();
    }

    public boolean needsExtraJndiProps(EarTransformer xformer)
    {
        return xformer.needsExtraJndiProps();
    }

    public String getExtraJndiProps(EarTransformer xformer)
    {
        return xformer.getExtraJndiProps();
    }

    public String getBPMFrontDeskURL(EarTransformer xformer) throws Exception
    {
        return xformer.getBPMFrontDeskURL();
    }

    public boolean emitBPMFrontDeskURL( EarTransformer xformer ) throws Exception
    {
        return xformer.emitBPMFrontDeskURL();
    }
// end of for unify properties file
}
