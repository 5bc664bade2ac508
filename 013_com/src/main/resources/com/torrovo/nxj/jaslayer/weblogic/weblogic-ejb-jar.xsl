<?xml version="1.0" encoding="UTF-8"?>
<!--
  weblogic-ejb-jar.xml of a deployed EJB module: each bean's home, local home and message destination JNDI
  names, the JNDI names of its references and the principals of each role, as the deployment options give
  them (the descriptor's own names where the options give none). The extension takes the bean name, the
  reference name and the descriptor's own name.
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
  <xsl:template match="weblogic-enterprise-bean/jndi-name">
    <jndi-name><xsl:value-of select="ext:getEjbJndiName($ext, $ear-transformer, normalize-space(../ejb-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="weblogic-enterprise-bean/local-jndi-name">
    <local-jndi-name><xsl:value-of select="ext:getEjbLocalJndiName($ext, $ear-transformer, normalize-space(../ejb-name), normalize-space(.))"/></local-jndi-name>
  </xsl:template>
  <xsl:template match="message-driven-descriptor/destination-jndi-name">
    <destination-jndi-name><xsl:value-of select="ext:getEjbDestinationJndiName($ext, $ear-transformer, normalize-space(ancestor::weblogic-enterprise-bean/ejb-name), normalize-space(.))"/></destination-jndi-name>
  </xsl:template>
  <xsl:template match="resource-description/jndi-name">
    <jndi-name><xsl:value-of select="ext:getResourceRefTarget($ext, $ear-transformer, normalize-space(ancestor::weblogic-enterprise-bean/ejb-name), normalize-space(../res-ref-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="resource-env-description/jndi-name">
    <jndi-name><xsl:value-of select="ext:getJndiNameForResourceEnvRef($ext, $ear-transformer, normalize-space(ancestor::weblogic-enterprise-bean/ejb-name), normalize-space(../res-env-ref-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="ejb-reference-description/jndi-name">
    <jndi-name><xsl:value-of select="ext:getJndiNameForEjbRef($ext, $ear-transformer, normalize-space(ancestor::weblogic-enterprise-bean/ejb-name), normalize-space(../ejb-ref-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <xsl:template match="ejb-local-reference-description/jndi-name">
    <jndi-name><xsl:value-of select="ext:getJndiNameForEjbLocalRef($ext, $ear-transformer, normalize-space(ancestor::weblogic-enterprise-bean/ejb-name), normalize-space(../ejb-ref-name), normalize-space(.))"/></jndi-name>
  </xsl:template>
  <!-- a role's principals: the groups and users the deployment maps to it -->
  <xsl:template match="security-role-assignment">
    <security-role-assignment>
      <xsl:copy-of select="role-name"/>
      <xsl:value-of select="ext:getEjbPrincipalsForRole($ext, $ear-transformer, normalize-space(role-name))" disable-output-escaping="yes"/>
    </security-role-assignment>
  </xsl:template>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
