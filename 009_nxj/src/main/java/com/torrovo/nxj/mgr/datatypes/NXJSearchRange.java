package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchRange;

/**
 * One search range of a variable in find mode (query by example): an operator with one
 * operand, or two for a range. Operators: -1 equal, 0 less than, 2 greater than, 4 not equal,
 * 5 between (both ends inclusive). The ranges of a variable are combined with OR.
 */
public class NXJSearchRange implements NXJColumnSearchRange {

	/**
	 * These codes pass unchanged through NXJPortableSearchRange to a data service, so both sides
	 * must agree on the numbers; 1 and 3 are not used.
	 */
	static public final int EQUAL = -1;
	static public final int LESS = 0;
	static public final int GREATER = 2;
	static public final int NOT_EQUAL = 4;
	static public final int BETWEEN = 5;

	/**
	 * The operands are kept as given; setSearchRanges leaves the second null for every operator
	 * but BETWEEN.
	 */
	public NXJSearchRange(int theOperator, Nullable theFirstOperand, Nullable theSecondOperand) {
		operator = theOperator;
		firstOperand = theFirstOperand;
		secondOperand = theSecondOperand;
	}

	public int getOperator() { return operator; }

	public Nullable getFirstOperand() { return firstOperand; }

	/** @return the upper end of a BETWEEN range, null for the other operators */
	public Nullable getSecondOperand() { return secondOperand; }

	/** @return true if the range has no operand, so it selects nothing and adds no condition */
	public boolean isEmpty() { return firstOperand == null; }

	private final int operator;

	private final Nullable firstOperand;

	private final Nullable secondOperand;
}
