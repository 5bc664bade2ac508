<?xml version="1.0" encoding="UTF-8"?>
<!-- web.xml to ibm-web-ext.xmi: the web application extension with JSP reloading and serving by class name. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.WebSphereXalanExtension"
    xmlns:xmi="http://www.omg.org/XMI"
    xmlns:webappext="webappext.xmi"
    xmlns:webapplication="webapplication.xmi"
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
    <webappext:WebAppExtension xmi:version="2.0" xmi:id="WebAppExtension_1" reloadInterval="3" reloadingEnabled="true" fileServingEnabled="true" directoryBrowsingEnabled="false" serveServletsByClassnameEnabled="true">
      <xsl:for-each select="/*">
        <xsl:variable name="webid"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'WebApp'"/></xsl:call-template></xsl:variable>
        <webApp href="WEB-INF/web.xml#{$webid}"/>
      </xsl:for-each>
    </webappext:WebAppExtension>
  </xsl:template>
</xsl:stylesheet>
