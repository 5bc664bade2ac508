package com.torrovo.nxj.ide;

/**
   A hook asked whether a panel's contents are valid.
*/
public interface ApplyHook {
  /**
   * Returns true when the panel's contents are valid.
   */
  boolean isPanelValid();
}
