<?xml version="1.0" encoding="UTF-8"?>
<!-- jboss.xml of a deployed EJB module: copied, with each bean's JNDI names (remote and local) those of the deployment. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.jboss.XalanExtension"
    exclude-result-prefixes="ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes" omit-xml-declaration="no"/>
  <xsl:param name="ear-transformer"/>
  <!-- The DOCTYPE line of the descriptor, written before its root element. -->
  <xsl:param name="doc-type"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <xsl:template match="/">
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="$doc-type" disable-output-escaping="yes"/>
    <xsl:apply-templates select="node()"/>
  </xsl:template>
  <xsl:template match="session/jndi-name">
    <jndi-name><xsl:value-of select="ext:getEjbJndiName($ext, $ear-transformer, normalize-space(../ejb-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="session/local-jndi-name">
    <local-jndi-name><xsl:value-of select="ext:getEjbLocalJndiName($ext, $ear-transformer, normalize-space(../ejb-name), normalize-space(.))"/></local-jndi-name>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
