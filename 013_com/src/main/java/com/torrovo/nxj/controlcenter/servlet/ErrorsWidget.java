/*
 * Builds a one-column, full-width table headed by the given text, with one AlertMessage row per
 * error string; an empty array leaves only the header.
 */
package com.torrovo.nxj.controlcenter.servlet;

public final class ErrorsWidget extends TableWidget {
	protected ErrorsWidget(){
		throw new IllegalStateException();
	}

	public ErrorsWidget(final String header, final String[] errors) {
		final String[] widths = new String[]{"100%"};
		final Widget[] errorBoxContent = new Widget[]{new StaticTextWidget(header)};
		initTable(".", widths, new CompoundWidget(errorBoxContent), null, errorBoxContent.length);
		for (int i=0; i<errors.length; i++) {
			addRow(new Widget[] { new MessageWidget(errors[i], "AlertMessage")});
		}
	}
}
