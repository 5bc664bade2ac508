package com.torrovo.nxj.model;

/**
 * An event that carries the model of the form to draw, the messages of the errors the request
 * raised (shown before the form), and how many batched client commands it answers.
 */
public class CommonFormInputEvent extends InputEvent {

	private static final long serialVersionUID = 1L;

	private final FormModel form;

	private String[] errorList;

	/**
	 * 0 until set.
	 */
	private int nBatchCommands;

	public CommonFormInputEvent(FormModel theForm) {
		form = theForm;
	}

	/** @return the form to draw, or null */
	public FormModel getForm() { return form; }

	/** @return the error messages to show, or null */
	public String[] getErrorList() { return errorList; }

	/**
	 * An empty array is stored as null, so getErrorList gives either null or at least one message,
	 * never an empty array.
	 */
	public void setErrorList(String[] errors) { errorList = errors == null || errors.length == 0 ? null : errors; }

	public int getNBatchCommands() { return nBatchCommands; }

	public void setNBatchCommands(int n) { nBatchCommands = n; }
}
