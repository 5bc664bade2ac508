/*
 * One comparison in a query, made of an operator code, a property name and a value. Junctions
 * group these comparisons into trees. Equality compares all three parts, so two expressions built
 * from the same arguments are equal.
 */
package com.torrovo.nxj.bpm.engine.client.query;

public class BPMExpression extends BPMCriterion
{
	private static final String EXP_TYPE = "type";
	public static final String EXPRESSION = "expression";

	/**
	 * Zero is the default code; the constructor and setter accept any int, so a code outside 0 to
	 * 6 is kept as given.
	 */
	public static final int EXPRESSION_INVALID	= 0;

	public static final int EXPRESSION_GE	= 1;	//greater than or equal to
	public static final int EXPRESSION_GT	= 2;	//greater than
	public static final int EXPRESSION_EQ	= 3;	//equals
	public static final int EXPRESSION_LT	= 4;	//less than
	public static final int EXPRESSION_LE	= 5;	//less than or equal to
	public static final int EXPRESSION_LIKE	= 6;	//like


	private int expressionType = EXPRESSION_INVALID;
	
	private String property = "";
	/**
	 * Both start as empty strings, so a default-built expression has a non-null property and
	 * value.
	 */
	private Object value	= "";


	public BPMExpression ()
	{
		//NOOP
	}

	public BPMExpression (int type, String property, Object value)
	{
		this.expressionType = type;
		this.property = property;
		this.value = value;
	}

	public int getExpressionType()
	{
		return expressionType;
	}

	public void setExpressionType(int expressionType)
	{
		this.expressionType = expressionType;
	}


	public String getProperty()
	{
		return property;
	}

	public void setProperty(String property)
	{
		this.property = property;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}


	public boolean equals (Object o)
	{
		if (o == null)
		{
			return false;
		}

		if (!(o instanceof BPMExpression))
		{
			return false;
		}

		BPMExpression expression = (BPMExpression)o;

		if (expression.expressionType != this.expressionType)
		{
			return false;
		}

		if (!expression.property.equals(this.property))
		{
			return false;
		}

		// Values are compared with their own equals, so Integer 1 and Long 1 do not match.
		if (!expression.value.equals(this.value))
		{
			return false;
		}

		return true;
	}

}
