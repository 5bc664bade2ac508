// Stand-in for the Pizza compiler front end (net.sf.pizzacompiler.compiler.Main), which no
// registry serves. parseForEditor parses a source for the editor's outline and completion (a
// form's script as NXJCompiler compiles it, its form declaration made a class): the
// parsing is handed to a served Java parser (com.github.javaparser), whose tree is turned into
// the Pizza AST nodes with positions; the classes, methods and variables get symbols and types
// (names are resolved through the source's imports and the class path given). Problems are
// reported to the error logger with their line and column; like Pizza's parser, it goes on past a
// missing ';' or a name missing after a '.', and names it cannot resolve get the type "<any>".
// Asked for documentation (the IDE's Create Javadoc), it writes the source's javadoc pages.
package net.sf.pizzacompiler.compiler;

import com.github.javaparser.GeneratedJavaParserConstants;
import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseException;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Problem;
import com.github.javaparser.Token;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.InitializerDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.ArrayAccessExpr;
import com.github.javaparser.ast.expr.ArrayCreationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.AssignExpr;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.CastExpr;
import com.github.javaparser.ast.expr.ClassExpr;
import com.github.javaparser.ast.expr.ConditionalExpr;
import com.github.javaparser.ast.expr.EnclosedExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.InstanceOfExpr;
import com.github.javaparser.ast.expr.LambdaExpr;
import com.github.javaparser.ast.expr.LiteralExpr;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.SuperExpr;
import com.github.javaparser.ast.expr.ThisExpr;
import com.github.javaparser.ast.expr.UnaryExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.stmt.AssertStmt;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.CatchClause;
import com.github.javaparser.ast.stmt.ContinueStmt;
import com.github.javaparser.ast.stmt.DoStmt;
import com.github.javaparser.ast.stmt.ExplicitConstructorInvocationStmt;
import com.github.javaparser.ast.stmt.ExpressionStmt;
import com.github.javaparser.ast.stmt.ForEachStmt;
import com.github.javaparser.ast.stmt.ForStmt;
import com.github.javaparser.ast.stmt.IfStmt;
import com.github.javaparser.ast.stmt.LabeledStmt;
import com.github.javaparser.ast.stmt.LocalClassDeclarationStmt;
import com.github.javaparser.ast.stmt.ReturnStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.stmt.SwitchEntry;
import com.github.javaparser.ast.stmt.SwitchStmt;
import com.github.javaparser.ast.stmt.SynchronizedStmt;
import com.github.javaparser.ast.stmt.ThrowStmt;
import com.github.javaparser.ast.stmt.TryStmt;
import com.github.javaparser.ast.stmt.WhileStmt;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.PrimitiveType;
import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.NXJCompiler;
import com.torrovo.nxj.ide.layout.FormInfoReader;

