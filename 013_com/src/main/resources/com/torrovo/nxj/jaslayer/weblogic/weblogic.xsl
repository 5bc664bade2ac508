<?xml version="1.0" encoding="UTF-8"?>
<!--
  weblogic.xml of a deployed web module: the JNDI names of its references as the web module's deployment
  options give them (the descriptor's own names where the options give none), and the session cookie named
  after the control center (session-descriptor, where the DTD orders it).
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ext="xalan://com.torrovo.nxj.jaslayer.weblogic.XalanExtension"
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
  <xsl:template match="/weblogic-web-app">
    <xsl:variable name="before" select="description|weblogic-version|security-role-assignment|run-as-role-assignment|reference-descriptor"/>
    <xsl:copy>
      <xsl:apply-templates select="@*|$before"/>
      <session-descriptor>
        <xsl:copy-of select="session-descriptor/session-param[normalize-space(param-name) != 'CookieName']"/>
        <session-param>
          <param-name>CookieName</param-name>
          <param-value><xsl:value-of select="ext:getCookieName($ext, $ear-transformer)"/></param-value>
        </session-param>
      </session-descriptor>
      <xsl:apply-templates select="*[count(.|$before) != count($before)][not(self::session-descriptor)]"/>
    </xsl:copy>
  </xsl:template>
  <!-- references of the web module: the extension takes the empty bean name -->
  <xsl:template match="resource-description/jndi-name">
    <jndi-name><xsl:value-of select="ext:getResourceRefTarget($ext, $ear-transformer, '', normalize-space(../res-ref-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="resource-env-description/jndi-name">
    <jndi-name><xsl:value-of select="ext:getJndiNameForResourceEnvRef($ext, $ear-transformer, '', normalize-space(../res-env-ref-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="ejb-reference-description/jndi-name">
    <jndi-name><xsl:value-of select="ext:getJndiNameForEjbRef($ext, $ear-transformer, '', normalize-space(../ejb-ref-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="ejb-local-reference-description/jndi-name">
    <jndi-name><xsl:value-of select="ext:getJndiNameForEjbLocalRef($ext, $ear-transformer, '', normalize-space(../ejb-ref-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
