/*
 * Root node that turns a whole LotusScript module into Java and keeps the module-level name
 * tables. For a library that declares classes, getJava returns several units. Each unit is the
 * marker character U+FFFF, a name, the marker U+FFFE, then that unit's code. The first unit is the
 * library code with class declarations suppressed, followed by one unit per class. The add methods
 * record variable, sub and function names and types in the inherited maps, prefixing them with the
 * library when LotusParser.encapsulate is set, so that lookups by lowercase name find the
 * generated Java name.
 */
package com.torrovo.nxj.ide.lotusScript;

import java.util.ArrayList;

public class ASTCompilationUnit extends ASTModule
{
    public ASTCompilationUnit(int id)
    {
        super(id);
    }

    public ASTCompilationUnit(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        if(LotusParser.parsingLibrary)
        {
            ArrayList classes = new ArrayList();
            ArrayList others = new ArrayList();
            String code;
            int nested = 0;

            // Splits the top-level nodes. An ASTUse with children raises nested, and one without
            // children lowers it. While nested is nonzero every node, class declarations included,
            // goes to others; only class declarations at nesting zero go to classes.
            for(int idx = 0; idx < children.length; idx++)
            {
                SimpleNode node = getChildAt(idx);
                SimpleNode child = node.getChildAt(0);

                if(child instanceof ASTUse)
                {
                    if(child.children.length > 0)
                        nested++;
                    else
                        nested--;
                }

                if(nested != 0 || !(child instanceof ASTClassDeclaration))
                    others.add(node);
                else
                    classes.add(node);
            }

            // A library with no top-level classes is generated in one piece, without unit markers.
            if(classes.size() == 0)
                return super.getJava(0, indent);

            StringBuilder buffer = new StringBuilder();

            // Cleared so that ASTClassDeclaration returns an empty string for every class during
            // this first pass; it is set again before the class passes.
            LotusParser.generateClassDecl = false;

            //
            // Code for the main library code.
            //
            buffer.append('\uFFFF').append(LotusParser.currentLibName).append('\uFFFE').
                append(super.getJava(0, indent));

            LotusParser.generateClassDecl = true;

            int pos = 0;

            // The children are rebuilt so that each class pass renders a use of the current
            // library, then all other nodes, then an empty use, then the class in the last slot.
            // For example, two other nodes give an array of five with the class at index 4.
            if(others.size() > 0)
            {
                children = new SimpleNode[others.size() + 3];

                for(int idx = 0; idx < others.size(); idx++)
                    children[idx + 1] = (SimpleNode)others.get(idx);

                SimpleNode pnode = new ASTProcDeclaration(this);
                SimpleNode unode = new ASTUse(pnode);

                unode.children = new SimpleNode[] {
                    new ASTName(LotusParser.currentLibName, unode)
                };
                pnode.children = new SimpleNode[] {unode};

                children[0] = pnode;

                pnode = new ASTProcDeclaration(this);
                unode = new ASTUse(pnode);
                pnode.children = new SimpleNode[] {unode};
                children[children.length - 2] = pnode;

                pos = children.length - 1;
            }
            else
            {
                // Without other nodes, the class is the only child.
                children = new SimpleNode[1];
            }

            // Class units are rendered one indent level shallower than the main library unit.
            --indent;

            for(int idx = 0; idx < classes.size(); idx++)
            {
                SimpleNode node = (SimpleNode)classes.get(idx);
                SimpleNode child = node.getChildAt(0);
                // Each pass reuses the same children array and replaces only the last slot with
                // the next class.
                children[pos] = node;

                //
                // recreates the subitems arrays everytime we are creating a class 
                // file, thus all instance variables's name from outer classes are 
                // forgotten
                //
                ASTStatements.clearVariableMaps(child);
                code = super.getJava(0, indent);

                buffer.append('\uFFFF').append(child.name).append('\uFFFE').append(code);
            }

            return buffer.toString();
        }
        else
        {
            return super.getJava(0, indent);
        }
    }

