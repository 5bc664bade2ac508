/*
 * Declares one operation, taking no arguments and returning nothing, that implementers define to
 * load accelerators.
 */
package com.torrovo.nxj.ide;

public interface AcceleratorHandler {
  void loadAccelerators();
}
