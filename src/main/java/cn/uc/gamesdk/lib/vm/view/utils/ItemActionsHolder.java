/*
 * Binds view-model action methods to the child views of recycled list item views. On the first
 * rebind it scans the annotated view fields once and maps each action name to the field, method
 * and annotation behind it. Each later rebind unbinds whatever was bound to that item view before.
 * Then, for every action name, it reads the child view from the item view's field, creates an
 * item-specific action for the current position and data, and binds it. Actions are remembered per
 * item view so they can be released on reuse, data changes or destroy.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.view.View;

import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 针对一个列表的单个元素可以有多个ActionProperty<br>
 */
public class ItemActionsHolder<T> {

	private BaseViewModel mViewModel;
	private ViewAnnotateCache mAnnotateCache;
	private VMActionCreator mVMActionCreator = new VMActionCreator();
	private Map<View, List<BaseViewProperty>> mViewsActions = new HashMap<View, List<BaseViewProperty>>();
	private ViewActionNamesMapVisitor mViewActionsNamesVisitor = new ViewActionNamesMapVisitor();
	private Map<String, ViewActionContext> mViewActionNames;

	public void setViewAnnotateCache(ViewAnnotateCache annotateCache) {
		mAnnotateCache = annotateCache;
	}

	public void setViewModel(BaseViewModel model) {
		mViewModel = model;
		Check.d(mViewModel != null);
	}

	/**
	 * 
	 * rebind: View复用，重新为Action的绑定新的View<br>
	 *
	 * @param itemView
	 * @param pos
	 * @param itemData
	 */
	public void rebind(View itemView, int pos, T itemData) {
		// setViewAnnotateCache, and setViewModel for the action lookup, must both be called before
		// the first rebind.
		Check.d(mAnnotateCache != null, "You must call setViewAnnotateCache method first.");
		if (mAnnotateCache == null) {
			return;
		}

		// A null map means the fields have not been scanned yet; after the scan it stays non-null
		// even when empty, so the scan runs only once.
		if (mViewActionNames == null) {
			mViewActionNames = new HashMap<String, ViewActionContext>();
			collectViewActions();
		}

		List<BaseViewProperty> container = mViewsActions.get(itemView);
		if (container != null) {
			unbindActionsOfView(container);
		} else {
			// With no action names no container is created; the visitor below is then never
			// walked, so its null container is never used.
			if (!mViewActionNames.isEmpty()) {
				container = new ArrayList<BaseViewProperty>();
				mViewsActions.put(itemView, container);
			}
		}

		// The visitor is one shared instance filled with this call's view, position and data, and
		// cleared afterwards so it holds no item once rebind returns; rebind calls must therefore
		// not overlap.
		mViewActionsNamesVisitor.setActionContainer(container);
		mViewActionsNamesVisitor.setItem(pos, itemData);
		mViewActionsNamesVisitor.setItemView(itemView);
		CollectionUtil.visit(mViewActionNames, mViewActionsNamesVisitor);
		mViewActionsNamesVisitor.reset();
	}

	private void collectViewActions() {
		mAnnotateCache.iterateFields(null, new ViewAnnotateCache.FieldVisitor<View>() {

			@Override
			public void visit(Field field, VMBindTo fieldAnnotation, View target) {
				for (String name : fieldAnnotation.value()) {
					// Only names the view model knows as actions are kept, and each is expected to
					// be an ActionPlaceHolder.
					BaseViewProperty action = mViewModel.getAction(name);
					if (action != null) {
						Check.d(action instanceof ActionPlaceHolder);
						ActionPlaceHolder placeHolder = (ActionPlaceHolder)action;
						mViewActionNames.put(name, new ViewActionContext(field, placeHolder.getVMMethod(), placeHolder.getVMAction()));
					}
				}
			}
		});
	}

	private void unbindActionsOfView(List<BaseViewProperty> container) {
		for (BaseViewProperty action : container) {
			action.unbindAll();
		}
		container.clear();
	}

	private void unbindAllActions() {
		for (List<BaseViewProperty> container : mViewsActions.values()) {
			unbindActionsOfView(container);
		}
		mViewsActions.clear();
	}

	/**
	 * 
	 * onDataSetChanged: 列表数据源更新的回调<br>
	 */
	public void onDataSetChanged() {
		unbindAllActions();
	}

	/**
	 * 
	 * destroy: 取消所有Action的绑定<br>
	 */
	public void destroy() {
		unbindAllActions();
	}

	private class ViewActionNamesMapVisitor implements CollectionUtil.MapVisitor<String, ViewActionContext> {

		private View mCurrentItemView;
		private List<BaseViewProperty> mContainer;
		private int mCurrentIndex;
		private T mCurrentItemData;

		public void setActionContainer(List<BaseViewProperty> container) {
			mContainer = container;
		}

		public void setItemView(View v) {
			mCurrentItemView = v;
		}

		public void setItem(int pos, T itemData) {
			mCurrentIndex = pos;
			mCurrentItemData = itemData;
		}

		public void reset() {
			mCurrentIndex = -1;
			mCurrentItemData = null;
			mCurrentItemView = null;
		}

		@Override
		public void walk(String actionName, ViewActionContext context) {
			// The field is read from the item view object itself; a null child view or a failed
			// action creation skips that action.
			View targetView = (View)ReflectionUtils.getFieldValue(mCurrentItemView, context.mViewField);
			if (targetView == null) {
				return;
			}

			BaseViewProperty action = mVMActionCreator.createForItem(mViewModel, context.mVMMethod, context.mAction, mCurrentIndex,
					mCurrentItemData);
			if (action == null) {
				return;
			}

			action.bind(targetView);
			mContainer.add(action);
		}
	}

	private static class ViewActionContext {

		private Field mViewField;
		private Method mVMMethod;
		private VMAction mAction;

		public ViewActionContext(Field field, Method vmMethod, VMAction action) {
			mViewField = field;
			mVMMethod = vmMethod;
			mAction = action;
		}
	}

}
