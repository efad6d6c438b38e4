/*
 * Unchecked exception type with the four standard constructors, each passing its message or cause
 * straight to RuntimeException; it holds no state of its own.
 */
package net.pelroto.restful.exception;

public class CompulsoryParameterException extends RuntimeException {

	private static final long serialVersionUID = -6031863210486494461L;

	public CompulsoryParameterException() {
		super();
	}

	public CompulsoryParameterException(String description, Throwable throwable) {
		super(description, throwable);
	}

	public CompulsoryParameterException(String description) {
		super(description);
	}

	public CompulsoryParameterException(Throwable throwable) {
		super(throwable);
	}
}
