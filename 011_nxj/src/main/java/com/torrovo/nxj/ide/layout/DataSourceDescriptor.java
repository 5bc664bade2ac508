package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.bpm.engine.client.NXJBPMPolicy;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.JavaSourceNode;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ServiceNode;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.mgr.datatypes.NXJColumnSortCriteria;
import com.torrovo.nxj.mgr.datatypes.NXJPortableColumnSearchCriteria;
import com.torrovo.nxj.mgr.datatypes.NXJService;

import java.awt.Component;
import java.beans.Introspector;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;

/**
 * Meta-data about the data source of a data-bound UI control.  This is anything that
 * the data source provides that can be displayed in the UI: the properties of a Java class,
 * the arguments and result of a web service method, or the columns of a database table.
 * <p/>
 * For Java classes the public getXxx/isXxx methods and public fields are analyzed.  When several
 * members map to the same field name, the first one found is used.
 */
public class DataSourceDescriptor {

    /**
     * The field name used for the return value of a web service method.
     */
    static final String RESULT_NAME = "result";

    /**
     * The default mappings from Java types to the NXJ types.
     */
    private static final HashMap   defaultTypeMap     = new HashMap();
    /**
     * Translations from Java types to number of characters used for the basic types.  Anything not found
     * will default to 5 characters.  This is to assist in displaying these values and/or creating
     * layouts.
     */
    private static final HashMap   typeToLength       = new HashMap();
    /**
     * The object types that are treated as scalar field types.  The Java primitive types are not
     * included here since they are analyzed differently.
     */
    private static final HashSet   boxedTypes         = new HashSet();
    /**
     * The maximum number of columns the connection allows in an ORDER BY clause.
     */
    private int                    maxColumnsInOrderBy;
    /**
     * All the attributes that describe a data binding.
     */
    private static final HashSet   bindingAttributes   = new HashSet();
    /**
     * The classes whose nested analysis is currently in progress.
     */
    private static final HashSet   classesInAnalysis   = new HashSet();
    /**
     * The fully qualified name of the analyzed class, or an empty string for table data sources.
     */
    private String                 className;
    /**
     * The fields of this data source.
     */
    private FieldDescriptor[]      fields;
    /**
     * <code>true</code> if this descriptor represents an array of items in the data source.
     * For example if we have a web service that returns an array of persons then this  is
     * <code>true</code> and <code>fields</code> has as many entries as the fields of a person.
     */
    private boolean                isArray;
    /**
     * <code>true</code> if the web services method this descriptor describes has a return value.
     */
    private boolean                hasResult;
    /**
     * <code>isArray</code> implies that this is a composite field descriptor.  Here are the master
     * and detail keys (parent and child columns) between this field descriptor and its parent.
     */
    private String                 masterKey;
    private String                 detailKey;
    /**
     * The connection name and table.
     */
    private String                 connection;
    private String                 table;
    /**
     * If this is derived from a web services method then this is the
     * class of the value(s) being returned.
     */
    private Class                  resultType;
    /**
     * Class name of the asynchronous conversation type; methods using it are not offered as service methods.
     */
    private static final String    ASYNCH_CLASS_NAME  = "org.systinet.wasp.async.AsyncConversation";
    /**
     * The common packages than should not show up as options for doing binding typically.
     */
    private static final String[]  hiddenPackages     = {"java", "javax", "com.torrovo.nxj",  "sun"};

    static {
        defaultTypeMap.put(String.class, "String");
        defaultTypeMap.put(Long.class, "Numeric");
        defaultTypeMap.put(Long.TYPE, "Numeric");
        defaultTypeMap.put(Integer.class, "Numeric");
        defaultTypeMap.put(Integer.TYPE, "Numeric");
        defaultTypeMap.put(Short.class, "Numeric");
        defaultTypeMap.put(Short.TYPE, "Numeric");
        defaultTypeMap.put(Float.TYPE, "Float");
        defaultTypeMap.put(Float.class, "Float");
        defaultTypeMap.put(Double.TYPE, "Float");
        defaultTypeMap.put(Double.class, "Float");
        defaultTypeMap.put(BigDecimal.class, "Amount");
        defaultTypeMap.put(Date.class, "Date");
        defaultTypeMap.put(Time.class, "Time");
        defaultTypeMap.put(Timestamp.class, "Datetime");
        defaultTypeMap.put(Byte.TYPE, "Numeric");
        defaultTypeMap.put(Byte.class, "Numeric");
        defaultTypeMap.put((new byte[0]).getClass(), "Binary");
        defaultTypeMap.put((new Byte[0]).getClass(), "Binary");
        defaultTypeMap.put(Character.class, "String");
        defaultTypeMap.put(Character.TYPE, "String");
        defaultTypeMap.put(Object.class, "Object");
        defaultTypeMap.put(Boolean.class, "Bool");
        defaultTypeMap.put(Boolean.TYPE, "Bool");

        typeToLength.put(byte.class, new Integer(2));
        typeToLength.put(Byte.class, new Integer(2));
        typeToLength.put(short.class, new Integer(6));
        typeToLength.put(Short.class, new Integer(6));
        typeToLength.put(int.class, new Integer(11));
        typeToLength.put(Integer.class, new Integer(11));
        typeToLength.put(float.class, new Integer(24));
        typeToLength.put(Float.class, new Integer(24));
        typeToLength.put(double.class, new Integer(24));
        typeToLength.put(Double.class, new Integer(24));
        typeToLength.put(BigDecimal.class, new Integer(24));
        typeToLength.put(long.class, new Integer(21));
        typeToLength.put(Long.class, new Integer(21));
        typeToLength.put(Date.class, new Integer(10));
        typeToLength.put(Time.class, new Integer(12));
        typeToLength.put(Timestamp.class, new Integer(24));
        typeToLength.put(char.class, new Integer(1));
        typeToLength.put(Character.class, new Integer(1));
        typeToLength.put(boolean.class, new Integer(1));
        typeToLength.put(Boolean.class, new Integer(1));
        typeToLength.put(String.class, new Integer(20));
        typeToLength.put(byte[].class, new Integer(0));
        typeToLength.put(Byte[].class, new Integer(0));

        boxedTypes.add(String.class);
        boxedTypes.add(Long.class);
        boxedTypes.add(Integer.class);
        boxedTypes.add(Short.class);
        boxedTypes.add(Float.class);
        boxedTypes.add(Double.class);
        boxedTypes.add(BigDecimal.class);
        boxedTypes.add(Date.class);
        boxedTypes.add(Time.class);
        boxedTypes.add(Timestamp.class);
        boxedTypes.add(Byte.class);
        boxedTypes.add(Character.class);
        boxedTypes.add(Object.class);
        boxedTypes.add(Boolean.class);

        bindingAttributes.add(XAttribute.CONNECTION);
        bindingAttributes.add(XAttribute.TARGET_TABLE);
        bindingAttributes.add(XAttribute.BINDING_TYPE);
        bindingAttributes.add(XAttribute.BINDING_CLASS);
        bindingAttributes.add(XAttribute.BINDING_PROPERTY);
        bindingAttributes.add(XAttribute.BINDING_SERVICE);
    }

    DataSourceDescriptor() {
        this.fields    = new FieldDescriptor[0];
        this.className = "";
    }

    /**
     * Creates a new data source meta-data instance out of the supplied field descriptors.
     */
    public DataSourceDescriptor(FieldDescriptor[] fields) {
        this.fields    = fields;
        this.className = "";
    }

    /**
     * Analyzes the class with the specified name and creates an object
     * containing meta-data about that class.
     */
    DataSourceDescriptor(String className) throws ClassNotFoundException {
        analyzeClass(className);
    }

    /**
     * Analyzes a Java class and creates an object
     * containing meta-data about that class.
     */
    DataSourceDescriptor(Class cl) {
        analyzeClass(cl);
    }

    /**
     * Creates a new data source meta-data instance corresponding to the supplied class.
     */
    DataSourceDescriptor(Class cl, boolean isArray) {
        this(cl);
        this.isArray = isArray;
    }

    DataSourceDescriptor(String className, String methodName, HashMap signatureToMethod, HashMap methodToArgument, boolean isStartup) throws ClassNotFoundException {
        analyzeWebServiceMethod(className, methodName, signatureToMethod, methodToArgument, isStartup);
    }

    DataSourceDescriptor(String connectionName, String tableName, boolean includeChildren) {
        analyzeTable(connectionName, tableName, includeChildren, new HashSet());
    }

