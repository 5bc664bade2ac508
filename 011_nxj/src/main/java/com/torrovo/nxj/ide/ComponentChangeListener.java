/*
 * Receives notice that a component changed, through ComponentChangeEvent.
 */
package com.torrovo.nxj.ide;

import java.util.EventListener;

public interface ComponentChangeListener extends EventListener {
   
   public void componentChanged(ComponentChangeEvent event);
}
