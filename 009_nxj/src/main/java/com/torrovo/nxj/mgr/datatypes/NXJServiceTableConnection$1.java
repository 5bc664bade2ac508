/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.torrovo.nxj.mgr.datatypes;

class NXJServiceTableConnection$1
{
}
