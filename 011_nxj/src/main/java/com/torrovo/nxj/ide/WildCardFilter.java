/*
 * Matches strings against patterns in which '*' stands for any run of characters, possibly empty,
 * with options for case-insensitive matching and for matching anywhere in the text. accept passes
 * the options to matches, which may wrap the pattern in wildcards and upper-case both strings,
 * then calls the recursive _matches. The nested FilenameFilter wraps one or more exact-match
 * patterns for directory listings, ignoring case on Windows.
 */
package com.torrovo.nxj.ide;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

public final class WildCardFilter implements StringFilter, Serializable
{
	static final long serialVersionUID=1629505179084862692L;
	private String pattern;
	private boolean m_bMatchExactly;
	private boolean m_bCaseSensitive;

	public static final char WILDCARD_CHAR = '*';

	private WildCardFilter()
	{
		throw new IllegalStateException();
	}

	public WildCardFilter(String pattern_in)
	{
		setPattern( pattern_in);
		setMatchExactly(true);
		setCaseSensitive(true);
	}

	public WildCardFilter( String pattern_in, boolean matchExactly, boolean caseSensitive)
	{
		setPattern( pattern_in);
		setMatchExactly(matchExactly);
		setCaseSensitive(caseSensitive);
	}

	static FilenameFilter createFilenameFilter( String pattern, boolean acceptDirs)
	{
		return new WildCardFilenameFilter(pattern, acceptDirs);
	}

	static FilenameFilter createFilenameFilter( String patterns[], boolean acceptDirs)
	{
		return new WildCardFilenameFilter(patterns, acceptDirs);
	}

	/**
	 * Accepts a name if any pattern matches it, or if it is a directory and acceptDirs is set.
	 * With an empty pattern array, only such directories are accepted.
	 */
	static class WildCardFilenameFilter implements FilenameFilter
	{
		private WildCardFilter[] filters;
		private boolean acceptDirs;

		public WildCardFilenameFilter(String pattern, boolean acceptDirs)
		{
			// Case is ignored only when os.name starts with "Windows"; every pattern in the filter
			// gets the same setting.
			boolean notCaseSensitive = System.getProperty("os.name").startsWith("Windows");
			this.acceptDirs = acceptDirs;
			filters = new WildCardFilter[1];
			filters[0] = new WildCardFilter(pattern, true, !notCaseSensitive);
		}

		public WildCardFilenameFilter(String[] patterns, boolean acceptDirs)
		{
			boolean notCaseSensitive = System.getProperty("os.name").startsWith("Windows");
			this.acceptDirs = acceptDirs;
			filters = new WildCardFilter[patterns.length];
			for (int i = 0; i < patterns.length; i++)
				filters[i] = new WildCardFilter(patterns[i], true, !notCaseSensitive);
		}

		public boolean accept( File dir, String name)
		{
			if (acceptDirs)
				if (new File(dir, name).isDirectory())
					return true;

			for (int i = 0; i < filters.length; i++)
				if (filters[i].accept(name))
					return true;

			return false;
		}
	}

	public void setPattern( String pattern_in)
	{
		// A null pattern is rejected here, so every constructor needs a non-null pattern.
		if ( pattern_in == null) throw new IllegalArgumentException();

		pattern = pattern_in;
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setMatchExactly( boolean bMatchExact_in) { m_bMatchExactly = bMatchExact_in; }

	public boolean getMatchExactly() { return m_bMatchExactly; }

	public void setCaseSensitive( boolean bCaseSensitive_in) { m_bCaseSensitive = bCaseSensitive_in; }

	public boolean getCaseSensitive() { return m_bCaseSensitive; }

    public String
    getPatternLeader()
    {
        // Returns the text before the first '*'; for "abc*d" that is "abc". The pattern must
        // contain a '*', or indexOf returns -1 and substring throws.
        return pattern.substring(0, pattern.indexOf(WILDCARD_CHAR));
    }

	public boolean
	accept( String text_in)
	{
		return WildCardFilter.matches( text_in, pattern, getMatchExactly(), getCaseSensitive());
	}

	private static boolean
	matches( String text_in, String pat_in, boolean bMatchExact_in, boolean bCaseSensitive_in)
	{
		String pat = pat_in;
		String str = text_in;

		// Without exact matching, the pattern is wrapped in '*' where needed, so "ab" becomes
		// "*ab*" and matches any text containing "ab".
		if ( !bMatchExact_in)
		{
			char wildc[] = { WILDCARD_CHAR };
			if ( pat.charAt(0) != WILDCARD_CHAR)
				pat = new String(wildc) + pat;

			if ( pat.charAt( pat.length()-1) != WILDCARD_CHAR)
				pat =  pat + new String( wildc);
		}

		if ( !bCaseSensitive_in)
		{
			str = str.toUpperCase();
			pat = pat.toUpperCase();
		}

		return _matches( str, 0, pat, 0);
	}

	/**
	 * Walks text and pattern in step. A '*' tries every later start point in the text through
	 * recursion, and a trailing '*' matches the rest at once. For example, "abc" against "a*c":
	 * 'a' matches; at '*' the start 1 fails ('b' is not 'c'), while start 2 matches 'c' and
	 * reaches both ends, giving true.
	 */
	private static final boolean
	_matches( String str_in, int sStart_in, String pat_in, int pStart_in)
	{
		char scurr, pcurr;
		int s = sStart_in, p = pStart_in;
		int sLen = str_in.length();
		int pLen = pat_in.length();

		while( true)
		{
			if ( s == sLen) break; // at end

			if ( p == pLen) return false; // no match

			pcurr = pat_in.charAt(p);
			scurr = str_in.charAt(s);

			if ( pcurr == WILDCARD_CHAR && p == (pat_in.length()-1))
				return true; // wildcard at end matches all

			if ( pcurr == WILDCARD_CHAR)
			{
				// try to match all other combinations

				for( int i=s; i<sLen; i++)
					if ( _matches( str_in, i, pat_in, p+1))
						return true;

				return false; // nothing works

			} // end if;

			if ( scurr != pcurr) return false;

			s++;
			p++;
		}

		// at this point either:
		//
		// 1. the end of sLen has been reached with a wildcard remaining at the end of the pattern,
		// 2. the end of pattern has been reached if there is no wildcard at the end, or
		// 3. a wildcard has been reached and all characters have matched up till then

		boolean bContinue = true;

		// When the text runs out first, the match holds only if every pattern character left is
		// '*'; for "ab" against "ab**" this gives true.
		for( int i=p; i< pLen && bContinue; i++)
			bContinue = (pat_in.charAt(i) == WILDCARD_CHAR);

		// remaining characters (if any) in case 1.above matched wildcard

		return bContinue;

	} // end matches;
}
