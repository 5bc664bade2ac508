<?xml version="1.0" encoding="UTF-8"?>
<!-- web.xml to orion-web.xml: the location of every reference of the web application. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.OracleXalanExtension"
    exclude-result-prefixes="xalan ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes" xalan:indent-amount="2"/>
  <!-- The XformOptions of the build, passed to the extension methods. -->
  <xsl:param name="options"/>
  <!-- The DOCTYPE line of the descriptor (ignored by the XMI descriptors). -->
  <xsl:param name="doc-type"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <!-- Web references belong to the application, named by its display name. -->
  <xsl:variable name="app" select="string(/*/*[local-name()='display-name'])"/>
  <xsl:template match="/">
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="$doc-type" disable-output-escaping="yes"/>
    <orion-web-app>
      <xsl:for-each select="/*">
        <xsl:for-each select="*[local-name()='resource-ref']">
          <xsl:variable name="name" select="normalize-space(*[local-name()='res-ref-name'])"/>
          <xsl:variable name="jndi" select="ext:getJndiNameForResourceRef($ext, $options, $app, $name)"/>
          <resource-ref-mapping name="{$name}" location="{$jndi}"/>
        </xsl:for-each>
        <xsl:for-each select="*[local-name()='resource-env-ref']">
          <xsl:variable name="name" select="normalize-space(*[local-name()='resource-env-ref-name'])"/>
          <xsl:variable name="jndi" select="ext:getJndiNameForResourceEnvRef($ext, $options, $app, $name)"/>
          <resource-env-ref-mapping name="{$name}" location="{$jndi}"/>
        </xsl:for-each>
        <xsl:for-each select="*[local-name()='ejb-ref']">
          <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
          <xsl:variable name="jndi" select="ext:getJndiNameForEjbRef($ext, $options, $app, $name)"/>
          <ejb-ref-mapping name="{$name}" location="{$jndi}"/>
        </xsl:for-each>
        <xsl:for-each select="*[local-name()='ejb-local-ref']">
          <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
          <xsl:variable name="jndi" select="ext:getJndiNameForEjbLocalRef($ext, $options, $app, $name)"/>
          <ejb-ref-mapping name="{$name}" location="{$jndi}"/>
        </xsl:for-each>
      </xsl:for-each>
    </orion-web-app>
  </xsl:template>
</xsl:stylesheet>
