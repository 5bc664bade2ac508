/*
 * Compares two beans by one named property, read through BeanPropertyUtil, so lists can be sorted
 * by that property. Descending order works by swapping which bean feeds each side of the
 * comparison. Properties whose name contains "Date" or "date" are parsed to Date values first, and
 * a supplied comparator replaces natural ordering.
 */
package com.torrovo.nxj.bpm.portal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class BeanPropertyComparator implements Comparator
{
	private String property;
	/**
	 * Any value other than "asc" gives descending order, e.g. "desc" or "DESC".
	 */
	private String order = "asc";
	private Comparator comparator;

	public BeanPropertyComparator( String property )
	{
		this.property = property;
	}
	public BeanPropertyComparator( String property, String order )
	{
		this.property = property;
		this.order = order;
	}
	public BeanPropertyComparator( String property, Comparator comparator )
	{
		this.property = property;
		this.comparator = comparator;
	}

	public int compare( Object o1, Object o2 ) throws IllegalArgumentException
	{
		try
		{
			Object p1 = null;
			Object p2 = null;
			// The match is on the name: "dueDate" and also "update" both take the date path.
			if( property.indexOf("Date") >= 0 || property.indexOf("date") >= 0 )
			{
				if(order.equals("asc") )
				{
					p1 = getDateValue( BeanPropertyUtil.getProperty( property, o1 ).toString() );
					p2 = getDateValue( BeanPropertyUtil.getProperty( property, o2 ).toString() );
				}
				else
				{
					p1 = getDateValue( BeanPropertyUtil.getProperty( property, o2 ).toString() );
					p2 = getDateValue( BeanPropertyUtil.getProperty( property, o1 ).toString() );
				}
			}
			else
			{
				if(order.equals("asc") )
				{
					p1 = BeanPropertyUtil.getProperty( property, o1 );
					p2 = BeanPropertyUtil.getProperty( property, o2 );
				}
				else
				{
					p1 = BeanPropertyUtil.getProperty( property, o2 );
					p2 = BeanPropertyUtil.getProperty( property, o1 );
				}
			}

			if( comparator == null )
			{
				if( p1 instanceof Comparable )
				{
					return ((Comparable)p1).compareTo( p2 );
				}
				else if( p2 instanceof Comparable )
				{
					return ((Comparable)p2).compareTo( p1 );
				}
				else
				{
					// Neither value is Comparable, so their string forms are compared; a null
					// value becomes "null".
					String s1 = String.valueOf( p1 );
					String s2 = String.valueOf( p2 );
					return s1.compareTo( s2 );
				}
			}
			else
			{
				return comparator.compare( p1, p2 );
			}
		}
		catch( Exception e )
		{
			// Any failure, such as a null property value or an unparsable date, makes the pair
			// compare as equal.
			System.out.println("BeanPropertyComparator: Error in parsing method " + e );
			return 0;
		}
	}

  public Date getDateValue(String date) throws ParseException {
    Date dateValue = null;
    SimpleDateFormat sdf = ProcessHelper.getDateParseFormat();
    // A blank date falls back to the initial date from PortalProperties.
    if(date != null && !date.equals("")) {
      dateValue = sdf.parse(date);
    }
    else {
 	   PortalProperties pp = new PortalProperties();
 	   dateValue = sdf.parse(pp.getInitialDate());

    }
    return dateValue;
  }
}
