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
 * Constructs a query criterion from an XML snippet
 * 
 */
public class BPMCriterionBuilder extends ObjectBuilder
{
	/**
	 * Constructs a builder that expects the latest xml version
	 */
	public BPMCriterionBuilder()
	{
		super();
	}

	/**
	 * 
	 * @param xmlVersion
	 */
	public BPMCriterionBuilder( int xmlVersion )
	{
		super( xmlVersion );
	}
	
	/**
	 * Builds a BPM Criterion from the XML string.
	 * 
	 * @param xml String representation of an criterion
	 * @return The parsed criterion
	 * @throws CriterionConstructionException Thrown if the XML string provided is invalid
	 */
	public BPMCriterion build( String xml )
			throws CriterionConstructionException
	{
		if ( xml == null )
			throw new CriterionConstructionException ( "XML string was null" );
		return this.build( new XMLObject( xml ) );
	}	

	/**
	 * Builds a BPM Criterion from the given XML object.
	 * 
	 * @param xo XML object
	 * @return The parsed criterion
	 * @throws CriterionConstructionException Thrown if the XML object provided is invalid
	 */
	public BPMCriterion build( XMLObject xo )
			throws CriterionConstructionException
	{
		if ( xo == null )
			throw new CriterionConstructionException ( "XML object was null" );
		return this.build( xo.toElement() );
	}

	/**
	 * Builds a BPM Criterion from the given element.
	 * 
	 * @param element Criterion element
	 * @return The parsed criterion, or null if the element is not an expression, conjunction or disjunction
	 * @throws CriterionConstructionException Thrown if the element provided doesn't build a valid criterion
	 */
	public BPMCriterion build( Element element )
			throws CriterionConstructionException
	{
		BPMCriterion crit = null;
		// A null element fails here with NullPointerException rather than
		// CriterionConstructionException.
		String elemName = element.getName();
		
		if(elemName.equals("expression"))
			crit = buildExpression(element);
		else if(elemName.equals("conjunction"))
			crit = buildConjunction(element);
		else if(elemName.equals("disjunction"))
			crit = buildDisjunction(element);
		
		// An unknown element name gives null; conjunction and disjunction add that null as a
		// child.
		return crit;
	}
	
	/**
	 * Builds a BPMExpression from an expression element
	 * @param expElem
	 * @return
	 * @throws CriterionConstructionException
	 */
	private BPMExpression buildExpression(Element expElem) throws CriterionConstructionException
	{
		BPMExpression exp = new BPMExpression();
		
		// Criterion child elements are looked up without a namespace, unlike the ACE elements
		// nested in them.
		Element type = expElem.getChild("type");
		if(type == null)
			throw new CriterionConstructionException("Expression is missing type");
		
		exp.setExpressionType(getExpressionType(type.getText()));
		
		Element propElem = expElem.getChild("property");
		if (propElem == null)
			throw new CriterionConstructionException("Expression is missing property name");
		
		exp.setProperty(propElem.getText());
		exp.setValue(parseExpressionObject(expElem));

		return exp;
	}
	
	/**
	 * Builds a BPMDisjunction from a disjunction element
	 * @param disjElem
	 * @return
	 * @throws CriterionConstructionException
	 */
	private BPMDisjunction buildDisjunction(Element disjElem) throws CriterionConstructionException
	{
		BPMDisjunction disj = new BPMDisjunction();
		
		// Every child element is taken as a nested criterion, so unrecognised children become null
		// entries.
		Iterator iter = disjElem.getChildren().iterator();
		while(iter.hasNext())
		{
			Element critElem = (Element) iter.next();
			BPMCriterion crit = build(critElem);
			disj.add(crit);
		}
		
		return disj;
	}
	
	/**
	 * Builds a BPMConjunction from a conjunction element
	 * @param conjElem
	 * @return
	 * @throws CriterionConstructionException
	 */
	private BPMConjunction buildConjunction(Element conjElem) throws CriterionConstructionException
	{
		BPMConjunction conj = new BPMConjunction();
		
		Iterator iter = conjElem.getChildren().iterator();
		while(iter.hasNext())
		{
			Element critElem = (Element) iter.next();
			BPMCriterion crit = build(critElem);
			conj.add(crit);
		}
		
		return conj;
	}
	
	/**
	 * Determines the expression type
	 * @param type
	 * @return
	 * @throws CriterionConstructionException
	 */
	private int getExpressionType(String type) throws CriterionConstructionException
	{
		// These codes must match getExpressionType in BPMCriterionOutputter: ge 1, gt 2, eq 3, lt
		// 4, le 5, like 6.
		if(type.equals("gt"))
			return 2;
		else if(type.equals("ge"))
			return 1;
		else if(type.equals("eq"))
			return 3;
		else if(type.equals("lt"))
			return 4;
		else if(type.equals("le"))
			return 5;
		else if(type.equals("like"))
			return 6;
		
		throw new CriterionConstructionException("invalid expression type: " + type);
	}
	
	/**
	 * Parses the value of an expression; an ACE property value is built as an ACE
	 */
	private Object parseExpressionObject(Element expElem) throws CriterionConstructionException
	{
		Element valueElem = expElem.getChild("value");
		
		if(valueElem == null)
			throw new CriterionConstructionException("Expression is missing value node");
		
		Element propElem = expElem.getChild("property");
		// Not null-checked again, because buildExpression has already rejected a missing property.
		String property = propElem.getText();
		
		if(property.equals(BPMQueryProperties.PROCESS_ACE))
		{
			ACEBuilder builder = new ACEBuilder();
			ACE ace = null;
			try
			{
				// An empty value element fails here with IndexOutOfBoundsException, not with a
				// construction exception.
				ace = builder.build((Element) valueElem.getChildren().get(0)); // only the first child is used
			}
			catch(ACEConstructionException e)
			{
				// Wraps the ACE failure so callers only have to handle one exception type.
				throw new CriterionConstructionException(e);
			}
			return ace;
		}
		else
			return valueElem.getText();
	}
}
