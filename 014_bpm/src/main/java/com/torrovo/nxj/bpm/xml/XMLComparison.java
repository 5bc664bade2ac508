/*
 * Compares two XML documents held as XMLObject values and builds a diff-like text report, with '<'
 * lines for the first document, '>' lines for the second and '--' between the two sides. compare
 * gets both root elements and walks them recursively through sameElements, which checks name,
 * namespace, attributes, trimmed text and then children. Each check appends what it finds to the
 * shared message buffer. compare must run before hasDifferences or getDifferences. The static
 * helpers read two files named on the command line and turn the result into an exit code.
 */
package com.torrovo.nxj.bpm.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;

/** This class can compare two XML documents to see if there are any differences and give a text report
  */
public class XMLComparison {
  /**
   * A is reported on '<' lines and B on '>' lines.
   */
  protected XMLObject xmlObjectA, xmlObjectB;
  /**
   * Stays null until compare has run, so calling hasDifferences before then fails with a
   * NullPointerException when it is unboxed.
   */
  protected Boolean different;
  /**
   * The report only grows, so running compare twice on one instance repeats every finding.
   */
  protected StringBuffer message;
  private static final String LINESEP = System.getProperty("line.separator");

  public XMLComparison(XMLObject xmlObjectA, XMLObject xmlObjectB) {
    this.xmlObjectA = xmlObjectA;
    this.xmlObjectB = xmlObjectB;
    message = new StringBuffer();
  }
  
  /** Compares two files.
    * @param fileToCompare the first file
    * @param fileAgainstWhichToCompare the file to compare <code>fileToCompare</code> <b>against</b>
    * @return a String describing the differences in a human-readable way, or null if they are equal
    */
  public static String getDifferences(File fileToCompare, File fileAgainstWhichToCompare) throws IOException {
    
    // Both files are read fully into memory before either is parsed, and read failures propagate
    // to the caller.
    String stringA = readFile(fileToCompare);
    String stringB = readFile(fileAgainstWhichToCompare);
    
    XMLObject xmlA = new XMLObject(stringA);
    XMLObject xmlB = new XMLObject(stringB);
    
    XMLComparison cmp = new XMLComparison(xmlA, xmlB);
    
    // A parse failure is returned as stack-trace text rather than thrown, so the caller gets a
    // non-null string just as if the files differed.
    try {
      cmp.compare();
    } catch (JDOMException jdomx) {
      StringWriter sw = new StringWriter();
      jdomx.printStackTrace(new PrintWriter(sw));
      return sw.toString();
    }
    
    // Equal documents give null rather than an empty string.
    if (cmp.hasDifferences()) {
      return cmp.getDifferences();
    } else {
      return null;
    }
  }
  
  public void compare() throws JDOMException {
    // A null root means parsing failed, and the stored JDOMException is rethrown, so B is never
    // parsed when A is malformed.
    Element rootA = xmlObjectA.toElement();
    if (rootA == null) throw xmlObjectA.getJDOMException();
    
    Element rootB = xmlObjectB.toElement();
    if (rootB == null) throw xmlObjectB.getJDOMException();
    
    different = new Boolean(!sameElements(rootA, rootB));
  }
  
  public boolean hasDifferences() {
    return different.booleanValue();
  }
  
  public String getDifferences() {
    return message.toString();
  }
  
  protected boolean sameElements(Element a, Element b) {
    // A null on one side only is reported by name as an added or missing element. Each later check
    // returns at the first mismatch, so the children of two elements whose attributes differ are
    // never compared and their differences go unreported.
    if (a == null && b == null) return true;
    
    if (a == null && b != null) {
      message.append("Element added:"+LINESEP);
      message.append("> "+b.getQualifiedName()+LINESEP);
      message.append(LINESEP);
      return false;
    }
    
    if (a != null && b == null) {
      message.append("Element missing:"+LINESEP);
      message.append("< "+a.getQualifiedName()+LINESEP);
      message.append(LINESEP);
      return false;
    }
    
    // now, neither of the elements are null
    
    if (!sameNames(a, b)) return false;
    if (!sameNamespaces(a, b)) return false;
    if (!sameAttributes(a, b)) return false;
    if (!sameContent(a, b)) return false;
    if (!sameChildren(a, b)) return false;
    
    return true;
  }
  