    DataSourceDescriptor(String connectionName, String tableName, String masterKey, String detailKey, boolean includeChildren, HashSet ancestors) {
        analyzeTable(connectionName, tableName, includeChildren, ancestors);
        this.masterKey = masterKey;
        this.detailKey = detailKey;
    }

    /**
     * Analyze the class by looking for Java Bean style getFoo/setFoo methods.
     */
    private void analyzeClass(Class javaType) {
        // 4: service with find, insert, delete and update methods; analyze the type returned by find
        if ((DataSourceDescriptor.getFlags(javaType) & 4) != 0) {
            // For a CRUD-style service the descriptor describes the rows, not the service itself.
            // The find overloads are tried from one to three parameters, the same shapes getFlags
            // accepts, and an array return type is reduced to its component type.
            Class[] findParams = {new NXJPortableColumnSearchCriteria[0].getClass()};
            Class componentType;
            try {
                Class returnType = javaType.getMethod("find", findParams).getReturnType();
                componentType = returnType.getComponentType();
                javaType = (componentType == null) ? returnType : componentType;
            } catch (NoSuchMethodException e) {
                Class[] findParams2 = {new NXJPortableColumnSearchCriteria[0].getClass(), new NXJColumnSortCriteria[0].getClass()};
                try {
                    Class returnType = javaType.getMethod("find", findParams2).getReturnType();
                    componentType = returnType.getComponentType();
                    javaType = (componentType == null) ? returnType : componentType;
                } catch (NoSuchMethodException e2) {
                    Class[] findParams3 = {new NXJPortableColumnSearchCriteria[0].getClass(), new NXJColumnSortCriteria[0].getClass(), String.class};
                    try {
                        Class returnType = javaType.getMethod("find", findParams3).getReturnType();
                        componentType = returnType.getComponentType();
                        javaType = (componentType == null) ? returnType : componentType;
                    } catch (NoSuchMethodException e3) {
                        // If no find overload matches, javaType stays the service class, so the
                        // service's own getters are analyzed instead.
                        UDebug.log("no find method");
                    }
                }
            }
        }

        try {
            Method[] methods = javaType.getMethods();
            Field[] fields   = javaType.getFields();
            ArrayList fieldDescriptors = new ArrayList();
            HashSet  seenFields = new HashSet();

            //get all of the methods
            for (int i = 0; i < methods.length; i++) {
                Method member     = methods[i];
                String memberName = member.getName();

                if (isHiddenMethod(member)){
                   continue;
                }

                String uncapitalizedName;
                // A single-letter property such as getX is lowercased directly, giving "x". Longer
                // names go through Introspector.decapitalize, which keeps a leading acronym:
                // getURL gives "URL", while getName gives "name".
                if (memberName.startsWith("get") && memberName.length() == 4) {
                    uncapitalizedName = memberName.substring(3).toLowerCase();
                } else if (memberName.startsWith("get") && memberName.length() > 4) {
                    uncapitalizedName = Introspector.decapitalize(memberName.substring(3));
                } else if (memberName.startsWith("is") && memberName.length() == 3) {
                    uncapitalizedName = memberName.substring(2).toLowerCase();
                } else if (memberName.startsWith("is") && memberName.length() > 3) {
                    uncapitalizedName = Introspector.decapitalize(memberName.substring(2));
                } else {
                    continue;
                }

                // seenFields holds only names that actually produced a descriptor, so the first
                // accepted getter for a name wins. A public field with the same name as an
                // accepted getter is then skipped in the loop below.
                if (!seenFields.contains(uncapitalizedName)) {
                    FieldDescriptor bean = analyzeMember(javaType, member);
                    if (bean != null) {
                        seenFields.add(uncapitalizedName);
                        fieldDescriptors.add(bean);
                    }
                }
            }

            //get all of the public fields
            for (int i = 0; i < fields.length; i++) {
                Field member     = fields[i];
                String memberName = member.getName();
                if (!seenFields.contains(memberName)) {
                    FieldDescriptor bean = analyzeMember(javaType, member);
                    if (bean != null) {
                        seenFields.add(memberName);
                        fieldDescriptors.add(bean);
                    }
                }
            }
            // Fields are kept in discovery order, getters first and then public fields. The name
            // getters sort alphabetically, and getUnsortedFieldNames keeps this order.
            this.fields    = (FieldDescriptor[])fieldDescriptors.toArray(new FieldDescriptor[fieldDescriptors.size()]);
            this.className = javaType.getName();
        } catch (NoClassDefFoundError err) {
            this.fields    = new FieldDescriptor[0];
            this.className = "";
        }
    }

    private void analyzeClass(String className) throws ClassNotFoundException {
        // A leading '*' is stripped before the name is resolved. The class name must be non-empty,
        // or charAt throws.
        if (className.charAt(0) == '*') {
            className = className.substring(1);
        }
        String fullClassName = className.replace('\\', '.').replace('/', '.');

        boolean tempClassGenerated = ensureClassFileExists(fullClassName, true);
        try {
            // The finally block deletes the temporary classes only after loading and analysis are
            // complete. Deleting them earlier could make lazily loaded dependent classes
            // unavailable.
            analyzeClass(loadClass(fullClassName));
        } catch (NoClassDefFoundError err) {
            throw new ClassNotFoundException("There was an error loading service " + fullClassName + ".\nMake sure that you have compiled the service");
        } finally {
            if (tempClassGenerated) {
                int i = fullClassName.indexOf('$');
                // Temporary class files are cleaned per top-level class. The "$" suffix is
                // stripped so that Outer and all its Outer$... inner classes are removed together.
                deleteTemporaryClassFiles((i == -1) ? fullClassName : fullClassName.substring(0, i));
            }
        }
    }

    /**
     * Analyzes a field or method to determine if it represents a NXJ column. For fields, this corresponds
     * to a property of the defining  Java class.  For methods, this corresponds to a getXxx or isXxx method.
     * When a method is analyzed, an attempt is made to find a corresponding setXxx method.  An xxx
     * property is considered to be updateable only if there is a public, non-static setXxx method.
     *
     * @param cl the class being analyzed
     * @param member field or method being analyzed
     *
     * @return the NXJ column descriptor for the supplied Java member, or null if
     *         no description can be found.
     */
    private static FieldDescriptor analyzeMember(Class cl, Member member) {
        String name = member.getName();
        int flags = member.getModifiers();
        if (!Modifier.isPublic(flags) || Modifier.isStatic(flags)) {
            return null;
        }

        Class type = null;
        String fieldName = null;
        boolean isGetter = false;
        boolean isUpdateable = false;
        if (member instanceof Method) {
            Method method = (Method) member;
            if (method.getParameterTypes().length != 0) {
                return null;
            }
            // This check is stricter than the name filter in analyzeClass: it requires an
            // uppercase letter after the prefix, so a method such as "island" or "getaway" is
            // rejected here and returns null.
            boolean isGetR = name.startsWith("get") && name.length() > 3 && Character.isUpperCase(name.charAt(3));
            boolean isGetB = name.startsWith("is") && name.length() > 2 && Character.isUpperCase(name.charAt(2));
            if (!isGetR && !isGetB) {
                return null;
            }
            isGetter = true;
            type = method.getReturnType();
            String propertyName = isGetR ? name.substring(3) : name.substring(2);
            fieldName = Introspector.decapitalize(propertyName);
            String setterName = "set" + propertyName;
            // The setter must take exactly the getter's return type. For example, an int getter
            // paired with a setter taking a long counts as read-only.
            Class[] args = new Class[1];
            args[0] = type;
            try {
                Method setterMethod = cl.getMethod(setterName, args);
                int mod = setterMethod.getModifiers();
                if (Modifier.isPublic(mod) && !Modifier.isStatic(mod)) {
                    isUpdateable = true;
                }
            } catch (NoSuchMethodException noSetter) {
                // no setter: the property is read-only
            }
        } else {
            Field field = (Field) member;
            type = field.getType();
            fieldName = name;
            // A public field is updateable unless it is final, whereas a getter property needs a
            // matching public setter.
            isUpdateable = !Modifier.isFinal(flags);
        }
        return typeToFieldDescriptor(fieldName, type, isGetter, isUpdateable, true);
    }

