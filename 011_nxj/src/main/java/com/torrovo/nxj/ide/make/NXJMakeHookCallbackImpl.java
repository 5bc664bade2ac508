/*
 * Forwards a hook's reports to the NXJMake it was built with; errors go to displayError, while
 * warnings and messages go to displayWarning.
 */
package com.torrovo.nxj.ide.make;

final class NXJMakeHookCallbackImpl implements NXJMakeHookCallback {
  private NXJMake makeTask;
  
  // private constructor prevents instantiation from other classes
  @SuppressWarnings("unused")
  private NXJMakeHookCallbackImpl() { throw new IllegalStateException(); }
  /**
   * Needs a non-null NXJMake, since every display call dereferences it.
   */
  NXJMakeHookCallbackImpl(NXJMake makeTask) { this.makeTask = makeTask; }
  public void displayMessage(String msg) { makeTask.displayWarning(msg); }
  public void displayError(String msg) { makeTask.displayError(msg); }
  public void displayWarning(String msg) { makeTask.displayWarning(msg); }
}
