package cn.uc.gamesdk.utils.security;

/** Thrown by Base64.decode on input that is not Base64. */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
