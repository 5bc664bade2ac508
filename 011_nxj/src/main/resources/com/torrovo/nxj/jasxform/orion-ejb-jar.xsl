<?xml version="1.0" encoding="UTF-8"?>
<!-- ejb-jar.xml to orion-ejb-jar.xml: a deployment element with the JNDI location of every bean and its references. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.OracleXalanExtension"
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
    <orion-ejb-jar>
      <enterprise-beans>
        <xsl:for-each select="/*/*[local-name()='enterprise-beans']/*[local-name()='session' or local-name()='entity' or local-name()='message-driven']">
          <xsl:variable name="bean" select="normalize-space(*[local-name()='ejb-name'])"/>
          <xsl:element name="{local-name()}-deployment">
            <xsl:attribute name="name"><xsl:value-of select="$bean"/></xsl:attribute>
            <xsl:choose>
              <xsl:when test="*[local-name()='home']">
                <xsl:attribute name="location"><xsl:value-of select="ext:getEjbJndiName($ext, $options, $bean)"/></xsl:attribute>
              </xsl:when>
              <xsl:when test="*[local-name()='local-home']">
                <xsl:attribute name="location"><xsl:value-of select="ext:getEjbLocalJndiName($ext, $options, $bean)"/></xsl:attribute>
              </xsl:when>
            </xsl:choose>
            <xsl:for-each select="*[local-name()='resource-ref']">
              <xsl:variable name="name" select="normalize-space(*[local-name()='res-ref-name'])"/>
              <xsl:variable name="jndi" select="ext:getJndiNameForResourceRef($ext, $options, $bean, $name)"/>
              <resource-ref-mapping name="{$name}" location="{$jndi}"/>
            </xsl:for-each>
            <xsl:for-each select="*[local-name()='resource-env-ref']">
              <xsl:variable name="name" select="normalize-space(*[local-name()='resource-env-ref-name'])"/>
              <xsl:variable name="jndi" select="ext:getJndiNameForResourceEnvRef($ext, $options, $bean, $name)"/>
              <resource-env-ref-mapping name="{$name}" location="{$jndi}"/>
            </xsl:for-each>
            <xsl:for-each select="*[local-name()='ejb-ref']">
              <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
              <xsl:variable name="jndi" select="ext:getJndiNameForEjbRef($ext, $options, $bean, $name)"/>
              <ejb-ref-mapping name="{$name}" location="{$jndi}"/>
            </xsl:for-each>
            <xsl:for-each select="*[local-name()='ejb-local-ref']">
              <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
              <xsl:variable name="jndi" select="ext:getJndiNameForEjbLocalRef($ext, $options, $bean, $name)"/>
              <ejb-ref-mapping name="{$name}" location="{$jndi}"/>
            </xsl:for-each>
          </xsl:element>
        </xsl:for-each>
      </enterprise-beans>
    </orion-ejb-jar>
  </xsl:template>
</xsl:stylesheet>
