<?xml version="1.0" encoding="UTF-8"?>
<!-- application.xml to ibm-application-ext.xmi: the application extension pointing at application.xml. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.WebSphereXalanExtension"
    xmlns:xmi="http://www.omg.org/XMI"
    xmlns:applicationext="applicationext.xmi"
    xmlns:application="application.xmi"
    exclude-result-prefixes="xalan ext">
  <xsl:output method="xml" encoding="UTF-8" indent="yes" xalan:indent-amount="2"/>
  <!-- The XformOptions of the build, passed to the extension methods. -->
  <xsl:param name="options"/>
  <!-- The DOCTYPE line of the descriptor (ignored by the XMI descriptors). -->
  <xsl:param name="doc-type"/>
  <xsl:variable name="ext" select="ext:new()"/>
  <!-- The id of an element of the source descriptor, which the XMI files point at (made up when missing). -->
  <xsl:template name="id">
    <xsl:param name="prefix"/>
    <xsl:choose>
      <xsl:when test="@id"><xsl:value-of select="@id"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="concat($prefix, '_', count(preceding::*[local-name()=local-name(current())]) + 1)"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="/">
    <applicationext:ApplicationExtension xmi:version="2.0" xmi:id="ApplicationExtension_1">
      <xsl:for-each select="/*">
        <xsl:variable name="appid"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'Application'"/></xsl:call-template></xsl:variable>
        <application href="META-INF/application.xml#{$appid}"/>
      </xsl:for-each>
    </applicationext:ApplicationExtension>
  </xsl:template>
</xsl:stylesheet>
