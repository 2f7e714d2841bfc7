package cn.uc.gamesdk.even;

/**
 * Base of the game's receivers of SDK results; register it with the SDK facade.
 */
public class SDKEventReceiver extends BaseReceiver {
}
