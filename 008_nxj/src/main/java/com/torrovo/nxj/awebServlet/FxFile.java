package com.torrovo.nxj.awebServlet;

import com.torrovo.nxj.awebView.FormWidget;
import com.torrovo.nxj.model.DataViewTraversalInfo;
import com.torrovo.nxj.model.FieldOrder;
import com.torrovo.nxj.model.FormTraversalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The layout of one form of the application: the generated class
 * nxjLayout.&lt;form name&gt;_nxjLayoutAttr (a FormWidget) and what the client reads from it,
 * the fields in data entry order, the data views with their repeating areas and the fields that
 * lie in a repeating area.
 */
public class FxFile
{
    private final String formName;
    private final FormWidget formObject;
    /* field references ("dv:field." form) of the fields in repeating areas, to their data view */
    public Hashtable repeatingFields = new Hashtable();
    /* client field names in data entry order: "field" or "dv:field" */
    private final String[] fieldNames;
    /* the layout id of each client field, e.g. "dv:field." */
    private final String[] fieldIds;
    /* data view name -> Hashtable with repeat_style and occurrences */
    private final LinkedHashMap dataViewMaps = new LinkedHashMap();
    /* layout id -> field_type */
    private final HashMap dataTypeMap = new HashMap();

    public FxFile(String formName, ClassLoader loader) throws Exception
    {
        this.formName = formName;
        String className = "nxjLayout." + formName + "_nxjLayoutAttr";
        // The class is loaded through the given loader so the application's generated layout
        // classes are found; it needs a public no-argument constructor.
        formObject = (FormWidget)Class.forName(className, true, loader).newInstance();

        // Only the data view and field type maps are kept; the other maps and the flag are filled
        // and dropped.
        formObject.buildDataMaps(formName, dataViewMaps, dataTypeMap, new Hashtable(), new Hashtable(),
            new Hashtable(), new ArrayList(), new Hashtable(), new ArrayList(), new Hashtable(), new boolean[1]);

        String order = formObject.getFieldOrderAsString();
        ArrayList names = new ArrayList();
        ArrayList ids = new ArrayList();
        int start = 0;
        int q;
        // Each id ends with '?', e.g. "name?dv:amt.1?dv:amt.2?" gives the names "name" and
        // "dv:amt" and the ids "name." and "dv:amt."; any text after the last '?' is ignored.
        while ((q = order.indexOf('?', start)) != -1)
        {
            String id = order.substring(start, q);
            start = q + 1;
            // Empty entries and "null" stand for no field.
            if (id.length() == 0 || "null".equals(id))
                continue;
            String name = id;
            // an occurrence of a repeating field ("dv:f.2") stands for the field "dv:f"
            int dot = name.indexOf('.');
            if (dot != -1)
                name = name.substring(0, dot);
            // Each field is kept once, at its first place in the order.
            if (names.contains(name))
                continue;
            names.add(name);
            // The trailing dot makes the id match the layout's "dv:field." keys.
            ids.add(name + ".");
        }
        fieldNames = (String[])names.toArray(new String[names.size()]);
        fieldIds = (String[])ids.toArray(new String[ids.size()]);

        for (Iterator it = dataViewMaps.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry)it.next();
            Hashtable map = (Hashtable)e.getValue();
            // Only data views with a repeat_style have repeating fields.
            if (map.get("repeat_style") == null)
                continue;
            String dv = (String)e.getKey();
            for (int i = 0; i < fieldNames.length; i++)
                if (dataViewOf(fieldNames[i]).equals(dv) && !dv.equals(formName))
                    repeatingFields.put(fieldIds[i], dv);
        }
    }

    public FormWidget getFormObject()
    {
        return formObject;
    }

    public boolean isLocalized()
    {
        return formObject.isLocalized;
    }

    public String getFormName()
    {
        return formName;
    }

    public String[] getFieldNames()
    {
        return fieldNames;
    }

    public String[] getFieldIds()
    {
        return fieldIds;
    }

    /** The data view of a client field name: the part before the last ':', else the form. */
    public String dataViewOf(String fieldName)
    {
        int colon = fieldName.lastIndexOf(':');
        return colon == -1 ? formName : fieldName.substring(0, colon);
    }

    /** Occurrences of the repeating area of a data view (1 when it has none). */
    public int getOccurrences(String dataViewName)
    {
        Hashtable map = (Hashtable)dataViewMaps.get(dataViewName);
        if (map == null || map.get("occurrences") == null)
            return 1;
        try
        {
            // occurrences is stored as text, and a value that is not a number counts as 1.
            return Integer.parseInt((String)map.get("occurrences"));
        }
        catch (NumberFormatException e)
        {
            return 1;
        }
    }

    /**
     * Repeating area kind of a data view: 0 none, 'f' repeated fields (the form mode the client
     * pages by occurrences), 3 a list.
     */
    public int getRepeatingAreaKind(String dataViewName)
    {
        Hashtable map = (Hashtable)dataViewMaps.get(dataViewName);
        String style = map == null ? null : (String)map.get("repeat_style");
        if (style == null)
            return 0;
        // Any style other than "list" (in any case) gives 'f' (102), so the kinds are 0, 3 and
        // 102.
        return "list".equalsIgnoreCase(style) ? 3 : 'f';
    }

    /**
     * The traversal info the runtime needs to activate the form: the data views with their
     * repeating areas, and the fields in data entry order, each pointing at the next one (the last
     * at the first).
     */
    public FormTraversalInfo getTraversalInfo(String title)
    {
        ArrayList dvs = new ArrayList();
        for (Iterator it = dataViewMaps.keySet().iterator(); it.hasNext(); )
        {
            String dv = (String)it.next();
            // The form's own entry is not a data view of the traversal info.
            if (dv.equals(formName))
                continue;
            dvs.add(new DataViewTraversalInfo(dv, getRepeatingAreaKind(dv), getOccurrences(dv)));
        }
        FieldOrder[] orders = new FieldOrder[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++)
        {
            // The modulo links the last field back to the first, and a single field to itself;
            // with no fields the loop does not run.
            String next = fieldNames[(i + 1) % fieldNames.length];
            orders[i] = new FieldOrder(dvPart(fieldNames[i]), fieldPart(fieldNames[i]),
                dvPart(next), fieldPart(next), visualType(fieldIds[i]));
        }
        DataViewTraversalInfo[] dvInfo = (DataViewTraversalInfo[])dvs.toArray(new DataViewTraversalInfo[dvs.size()]);
        return new FormTraversalInfo(title == null ? formName : title, orders, dvInfo);
    }

    private String dvPart(String name)
    {
        int colon = name.lastIndexOf(':');
        // Gives null for a field of the form, where dataViewOf gives the form name.
        return colon == -1 ? null : name.substring(0, colon);
    }

    private static String fieldPart(String name)
    {
        int colon = name.lastIndexOf(':');
        return colon == -1 ? name : name.substring(colon + 1);
    }

    /* the field_type the layout gives the field, "text" when none */
    private String visualType(String id)
    {
        // The map is keyed by layout id, e.g. "dv:field.".
        String t = (String)dataTypeMap.get(id);
        return t == null ? "text" : t;
    }
}
