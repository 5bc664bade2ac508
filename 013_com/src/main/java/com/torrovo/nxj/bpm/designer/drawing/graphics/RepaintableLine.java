package com.torrovo.nxj.bpm.designer.drawing.graphics;

/**
 * A link figure whose line colour and thickness the user can change.
 */
public interface RepaintableLine {

	/**
	 * Only the string form of the line colour is offered here, not a Color.
	 */
	String getLineColorString();

	float getLineThickness();

	void setLineThickness(float lt);
}
