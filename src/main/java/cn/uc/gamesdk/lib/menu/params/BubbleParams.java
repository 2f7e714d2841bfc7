/*
 * Holds the look of a badge bubble: border, background and text colors, text size and a service
 * string. The public DEFAULT_ constants give standard values, but neither constructor applies
 * them, so the no-argument form leaves the ints at 0 and the service null until the setters are
 * called.
 */
package cn.uc.gamesdk.lib.menu.params;

import cn.uc.gamesdk.utils.ui.ColorUtil;

public class BubbleParams {

	public static final int DEFAULT_BORDER_COLOR = ColorUtil.parseColor("#FF8800");
	public static final int DEFAULT_BACKGROUND_COLOR = ColorUtil.parseColor("#FF8800");
	/**
	 * Opaque white in ARGB form, with the top byte 0xFF as full alpha.
	 */
	public static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
	public static final int DEFAULT_TEXT_SIZE = 10;
	public static final String DEFAULT_SERVICE = "";

	private int _borderColor;
	private int _backgroundColor;
	private int _textColor;
	private int _textSize;
	private String _service;

	public BubbleParams() {
		super();
	}

	public BubbleParams(int borderColor, int backgroundColor, int textColor,
			int textSize, String service) {
		super();
		this._borderColor = borderColor;
		this._backgroundColor = backgroundColor;
		this._textColor = textColor;
		this._textSize = textSize;
		this._service = service;
	}

	public int getBorderColor() {
		return _borderColor;
	}

	public void setBorderColor(int borderColor) {
		this._borderColor = borderColor;
	}

	public int getBackgroundColor() {
		return _backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this._backgroundColor = backgroundColor;
	}

	public int getTextColor() {
		return _textColor;
	}

	public void setTextColor(int textColor) {
		this._textColor = textColor;
	}

	public int getTextSize() {
		return _textSize;
	}

	public void setTextSize(int textSize) {
		this._textSize = textSize;
	}

	public String getService() {
		return _service;
	}

	public void setService(String service) {
		this._service = service;
	}

	@Override
	public String toString() {
		// The output labels border color as _strokeColor and background color as _badgeColor, not
		// by their field names.
		return "BubbleParams [_strokeColor=" + _borderColor + ", _badgeColor="
				+ _backgroundColor + ", _textColor=" + _textColor
				+ ", _textSize=" + _textSize + ", _service=" + _service + "]";
	}
}
