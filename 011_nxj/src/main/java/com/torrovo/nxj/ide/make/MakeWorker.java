/*
 * Binds a worker to one NXJMake instance; construct returns a new MakeTask of that same instance.
 */
package com.torrovo.nxj.ide.make;

class MakeWorker extends NXJMake.SwingWorker {
  
  private final NXJMake make;

  MakeWorker(NXJMake make) {
    make.super();
    this.make = make;
  }

  public Object construct() { return make.new MakeTask(); }
  
}
