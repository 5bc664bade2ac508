/*
 * Builds a JUnit suite from simple class names in this package, each prefixed with the package
 * name and loaded by reflection. main runs the names given on the command line, or the built-in
 * list when none are given.
 */
package com.torrovo.nxj.bpm.designer.test;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class MasterTestSuite extends TestSuite {
  protected static final String DESIGNER = "com.torrovo.nxj.bpm.designer.test.";

  protected static String[] testClasses = { 
    "ProcessMediationTest"
  }; 

  public MasterTestSuite() {
    loadTests(testClasses);
  }

  public MasterTestSuite(String[] classNames) {
    loadTests(classNames);
  }

  public static Test suite() {
    return new MasterTestSuite();
  }

  protected void loadTests(String[] classNames) {
    for (int i = 0; i < classNames.length; i++) {
      try {
        addTest(new TestSuite(Class.forName(DESIGNER + classNames[i])));
      }
      catch(ClassNotFoundException err) {
        // A name that cannot be loaded is still added as a test case under that name, not silently
        // dropped.
        addTest(new TestCase(classNames[i]) {
          public TestResult run() {
            fail("Class not found");
            return null;
          }
        });
      }
    }         
  }

  public static void main(String args[]) {
    if (args.length > 0) {
      TestRunner.run ( new MasterTestSuite(args) );
    } else {
      TestRunner.run ( new MasterTestSuite(testClasses) );
    }
  }
}
