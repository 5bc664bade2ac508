package com.torrovo.nxj.mgr;

/**
 * A box of a form's layout (a subform of a converted Notes form) that has its own fields and
 * event sections; the form runs the box's sections with its own (a generated box overrides the
 * ones its script has).
 */
public class NXJBox extends NXJContainer {

	protected NXJBox() {
		// Always throws: a box must be built with its name and parent container.
		throw new IllegalStateException();
	}

	public NXJBox(String boxName, NXJContainer parentContainer) {
		super(boxName, parentContainer);
	}

	/**
	 * Every section is empty here, so a box's section does nothing unless a subclass overrides it.
	 */
	public void Initialize() throws Exception {}

	public void beforeForm() throws Exception {}

	public void beforeModeChange() throws Exception {}

	public void afterModeChange() throws Exception {}

	public void beforeFind() throws Exception {}

	public void afterFind() throws Exception {}

	public void beforeSave() throws Exception {}

	public void afterSave() throws Exception {}
}
