/*
 * Checked exception that can carry an integer status alongside its message.
 */
package net.pelroto.restful.exception;

public class RequestParameterException extends Exception {

	/**
	 * Not applied automatically; a caller must pass it through the two-argument constructor to set
	 * the status.
	 */
	public static final int REQUEST_PARAMETER_ERROR = 400;

	private static final long serialVersionUID = -6031863210486494461L;

	/**
	 * Stays -1 unless the description-and-status constructor is used.
	 */
	private int mErrorStatus = -1;

	public RequestParameterException() {
		super();
	}

	public RequestParameterException(String description) {
		super(description);
	}

	public RequestParameterException(String description, int errorStatus) {
		super(description);
		this.mErrorStatus = errorStatus;
	}

	public RequestParameterException(String description, Throwable throwable) {
		super(description, throwable);
	}

	public RequestParameterException(Throwable throwable) {
		super(throwable);
	}

	public int getErrorStatus() {
		return mErrorStatus;
	}
}
