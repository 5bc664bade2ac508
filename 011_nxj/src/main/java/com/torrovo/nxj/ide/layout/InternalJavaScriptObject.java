package com.torrovo.nxj.ide.layout;

import java.awt.Dimension;

import javax.swing.text.AttributeSet;

/**
 * Implementations generate the HTML and JavaScript text that puts a control on a page;
 * includeUtils marks the top-level element.
 */
interface InternalJavaScriptObject {

	/**
     * @param includeUtils when creating top level element
     * set to true to add in JavaScript file with additional
     * utility methods that can be used by controls.
     */
   public String getLinks( boolean includeUtils );
   public String getIncludes( boolean includeUtils );
   public String getInitializationCall( boolean includeUtils );
   public String getRuntimeHTML( boolean includeUtils, Dimension size );
   public void appendAttributeSetters(StringBuilder sb, String padding, AttributeSet attributes, 
		                                                      String uniqueID, Dimension size);
	
}
