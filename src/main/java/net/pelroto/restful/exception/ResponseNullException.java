/*
 * Checked exception that can carry an integer status alongside its message.
 */
package net.pelroto.restful.exception;

public class ResponseNullException extends Exception {

	/**
	 * Not applied automatically; a caller must pass it through the two-argument constructor to set
	 * the status.
	 */
	public static final int RESPONSE_DATA_NULL = 204;

	private static final long serialVersionUID = -6031863210486494461L;

	/**
	 * Stays -1 unless the description-and-status constructor is used.
	 */
	private int mErrorStatus = -1;

	public ResponseNullException() {
		super();
	}

	public ResponseNullException(String description) {
		super(description);
	}

	public ResponseNullException(String description, int errorStatus) {
		super(description);
		this.mErrorStatus = errorStatus;
	}

	public ResponseNullException(String description, Throwable throwable) {
		super(description, throwable);
	}

	public ResponseNullException(Throwable throwable) {
		super(throwable);
	}

	public int getErrorStatus() {
		return mErrorStatus;
	}
}
