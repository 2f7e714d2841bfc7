/*
 * Holds the JSON key names that the appliers share, and the fallback values passed to
 * ConfigDataSource.get when a key is missing. Most fallbacks are sentinels that mean "not set":
 * Integer.MIN_VALUE for ints, -9999 for weight and a marker string for text, which isValid
 * rejects. The appliers compare against these to decide whether to touch the view at all.
 */
package cn.uc.gamesdk.lib.uiconfig.annotations;

import android.view.Gravity;

import cn.uc.gamesdk.utils.text.StringUtil;

@Deprecated
public class ViewProperties {
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String VISIBLE = "visible";
    public static final String ENABLE = "enable";
    public static final String PADDING = "padding";
    public static final String LEFT_PADDING = "leftPadding";
    public static final String TOP_PADDING = "topPadding";
    public static final String RIGHT_PADDING = "rightPadding";
    public static final String BOTTOM_PADDING = "bottomPadding";
    public static final String LEFT_MARGIN = "leftMargin";
    public static final String TOP_MARGIN = "topMargin";
    public static final String RIGHT_MARGIN = "rightMargin";
    public static final String BOTTOM_MARGIN = "bottomMargin";
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT_PRESS_COLOR = "textPressColor";
    public static final String BG_COLOR = "bgColor";
    public static final String BG_NORMAL_PATH = "bgNormalPath";
    public static final String BG_FOCUS_PATH = "bgFocusPath";
    public static final String LAYOUT_WEIGHT = "layoutWeight";
    
    /**
     * 无效值标记
     * 值为“@#$%%”
     */
	private static final String INVALID_STRING = "@#$%%";
	/**
	 * The int fallbacks use Integer.MIN_VALUE so that any real size, padding or margin, including
	 * zero or a negative value, still counts as set; appliers test it with != against the
	 * constant.
	 */
	public static final int DEFAULT_WIDTH = Integer.MIN_VALUE;
	public static final int DEFAULT_HEIGHT = Integer.MIN_VALUE;
	public static final int DEFAULT_PADDING = Integer.MIN_VALUE;
	public static final int DEFAULT_MARGIN = Integer.MIN_VALUE;
	public static final String DEFAULT_TEXT = INVALID_STRING;
	public static final int DEFAULT_TEXT_SIZE = Integer.MIN_VALUE;
	public static final String DEFAULT_TEXT_COLOR = INVALID_STRING;
	public static final String DEFAULT_TEXT_DISABLE_COLOR = INVALID_STRING;
	public static final String DEFAULT_TEXT_PRESS_COLOR = INVALID_STRING;
	public static final String DEFAULT_BG_COLOR = INVALID_STRING;
	public static final String DEFAULT_BG_NORMAL_PATH = INVALID_STRING;
	public static final String DEFAULT_BG_FOCUS_PATH = INVALID_STRING;
	public static final String DEFAULT_BG_DISABLE_PATH = INVALID_STRING;
	public static final String DEFAULT_IMAGE_VIEW_SRC = INVALID_STRING;
	public static final double DEFAULT_WEIGHT = -9999;
	public static final String DEFAULT_EDIT_HINT = INVALID_STRING;
	public static final String DEFAULT_EDIT_HINT_COLOR = INVALID_STRING;
	public static final int DEFAULT_EDIT_INPUT_TYPE = Integer.MIN_VALUE;
	public static final String DEFAULT_ICON = INVALID_STRING;
	public static final int DEFAULT_ICON_DIRECTION = Integer.MIN_VALUE;
	public static final int DEFAULT_ICON_PADDING = Integer.MIN_VALUE;
	public static final String DEFAULT_BTN_DISABLE_PATH = INVALID_STRING;
	public static final String DEFAULT_BTN_DISABLE_TEXT_COLOR = INVALID_STRING;
	/**
	 * Unlike the sentinels, this is a real value: a button with no gravity key is still centred.
	 */
	public static final int DEFAULT_BTN_GRAVITY = Gravity.CENTER; // 居中
	public static final boolean DEFAULT_CHECKBOX_CHECKED = false;

    /**
     * Throws even when reached through reflection, so the class stays a pure holder of constants.
     */
    private ViewProperties(){
        throw new IllegalAccessError("");
    }
    
    /**
     * 判断是否有效
     * @param value 判断的值
     * @return 是否有效
     */
    public static boolean isValid(String value) {
		// Empty strings, as judged by StringUtil.isEmpty, and the marker both count as unset; for
		// example "#FF0000" is valid, while "" and DEFAULT_TEXT are not.
		return !(StringUtil.isEmpty(value) || INVALID_STRING.equals(value));
	}

}
