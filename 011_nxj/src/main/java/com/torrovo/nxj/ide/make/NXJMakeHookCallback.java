/*
 * Channel through which a make hook reports warnings, messages and errors.
 */
package com.torrovo.nxj.ide.make;

public interface NXJMakeHookCallback {
  public void displayWarning(String msg);
  public void displayMessage(String msg);
  public void displayError(String msg);
}
