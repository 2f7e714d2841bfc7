/*
 * Holds a whole menu: the list of item parameters, three background icon strings, a width and a
 * list of URLs. The item list is stored and returned as the same reference, so callers share it.
 * The URL list starts null and is built only by setInVisibleUrls, which reads it from a JSONArray.
 */
package cn.uc.gamesdk.lib.menu.params;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MenuParams {
	/**
	 * Protected, so subclasses can reach the list directly.
	 */
	protected List<MenuItemParams> _menuItemParams;
    private String _ucBackgroundIcon;
    private String _ucBackgroundLeftIcon;
    private String _ucBackgroundRightIcon;
    private int _width;
    /**
     * Null until setInVisibleUrls is called, even if it is given a null array.
     */
    private List<String> _inVisibleUrls;

	public int getWidth() {
		return _width;
	}

	public void setWidth(int width) {
		this._width = width;
	}

	public MenuParams() {
		super();
	}

	public MenuParams(List<MenuItemParams> menuItemParams) {
		super();
		this._menuItemParams = menuItemParams;
	}

	public List<MenuItemParams> getMenuItemParams() {
		return _menuItemParams;
	}

	public void setMenuItemParams(List<MenuItemParams> menuItemParams) {
		this._menuItemParams = menuItemParams;
	}

    public String getUcBackgroundIcon() {
        return _ucBackgroundIcon;
    }

    public void setUcBackgroundIcon(String ucBackgroundIcon) {
        _ucBackgroundIcon = ucBackgroundIcon;
    }
	
	public List<String> getInVisibleUrls() {
		return _inVisibleUrls;
	}

	public void setInVisibleUrls(JSONArray urls) {
		// Replaces any earlier list with a new one on each call, so a null urls argument leaves an
		// empty list.
		_inVisibleUrls = new ArrayList<String>();
        if (urls != null) {
            for (int i = 0; i < urls.length(); ++i) {
                // Entries read back as "" are skipped; for example, ["a", "", "b"] gives [a, b].
                String url = urls.optString(i, "");
                if (url.length() > 0 ) {
                	_inVisibleUrls.add(url);
                }
            }
        }
	}
	
    public String getUcBackgroundLeftIcon() {
        return _ucBackgroundLeftIcon;
    }

    public void setUcBackgroundLeftIcon(String ucBackgroundLeftIcon) {
        _ucBackgroundLeftIcon = ucBackgroundLeftIcon;
    }

    public String getUcBackgroundRightIcon() {
        return _ucBackgroundRightIcon;
    }

    public void setUcBackgroundRightIcon(String ucBackgroundRightIcon) {
        _ucBackgroundRightIcon = ucBackgroundRightIcon;
    }
	
    @Override
    public String toString() {
        return "MenuParams [_menuItems=" + _menuItemParams + ", _ucBackgroundIcon=" + _ucBackgroundIcon + ", _ucBackgroundLeftIcon="
                + _ucBackgroundLeftIcon + ", _ucBackgroundRightIcon=" + _ucBackgroundRightIcon + ", _width=" + _width
                + ", _inVisibleUrls=" + _inVisibleUrls + "]";
    }
}