  /**
   * Compares local names only; prefixes and URIs are left to sameNamespaces.
   */
  protected boolean sameNames(Element elementA, Element elementB) {
    String a = elementA.getName();
    String b = elementB.getName();
    
    if (!a.equals(b)) {
      message.append("Different element names:"+LINESEP);
      message.append("< "+a+LINESEP);
      message.append("--"+LINESEP);
      message.append("> "+b+LINESEP);
      message.append(LINESEP);
      return false;
    }
    return true;
  }
  
  protected boolean sameNamespaces(Element elementA, Element elementB) {
    Namespace a = elementA.getNamespace();
    Namespace b = elementB.getNamespace();
    
    if (a == null && b == null) return true;
    
    if (a == null && b != null) {
      message.append("Namespace added to "+elementB.getName()+":"+LINESEP);
      message.append("> "+toString(b)+LINESEP);
      message.append(LINESEP);
      return false;
    }
    
    if (a != null && b == null) {
      message.append("Namespace missing from "+elementB.getName()+":"+LINESEP);
      message.append("< "+toString(b)+LINESEP);
      message.append(LINESEP);
      return false;
    }
    
    // Any mismatch is reported with both sides formatted by toString(Namespace).
    if (!a.equals(b)) {
      message.append("Different namespace in "+elementB.getName()+":"+LINESEP);
      message.append("< "+toString(a)+LINESEP);
      message.append("--"+LINESEP);
      message.append("> "+toString(b)+LINESEP);
      message.append(LINESEP);
      return false;
    }
    
    return true;
  }
  
  /**
   * An empty prefix is shown as [none] whatever its URI. Otherwise the result reads like a
   * declaration: prefix p with URI urn:x gives xmlns:p="urn:x".
   */
  protected String toString(Namespace ns) {
    if (ns.getPrefix().equals("")) {
      return "[none]";
    } else {
      return "xmlns:"+ns.getPrefix()+"=\""+ns.getURI()+"\"";
    }
  }
  
  protected boolean sameAttributes(Element elementA, Element elementB) {
    List a = elementA.getAttributes();
    List b = elementB.getAttributes();
    
    // If either list is null, the two match only when both are null.
    if (a == null || b == null) return (a == null && b == null);
    
    // now, a and b are both non-null
    
    Iterator iA = a.iterator();
    Iterator iB = b.iterator();
    
    // A count mismatch lists every attribute name on each side and skips the value checks.
    if (a.size() != b.size()) {
      message.append("Different number of attributes in "+elementB.getQualifiedName());
      message.append(":"+LINESEP);
      message.append("<");
      while (iA.hasNext()) message.append(" "+((Attribute)iA.next()).getName());
      message.append(LINESEP);
      message.append("--"+LINESEP);
      message.append(">");
      while (iB.hasNext()) message.append(" "+((Attribute)iB.next()).getName());
      message.append(LINESEP);
      return false;
    }
    
    boolean same = true;
    boolean sameNames = true;
    // Attributes are paired by position, so the same attributes in another order count as
    // different names. A value is compared only for pairs whose names match.
    while (iA.hasNext() && iB.hasNext()) {
      Attribute attA = (Attribute)iA.next();
      String nameA = attA.getName();
      String valueA = attA.getValue();
      
      Attribute attB = (Attribute)iB.next();
      String nameB = attB.getName();
      String valueB = attB.getValue();
      
      if (!nameA.equals(nameB)) {
        sameNames = false;
        continue;
      }
      if (!valueA.equals(valueB)) {
        message.append("Different values for "+nameA+" in "+elementB.getQualifiedName()+":"+LINESEP);
        message.append("< "+valueA+LINESEP);
        message.append("--"+LINESEP);
        message.append("> "+valueB+LINESEP);
        message.append(LINESEP);
        same = false;
      }
    }
    // All name mismatches produce a single report entry after the loop.
    if (!sameNames) {
      message.append("Different attribute names in "+elementB.getQualifiedName());
      message.append(":"+LINESEP);
      message.append("<");
      while (iA.hasNext()) message.append(" "+((Attribute)iA.next()).getName());
      message.append(LINESEP);
      message.append("--"+LINESEP);
      message.append(">");
      while (iB.hasNext()) message.append(" "+((Attribute)iB.next()).getName());
      message.append(LINESEP);
      same = false;
    }
    return same;
  }
  
