/*
 * Declares a package-private class in the debugger package with no members.
 */
package com.torrovo.nxj.debugger;

class DTester {
}
