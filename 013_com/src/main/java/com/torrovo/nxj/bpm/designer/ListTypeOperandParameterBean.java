package com.torrovo.nxj.bpm.designer;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;


/**
 * The value is stored as concatenated item pairs, for example "<item>a</item><item>b</item>".
 */
public class ListTypeOperandParameterBean extends OperandParameterBean {
	static public final String LIST_DELIMETER_OPEN = "<item>";
	static public final String LIST_DELIMETER_CLOSE = "</item>";
	
			   private static final String S_ITEM="item";
	
	
	public ListTypeOperandParameterBean() {
		isListType = true;
	}
	
	/**
	 * Adds one item element per list entry of the value to the given element.
	 * @param rootElement
	 */
	public void toElement(Element rootElement){
		String value = getValue();
		
		if (value != null && value.trim().length() > 0){
			// Items are split at "</item><item>". For the example value this yields "a", then "b",
			// taken from the rest up to the last </item>.
			String token = LIST_DELIMETER_CLOSE + LIST_DELIMETER_OPEN;
			int curIndex = value.indexOf(token);
			if (curIndex == -1 && value.startsWith(LIST_DELIMETER_OPEN)){
				int end = value.lastIndexOf(LIST_DELIMETER_CLOSE);
				if (end >= LIST_DELIMETER_OPEN.length()){
					Element newElement = new Element(S_ITEM);
					newElement.setText(value.substring(LIST_DELIMETER_OPEN.length(), end));
					rootElement.addContent(newElement);
				}
			}
			while (curIndex != -1){
				String listItem = value.substring(0, curIndex);
				
				// remove begining <item> tag
				int index = listItem.indexOf(LIST_DELIMETER_OPEN);
				// Only the first item still carries a leading <item> tag to strip.
				if (index == 0)
					listItem = listItem.substring(LIST_DELIMETER_OPEN.length());
				
				Element newElement = new Element(S_ITEM);
				newElement.setText(listItem);
				rootElement.addContent(newElement);
				value = value.substring(curIndex + token.length());
				curIndex = value.indexOf(token);
				
					if (curIndex == -1){
						index = value.lastIndexOf(LIST_DELIMETER_CLOSE);
						if (index != -1){
							listItem = value.substring(0, index);
							newElement = new Element(S_ITEM);
							newElement.setText(listItem);
							rootElement.addContent(newElement);
						}
					}
			}
		}
	}
	
	/**
	 * Builds the delimited list value from the item children of the element.
	 * @param elem_root
	 * @return the list value
	 */
	public static String toString(Element elem_root){
		// This is the inverse of toElement. It returns an empty string when the element has no
		// item children.
		String value = "";
		List list_items = elem_root.getChildren(S_ITEM);
		Iterator iter = list_items.iterator();
		while (iter.hasNext()){
			org.jdom.Element elem_item = (org.jdom.Element)iter.next();
			value += LIST_DELIMETER_OPEN + elem_item.getText() + LIST_DELIMETER_CLOSE; 
		}
		
		return value;
	}
	
	/**
	 * @return boolean
	 */
	public boolean isListType(){
		return true;
	}
	
	public void setIsListType (boolean shouldBeListType){
		/** do nothing here since this bean should be treated always as list.*/
	}
}
