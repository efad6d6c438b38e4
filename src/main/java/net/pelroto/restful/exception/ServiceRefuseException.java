/*
 * Checked exception that can carry an integer status alongside its message.
 */
package net.pelroto.restful.exception;

public class ServiceRefuseException extends Exception {

	/**
	 * Not applied automatically; a caller must pass it through the two-argument constructor to set
	 * the status.
	 */
	public static final int SERVICE_REFUSE_ERROR = 500;

	private static final long serialVersionUID = -6031863210486494461L;

	/**
	 * Stays -1 unless the description-and-code constructor is used.
	 */
	private int mErrorStatus = -1;

	public ServiceRefuseException() {
		super();
	}

	public ServiceRefuseException(String description) {
		super(description);
	}

	public ServiceRefuseException(String description, int errorCode) {
		super(description);
		this.mErrorStatus = errorCode;
	}

	public ServiceRefuseException(String description, Throwable throwable) {
		super(description, throwable);
	}

	public ServiceRefuseException(Throwable throwable) {
		super(throwable);
	}

	public int getErrorStatus() {
		return mErrorStatus;
	}
}
