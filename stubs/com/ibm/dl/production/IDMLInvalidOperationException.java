/*
 * Stand-in for the discovery library toolkit's IDMLInvalidOperationException (the toolkit is not
 * served by any registry): an IDMLBook call made out of order.
 */
package com.ibm.dl.production;

public class IDMLInvalidOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public IDMLInvalidOperationException(String message) {
		super(message);
	}
}
