package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.client.query.BPMConjunction;
import com.torrovo.nxj.bpm.engine.client.query.BPMCriterion;
import com.torrovo.nxj.bpm.engine.client.query.BPMDisjunction;
import com.torrovo.nxj.bpm.engine.client.query.BPMExpression;
import com.torrovo.nxj.bpm.engine.client.query.BPMQueryProperties;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.Iterator;

import org.jdom.Element;

/**
 * This class outputs a BPM criterion to a XML object that can be sent to the server as part of a request
 * 
 */
public class BPMCriterionOutputter extends ObjectOutputter
{

	/**
	 * Creates a BPM criterion outputter of the latest XML version
	 */
	public BPMCriterionOutputter()
	{
		super();
	}
	
	/**
	 * Creates a BPM criterion outputter of the specified version
	 * @param XMLVersion
	 */
	public BPMCriterionOutputter( int XMLVersion )
	{
		super( XMLVersion );
	}
	
	/**
	 * Constructs an XMLObject from a BPMCriterion
	 * @param crit
	 * @return
	 */
	public XMLObject outputXMLObject( BPMCriterion crit)
	{
		Element element = outputElement( crit );
		if ( element == null )
			throw new Error( "null was passed to outputter" );
		return new XMLObject( element );
	}
	
	/**
	 * Returns the BPMCriterion as a JDOM Element
	 * @param crit
	 * @return
	 */
	public Element outputElement( BPMCriterion crit )
	{
		// Anything that is not an expression or a conjunction, null included, is cast to a
		// disjunction.
		if(crit instanceof BPMExpression)
			return outputExpression((BPMExpression)crit);
		else if(crit instanceof BPMConjunction)
			return outputConjunction((BPMConjunction)crit);
		else // crit instanceof BPMDisjunction
			return outputDisjunction((BPMDisjunction)crit);
	}
	
	/**
	 * Creates an expression element
	 * @param exp
	 * @return
	 */
	private Element outputExpression(BPMExpression exp)
	{
		// Built without a namespace so it matches the builder's unqualified lookups.
		Element elem = new Element("expression");
		
		Element type = new Element("type").setText(getExpressionType(exp.getExpressionType()));
		elem.addContent(type);
		
		Element propElem = new Element("property").setText(exp.getProperty());
		elem.addContent(propElem);
		
		Element valueElem = new Element("value");
		//special case for ACE
		if(exp.getProperty().equals(BPMQueryProperties.PROCESS_ACE))
		{
			ACE ace = (ACE) exp.getValue();
			ACEOutputter aceOut = new ACEOutputter();
			Element aceElem = aceOut.outputElement(ace);
			valueElem.addContent(aceElem);
		}
		else
			valueElem.setText(exp.getValue().toString());
		
		elem.addContent(valueElem);
		
		return elem;
	}
	
	/**
	 * Creates a conjunction element
	 * @param conj
	 * @return
	 */
	private Element outputConjunction(BPMConjunction conj)
	{
		Element elem = new Element("conjunction");
		Iterator iter = conj.getCriteria().iterator();
		while(iter.hasNext())
		{
			BPMCriterion crit = (BPMCriterion)iter.next();
			elem.addContent(this.outputElement(crit));
		}
		return elem;
	}
	
	/**
	 * Creates a disjunction element
	 * @param disj
	 * @return
	 */
	private Element outputDisjunction(BPMDisjunction disj)
	{
		Element elem = new Element("disjunction");
		Iterator iter = disj.getCriteria().iterator();
		while(iter.hasNext())
		{
			BPMCriterion crit = (BPMCriterion)iter.next();
			elem.addContent(this.outputElement(crit));
		}
		return elem;
	}
	
	/**
	 * Returns an expression type as a code name
	 * @param type
	 * @return
	 */
	private String getExpressionType(int type)
	{
		if(type == 2)
			return "gt";
		else if(type == 1)
			return "ge";
		else if(type == 3)
			return "eq";
		else if(type == 5)
			return "le";
		else if(type == 4)
			return "lt";
		else if(type == 6)
			return "like";
		// An unknown type code is silently written as eq.
		return "eq";
	}
}
