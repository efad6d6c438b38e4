/*
 * Checked exception that can carry either an integer status or a redirection URL with its message.
 */
package net.pelroto.restful.exception;

public class UserPermissionException extends Exception {

	public static final int USER_PERMISSION_CODE = 401;

	private static final long serialVersionUID = -6031863210486494461L;

	/**
	 * Stays -1 unless the description-and-status constructor is used.
	 */
	private int mErrorStatus = -1;

	/**
	 * Stays null unless the description-and-URL constructor is used; no constructor sets both this
	 * and the status.
	 */
	private String mNewUrl;

	public UserPermissionException() {
		super();
	}

	public UserPermissionException(String description) {
		super(description);
	}

	public UserPermissionException(String description, int errorStatus) {
		super(description);
		this.mErrorStatus = errorStatus;
	}

	public UserPermissionException(String description, String newUrl) {
		super(description);
		this.mNewUrl = newUrl;
	}

	public UserPermissionException(String description, Throwable throwable) {
		super(description, throwable);
	}

	public UserPermissionException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Returns null when the exception was built without a URL.
	 */
	public String getRedirectionUrl() {
		return mNewUrl;
	}

	public int getErrorStatus() {
		return mErrorStatus;
	}
}
