/*
 * Binds one property of a Java bean, reached through a public getter/setter pair or a public
 * field, to an NXJVariable and moves its value both ways through a single cached value slot.
 * Reading a bean pulls the property into value and hands this object to the variable as an
 * NXJDataGetter, whose typed getters convert value on demand. Writing a bean lets the variable
 * push into value through the NXJDataSetter methods, then coerces value to the declared property
 * type and stores it by reflection. Static helpers build mapper arrays for a bean class, look
 * properties up by name, copy whole beans, and test a bean against each variable's search ranges.
 * The value slot is shared mutable state, so one mapper instance should not serve two copies at
 * once.
 */
package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetterException;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchRange;
import com.torrovo.nxj.mgr.datatypes.NXJDate;
import com.torrovo.nxj.mgr.datatypes.NXJDateTime;
import com.torrovo.nxj.mgr.datatypes.NXJPortableColumnSearchCriteria;
import com.torrovo.nxj.mgr.datatypes.NXJPortableSearchRange;
import com.torrovo.nxj.mgr.datatypes.NXJSearchRange;
import com.torrovo.nxj.mgr.datatypes.NXJTime;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.nxj.mgr.datatypes.RegisterPool;
import com.torrovo.util.Trace;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Internal class used to associate a Struct (Which is really a Java Bean) with a variable
 *
 * There are also static methods used to create a array of BeanMapper from a bean
 */
public final class NXJBeanMapper implements NXJDataGetter, NXJDataSetter
{
    /**
     * Variable this property is bound to; null for mappers built by createCompositeMappers or from
     * a stored value, so the copy and search-range methods need a mapper from the three-argument
     * constructor.
     */
    private NXJVariable variable;
    /**
     * Property name used by the static by-name helpers and as the column name in search criteria;
     * compared with equals, so case matters.
     */
    private String name;
    /**
     * True when access goes through getter and, if present, setter; false means field is used
     * instead.
     */
    private boolean isMethod;
    private Method getter;
    /**
     * Null for a read-only property; setBeanProperty then only accepts a value equal to the
     * current one.
     */
    private Method setter;
    private Field field;
    /**
     * Declared property type, or the runtime class for a stored-value mapper; every typed getter
     * and setBeanProperty branch on it rather than on the class of value, and no setter updates
     * it.
     */
    Class type;

    /**
     * Single value slot filled by copyBeanToVariable, the NXJDataSetter methods or the
     * stored-value constructor, and read by every typed getter.
     */
    private Object value;
    private Object bean;
    /**
     * Pattern used as the last fallback when getDate, getTime or getTimestamp parse a String.
     */
    private final String defaultFormat = "yyyy-MM-dd HH:mm:ss.S" ;


    // used by createCompositeMappers() for public fields
    private NXJBeanMapper() {};


    /**
     * Wraps a standalone value; type is taken from its runtime class, so a null argument throws
     * NullPointerException.
     */
    public NXJBeanMapper(Object storeValue)
    { this.value = storeValue;
    type = storeValue.getClass();
    }

