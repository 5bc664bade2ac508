<?xml version="1.0" encoding="UTF-8"?>
<!--
  ibm-web-bnd.xmi of a deployed web module: its virtual host and the JNDI names of its references as the
  web module's deployment options give them (the descriptor's own names where the options give none); the
  references are named by the ids in web.xml the bindings point at (registered while web.xml was
  transformed), and the extension takes the empty bean name for the web module. The control center's Wasp
  web module gets the bindings of its security and BPM front desk references.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.websphere.XalanExtension"
    exclude-result-prefixes="ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="ear-transformer"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <xsl:template match="/*">
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:attribute name="virtualHostName"><xsl:value-of select="ext:getVirtualHostName($ext, $ear-transformer)"/></xsl:attribute>
      <xsl:choose>
        <xsl:when test="ext:isWaspWar($ext, $ear-transformer)">
          <xsl:apply-templates select="node()[not(self::ejbRefBindings)]"/>
          <xsl:value-of select="ext:emitWaspEjbRefs($ext, $ear-transformer)" disable-output-escaping="yes"/>
        </xsl:when>
        <xsl:otherwise><xsl:apply-templates select="node()"/></xsl:otherwise>
      </xsl:choose>
    </xsl:copy>
  </xsl:template>
  <xsl:template match="resRefBindings/@jndiName">
    <xsl:attribute name="jndiName"><xsl:value-of select="ext:getResourceRefTarget($ext, $ear-transformer, '', ext:getNameFromHref($ext, $ear-transformer, string(../bindingResourceRef/@href)), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="resourceEnvRefBindings/@jndiName">
    <xsl:attribute name="jndiName"><xsl:value-of select="ext:getJndiNameForResourceEnvRef($ext, $ear-transformer, '', ext:getNameFromHref($ext, $ear-transformer, string(../bindingResourceEnvRef/@href)), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="ejbRefBindings/@jndiName">
    <xsl:attribute name="jndiName"><xsl:value-of select="ext:getJndiNameForEjbRef($ext, $ear-transformer, '', ext:getNameFromHref($ext, $ear-transformer, string(../bindingEjbRef/@href)), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