  protected boolean sameContent(Element elementA, Element elementB) {
    // Surrounding whitespace is ignored and whitespace-only text counts as absent, so <a> </a> and
    // <a/> compare as equal.
    String a = elementA.getTextTrim();
    String b = elementB.getTextTrim();
    
    if ("".equals(a)) a = null;
    if ("".equals(b)) b = null;
    
    if (a == null && b == null) return true;
    
    if (a == null && b != null) {
      message.append("Content added to "+elementB.getQualifiedName()+":"+LINESEP);
      message.append("> "+b+LINESEP);
      message.append(LINESEP);
      return false;
    }
    
    if (a != null && b == null) {
      message.append("Content missing from "+elementA.getQualifiedName()+":"+LINESEP);
      message.append("< "+a+LINESEP);
      message.append(LINESEP);
      return false;
    }
    
    if (!a.equals(b)) {
      message.append("Different content in "+elementB.getQualifiedName()+":"+LINESEP);
      message.append("< "+a+LINESEP);
      message.append("--"+LINESEP);
      message.append("> "+b+LINESEP);
      message.append(LINESEP);
      return false;
    }
    
    return true;
  }
  
  /**
   * Children are matched in order by local name, like a small diff. Equal heads are compared
   * recursively. Otherwise, elements of B before the next occurrence of A's head count as added,
   * then elements of A before the next occurrence of B's head count as removed. If neither head
   * appears on the other side, both are treated as one changed element. Whatever is left at the
   * end counts as added or removed.
   */
  protected boolean sameChildren(Element parentA, Element parentB) {
    boolean same = true;
    
    // The lists are copied because the loop removes from them, and JDOM's getChildren list is
    // live, so removing from it would detach children from the element.
    List listA = new ArrayList(parentA.getChildren());
    List listB = new ArrayList(parentB.getChildren());
    
    // keep track of added and removed elements
    List added = new ArrayList();
    List removed = new ArrayList();
    
    // compare elements at the same position in both lists
    while (listA.size() > 0 && listB.size() > 0) {
      Element elementA = (Element)listA.get(0);
      Element elementB = (Element)listB.get(0);
      
      String nameA = elementA.getName();
      String nameB = elementB.getName();
      
      // if they have the same name, just compare them
      if (nameA.equals(nameB)) {
        // A mismatch found by the recursive call marks this parent as different, but it is
        // reported by that call, not as an added or removed child.
        if (!sameElements(elementA, elementB)) same = false;
        listA.remove(0);
        listB.remove(0);
        continue;
      }
      
      // otherwise, if the element in listB is not in listA, then it's been added
      
      same = false;
      
      // Example: A has children [x, y] and B has [z, x, y]. The heads x and z differ, and x is
      // found in B at index 1, so z moves to added. B's head is now x, nextA is 0, and the next
      // passes compare x with x and y with y, so the report lists '> z'.
      int nextB = -1;
      for(int i=0; i<listB.size(); i++) {
        elementB = (Element)listB.get(i);
        nameB = elementB.getName();
        if (nameA.equals(nameB)) {
          nextB = i;
          break;
        }
      }
      
      for (int i=0; i<nextB; i++) {
        added.add(listB.remove(0));
      }
      // When nextB was found, this head now has A's head name, so the search below finds it at
      // index 0 and removes nothing from A.
      elementB = (Element)listB.get(0);
      nameB = elementB.getName();
      
      // if the element in listA is not in listB, then it's been deleted
      int nextA = -1;
      for(int i=0; i<listA.size(); i++) {
        elementA = (Element)listA.get(i);
        nameA = elementA.getName();
        if (nameB.equals(nameA)) {
          nextA = i;
          break;
        }
      }
      
      for (int i=0; i<nextA; i++) {
        removed.add(listA.remove(0));
      }
      
      // if it's neither deleted nor added, then it's been changed
      // a changed element is placed in removed and added for purposes of reporting
      if (nextA < 0 && nextB < 0) {
        // Neither head occurs on the other side, so both are dropped together. Every pass
        // therefore removes at least one element, which lets the loop end.
        removed.add(listA.remove(0));
        added.add(listB.remove(0));
      }
    }
    
    if (listA.size() > 0) {
      same = false;
      removed.addAll(listA);
    }
    
    if (listB.size() > 0) {
      same = false;
      added.addAll(listB);
    }
    
    // The heading uses A's parent name, and removed entries are listed before added ones.
    if (removed.size() > 0 || added.size() > 0) {
      message.append("Different children in "+parentA.getQualifiedName()+":"+LINESEP);
      for (int i=0; i<removed.size(); i++) {
        Element el = (Element)removed.get(i);
        message.append("< "+el.getQualifiedName()+LINESEP);
      }
      if (removed.size() > 0 && added.size() > 0) message.append("--"+LINESEP);
      for (int i=0; i<added.size(); i++) {
        Element el = (Element)added.get(i);
        message.append("> "+el.getQualifiedName()+LINESEP);
      }
      message.append(LINESEP);
    }
    
    return same;
  }
  
