/*
 * Holds the path prefixes that NodeHandler subclasses pass to their superclass, such as MenuNode
 * with menu. NodeHandler.getNodeInfo drops the prefix plus one "/", so "/menu/main" yields "main".
 */
package com.torrovo.nxj.controlcenter.servlet;

/**
 * Node names, specified as a constant for convenient reference
 * by the programmer.
 */

final class Node
{
    /**
     * Always throws, so the class only holds constants.
     */
    protected Node() { throw new IllegalStateException(); }


    static final String components   = "/components";
    static final String css          = "/css";  
    static final String entry        = "/entry";  
    static final String help         = "/help";  
    static final String images       = "/images";  
    static final String js           = "/js";  
    static final String menu         = "/menu";  
    static final String nxjclientjs  = "/nxjclientjs";
    /**
     * Page.ccRequest, "/_ucc/ccRequest", lies under this prefix.
     */
    static final String ucc          = "/_ucc";  

    static final String bpmAdmin     = "/BPMAdmin";
    static final String bpmServer    = "/BPMServer";
    static final String packages     = "/packages";
    static final String report       = "/report";
    static final String securityAdmin= "/securityAdmin";
    
    static final String bpmPortal    = "/BPMPortal";
}
