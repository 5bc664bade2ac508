package com.torrovo.nxj.mgr.datatypes;

import java.io.Serializable;

/**
 * A search range in the form a data service receives it: the operator of
 * {@link NXJSearchRange} with plain Java objects as operands.
 */
public class NXJPortableSearchRange implements Serializable {

	private static final long serialVersionUID = 1L;

	public int operator;

	public Object firstOperand;

	public Object secondOperand;

	public NXJPortableSearchRange(int theOperator, Object theFirstOperand, Object theSecondOperand) {
		operator = theOperator;
		firstOperand = theFirstOperand;
		secondOperand = theSecondOperand;
	}

	/** @return the range with its operands loaded into registers of the pool */
	public NXJSearchRange getSearchRange(RegisterPool pool) {
		final Register first = pool.allocateRegister().load(firstOperand);
		// Only a range with a second operand, as BETWEEN has, takes a second register; the first
		// operand always takes one.
		final Register second = secondOperand == null ? null : pool.allocateRegister().load(secondOperand);
		return new NXJSearchRange(operator, first, second);
	}
}
