/*
 * Renders an HTML select element with one option per value, and can show separate labels in place
 * of the values. Options are marked selected when their value was added through addSelectedItem.
 * The constructors differ only in their defaults (10 rows, single selection, no labels) and all
 * pass to init, which validates the input and sets the attributes. Options are written only at
 * emit time, so selections added before emitting appear in the output.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Control Center list class.
 *
 */
public final class ListWidget
  extends Widget
{

  private String[] labels;

  private String[] values;

  /**
   * Holds the values to preselect. They are matched against values by string equality.
   */
  private HashSet selectedSet;

  private int size;

  public static final int DEFAULT_SIZE = 10;


  /**
   * Not to be used; use the other constructors instead.
   *
   * @see ListWidget(String, String[], String[], int)
   */
  protected ListWidget()
  {
    // Blocks construction without a name and values.
    throw new IllegalStateException();
  }


  public ListWidget(String tag, String[] items)
  {
    selectedSet = new HashSet();
    init(tag, null, items, DEFAULT_SIZE, false);
  }


  public ListWidget(String tag, String[] items, int listSize)
  {
    selectedSet = new HashSet();
    init(tag, null, items, listSize, false);
  }


  public ListWidget(String tag, String[] items, boolean multiple)
  {
    selectedSet = new HashSet();
    init(tag, null, items, DEFAULT_SIZE, multiple);
  }


  public ListWidget(String tag, String[] items, int listSize, boolean multiple)
  {
    selectedSet = new HashSet();
    init(tag, null, items, listSize, multiple);
  }


  public ListWidget(String tag, String[] choices, String[] keys)
  {
    selectedSet = new HashSet();
    init(tag, choices, keys, DEFAULT_SIZE, false);
  }


  public ListWidget(String tag, String[] choices, String[] keys, int listSize)
  {
    selectedSet = new HashSet();
    init(tag, choices, keys, listSize, false);
  }


  public ListWidget(String tag, String[] choices, String[] keys, boolean multiple)
  {
    selectedSet = new HashSet();
    init(tag, choices, keys, DEFAULT_SIZE, multiple);
  }


  public ListWidget(String tag, String[] choices, String[] keys, int listSize, boolean multiple)
  {
    selectedSet = new HashSet();
    init(tag, choices, keys, listSize, multiple);
  }


  private void init(String tag, String[] choices, String[] keys, int listSize, boolean multiple)
  {
    // The name and values are required. Labels are optional, but when given they must match the
    // values one-for-one.
    if ((tag == null) || (keys == null))
    {
      throw new IllegalArgumentException();
    }

    if ((choices != null) && (choices.length != keys.length))
    {
      throw new IllegalArgumentException();
    }
    
    // Set underlying HTML...
    setTag("select");
    setNewlineMask(2);

    // Set attributes that need special handling.
    addAttribute("name", tag);

    if (multiple == true)
    {
      // Adds the attribute with no value, which enables multiple selection.
      addAttribute("multiple");
    }

    addAttribute("size", listSize);

    // Save data until later...
    labels = choices;
    // The arrays are kept rather than copied, so later changes to them show up at emit time.
    values = keys;
  }


  protected void emitBody(HttpServletRequest request, HttpServletResponse response) throws IOException
  {

    // Get specific output writer.
    PrintWriter writer = response.getWriter();

    // Deal with human readable options...
    String names[] = labels;
    // This local copy shadows the field of the same name.
    String values[] = this.values;

    // Do we have any options?
    if (names == null)
    {
      // We do not have any labels to display, display values instead...
      for (int i = 0; i < values.length; i++)
      {
        String value = values[i];
        // Without labels the option has no value attribute, so the submitted value is its text. A
        // selected value "a" gives "<option selected>a".
        writer.println(new StringBuffer().append("<option").append(selectedSet.contains(value) ? " selected>" : ">").append(value).toString());
      }
    }
    else
    {
      // Yes, go ahead and offer up the labels...
      for (int i = 0; i < values.length; i++)
      {
        String value = values[i];
        // A value "k1" with the label "One" that is not selected gives "<option value='k1'>One".
        // The value is matched against selectedSet, and the label is only displayed.
        writer.println(new StringBuffer().append("<option value='").append(value).append(selectedSet.contains(value) ? "' selected>" : "'>").append(names[i]).toString());
      }
    }
  }


  public final ListWidget addSelectedItem(String item)
  {
    // Adding a duplicate, or an item that is not among the values, has no visible effect.
    selectedSet.add(item);
    return this;
  }

}
