package com.torrovo.nxj.model;

/**
 * The model of a menu control: its menu.
 */
public class MenuControlModelImpl extends ControlModelImpl {

	private static final long serialVersionUID = 1L;

	private final MenuListModelImpl menu;

	public MenuControlModelImpl(DataViewModelImpl dataView, String name, MenuListModelImpl theMenu) {
		super(dataView, name);
		// The menu is fixed here, but entries can still be added through
		// MenuListModelImpl.addChildNode.
		menu = theMenu;
	}

	public MenuListModelImpl getMenu() { return menu; }
}
