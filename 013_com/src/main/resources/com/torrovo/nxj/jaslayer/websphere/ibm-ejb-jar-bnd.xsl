<?xml version="1.0" encoding="UTF-8"?>
<!--
  ibm-ejb-jar-bnd.xmi of a deployed EJB module: each bean's JNDI name (and a message-driven bean's listener
  port or activation specification) and the JNDI names of its references, as the deployment options give
  them (the descriptor's own names where the options give none). Beans and references are named by the ids
  in ejb-jar.xml the bindings point at (registered while ejb-jar.xml was transformed).
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.websphere.XalanExtension"
    exclude-result-prefixes="ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="ear-transformer"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <xsl:template match="ejbBindings/@jndiName">
    <xsl:attribute name="jndiName"><xsl:value-of select="ext:getEjbJndiName($ext, $ear-transformer, ext:getNameFromHref($ext, $ear-transformer, string(../enterpriseBean/@href)), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="ejbBindings/@listenerInputPortName">
    <xsl:attribute name="listenerInputPortName"><xsl:value-of select="ext:getListenerPortName($ext, $ear-transformer, ext:getNameFromHref($ext, $ear-transformer, string(../enterpriseBean/@href)), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="ejbBindings/@activationSpecJndiName">
    <xsl:attribute name="activationSpecJndiName"><xsl:value-of select="ext:getActivationSpecJndiName($ext, $ear-transformer, ext:getNameFromHref($ext, $ear-transformer, string(../enterpriseBean/@href)), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="resRefBindings/@jndiName">
    <xsl:attribute name="jndiName"><xsl:value-of select="ext:getResourceRefTarget($ext, $ear-transformer, ext:getNameFromHref($ext, $ear-transformer, string(../../enterpriseBean/@href)), ext:getNameFromHref($ext, $ear-transformer, string(../bindingResourceRef/@href)), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="resourceEnvRefBindings/@jndiName">
    <xsl:attribute name="jndiName"><xsl:value-of select="ext:getJndiNameForResourceEnvRef($ext, $ear-transformer, ext:getNameFromHref($ext, $ear-transformer, string(../../enterpriseBean/@href)), ext:getNameFromHref($ext, $ear-transformer, string(../bindingResourceEnvRef/@href)), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="ejbRefBindings/@jndiName">
    <xsl:attribute name="jndiName"><xsl:value-of select="ext:getJndiNameForEjbRef($ext, $ear-transformer, ext:getNameFromHref($ext, $ear-transformer, string(../../enterpriseBean/@href)), ext:getNameFromHref($ext, $ear-transformer, string(../bindingEjbRef/@href)), string(.))"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
