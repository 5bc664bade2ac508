package com.torrovo.nxj.bpm.reports.util;

import com.torrovo.nxj.bpm.portal.util.BeanPropertyUtil;

import java.util.Comparator;

/**
 * ReportBeanComparator imposes an ordering on beans based on a given
 * property. The property value is extracted with BeanPropertyUtil.getProperty
 * and compared; properties whose name contains "Date" or "date" are first
 * converted with ReportDateFormatter.getDateDefaultValue.
*/
public class ReportBeanComparator implements Comparator
{
    private String property;  // Name of the bean property.
    private Comparator comparator; // Used for sorting the beans based on the property.

    /**
     * Any order value other than asc sorts descending; the constructor that takes a comparator
     * always sorts ascending.
     */
    private String order = "asc"; // ascending is the default order of sort.

    /**
        * @param String propertyName (property not null for sorting)
    */
    public ReportBeanComparator( String property )
    {
        this.property = property;
    }


    /**
        * @param String propertyName
        * @param String order is the order ("asc" or "desc") of the
        * Sort
        */
    public ReportBeanComparator( String property, String order )
    {
        this.property = property;
        this.order = order;
    }


    /**
        * @param String propertyName.(sorting key)
        * @param Comparator comparator
        */
    public ReportBeanComparator ( String property, Comparator comparator )
    {
        this.property = property;
        this.comparator = comparator;
    }


    /**
        * Sorts two beans ob1 and ob2 based on the extracted bean property.
        *
        * @param Object o1 (bean 1)
        * @param Object o2 (bean 2)
        *
        * @return int; (result of the comparator class)
        *
        * @throws IllegalArgumentException
        */
    public int compare(Object o1, Object o2) throws IllegalArgumentException{        
	try{
	    Object p1 = null, p2 = null;

	    // Any property whose name contains Date or date is normalised with getDateDefaultValue
	    // before comparing; a null value is read as the portal's initial date.
	    if(property.indexOf("Date")>=0 || property.indexOf("date")>=0){
		// Descending order is produced by swapping the operands, not by negating the result.
		if (order.equals("asc")){
		    p1 = ReportDateFormatter.getDateDefaultValue(dateText(BeanPropertyUtil.getProperty(property,o1)));
	            p2 = ReportDateFormatter.getDateDefaultValue(dateText(BeanPropertyUtil.getProperty(property,o2)));
		}
		else{
		    p1 = ReportDateFormatter.getDateDefaultValue(dateText(BeanPropertyUtil.getProperty(property,o2)));
	            p2 = ReportDateFormatter.getDateDefaultValue(dateText(BeanPropertyUtil.getProperty(property,o1)));
		}
	    }else{
		if (order.equals("asc")){
		    p1 = BeanPropertyUtil.getProperty(property,o1);
		    p2 = BeanPropertyUtil.getProperty(property,o2);
		}
		else{
		    p1 = BeanPropertyUtil.getProperty(property,o2);
		    p2 = BeanPropertyUtil.getProperty(property,o1);
		}
	    }

            if (comparator == null){
		if( p1 instanceof Comparable )
		{
		    // When only p2 is Comparable the arguments are reversed, so the sign of the result is
		    // flipped relative to p1 against p2.
		    return ((Comparable)p1).compareTo(p2);
	        }else if( p2 instanceof Comparable){
		    return ((Comparable)p2).compareTo(p1);
	        }else{
		    // Values that are not Comparable compare by their string form, and null becomes
		    // "null".
		    String s1 = String.valueOf( p1 );
		    String s2 = String.valueOf( p2 );
		    return s1.compareTo( s2 );
	        }
	    }else{
		return comparator.compare( p1, p2 );
	    }

        }catch (Exception e){
            throw new IllegalArgumentException("Error in parsing ReportPropertyComparator.compare method "+e, e);
        }
    }

    /** A null date property is passed on as an empty date. */
    private static String dateText(Object date)
    {
        return date == null ? null : date.toString();
    }
}
