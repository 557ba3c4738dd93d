package com.app.core.model;

/**
 * Outcome of ValidatableItem.validate: valid when there is no error; the error is shown at the
 * item, the message to the user.
 */
public class ValidationResult {
	/**
	 * Shared valid result. Both texts are null.
	 */
	public static final ValidationResult VALID=new ValidationResult(null,null);

	private final String error;
	private final String message;

	public ValidationResult(String error,String message) {
		this.error=error;
		this.message=message;
	}

	public boolean isValid() {
		// Only the error decides validity. A message alone does not make a result invalid.
		return this.error == null;
	}

	public String getError() {
		return this.error;
	}

	public String getMessage() {
		return this.message;
	}
}
