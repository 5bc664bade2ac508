package com.torrovo.nxj.bpm.portal.util;

import com.torrovo.nxj.bpm.portal.content.FieldSetContentBean;
import com.torrovo.nxj.bpm.portal.content.FieldSetListBean;
import com.torrovo.nxj.bpm.portal.content.OperandContentBean;
import com.torrovo.nxj.bpm.portal.content.OperandListBean;
import com.torrovo.nxj.bpm.portal.content.ProcessContentBean;
import com.torrovo.nxj.bpm.portal.content.ProcessListBean;
import com.torrovo.nxj.bpm.portal.content.StatusContentBean;
import com.torrovo.nxj.bpm.portal.content.StatusListBean;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Static utility methods for sorting collections of various beans
 */
public class SortUtils {


    /**
     * Sort the ProcessContentBeans in listBean by label
     *
     * @param listBean ProcessListBean definitions to sort
     */
    public static void sortByLabel (ProcessListBean listBean)
    {
	Comparator comparator = new PropertyComparator () {public String
	    getProperty (Object obj) {
		// A null bean yields a null label, which PropertyComparator must accept.
		return (obj == null ? null : ((ProcessContentBean) obj).getLabel
			());
	    }};

	sort (listBean.getProcessList (), comparator);
    }


    /**
     * Sort the OperandContentBeans in listBean by label
     *
     * @param listBean OperandListBean definitions to sort
     */
    public static void sortByLabel (OperandListBean listBean)
    {
	Comparator comparator = new PropertyComparator () {public String
	    getProperty (Object obj) {
		return (obj == null ? null : ((OperandContentBean) obj).getLabel
			());
	    }};

	sort (listBean.getOperands (), comparator);
    }


    /**
     * Sort the OperandContentBeans in listBean by order
     *
     * @param listBean OperandListBean definitions to sort
     */
    public static void sortByOrder (OperandListBean listBean)
    {
	Comparator comparator = new IntegerComparator () {public Integer
	    getProperty (Object obj) {
		// A null bean sorts as order 0, alongside beans whose order is 0.
		return (obj == null ? new Integer (0) : new Integer
		    (((OperandContentBean)obj).getOrder ()));
	    }};

	sort (listBean.getOperands (), comparator);
    }


    /**
     * Sort the FieldSetContentBeans in listBean by order
     *
     * @param listBean FieldSetListBean definitions to sort
     */
    public static void sortByOrder (FieldSetListBean listBean)
    {
	Comparator comparator = new IntegerComparator () {public Integer
	    getProperty (Object obj) {
		// As for operands, a null entry is ranked as order 0.
		if (obj == null)
		    return (new Integer (0));

		FieldSetContentBean fscb = (FieldSetContentBean)obj;
		return (new Integer (fscb.getOrder ()));
	    }};

	sort (listBean.getFieldSetItems (), comparator);
    }


    /**
     * Sort the StatusContentBeans in listBean by label
     *
     * @param listBean StatusListBean definitions to sort
     */
    public static void sortByLabel (StatusListBean listBean)
    {
	Comparator comparator = new PropertyComparator () {public String
	    getProperty (Object obj) {
		return (obj == null ? null : ((StatusContentBean) obj).getLabel
			());
	    }};

	sort (listBean.getStatusList (), comparator);
    }


    /**
     * General sort method for sorting collections
     *
     * @param list List to sort
     * @param comparator Comparator to use for sorting
     */
    public static void sort (List list, Comparator comparator)
    {
	// A null list is left alone, so callers need not check for it.
	if (list == null)
	    return;

	// Sorting a copy and refilling the list keeps the caller's list instance and works for any
	// List that supports clear and add.
	Object[] array = list.toArray ();
	Arrays.sort (array, comparator);
	list.clear ();
	// Refill the same list instance so callers holding it see the sorted order
	for (int i = 0; i < array.length; i++)
	    list.add (array [i]);
    }

}
