/*
 * Calls an action method with the list item's index and data placed before any arguments from the
 * event.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import java.lang.reflect.Method;

/**
 * @param <T>
 */
public class ItemActionHandler<T> extends ActionHandler {

	private int mItemIndex;
	private T mItemData;

	/**
	 * Creates a new instance of ItemActionHandler.
	 * 
	 * @param instance 方法的拥有者
	 * @param method ActionProperty对应的方法
	 * @param index ActionProperty在数组中对应的索引值
	 * @param data ActionProperty在数组中对应的数据
	 */
	public ItemActionHandler(Object instance, Method method, int index, T data) {
		super(instance, method);
		mItemIndex = index;
		mItemData = data;
	}

	@Override
	public Object handle(Object... params) {
		// With no arguments the method must take (index, data); otherwise the whole params array
		// is passed as a single third argument, so the method needs three parameters.
		if (params == null || params.length <= 0) {
			return super.handle(mItemIndex, mItemData);
		} else {
			return super.handle(mItemIndex, mItemData, params);
		}
	}
}
