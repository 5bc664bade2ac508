<?xml version="1.0" encoding="UTF-8"?>
<!--
  orion-application.xml of a deployed application: copied, with the application's log file (log, where
  the DTD orders it) in the server's log folder under the application's prefix.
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
  <xsl:template match="/orion-application">
    <xsl:variable name="before" select="web-module|ejb-module|client-module|security-role-mapping|persistence|principals|commit-coordinator|data-sources|user-manager"/>
    <xsl:copy>
      <xsl:apply-templates select="@*|$before"/>
      <log><file path="{ext:getLogPath($ext, $ear-transformer)}"/></log>
      <xsl:apply-templates select="node()[count(.|$before) != count($before)][not(self::log)]"/>
    </xsl:copy>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
