/*
 * Builds JDOM namespaces whose prefix is a given name and whose URI is that name plus ".dtd", and
 * renders the same mapping as xmlns attribute text for five fixed names.
 */
package com.torrovo.nxj.bpm.engine;

import org.jdom.Namespace;

/**
 * Container for XML Namespace intances.
 */
public class BPMNamespaces {

    public static Namespace BPM_COMMON = BPMNamespaces.get ("bpm_common");
    public static Namespace PROCESS = BPMNamespaces.get ("process");
    public static Namespace POLICY = BPMNamespaces.get ("policy");
    public static Namespace STATUS = BPMNamespaces.get ("status");
    public static Namespace OPERAND = BPMNamespaces.get ("operand");


    
    /**
     * Each declaration carries a leading space and single quotes, so the result can be spliced
     * straight into a start tag; keep it in step with the five fields above.
     */
    public static String getString () {
        StringBuffer buf = new StringBuffer ();
        buf.append (" xmlns:bpm_common='bpm_common.dtd'");
        buf.append (" xmlns:process='process.dtd'");
        buf.append (" xmlns:policy='policy.dtd'");
        buf.append (" xmlns:status='status.dtd'");
        buf.append (" xmlns:operand='operand.dtd'");
        return buf.toString ();
    }





    /**
     * Convenience utility for getting a namespace from a name.
     */
    public static Namespace get (String name) {
        return Namespace.getNamespace (name, name + ".dtd");
    }

    /**
     * Convenience utility for getting "xmlns" declaration from name.
     */
    public static String getXmlns (String name) {
        // Unlike getString, this uses double quotes and no leading space: "process" gives
        // xmlns:process="process.dtd".
        return "xmlns:" + name + "=\"" + name + ".dtd" + "\"";
    }

}
