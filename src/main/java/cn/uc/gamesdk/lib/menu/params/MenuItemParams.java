/*
 * Describes one menu entry: margins, default, selected and selected-background icons, title text
 * and font settings, and the nested BubbleParams and MenuItemActionParams objects. The full
 * constructor sets every field except _selectedIcon, which stays null until setSelectedIcon is
 * called. The DEFAULT_ constants are public values for callers; neither constructor uses them, so
 * the no-argument form leaves ints at 0 and references null. The bubble and action objects are
 * stored by reference, so changing them after setting them also changes this item.
 */
package cn.uc.gamesdk.lib.menu.params;

public class MenuItemParams {

	public static final String DEFAULT_SELECTED_ICON = "";
	public static final String DEFAULT_ICON = "";
	public static final String DEFAULT_TITLE = "";
	/**
	 * Given as a bare int; the unit is decided wherever the size is applied.
	 */
	public static final int DEFAULT_TITLE_FONT_SIZE = 5;
	/**
	 * ARGB values with full alpha in the top byte; the default and selected colors are the same.
	 */
	public static final int DEFAULT_FONT_COLOR = 0xFF2D2D2D;
	public static final int DEFAULT_SELECTED_FONT_COLOR = 0xFF2D2D2D;
    public static final int DEFAULT_MARGIN_LEFT = 1;
    public static final int DEFAULT_MARGIN_RIGHT = 1;
    /**
     * Another empty default beside DEFAULT_SELECTED_ICON; both are "".
     */
    public static final String DEFAULT_SELECT_ICON = "";

    public static final String DEFAUTL_SELECTED_BACKGROUND_ICON = "";

    private int _marginLeft;
    private int _marginRight;
    private String _defaultIcon;
    private String _selectedIcon;
	private String _title;
	private int _titleFontSize;
	private int _defaultFontColor;
	private int _selectedFontColor;
	/**
	 * May be null, both from the no-argument constructor and from a null argument.
	 */
	private BubbleParams _bubbleParams;
	/**
	 * May be null as well; toString prints it through MenuItemActionParams.toString when it is
	 * set.
	 */
	private MenuItemActionParams _action;
	private String _selectedBackgroundIcon;

	public MenuItemParams() {
		super();
	}

	/**
	 * Argument order differs from field order: action comes before bubbleParams here, while
	 * getters and toString list them the other way.
	 */
	public MenuItemParams(int marginLeft, int marginRight, String defaultIcon,
						  String title, int titleFontSize, int defaultFontColor, int selectedFontColor,
						  MenuItemActionParams action, BubbleParams bubbleParams, String selectedBackgroundIcon) {
		super();
        this._marginLeft = marginLeft;
        this._marginRight = marginRight;
		this._defaultIcon = defaultIcon;
		this._title = title;
		this._titleFontSize = titleFontSize;
		this._defaultFontColor = defaultFontColor;
		this._selectedFontColor = selectedFontColor;
		this._action = action;
		this._bubbleParams = bubbleParams;
		this._selectedBackgroundIcon = selectedBackgroundIcon;
	}

	public int getMarginLeft() {
        return _marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this._marginLeft = marginLeft;
    }

    public int getMarginRight() {
        return _marginRight;
    }

    public void setMarginRight(int marginRight) {
        this._marginRight = marginRight;
    }

    public String getDefaultIcon() {
		return _defaultIcon;
	}

	public void setDefaultIcon(String defaultIcon) {
		this._defaultIcon = defaultIcon;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	public int getTitleFontSize() {
		return _titleFontSize;
	}

	public void setTitleFontSize(int titleFontSize) {
		this._titleFontSize = titleFontSize;
	}

	public int getDefaultFontColor() {
		return _defaultFontColor;
	}

	public void setDefaultFontColor(int defaultFontColor) {
		this._defaultFontColor = defaultFontColor;
	}

	public int getSelectedFontColor() {
        return _selectedFontColor;
    }

    public void setSelectedFontColor(int selectedFontColor) {
        this._selectedFontColor = selectedFontColor;
    }

    public BubbleParams getBubbleParams() {
		return _bubbleParams;
	}

	public void setBubbleParams(BubbleParams bubbleParams) {
		this._bubbleParams = bubbleParams;
	}

	public void setAction(MenuItemActionParams action) {
		this._action = action;
	}

	public MenuItemActionParams getAction() {
		return _action;
	}

	public String getSelectedBackgroundIcon() {
		return this._selectedBackgroundIcon;
	}
	
	public void setSelectedBackgroundIcon(String selectedBackgroundIcon) {
		this._selectedBackgroundIcon = selectedBackgroundIcon;
	}

	public String getSelectedIcon() {
        return _selectedIcon;
    }
	
	public void setSelectedIcon(String selectedIcon) {
	    this._selectedIcon = selectedIcon;
	}

    @Override
    public String toString() {
        // _selectedIcon does not appear in this output.
        return "MenuItemParams [_marginLeft=" + _marginLeft + ", _marginRight=" + _marginRight + ", _defaultIcon="
                + _defaultIcon + ", _title=" + _title + ", _titleFontSize=" + _titleFontSize + ", _defaultFontColor="
                + _defaultFontColor + ", _selectedFontColor=" + _selectedFontColor + ", _action=" + _action
                + ", _bubbleParams=" + _bubbleParams + ", _selectedBackgroundIcon=" + _selectedBackgroundIcon + "]";
    }

}
