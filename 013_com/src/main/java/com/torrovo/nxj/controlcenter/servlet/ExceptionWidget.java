/*
 * Writes a throwable's stack trace as HTML inside a ContentText paragraph. printStackTrace writes
 * to a PrintWriter wrapped around ExceptionWriter. ExceptionWriter escapes each character onto the
 * response writer and turns each newline into <br>.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExceptionWidget extends Widget {
	private Throwable exception;
	
	/**
	 * Always throws, so instances come only from the Throwable constructor.
	 */
	protected ExceptionWidget(){
		super();
		throw new UnsupportedOperationException();
	}

	public ExceptionWidget(final Throwable e) {
		this.setTag("p");
		this.setClass("ContentText");
		this.exception = e;
	}

	protected void emitBody(final HttpServletRequest req, final HttpServletResponse rsp)
		throws IOException
	{
		exception.printStackTrace(new PrintWriter(new ExceptionWriter(this, rsp.getWriter())));
	}
	
	private static final class ExceptionWriter extends Writer {
		private PrintWriter rspWriter;
		/**
		 * True while nothing but leading blanks has been written on the current line; it starts
		 * true and each newline sets it again.
		 */
		private boolean bol;
		private final ExceptionWidget widget;
		
		protected ExceptionWriter(final ExceptionWidget widget){
			this.widget = widget;
			bol = true;
			throw new UnsupportedOperationException();
		}
		
		private ExceptionWriter(final ExceptionWidget widget, final PrintWriter rspWriter){
			this.widget = widget;
			bol = true;
			this.rspWriter = rspWriter;
		}

		public void close() throws IOException {
			rspWriter.close();
		}

		public void flush() throws IOException {
			rspWriter.flush();
		}

		/**
		 * Handles exactly length characters starting at pos. For "\tat X.y(<init>)\n", the tab
		 * gives four &nbsp;, "at X.y(" is copied as is, '<' and '>' become &lt; and &gt;, and the
		 * newline emits <br> followed by a line break.
		 */
		public void write(final char[] buf, int pos, final int length) throws IOException {
			for (int i=0; i<length; i++, pos++) {
				final char ch = buf[pos];
				if (ch == '\n') {
					rspWriter.println("<br>");
					bol = true;
				} else {
					// Only whitespace at the start of a line is kept as &nbsp;; a tab counts as
					// four spaces, so indented stack frames stay indented.
					if (bol) {
						if (ch == '\t') {
							for (int ix=0; ix<4; ix++) {
								rspWriter.print("&nbsp;");
							}
							continue;
						} else if (ch == ' ') {
							rspWriter.print("&nbsp;");
							continue;
						}
						bol = false;
					} 
					switch (ch){
						case '<':rspWriter.print("&lt;");break;
						case '>':rspWriter.print("&gt;");break;
						case '&':rspWriter.print("&amp;");break;
						default:rspWriter.print(ch);
					}
				}
			}
		}
	}
}
