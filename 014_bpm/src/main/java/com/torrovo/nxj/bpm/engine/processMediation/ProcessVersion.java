package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.AssertionException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * Handles a version number for a BPM (potentially versioned) Object
 * like Workflow Process Templates or Sub-Processes.
 * 
 * A version numbers consists of 1 or more non-negative integers
 * separated by dots.
 * 
 * The corresponding regular expressions defining this are:
 * 
 * version-num := [0-9]+(\.[0-9]+)*
 * 
 */

public class ProcessVersion
	implements Comparable, Serializable
{
  static final String ERR1 = EngineMsg.getMessage("Process_version_string");
  static final String ERR2 = EngineMsg.getMessage("Illegal_Character");
  static final String ERR3 = EngineMsg.getMessage("Empty");
  static final String ERR4 = EngineMsg.getMessage("Version_Usage");
  static final String ERR5 = EngineMsg.getMessage("Version_Name_Element");


  protected static Pattern digits = Pattern.compile("[0-9]+");
  protected static Pattern dotted_num_pat = Pattern.compile("[0-9]+(\\.[0-9]+)*");

  protected ArrayList version_nums;
  
  /**
   * Parses a dotted version such as "2.10.3" into the integers 2, 10 and 3; an empty or malformed
   * string raises IllegalArgumentException.
   */
  public ProcessVersion(String str) throws IllegalArgumentException
  {
	  version_nums = new ArrayList();
	  try {
		  parseStringVersion(str);
	  } catch (IllegalArgumentException iae) {
		  throw iae;
	  }
  }
  
  public ProcessVersion(ProcessVersion pv) {
	  // Copies the number list, so incrementing the copy leaves the source version unchanged.
	  version_nums = new ArrayList(pv.version_nums);
  }
  
  /**
   * Accepts only an element named "version"; its trimmed text is parsed like the string
   * constructor.
   */
  public ProcessVersion(Element pv_el) throws IllegalArgumentException, AssertionException
  {
    String name = pv_el.getName();
    if (name.equals("version")) {
		String str = pv_el.getTextTrim();
		version_nums = new ArrayList();
		try {
			parseStringVersion(str);
		} catch (IllegalArgumentException iae) {
			throw iae;
		}
	} else {
		throw new AssertionException(ERR5);
	}
  }
  
  private void parseStringVersion(String str) throws IllegalArgumentException
  {
	// A null string throws NullPointerException here rather than IllegalArgumentException.
	if(str.equals("")) {
		throw new IllegalArgumentException(ERR1 + ERR3 + ERR4);
	}  
	// StringTokenizer drops empty tokens, so "1..2" and ".1." parse as "1.2" and "1" rather than
	// being rejected; validate() rejects them.
	StringTokenizer st = new StringTokenizer(str,".");
	while (st.hasMoreTokens()) {
		String tok = st.nextToken();
		Matcher m = digits.matcher(tok);
		if (!m.matches()) {
			throw new IllegalArgumentException(ERR1 + "\"" + str + "\"" + ERR2 + ERR4);
		} else {
			// A token of too many digits passes the pattern but makes parseInt throw
			// NumberFormatException.
			version_nums.add(new Integer(Integer.parseInt(tok)));
		}
	}
}
	
 /**
  * Adds one to the last component only, so "1.2.9" becomes "1.2.10" with no carry into "1.3".
  */
 public void increment()
  {
    int l = version_nums.size()-1;
    int last = ((Integer)version_nums.get(l)).intValue();
    version_nums.set(l, new Integer(last+1));
  }

  //verify string matches dotted numbers Pattern  
  public static boolean validate(String str)
  {
    // Stricter than the constructor: the whole string must match, so empty parts or leading and
    // trailing dots fail.
    Matcher m = dotted_num_pat.matcher(str);
    return m.matches(); 
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer("");
    int sz = version_nums.size();
    for (int i=0; i < sz; i++) {
      sb.append(version_nums.get(i));
      if (i < sz-1) sb.append(".");
    }
    return sb.toString();
  }

  /**
   * Compare two ordinals for order.
   *
   * Suppose that X has M version elements, while Y has
   * N version elements. We compare elements 0..max(M,N)
   * in sequence. If K is the first index at which
   * the elements differ, the multiword ordinal with smaller Kth
   * element is less-than the other. For instance "1.2.3" < "1.2.4"
   *
   * Out-of-range elements are treated as zero, so "1" equals "1.0".
   *
   */
  public int compareTo(Object o)
  {
    ArrayList v1 = this.version_nums;
	ArrayList v2 = ((ProcessVersion) o).version_nums;
    int sz1 = v1.size();
    int sz2 = v2.size();
    // Loops to the longer length and pads the shorter one with zeros, so "1.2" equals "1.2.0" and
    // is less than "1.2.1".
    int sz = (sz1 >= sz2) ? sz1 : sz2;
    // Components are compared numerically, so "1.10" is greater than "1.9".
    for (int i=0; i < sz; i++) {
      int ve1 = (i < sz1) ? ((Integer)v1.get(i)).intValue() : 0;
      int ve2 = (i < sz2) ? ((Integer)v2.get(i)).intValue() : 0;
      if (ve1 != ve2)
        return (ve1 < ve2) ? -1 : 1;
    }
    return 0;
  }
  
  public Element toElement()
  {

    Element verElement = new Element("version", BPMNamespaces.BPM_COMMON);
    verElement.addContent(toString());
    return verElement;
  }
  
  public String toElementString()
  {
    // Builds the version XML element directly as a string
    String xmlns = BPMNamespaces.getXmlns("bpm_common");
    StringBuffer buf = new StringBuffer();
    // The namespace prefix is fixed as bpm_common and has to agree with the xmlns declaration
    // added next.
    buf.append("<bpm_common:version ");
    buf.append(xmlns);
    buf.append(">");
    buf.append(toString());
    buf.append("</bpm_common:version>");
    return buf.toString();
  }



  
}
