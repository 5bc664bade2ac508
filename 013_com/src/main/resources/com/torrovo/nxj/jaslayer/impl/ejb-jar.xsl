<?xml version="1.0" encoding="UTF-8"?>
<!--
  ejb-jar.xml of a deployed module: copied as it stands (the server descriptors carry the bindings). The id of each
  element that has one is registered with the bean or reference name the element gives, for the server
  descriptors that point at elements by id (WebSphere's ibm-*-bnd.xmi).
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.impl.XSLTExtension"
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
  <xsl:template match="*[@id]">
    <xsl:if test="ext:registerId($ext, $ear-transformer, string(@id), normalize-space(*[local-name()='ejb-name' or local-name()='ejb-ref-name' or local-name()='res-ref-name' or local-name()='resource-env-ref-name']))"/>
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