    /**
     * Analyzes a SQL table view. The fields of the data source description are initialized from the columns
     * of the table view.  If <code>includeChildren</code> is set, child tables are added as composite array
     * fields; tables already in <code>ancestors</code> are skipped.
     *
     * @param connectionName the name of the database connection
     * @param tableName      the table or view name
     */
    private void analyzeTable(String connectionName, String tableName, boolean includeChildren, HashSet ancestors) {
        // ancestors is shared with and mutated by the recursive child analyses. This stops both
        // direct cycles and any table already reached on another branch from being expanded again.
        ancestors.add(tableName);
        DatabaseConnection connection;
        // "<inherit>" resolves through the top-level component of the panel, not through the
        // component being bound.
        if (connectionName.equals("<inherit>")) {
            connection = getConnection(LayoutPanel.thePanel.topLevelComponent);
        } else {
            connection = getConnection(connectionName);
        }
        this.connection = connectionName;
        this.table      = tableName;

        if (connection == null) {
            // When no connection exists, the descriptor keeps its connection and table names but
            // has no fields.
            maxColumnsInOrderBy = 100;        // no connection available: allow up to 100 columns
            this.fields    = new FieldDescriptor[0];
            return;
        }

        maxColumnsInOrderBy = connection.getMaxColumnsInOrderBy();
        String[]  columns = connection.getColumns(tableName);
        ArrayList fieldDescriptors = new ArrayList();
        HashSet   columnNames = new HashSet();

        for (int i = 0; i < columns.length; i++) {
            String name   = columns[i];
            String type   = connection.getColumnType(tableName, name);
            int    size   = connection.getColumnSize(tableName, name);
            int    length = connection.getColumnLength(tableName, name);
            boolean isFindable = connection.getColumnFindable(tableName, name);
            boolean isUpdateable = connection.getColumnUpdateable(tableName, name);
            // display at least two characters
            if (length < 2) {
                // A reported column length below 2 is raised to 2 for display, so a one-character
                // column still shows two characters.
                length = 2;
            }
            FieldDescriptor fd = new FieldDescriptor(name, null, type, size, length, false, isFindable, isUpdateable, true, null);
            fieldDescriptors.add(fd);
            columnNames.add(name);
        }

        if (includeChildren) {
            for (int i = 0; i < columns.length; i++) {
                String name   = columns[i];
                List   joins = connection.getColumnChildTables(tableName, name);

                if (joins == null) {
                    continue;
                }

                Iterator iterator = joins.iterator();
                // only the first child table of the column is used
                if (!iterator.hasNext()) {
                    continue;
                }
                String fullDetailTableName = (String)iterator.next();
                if (fullDetailTableName == null){
                	continue;
                }

                // A child-table entry is expected in the form "table.column". The part after the
                // last dot is the detail key, so "ORDERS.CUST_ID" gives table "ORDERS" and key
                // "CUST_ID". An entry without a dot would make lastIndexOf return -1 and the
                // substring call throw.
                int    extIndex = fullDetailTableName.lastIndexOf('.');
                String detailTableName = fullDetailTableName.substring(0, extIndex);
                String detailKey       = fullDetailTableName.substring(extIndex+1);
                String searchColumnName = detailKey;

                // skip tables already on the master-detail path to avoid cycles
                if (ancestors.contains(detailTableName)){
                	continue;
                }

                ancestors.add(detailTableName);

                // The composite field is named after the detail key. If that name clashes with a
                // column, a numeric suffix is added: with ID and ID1 already taken, the field
                // becomes ID2. searchColumnName keeps the unsuffixed column for the join.
                if (columnNames.contains(detailKey)) {
                    int suffix = 1;
                    while (columnNames.contains(detailKey + suffix)) {
                        suffix = suffix + 1;
                    }
                    detailKey = detailKey + suffix;
                }

                columnNames.add(detailKey);

                // The recursion always includes children, regardless of this call's
                // includeChildren, so a child table expands its own descendants. Only the
                // ancestors set stops the recursion.
                DataSourceDescriptor boundData = new DataSourceDescriptor(connectionName, detailTableName, name, searchColumnName, true, ancestors);
                boundData.isArray = true;
                FieldDescriptor fd = new FieldDescriptor( detailKey, null, null, 0, 0, false, false, false, false, boundData);
                fieldDescriptors.add(fd);
            }
        }
        this.fields    = (FieldDescriptor[])fieldDescriptors.toArray(new FieldDescriptor[fieldDescriptors.size()]);
        this.className = "";
    }

    private void analyzeWebServiceMethod(String servicePackageName, String method, HashMap signatureToMethod, HashMap methodToArgument, boolean isStartup) throws ClassNotFoundException {
        // The signature maps are filled only when they are empty, so a caller that passes maps it
        // has already filled reuses them. The method key must be a display signature present in
        // the maps; otherwise m is null.
        computeSignatureMaps(servicePackageName, signatureToMethod, methodToArgument, isStartup, false);

        Method  m              = (Method)signatureToMethod.get(method);
        Class[] parameterTypes = m.getParameterTypes();
        Class   returnType     = m.getReturnType();
        String[] arguments     = (String[])methodToArgument.get(method);
        ArrayList fieldDescriptors = new ArrayList();
        HashSet   fieldNames      = new HashSet();

        // This array is replaced below by the one built from fieldDescriptors, so its length of
        // parameters plus one has no lasting effect.
        this.fields = new FieldDescriptor[parameterTypes.length + 1];
        String fieldName;

        for (int i = 0; i < parameterTypes.length; i ++) {
            // Argument names and types are paired by position, so the source-parsed names must
            // line up with getParameterTypes. A parameter whose type yields no descriptor is
            // dropped from the fields.
            FieldDescriptor fd = typeToFieldDescriptor(arguments[i], parameterTypes[i], false, true, false);
            if (fd != null) {
                fieldDescriptors.add(fd);
                fieldNames.add(arguments[i]);
            }
        }

        // The return value is named "result" unless an argument already has that name; then it
        // becomes "result1", "result2", and so on, up to the first free name.
        if (fieldNames.contains(RESULT_NAME)) {
            int suffix = 1;
            while (fieldNames.contains(RESULT_NAME + suffix)) {
                suffix = suffix + 1;
            }
            fieldName = RESULT_NAME + suffix;
        } else {
            fieldName = RESULT_NAME;
        }

        FieldDescriptor fd = typeToFieldDescriptor(fieldName, returnType, false, false, true);
        // A binary result (byte[]) is not exposed as a field. hasResult stays false, so
        // getWebServiceCall treats every field as an argument.
        if (fd != null && !"binary".equalsIgnoreCase(fd.scalarType)) {
            fieldDescriptors.add(fd);
            hasResult = true;
            resultType = returnType;
        }
        this.className = servicePackageName.replace('\\', '.').replace('/', '.');
        this.fields = (FieldDescriptor[])fieldDescriptors.toArray(new FieldDescriptor[fieldDescriptors.size()]);

    }

    /**
     * Checks if the supplied attribute is one of the data binding attributes.
     */
    static boolean isBindingAttribute(Object attribute) {
        return bindingAttributes.contains(attribute);
    }

    public boolean isArray() {
        return isArray;
    }

    /**
     * Checks if the supplied UI component is data-bound. A component is considered
     * to be data-bound if it has bindings attributes associated with it that
     * describe legitimate binding info.
     *
     * @param component the component being analyzed
     *
     * @return <code>true</code> iff there are bindings attributes defined that
     *         describe legitimate binding info.  For example if the <code>bindingType</code> is defined in
     *         the layout and its value is "class" then this component is bound.
     */
    public static boolean isBound(JComponent component) {
        NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(component);
        return isBound(a);
    }

    /**
     * Checks if this UI component is data-bound or not.  A component is considered to be data-bound if
     * it has bindings attributes associated with it that describe legitimate binding info. For example
     * if the <code>bindingType</code> is defined in the layout and its value is "class" then this component
     * is bound.
     *
     * @param a the attribute set of the component being analyzed
     *
     * @return <code>true</code> iff there are bindings attributes defined that
     *         describe legitimate binding info.  For example if the <code>bindingType</code> is defined in
     *         the layout and its value is "class" then this component is bound.
     */
    public static boolean isBound(NXJAttributeSet a) {
        String bindingType = (String)a.getAttribute(XAttribute.BINDING_TYPE);
        String connectionName = (String)a.getAttribute(XAttribute.CONNECTION);
        String tableName      = (String)a.getAttribute(XAttribute.TARGET_TABLE);
        String className   = (String)a.getAttribute(XAttribute.BINDING_CLASS);
        String propertyName = (String)a.getAttribute(XAttribute.BINDING_PROPERTY);
        String serviceName  = (String)a.getAttribute(XAttribute.BINDING_SERVICE);

        // An empty or missing connection falls back to the project default before validation. A
        // "connection" binding is therefore bound whenever a default connection is set and a table
        // is named.
        if ((connectionName == null || "".equals(connectionName)) && Project.currentProject != null) {
            connectionName = Project.currentProject.defaultConnection;
        }

        if ("connection".equals(bindingType)) {
            return (connectionName != null && connectionName.trim().length() != 0) && (tableName != null && tableName.trim().length() != 0);
        } else if("class".equals(bindingType)) {
            return (className != null && className.trim().length() != 0);
        } else if("service_method".equals(bindingType)) {
            return (serviceName != null && serviceName.trim().length() != 0);
        } else if("property".equals(bindingType)) {
            return (className != null && className.trim().length() != 0 && propertyName != null && propertyName.trim().length() != 0);
        }
        return false;
    }