    /**
     * Registers a module-level variable after rewriting variable.name in place. With encapsulation
     * and a library name, the name gets the library prefix: the Introspector.capitalize form for
     * constants, the uncapitalize form otherwise. In a non-library program it gets a leading
     * underscore, so x becomes _x and both x and _x map to the variable.
     */
    void addVariableHere(String name, ASTStatements.Variable variable)
    {
        StringBuilder buff = new StringBuilder();

        name = name.toLowerCase();

        String className = LotusParser.getLibraryName();

        if(LotusParser.encapsulate && className != null)
        {
            className = Introspector.capitalize(className);
            String libName = Introspector.uncapitalize(className);

            buff.append(variable.isConstant ? className : libName).append(".");
        }
        else
        {
            if(!LotusParser.parsingLibrary)
                buff.append('_');
        }

        buff.append(variable.name);
        variable.name = buff.toString();

        variables.put(name, variable);
        variables.put(variable.name.toLowerCase(), variable);
    }

    /**
     * Maps a sub's lowercase name to its Java name. With encapsulation and a library, every sub
     * except Initialize and Terminate becomes library.sub, stored under both the plain lowercase
     * name and the prefixed lowercase name.
     */
    void addSubName(String name)
    {
        String libName;
        String lowerName = name.toLowerCase();

        libName = LotusParser.getLibraryName();

        if(LotusParser.encapsulate && libName != null)
        {
            if(!lowerName.equals("initialize") && !lowerName.equals("terminate"))
            {
                StringBuilder buff = new StringBuilder();

                buff.append(Introspector.uncapitalize(libName)).append('.').
                    append(name);

                name = buff.toString();
                funcNameMap.put(name.toLowerCase(), name);
            }
        }

        funcNameMap.put(lowerName, name);
    }

    /**
     * Records a function's Java name, merges its return type with any type already recorded and
     * returns the result. A null type removes the function from both maps, under the prefixed name
     * too, and returns null.
     */
    String addFunctionType(String name, String type, boolean isGetter)
    {
        String lowerName = name.toLowerCase();
        String alterName = null;
        String libName;
        String prefix = "";
        String pType = (String)funcTypeMap.get(lowerName);

        libName = LotusParser.getLibraryName();
        StringBuilder buff = new StringBuilder();

        if(LotusParser.encapsulate && libName != null)
        {
            buff.append(Introspector.uncapitalize(libName)).append('.').append(name);
            name = buff.toString();
            alterName = name.toLowerCase();
        }

        if(type == null)
        {
            funcNameMap.remove(lowerName);
            funcTypeMap.remove(lowerName);

            if(alterName != null)
            {
                funcNameMap.remove(alterName);
                funcTypeMap.remove(alterName);
            }

            return null;
        }

        funcNameMap.put(lowerName, name);

        if(alterName != null)
            funcNameMap.put(alterName, name);

        // Nullable types keep only their array suffix: NullableString becomes Nullable and
        // NullableInt[] becomes Nullable[].
        if(type.startsWith("Nullable"))
        {
            int pos = type.indexOf('[');
            type = pos == -1 ? "Nullable" : "Nullable" + type.substring(pos);
        }

        // Conflicts are settled in order: an earlier array or Nullable type wins; a specific
        // earlier type beats a new Object; int beats a later boolean; in consolidator mode any
        // earlier non-Object type wins. Otherwise a primitive mixed with another primitive or
        // String, as Introspector.isPrimitiveType judges them, widens to Nullable, and any other
        // conflict keeps the new type.
        if(pType != null && !pType.equals(type))
        {
            if(pType.endsWith("[]") || pType.startsWith("Nullable"))
            {
                type = pType;
            }
            else if(!pType.equals("Object") && type.equals("Object"))
            {
                type = pType;
            }
            else if(pType.equals("int") && type.equals("boolean"))
            {
                //
                // The boolean type definition will be ignored
                //
                type = pType;
            }
            else if(isConsolidator())
            {
                if(!pType.equals("Object"))
                    type = pType;
            }
            else if(Introspector.isPrimitiveType(pType) && (Introspector.isPrimitiveType(type) || type.equals("String")))
            {
                type = "Nullable";
            }
            else if(Introspector.isPrimitiveType(type) && (Introspector.isPrimitiveType(pType) || pType.equals("String")))
            {
                type = "Nullable";
            }
        }

        funcTypeMap.put(lowerName, type);

        if(alterName != null)
            funcTypeMap.put(alterName, type);

        // getterFuncs receives the name as generated, which carries the library prefix when
        // encapsulated.
        if(isGetter)
            getterFuncs.add(name);

        return type;
    }
}
