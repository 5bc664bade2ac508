<?xml version="1.0" encoding="UTF-8"?>
<!-- ejb-jar.xml to ibm-ejb-jar-bnd.xmi: the JNDI binding of every bean home and of the references each bean makes. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.WebSphereXalanExtension"
    xmlns:xmi="http://www.omg.org/XMI"
    xmlns:ejbbnd="ejbbnd.xmi"
    xmlns:ejb="ejb.xmi"
    xmlns:commonbnd="commonbnd.xmi"
    xmlns:common="common.xmi"
    exclude-result-prefixes="xalan ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes" xalan:indent-amount="2"/>
  <!-- The XformOptions of the build, passed to the extension methods. -->
  <xsl:param name="options"/>
  <!-- The DOCTYPE line of the descriptor (ignored by the XMI descriptors). -->
  <xsl:param name="doc-type"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <!-- The id of an element of the source descriptor, which the XMI files point at (made up when missing). -->
  <xsl:template name="id">
    <xsl:param name="prefix"/>
    <xsl:choose>
      <xsl:when test="@id"><xsl:value-of select="@id"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="concat($prefix, '_', count(preceding::*[local-name()=local-name(current())]) + 1)"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="/">
    <ejbbnd:EJBJarBinding xmi:version="2.0" xmi:id="EJBJarBinding_1">
      <xsl:for-each select="/*">
        <xsl:variable name="jarid"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'ejb-jar'"/></xsl:call-template></xsl:variable>
        <ejbJar href="META-INF/ejb-jar.xml#{$jarid}"/>
        <xsl:for-each select="*[local-name()='enterprise-beans']/*[local-name()='session' or local-name()='entity' or local-name()='message-driven']">
          <xsl:variable name="bean" select="normalize-space(*[local-name()='ejb-name'])"/>
          <xsl:variable name="type">
            <xsl:choose>
              <xsl:when test="local-name()='entity'">Entity</xsl:when>
              <xsl:when test="local-name()='message-driven'">MessageDriven</xsl:when>
              <xsl:otherwise>Session</xsl:otherwise>
            </xsl:choose>
          </xsl:variable>
          <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="$type"/></xsl:call-template></xsl:variable>
          <xsl:variable name="jndi">
            <xsl:choose>
              <xsl:when test="*[local-name()='home']"><xsl:value-of select="ext:getEjbJndiName($ext, $options, $bean)"/></xsl:when>
              <xsl:otherwise><xsl:value-of select="ext:getEjbLocalJndiName($ext, $options, $bean)"/></xsl:otherwise>
            </xsl:choose>
          </xsl:variable>
          <ejbBindings xmi:id="EnterpriseBeanBinding_{$id}" jndiName="{$jndi}">
            <enterpriseBean xmi:type="ejb:{$type}" href="META-INF/ejb-jar.xml#{$id}"/>
            <xsl:for-each select="*[local-name()='resource-ref']">
              <xsl:variable name="name" select="normalize-space(*[local-name()='res-ref-name'])"/>
              <xsl:variable name="jndi" select="ext:getJndiNameForResourceRef($ext, $options, $bean, $name)"/>
              <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'ResourceRef'"/></xsl:call-template></xsl:variable>
              <resRefBindings xmi:id="resRefBindings_{$id}" jndiName="{$jndi}">
                <bindingResourceRef href="META-INF/ejb-jar.xml#{$id}"/>
              </resRefBindings>
            </xsl:for-each>
            <xsl:for-each select="*[local-name()='resource-env-ref']">
              <xsl:variable name="name" select="normalize-space(*[local-name()='resource-env-ref-name'])"/>
              <xsl:variable name="jndi" select="ext:getJndiNameForResourceEnvRef($ext, $options, $bean, $name)"/>
              <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'ResourceEnvRef'"/></xsl:call-template></xsl:variable>
              <resourceEnvRefBindings xmi:id="resourceEnvRefBindings_{$id}" jndiName="{$jndi}">
                <bindingResourceEnvRef href="META-INF/ejb-jar.xml#{$id}"/>
              </resourceEnvRefBindings>
            </xsl:for-each>
            <xsl:for-each select="*[local-name()='ejb-ref']">
              <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
              <xsl:variable name="jndi" select="ext:getJndiNameForEjbRef($ext, $options, $bean, $name)"/>
              <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'EjbRef'"/></xsl:call-template></xsl:variable>
              <ejbRefBindings xmi:id="ejbRefBindings_{$id}" jndiName="{$jndi}">
                <bindingEjbRef href="META-INF/ejb-jar.xml#{$id}"/>
              </ejbRefBindings>
            </xsl:for-each>
            <xsl:for-each select="*[local-name()='ejb-local-ref']">
              <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
              <xsl:variable name="jndi" select="ext:getJndiNameForEjbLocalRef($ext, $options, $bean, $name)"/>
              <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'EJBLocalRef'"/></xsl:call-template></xsl:variable>
              <ejbRefBindings xmi:id="ejbRefBindings_{$id}" jndiName="{$jndi}">
                <bindingEjbRef xmi:type="common:EJBLocalRef" href="META-INF/ejb-jar.xml#{$id}"/>
              </ejbRefBindings>
            </xsl:for-each>
          </ejbBindings>
        </xsl:for-each>
      </xsl:for-each>
    </ejbbnd:EJBJarBinding>
  </xsl:template>
</xsl:stylesheet>
