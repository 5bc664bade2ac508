/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.torrovo.util.classAnalyzer;

class ClassLoadingAnalyzer$1 {
}
