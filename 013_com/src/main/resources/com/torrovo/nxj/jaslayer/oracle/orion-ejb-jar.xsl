<?xml version="1.0" encoding="UTF-8"?>
<!--
  orion-ejb-jar.xml of a deployed EJB module: each bean's home, local home and destination locations and
  the locations of its references, as the deployment options give them (the descriptor's own locations
  where the options give none). The extension takes the bean name, the reference name and the descriptor's
  own location.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.oracle.XalanExtension"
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
  <xsl:template match="enterprise-beans/*/@location">
    <xsl:attribute name="location"><xsl:value-of select="ext:getEjbJndiName($ext, $ear-transformer, string(../@name), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="enterprise-beans/*/@local-location">
    <xsl:attribute name="local-location"><xsl:value-of select="ext:getEjbLocalJndiName($ext, $ear-transformer, string(../@name), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="message-driven-deployment/@destination-location">
    <xsl:attribute name="destination-location"><xsl:value-of select="ext:getEjbDestinationJndiName($ext, $ear-transformer, string(../@name), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="resource-ref-mapping/@location">
    <xsl:attribute name="location"><xsl:value-of select="ext:getResourceRefTarget($ext, $ear-transformer, string(../../@name), string(../@name), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="resource-env-ref-mapping/@location">
    <xsl:attribute name="location"><xsl:value-of select="ext:getJndiNameForResourceEnvRef($ext, $ear-transformer, string(../../@name), string(../@name), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="ejb-ref-mapping/@location">
    <xsl:attribute name="location"><xsl:value-of select="ext:getJndiNameForEjbRef($ext, $ear-transformer, string(../../@name), string(../@name), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
