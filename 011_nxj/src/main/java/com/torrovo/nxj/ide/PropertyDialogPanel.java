/*
 * Base for panels that report user edits. Once added as a listener, each text insertion or
 * removal, item, state or table event marks the enclosing dialog modified. Subclasses supply
 * populate, apply and isPanelValid.
 */
package com.torrovo.nxj.ide;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class PropertyDialogPanel extends JPanel implements DocumentListener, ItemListener, ChangeListener, TableModelListener
{

  PropertyDialogPanel()
    {
    }

  public abstract boolean isPanelValid(boolean showMessage);

  public abstract void populate();
  public abstract void apply();

  // DocumentListener methods
  public void changedUpdate(DocumentEvent dve)
    {
    }

  /**
   * Only insertions and removals count as edits; changedUpdate, which reports attribute changes,
   * leaves the flag alone.
   */
  public void insertUpdate(DocumentEvent dve)
    {
      setModified(true);
    }

  public void removeUpdate(DocumentEvent dve)
    {
      setModified(true);
    }

  //ItemListener method
  public void itemStateChanged(ItemEvent ie)
    {
      setModified(true);
    }

  // ChangeListener methods
  public void stateChanged(ChangeEvent ce)
    {
      setModified(true);
    }

  // TableModelListener method
  public void tableChanged(TableModelEvent tme)
    {
      setModified(true);
    }

  protected void setModified(boolean value)
    {
      // Climbs the container hierarchy to the nearest PropertyDialog ancestor. If the panel is not
      // inside one yet, the flag is dropped without effect.
      Component panel = getParent();
      while (panel != null && !(panel instanceof PropertyDialog)) panel = panel.getParent();
      if (panel != null)
      {
        ((PropertyDialog)panel).setModified(value);
      }
    }
}