    public NXJBeanMapper(NXJVariable variable, String name, Class beanClass) throws
            NoSuchFieldException, SecurityException {
        this.variable = variable;
        this.name = name;
        // Capitalises only the first letter, e.g. name amount gives getAmount, isAmount and
        // setAmount; an empty name makes substring throw.
        String suffix = name.substring(0, 1).toUpperCase() + name.substring(1);

        // get is tried before is, and getMethod sees only public methods, inherited ones included.
        try { getter = beanClass.getMethod("get" + suffix); }
        catch (NoSuchMethodException nsme) {
            try { getter = beanClass.getMethod("is" + suffix); }
            catch (NoSuchMethodException nsme1) {}
        }

        if (getter != null) {
            // The setter must take exactly the getter's return type; a setter overloaded only on
            // another type is not found, leaving setter null.
            Class[] setterParamTypes = {getter.getReturnType()};
            try { setter = beanClass.getMethod("set" + suffix, setterParamTypes); }
            catch (NoSuchMethodException nsme) {}
        }

        // Method access is chosen when the getter is a public instance method and any setter found
        // is one too; otherwise the bean must expose a public instance field of that name.
        if (getter != null &&
                !Modifier.isStatic(getter.getModifiers()) && Modifier.isPublic(getter.getModifiers()) &&
                (setter == null ||
                !Modifier.isStatic(setter.getModifiers()) && Modifier.isPublic(setter.getModifiers()))) {
            isMethod = true;
            type = getter.getReturnType();
        } else {
            // getField throws NoSuchFieldException when no public field exists, which
            // createCompositeMappers treats as an unsupported property.
            field = beanClass.getField(name);
            if (Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())) {
                throw new NoSuchFieldException("Invalid modifiers");
            }
            // The field's declared type drives conversions just as the getter's return type does.
            type = field.getType();
        }
    }

    // create mappers for the bean properties and public fields of a class
    public static NXJBeanMapper[] createCompositeMappers(Class beanType) {
      Trace.trace((short) 33,4,"creating array mappers for  "+beanType.getName());
        // getDeclaredFields and getDeclaredMethods list members of beanType itself only, so
        // properties declared in a superclass get no mapper here.
        Field[] fields = beanType.getDeclaredFields();
        Method[] methods = beanType.getDeclaredMethods();
        java.util.List mappers = new ArrayList();
        // Names already mapped from accessors, so the field pass does not add a second mapper for
        // the same property.
        java.util.Set mappedNames = new HashSet();

        // iterate over the methods looking for get/is
        for (int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            int modifiers = method.getModifiers();
            Class type = method.getReturnType();
            String name = method.getName();
            String property;

            // skip primitive and java.lang types
            if (!type.isPrimitive() && !type.getName().startsWith("java.lang.")) {
                Trace.trace((short) 33,4,"testing method  "+name+" "+ type);
                // Only return types outside java.lang reach here, so String, Integer or Boolean
                // properties are skipped while, say, BigDecimal or java.sql.Date properties are
                // kept. Names follow Introspector.decapitalize: getTotalAmount gives totalAmount,
                // but getURL stays URL.
                if (name.startsWith("get") && name.length() > 3) {
                    property = Introspector.decapitalize(name.substring(3));

                } else if (name.startsWith("is") && name.length() > 2) {
                    property = Introspector.decapitalize(name.substring(2));
                } else {
                    // Methods named get or is alone, or without either prefix, are not treated as
                    // properties.
                    continue;
                }
                // try/catch skips unsupported property types
                try {
                    Trace.trace((short) 33,4,"try to add  "+property);
                    // Built with a null variable; any constructor failure, such as no public
                    // getter and no public field of that name, drops just this property.
                    mappers.add(new NXJBeanMapper(null, property, beanType));
                    mappedNames.add(property);
                } catch (Exception e) {
                    // ignore: the property is skipped
                    Trace.trace((short) 33,4,"failed to add "+property, e);
                }
            }
        }

        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            int modifiers = field.getModifiers();
            Class type = field.getType();
            String name = field.getName();

            // skip primitive and java.lang types
            if (!mappedNames.contains(name) &&
                    !type.isPrimitive() && !type.getName().startsWith("java.lang.") &&
                    Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers))  {
                // Built through the private constructor, so isMethod stays false, variable stays
                // null and access goes straight through field.
                NXJBeanMapper ret = new NXJBeanMapper();
                ret.name = name;
                ret.field = field;
                ret.type = type;
                mappers.add(ret);
            }
        }
        // Accessor mappers come first, then field mappers; the reflection calls return members in
        // no specified order, so array order is not guaranteed.
        return (NXJBeanMapper[])mappers.toArray(new NXJBeanMapper[mappers.size()]);
    }


    /**
     * Reads the property into value, then hands this mapper to the variable as its data source;
     * any failure, including a null variable, is wrapped in NXJDataGetterException with an empty
     * message.
     */
    private void copyBeanToVariable(Object bean) throws NXJDataGetterException {
        try { value = getBeanProperty(bean);
        variable.us$setFetchValue(this);
        }
        catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
    }

    /**
     * Copies in array order and stops at the first failure, leaving the variables of earlier
     * mappers already updated.
     */
    public static void copyBeanToVariables(Object bean, NXJBeanMapper[] mappers)
            throws NXJDataGetterException {
        for (int i = 0; i < mappers.length; ++i) {
            mappers[i].copyBeanToVariable(bean);
        }
    }

    /**
     * The variable first pushes its value into value through this mapper's NXJDataSetter methods,
     * then setBeanProperty coerces that fresh value and stores it in the bean.
     */
    private void copyVariableToBean(Object bean) throws NXJDataGetterException {
        try 
        {
          variable.us$getDataValue(this);
          setBeanProperty(bean, value);
        }
        catch (Throwable t)
        { throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
    }

    /**
     * Writes properties in array order; a failure midway leaves the bean partly updated.
     */
    public static void copyVariablesToBean(Object bean, NXJBeanMapper[] mappers)
            throws NXJDataGetterException {
        for (int i = 0; i < mappers.length; ++i) {
            mappers[i].copyVariableToBean(bean);
        }
    }

    /**
     * Any reflection failure, including a null bean, becomes an NXJManagerException with fixed
     * text and without the cause.
     */
    public Object getBeanProperty(Object bean) throws NXJManagerException {
        try {
            if (isMethod)
              { return getter.invoke(bean);
              }
            else
              { return field.get(bean);
              }
        } catch (Throwable t) {
            throw new NXJManagerException("getValueFromRow");
        }
    }

    /**
     * Linear search by exact name; the first mapper with that name wins, and an unknown name is
     * reported together with the bean's class name.
     */
    public static Object getBeanProperty(String propertyName, Object bean,
            NXJBeanMapper[] mappers) throws NXJManagerException {
        for (int i = 0; i < mappers.length; ++i) {
            if (mappers[i].name.equals(propertyName)) {
                return mappers[i].getBeanProperty(bean);
            }
        }
        throw new NXJManagerException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(),
                "SOA_BAD_PROPERTY_NAME", new Object[] {bean.getClass().getName(), propertyName}));
    }

    /**
     * Float and double go through new BigDecimal(double), which keeps the exact binary value, so
     * 0.1 gives 0.1000000000000000055511151231257827021181583404541015625. Strings keep their
     * written scale, so 1.50 has scale 2. Other types fall to longValue, which drops any fraction,
     * and a non-Number there fails the cast and is wrapped.
     */
    public BigDecimal getBigDecimal() throws NXJDataGetterException {
        try {
            if (value == null || type == BigDecimal.class) {
                return (BigDecimal) value;
            } else if (type == Double.class || type == Double.TYPE ||
                    type == Float.class || type == Float.TYPE) {
                return new BigDecimal(((Number) value).doubleValue());
            } else if (type == BigInteger.class) {
                return new BigDecimal((BigInteger) value);
            } else if (type == String.class) {
                return new BigDecimal((String) value);
            } else {
                return BigDecimal.valueOf(((Number) value).longValue());
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
    }

    /**
     * Strings use Boolean.parseBoolean, so TRUE gives true while yes or 1 give false; null gives
     * false, and any other declared type reaches the final throw with no cause.
     */
    public boolean getBoolean() throws NXJDataGetterException {
        try {
            if (value == null) {
                return false;
            } else if (type == Boolean.class || type == Boolean.TYPE) {
                return ((Boolean) value).booleanValue();
            } else if (type == String.class) {
                return Boolean.parseBoolean((String) value);
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * Numbers narrow by dropping high bits, so 300 becomes 44; the Number test looks at the
     * value's class while the String test looks at the declared type.
     */
    public byte getByte() throws NXJDataGetterException {
        try {
            if (value == null) {
                return 0;
            } else if (value instanceof Number) {
                return ((Number) value).byteValue();
            } else if (type == String.class) {
                return Byte.valueOf((String) value).byteValue();
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * Strings are encoded with the platform default charset; null yields an empty array rather
     * than null, and any other value must already be a byte[].
     */
    public byte[] getBytes() throws NXJDataGetterException {
        try {
            if (value == null) {
                return new byte[0];
            } else if (type == String.class) {
                return ((String) value).getBytes();
            }
            return (byte[]) value;
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
    }

    /**
     * Converts the variable's search ranges into portable form named after this property; no
     * ranges gives criteria with an empty array.
     */
    public NXJPortableColumnSearchCriteria getColumnSearchCriteria() throws NXJUserErrorException {
        // The cast requires the variable's array to be an NXJSearchRange[] at runtime; any other
        // array type throws ClassCastException, which is not wrapped.
        NXJSearchRange[] searchRanges = (NXJSearchRange[])variable.getSearchRangeArray();
        if (searchRanges == null) {
            searchRanges = new NXJSearchRange[0];
        }
        NXJPortableSearchRange[] pranges = new NXJPortableSearchRange[searchRanges.length];
        for (int i = 0; i < pranges.length; ++i) {
            int operator = searchRanges[i].getOperator();
            Nullable nullable = searchRanges[i].getFirstOperand();
            Object firstOperand = getValueFromNullable(nullable);

            nullable = searchRanges[i].getSecondOperand();
            // The first operand is always converted, the second only when present, leaving null
            // for ranges without one.
            Object secondOperand = nullable == null ? null : getValueFromNullable(nullable);

            pranges[i] = new NXJPortableSearchRange(operator, firstOperand, secondOperand);
        }
        return new NXJPortableColumnSearchCriteria(name, pranges);
    }

    /**
     * java.util.Date also covers Time and Timestamp as subclasses, converted through epoch
     * milliseconds with any time of day kept. Strings try yyyy-[m]m-[d]d, then the full timestamp
     * form, then defaultFormat, and only a failure of the last attempt reaches the caller; other
     * types reach the final throw.
     */
    public Date getDate() throws NXJDataGetterException {
        try {
            if (value == null || type == Date.class) {
                return (Date) value;
            } else if (value instanceof java.util.Date) {
                return new Date(((java.util.Date) value).getTime());
            } else if (type == String.class) {
                String s = (String) value;
                try {
                    return Date.valueOf(s);
                } catch (Exception e) {
                    try {
                        return new Date(java.sql.Timestamp.valueOf(s).getTime());
                    // fall back to parsing with the default format
                    } catch (Exception exc) {
                        return NXJDate.parseValueFromString(s, defaultFormat).getValueAsDate();
                    }
                }
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * Same shape as the other numeric getters: null gives 0, any Number converts, a String is
     * parsed only when the declared type is String, and anything else ends in the causeless throw.
     */
    public double getDouble() throws NXJDataGetterException {
        try {
            if (value == null) {
                return 0D;
            } else if (value instanceof Number) {
                return ((Number) value).doubleValue();
            } else if (type == String.class) {
                return Double.valueOf((String) value).doubleValue();
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * Double values round to the nearest float, and magnitudes beyond the float range become
     * infinity.
     */
    public float getFloat() throws NXJDataGetterException {
        try {
            if (value == null) {
                return 0F;
            } else if (value instanceof Number) {
                return ((Number) value).floatValue();
            } else if (type == String.class) {
                return Float.valueOf((String) value).floatValue();
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * Wider numbers keep the low 32 bits, so a Long of 4294967297 gives 1, and fractions truncate
     * toward zero, so 2.9 gives 2.
     */
    public int getInt() throws NXJDataGetterException {
        try {
            if (value == null) {
                return 0;
            } else if (value instanceof Number) {
                return ((Number) value).intValue();
            } else if (type == String.class) {
                return Integer.valueOf((String) value).intValue();
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * A string must be a plain integer, so 12.0 fails to parse and is wrapped, while a Double of
     * 12.7 gives 12.
     */
    public long getLong() throws NXJDataGetterException {
        try {
            if (value == null) {
                return 0L;
            } else if (value instanceof Number) {
                return ((Number) value).longValue();
            } else if (type == String.class) {
                return Long.valueOf((String) value).longValue();
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * Groups types into numeric codes: Byte through Long and BigDecimal share one code, Float and
     * Double another, and boxed Byte[] plus every unmatched type, byte[] included, share the
     * fallback code.
     */
    public short getNXJType() {
        if (type == Boolean.TYPE || type == Boolean.class || type == boolean.class) {
            return 3;
        } else if (type == Byte.TYPE || type == Byte.class) {
            return 1;
        } else if (type == Short.TYPE || type == Short.class) {
            return 1;
        } else if (type == Integer.TYPE || type == Integer.class) {
            return 1;
        } else if (type == Long.TYPE || type == Long.class) {
            return 1;
        } else if (type == Float.TYPE || type == Float.class) {
            return 2;
        } else if (type == Double.TYPE || type == Double.class) {
            return 2;
        } else if (type == String.class) {
            return 4;
        } else if (type == java.sql.Date.class) {
            return 5;
        } else if (type == java.sql.Time.class) {
            return 6;
        } else if (type == java.sql.Timestamp.class) {
            return 12;
        } else if (type == new Byte[0].getClass()) {
            return 10;
        } else if (type == BigDecimal.class) {
            return 1;
        } else {
            return 10;
        }
    }

    /**
     * Returns the slot as stored, without coercion to type.
     */
    public Object getObject() throws NXJDataGetterException {
        return value;
    }

    /**
     * Package-private lookup of the declared type by exact property name; the first match wins.
     */
    static Class getPropertyType(String propertyName, NXJBeanMapper[] mappers)
            throws NXJManagerException {
        for (int i = 0; i < mappers.length; ++i) {
            if (mappers[i].name.equals(propertyName)) {
                return mappers[i].type;
            }
        }
        throw new NXJManagerException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(),
                "SOA_BAD_PROPERTY_NAME1", new Object[] {propertyName}));
    }

    /**
     * Wider numbers keep the low 16 bits, so 70000 gives 4464.
     */
    public short getShort() throws NXJDataGetterException {
        try {
            if (value == null) {
                return 0;
            } else if (value instanceof Number) {
                return ((Number) value).shortValue();
            } else if (type == String.class) {
                return Short.valueOf((String) value).shortValue();
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * Maps the declared type to a java.sql.Types constant; long maps to NUMERIC like BigDecimal,
     * both boxed Byte[] and byte[] map to BLOB, and unmatched types map to REF. getSQLTypeName
     * must stay in step with these branches.
     */
    public int getSQLType() {
        if (type == Boolean.TYPE || type == Boolean.class || type == boolean.class) {
            return Types.BIT;
        } else if (type == Byte.TYPE || type == Byte.class) {
            return Types.TINYINT;
        } else if (type == Short.TYPE || type == Short.class) {
            return Types.SMALLINT;
        } else if (type == Integer.TYPE || type == Integer.class) {
            return Types.INTEGER;
        } else if (type == Long.TYPE || type == Long.class) {
            return Types.NUMERIC;
        } else if (type == Float.TYPE || type == Float.class) {
            return Types.FLOAT;
        } else if (type == Double.TYPE || type == Double.class) {
            return Types.DOUBLE;
        } else if (type == String.class) {
            return Types.VARCHAR;
        } else if (type == java.sql.Date.class) {
            return Types.DATE;
        } else if (type == java.sql.Time.class) {
            return Types.TIME;
        } else if (type == java.sql.Timestamp.class) {
            return Types.TIMESTAMP;
        } else if (type == new Byte[0].getClass() || type == byte[].class) {
            return Types.BLOB;
        } else if (type == BigDecimal.class) {
            return Types.NUMERIC;
        } else {
            return Types.REF;
        }
    }

    /**
     * Returns the name matching getSQLType branch for branch, except that unmatched types are
     * named OBJECT rather than REF.
     */
    public String getSQLTypeName() {
        if (type == Boolean.TYPE || type == Boolean.class || type == boolean.class) {
            return "BIT";
        } else if (type == Byte.TYPE || type == Byte.class) {
            return "TINYINT";
        } else if (type == Short.TYPE || type == Short.class) {
            return "SMALLINT";
        } else if (type == Integer.TYPE || type == Integer.class) {
            return "INTEGER";
        } else if (type == Long.TYPE || type == Long.class) {
            return "NUMERIC";
        } else if (type == Float.TYPE || type == Float.class) {
            return "FLOAT";
        } else if (type == Double.TYPE || type == Double.class) {
            return "DOUBLE";
        } else if (type == String.class) {
            return "VARCHAR";
        } else if (type == java.sql.Date.class) {
            return "DATE";
        } else if (type == java.sql.Time.class) {
            return "TIME";
        } else if (type == java.sql.Timestamp.class) {
            return "TIMESTAMP";
        } else if (type == new Byte[0].getClass() || type == byte[].class) {
            return "BLOB";
        } else if (type == BigDecimal.class) {
            return "NUMERIC";
        } else {
            return "OBJECT";
        }
    }

    /**
     * A String-typed mapper casts the value, so a non-String stored under that type fails the cast
     * and is wrapped; other types use toString, e.g. Integer 7 gives 7.
     */
    public String getString() throws NXJDataGetterException {
        try {
            if (value == null || type == String.class) {
                return (String) value;
            } else {
                return value.toString();
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
    }

    /**
     * Strings try hh:mm:ss, then the full timestamp form, then defaultFormat; a java.util.Date
     * value keeps its full millisecond instant, date part included.
     */
    public Time getTime() throws NXJDataGetterException {
        try {
            if (value == null || type == Time.class) {
                return (Time) value;
            } else if (value instanceof java.util.Date) {
                return new Time(((java.util.Date) value).getTime());
            } else if (type == String.class) {
                String s = (String) value;
                try {
                    return Time.valueOf(s);
                } catch (Exception e) {
                    try {
                        return new Time(java.sql.Timestamp.valueOf(s).getTime());
                    // fall back to parsing with the default format
                    } catch (Exception ee) {
                        return NXJTime.parseValueFromString(s, defaultFormat).getValueAsTime();
                    }
                }
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * Strings get only two attempts: Timestamp.valueOf, which needs the full date and time form,
     * then defaultFormat.
     */
    public Timestamp getTimestamp() throws NXJDataGetterException {
        try {
            if (value == null || type == Timestamp.class) {
                return (Timestamp) value;
            } else if (value instanceof java.util.Date) {
                return new Timestamp(((java.util.Date) value).getTime());
            } else if (type == String.class) {
                String s = (String) value;
                try {
                    return Timestamp.valueOf(s);
                } catch (Exception e) {
                    return NXJDateTime.parseValueFromString(s, defaultFormat).getValueAsTimestamp();
                }
            }
        } catch (Throwable t) {
            throw new NXJDataGetterException(NXJSession.us$findSession(), "", t);
        }
        throw new NXJDataGetterException(NXJSession.us$findSession(), "", (Throwable) null);
    }

    /**
     * Reuses the nullable when it already is a Register; anything else is loaded into a fresh
     * Register so getValueAsObject can read it.
     */
    private static Object getValueFromNullable(Nullable nullable) {
        Register register = (nullable instanceof Register) ?
                (Register) nullable : new Register();
        if (!(nullable instanceof Register)) {
            register.load(nullable);
        }
        return register.getValueAsObject();
    }

    public void setBigDecimal(java.math.BigDecimal value) throws NXJDataSetterException {
        // the value is not stored
    }

    public void setBoolean(boolean value) throws NXJDataSetterException {
        // the value is not stored
    }

    public void setByte(byte value) throws NXJDataSetterException {
        // the value is not stored
    }

    /**
     * Stores the array reference itself, so later changes to it by the caller show through.
     */
    public void setBytes(byte[] value) throws NXJDataSetterException {
      this.value =value;
    }

    public void setDate(java.sql.Date value) throws NXJDataSetterException {
          this.value=value;
    }

    public void setDouble(double value) throws NXJDataSetterException {
        // Primitive setters box their argument; type is not changed, so the typed getters still
        // branch on the declared type.
        this.value = new Double(value);
    }

    public void setFloat(float value) throws NXJDataSetterException {
        this.value = new Float(value);
    }

    public void setInt(int value) throws NXJDataSetterException {
        this.value = new Integer(value);
    }

    public void setLong(long value) throws NXJDataSetterException {
        this.value = new Long(value);
    }

    /**
     * Afterwards wasNull reports true and the numeric getters return zero.
     */
    public void setNull() throws NXJDataSetterException {
        this.value = null;
    }

    public void setObject(Object value) throws NXJDataSetterException {
        this.value = value;
    }

    public void setShort(short value) throws NXJDataSetterException {
        this.value = new Short(value);
    }

    public void setString(String value) throws NXJDataSetterException {
      this.value = value;
    }

    public void setTime(java.sql.Time value) throws NXJDataSetterException {
        this.value = value;
    }

    public void setTimestamp(java.sql.Timestamp value) throws NXJDataSetterException {
        this.value = value;
    }

    /*
     * Returns true if the bean satisfies the search ranges of every mapper.
     */
    public static boolean matchesSearchRanges(Object bean, NXJBeanMapper[] baseMappers) throws NXJDataGetterException {
        // Every mapper must match; an empty array matches, and the first failing mapper ends the
        // scan.
        for (int i = 0; i < baseMappers.length; ++i) {
            if (!baseMappers[i].matchesSearchRanges(bean)) {
                return false;
            }
        }
        return true;
    }

    /*
     * Returns true if the bean's property value satisfies any of the
     * search ranges of the associated variable.
     */
    private boolean matchesSearchRanges(Object bean) throws NXJDataGetterException {
        // A null range array means no constraint. Within one mapper the ranges are alternatives:
        // the first range that matches returns true, and none matching, an empty array included,
        // returns false.
        NXJColumnSearchRange[] ranges = variable.getSearchRangeArray();
        if (ranges == null) {
            return true;
        }
        RegisterPool pool = new RegisterPool();
        Register comparison = pool.allocateRegister();
        try {
            // The bean's current value is pushed into the variable before being loaded into
            // comparison, so the variable keeps that value after this method returns.
            copyBeanToVariable(bean);
            comparison.load(variable);
            for (int i = 0; i < ranges.length; ++i) {
                NXJColumnSearchRange range = ranges[i];
                boolean match;
                switch (range.getOperator()) {
                case -1: // equal
                    {
                        Nullable nullable = range.getFirstOperand();
                        // A null operand tests whether the property is null instead of comparing
                        // values.
                        if (nullable.isNull()) {
                            match = comparison.isNull();
                        } else {
                            // Each comparison runs on a fresh copy of comparison, leaving the
                            // loaded property value intact for later ranges.
                            Register coperand = pool.allocateRegister();
                            coperand.load(nullable);
                            Register ccomparison = pool.allocateRegister();
                            ccomparison.loadCopy(comparison);
                            match = coperand.eqOp(ccomparison).isTrue();
                            coperand.free();
                            coperand = null;
                        }
                        break;
                    }
                case 4: // not equal
                    {
                        Nullable nullable = range.getFirstOperand();
                        if (nullable.isNull()) {
                            match = !comparison.isNull();
                        } else {
                            Register coperand = pool.allocateRegister();
                            coperand.load(nullable);
                            Register ccomparison = pool.allocateRegister();
                            ccomparison.loadCopy(comparison);
                            match = coperand.neqOp(ccomparison).isTrue();
                            coperand.free();
                            coperand = null;
                        }
                        break;
                    }
                case 2: // greater than
                    {
                        Register coperand = pool.allocateRegister();
                        coperand.load(range.getFirstOperand());
                        Register ccomparison = pool.allocateRegister();
                        ccomparison.loadCopy(comparison);
                        // Here the property is the receiver and the bound the argument, so the
                        // test reads property greater than bound.
                        match = ccomparison.gtOp(coperand).isTrue();
                        ccomparison.free();
                        ccomparison = null;
                        break;
                    }
                case 0: // less than
                    {
                        Register coperand = pool.allocateRegister();
                        coperand.load(range.getFirstOperand());
                        Register ccomparison = pool.allocateRegister();
                        ccomparison.loadCopy(comparison);
                        match = ccomparison.ltOp(coperand).isTrue();
                        ccomparison.free();
                        ccomparison = null;
                        break;
                    }
                case 5: // between
                    {
                        // Between is inclusive at both ends: the property must be at least the
                        // first operand and at most the second, and the second check runs only
                        // when the first passes.
                        Register coperand = pool.allocateRegister();
                        coperand.load(range.getFirstOperand());
                        Register ccomparison = pool.allocateRegister();
                        ccomparison.loadCopy(comparison);
                        match = ccomparison.geOp(coperand).isTrue();
                        ccomparison.free();
                        ccomparison = null;
                        if (match) {
                            coperand = pool.allocateRegister();
                            coperand.load(range.getSecondOperand());
                            ccomparison = pool.allocateRegister();
                            ccomparison.loadCopy(comparison);
                            match = ccomparison.leOp(coperand).isTrue();
                            ccomparison.free();
                            ccomparison = null;
                        }
                        break;
                    }
                default:
                    // An unknown operator code throws IllegalStateException, which is not wrapped
                    // in NXJDataGetterException.
                    throw new IllegalStateException();
                }
                if (match) {
                    return true;
                }
            }
            return false;
        } finally {
            // comparison is released however the loop ends, exceptions included.
            comparison.free();
        }
    }

    public void setBeanProperty(Object bean, Object valueToSet) throws NXJManagerException {
        // A getter without a setter makes the property read-only: the same reference or equal
        // values, both null included, return quietly, and anything else throws
        // BEAN_PROPERTY_NOT_UPDATEABLE.
        if (isMethod && setter == null) {
            Object result = getBeanProperty(bean);
            if (result == valueToSet) {
                return;
            }
            if (result == null ||
                    valueToSet == null ||
                    !result.equals(valueToSet)) {
                throw new NXJManagerException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(),
                        "BEAN_PROPERTY_NOT_UPDATEABLE", new Object[] {name}));
            }
            // read-only property already holds an equal value
            return;
        }

        try {
            // For primitive types the value's class is a wrapper, never the primitive class, so
            // coercion always runs; e.g. an int property given Double 3.9 receives Integer 3, and
            // a long property given the String 12 receives Long 12. Null skips coercion entirely.
            if (valueToSet != null && valueToSet.getClass() != type) {
                if (type == Byte.TYPE || type == Byte.class) {
                    if (valueToSet instanceof Number) {
                        valueToSet = Byte.valueOf(((Number) valueToSet).byteValue());
                    } else if (valueToSet instanceof String) {
                        valueToSet = Byte.valueOf((String) valueToSet);
                    }
                } else if (type == Short.TYPE || type == Short.class) {
                    if (valueToSet instanceof Number) {
                        valueToSet = Short.valueOf(((Number) valueToSet).shortValue());
                    } else if (valueToSet instanceof String) {
                        valueToSet = Short.valueOf((String) valueToSet);
                    }
                } else if (type == Integer.TYPE || type == Integer.class) {
                    if (valueToSet instanceof Number) {
                        valueToSet = Integer.valueOf(((Number) valueToSet).intValue());
                    } else if (valueToSet instanceof String) {
                        valueToSet = Integer.valueOf((String) valueToSet);
                    }
                } else if (type == Long.TYPE || type == Long.class) {
                    if (valueToSet instanceof Number) {
                        valueToSet = Long.valueOf(((Number) valueToSet).longValue());
                    } else if (valueToSet instanceof String) {
                        valueToSet = Long.valueOf((String) valueToSet);
                    }
                } else if (type == Float.TYPE || type == Float.class) {
                    if (valueToSet instanceof Number) {
                        valueToSet = Float.valueOf(((Number) valueToSet).floatValue());
                    } else if (valueToSet instanceof String) {
                        valueToSet = Float.valueOf((String) valueToSet);
                    }
                } else if (type == Double.TYPE || type == Double.class) {
                    if (valueToSet instanceof Number) {
                        valueToSet = Double.valueOf(((Number) valueToSet).doubleValue());
                    } else if (valueToSet instanceof String) {
                        valueToSet = Double.valueOf((String) valueToSet);
                    }
                } else if (type == java.sql.Date.class) {
                    // Date-like values convert through epoch milliseconds; Strings go to the NXJ
                    // parsers with a null format rather than defaultFormat.
                    if (valueToSet instanceof java.util.Date) {
                        valueToSet = new java.sql.Date(((java.util.Date) valueToSet).getTime());
                    } else if (valueToSet instanceof String) {
                        valueToSet = NXJDate.parseValueFromString((String)valueToSet, null).getValueAsDate();
                    }
                } else if (type == java.sql.Time.class) {
                    if (valueToSet instanceof java.util.Date) {
                        valueToSet = new java.sql.Time(((java.util.Date) valueToSet).getTime());
                    } else if (valueToSet instanceof String) {
                        valueToSet = NXJTime.parseValueFromString((String)valueToSet, null).getValueAsTime();
                    }
                } else if (type == java.sql.Timestamp.class) {
                    if (valueToSet instanceof java.util.Date) {
                        valueToSet = new java.sql.Timestamp(((java.util.Date) valueToSet).getTime());
                    } else if (valueToSet instanceof String) {
                        valueToSet = NXJDateTime.parseValueFromString((String)valueToSet, null).getValueAsTimestamp();
                    }
                } else if (type == String.class) {
                    // Any non-String becomes its toString form.
                    valueToSet = valueToSet.toString();
                }
            }

            // Types without a branch, such as BigDecimal, pass unchanged; reflection rejects a
            // type mismatch or a null for a primitive with an exception that is wrapped below.
            if (isMethod) {
                setter.invoke(bean, new Object[] {valueToSet});
            } else {
                field.set(bean, valueToSet);
            }
        } catch (Throwable t) {
            // The trace keeps the cause; the thrown exception carries only the property name and
            // bean class name.
            Trace.trace((short) 33,4,"setBeanProperty type = "+ type.getName() + " value = "+(valueToSet ==null?"null":valueToSet.getClass().getName()),t);
            throw new NXJManagerException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(),
                    "SOA_BAD_SET_PROPERTY",
                    new Object[] {name, bean.getClass().getName()}));
        }
    }

    /**
     * Sets through the first mapper with the matching name; an unknown name throws
     * SOA_BAD_PROPERTY_NAME1 without the bean class.
     */
    public static void setBeanProperty(String propertyName, Object bean,
            Object valueToSet, NXJBeanMapper[] mappers)
            throws NXJManagerException {
        for (int i = 0; i < mappers.length; ++i) {
            if (mappers[i].name.equals(propertyName)) {
                mappers[i].setBeanProperty(bean,valueToSet); 
                return;
            }
        }
        throw new NXJManagerException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(),
                "SOA_BAD_PROPERTY_NAME1", new Object[] {propertyName}));
    }

    /**
     * Lets callers tell a stored null from the zero, false or empty results the typed getters
     * return for null.
     */
    public boolean wasNull() throws NXJDataGetterException {
        return value == null;
    }
}