    /**
     * Checks if this bean has composite (non-primitive) fields.
     *
     * @return <code>true</code> iff this bean has composite (non-primitive) fields.
     */
    public boolean hasCompositeFields() {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].compositeType != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if this bean has scalar (primitive) fields.
     *
     * @return <code>true</code> iff this bean has scalar (primitive) fields.
     */
    public boolean hasScalarFields() {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].compositeType == null) {
                return true;
            }
        }
        return false;
    }

    private static boolean ensureClassFileExists(String fullClassName, final boolean tryPortability) {
        int i = fullClassName.indexOf('$');
        String fullClassNameNoInner = (i == -1) ? fullClassName : fullClassName.substring(0, i);
        boolean tempClassGenerated = false;
        String sourcePrefix = Browser.getSourcePrefix(9);
        String javaFile = sourcePrefix + "/" +fullClassNameNoInner.replace('.', '/') + ".java";
        String fxFile = sourcePrefix + "/" + fullClassNameNoInner.replace('.', '/') + ".fx";
        String fjFile = sourcePrefix + "/" + fullClassNameNoInner.replace('.', '/') + ".fj";
        String sourceToOpen = null;
        boolean outlineSolved = false;
        String possibleSource = null;
        /* Only sources that are part of the project are considered */
        if (Project.currentProject.isFileInProject(javaFile)) {
            sourceToOpen = javaFile;
            possibleSource = sourceToOpen;
        } else if (tryPortability) {
            if (Project.currentProject.isFileInProject(fxFile)) {
                sourceToOpen = fjFile;
                possibleSource = fxFile;
            }
        }
        if ((sourceToOpen != null) && (IDE.theFrame.findEditorForFile(sourceToOpen) == null)) {
            Project p = Project.currentProject.getProject(possibleSource);
            String absFile = p.getSourceDir() + "/" + sourceToOpen;
            OutlineTree.theTree.parse(absFile);
            tempClassGenerated = true;
        }
        return tempClassGenerated;
    }

    public static Class getBaseClass(String className) throws ClassNotFoundException {
        String fullClassName = className.replace('\\', '.').replace('/', '.');
        boolean tempClassGenerated = ensureClassFileExists(fullClassName, true);
        try {
            Class cl = loadClass(fullClassName);
            return cl.getSuperclass();
        } catch (NoClassDefFoundError err) {
            throw new ClassNotFoundException("There was an error loading class " + fullClassName +
                ".");
        } finally {
            if (tempClassGenerated) {
                int i = fullClassName.indexOf('$');
                deleteTemporaryClassFiles((i == -1) ? fullClassName : fullClassName.substring(0, i));
            }
        }
    }

    public String getClassName() {
        return className;
    }

    public String[] getCompositeFieldNames() {
        ArrayList fieldNames = new ArrayList();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].compositeType != null) {
                fieldNames.add(fields[i].name);
            }
        }
        String[] result = (String[])fieldNames.toArray(new String[fieldNames.size()]);
        Arrays.sort(result);
        return result;
    }

    public String getConnection() {
        return connection;
    }

    private static void computeSignatureMaps(String className, HashMap signatureToMethod, HashMap methodToArgument, boolean isStartup, boolean isNXJServiceOk) throws ClassNotFoundException
    {
        //cache signatures
        if (signatureToMethod.size() == 0) {
            HashMap methodArguments = new HashMap();

            // the argument names are read from the source file of the class

            String fileName;
            String sourceFile;
            String sourcePrefix = Browser.getSourcePrefix(9);
            String javaFile = sourcePrefix + "/" + className.replace('.', '/') + ".java";
            String fxFile = sourcePrefix + "/" + className.replace('.', '/') + ".fx";
            boolean isClosed;
            // If the .java file is not in the project or a library, the .fx path is assumed and
            // its .fj counterpart is parsed for the argument names.
            if (Project.currentProject.isFileInProject(javaFile)|| Project.currentProject.isFileInLibrary(javaFile)) {
                fileName = javaFile;
                sourceFile = Project.currentProject.getAbsolutePath(fileName);
            }else {
                fileName = fxFile;
                sourceFile = Project.currentProject.getAbsolutePath(fileName);
                int i = sourceFile.lastIndexOf('.');
                sourceFile = sourceFile.substring(0, i) + ".fj";
            }
            isClosed= (IDE.theFrame.findEditorForFile(fileName) == null);
            // findArgumentNames fills methodToArgument keyed by full signature. The loop below
            // adds display-signature keys that map to the same argument names.
            OutlineTree.theTree.findArgumentNames(sourceFile, methodArguments, methodToArgument);

            try {
                Class cls = loadClass(className);
                Method[] methods = cls.getMethods();
                String[] signatures = new String[methods.length];
                ArrayList displaySignatures = new ArrayList();
                int i;
                for (i = 0; i<methods.length; i++) {
                    Method m = methods[i];
                    if (isHiddenMethod(m, isNXJServiceOk)) {
                        continue;
                    }
                    String sig = getSignature(m);
                    displaySignatures.add(sig);
                }
                HashMap displayNames = getDisplaySignatures((String[])displaySignatures.toArray(new String[displaySignatures.size()]));

                for (i = 0; i < methods.length; i++) {
                    Method m = methods[i];
                    String sig = getSignature(m);
                    Class[] params = m.getParameterTypes();
                    String name = (String)displayNames.get(sig);
                    String[] args = (String[])methodToArgument.get(sig);
                    // Only methods that are visible and have parsed argument names are exposed.
                    // Methods whose names could not be read from the source are not offered.
                    if (!isHiddenMethod(m, isNXJServiceOk) && args != null) {
                        signatureToMethod.put(name, m);
                        methodToArgument.put(name, args);
                    }
                }
            }
            finally{
                // Temporary classes are deleted only at startup and only when no editor holds the
                // source open.
                if (isStartup && isClosed) {
                    deleteTemporaryClassFiles(className);
                }
            }
        }
    }

    private static void deleteTemporaryClassFiles(String className) {
        File dir;
        String startsWith;
        int i = className.lastIndexOf('.');
        if (i == -1) {
            dir = new File(Project.currentProject.rootDir + "/temp");
            startsWith = className;
        } else {
            dir = new File(Project.currentProject.rootDir + "/temp/" + className.substring(0, i).replace('.', '/'));
            startsWith = className.substring(i + 1);
        }
        // dir.list() returns null when the directory does not exist, which is why the null check
        // below is needed.
        String[] fileNames = dir.list();
        String prefixWithInner = startsWith + "$";
        String prefixNoInner = startsWith + ".class";
        if (fileNames != null) {
            for (int j = 0; j < fileNames.length; j++) {
                // This deletes Name.class and every Name$... inner class, but not classes whose
                // names merely start with the same letters, such as NameHelper.class.
                if (fileNames[j].equals(prefixNoInner) || fileNames[j].startsWith(prefixWithInner)) {
                    File file = new File(dir, fileNames[j]);
                    file.delete();
                }
            }
        }
    }

    /**
     * Converts this descriptor to a textual representation suitable for debugging.
     */
    public String dump() {
        return dump(0);
    }

    /**
     * Converts this descriptor to a textual representation suitable for debugging.
     */
    public String dump(int level) {
        String result = "";
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < level; i++) {
            result = result + "    ";
        }
        for (int i = 0; i < fields.length; i++) {
            buffer.append(result);
            buffer.append(fields[i].toString());
            buffer.append("\n");
            if (fields[i].compositeType != null) {
                buffer.append(fields[i].compositeType.dump(level + 1));
            }
        }
        return buffer.toString();
    }

    /**
     * Finds a named composite field.
     *
     * @param name the field name
     *
     * @return the composite type of the field, or <code>null</code> if no such field was found.
     */
    public DataSourceDescriptor getCompositeFieldType(String name) {
        FieldDescriptor fi = getFieldDescriptor(name);
        return (fi == null) ? null : fi.compositeType;
    }

    /**
     * Returns a connection that is usable by subtypes of this supplied UI component.
     *
     * @param component the UI component whose connection is being requested
     *
     * @return the database connection, or <code>null</code> if no such connection could be found.
     */
    static DatabaseConnection getConnection(JComponent component) {
        NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(component);
        String connectionName = (String)a.getAttribute(XAttribute.CONNECTION);

        if ((connectionName == null || "".equals(connectionName)) && Project.currentProject != null) {
            connectionName = Project.currentProject.defaultConnection;
        }
        // When the component asks to inherit, the content pane's connection is used. The
        // instanceof test stops the content pane from recursing into itself.
        if ("<inherit>".equals(connectionName) && !(component instanceof ContentPane)) {
            return getConnection(LayoutPanel.thePanel.contentPane);
        } else {
            return getConnection(connectionName);
        }
    }

    /**
     * Returns the database connection with the specified name
     *
     * @param connectionName the connection name
     *
     * @return the database connection, or <code>null</code> if no such connection could be found.
     */
    static DatabaseConnection getConnection(String connectionName) {

        DatabaseConnection[] connections = Project.currentProject.getAllConnections();

        // An empty name or "<inherit>" falls back first to the project default connection and then
        // to any connection marked as the global default. Returns null if neither exists.
        if (connectionName != null && connectionName.length() != 0 && !connectionName.equals("<inherit>")) {
            for (int i = 0; i < connections.length; i ++) {
                if (connections[i].name.equals(connectionName)) {
                    return connections[i];
                }
            }
        } else {
            // Look for the project default connection
            for (int i = 0; i < connections.length; i ++) {
                if (connections[i].name.equals(Project.currentProject.defaultConnection)) {
                    return connections[i];
                }
            }
            // Look for the global default connection
            for (int i = 0; i < connections.length; i ++) {
                if (connections[i].isDefault) {
                    return connections[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns the default value to use when declaring a Java field of the given type.
     *
     * @param fieldType the Java type of the field being declared.  For primitives a literal of that type
     *                  is returned, for <code>String</code> an empty string literal and otherwise
     *                  <code>"null"</code>.
     *
     * @return a string that can be used in Java code as the default value of a field of the given type.
     */
    private static String getDefaultValueAsString(Class fieldType) {
        if (fieldType == byte.class) {
            return "(byte)0";
        } else if (fieldType == short.class) {
            return "(short)0";
        } else if (fieldType == int.class) {
            return "0";
        } else if (fieldType == long.class) {
            return "(long)0";
        } else if (fieldType == float.class) {
            return "(float)0.0";
        } else if (fieldType == double.class) {
            return "(double)0.0";
        } else if (fieldType == boolean.class) {
            return "false";
        } else if (fieldType == String.class) {
            return "\"\"";
        } else {
            return "null";
        }
    }

    public String getDetailKey() {
        return detailKey;
    }

    public static DataSourceDescriptor getDescriptor(JComponent component) throws ClassNotFoundException {
        return getDescriptor(component, false);
    }

    public static DataSourceDescriptor getDescriptor(JComponent component, boolean fetchChildrenComponents) throws ClassNotFoundException {
        NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(component);
        return getDescriptor(a, fetchChildrenComponents);
    }

    public static DataSourceDescriptor getDescriptor(NXJAttributeSet a, boolean fetchChildrenComponents) throws ClassNotFoundException {
        String binding = null, bindingType = (String)a.getAttribute(XAttribute.BINDING_TYPE);
        String connectionName = (String)a.getAttribute(XAttribute.CONNECTION);
        String tableName = (String)a.getAttribute(XAttribute.TARGET_TABLE);
        String className   = (String)a.getAttribute(XAttribute.BINDING_CLASS);
        String serviceMethod = (String)a.getAttribute(XAttribute.BINDING_SERVICE);

        if ((connectionName == null || "".equals(connectionName)) && Project.currentProject != null) {
            connectionName = Project.currentProject.defaultConnection;
        }

        // The default connection is applied above, but isBound repeats that lookup, so the order
        // does not matter for the check.
        if (!isBound(a)) {
            return null;
        }

        try {
            if ("connection".equals(bindingType)) {
                return new DataSourceDescriptor(connectionName, tableName, fetchChildrenComponents);
            } else if ("class".equals(bindingType)) {
                binding = className;
                return new DataSourceDescriptor(className);
            } else if ("service_method".equals(bindingType)) {
                binding = serviceMethod;
                // This calls the String constructor, which analyzes serviceMethod as a class name,
                // not as a method. Any unknown bindingType falls through to the class analysis.
                return new DataSourceDescriptor(serviceMethod);
            }
            binding = className;
            return new DataSourceDescriptor(className);
        } catch (ClassNotFoundException ex) {
            // For "service_method" bindings the service message is used, and for "class" the class
            // message. Other binding types also get the service message.
            String message = bindingType.equals("class") ? IDEMsg.getMessage("ErrorLoadingClassPleaseCompile", new Object[] {binding}) :
                IDEMsg.getMessage("ErrorLoadingServicePleaseCompile", new Object[] {binding});
            throw new ClassNotFoundException(message);
        }
    }

    public FieldDescriptor getFieldDescriptor(String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].name.equals(name)) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * Returns the scalar field names sorted alphabetically.
     *
     * @returns a sorted array of scalar field names.
     */
    public String[] getScalarFieldNames() {
        ArrayList fieldNames = new ArrayList();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].compositeType == null) {
                fieldNames.add(fields[i].name);
            }
        }
        String[] result = (String[])fieldNames.toArray(new String[fieldNames.size()]);
        Arrays.sort(result);
        return result;
    }

    /**
     * Returns all of the fields sorted alphabetically.  This includes both composite and scalar fields.
     *
     * @returns a sorted array of field names.
     */
    public String[] getFieldNames() {
        String[] result = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            result[i] = fields[i].name;
        }
        Arrays.sort(result);
        return result;
    }

    /**
     * Returns a flag indicating what kind of object can be bound.
     *
     * @param javaType the class being analyzed
     *
     * @return the flags (see <code>BrowserNode</code> for details)
     */
    private static int getFlags(Class javaType) {
        int flags = 0;

        boolean hasFind = false;
        boolean hasUpdate = false;
        boolean hasDelete = false;
        boolean hasAdd = false;
        Method[] methods = javaType.getMethods();

        if (javaType.isInterface()) {
            flags |= 1;
        }
        for (int i = 0; i < methods.length; i ++) {
            Method member = methods[i];
            Class returnType = member.getReturnType();
            Class[] paramTypes = member.getParameterTypes();
            String methodName = member.getName();
            int flags2 = member.getModifiers();

            if (Modifier.isPublic(flags2) && !Modifier.isStatic(flags2)) {
                // A find method qualifies only if it is public, non-static and returns a
                // non-primitive, non-boxed type, so a find returning an int or String does not
                // count. Three parameter shapes are accepted: (criteria[]), (criteria[], sort[])
                // and (criteria[], sort[], String).
                if (methodName.equals("find") && returnType != null && !returnType.isPrimitive() && !boxedTypes.contains(returnType) && paramTypes.length == 1 && paramTypes[0] == new NXJPortableColumnSearchCriteria[0].getClass()) {
                    hasFind = true;
                } else if (methodName.equals("find") && returnType != null && !returnType.isPrimitive() && !boxedTypes.contains(returnType) && paramTypes.length == 2 && paramTypes[0] == new NXJPortableColumnSearchCriteria[0].getClass() && paramTypes[1] == new NXJColumnSortCriteria[0].getClass()) {
                    hasFind = true;
                } else if (methodName.equals("find") && returnType != null && !returnType.isPrimitive() && !boxedTypes.contains(returnType) && paramTypes.length == 3 && paramTypes[0] == new NXJPortableColumnSearchCriteria[0].getClass() && paramTypes[1] == new NXJColumnSortCriteria[0].getClass() && paramTypes[2] == String.class) {
                    hasFind = true;
                } else if (methodName.equals("delete") && paramTypes.length == 1 && paramTypes[0] == String.class) {
                    hasDelete = true;
                } else if (methodName.equals("insert") && paramTypes.length == 2 && paramTypes[0] == String.class && paramTypes[1] == Object.class) {
                    hasAdd = true;
                } else if (methodName.equals("update") && paramTypes.length == 2 && paramTypes[0] == String.class && paramTypes[1] == Object.class) {
                    hasUpdate = true;
                }
            }
        }

        // The flag is 4 only when all four of find, insert, delete and update are present.
        // Otherwise the type is tested as an NXJService (2) or as a plain class (8); these three
        // branches are exclusive, so a type never gets both 4 and 2.
        if (hasFind && hasAdd && hasDelete && hasUpdate) {
            flags |= 4;
        } else if (NXJService.class.isAssignableFrom(javaType)){
            flags |= 2;
        } else if (!javaType.isInterface()) {
            try {
                // Bit 0x20 requires a public no-argument constructor on a public class that is not
                // an AWT Component. A missing constructor throws, and the catch below leaves the
                // bit clear while 8 is still set.
                if (Modifier.isPublic(javaType.getConstructor().getModifiers()) && Modifier.isPublic(javaType.getModifiers()) && !Component.class.isAssignableFrom(javaType)) {
                    flags |= 0x20;
                }
            } catch (Throwable t) {
            }
            // Every class that is not an interface and not a service gets 8, whether or not bit
            // 0x20 was set.
            flags |= 8;
        }

        // Bit 0x10 is set on its own, independent of the branches above, so it can combine with 4,
        // 2 or 8.
        if (NXJBPMPolicy.class.isAssignableFrom(javaType)) {
            flags |= 0x10;
        }
        return flags;
    }

    public String getMasterKey() {
        return masterKey;
    }

    public int getMaxColumnsInOrderBy() {
        return maxColumnsInOrderBy;
    }

    public static HashMap getMethodToNameMap(String className) throws ClassNotFoundException
    {
        return getMethodToNameMap(className, false);
    }

    public static HashMap getMethodToNameMap(String className, boolean isNXJServiceOk) throws ClassNotFoundException
    {
        HashMap signatureToMethod = new HashMap();
        HashMap methodToArgument = new HashMap();
        HashMap methodToName = new HashMap();

        computeSignatureMaps(className, signatureToMethod, methodToArgument, true, isNXJServiceOk);
        for (Iterator sigs = signatureToMethod.keySet().iterator(); sigs.hasNext(); ) {
            String sig = (String)sigs.next();
            Method m = (Method)signatureToMethod.get(sig);
            String[] args = (String[])methodToArgument.get(sig);
            methodToName.put(m, args);
        }
        return methodToName;
    }

    /**
     * Returns the database length of a scalar field.
     *
     * @param fieldName the name of the scalar field being requested
     *
     * @return the database length, or 0 if no such field exists.
     */
    public int getScalarFieldDBLength(String fieldName) {
        FieldDescriptor fi = getFieldDescriptor(fieldName);
        return (fi == null) ? 0 : fi.dbLength;
    }

    /**
     * Returns the display length (in characters) of a scalar field.
     *
     * @param fieldName the name of the scalar field being requested
     *
     * @return the display length, or 0 if no such field exists.
     */
    public int getScalarFieldLength(String fieldName) {
        FieldDescriptor fi = getFieldDescriptor(fieldName);
        return (fi == null) ? 0 : fi.length;
    }

    /**
     * Returns the underlying type of a scalar field.
     *
     * @param fieldName the name of the scalar field being requested
     *
     * @return the scalar name.  If no field name corresponds to this field name in the descriptor
     *         then <code>null</code> is returned.
     */
    public String getScalarFieldType(String fieldName) {
        FieldDescriptor fi = getFieldDescriptor(fieldName);
        return (fi == null) ? null : fi.scalarType;
    }

    /**
     * For the given signature set, returns the display signatures that should be used
     * for those signatures.  Package names are removed unless that makes two signatures equal.
     */
    private static HashMap getDisplaySignatures(HashSet sigs) {
        return getDisplaySignatures((String[])sigs.toArray(new String[sigs.size()]));
    }

    /**
     * For the given signature set, returns the display signatures that should be used
     * for those signatures.  Package names are removed unless that makes two signatures equal.
     */
    private static HashMap getDisplaySignatures(String[] sigs) {
        // The sort makes the choice deterministic. Among signatures that share a short form, the
        // first in sorted order gets the short form and the rest keep their full signature.
        HashMap result = new HashMap(sigs.length);
        HashSet included = new HashSet();
        Arrays.sort(sigs);
        for (int i = 0; i < sigs.length; i ++) {
            String s = sigs[i];
            String k = getShortSignature(s);
            if (included.contains(k)) {
                result.put(s, s);
            } else {
                included.add(k);
                result.put(s, k);
            }
        }
        return result;
    }

    /**
     * This strips package qualifiers from the return type and every parameter. For example,
     * "java.lang.String foo(java.lang.String, int)" becomes "String foo(String, int)". A
     * parameterless signature yields "String foo()".
     */
    private static String getShortSignature(String sig) {
        int   n = sig.indexOf(" ");
        int   m = sig.indexOf('(');
        StringBuilder buff = new StringBuilder();
        // The signature must contain a space before '(' and end with ')', as built by
        // getSignature.
        String remainder = sig.substring(m+1, sig.length()-1);
        StringTokenizer tokens = new StringTokenizer(remainder, ",");
        String returnType;
        int    lastDot;

        // build return type
        returnType = sig.substring(0, n);
        lastDot = returnType.lastIndexOf('.');
        if (lastDot != -1) {
            returnType = returnType.substring(lastDot + 1);
        }
        buff.append(returnType);
        buff.append(sig.substring(n, m+1));

        // build parameter list
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken().trim();
            lastDot = token.lastIndexOf('.');
            if (lastDot != -1) {
                token = token.substring(lastDot + 1);
            }
            buff.append(token);
            if (tokens.hasMoreTokens()) {
                buff.append(", ");
            }
        }
        buff.append(")");
        return buff.toString();
    }

    private static String getSignature(Method m) {
        StringBuilder result = new StringBuilder();
        Class[] parameterTypes = m.getParameterTypes();
        result.append(typeToString(m.getReturnType()));
        result.append(" ");
        result.append(m.getName());
        result.append('(');
        for (int j = 0; j < parameterTypes.length; j++) {
            result.append(typeToString(parameterTypes[j]));
            if (j < parameterTypes.length - 1) {
                result.append(", ");
            }
        }
        result.append(")");
        return result.toString();
    }

    public String getTable() {
        return table;
    }

    /**
     * Returns all of the fields unsorted.  This includes both composite and scalar fields.
     */
    public String[] getUnsortedFieldNames() {
        String[] result = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            result[i] = fields[i].name;
        }
        return result;
    }

    /**
     * Generates the Java code to call a web services method: local variables for the scalar
     * arguments, followed by the call itself with its result assigned to the result field.
     *
     * @param method the signature of the method to call
     * @param indent the indentation prefixed to each generated line
     *
     * @return the web services method being generated
     */
    public String getWebServiceCall(String method, String indent) {
        String[] allArgs = getUnsortedFieldNames();
        // When the method has a result, it is always the last field, because analyzeWebServiceCall
        // appends it after the arguments.
        int numArgs = hasResult ? allArgs.length - 1 : allArgs.length;
        StringBuilder builder = new StringBuilder();
        boolean hasArray = false;
        int maxPairLength = 0;

        for (int i = 0; i < numArgs; i++) {
            if (isFieldComposite(allArgs[i])) {
                continue;
            }
            // fields[i] is indexed in step with allArgs because both come from the same unsorted
            // field order.
            maxPairLength = Math.max(maxPairLength, typeToString(fields[i].javaType).length());
        }

        for (int i = 0; i < numArgs; i++) {
            if (isFieldComposite(allArgs[i])){
                continue;
            }
            String ts = typeToString(fields[i].javaType);
            builder.append(indent);
            builder.append(ts);
            int npad = maxPairLength - ts.length();
            builder.append("        ");
            for (int j = 0; j < npad; j++) {
                builder.append(" ");
            }
            builder.append("         us$arg");
            // Local variables are named by argument position, such as us$arg0 and us$arg2. Indices
            // of skipped composite arguments leave gaps, and the call below uses the same indices.
            builder.append(i);
            builder.append(" = ");
            builder.append(allArgs[i]);
            // A null-valued argument is passed as its Java default, for example 0 or "", instead
            // of being cast.
            builder.append(".isNull() ? ");
            builder.append(getDefaultValueAsString(fields[i].javaType));
            builder.append(" : (");
            builder.append(ts);
            builder.append(")");
            builder.append(allArgs[i]);
            builder.append(";\n");
        }
        builder.append("\n");
        builder.append(indent);
        // paddingLength marks where the call line starts. Continuation lines for later arguments
        // are indented to align under the first argument after "webService.method(".
        int paddingLength = builder.length();
        boolean needsClosingParen = false;
        if (hasResult) {
            String resultName = allArgs[allArgs.length - 1];
            if (isFieldComposite(resultName)) {
                builder.append(resultName);
                builder.append("Box.");
                builder.append(resultName);
                builder.append("View.targetObject = ");
                // A composite result that is not an array is wrapped into a one-element Object[],
                // because targetObject is set as an array. hasArray adds the closing brace.
                if (!isFieldArray(resultName)) {
                    builder.append(" new Object[] {");
                    hasArray = true;
                }
            } else if (isAssignable(resultType)) {
                builder.append(resultName);
                builder.append(" = ");
            } else {
                // Types that cannot be assigned directly go through a setter such as ".setDate(".
                // needsClosingParen closes the extra parenthesis after the call.
                builder.append(resultName);
                builder.append(getSetterName(resultType));
                needsClosingParen = true;
            }
        }
        builder.append("webService.");
        builder.append(method);
        builder.append("(");
        String indentation = indent;
        int pLength = builder.length() - paddingLength;
        for (int i=0; i < pLength; i++) {
            indentation = indentation + " ";
        }
        String field;
        for (int i = 0; i < numArgs; i++) {
            field = allArgs[i];
            if (isFieldComposite(field)) {
                DataSourceDescriptor bean = getCompositeFieldType(field);
                if (isFieldArray(field)) {
                    builder.append("(");
                    builder.append(bean.className);
                    builder.append("[])");
                    builder.append(field);
                    builder.append("Box.");
                    builder.append(field);
                    builder.append("View.targetObject");
                } else {
                    builder.append("(");
                    builder.append(bean.className);
                    builder.append(")(");
                    builder.append(field);
                    builder.append("Box.");
                    builder.append(field);
                    // A non-array composite argument takes the first target object, or null when
                    // the view holds none.
                    builder.append("View.targetObject.length == 0 ? null : ");
                    builder.append(field);
                    builder.append("Box.");
                    builder.append(field);
                    builder.append("View.targetObject[0])");
                }
            } else {
                builder.append("us$arg");
                builder.append(i);
            }
            if (i < numArgs - 1) {
                builder.append(",\n");
                builder.append(indentation);
            }
        }
        builder.append(")");
        if (needsClosingParen) {
            builder.append(')');
        }
        if (hasArray) {
            builder.append("}");
        }
        builder.append(";");
        return builder.toString();
    }

    /**
     * Test if a value of this type can be assigned directly to the result field. Primitive types,
     * number wrappers other than BigDecimal and other non-date, non-array types can be assigned directly.
     */
    private boolean isAssignable(Class resultType) {
        if (resultType.isPrimitive()){
            return true;
        }

        // Only direct subclasses of Number are tested, so Integer and Long return true while
        // BigDecimal is excluded. A Number subclass further down the hierarchy falls through to
        // the checks below.
        if (resultType.getSuperclass() == Number.class) {
            return resultType != BigDecimal.class;
        }
        //Date types
        if (java.util.Date.class.isAssignableFrom(resultType)){
            return false;
        }
        //Binary
        if (resultType == (new byte[0]).getClass()) {
            return false;
        }
        //Character arrays
        if (resultType == (new char[0]).getClass()) {
            return false;
        }

        return true;
    }

    private String getSetterName(Class resultType) {
        if (resultType == Date.class) {
            return ".setDate(";
        } else if (resultType == Time.class) {
            return ".setTime(";
        } else if (resultType == Timestamp.class) {
            return ".setTimestamp(";
        } else if (resultType == BigDecimal.class) {
            return ".setBigDecimal(";
        } else if (resultType == (new byte[0]).getClass()) {
            return ".setByteArray(";
        } else if (resultType == (new char[0]).getClass()) {
            return ".setCharArray(";
        }
        return "";
    }

    public String getWebServiceDeclaration() {
        return className + " webService = new " + className + "();";
    }

    /**
     * Returns the public methods in a service that can be used as a launch
     * method.  At this point a viable launch method is public, has
     * no arguments, and returns void.
     *
     * @param serviceName the service name
     *
     * @return the list of methods that can be used as a launch method.
     *
     * @exception throws if the service name is wrong and the class corresponding
     *            to it cannot be found.
     */
    public static String[] getPublicVoidServiceMethods(String serviceName) throws ClassNotFoundException {
        ensureClassFileExists(serviceName, true);
        Class cl = loadClass(serviceName);
        ArrayList result = new ArrayList();

        Method[] methods = cl.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            Class returnType = m.getReturnType();
            Class[] parameterTypes = m.getParameterTypes();
            // A launch method must be visible, return void, take no arguments and not involve the
            // async conversation type.
            if(!isHiddenMethod(m) && !ASYNCH_CLASS_NAME.equals(returnType.getName()) && (parameterTypes.length == 0 || !ASYNCH_CLASS_NAME.equals(parameterTypes[0].getName())) && "void".equals(returnType.getName()) && parameterTypes.length <= 0) {
                    result.add(m.getName());
            }
        }
        return (String[])result.toArray(new String[result.size()]);
    }


    /**
     * Returns the display signatures of the public methods in a service that can be bound.
     *
     * @param serviceName the service name
     * @param cleanupTempClass if <code>true</code> then temporary class files generated for the
     *        service are deleted afterwards
     *
     * @return the display signatures of the methods.
     *
     * @exception throws if the service name is wrong and the class corresponding
     *            to it cannot be found.
     */
    public static String[] getServiceMethods(String serviceName, boolean cleanupTempClass) throws ClassNotFoundException {
        boolean tempClassGenerated = ensureClassFileExists(serviceName, true);
        try {
	        Class cl = loadClass(serviceName);
	        Method[] methods = cl.getMethods();
	        ArrayList result = new ArrayList();
	        ArrayList allMethods = new ArrayList();
	        String[] sigs = new String[methods.length];

	        for (int i = 0; i < methods.length; i++) {
	            Method m = methods[i];
	            if (isHiddenMethod(m)) continue;
	            allMethods.add(getSignature(m));
	        }

	        HashMap names = getDisplaySignatures((String[])allMethods.toArray(new String[allMethods.size()]));
	        for (int i = 0; i < methods.length; i++) {
	            Method m = methods[i];
	            Class returnType = m.getReturnType();
	            Class[] parameterTypes = m.getParameterTypes();
	            // Asynchronous methods are excluded when the conversation type is the return type
	            // or the first parameter.
	            if(!isHiddenMethod(m) && !ASYNCH_CLASS_NAME.equals(returnType.getName()) && (parameterTypes.length == 0 || !ASYNCH_CLASS_NAME.equals(parameterTypes[0].getName()))) {
	                // The lookup uses display signatures, so the returned names match the keys
	                // that computeSignatureMaps stores in signatureToMethod.
	                String name = (String)names.get(getSignature(m));
	                result.add(name);
	            }
	        }
	        return (String[])result.toArray(new String[result.size()]);
        }
        finally {
            if (cleanupTempClass && tempClassGenerated) {
                deleteTemporaryClassFiles(serviceName);
            }
        }
    }

    public boolean isFieldArray(String fieldName) {
        FieldDescriptor fi = getFieldDescriptor(fieldName);
        return (fi == null) ? false : (fi.compositeType == null) ? false : fi.compositeType.isArray;
    }

    public boolean isFieldComposite(String fieldName) {
        FieldDescriptor fi = getFieldDescriptor(fieldName);
        return (fi == null) ? false : fi.compositeType != null;
    }

    public boolean isFieldFindable(String fieldName) {
        FieldDescriptor fi = getFieldDescriptor(fieldName);
        return (fi == null) ? false: fi.isFindable;
    }

    public boolean isFieldUpdateable(String fieldName) {
        FieldDescriptor fi = getFieldDescriptor(fieldName);
        return (fi == null) ? false: fi.isUpdateable;
    }

    public boolean isFieldTarget(String fieldName) {
        FieldDescriptor fi = getFieldDescriptor(fieldName);
        return (fi == null) ? false: fi.isTarget;
    }

    /**
     * Checks if this type of method is hidden.  This is determined simply by looking at the package of the
     * class in which it is defined.
     *
     * @param m the method being analyzed
     *
     * @return <code>true</code> iff this method is hidden.
     */
    private static boolean isHiddenMethod(Method m) {
        return isHiddenMethod(m, false);
    }

    /**
     * Checks if this type of method is hidden.  This is determined simply by looking at the package of the
     * class in which it is defined.
     *
     * @param m the method being analyzed
     * @param isNXJServiceOk if <code>true</code> then methods declared in NXJ packages are not hidden
     *
     * @return <code>true</code> iff this method is hidden.
     */
    private static boolean isHiddenMethod(Method m, boolean isNXJServiceOk) {
            String className = m.getDeclaringClass().getName();
            int i = className.lastIndexOf('.');
            String pack = (i == -1) ? "" : className.substring(0,i);
            // With isNXJServiceOk, methods declared in NXJ packages are kept even though
            // "com.torrovo.nxj" is in the hidden list.
            if (isNXJServiceOk && pack.startsWith("com.torrovo.nxj")) {
                return false;
            }
            for (i = 0; i < hiddenPackages.length; i++) {
                // A package is hidden when it equals a listed prefix or lies below it. "java.util"
                // is hidden, but a package such as "javafx" is not, because the dot is required.
                if (pack.equals(hiddenPackages[i])) {
                    return true;
                }
                if (pack.startsWith(hiddenPackages[i] + ".")) {
                    return true;
                }
            }
            return false;
    }

    /**
     * Checks if this UI component can use search criteria.
     *
     * @param component the UI component being analyzed
     *
     * @return <code>true</code> iff the binding of the component supports find.
     */
    public static boolean isFindSupported(JComponent component) {
        NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(component);
        return isFindSupported(a);
    }

    /**
     * Checks if a component with this attribute set can use search criteria.  Connection and property
     * bindings always can; service bindings only if the service has a find method.
     *
     * @param a the attribute set of the component being analyzed
     *
     * @return <code>true</code> iff the binding described by the attributes supports find.
     */
    public static boolean isFindSupported(NXJAttributeSet a) {
        String bindingType = (String)a.getAttribute(XAttribute.BINDING_TYPE);

        if ("connection".equals(bindingType) || "property".equals(bindingType)) {
            return true;
        } else if ("service_method".equals(bindingType)) {
            String serviceName = (String)a.getAttribute(XAttribute.BINDING_SERVICE);
            // 4: service with find, insert, delete and update methods
            return (Project.currentProject.getObjectFlagsForDisplayName(serviceName) & 4) != 0;
        }
        return false;
    }

    private static Class loadClass(String fullClassName) throws ClassNotFoundException {
        URLClassLoader loader = Project.currentProject.classLoader;
        File files = new File(Project.currentProject.getOutputDir() + "/webnxj/compilation");
        try {
                        File temp = new File(Project.currentProject.rootDir + "/temp");
                        URL[] urls = {temp.toURL(), files.toURL()};
                        // The temp directory is searched first, so freshly generated temporary
                        // classes shadow compiled output of the same name.
                        loader = new URLClassLoader(urls, Project.currentProject.classLoader);
               } catch (MalformedURLException ex) {
                        UDebug.log(ex);
                }
        fullClassName = fullClassName.replace('\\', '.').replace('/', '.');
        try{
            return loader.loadClass(fullClassName);
        }catch (ClassFormatError e) {
                    UDebug.log(e);
                    URL[] urls = null;
                    try {
                            urls = new URL[] {files.toURL()};
                            loader = new URLClassLoader(urls, Project.currentProject.classLoader);
                    } catch (MalformedURLException ex) {
                    }
                    return loader.loadClass(fullClassName);
              }
   }

    /**
     * Sets the flags for an object that can be bound.
     *
     * @param object the object being analyzed
     * @param areGroupFlags passed on to <code>BrowserNode.setFlags</code>
     */
    public static void setFlags(BrowserNode object, boolean areGroupFlags) {
        int flags;
        boolean tempClassGenerated = false;

        if (object instanceof JavaSourceNode || object instanceof ServiceNode) {
                        String filePath = object.getFilePath();
            String file = Project.currentProject.getRelativePath(filePath);
            String classNameWithSlash = file.replace('\\','/');
            int o = classNameWithSlash.indexOf('/');
            int n = classNameWithSlash.lastIndexOf('.');
                        // The first path segment is dropped as the source root. For example,
                        // "src/com/x/Foo.java" gives "com.x.Foo".
                        String className = classNameWithSlash.substring(o+1,n).replace('/','.');
                        boolean isFX = file.endsWith(".fx");
                        if (Project.currentProject.isFileInProject(file) || Project.currentProject.isFileInLibrary(file)) {
                                file = filePath;
                                if (isFX) {
                                    int i = filePath.lastIndexOf('.');
                                    String fjTempFile = filePath.substring(0, i) + ".fj";
                                    file = fjTempFile;
                                }
                                boolean isClosed = (IDE.theFrame.findEditorForFile(file) == null);
                                // Flags from the parsed outline are preferred. A class is loaded
                                // only when the outline yields 0 or the file is outside the
                                // project and libraries.
                                flags = OutlineTree.theTree.getFlags(filePath);
                                if (isClosed) {
                                    deleteTemporaryClassFiles(className);
                                }
                                if (flags != 0) {
                                    object.setFlags(flags, areGroupFlags);
                                    return;
                                }
                        }
                        tempClassGenerated = ensureClassFileExists(className, isFX);
                        try {
                                Class cl = loadClass(className);
                                flags = getFlags(cl);
                        } catch (ClassNotFoundException ex) {
                                return;
                        } finally {
                            if (tempClassGenerated) {
                                int i = className.indexOf('$');
                                deleteTemporaryClassFiles((i == -1) ? className : className.substring(0, i));
                            }
                        }
        } else {
            flags = 0;
        }
        object.setFlags(flags, areGroupFlags);
    }

    /**
     * Creates a field descriptor for the given Java type.  For example if the Java type
     * is <code>boolean</code> then the field descriptor will have the name, length, and db-length
     * that corresponds to the boolean type in the NXJ type system.
     *
     * @param name the name of the field
     * @param type the Java type of the field
     * @param isFromMethod <code>true</code> iff this Java type corresponds to a Java method
     *                     (getter in a JavaBean), <code>false</code> if it corresponds
     *                     to a field (like a member variable in a class or an element of a structure).
     * @param isUpdateable <code>true</code> iff this is an updatable field (like a database column).
     * @param isTarget <code>true</code> iff this is the target field.
     *
     * @return the NXJ field descriptor, or null if no such descriptor can be found.
     */
    private static FieldDescriptor typeToFieldDescriptor(String name, Class type, boolean isFromMethod, boolean isUpdateable, boolean isTarget) {
        // A type missing from the maps has a null scalar type and a length of 5. Composite types
        // get their scalar type this way.
        String scalar = (String)defaultTypeMap.get(type);
        Integer length = (Integer)typeToLength.get(type);
        int n = length == null ? 5 : length.intValue();

        if (type == Void.TYPE) {
            return null;
        }

        DataSourceDescriptor desc = null;
        // Non-scalar types become a nested descriptor, and an array type is described by its
        // element type. Arrays of scalars, arrays of arrays, and types without scalar fields yield
        // null and are dropped.
        if (!type.isPrimitive() && type != (new byte[0]).getClass() && !type.equals(String.class) && !boxedTypes.contains(type)) {
            Class baseType;
            boolean isArray = false;
            Class componentType = type.getComponentType();
            if (componentType == null) {
                baseType = type;
            } else {
                isArray = true;
                baseType = componentType;
            }
            if (baseType.isPrimitive() ||
                baseType.equals(String.class) ||
                baseType.isArray() ||
                boxedTypes.contains(baseType)) {
                return null;
            }
            // The nested class is analyzed recursively. A type already being analyzed further up
            // the chain yields null, so a type whose properties lead back to itself is dropped.
            if (classesInAnalysis.contains(baseType)) {
                return null;
            }
            classesInAnalysis.add(baseType);
            try {
                desc = new DataSourceDescriptor(baseType, isArray);
            } finally {
                classesInAnalysis.remove(baseType);
            }
            if (!desc.hasScalarFields()) {
                return null;
            }
        }
        return new FieldDescriptor(name, type, scalar, n, n, isFromMethod, true, isUpdateable, isTarget, desc);
    }

    private static String typeToString(Class type) {
        Class componentType = type.getComponentType();
        if (componentType == null) {
            return type.getName();
        } else {
            // Array types are written in source form. For example, String[][] becomes
            // "java.lang.String[][]" instead of the JVM name "[[Ljava.lang.String;".
            return typeToString(componentType) + "[]";
        }
    }

    /**
    * Exception for errors while loading a service.
    */
    class LoadException extends Exception {
        LoadException(String message){
            super(message);
        }
    }
}
