/*
 * Hook given the make output file, options and a reporting callback.
 */
package com.torrovo.nxj.ide.make;

import java.io.File;
import java.util.Properties;

public interface NXJMakeHook {
  public void makeHook(File output, Properties options, NXJMakeHookCallback cb) throws Exception;
}
