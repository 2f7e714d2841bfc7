package cn.uc.gamesdk.exception;

/**
 * Thrown by the SDK facade when a call comes before init succeeded.
 */
public class AliNotInitException extends Exception {

	public AliNotInitException(String message) {
		super(message);
	}
}
