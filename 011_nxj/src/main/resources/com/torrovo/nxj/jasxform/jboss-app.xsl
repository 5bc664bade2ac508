<?xml version="1.0" encoding="UTF-8"?>
<!-- application.xml to jboss-app.xml: JBoss needs nothing beyond the modules application.xml lists, so the descriptor names the application only. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.JBossXalanExtension"
    exclude-result-prefixes="xalan ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes" xalan:indent-amount="2"/>
  <!-- The XformOptions of the build, passed to the extension methods. -->
  <xsl:param name="options"/>
  <!-- The DOCTYPE line of the descriptor (ignored by the XMI descriptors). -->
  <xsl:param name="doc-type"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <xsl:template match="/">
    <xsl:text>&#10;</xsl:text>
    <xsl:value-of select="$doc-type" disable-output-escaping="yes"/>
    <jboss-app>
      <xsl:comment> <xsl:value-of select="normalize-space(/*/*[local-name()='display-name'])"/> </xsl:comment>
    </jboss-app>
  </xsl:template>
</xsl:stylesheet>
