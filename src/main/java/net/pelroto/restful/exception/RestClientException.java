/*
 * Carries an error message, an optional cause and an optional HTTP status, which callers read back
 * through getErrorStatus.
 */
package net.pelroto.restful.exception;

/**
 * A request that failed in a way none of the other exceptions here describes, such as an HTTP
 * status they do not cover.
 */
public class RestClientException extends Exception {

	private static final long serialVersionUID = -6031863210486494461L;

	/**
	 * -1 means no status was given. Only the (String, int) constructor sets it.
	 */
	private int mErrorStatus = -1;

	public RestClientException() {
		super();
	}

	public RestClientException(String description) {
		super(description);
	}

	/**
	 * NetworkConnection uses this form for failing statuses that have no dedicated exception. For
	 * example, a 404 gives getErrorStatus() 404.
	 */
	public RestClientException(String description, int errorStatus) {
		super(description);
		this.mErrorStatus = errorStatus;
	}

	public RestClientException(String description, Throwable throwable) {
		super(description, throwable);
	}

	public RestClientException(Throwable throwable) {
		super(throwable);
	}

	public int getErrorStatus() {
		return mErrorStatus;
	}
}
