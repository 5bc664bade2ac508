<?xml version="1.0" encoding="UTF-8"?>
<!--
  ibm-application-bnd.xmi of the control center's application: copied, with the run-as bindings of its
  roles authenticated as the user the control center speaks to WebSphere as (password XOR-encoded).
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.websphere.XalanExtension"
    exclude-result-prefixes="ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="ear-transformer"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <xsl:template match="runAsBindings/authData/@userId">
    <xsl:attribute name="userId"><xsl:value-of select="ext:getRunAsUserId($ext, $ear-transformer)"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="runAsBindings/authData/@password">
    <xsl:attribute name="password"><xsl:value-of select="ext:getRunAsPassword($ext, $ear-transformer)"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
