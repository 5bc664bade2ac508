<?xml version="1.0" encoding="UTF-8"?>
<!--
  jboss-web.xml of a deployed web module: its context root, and each resource reference bound to
  the data source its deployment options name (java:/<data source>), each bean reference to the JNDI name
  they name. The extension takes the bean name (empty: the web module's own options), the reference name
  and the descriptor's own target.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.jboss.XalanExtension"
    exclude-result-prefixes="ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="ear-transformer"/>
  <xsl:param name="doc-type"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <xsl:template match="/">
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="$doc-type" disable-output-escaping="yes"/>
    <xsl:apply-templates select="node()"/>
  </xsl:template>
  <xsl:template match="resource-ref/jndi-name">
    <jndi-name>
      <xsl:value-of select="ext:getResourceRefTarget($ext, $ear-transformer, '', normalize-space(../res-ref-name), normalize-space(.))"/>
    </jndi-name>
  </xsl:template>
  <xsl:template match="ejb-ref/jndi-name">
    <jndi-name><xsl:value-of select="ext:getJndiNameForEjbRef($ext, $ear-transformer, '', normalize-space(../ejb-ref-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="ejb-local-ref/local-jndi-name">
    <local-jndi-name><xsl:value-of select="ext:getJndiNameForEjbLocalRef($ext, $ear-transformer, '', normalize-space(../ejb-ref-name), normalize-space(.))"/></local-jndi-name>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
