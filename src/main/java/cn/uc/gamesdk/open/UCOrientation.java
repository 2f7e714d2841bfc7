package cn.uc.gamesdk.open;

/**
 * Screen orientation of the game.
 */
public enum UCOrientation {
	PORTRAIT, LANDSCAPE;

	/** The orientation of the given ordinal; PORTRAIT for an unknown one. */
	public static UCOrientation valueOf(int ordinal) {
		return ordinal == LANDSCAPE.ordinal() ? LANDSCAPE : PORTRAIT;
	}
}
