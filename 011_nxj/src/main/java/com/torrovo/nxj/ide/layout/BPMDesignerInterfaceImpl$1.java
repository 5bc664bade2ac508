/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torrovo.nxj.ide.layout;

class BPMDesignerInterfaceImpl$1 {}
