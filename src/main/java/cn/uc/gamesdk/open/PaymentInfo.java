package cn.uc.gamesdk.open;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's order of the current payment: its order id and amount (yuan, as text).
 */
public class PaymentInfo implements Parcelable {

	private String cpOrderId;
	private String amount;

	public PaymentInfo() {
	}

	private PaymentInfo(Parcel in) {
		cpOrderId = in.readString();
		amount = in.readString();
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	/** The order as JSON; a non-numeric amount throws NumberFormatException. */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("cpOrderId", cpOrderId);
		if (amount != null && amount.length() > 0) {
			json.put("amount", Double.parseDouble(amount));
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cpOrderId);
		dest.writeString(amount);
	}

	public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
		@Override
		public PaymentInfo createFromParcel(Parcel in) {
			return new PaymentInfo(in);
		}

		@Override
		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}
	};
}
