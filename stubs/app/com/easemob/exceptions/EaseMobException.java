/* Stand-in for the Easemob chat SDK (not served by any registry): the error its calls throw. Own code. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
