package com.torrovo.nxj.bpm.engine;

/**
 * This object will incrementally walk the labels of a LabelPath.
 */
public class LabelPathIterator {

	protected String[] labels;
	protected int next;

	/**
	 * Constructs a label path iterator.
	 */
	public LabelPathIterator(LabelPath path) {
		// Parse the label path slashes and cache the result.
		this.labels = path.getLabelArray();
		// The labels are split once, so later changes to the LabelPath are not seen.
		this.next = 0;
	}

	/** Returns true if there are labels left, by comparing the
	 * next index to the labels array size.
	 */
	public boolean hasNext() {
		return next < labels.length;
	}

	/**
	 * Return the number of unvisited labels the iterator has left.
	 */
	public int remaining() {
		return labels.length-next;
	}

	/**
	 * Get the label at the next index and advance the iterator.
	 */
	public String next() {
		// Call only while hasNext() is true; past the end it throws
		// ArrayIndexOutOfBoundsException.
		return labels[next++];
	}

	/**
	 * Get the label at the next index but don't advance the
	 * iterator. Useful for a single step lookahead algorithm.
	 */
	public String peek() {
		// Same bound as next(); peeking at the end throws.
		return labels[next];
	}
	
	/** 
     * @see java.lang.Object#toString()
     */
    public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("LabelPathIterator[");
		for(int i = 0; i < labels.length; i++){
			if ( i != 0 ) {
				buf.append(",");
			}
			// A star marks the label next() will return; with none left, no star appears.
			if ( i == next ) {
				buf.append("*");
			}
			buf.append(labels[i]);
		}
		buf.append("]");
		return buf.toString();
    }



}
