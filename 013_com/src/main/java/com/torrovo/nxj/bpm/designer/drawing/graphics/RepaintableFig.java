package com.torrovo.nxj.bpm.designer.drawing.graphics;

import java.awt.Color;

/**
 * A node figure whose colours, line thickness and text font the user can change.
 */
public interface RepaintableFig {

	Color getFillColor();

	/**
	 * Each colour can be read both as a Color and as a string; only thickness and the font
	 * settings have setters.
	 */
	String getFillColorString();

	Color getLineColor();

	String getLineColorString();

	Color getTextColor();

	String getTextColorString();

	float getLineThickness();

	void setLineThickness(float lt);

	String getFontName();

	void setFontName(String fontName);

	int getFontSize();

	void setFontSize(int fontSize);

	boolean isTextBoldened();

	void setTextBoldened(boolean bold);

	boolean isTextItalicized();

	void setTextItalicized(boolean italic);

	boolean isTextUnderlined();

	void setTextUnderlined(boolean underline);
}
