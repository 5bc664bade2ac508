package com.torrovo.nxj.model;

/**
 * Show a menu for the user to choose from; the choice comes back as menuItemChosen (or menuCancelled).
 */
public class ChooseMenuInputEvent extends InputEvent {

	private static final long serialVersionUID = 1L;

	private final String title;

	private final String[] items;

	public ChooseMenuInputEvent(String theTitle, String[] theItems) {
		title = theTitle;
		// The array is kept as given, not copied, so changing it later changes the menu the event
		// carries.
		items = theItems;
	}

	public String getTitle() { return title; }

	public String[] getItems() { return items; }
}
