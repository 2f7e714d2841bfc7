/*
 * Text property that shows a country code with a leading "+" on its TextView, while getCountryCode
 * returns the code without the "+".
 */
package cn.uc.gamesdk.account.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;

/**
 * PropertyText扩展类，用于设置国家编码前面自动添加“＋”
 */
public class CountryCodePropertyText extends ViewProperty.TwoWayText {

	public CountryCodePropertyText(CharSequence text) {
		super(text);
	}

	@Override
	protected void apply(View target, CharSequence value) {
		// Targets that are not TextViews receive nothing.
		if (target instanceof TextView) {
			// Adds the "+" only when it is missing, so "86" and "+86" both display as "+86". Empty
			// text is left as it is.
			if (!TextUtils.isEmpty(value) && !value.toString().startsWith("+")) {
				value = "+" + value;
			}
			((TextView) target).setText(value);
		}
	}

	/**
	 * 获取实际的国家编码
	 *
	 * @return 国家编码
	 */
	public String getCountryCode() {
		String value;
		if (get() != null) {
			value = get().toString();
		} else {
			value = "";
		}
		// Removes one leading "+", so "+86" gives "86". A null value gives an empty string.
		if (!TextUtils.isEmpty(value) && value.startsWith("+")) {
			value = value.substring(1);
		}
		return value;
	}
}
