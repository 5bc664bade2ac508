/*
 * Event whose only content is the object that changed.
 */
package com.torrovo.nxj.ide;

import java.util.EventObject;

public class ComponentChangeEvent extends EventObject {
   
   public ComponentChangeEvent(Object source) {
      super(source);
   }
}
