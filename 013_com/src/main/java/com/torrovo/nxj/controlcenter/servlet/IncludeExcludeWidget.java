/*
 * Builds a two-list chooser inside a table. The left list (the field name) starts empty, and the
 * right list holds every candidate, sorted. Arrow buttons between the lists call page JavaScript
 * to move the selected options across. Every form, list and button name is derived from the
 * supplied name, so the script calls match the rendered elements. An init call is queued for page
 * load, and OK and Cancel buttons are added below the table.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.util.Arrays;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Control Center include/exclude widget class.
 *
 */
public class IncludeExcludeWidget
  extends HtmlTableWidget
{
  /**
   * Shared by both header cells. Each one takes 45% of the width, and the spacer column takes the
   * remaining 10%.
   */
  private static final CellEmitter headerCellEmitter = (CellEmitter) new CellEmitter("th").addClass("chooserListHeaderCell").addAttribute("width", "45%");

  private static final CellEmitter spacerCellEmitter = (CellEmitter) new CellEmitter("th").addAttribute("width", "10%");

  protected IncludeExcludeWidget()
  {
    // Blocks construction without the request and data that the real constructor needs.
    throw new IllegalStateException();
  }

  public IncludeExcludeWidget(HttpServletRequest request, String name, String[] allList)
  {
    Locale locale = request.getLocale();

    // Sorts the caller's array in place, so the caller also sees the new order, and the right list
    // shows items in this order.
    Arrays.sort(allList);

    // For the name "users" these give "_nxj_form_users", "_nxj_exclude_users",
    // "_nxj_from_button_users" and "_nxj_to_button_users".
    String formName = new StringBuffer().append("_nxj_form_").append(name).toString();
    String excludeName = new StringBuffer().append("_nxj_exclude_").append(name).toString();
    String moveFromName = new StringBuffer().append("_nxj_from_button_").append(name).toString();
    String moveToName = new StringBuffer().append("_nxj_to_button_").append(name).toString();

    setHtmlFormWidget(new HtmlFormWidget("dummyAction", formName));

    //
    // "Right arrow" button to include selected items
    //
    ButtonWidget include = new ButtonWidget(">", new StringBuffer().append("javascript:ccIncludeExcludeMove('").append(formName).append("','").append(name).append("','").append(excludeName).append("','").append(moveFromName).append("','").append(moveToName).append("')").toString(), "StandardButton", true);
    // Both arrow buttons call the same script routine with the list pair and the button pair
    // swapped. The name attribute lets the script find each button.
    include.addAttribute("name", moveFromName);

    //
    // "Left arrow" button to exclude selected items
    //
    ButtonWidget exclude = new ButtonWidget("<", new StringBuffer().append("javascript:ccIncludeExcludeMove('").append(formName).append("','").append(excludeName).append("','").append(name).append("','").append(moveToName).append("','").append(moveFromName).append("')").toString(), "StandardButton", true);
    exclude.addAttribute("name", moveToName);

    // The included list starts empty, allows multiple selection and shows 10 rows. Its form field
    // name is the bare name.
    ListWidget includes = new ListWidget(name, new String[0], 10, true);
    includes.addClass("chooserList");
    includes.addAttribute("onchange", new StringBuffer().append("ccIncludeExcludeOnChange('").append(formName).append("','").append(name).append("','").append(excludeName).append("','").append(moveFromName).append("','").append(moveToName).append("')").toString());

    // This name matches excludeName, which the script calls use to find this list.
    ListWidget excludes = new ListWidget(new StringBuffer().append("_nxj_exclude_").append(name).toString(), allList, 10, true);
    excludes.addClass("chooserList");
    excludes.addAttribute("onchange", new StringBuffer().append("ccIncludeExcludeOnChange('").append(formName).append("','").append(excludeName).append("','").append(name).append("','").append(moveToName).append("','").append(moveFromName).append("')").toString());

    // Row 0 holds the headers and row 1 holds the lists with the stacked buttons between them. The
    // setCellEmitter calls below address these rows and columns by index, so they must change if
    // the layout changes.
    addRow(new Widget[] { new StaticTextWidget(ServletMsg.getMessage(locale, "include")), Widget.nbspWidget, new StaticTextWidget(ServletMsg.getMessage(locale, "exclude")) });
    addRow(new Widget[] { includes, new CompoundWidget(new Widget[] { include, Widget.brWidget, Widget.brWidget, exclude }), excludes });

    setCellEmitter(0, 0, headerCellEmitter);
    setCellEmitter(0, 1, spacerCellEmitter);
    setCellEmitter(0, 2, headerCellEmitter);
    setCellEmitter(1, 1, CellEmitter.middleEmitter);

    // Passes the form name and both list names to the page's init routine.
    ControlCenterPageWidget.addJavascriptToInit(request, new StringBuffer().append("ccIncludeExcludeInit('").append(formName).append("','").append(name).append("','").append(excludeName).append("')").toString());

    addButton(new ButtonWidget(ServletMsg.getMessage(locale, "ok"), new StringBuffer().append("javascript:ccIncludeExcludeDone('").append(formName).append("','").append(name).append("')").toString()));
    addButton(new ButtonWidget(ServletMsg.getMessage(locale, "cancel"), "javascript:window.close()"));
  }

}
