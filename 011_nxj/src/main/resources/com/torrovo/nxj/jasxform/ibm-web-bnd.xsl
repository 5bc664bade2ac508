<?xml version="1.0" encoding="UTF-8"?>
<!-- web.xml to ibm-web-bnd.xmi: the JNDI binding of every reference of the web application. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.WebSphereXalanExtension"
    xmlns:xmi="http://www.omg.org/XMI"
    xmlns:webappbnd="webappbnd.xmi"
    xmlns:webapplication="webapplication.xmi"
    xmlns:commonbnd="commonbnd.xmi"
    xmlns:common="common.xmi"
    exclude-result-prefixes="xalan ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes" xalan:indent-amount="2"/>
  <!-- The XformOptions of the build, passed to the extension methods. -->
  <xsl:param name="options"/>
  <!-- The DOCTYPE line of the descriptor (ignored by the XMI descriptors). -->
  <xsl:param name="doc-type"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <!-- Web references belong to the application, named by its display name. -->
  <xsl:variable name="app" select="string(/*/*[local-name()='display-name'])"/>
  <!-- The id of an element of the source descriptor, which the XMI files point at (made up when missing). -->
  <xsl:template name="id">
    <xsl:param name="prefix"/>
    <xsl:choose>
      <xsl:when test="@id"><xsl:value-of select="@id"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="concat($prefix, '_', count(preceding::*[local-name()=local-name(current())]) + 1)"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="/">
    <webappbnd:WebAppBinding xmi:version="2.0" xmi:id="WebAppBinding_1" virtualHostName="default_host">
      <xsl:for-each select="/*">
        <xsl:variable name="webid"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'WebApp'"/></xsl:call-template></xsl:variable>
        <webapp href="WEB-INF/web.xml#{$webid}"/>
        <xsl:for-each select="*[local-name()='resource-ref']">
          <xsl:variable name="name" select="normalize-space(*[local-name()='res-ref-name'])"/>
          <xsl:variable name="jndi" select="ext:getJndiNameForResourceRef($ext, $options, $app, $name)"/>
          <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'ResourceRef'"/></xsl:call-template></xsl:variable>
          <resRefBindings xmi:id="resRefBindings_{$id}" jndiName="{$jndi}">
            <bindingResourceRef href="WEB-INF/web.xml#{$id}"/>
          </resRefBindings>
        </xsl:for-each>
        <xsl:for-each select="*[local-name()='resource-env-ref']">
          <xsl:variable name="name" select="normalize-space(*[local-name()='resource-env-ref-name'])"/>
          <xsl:variable name="jndi" select="ext:getJndiNameForResourceEnvRef($ext, $options, $app, $name)"/>
          <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'ResourceEnvRef'"/></xsl:call-template></xsl:variable>
          <resourceEnvRefBindings xmi:id="resourceEnvRefBindings_{$id}" jndiName="{$jndi}">
            <bindingResourceEnvRef href="WEB-INF/web.xml#{$id}"/>
          </resourceEnvRefBindings>
        </xsl:for-each>
        <xsl:for-each select="*[local-name()='ejb-ref']">
          <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
          <xsl:variable name="jndi" select="ext:getJndiNameForEjbRef($ext, $options, $app, $name)"/>
          <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'EjbRef'"/></xsl:call-template></xsl:variable>
          <ejbRefBindings xmi:id="ejbRefBindings_{$id}" jndiName="{$jndi}">
            <bindingEjbRef href="WEB-INF/web.xml#{$id}"/>
          </ejbRefBindings>
        </xsl:for-each>
        <xsl:for-each select="*[local-name()='ejb-local-ref']">
          <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
          <xsl:variable name="jndi" select="ext:getJndiNameForEjbLocalRef($ext, $options, $app, $name)"/>
          <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'EJBLocalRef'"/></xsl:call-template></xsl:variable>
          <ejbRefBindings xmi:id="ejbRefBindings_{$id}" jndiName="{$jndi}">
            <bindingEjbRef xmi:type="common:EJBLocalRef" href="WEB-INF/web.xml#{$id}"/>
          </ejbRefBindings>
        </xsl:for-each>
      </xsl:for-each>
    </webappbnd:WebAppBinding>
  </xsl:template>
</xsl:stylesheet>
