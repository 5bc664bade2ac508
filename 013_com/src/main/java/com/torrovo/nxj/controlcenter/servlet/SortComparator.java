/*
 * Multi-key comparator driven by a comma-separated sort specification such as "name,size-desc".
 * Subclasses compare one named key, and this class chains the keys in order and reverses the
 * descending ones. It also builds the link that re-sorts by a clicked column and supplies an arrow
 * image for the primary key.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.util.Comparator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

abstract class SortComparator implements Comparator
{
	private final String   keyNames[];
	private final boolean  keyIsDescending[];
	private final ImageWidget sortIndicator;

	protected SortComparator () {throw new IllegalStateException ();}

	protected SortComparator (HttpServletRequest request, String sortBy)
	{
		// sortBy must name at least one key, since the indicator reads keyIsDescending[0]. The
		// five characters of "-desc" are stripped from any key ending in it, so "size-desc"
		// becomes key "size", descending.
		StringTokenizer st = new StringTokenizer (sortBy, ",");
		int count = st.countTokens ();
		String keyNames[] = new String[count];
		boolean keyIsDescending[] = new boolean[count];
		for (int i = 0; i < count; ++ i) {
			String key = st.nextToken ();
			if (key.endsWith ("-desc")) {
				keyNames[i]  = key.substring (0, key.length() - 5);
				keyIsDescending[i] = true;
			} else {
				keyNames[i] = key;
				keyIsDescending[i] = false;
			}
		}
		this.keyNames = keyNames;
		this.keyIsDescending = keyIsDescending;
		this.sortIndicator = new ImageWidget (
			Util.getStaticURL (request,
                            (keyIsDescending[0] ? "/images/down_arrow.gif"
                             : "/images/up_arrow.gif")));
	}

	public final int compare (Object o1, Object o2)
	{
		// The first key with a non-zero difference decides, negated for descending keys; objects
		// tie only when every key ties.
		for (int i = 0; i < keyNames.length; ++ i) {
			int diff = compareKey (keyNames[i], o1, o2);
			if (diff != 0) {
				if (keyIsDescending[i])
					return - diff;
				else
					return diff;
			}
		}
		return 0;
	}

	public abstract int compareKey (String key, Object o1, Object o2);

	public String makeURL (String servletPath, String key)
	{
		int count           = keyNames.length;
		StringBuffer buf    = new StringBuffer (count*16);
		buf.append (key);
		// The clicked key moves to the front and turns descending only when it was already the
		// ascending primary key. Example: with keys name,size-desc, clicking name gives
		// "name-desc,size-desc" and clicking size gives "size,name".
		if (key.equals (keyNames[0]) && (! keyIsDescending[0]))
			buf.append ("-desc");
		for (int i = 0; i < count; ++ i) {
			if (! key.equals (keyNames[i])) {
				buf.append (',');
				buf.append (keyNames[i]);
				if (keyIsDescending[i])
					buf.append ("-desc");
			}
		}
		return new StringBuffer (servletPath.length () + key.length () + 9)
			.append (servletPath)
			.append (QueryParam.make ("qSortBy", buf.toString ()))
			.toString ();
	}

	public ImageWidget getSortIndicator (String key)
	{
		if (key.equals (keyNames[0]))
			return sortIndicator;
		else
			return null;
	}
}