  /**
   * Reads at most file.length() characters in chunks of up to 8192, stopping early at end of
   * stream. The reader is closed even when reading fails.
   */
  protected static String readFile(File file) throws IOException {
    BufferedReader reader = new BufferedReader(new FileReader(file));
    try {
    long length = file.length();
    StringBuffer contents = new StringBuffer();
    char[] buf = new char[8192];
    long bytesRead = 0;
    while (bytesRead < length) {
      // Each read asks for no more than the characters still expected: with 10000 expected, the
      // first read asks for 8192 and the second for 1808.
      int n = reader.read(buf, 0, (length - bytesRead) < 8192 ? (int) (length - bytesRead) : 8192);
      if (n == -1) {
        break;
      }
      
      bytesRead += n;
      contents.append(buf,0,n);
    }
    return contents.toString();
    } finally {
      reader.close();
    }
  }
  
  /**
   * Exits the JVM with status 255 on a wrong argument count or a missing file, so it returns only
   * when both files exist.
   */
  public static File[] parseArgs(String[] args) {
    if (args.length != 2) {
      // The class is looked up once through class$ and cached in xmlComparisonClass.
      System.out.println("Usage: java "+(xmlComparisonClass==null? (xmlComparisonClass = class$("com.torrovo.nxj.bpm.xml.XMLComparison")) : xmlComparisonClass).getName()+" file1 file2");
      System.exit(255);
    }
    
    File[] files = new File[2];
    
    files[0] = new File(args[0]);
    if (!files[0].exists()) {
      System.out.println("File not found: "+files[0]);
      System.exit(255);
    }
    
    files[1] = new File(args[1]);
    if (!files[1].exists()) {
      System.out.println("File not found: "+files[1]);
      System.exit(255);
    }
    
    return files;
  }
  
  /**
   * The exit status is 0 when the documents match and 1 when they differ or when reading fails. An
   * unparseable file also gives 1, with its stack trace printed as the report.
   */
  public static void main(String[] args) {
    File[] files = parseArgs(args);
    
    String diffs = null;
    try {
      diffs = getDifferences(files[0], files[1]);
    } catch (IOException iox) {
      iox.printStackTrace();
      System.exit(1);
    }
    
    if (diffs != null) {
      System.out.print(diffs);
      System.exit(1);
    } else {
      System.exit(0);
    }
  }
  
  /** Looks up a class by name, rethrowing a missing class as NoClassDefFoundError.
    */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /** Cached class of this type, used for the usage message.
    */
  static Class xmlComparisonClass;

}
