<?xml version="1.0" encoding="UTF-8"?>
<!-- ejb-jar.xml to weblogic-ejb-jar.xml: one weblogic-enterprise-bean per bean with the JNDI names of its references and homes. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xalan="http://xml.apache.org/xalan"
    xmlns:ext="xalan://com.torrovo.nxj.jasxform.WebLogicXalanExtension"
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
    <weblogic-ejb-jar>
      <xsl:for-each select="/*/*[local-name()='enterprise-beans']/*[local-name()='session' or local-name()='entity' or local-name()='message-driven']">
        <xsl:variable name="bean" select="normalize-space(*[local-name()='ejb-name'])"/>
        <weblogic-enterprise-bean>
          <ejb-name><xsl:value-of select="$bean"/></ejb-name>
          <xsl:if test="*[local-name()='resource-ref' or local-name()='resource-env-ref' or local-name()='ejb-ref' or local-name()='ejb-local-ref']">
            <reference-descriptor>
              <xsl:for-each select="*[local-name()='resource-ref']">
                <xsl:variable name="name" select="normalize-space(*[local-name()='res-ref-name'])"/>
                <xsl:variable name="jndi" select="ext:getJndiNameForResourceRef($ext, $options, $bean, $name)"/>
                <resource-description>
                  <res-ref-name><xsl:value-of select="$name"/></res-ref-name>
                  <jndi-name><xsl:value-of select="$jndi"/></jndi-name>
                </resource-description>
              </xsl:for-each>
              <xsl:for-each select="*[local-name()='resource-env-ref']">
                <xsl:variable name="name" select="normalize-space(*[local-name()='resource-env-ref-name'])"/>
                <xsl:variable name="jndi" select="ext:getJndiNameForResourceEnvRef($ext, $options, $bean, $name)"/>
                <resource-env-description>
                  <res-env-ref-name><xsl:value-of select="$name"/></res-env-ref-name>
                  <jndi-name><xsl:value-of select="$jndi"/></jndi-name>
                </resource-env-description>
              </xsl:for-each>
              <xsl:for-each select="*[local-name()='ejb-ref']">
                <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
                <xsl:variable name="jndi" select="ext:getJndiNameForEjbRef($ext, $options, $bean, $name)"/>
                <ejb-reference-description>
                  <ejb-ref-name><xsl:value-of select="$name"/></ejb-ref-name>
                  <jndi-name><xsl:value-of select="$jndi"/></jndi-name>
                </ejb-reference-description>
              </xsl:for-each>
              <xsl:for-each select="*[local-name()='ejb-local-ref']">
                <xsl:variable name="name" select="normalize-space(*[local-name()='ejb-ref-name'])"/>
                <xsl:variable name="jndi" select="ext:getJndiNameForEjbLocalRef($ext, $options, $bean, $name)"/>
                <ejb-local-reference-description>
                  <ejb-ref-name><xsl:value-of select="$name"/></ejb-ref-name>
                  <jndi-name><xsl:value-of select="$jndi"/></jndi-name>
                </ejb-local-reference-description>
              </xsl:for-each>
            </reference-descriptor>
          </xsl:if>
          <xsl:if test="*[local-name()='home']">
            <jndi-name><xsl:value-of select="ext:getEjbJndiName($ext, $options, $bean)"/></jndi-name>
          </xsl:if>
          <xsl:if test="*[local-name()='local-home']">
            <local-jndi-name><xsl:value-of select="ext:getEjbLocalJndiName($ext, $options, $bean)"/></local-jndi-name>
          </xsl:if>
        </weblogic-enterprise-bean>
      </xsl:for-each>
    </weblogic-ejb-jar>
  </xsl:template>
</xsl:stylesheet>
