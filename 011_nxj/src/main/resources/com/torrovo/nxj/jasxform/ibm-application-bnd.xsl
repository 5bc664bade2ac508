<?xml version="1.0" encoding="UTF-8"?>
<!-- application.xml to ibm-application-bnd.xmi: an authorization entry, without subjects, for every security role. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.WebSphereXalanExtension"
    xmlns:xmi="http://www.omg.org/XMI"
    xmlns:applicationbnd="applicationbnd.xmi"
    xmlns:application="application.xmi"
    xmlns:common="common.xmi"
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
    <applicationbnd:ApplicationBinding xmi:version="2.0" xmi:id="ApplicationBinding_1">
      <authorizationTable xmi:id="AuthorizationTable_1">
        <xsl:for-each select="/*/*[local-name()='security-role']">
          <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'SecurityRole'"/></xsl:call-template></xsl:variable>
          <authorizations xmi:id="RoleAssignment_{position()}">
            <role href="META-INF/application.xml#{$id}"/>
          </authorizations>
        </xsl:for-each>
      </authorizationTable>
      <xsl:for-each select="/*">
        <xsl:variable name="appid"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'Application'"/></xsl:call-template></xsl:variable>
        <application href="META-INF/application.xml#{$appid}"/>
      </xsl:for-each>
    </applicationbnd:ApplicationBinding>
  </xsl:template>
</xsl:stylesheet>
