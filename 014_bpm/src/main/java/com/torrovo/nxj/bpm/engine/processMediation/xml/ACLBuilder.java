package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.ListIterator;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Builds an access control list defined in an XML document.
 *
 * @see ACLOutputter
 */
public class ACLBuilder extends ObjectBuilder
{
	/**
	 * Constructs a builder that uses the latest xml version
	 */
	public ACLBuilder()
	{
		super();
	}
	
	/**
	 * Constructs a builder that uses the xml version passed
	 * 
	 * @param xmlVersion
	 */
	public ACLBuilder( int xmlVersion ) throws ACEConstructionException, ACLConstructionException
	{
		super( xmlVersion );
	}
	
	/**
	 * Builds an ACL from the XML string
	 * 
	 * @param xml String representation of an ACL
	 * @return The parsed ACL
	 * @throws ACEConstructionException Thrown if the XML string is invalid
	 * @throws ACLConstructionException Thrown if the XML string is invalid
	 */
	public ACL build( String xml )
		throws ACEConstructionException, ACLConstructionException
	{
		if ( xml == null )
			throw new ACLConstructionException( "XML string was null" );
		return this.build( new XMLObject( xml ) );
	}
	
	/**
	 * Builds an ACL from the JDOM Document
	 * 
	 * @param document
	 * @return
	 * @throws ACEConstructionException Thrown if the XML string is invalid
	 * @throws ACLConstructionException Thrown if the XML string is invalid
	 */
	public ACL build( Document document )
		throws ACLConstructionException, ACEConstructionException
	{
		if ( document == null )
			throw new ACLConstructionException( "XML document was null" );
		return this.build( document.getRootElement() );
	}
	
	/**
	 * Builds an ACL from the given XML object.
	 * 
	 * @param xo XML object
	 * @return The parsed ACL
	 * @throws ACEConstructionException Thrown if the XML string is invalid
	 * @throws ACLConstructionException Thrown if the XML string is invalid
	 */
	public ACL build( XMLObject xo )
		throws ACLConstructionException, ACEConstructionException
	{
		if ( xo == null )
			throw new ACLConstructionException( "XML object was null" );
		return this.build( xo.toElement() );
	}
	
	/**
	 * Builds an ACL from the given element.
	 * 
	 * @param element ACL element
	 * @return The parsed ACL
	 * @throws ACEConstructionException Thrown if the XML string is invalid
	 * @throws ACLConstructionException Thrown if the XML string is invalid
	 */
	public ACL build( Element element )
		throws ACLConstructionException, ACEConstructionException
	{
		// The nested ACE builder uses the same xml version as this builder.
		ACEBuilder aceBuilder = new ACEBuilder( xmlVersion );
		
		ACL acl = new ACL();
		
		if ( element == null )
			throw new ACLConstructionException( "element was null" );
		else if ( !element.getName().equals( "acl" ) )
			throw new ACLConstructionException( "got " + element.getName() + " instead of acl" );
		
		// Only ace children in the BPM common namespace are read; other children are skipped, and
		// an acl with no ace children gives an empty ACL.
		ListIterator li = element.getChildren( "ace", BPMNamespaces.BPM_COMMON ).listIterator();
		while ( li.hasNext() )
		{
			Element aceEle = (Element)li.next();
			// The first bad ACE aborts the whole list with an ACEConstructionException; no partial
			// ACL is returned.
			acl.add( aceBuilder.build( aceEle ) );
		}		
		return acl;
	}
}
