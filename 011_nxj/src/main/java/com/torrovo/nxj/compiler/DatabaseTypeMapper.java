/*
 * Maps JDBC column types reported by a driver to NXJ type names, and checks whether a given type
 * may be bound to an NXJ type. getDataType first settles DECIMAL and NUMERIC by scale. It then
 * looks in a table chosen by the exact driver name string, falls back to a shared default table,
 * and ends at Binary. A static block builds every table once at class load, and isValidDataType
 * reads the two allowed-type tables built from the string arrays.
 */
package com.torrovo.nxj.compiler;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class DatabaseTypeMapper
{
   /**
    * Keys into typeMaps, matched exactly, so any other driver name string falls back to
    * unknownDriverMap.
    */
   final private static String DATASERVER = "DBIntegrator JDBC Driver";
   final private static String ORACLE = "Oracle JDBC driver";
   
   /**
    * Per-driver maps from a java.sql.Types code, boxed as Integer, to an NXJ type name; each
    * starts as a copy of unknownDriverMap with a few entries replaced.
    */
   private static final HashMap dataserverTypes; 
   private static final HashMap oracleTypes; 

   private static final HashMap unknownDriverMap;
   
   private static final HashMap typeMaps;
   /**
    * NXJ type name to the set of names it accepts, parsed from CStrings and JavaStrings.
    */
   private static final HashMap allowedCTypes; 
   private static final HashMap allowedJavaTypes; 
   
   /**
    * The string types
    */
   public static final String AMOUNT  = "Amount";
   public static final String BINARY  = "Binary";
   public static final String BOOLEAN = "Boolean";
   public static final String DATE    = "Date";
   public static final String DATETIME = "DateTime";
   public static final String FLOAT   = "Float";
   public static final String NUMERIC = "Numeric";
   public static final String STRING  = "String";
   public static final String TEXT    = "Text";
   public static final String TIME    = "Time";
   
   /** The default type to return */
   private static final String DEFAULT_TYPE = BINARY;
   /**
    * Extra type codes that the default map treats as String.
    */
   private final static int NCHAR = -8;
   private final static int NVARCHAR = -9;

/* 
 * Table for mapping C from NXJ
 */
static final String[] CStrings =
{
    "numeric-numeric-float-boolean-string-date-time-amount-text-binary",
    "float-numeric-float-boolean-string-date-time-amount-text-binary",
    "boolean-numeric-float-boolean-string-amount-text-binary",
    "string-numeric-float-boolean-string-date-time-amount-text-binary-datetime",
    "date-numeric-float-string-time-date-text-binary-datetime",
    "time-numeric-float-string-time-text-binary-datetime",
    "amount-numeric-float-boolean-string-amount-text-binary",
    "text-boolean-string-date-time-text-binary",
    "binary-numeric-float-boolean-string-date-time-amount-text-binary",
    "datetime-numeric-string-date-time-text-binary-datetime",
};

/* 
 * Table for mapping C from Java
 */
static final String[] JavaStrings =
{
    "numeric-numeric-float-boolean-string-amount",
    "float-numeric-float-boolean-string-amount",
    "boolean-numeric-float-boolean-string-amount",
    "string-numeric-float-boolean-string-date-time-amount-datetime",
    "date-string-date-datetime-time",
    "time-string-time-datetime",
    "amount-numeric-float-boolean-string-amount",
    "text-text",
    "binary-binary",
    "datetime-string-date-time-datetime",
};
   /** Get the data type based on the metadata of a database */
   public static String getDataType(final String driverName, final int dataServerType,
      final int precision, final int scale)
   {
      // Null means not yet decided, which sends the lookup on to the driver tables.
      String returnString = null;
      
      /* If DECIMAL or NUMERIC */
      if(dataServerType == Types.DECIMAL || dataServerType == Types.NUMERIC)
      {   /* If scale */
          // With scale 2 the result is Amount, with scale 0 Numeric, and with any other positive
          // scale Float; DECIMAL with a negative scale is also Float. Only NUMERIC with a negative
          // scale, say -1, stays undecided and reaches the tables.
          if(scale == 2) /* Amount */
             returnString = AMOUNT;
          /* Else if scale = 0*/
          else if(scale == 0) /* NUMERIC */
             returnString = NUMERIC;
          /* Else if scale > 0 */
          else if(scale > 0 || dataServerType == Types.DECIMAL) /* DOUBLE */
             returnString = FLOAT;
      }
      
      if(returnString == null)
      {
         // An unlisted driver name, null included, gets null here and so uses unknownDriverMap.
         final HashMap typeMap = (HashMap)typeMaps.get(driverName);
         final HashMap typeMapToUse = typeMap == null ? unknownDriverMap : typeMap;
         // A fresh Integer finds the entry because Integer equality is by value. Example:
         // Types.DATE gives Date in the default map but DateTime under the ORACLE name.
         returnString = (String)typeMapToUse.get(new Integer(dataServerType));
         
         // Codes in no table, such as Types.OTHER, end as Binary.
         if(returnString == null)
            returnString = DEFAULT_TYPE;
      }

      return returnString;
   }

   /**
    * Looks up the allowed set of nxjTypeToCheck and tests dataTypeToCheck against it, both
    * lower-cased to match the all-lower-case tables; checkJava selects the JavaStrings rules.
    * Example: ("DateTime", "Date", true) finds {string, date, datetime, time} and returns true.
    * nxjTypeToCheck must be a row key, since an unknown one gives a null set and contains then
    * throws NullPointerException.
    */
   public static boolean isValidDataType(String dataTypeToCheck, String nxjTypeToCheck, boolean checkJava) 
   {
      HashMap cTypes = checkJava ? allowedJavaTypes : allowedCTypes;
      
     Set allowedTypesForDataType = (Set)cTypes.get(nxjTypeToCheck.toLowerCase());

     return allowedTypesForDataType.contains(dataTypeToCheck.toLowerCase());
   }
   
   /**
    * CStrings and JavaStrings appear above this block, so their initializers have already run when
    * the loops read them; placed below, they would still be null here.
    */
   static
   {
      /** The hashmap of data type maps */
      typeMaps = new HashMap();
      
      /** The data types for any driver */
      unknownDriverMap = new HashMap();
      unknownDriverMap.put(new Integer(Types.BIT),			BOOLEAN);

      unknownDriverMap.put(new Integer(Types.TINYINT),		NUMERIC);
      unknownDriverMap.put(new Integer(Types.INTEGER),		NUMERIC);
      unknownDriverMap.put(new Integer(Types.BIGINT),		NUMERIC);
      unknownDriverMap.put(new Integer(Types.SMALLINT),		NUMERIC);
      unknownDriverMap.put(new Integer(Types.NUMERIC),		NUMERIC);
      
      unknownDriverMap.put(new Integer(Types.REAL),			FLOAT);
      unknownDriverMap.put(new Integer(Types.FLOAT),		FLOAT);
      unknownDriverMap.put(new Integer(Types.DOUBLE),		FLOAT);
      unknownDriverMap.put(new Integer(Types.DECIMAL),		FLOAT);
      
      unknownDriverMap.put(new Integer(Types.CHAR),			STRING);
      unknownDriverMap.put(new Integer(Types.VARCHAR),		STRING);
      
      unknownDriverMap.put(new Integer(Types.LONGVARCHAR),	TEXT);
      unknownDriverMap.put(new Integer(Types.CLOB),			TEXT);
      
      unknownDriverMap.put(new Integer(Types.TIME),			TIME);
      unknownDriverMap.put(new Integer(Types.TIMESTAMP),	DATETIME);
      unknownDriverMap.put(new Integer(Types.DATE),			DATE);

      unknownDriverMap.put(new Integer(Types.BINARY),		BINARY);
      unknownDriverMap.put(new Integer(Types.BLOB),			BINARY);
      unknownDriverMap.put(new Integer(Types.LONGVARBINARY),BINARY);
      unknownDriverMap.put(new Integer(Types.VARBINARY),    BINARY);
      unknownDriverMap.put(new Integer(Types.ARRAY),        BINARY);
      unknownDriverMap.put(new Integer(Types.STRUCT),       BINARY);
      unknownDriverMap.put(new Integer(Types.DISTINCT),     BINARY);
      unknownDriverMap.put(new Integer(Types.REF),          BINARY);
      unknownDriverMap.put(new Integer(Types.JAVA_OBJECT),  BINARY);
      
      unknownDriverMap.put(new Integer(NCHAR),				STRING);
      unknownDriverMap.put(new Integer(NVARCHAR),			STRING);
      
      /** Create the DBIntegrator JDBC Driver hash map */

      dataserverTypes = new HashMap();
      // The copy has to come first so that the puts below replace default entries;
      // unknownDriverMap itself is left unchanged.
      dataserverTypes.putAll(unknownDriverMap);
      
      dataserverTypes.put(new Integer(Types.DECIMAL),		AMOUNT);
      dataserverTypes.put(new Integer(Types.NUMERIC),		AMOUNT);
      dataserverTypes.put(new Integer(Types.VARBINARY),		STRING);

       
      oracleTypes = new HashMap();
      oracleTypes.putAll(unknownDriverMap);
      // DATE is the only difference for this driver.
      oracleTypes.put(new Integer(Types.DATE), DATETIME);

      typeMaps.put(DATASERVER, dataserverTypes);
      typeMaps.put(ORACLE, oracleTypes);
      
      allowedCTypes = new HashMap();

      for (int runner = 0; runner < CStrings.length; runner++) 
      {
        // The first token is the key and the rest form its set. Every row also lists its own key,
        // so a type always matches itself; "text-text" gives text to {text}. A repeated key would
        // replace the earlier set.
        StringTokenizer st   = new StringTokenizer(CStrings[runner],"-");
        String          type = st.nextToken();
        HashSet         set  = new HashSet();

        while (st.hasMoreTokens()) 
          set.add(st.nextToken());

        allowedCTypes.put(type, set);
      }

      allowedJavaTypes = new HashMap();

      for (int runner = 0; runner < JavaStrings.length; runner++) 
      {
        // Same parsing as above; for example, date accepts only string, date, datetime and time.
        StringTokenizer st   = new StringTokenizer(JavaStrings[runner],"-");
        String          type = st.nextToken();
        HashSet         set  = new HashSet();

        while (st.hasMoreTokens()) 
          set.add(st.nextToken());

        allowedJavaTypes.put(type, set);
      }
   }
}
