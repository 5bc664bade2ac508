/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.torrovo.nxj.jasxform;

class SyntheticClass_1 {}
