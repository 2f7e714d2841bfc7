package cn.uc.gamesdk.exception;

/**
 * Thrown by the SDK facade when a call needs an Activity and got none.
 */
public class AliLackActivityException extends Exception {

	public AliLackActivityException(String message) {
		super(message);
	}
}
