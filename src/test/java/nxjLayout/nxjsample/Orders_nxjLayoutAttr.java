package nxjLayout.nxjsample;

import com.torrovo.nxj.awebView.*;

/**
 * Layout of the sample application's form nxjsample.Orders, as the IDE generates it for a layout
 * (LayoutPanel.getRuntimeJava / HTMLParser.appendConstructorCode): the customer and amount of an
 * order and its lines in a repeating area of three occurrences.
 */
public class
	Orders_nxjLayoutAttr
	extends com.torrovo.nxj.awebView.FormWidget
{

public Orders_nxjLayoutAttr()
{
this.isLocalized = false;
this.addAttribute("title", "Orders");
com.torrovo.nxj.awebView.LabelWidget w0_0 = new com.torrovo.nxj.awebView.LabelWidget();
w0_0.addAttribute("labeltitle", "Customer");
w0_0.addAttribute("left", "10");
w0_0.addAttribute("top", "10");
this.addComponent(w0_0, "w0_0");
com.torrovo.nxj.awebView.TextWidget w0_1 = new com.torrovo.nxj.awebView.TextWidget();
w0_1.addAttribute("field_weight", "1");
// The id ends with a dot and is also the key given to addComponent, while labels go under their
// widget names.
w0_1.addAttribute("id", "customer.");
w0_1.addAttribute("name", "customer.");
w0_1.addAttribute("left", "100");
w0_1.addAttribute("top", "10");
this.addComponent(w0_1, "customer.");
com.torrovo.nxj.awebView.LabelWidget w0_2 = new com.torrovo.nxj.awebView.LabelWidget();
w0_2.addAttribute("labeltitle", "Amount");
w0_2.addAttribute("left", "10");
w0_2.addAttribute("top", "40");
this.addComponent(w0_2, "w0_2");
com.torrovo.nxj.awebView.TextWidget w0_3 = new com.torrovo.nxj.awebView.TextWidget();
// The amount type matches the NXJAmountField named amount in the form.
w0_3.addAttribute("field_type", "amount");
w0_3.addAttribute("field_weight", "2");
w0_3.addAttribute("id", "amount.");
w0_3.addAttribute("name", "amount.");
w0_3.addAttribute("left", "100");
w0_3.addAttribute("top", "40");
this.addComponent(w0_3, "amount.");
com.torrovo.nxj.awebView.DataViewWidget w0_4 = new com.torrovo.nxj.awebView.DataViewWidget();
w0_4.addAttribute("field_weight", "3");
w0_4.addAttribute("id", "lines.");
w0_4.addAttribute("left", "10");
w0_4.addAttribute("top", "80");
com.torrovo.nxj.awebView.RepeatingAreaWidget w1_0 = new com.torrovo.nxj.awebView.RepeatingAreaWidget();
// Ids inside the data view are prefixed with its name, "lines:".
w1_0.addAttribute("id", "lines:area.");
// Three occurrences: three order lines are shown at a time.
w1_0.addAttribute("occurrences", "3");
w1_0.addAttribute("repeat_style", "Fields");
com.torrovo.nxj.awebView.TextWidget w2_0 = new com.torrovo.nxj.awebView.TextWidget();
w2_0.addAttribute("field_weight", "4");
w2_0.addAttribute("id", "lines:item.");
w2_0.addAttribute("name", "lines:item.");
// Widgets are added innermost first: the item to the area, the area to the data view, then the
// data view to the form.
w1_0.addComponent(w2_0, "lines:item.");
w0_4.addComponent(w1_0, "lines:area.");
this.addComponent(w0_4, "lines.");
com.torrovo.nxj.awebView.ButtonWidget w0_5 = new com.torrovo.nxj.awebView.ButtonWidget();
w0_5.addAttribute("command", "ADD_UPDATE");
w0_5.addAttribute("id", "save");
w0_5.addAttribute("value", "Save");
w0_5.addAttribute("left", "10");
w0_5.addAttribute("top", "200");
this.addComponent(w0_5, "save");
}
}
