<?xml version="1.0" encoding="UTF-8"?>
<!--
  ejb-jar.xml or web.xml of a module deployed on JBoss: copied as it stands, but an env-entry without a value gets the
  value the deployment options give it: those of its bean (in web.xml: of the web module); the entries the options
  give that the bean (the web module) does not declare are added after its last env-entry (else at its end).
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
  <xsl:template match="/*[local-name()='web-app']|*[local-name()='session']">
    <xsl:variable name="last" select="*[local-name()='env-entry'][last()]"/>
    <xsl:copy>
      <xsl:apply-templates select="@*|node()[not($last) or count(.|$last/following-sibling::node()) != count($last/following-sibling::node())]"/>
      <xsl:variable name="module" select="."/>
      <xsl:for-each select="ext:getEnvEntries($ext, $ear-transformer, normalize-space(*[local-name()='ejb-name']))/entry">
        <xsl:if test="not($module/*[local-name()='env-entry'][normalize-space(*[local-name()='env-entry-name']) = current()/@name])">
          <xsl:element name="env-entry" namespace="{namespace-uri($module)}">
            <xsl:element name="env-entry-name" namespace="{namespace-uri($module)}"><xsl:value-of select="@name"/></xsl:element>
            <xsl:element name="env-entry-type" namespace="{namespace-uri($module)}">java.lang.String</xsl:element>
            <xsl:element name="env-entry-value" namespace="{namespace-uri($module)}"><xsl:value-of select="@value"/></xsl:element>
          </xsl:element>
        </xsl:if>
      </xsl:for-each>
      <xsl:apply-templates select="$last/following-sibling::node()"/>
    </xsl:copy>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
