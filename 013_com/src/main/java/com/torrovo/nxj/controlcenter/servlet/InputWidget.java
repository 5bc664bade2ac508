package com.torrovo.nxj.controlcenter.servlet;

/**
 * An input element widget.
 *
 */
public class InputWidget
  extends Widget
{


  protected InputWidget()
  {
    // The no-arg constructor is blocked because every input needs a type.
    throw new IllegalStateException();
  }


  protected InputWidget(String type)
  {
    // Set underlying HTML INPUT tag...
    setTag("input");

    // Set attributes that need special handling.
    addAttribute("type", type);
    // INPUT is an empty element with no end tag.
    suppressEndTag();
  }
}
