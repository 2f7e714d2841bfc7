/*
 * Wraps a Spinner of dialing codes taken from CountryCodeData, each shown as text such as "+86",
 * with a separate arrow button that opens the dropdown. The constructor inflates the layout, fills
 * the adapter and preselects 86, and only then attaches the item listener. Selection changes go to
 * an optional OnCountryCodeSelectChangeListener. Callers can read the current text, or move the
 * selection with selectAreaCode, which takes the code without its plus sign.
 */
package cn.uc.gamesdk.account.view.countrycode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import cn.uc.gamesdk.R;

public class CountryCodeSelectView extends FrameLayout implements View.OnClickListener, Spinner.OnItemSelectedListener {
	private Spinner mSpinner;
	private ArrayAdapter mAdapter;

	/**
	 * 区域码选中变更监听
	 */
	private OnCountryCodeSelectChangeListener mCountryCodeChangeListener;

	public CountryCodeSelectView(Context context) {
		this(context, null);
	}

	public CountryCodeSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountryCodeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.lx_lingxi_countrycode_select, this);

		this.mSpinner = (Spinner) findViewById(R.id.spinner_country_code);
		findViewById(R.id.btn_spinner_pullarrow).setOnClickListener(this);

		initSpinnerData(context, this.mSpinner);
		this.mSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_spinner_pullarrow) {
			// Reuses the spinner's own click, so the arrow opens the same dropdown as tapping the
			// spinner.
			this.mSpinner.performClick();
		}
	}

	public String getSelectedCountryCode() {
		// Returns the display text with its leading plus, e.g. "+86", not the bare number.
		return this.mSpinner.getSelectedItem().toString();
	}

	public void setOnCountryCodeChangeListener(OnCountryCodeSelectChangeListener mCountryCodeChangeListener) {
		this.mCountryCodeChangeListener = mCountryCodeChangeListener;
	}

	/**
	 * 描述: init data for spinner.默认选中中国+86<br/>
	 * <p>
	 * <li>countryCodeArray 取自 CountryCodeData#getCountryCodeArray</li>
	 * </p>
	 * @param ctx
	 * @param spinner
	 */
	private void initSpinnerData(Context ctx, Spinner spinner) {
		int[] countryCodeArray = CountryCodeData.getCountryCodeArray();
		// Stays at index 0 when 86 is absent. If 86 appears more than once, the break makes the
		// first one win.
		int sel = 0;
		for (int i = 0, size = countryCodeArray.length; i < size; ++i) {
			if ("86".equals(String.valueOf(countryCodeArray[i]))) {
				sel = i;
				break;
			}
		}

		String[] items = countryCodeToSpinnerText(countryCodeArray);

		mAdapter = new ArrayAdapter(ctx, R.layout.lx_lingxi_spinner_item, items);
		spinner.setAdapter(mAdapter);
		spinner.setSelection(sel);
	}

	private String[] countryCodeToSpinnerText(int[] countryCodeArray) {
		String[] ret = new String[countryCodeArray.length];
		for (int i = 0; i < countryCodeArray.length; ++i) {
			// Input {1, 86} gives {"+1", "+86"} in the same order, so spinner positions match
			// indexes in the int array.
			ret[i] = "+" + countryCodeArray[i];
		}
		return ret;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Listeners receive the spinner text with its plus sign, e.g. "+86" rather than "86".
		String selectedText = String.valueOf(parent.getItemAtPosition(position));
		if (this.mCountryCodeChangeListener != null) {
			this.mCountryCodeChangeListener.onCountryCodeChanged(selectedText);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	public void selectAreaCode(String areaCode) {
		if (TextUtils.isEmpty(areaCode)) {
			areaCode = "86";
		}
		int[] items = CountryCodeData.getCountryCodeArray();
		int selectIdx = -1;
		int defSelectIdx = -1;
		// 未找到对应区域码时回退到 86
		for (int i = 0, size = items.length; i < size; ++i) {
			// The match is against the bare number, so an input of "+86" never matches and falls
			// through to the 86 fallback. For codes {1, 86, 44} and input "44", defSelectIdx is
			// set to 1 before the loop stops at index 2. For input "7", the loop ends with
			// selectIdx -1 and index 1 is selected.
			String item = String.valueOf(items[i]);
			if (item.equals(areaCode)) {
				selectIdx = i;
				break;
			}
			if ("86".equals(item)) {
				defSelectIdx = i;
			}
		}
		this.mSpinner.setSelection(selectIdx < 0 ? defSelectIdx : selectIdx);
	}

	/**
	 * 区域码选中变更监听
	 */
	public interface OnCountryCodeSelectChangeListener {

		void onCountryCodeChanged(String newCode);

	}
}
