/*
 * Stands in the view model's action table for an annotated method, keeping the Method and its
 * VMAction annotation so that list items can later build real per-item actions from them.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.view.View;

import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;

import java.lang.reflect.Method;

public class ActionPlaceHolder extends BaseViewProperty<View, Void> {

	private Method mVMMethod;
	private VMAction mActionAnnotation;

	/**
	 * Creates a new instance of ActionPlaceHolder.
	 * 
	 * @param method
	 * @param action
	 */
	public ActionPlaceHolder(Method method, VMAction action) {
		mVMMethod = method;
		mActionAnnotation = action;
	}

	public Method getVMMethod() {
		return mVMMethod;
	}

	public VMAction getVMAction() {
		return mActionAnnotation;
	}

	/**
	 * Carries no value, so applying it to a view changes nothing.
	 */
	@Override
	protected void apply(View view, Void newValue) {

	}

	@Override
	public BaseViewProperty<? extends View, Void> clone() {
		return null;
	}

}