import com.github.javaparser.javadoc.Javadoc;
import com.github.javaparser.javadoc.JavadocBlockTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class Main {
    private static String classPath = "";
    private static ClassLoader loader;
    private static HashMap classes = new HashMap();
    private static boolean bpmImports;
    private static boolean waspImports;
    private static boolean notesImports;

    /** Packages every JBiz source sees, and those switched on for BPM, WASP and Notes. */
    private static final String[] RUNTIME_IMPORTS = {"com.torrovo.nxj.mgr", "com.torrovo.nxj.mgr.datatypes"};
    private static final String[] BPM_IMPORTS = {"com.torrovo.nxj.bpm.engine.client"};
    private static final String[] WASP_IMPORTS = {"org.idoox.wasp", "org.systinet.wasp"};
    private static final String[] NOTES_IMPORTS = {"com.torrovo.nxj.mgr.notes"};

    private Main() {
    }

    /**
     * Forgets the state of the last parse (the imports switched on and the classes looked up).
     */
    public static synchronized void init() {
        bpmImports = false;
        waspImports = false;
        notesImports = false;
        classes.clear();
        Type.reset();
    }

    public static void setBPMImports(boolean value) {
        bpmImports = value;
    }

    public static void setWASPImports(boolean value) {
        waspImports = value;
    }

    public static void setNotesImports(boolean value) {
        notesImports = value;
    }

    public static synchronized void setClassPath(String path) {
        if (path == null) {
            path = "";
        }
        if (!path.equals(classPath) || loader == null) {
            classPath = path;
            ArrayList urls = new ArrayList();
            StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
            while (st.hasMoreTokens()) {
                try {
                    urls.add(new File(st.nextToken()).toURI().toURL());
                } catch (Exception e) {
                    // entries that are no file names are skipped
                }
            }
            loader = new URLClassLoader((URL[])urls.toArray(new URL[urls.size()]), Main.class.getClassLoader());
            classes.clear();
        }
    }

    /**
     * The class of the name on the class path (without initializing it), or null.
     */
    static synchronized Class loadClass(String name) {
        if (classes.containsKey(name)) {
            return (Class)classes.get(name);
        }
        if (loader == null) {
            setClassPath(classPath);
        }
        Class c;
        try {
            c = Class.forName(name, false, loader);
        } catch (Throwable t) {
            c = null;
        }
        classes.put(name, c);
        return c;
    }

    /**
     * Parses a source for the editor.
     *
     * @param path the file name, used in the error messages
     * @param source the text
     * @param reader the form the source belongs to, or null (its fields are known to the source)
     * @param classPathForParse the class path names are resolved on
     * @param outputDir unused by the editor parse
     * @param javadocDir where the documentation pages go
     * @param logger gets each problem with its line and column
     * @param connections the database connections (not needed to parse)
     * @param pos the caret position (not needed to parse)
     * @param noAttribute true to leave symbols and types out
     * @param option true to write the documentation pages of a source without problems
     *        (writeDoc)
     * @return the tree, never null; a source that could not be parsed gives a tree without
     *         definitions
     */
    public static AST.TopLevel parseForEditor(String path, String source, FormInfoReader reader, String classPathForParse,
                                              String outputDir, String javadocDir, ErrorLogger logger, Map connections,
                                              int pos, boolean noAttribute, boolean option, boolean javadoc) {
        setClassPath(classPathForParse);
        // A script that is not plain Java is parsed as the compiler compiles it: its form
        // declaration made a class, on the same lines.
        String script = source;
        if (source != null && !path.endsWith(".java")) {
            source = NXJCompiler.formToClass(source);
        }
        ParserConfiguration config = new ParserConfiguration();
        // Pizza's own syntax, such as the case declarations of algebraic types, is not Java 8, so
        // this stub reports it as a parse problem where Pizza's parser accepts it.
        config.setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_8);
        ParseResult result = new JavaParser(config).parse(source == null ? "" : source);
        List problems = result.getProblems();
        // Like Pizza's parser, go on as if a missing ';' or name after a '.' were there (the name
        // is Pizza's "<error>"), so the statement being typed still has its tree (completion reads
        // it); the problems reported are the source's own.
        String repaired = source;
        ArrayList missingNames = new ArrayList();
        for (int i = 0; i < 3 && !result.getProblems().isEmpty(); i++) {
            repaired = repair(repaired, (Problem)result.getProblems().get(0), missingNames);
            ParseResult retry = repaired == null ? null : new JavaParser(config).parse(repaired);
            if (retry == null || !retry.getResult().isPresent() || retry.getProblems().size() > result.getProblems().size()) {
                break;
            }
            result = retry;
        }
        for (int i = 0; logger != null && i < problems.size(); i++) {
            Problem p = (Problem)problems.get(i);
            int line = 0;
            int column = 0;
            if (p.getLocation().isPresent() && p.getLocation().get().getBegin().getRange().isPresent()) {
                line = p.getLocation().get().getBegin().getRange().get().begin.line;
                column = p.getLocation().get().getBegin().getRange().get().begin.column;
            }
            logger.logError(path, line, column, p.getMessage());
        }
        if (option && problems.isEmpty()) {
            try {
                writeDoc((CompilationUnit)result.getResult().get(), new File(javadocDir));
            } catch (IOException e) {
                if (logger != null) {
                    logger.logError(path, 0, 0, e.toString());
                }
            }
        }
        // formToClass gives the script itself back when it declares no form
        Converter converter = new Converter(!noAttribute, missingNames, source != script);
        if (result.getResult().isPresent()) {
            return converter.topLevel((CompilationUnit)result.getResult().get());
        }
        AST.TopLevel tree = new AST.TopLevel();
        tree.defs = new AST[0];
        tree.namedImportScope = new Scope();
        tree.starImportScope = new Scope();
        tree.pos = Position.makePos(1, 1);
        return tree;
    }

    /**
     * Writes the javadoc pages of the source's classes into dir, laid out as javadoc 1.1 lays them
     * out: pkg.Class.html per class (nested classes too) with its comment, an index of its
     * variables, constructors and methods (private ones left out) and their details with the tags
     * of their comments, using the icons of p-images; then index.html, the index of every class
     * page in dir.
     */
    private static void writeDoc(CompilationUnit cu, File dir) throws IOException {
        String prefix = cu.getPackageDeclaration().isPresent() ? cu.getPackageDeclaration().get().getNameAsString() + "." : "";
        for (int i = 0; i < cu.getTypes().size(); i++) {
            writeClassDoc((TypeDeclaration)cu.getTypes().get(i), prefix, dir);
        }
        String[] pages = dir.list();
        Arrays.sort(pages);
        StringBuilder b = new StringBuilder("<html><head><title>Class Index</title></head><body>\n"
            + "<h1><img src=\"p-images/class-index.gif\" alt=\"Class Index\"></h1>\n<ul>\n");
        for (int i = 0; i < pages.length; i++) {
            if (pages[i].endsWith(".html") && !pages[i].equals("index.html")) {
                String name = pages[i].substring(0, pages[i].length() - 5);
                b.append("<li><img src=\"p-images/blue-ball-small.gif\" alt=\"o\"> <a href=\"").append(pages[i])
                    .append("\">").append(name).append("</a>\n");
            }
        }
        write(new File(dir, "index.html"), b.append("</ul>\n</body></html>\n"));
    }

    private static void writeClassDoc(TypeDeclaration td, String prefix, File dir) throws IOException {
        String name = prefix + td.getNameAsString();
        String kind = td instanceof ClassOrInterfaceDeclaration && ((ClassOrInterfaceDeclaration)td).isInterface()
            ? "Interface" : "Class";
        StringBuilder b = new StringBuilder("<html><head><title>" + kind + " " + name + "</title></head><body>\n<h1>"
            + kind + " " + name + "</h1>\n<dl><dt>" + modifiers(td.getModifiers()) + kind.toLowerCase() + " <b>"
            + td.getNameAsString() + "</b>");
        if (td instanceof ClassOrInterfaceDeclaration) {
            ClassOrInterfaceDeclaration c = (ClassOrInterfaceDeclaration)td;
            b.append(c.getExtendedTypes().isEmpty() ? "" : "<dt>extends " + escape(list(c.getExtendedTypes())));
            b.append(c.getImplementedTypes().isEmpty() ? "" : "<dt>implements " + escape(list(c.getImplementedTypes())));
        }
        b.append("</dl>\n").append(comment(td, false)).append("<hr>\n");
        // variable, constructor and method entries: [anchor, signature, summary, details]
        String[] icons = {"variable", "magenta", "constructor", "yellow", "method", "red"};
        ArrayList[] entries = {new ArrayList(), new ArrayList(), new ArrayList()};
        for (int i = 0; i < td.getMembers().size(); i++) {
            BodyDeclaration m = (BodyDeclaration)td.getMembers().get(i);
            if (m instanceof TypeDeclaration) {
                writeClassDoc((TypeDeclaration)m, name + ".", dir);
            } else if (m instanceof FieldDeclaration && !((FieldDeclaration)m).isPrivate()) {
                FieldDeclaration f = (FieldDeclaration)m;
                for (int j = 0; j < f.getVariables().size(); j++) {
                    VariableDeclarator v = f.getVariable(j);
                    entries[0].add(new String[] {v.getNameAsString(), modifiers(f.getModifiers()) + escape(v.getType() + " " + v.getNameAsString()),
                        comment(f, true), comment(f, false)});
                }
            } else if (m instanceof CallableDeclaration && !((CallableDeclaration)m).isPrivate()) {
                CallableDeclaration c = (CallableDeclaration)m;
                entries[m instanceof ConstructorDeclaration ? 1 : 2].add(new String[] {c.getSignature().asString(),
                    escape(c.getDeclarationAsString(true, true, true)), comment(c, true), comment(c, false)});
            }
        }
        for (int k = 0; k < 3; k++) {
            if (!entries[k].isEmpty()) {
                b.append("<h2><img src=\"p-images/" + icons[2 * k] + "-index.gif\" alt=\"" + icons[2 * k] + " index\"></h2>\n<dl>\n");
                for (int i = 0; i < entries[k].size(); i++) {
                    String[] e = (String[])entries[k].get(i);
                    b.append("<dt><img src=\"p-images/" + icons[2 * k + 1] + "-ball-small.gif\" alt=\"o\"> <b><a href=\"#"
                        + escape(e[0]) + "\">" + escape(e[0]) + "</a></b>\n<dd>" + e[2] + "\n");
                }
                b.append("</dl>\n");
            }
        }
        for (int k = 0; k < 3; k++) {
            if (!entries[k].isEmpty()) {
                b.append("<h2><img src=\"p-images/" + icons[2 * k] + "s.gif\" alt=\"" + icons[2 * k] + "s\"></h2>\n");
                for (int i = 0; i < entries[k].size(); i++) {
                    String[] e = (String[])entries[k].get(i);
                    b.append("<a name=\"" + escape(e[0]) + "\"><img src=\"p-images/" + icons[2 * k + 1] + "-ball.gif\" alt=\"o\"></a>\n"
                        + "<b>" + escape(e[0]) + "</b>\n<pre>" + e[1] + "</pre>\n" + e[3]);
                }
            }
        }
        write(new File(dir, name + ".html"), b.append("</body></html>\n"));
    }

    /**
     * The node's javadoc comment as HTML: its first sentence, or all of it with the tags
     * (parameters, return, exceptions, see, others by their names); "" without a comment.
     */
    private static String comment(Node n, boolean summary) {
        if (!n.getComment().isPresent() || !n.getComment().get().isJavadocComment()) {
            return "";
        }
        Javadoc doc = n.getComment().get().asJavadocComment().parse();
        String text = doc.getDescription().toText().trim();
        if (summary) {
            int end = text.indexOf(". ");
            return end < 0 ? text : text.substring(0, end + 1);
        }
        StringBuilder b = new StringBuilder("<dl><dd>" + text + "\n");
        String last = null;
        for (int i = 0; i < doc.getBlockTags().size(); i++) {
            JavadocBlockTag t = doc.getBlockTags().get(i);
            String title = t.getType() == JavadocBlockTag.Type.PARAM ? "Parameters" : t.getType() == JavadocBlockTag.Type.RETURN ? "Returns"
                : t.getType() == JavadocBlockTag.Type.EXCEPTION || t.getType() == JavadocBlockTag.Type.THROWS ? "Throws"
                : t.getType() == JavadocBlockTag.Type.SEE ? "See Also" : t.getTagName();
            if (!title.equals(last)) {
                b.append(last == null ? "<dl>" : "").append("<dt><b>").append(title).append(":</b>\n");
                last = title;
            }
            b.append("<dd>").append(t.getName().isPresent() ? "<code>" + t.getName().get() + "</code> - " : "")
                .append(t.getContent().toText().trim()).append("\n");
        }
        return b.append(last == null ? "" : "</dl>").append("</dl>\n").toString();
    }

    private static String modifiers(NodeList modifiers) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < modifiers.size(); i++) {
            b.append(((Modifier)modifiers.get(i)).getKeyword().asString()).append(' ');
        }
        return b.toString();
    }

    private static String list(NodeList types) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < types.size(); i++) {
            b.append(i == 0 ? "" : ", ").append(types.get(i));
        }
        return b.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void write(File file, CharSequence text) throws IOException {
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF8");
        try {
            w.write(text.toString());
        } finally {
            w.close();
        }
    }

    /**
     * The source with a name "$" after a '.' that lacks one (its position is added to
     * missingNames), else with a ';' after the last token read when the parser expected one there,
     * or after the identifier it found where the block had to end; null for other problems.
     */
    private static String repair(String source, Problem problem, List missingNames) {
        if (!(problem.getCause().orElse(null) instanceof ParseException)) {
            return null;
        }
        ParseException e = (ParseException)problem.getCause().get();
        Token token = e.currentToken;
        boolean semicolonExpected = false;
        for (int i = 0; e.expectedTokenSequences != null && i < e.expectedTokenSequences.length; i++) {
            semicolonExpected |= e.expectedTokenSequences[i].length == 1
                && e.expectedTokenSequences[i][0] == GeneratedJavaParserConstants.SEMICOLON;
        }
        String insert = ";";
        if (token != null && token.next != null && token.next.kind == GeneratedJavaParserConstants.DOT) {
            token = token.next;
        }
        if (token != null && token.kind == GeneratedJavaParserConstants.DOT) {
            insert = "$";
            missingNames.add(Position.makePos(token.endLine, token.endColumn + 1));
        } else if (!semicolonExpected && token != null) {
            token = token.next;
            if (token == null || token.kind != GeneratedJavaParserConstants.IDENTIFIER) {
                return null;
            }
        }
        if (token == null || token.endLine < 1) {
            return null;
        }
        int offset = 0;
        for (int line = 1; line < token.endLine; line++) {
            offset = source.indexOf('\n', offset) + 1;
            if (offset == 0) {
                return null;
            }
        }
        offset += token.endColumn;
        return offset > source.length() ? null : source.substring(0, offset) + insert + source.substring(offset);
    }

    /**
     * Turns the served parser's tree into the Pizza nodes, giving classes, methods and variables
     * their symbols on the way.
     */
    private static final class Converter {
        private final boolean attribute;
        /** Positions of the names the repair put after a '.'. */
        private final List missingNames;
        private AST.TopLevel top;
        private String packageName = "";
        /** Scopes of names to symbols, innermost last. */
        private final ArrayList scopes = new ArrayList();
        private ClassSymbol currentClass;
        /** True for a form's script: its class declaration is longer than the form's. */
        private final boolean form;

        Converter(boolean attribute, List missingNames, boolean form) {
            this.attribute = attribute;
            this.missingNames = missingNames;
            this.form = form;
        }

        private static int pos(Node n) {
            if (n != null && n.getBegin().isPresent()) {
                return Position.makePos(n.getBegin().get().line, n.getBegin().get().column);
            }
            return 0;
        }

        private void push() {
            scopes.add(new HashMap());
        }

        private void pop() {
            scopes.remove(scopes.size() - 1);
        }

        private void define(Symbol s) {
            if (!scopes.isEmpty() && s.name != null) {
                ((HashMap)scopes.get(scopes.size() - 1)).put(s.name.toString(), s);
            }
        }

        private Symbol lookup(String name) {
            for (int i = scopes.size() - 1; i >= 0; i--) {
                Symbol s = (Symbol)((HashMap)scopes.get(i)).get(name);
                if (s != null) {
                    return s;
                }
            }
            return null;
        }

        AST.TopLevel topLevel(CompilationUnit cu) {
            top = new AST.TopLevel();
            top.pos = Position.makePos(1, 1);
            top.namedImportScope = new Scope();
            top.starImportScope = new Scope();
            if (cu.getPackageDeclaration().isPresent()) {
                packageName = cu.getPackageDeclaration().get().getNameAsString();
                AST.Package p = new AST.Package();
                p.pos = pos(cu.getPackageDeclaration().get());
                p.qualid = qualified(packageName, p.pos);
                top.packge = p.qualid;
            }
            top.starImports.add(packageName);
            addStar(RUNTIME_IMPORTS);
            if (bpmImports) {
                addStar(BPM_IMPORTS);
            }
            if (waspImports) {
                addStar(WASP_IMPORTS);
            }
            if (notesImports) {
                addStar(NOTES_IMPORTS);
            }
            ArrayList defs = new ArrayList();
            if (top.packge != null) {
                AST.Package p = new AST.Package();
                p.pos = top.packge.pos;
                p.qualid = top.packge;
                defs.add(p);
            }
            NodeList imports = cu.getImports();
            for (int i = 0; i < imports.size(); i++) {
                ImportDeclaration d = (ImportDeclaration)imports.get(i);
                AST.Import imp = new AST.Import();
                imp.pos = pos(d);
                String name = d.getNameAsString();
                imp.qualid = qualified(d.isAsterisk() ? name + ".*" : name, imp.pos);
                defs.add(imp);
                if (d.isAsterisk()) {
                    top.starImports.add(name);
                } else if (!d.isStatic()) {
                    String simple = name.substring(name.lastIndexOf('.') + 1);
                    top.namedImports.put(simple, name);
                    Type t = Type.classType(name);
                    top.namedImportScope.addClass(Name.fromString(simple), t, t, 1);
                }
            }
            // the classes of the source are known before any member refers to them
            NodeList types = cu.getTypes();
            for (int i = 0; i < types.size(); i++) {
                declareType((TypeDeclaration)types.get(i), packageName.length() == 0 ? "" : packageName + ".");
            }
            push();
            for (int i = 0; i < types.size(); i++) {
                defs.add(classDef((TypeDeclaration)types.get(i), null));
            }
            pop();
            top.defs = (AST[])defs.toArray(new AST[defs.size()]);
            return top;
        }

        private void addStar(String[] packages) {
            for (int i = 0; i < packages.length; i++) {
                top.starImports.add(packages[i]);
            }
        }

        private void declareType(TypeDeclaration td, String prefix) {
            String qualified = prefix + td.getNameAsString();
            Type t = Type.classType(qualified);
            top.definedTypes.put(qualified, t);
            top.definedTypes.put(td.getNameAsString(), t);
            for (int i = 0; i < td.getMembers().size(); i++) {
                Object m = td.getMembers().get(i);
                if (m instanceof TypeDeclaration) {
                    declareType((TypeDeclaration)m, qualified + "$");
                    top.definedTypes.put(td.getNameAsString() + "." + ((TypeDeclaration)m).getNameAsString(),
                                         top.definedTypes.get(qualified + "$" + ((TypeDeclaration)m).getNameAsString()));
                }
            }
        }

        private AST qualified(String name, int p) {
            AST result = null;
            StringTokenizer st = new StringTokenizer(name, ".");
            while (st.hasMoreTokens()) {
                String part = st.nextToken();
                if (result == null) {
                    AST.Ident id = new AST.Ident();
                    id.pos = p;
                    id.idname = Name.fromString(part);
                    result = id;
                } else {
                    AST.Select s = new AST.Select();
                    s.pos = p;
                    s.selected = result;
                    s.selector = Name.fromString(part);
                    result = s;
                }
            }
            return result;
        }

        private static int modifiers(NodeList mods) {
            int flags = 0;
            for (int i = 0; i < mods.size(); i++) {
                Modifier.Keyword k = ((Modifier)mods.get(i)).getKeyword();
                if (k == Modifier.Keyword.PUBLIC) {
                    flags |= 1;
                } else if (k == Modifier.Keyword.PRIVATE) {
                    flags |= 2;
                } else if (k == Modifier.Keyword.PROTECTED) {
                    flags |= 4;
                } else if (k == Modifier.Keyword.STATIC) {
                    flags |= 8;
                } else if (k == Modifier.Keyword.FINAL) {
                    flags |= 0x10;
                } else if (k == Modifier.Keyword.SYNCHRONIZED) {
                    flags |= 0x20;
                } else if (k == Modifier.Keyword.ABSTRACT) {
                    flags |= 0x400;
                }
            }
            return flags;
        }

        private Type typeOf(com.github.javaparser.ast.type.Type t) {
            if (t == null) {
                return Type.ErrType;
            }
            if (t instanceof ArrayType) {
                return Type.ArrayType.of(typeOf(((ArrayType)t).getComponentType()));
            }
            String name = t instanceof ClassOrInterfaceType ? ((ClassOrInterfaceType)t).getNameWithScope() : t.asString();
            Type r = top.resolveType(name);
            return r == null ? Type.classType(name) : r;
        }

        private AST typeTree(com.github.javaparser.ast.type.Type t) {
            if (t == null) {
                return null;
            }
            AST a;
            if (t instanceof ArrayType) {
                AST.ArrayTypeTerm at = new AST.ArrayTypeTerm();
                at.elemtype = typeTree(((ArrayType)t).getComponentType());
                a = at;
            } else if (t instanceof PrimitiveType || t.isVoidType()) {
                AST.TypeIdent ti = new AST.TypeIdent();
                ti.name = Name.fromString(t.asString());
                a = ti;
            } else if (t instanceof ClassOrInterfaceType) {
                a = qualified(((ClassOrInterfaceType)t).getNameWithScope(), pos(t));
            } else {
                AST.TypeIdent ti = new AST.TypeIdent();
                ti.name = Name.fromString(t.asString());
                a = ti;
            }
            a.pos = pos(t);
            if (attribute) {
                a.type = typeOf(t);
                if (a instanceof AST.Ident) {
                    ((AST.Ident)a).sym = a.type.tsym();
                } else if (a instanceof AST.Select) {
                    ((AST.Select)a).sym = a.type.tsym();
                }
            }
            return a;
        }

        private AST.ClassDef classDef(TypeDeclaration td, ClassSymbol outer) {
            AST.ClassDef cd = new AST.ClassDef();
            // a form's class is where its declaration starts: past that, the script's columns differ
            cd.pos = form && outer == null ? pos(td) : pos(td.getName());
            cd.name = Name.fromString(td.getNameAsString());
            cd.mods = modifiers(td.getModifiers());
            String qualified = outer == null ? (packageName.length() == 0 ? "" : packageName + ".") + td.getNameAsString()
                : outer.type + "$" + td.getNameAsString();
            Type type = Type.classType(qualified);
            cd.type = type;
            ClassSymbol sym = new ClassSymbol(cd.name, type, outer);
            sym.pos = cd.pos;
            sym.modifiers = cd.mods | (td instanceof ClassOrInterfaceDeclaration
                                       && ((ClassOrInterfaceDeclaration)td).isInterface() ? 0x200 : 0);
            sym.locals = new Scope();
            cd.sym = sym;
            type.symbol = sym;
            ArrayList implementing = new ArrayList();
            if (td instanceof ClassOrInterfaceDeclaration) {
                ClassOrInterfaceDeclaration c = (ClassOrInterfaceDeclaration)td;
                NodeList ext = c.getExtendedTypes();
                if (ext.size() > 0 && !c.isInterface()) {
                    cd.extending = typeTree((ClassOrInterfaceType)ext.get(0));
                    if (attribute && cd.extending.type != null) {
                        type.declaredSuper = cd.extending.type;
                    }
                } else if (ext.size() > 0) {
                    for (int i = 0; i < ext.size(); i++) {
                        implementing.add(typeTree((ClassOrInterfaceType)ext.get(i)));
                    }
                }
                for (int i = 0; i < c.getImplementedTypes().size(); i++) {
                    implementing.add(typeTree(c.getImplementedTypes().get(i)));
                }
            }
            cd.implementing = (AST[])implementing.toArray(new AST[implementing.size()]);
            if (attribute) {
                if (type.declaredSuper == null && type != Type.objectType) {
                    type.declaredSuper = Type.objectType;
                }
                Type[] is = new Type[cd.implementing.length];
                for (int i = 0; i < is.length; i++) {
                    is[i] = cd.implementing[i].type;
                }
                type.declaredInterfaces = is;
            }
            ClassSymbol saved = currentClass;
            currentClass = sym;
            push();
            // members first, so that every member sees every other
            NodeList members = td.getMembers();
            for (int i = 0; i < members.size(); i++) {
                declareMember((BodyDeclaration)members.get(i), sym);
            }
            ArrayList defs = new ArrayList();
            if (td instanceof EnumDeclaration) {
                NodeList constants = ((EnumDeclaration)td).getEntries();
                for (int i = 0; i < constants.size(); i++) {
                    EnumConstantDeclaration e = (EnumConstantDeclaration)constants.get(i);
                    AST.VarDef vd = new AST.VarDef();
                    vd.pos = pos(e.getName());
                    vd.name = Name.fromString(e.getNameAsString());
                    vd.mods = 1 | 8 | 0x10;
                    vd.sym = lookup(e.getNameAsString());
                    defs.add(vd);
                }
            }
            for (int i = 0; i < members.size(); i++) {
                member((BodyDeclaration)members.get(i), sym, defs);
            }
            pop();
            currentClass = saved;
            cd.defs = (AST[])defs.toArray(new AST[defs.size()]);
            return cd;
        }

        private void declareMember(BodyDeclaration b, ClassSymbol owner) {
            if (b instanceof FieldDeclaration) {
                FieldDeclaration f = (FieldDeclaration)b;
                int mods = modifiers(f.getModifiers());
                for (int i = 0; i < f.getVariables().size(); i++) {
                    VariableDeclarator v = f.getVariables().get(i);
                    Type t = attribute ? typeOf(v.getType()) : null;
                    Symbol.VarSymbol s = new Symbol.VarSymbol(Name.fromString(v.getNameAsString()), t, owner);
                    s.pos = pos(v.getName());
                    s.modifiers = mods;
                    define(s);
                    owner.locals.addVariable(s.name, s.pos, t == null ? Type.ErrType : t, owner.type, mods);
                }
            } else if (b instanceof CallableDeclaration) {
                CallableDeclaration m = (CallableDeclaration)b;
                FunSymbol s = new FunSymbol(Name.fromString(m instanceof ConstructorDeclaration ? "<init>" : m.getNameAsString()),
                                            methodType(m), owner);
                s.pos = pos(m.getName());
                s.modifiers = modifiers(m.getModifiers());
                if (!(m instanceof ConstructorDeclaration)) {
                    define(s);
                }
                owner.locals.addMethod(s.name, (Type.MethodType)s.type, owner.type, s.modifiers);
            } else if (b instanceof EnumConstantDeclaration) {
                EnumConstantDeclaration e = (EnumConstantDeclaration)b;
                Symbol.VarSymbol s = new Symbol.VarSymbol(Name.fromString(e.getNameAsString()), owner.type, owner);
                s.pos = pos(e.getName());
                s.modifiers = 1 | 8 | 0x10;
                define(s);
                owner.locals.addVariable(s.name, s.pos, owner.type, owner.type, s.modifiers);
            } else if (b instanceof TypeDeclaration) {
                TypeDeclaration t = (TypeDeclaration)b;
                Type type = (Type)top.definedTypes.get(owner.type + "$" + t.getNameAsString());
                if (type != null) {
                    owner.locals.addClass(Name.fromString(t.getNameAsString()), type, owner.type, modifiers(t.getModifiers()));
                }
            }
            if (b instanceof EnumDeclaration) {
                NodeList entries = ((EnumDeclaration)b).getEntries();
                for (int i = 0; i < entries.size(); i++) {
                    // the constants of a nested enum belong to it, not to this class
                }
            }
        }

        private Type.MethodType methodType(CallableDeclaration m) {
            NodeList params = m.getParameters();
            Type[] args = new Type[params.size()];
            for (int i = 0; i < args.length; i++) {
                Parameter p = (Parameter)params.get(i);
                args[i] = attribute ? typeOf(p.getType()) : Type.ErrType;
                if (p.isVarArgs()) {
                    args[i] = Type.ArrayType.of(args[i]);
                }
            }
            Type res = m instanceof MethodDeclaration
                ? (attribute ? typeOf(((MethodDeclaration)m).getType()) : Type.ErrType) : Type.voidType;
            return new Type.MethodType(args, res);
        }

        private void member(BodyDeclaration b, ClassSymbol owner, ArrayList defs) {
            if (b instanceof FieldDeclaration) {
                FieldDeclaration f = (FieldDeclaration)b;
                int mods = modifiers(f.getModifiers());
                for (int i = 0; i < f.getVariables().size(); i++) {
                    VariableDeclarator v = f.getVariables().get(i);
                    AST.VarDef vd = new AST.VarDef();
                    vd.pos = pos(v.getName());
                    vd.name = Name.fromString(v.getNameAsString());
                    vd.mods = mods;
                    vd.vartype = typeTree(v.getType());
                    vd.sym = lookup(v.getNameAsString());
                    vd.type = vd.sym == null ? null : vd.sym.type;
                    if (v.getInitializer().isPresent()) {
                        vd.init = expr(v.getInitializer().get());
                    }
                    defs.add(vd);
                }
            } else if (b instanceof CallableDeclaration) {
                defs.add(funDef((CallableDeclaration)b, owner));
            } else if (b instanceof TypeDeclaration) {
                defs.add(classDef((TypeDeclaration)b, owner));
            } else if (b instanceof InitializerDeclaration) {
                defs.add(block(((InitializerDeclaration)b).getBody()));
            }
        }

        private AST.FunDef funDef(CallableDeclaration m, ClassSymbol owner) {
            AST.FunDef fd = new AST.FunDef();
            fd.pos = pos(m.getName());
            fd.name = Name.fromString(m instanceof ConstructorDeclaration ? "<init>" : m.getNameAsString());
            fd.mods = modifiers(m.getModifiers());
            FunSymbol sym = new FunSymbol(fd.name, methodType(m), owner);
            sym.pos = fd.pos;
            sym.modifiers = fd.mods;
            fd.sym = sym;
            fd.type = sym.type;
            if (m instanceof MethodDeclaration) {
                fd.restype = typeTree(((MethodDeclaration)m).getType());
            }
            push();
            NodeList params = m.getParameters();
            fd.params = new AST.VarDef[params.size()];
            for (int i = 0; i < params.size(); i++) {
                Parameter p = (Parameter)params.get(i);
                fd.params[i] = varDef(p.getNameAsString(), p.getName(), p.getType(), null, modifiers(p.getModifiers()),
                                      ((Type.MethodType)sym.type).argtypes[i]);
            }
            NodeList thrown = m.getThrownExceptions();
            fd.thrown = new AST[thrown.size()];
            for (int i = 0; i < thrown.size(); i++) {
                fd.thrown[i] = typeTree((com.github.javaparser.ast.type.Type)thrown.get(i));
            }
            BlockStmt body = null;
            if (m instanceof MethodDeclaration && ((MethodDeclaration)m).getBody().isPresent()) {
                body = ((MethodDeclaration)m).getBody().get();
            } else if (m instanceof ConstructorDeclaration) {
                body = ((ConstructorDeclaration)m).getBody();
            }
            fd.stats = body == null ? null : statements(body.getStatements());
            pop();
            return fd;
        }

        private AST.VarDef varDef(String name, Node nameNode, com.github.javaparser.ast.type.Type type, Expression init,
                                  int mods, Type known) {
            AST.VarDef vd = new AST.VarDef();
            vd.pos = pos(nameNode);
            vd.name = Name.fromString(name);
            vd.mods = mods;
            vd.vartype = typeTree(type);
            Type t = known != null ? known : (attribute && type != null ? typeOf(type) : null);
            Symbol.VarSymbol s = new Symbol.VarSymbol(vd.name, t, currentClass);
            s.pos = vd.pos;
            s.modifiers = mods;
            vd.sym = s;
            vd.type = t;
            if (init != null) {
                vd.init = expr(init);
            }
            define(s);
            return vd;
        }

        private AST[] statements(NodeList stats) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < stats.size(); i++) {
                statement((Statement)stats.get(i), list);
            }
            return (AST[])list.toArray(new AST[list.size()]);
        }

        private AST.Block block(BlockStmt b) {
            AST.Block block = new AST.Block();
            block.pos = pos(b);
            push();
            block.stats = statements(b.getStatements());
            pop();
            return block;
        }

        private AST single(Statement s) {
            ArrayList list = new ArrayList();
            statement(s, list);
            if (list.size() == 1) {
                return (AST)list.get(0);
            }
            AST.Block b = new AST.Block();
            b.pos = pos(s);
            b.stats = (AST[])list.toArray(new AST[list.size()]);
            return b;
        }

        private void statement(Statement s, List out) {
            if (s == null) {
                return;
            }
            if (s instanceof BlockStmt) {
                out.add(block((BlockStmt)s));
            } else if (s instanceof ExpressionStmt) {
                Expression e = ((ExpressionStmt)s).getExpression();
                if (e instanceof VariableDeclarationExpr) {
                    localVariables((VariableDeclarationExpr)e, out);
                } else {
                    AST.Exec ex = new AST.Exec();
                    ex.pos = pos(s);
                    ex.expr = expr(e);
                    out.add(ex);
                }
            } else if (s instanceof IfStmt) {
                IfStmt i = (IfStmt)s;
                AST.Conditional c = new AST.Conditional();
                c.pos = pos(s);
                c.cond = expr(i.getCondition());
                c.thenpart = single(i.getThenStmt());
                c.elsepart = i.getElseStmt().isPresent() ? single(i.getElseStmt().get()) : null;
                out.add(c);
            } else if (s instanceof WhileStmt) {
                AST.WhileLoop w = new AST.WhileLoop();
                w.pos = pos(s);
                w.cond = expr(((WhileStmt)s).getCondition());
                w.body = single(((WhileStmt)s).getBody());
                out.add(w);
            } else if (s instanceof DoStmt) {
                AST.DoLoop d = new AST.DoLoop();
                d.pos = pos(s);
                d.body = single(((DoStmt)s).getBody());
                d.cond = expr(((DoStmt)s).getCondition());
                out.add(d);
            } else if (s instanceof ForStmt) {
                ForStmt f = (ForStmt)s;
                AST.ForLoop fl = new AST.ForLoop();
                fl.pos = pos(s);
                push();
                ArrayList init = new ArrayList();
                for (int i = 0; i < f.getInitialization().size(); i++) {
                    Expression e = f.getInitialization().get(i);
                    if (e instanceof VariableDeclarationExpr) {
                        localVariables((VariableDeclarationExpr)e, init);
                    } else {
                        init.add(expr(e));
                    }
                }
                fl.init = (AST[])init.toArray(new AST[init.size()]);
                fl.cond = f.getCompare().isPresent() ? expr(f.getCompare().get()) : null;
                fl.step = new AST[f.getUpdate().size()];
                for (int i = 0; i < fl.step.length; i++) {
                    fl.step[i] = expr(f.getUpdate().get(i));
                }
                fl.body = single(f.getBody());
                pop();
                out.add(fl);
            } else if (s instanceof ForEachStmt) {
                ForEachStmt f = (ForEachStmt)s;
                AST.ForLoop fl = new AST.ForLoop();
                fl.pos = pos(s);
                push();
                ArrayList init = new ArrayList();
                localVariables(f.getVariable(), init);
                fl.init = (AST[])init.toArray(new AST[init.size()]);
                fl.cond = expr(f.getIterable());
                fl.step = new AST[0];
                fl.body = single(f.getBody());
                pop();
                out.add(fl);
            } else if (s instanceof SwitchStmt) {
                SwitchStmt sw = (SwitchStmt)s;
                AST.Switch w = new AST.Switch();
                w.pos = pos(s);
                w.selector = expr(sw.getSelector());
                w.cases = new AST[sw.getEntries().size()];
                for (int i = 0; i < w.cases.length; i++) {
                    SwitchEntry entry = sw.getEntries().get(i);
                    AST.Case c = new AST.Case();
                    c.pos = pos(entry);
                    c.pat = entry.getLabels().size() == 0 ? null : expr(entry.getLabels().get(0));
                    c.stats = statements(entry.getStatements());
                    w.cases[i] = c;
                }
                out.add(w);
            } else if (s instanceof SynchronizedStmt) {
                AST.Synchronized sy = new AST.Synchronized();
                sy.pos = pos(s);
                sy.lock = expr(((SynchronizedStmt)s).getExpression());
                sy.body = block(((SynchronizedStmt)s).getBody());
                out.add(sy);
            } else if (s instanceof TryStmt) {
                TryStmt t = (TryStmt)s;
                AST.Try tr = new AST.Try();
                tr.pos = pos(s);
                tr.body = block(t.getTryBlock());
                tr.catchers = new AST[t.getCatchClauses().size()];
                for (int i = 0; i < tr.catchers.length; i++) {
                    CatchClause cc = t.getCatchClauses().get(i);
                    AST.Catch c = new AST.Catch();
                    c.pos = pos(cc);
                    push();
                    Parameter p = cc.getParameter();
                    c.param = varDef(p.getNameAsString(), p.getName(), p.getType(), null, 0, null);
                    c.stats = statements(cc.getBody().getStatements());
                    pop();
                    tr.catchers[i] = c;
                }
                tr.finalizer = t.getFinallyBlock().isPresent() ? block(t.getFinallyBlock().get()) : null;
                out.add(tr);
            } else if (s instanceof ReturnStmt) {
                AST.Return r = new AST.Return();
                r.pos = pos(s);
                r.expr = ((ReturnStmt)s).getExpression().isPresent() ? expr(((ReturnStmt)s).getExpression().get()) : null;
                out.add(r);
            } else if (s instanceof ThrowStmt) {
                AST.Throw t = new AST.Throw();
                t.pos = pos(s);
                t.expr = expr(((ThrowStmt)s).getExpression());
                out.add(t);
            } else if (s instanceof ContinueStmt) {
                AST.Continue c = new AST.Continue();
                c.pos = pos(s);
                out.add(c);
            } else if (s instanceof LabeledStmt) {
                statement(((LabeledStmt)s).getStatement(), out);
            } else if (s instanceof LocalClassDeclarationStmt) {
                ClassOrInterfaceDeclaration c = ((LocalClassDeclarationStmt)s).getClassDeclaration();
                declareType(c, currentClass == null ? "" : currentClass.type + "$");
                out.add(classDef(c, currentClass));
            } else if (s instanceof AssertStmt) {
                AST.Assert a = new AST.Assert();
                a.pos = pos(s);
                a.expr = expr(((AssertStmt)s).getCheck());
                a.message = ((AssertStmt)s).getMessage().isPresent() ? expr(((AssertStmt)s).getMessage().get()) : null;
                out.add(a);
            } else if (s instanceof ExplicitConstructorInvocationStmt) {
                ExplicitConstructorInvocationStmt c = (ExplicitConstructorInvocationStmt)s;
                AST.Self self = new AST.Self();
                self.pos = pos(s);
                self.name = Name.fromString(c.isThis() ? "this" : "super");
                AST.Apply a = new AST.Apply();
                a.pos = pos(s);
                a.fn = self;
                a.args = expressions(c.getArguments());
                AST.Exec ex = new AST.Exec();
                ex.pos = pos(s);
                ex.expr = a;
                out.add(ex);
            }
            // break and empty statements have nothing the editor shows
        }

        private void localVariables(VariableDeclarationExpr e, List out) {
            int mods = modifiers(e.getModifiers());
            for (int i = 0; i < e.getVariables().size(); i++) {
                VariableDeclarator v = e.getVariables().get(i);
                out.add(varDef(v.getNameAsString(), v.getName(), v.getType(),
                               v.getInitializer().isPresent() ? v.getInitializer().get() : null, mods, null));
            }
        }

        private AST[] expressions(NodeList list) {
            AST[] result = new AST[list.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = expr((Expression)list.get(i));
            }
            return result;
        }

        private AST expr(Expression e) {
            if (e == null) {
                return null;
            }
            AST a;
            if (e instanceof EnclosedExpr) {
                return expr(((EnclosedExpr)e).getInner());
            } else if (e instanceof NameExpr) {
                AST.Ident id = new AST.Ident();
                id.idname = Name.fromString(((NameExpr)e).getNameAsString());
                resolve(id);
                a = id;
            } else if (e instanceof FieldAccessExpr) {
                FieldAccessExpr f = (FieldAccessExpr)e;
                AST.Select s = new AST.Select();
                s.selected = expr(f.getScope());
                s.selector = Name.fromString(missingNames.contains(new Integer(pos(f.getName()))) ? "<error>" : f.getNameAsString());
                resolve(s);
                a = s;
            } else if (e instanceof MethodCallExpr) {
                MethodCallExpr m = (MethodCallExpr)e;
                AST.Apply ap = new AST.Apply();
                if (m.getScope().isPresent()) {
                    AST.Select s = new AST.Select();
                    s.pos = pos(m.getName());
                    s.selected = expr(m.getScope().get());
                    s.selector = Name.fromString(m.getNameAsString());
                    resolveMethod(s, s.selected == null ? null : s.selected.type, m.getArguments().size());
                    ap.fn = s;
                } else {
                    AST.Ident id = new AST.Ident();
                    id.pos = pos(m.getName());
                    id.idname = Name.fromString(m.getNameAsString());
                    resolveMethod(id, currentClass == null ? null : currentClass.type, m.getArguments().size());
                    ap.fn = id;
                }
                ap.args = expressions(m.getArguments());
                ap.type = ap.fn.type instanceof Type.MethodType ? ((Type.MethodType)ap.fn.type).restype : ap.fn.type;
                a = ap;
            } else if (e instanceof ObjectCreationExpr) {
                ObjectCreationExpr o = (ObjectCreationExpr)e;
                AST.NewClass nc = new AST.NewClass();
                nc.encl = o.getScope().isPresent() ? expr(o.getScope().get()) : null;
                nc.clazz = typeTree(o.getType());
                nc.args = expressions(o.getArguments());
                nc.type = nc.clazz.type;
                a = nc;
            } else if (e instanceof ArrayCreationExpr) {
                ArrayCreationExpr ac = (ArrayCreationExpr)e;
                AST.NewArray na = new AST.NewArray();
                na.elemtype = typeTree(ac.getElementType());
                ArrayList dims = new ArrayList();
                for (int i = 0; i < ac.getLevels().size(); i++) {
                    com.github.javaparser.ast.ArrayCreationLevel level = ac.getLevels().get(i);
                    if (level.getDimension().isPresent()) {
                        dims.add(expr(level.getDimension().get()));
                    }
                }
                na.dims = (AST[])dims.toArray(new AST[dims.size()]);
                a = na;
            } else if (e instanceof ArrayInitializerExpr) {
                AST.Aggregate ag = new AST.Aggregate();
                ag.elems = expressions(((ArrayInitializerExpr)e).getValues());
                a = ag;
            } else if (e instanceof AssignExpr) {
                AssignExpr as = (AssignExpr)e;
                AST l = expr(as.getTarget());
                AST r = expr(as.getValue());
                if (as.getOperator() == AssignExpr.Operator.ASSIGN) {
                    AST.Assign x = new AST.Assign();
                    x.lhs = l;
                    x.rhs = r;
                    a = x;
                } else {
                    AST.Assignop x = new AST.Assignop();
                    x.lhs = l;
                    x.rhs = r;
                    a = x;
                }
                a.type = l == null ? null : l.type;
            } else if (e instanceof BinaryExpr) {
                AST.Binop b = new AST.Binop();
                b.lhs = expr(((BinaryExpr)e).getLeft());
                b.rhs = expr(((BinaryExpr)e).getRight());
                a = b;
            } else if (e instanceof UnaryExpr) {
                AST.Unop u = new AST.Unop();
                u.operand = expr(((UnaryExpr)e).getExpression());
                u.type = u.operand == null ? null : u.operand.type;
                a = u;
            } else if (e instanceof CastExpr) {
                AST.Typeop t = new AST.Typeop();
                t.expr = expr(((CastExpr)e).getExpression());
                t.clazz = typeTree(((CastExpr)e).getType());
                t.type = t.clazz.type;
                a = t;
            } else if (e instanceof InstanceOfExpr) {
                AST.Typeop t = new AST.Typeop();
                t.expr = expr(((InstanceOfExpr)e).getExpression());
                t.clazz = typeTree(((InstanceOfExpr)e).getType());
                t.type = attribute ? Type.booleanType : null;
                a = t;
            } else if (e instanceof ArrayAccessExpr) {
                AST.Index ix = new AST.Index();
                ix.indexed = expr(((ArrayAccessExpr)e).getName());
                ix.index = expr(((ArrayAccessExpr)e).getIndex());
                ix.type = ix.indexed != null && ix.indexed.type instanceof Type.ArrayType
                    ? ((Type.ArrayType)ix.indexed.type).elemtype : null;
                a = ix;
            } else if (e instanceof ThisExpr || e instanceof SuperExpr) {
                AST.Self self = new AST.Self();
                self.name = Name.fromString(e instanceof ThisExpr ? "this" : "super");
                if (attribute && currentClass != null) {
                    self.sym = currentClass;
                    self.type = e instanceof ThisExpr ? currentClass.type : currentClass.type.supertype();
                }
                a = self;
            } else if (e instanceof ConditionalExpr) {
                ConditionalExpr c = (ConditionalExpr)e;
                AST.Conditional cd = new AST.Conditional();
                cd.cond = expr(c.getCondition());
                cd.thenpart = expr(c.getThenExpr());
                cd.elsepart = expr(c.getElseExpr());
                cd.type = cd.thenpart == null ? null : cd.thenpart.type;
                a = cd;
            } else if (e instanceof ClassExpr) {
                AST.Select s = new AST.Select();
                s.selected = typeTree(((ClassExpr)e).getType());
                s.selector = Name.fromString("class");
                s.type = attribute ? Type.classType("java.lang.Class") : null;
                a = s;
            } else if (e instanceof LambdaExpr) {
                LambdaExpr l = (LambdaExpr)e;
                AST.Lambda lm = new AST.Lambda();
                push();
                lm.params = new AST[l.getParameters().size()];
                for (int i = 0; i < lm.params.length; i++) {
                    Parameter p = l.getParameters().get(i);
                    lm.params[i] = varDef(p.getNameAsString(), p.getName(), p.getType().isUnknownType() ? null : p.getType(),
                                          null, 0, null);
                }
                ArrayList stats = new ArrayList();
                statement(l.getBody(), stats);
                lm.stats = (AST[])stats.toArray(new AST[stats.size()]);
                lm.thrown = new AST[0];
                pop();
                a = lm;
            } else if (e instanceof VariableDeclarationExpr) {
                ArrayList list = new ArrayList();
                localVariables((VariableDeclarationExpr)e, list);
                a = list.isEmpty() ? new AST.Literal() : (AST)list.get(0);
            } else if (e instanceof LiteralExpr) {
                AST.Literal lit = new AST.Literal();
                lit.value = e.toString();
                if (attribute) {
                    if (e.isStringLiteralExpr() || e.isTextBlockLiteralExpr()) {
                        lit.type = Type.stringType;
                    } else if (e.isBooleanLiteralExpr()) {
                        lit.type = Type.booleanType;
                    } else if (e.isIntegerLiteralExpr()) {
                        lit.type = Type.classType("int");
                    } else if (e.isLongLiteralExpr()) {
                        lit.type = Type.classType("long");
                    } else if (e.isDoubleLiteralExpr()) {
                        lit.type = Type.classType(e.toString().toLowerCase().endsWith("f") ? "float" : "double");
                    } else if (e.isCharLiteralExpr()) {
                        lit.type = Type.classType("char");
                    }
                }
                a = lit;
            } else {
                AST.Literal other = new AST.Literal();
                other.value = e.toString();
                a = other;
            }
            if (a.pos == 0) {
                a.pos = pos(e);
            }
            return a;
        }

        /**
         * The symbol a simple name stands for: a variable or method in scope, else a class.
         */
        private void resolve(AST.Ident id) {
            if (!attribute) {
                return;
            }
            String name = id.idname.toString();
            Symbol s = lookup(name);
            if (s == null && currentClass != null) {
                s = member(currentClass.type, name, -1);
            }
            if (s == null) {
                Type t = top.resolveType(name);
                if (t != null) {
                    s = t.tsym();
                }
            }
            id.sym = s == null ? unresolved(id.idname) : s;
            id.type = id.sym.type;
        }

        /**
         * The symbol of a selection: a member of the selected value's type, or a class by its
         * qualified name.
         */
        private void resolve(AST.Select sel) {
            if (!attribute) {
                return;
            }
            Symbol s = null;
            String name = sel.selector.toString();
            if (sel.selected != null && sel.selected.type != null
                && sel.selected.type != Type.anyType) {
                s = member(sel.selected.type, name, -1);
            }
            if (s == null) {
                Name full = sel.fullName();
                Type t = full == null ? null : top.resolveType(full.toString());
                if (t != null) {
                    s = t.tsym();
                }
            }
            sel.sym = s == null ? unresolved(sel.selector) : s;
            sel.type = sel.sym.type;
        }

        /**
         * Like Pizza's: a name not found stands for a value of the type "<any>".
         */
        private static Symbol unresolved(Name name) {
            return new Symbol.VarSymbol(name, Type.anyType, null);
        }

        /**
         * Overloads are told apart here only by the number of arguments. Java's overload rules,
         * which a compiler's attribution such as Pizza's follows, also weigh the argument types.
         */
        private void resolveMethod(AST fn, Type owner, int args) {
            if (!attribute) {
                return;
            }
            String name = fn instanceof AST.Ident ? ((AST.Ident)fn).idname.toString() : ((AST.Select)fn).selector.toString();
            Symbol s = owner == null ? null : member(owner, name, args);
            s = s == null ? unresolved(Name.fromString(name)) : s;
            if (fn instanceof AST.Ident) {
                ((AST.Ident)fn).sym = s;
            } else {
                ((AST.Select)fn).sym = s;
            }
            fn.type = s.type;
        }

        /**
         * A member of the type or one of its supertypes: a field (args -1) or a method with that
         * many arguments (any count when none matches exactly).
         */
        private Symbol member(Type type, String name, int args) {
            for (int depth = 0; type != null && depth < 50; depth++) {
                TypeSymbol ts = type.tsym();
                if (type.symbol != null && type.symbol.locals != null && args == -1) {
                    com.torrovo.nxj.compiler.util.editor.Variable[] vars = type.symbol.locals.getVariables();
                    for (int i = 0; i < vars.length; i++) {
                        if (vars[i].name.equals(name)) {
                            Symbol.VarSymbol v = new Symbol.VarSymbol(Name.fromString(name), vars[i].getType(), ts);
                            v.pos = vars[i].pos;
                            return v;
                        }
                    }
                }
                Class c = type.getClassObject();
                if (c != null) {
                    try {
                        if (args == -1) {
                            java.lang.reflect.Field f = findField(c, name);
                            if (f != null) {
                                Symbol.VarSymbol v = new Symbol.VarSymbol(Name.fromString(name), Type.of(f.getType()), ts);
                                v.modifiers = f.getModifiers();
                                return v;
                            }
                        } else {
                            java.lang.reflect.Method m = findMethod(c, name, args);
                            if (m != null) {
                                Class[] p = m.getParameterTypes();
                                Type[] at = new Type[p.length];
                                for (int i = 0; i < p.length; i++) {
                                    at[i] = Type.of(p[i]);
                                }
                                FunSymbol f = new FunSymbol(Name.fromString(name), new Type.MethodType(at, Type.of(m.getReturnType())), ts);
                                f.modifiers = m.getModifiers();
                                return f;
                            }
                        }
                    } catch (Throwable t) {
                        return null;
                    }
                    return null;
                }
                if (type.symbol != null && args != -1) {
                    // a method of a class of the source
                    FunSymbol f = (FunSymbol)findSourceMethod(type, name);
                    if (f != null) {
                        return f;
                    }
                }
                type = type.supertype();
            }
            return null;
        }

        private Symbol findSourceMethod(Type type, String name) {
            Symbol s = lookup(name);
            return s instanceof FunSymbol && s.owner != null && s.owner.type == type ? s : null;
        }

        private static java.lang.reflect.Field findField(Class c, String name) {
            for (Class k = c; k != null; k = k.getSuperclass()) {
                try {
                    return k.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    // look further up
                }
            }
            try {
                return c.getField(name);
            } catch (NoSuchFieldException e) {
                return null;
            }
        }

        private static java.lang.reflect.Method findMethod(Class c, String name, int args) {
            java.lang.reflect.Method any = null;
            for (Class k = c; k != null; k = k.getSuperclass()) {
                java.lang.reflect.Method[] ms = k.getDeclaredMethods();
                for (int i = 0; i < ms.length; i++) {
                    if (ms[i].getName().equals(name)) {
                        if (ms[i].getParameterTypes().length == args) {
                            return ms[i];
                        }
                        if (any == null) {
                            any = ms[i];
                        }
                    }
                }
            }
            java.lang.reflect.Method[] pub = c.getMethods();
            for (int i = 0; i < pub.length; i++) {
                if (pub[i].getName().equals(name) && pub[i].getParameterTypes().length == args) {
                    return pub[i];
                }
            }
            return any;
        }
    }
}
