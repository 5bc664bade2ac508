<?xml version="1.0" encoding="UTF-8"?>
<!--
  application.xml of a deployed application: each module keeps only if the deployment emits it,
  under the archive name the deployment gives it (the package prefix), and a web module gets the
  context root of its deployment options.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.impl.XSLTExtension"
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
  <xsl:template match="*[local-name()='module'][*[local-name()='ejb']]">
    <xsl:if test="ext:emitEjbArchive($ext, $ear-transformer, normalize-space(*[local-name()='ejb']))">
      <xsl:copy>
        <xsl:element name="ejb" namespace="{namespace-uri(*[local-name()='ejb'])}">
          <xsl:value-of select="ext:getModuleUri($ext, $ear-transformer, normalize-space(*[local-name()='ejb']))"/>
        </xsl:element>
      </xsl:copy>
    </xsl:if>
  </xsl:template>
  <xsl:template match="*[local-name()='module'][*[local-name()='web']]">
    <xsl:variable name="war" select="normalize-space(*[local-name()='web']/*[local-name()='web-uri'])"/>
    <xsl:variable name="ns" select="namespace-uri(*[local-name()='web'])"/>
    <xsl:if test="ext:emitWarArchive($ext, $ear-transformer, $war)">
      <xsl:copy>
        <xsl:element name="web" namespace="{$ns}">
          <xsl:element name="web-uri" namespace="{$ns}">
            <xsl:value-of select="ext:getModuleUri($ext, $ear-transformer, $war)"/>
          </xsl:element>
          <xsl:element name="context-root" namespace="{$ns}">
            <xsl:value-of select="ext:getContextRoot($ext, $ear-transformer, $war, normalize-space(*[local-name()='web']/*[local-name()='context-root']))"/>
          </xsl:element>
        </xsl:element>
      </xsl:copy>
    </xsl:if>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
