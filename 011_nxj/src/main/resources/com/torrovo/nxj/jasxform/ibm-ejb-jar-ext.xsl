<?xml version="1.0" encoding="UTF-8"?>
<!-- ejb-jar.xml to ibm-ejb-jar-ext.xmi: one extension per bean (session timeout 600 s). -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.WebSphereXalanExtension"
    xmlns:xmi="http://www.omg.org/XMI"
    xmlns:ejbext="ejbext.xmi"
    xmlns:ejb="ejb.xmi"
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
    <ejbext:EJBJarExtension xmi:version="2.0" xmi:id="EJBJarExtension_1">
      <xsl:for-each select="/*">
        <xsl:variable name="jarid"><xsl:call-template name="id"><xsl:with-param name="prefix" select="'ejb-jar'"/></xsl:call-template></xsl:variable>
        <ejbJar href="META-INF/ejb-jar.xml#{$jarid}"/>
        <xsl:for-each select="*[local-name()='enterprise-beans']/*[local-name()='session' or local-name()='entity' or local-name()='message-driven']">
          <xsl:variable name="type">
            <xsl:choose>
              <xsl:when test="local-name()='entity'">Entity</xsl:when>
              <xsl:when test="local-name()='message-driven'">MessageDriven</xsl:when>
              <xsl:otherwise>Session</xsl:otherwise>
            </xsl:choose>
          </xsl:variable>
          <xsl:variable name="id"><xsl:call-template name="id"><xsl:with-param name="prefix" select="$type"/></xsl:call-template></xsl:variable>
          <ejbExtensions xmi:type="ejbext:{$type}Extension" xmi:id="{$type}Extension_{$id}">
            <xsl:if test="$type='Session'"><xsl:attribute name="timeout">600</xsl:attribute></xsl:if>
            <enterpriseBean xmi:type="ejb:{$type}" href="META-INF/ejb-jar.xml#{$id}"/>
          </ejbExtensions>
        </xsl:for-each>
      </xsl:for-each>
    </ejbext:EJBJarExtension>
  </xsl:template>
</xsl:stylesheet>
