/*
 * Holds one order's pay way, id, amount and pay-way name, and can travel either through an Android
 * Parcel or Java serialization. writeToParcel writes int, float, string, string in that order and
 * the Parcel constructor reads them back in exactly that order, so a new field must be added at
 * the same position in both. CREATOR is what the Android framework uses to rebuild instances and
 * arrays from a Parcel.
 */
package cn.uc.gamesdk.open;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OrderInfo implements Parcelable, Serializable {
	
	public OrderInfo() {

	}


	/**
	 * The pay-way name is not set here and stays null until setPayWayName is called.
	 */
	public OrderInfo(int paytype, float amount, String orderid) {
		this._payWay = paytype;
		this._orderAmount = amount;
		this._orderId = orderid;
	}

	/**
	 * 充值方式
	 */
	private int _payWay;

	/**
	 * 订单id
	 */
	private String _orderId;

	/**
	 * 支付金额
	 */
	private float _orderAmount;

	private String _payWayName;

	public String getPayWayName(){
		return _payWayName;
	}

	public void setPayWayName(String name){
		this._payWayName = name;
	}

	public int getPayWay() {
		return _payWay;
	}

	public void setPayWay(int paytype) {
		this._payWay = paytype;
	}

	public String getOrderId() {
		return _orderId;
	}

	public void setOrderId(String orderid) {
		this._orderId = orderid;
	}
	
	public float getOrderAmount(){
		return _orderAmount;
	}

	public void setOrderAmount(float amount) {
		this._orderAmount = amount;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(_payWay);
		dest.writeFloat(_orderAmount);
		dest.writeString(_orderId);
		dest.writeString(_payWayName);
	}
	
	public OrderInfo(Parcel in)
	{
		_payWay = in.readInt();
		_orderAmount = in.readFloat();
		_orderId = in.readString();
		_payWayName = in.readString();
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public OrderInfo createFromParcel(Parcel in)
		{
			return new OrderInfo(in);
		}

		public OrderInfo[] newArray(int size)
		{
			return new OrderInfo[size];
		}
	};

}
