/*
 * Carries the action bound to a menu item: business, hash, params, a menuStat string and a url.
 * The full constructor copies an argument only when StringUtil.isNotEmpty accepts it, so the field
 * keeps its starting value otherwise; the setters store any value as given. equals compares all
 * five fields with null-safe checks.
 */
package cn.uc.gamesdk.lib.menu.params;

import cn.uc.gamesdk.utils.text.StringUtil;

public class MenuItemActionParams {
	private String _business;
	private String _hash;
	private String _params;
	/**
	 * Starts as "", so it stays "" when the constructor gets an empty or null menuStat.
	 */
	private String _menuStat = "";
	private String _url;
	
	public MenuItemActionParams(String business, String hash, String params) {
	    // Leaves menuStat and url empty; url then stays null and menuStat stays "".
	    this(business, hash, params, "", "");
	}
	
	public MenuItemActionParams(String business, String hash, String params, String menuStat, String url) {
		// A null or empty business, hash, params or url leaves that field null; for example,
		// business "" stores null.
		if ( StringUtil.isNotEmpty( business ) )
			this._business = business;
		if ( StringUtil.isNotEmpty( hash ) )
			this._hash = hash;
		if ( StringUtil.isNotEmpty( params ) )
			this._params = params;
		if ( StringUtil.isNotEmpty( menuStat ) )
		    this._menuStat = menuStat;
		if ( StringUtil.isNotEmpty( url ) )
            this._url = url;
	}
	public String getBusiness() {
		return _business;
	}
	public void setBusiness(String business) {
		this._business = business;
	}
	public String getHash() {
		return _hash;
	}
	public void setHash(String hash) {
		this._hash = hash;
	}
	public String getParams() {
		return _params;
	}
	public void setParams(String params) {
		this._params = params;
	}
	
	public String getMenuStat() {
	    return _menuStat;
	}
	
	public void setMenuStat(String menuStat) {
	    this._menuStat = menuStat;
	}
	
    public String getUrl() {
        return _url;
    }
    
    public void setUrl(String url) {
        this._url = url;
    }

    @Override
	public String toString() {
		return "MenuItemActionParams [_business=" + _business + ", _hash="
				+ _hash + ", _params=" + _params + ", _menuStat=" + _menuStat + ", _url=" + _url + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance never equals a MenuItemActionParams.
		if (getClass() != obj.getClass())
			return false;
		MenuItemActionParams other = (MenuItemActionParams) obj;
		if (_business == null) {
			if (other._business != null)
				return false;
		} else if (!_business.equals(other._business))
			return false;
		if (_hash == null) {
			if (other._hash != null)
				return false;
		} else if (!_hash.equals(other._hash))
			return false;
		if (_params == null) {
			if (other._params != null)
				return false;
		} else if (!_params.equals(other._params))
			return false;
		if (_menuStat == null) {
		    if (other._menuStat != null)
		        return false;
		} else if (!_menuStat.equals(other._menuStat))
            return false;
		if (_url == null) {
            if (other._url != null)
                return false;
        } else if (!_url.equals(other._url))
            return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_business == null) ? 0 : _business.hashCode());
		result = prime * result + ((_hash == null) ? 0 : _hash.hashCode());
		result = prime * result + ((_params == null) ? 0 : _params.hashCode());
		result = prime * result + ((_menuStat == null) ? 0 : _menuStat.hashCode());
		result = prime * result + ((_url == null) ? 0 : _url.hashCode());
		return result;
	}
	
}
