/*
 * Checked exception that RequestSender raises for network, encoding and file errors, keeping the
 * original error as its cause.
 */
package unnamed;

/**
 * A request that could not be sent, or that the server answered with an error status.
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
