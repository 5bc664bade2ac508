package com.torrovo.nxj.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu (or sub menu): its entries in order.
 */
public class MenuListModelImpl extends MenuNodeModelImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Entries keep insertion order. getChildNode throws IndexOutOfBoundsException outside
	 * 0..getChildCount()-1.
	 */
	private final List children = new ArrayList();

	public MenuListModelImpl(String title, String icon) { super(title, icon); }

	public void addChildNode(MenuNodeModel node) { children.add(node); }

	public int getChildCount() { return children.size(); }

	public MenuNodeModel getChildNode(int index) { return (MenuNodeModel) children.get(index); }
}
