<?xml version="1.0" encoding="UTF-8"?>
<!--
  ejb-jar.xml or web.xml of a module deployed on JBoss: copied as it stands, but an env-entry without a value gets the
  value the deployment options give it: those of its bean (in web.xml: of the web module).
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.jboss.XalanExtension"
    exclude-result-prefixes="ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes" omit-xml-declaration="no"/>
  <xsl:param name="ear-transformer"/>
  <xsl:param name="doc-type"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <xsl:template match="/">
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="$doc-type" disable-output-escaping="yes"/>
    <xsl:apply-templates select="node()"/>
  </xsl:template>
  <xsl:template match="*[local-name()='env-entry'][not(*[local-name()='env-entry-value'])]">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
      <xsl:element name="env-entry-value" namespace="{namespace-uri()}">
        <xsl:value-of select="ext:getEnvEntry($ext, $ear-transformer, normalize-space(ancestor::*[local-name()='session']/*[local-name()='ejb-name']), normalize-space(*[local-name()='env-entry-name']), '')"/>
      </xsl:element>
    </xsl:copy>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
