/*
 * A borderless form variant whose first-column label cells are right-aligned and followed by a
 * colon.
 */
package com.torrovo.nxj.controlcenter.servlet;

public final class SubFormWidget
extends FormWidget {
  /**
   * Built once and passed to every instance's constructor.
   */
  private static final CellEmitter labelCellEmitter =
    (CellEmitter) new CellEmitter()
      .setBodySuffix(new StaticTextWidget(":"))
      .addClass("FormValue")
      .addStyle("text-align", "right");

  public SubFormWidget() {
    setColumnCellEmitters(new CellEmitter[] { labelCellEmitter });
    addClass("NoBorder");
  }
}
