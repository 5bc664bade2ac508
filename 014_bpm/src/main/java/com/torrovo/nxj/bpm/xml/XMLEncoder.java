package com.torrovo.nxj.bpm.xml;

import java.util.StringTokenizer;

/**
 * Used for XML entity conversion.
 */
public class XMLEncoder {

    /**
     * Encodes the passed string.
     *
     * @param orig The string to encode.
     */
	public static String encode(String orig) {
            if( orig == null )
               return( null );

            StringBuffer buf = new StringBuffer();
            // We need to search for certain components of the string
            StringTokenizer st = new StringTokenizer( orig, "&<>", true );
            while( st.hasMoreTokens() ) {
                String token = st.nextToken();
                if( token.equals( "&" ) ) {
                    buf.append( "&amp;" );
                } else if( token.equals( "<" ) ) {
                    buf.append( "&lt;" );
                } else if( token.equals( ">" ) ) {
                    buf.append( "&gt;" );
                } else { //It's just regular text
                    buf.append( token );
                } 
            }
            
            return( buf.toString() );
        }

 /** Decodes the xmlString passed.
   * @param encodedString the xml string to decode
   */
        public static String decode(String encodedString) {
            // Only &amp;, &lt; and &gt; are decoded; any other & is copied through unchanged, for
            // example "&quot;" stays as it is.
            if( encodedString == null )
               return( null );

            StringBuffer encoded = new StringBuffer( encodedString );
            StringBuffer decoded = new StringBuffer();
            
            int offset = 0;
            int nextOffset = 0;
            int len = encodedString.length();
            while( offset < len ) {
                nextOffset = encodedString.indexOf( "&", offset );
                if( nextOffset == -1 ) {
                    decoded.append( encoded.substring( offset ) );
                    break;
                }
                // Copies the plain text that lies between the previous entity and this &.
                if( nextOffset != offset )
                    decoded.append( encoded.substring( offset, nextOffset ) );
                // nextOffset points to location of &
                String sub = encoded.substring( nextOffset );
                if( sub.startsWith( "&amp;" ) ) {
                    decoded.append( "&" );
                    // Moves past the whole entity; 5 is the length of "&amp;" and 4 is the length
                    // of "&lt;" or "&gt;".
                    offset = nextOffset + 5;
                } else if( sub.startsWith( "&lt;" ) ) {
                    decoded.append( "<" );
                    offset = nextOffset + 4;
                } else if( sub.startsWith( "&gt;" ) ) {
                    decoded.append( ">" );
                    offset = nextOffset + 4;
                } else {
                    decoded.append( "&" );
                    offset = nextOffset + 1;
                }
            }
            
            return( decoded.toString() );
        }

}
