/*
 * Keeps the set of views bound to one property, each with its watcher and pre-processor, in two
 * modes: a lone binding lives in mItem while the map stays null, and a second binding moves
 * everything into mBindingMap and clears mItem. Unbinding down to one entry returns to the single
 * mode. bind, unbind and unbindAll are synchronized on the instance.
 */
package cn.uc.gamesdk.lib.vm.view;

import android.view.View;

import cn.uc.gamesdk.lib.vm.PropertyWatcher;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将多个视图和同一个属性进行绑定. <br>
 * 
 * @param <V> 视图类型
 * @param <T> 属性的数据类型
 */
public class Binding<V extends View, T> {

	protected Map<V, Item> mBindingMap;
	protected Item mItem;

	/**
	 * 
	 * bind: 绑定视图控件<br>
	 *
	 * @param view
	 * @param watcher
	 * @param preProcessor
	 */
	public synchronized void bind(V view, PropertyWatcher<T> watcher, DataPreProcessor<T> preProcessor) {
		Item item = new Item(view, watcher, preProcessor);
		// Example: the first bind of view A fills mItem; binding B then copies A into a new map,
		// clears mItem, and the step below adds B, giving {A, B}. Because the map is keyed by
		// view, binding a view that is already present replaces its entry.
		if (mItem == null && mBindingMap == null) {
			mItem = item;
		} else if (mItem != null && mBindingMap == null) {
			Map<V, Binding<V, T>.Item> map = new HashMap<V, Binding<V, T>.Item>();
			map.put(mItem.mView, mItem);
			mItem = null;
			mBindingMap = map;
		}
		if (mBindingMap != null) {
			mBindingMap.put(view, item);
		}
	}

	/**
	 * 
	 * unbind: 取消绑定<br>
	 *
	 * @param view
	 */
	public synchronized PropertyWatcher<T> unbind(V view) {
		PropertyWatcher<T> watcher = null;
		if (mBindingMap != null) {
			Item item = mBindingMap.remove(view);
			if (item != null) {
				watcher = item.mWatcher;
				// Removing C from {A, B, C} leaves two entries, so the map is kept; removing B
				// from {A, B} leaves one, so A moves back to mItem.
				if (mBindingMap.size() == 1) {
					item = mBindingMap.values().iterator().next();
					mBindingMap = null;
					mItem = item;
				}
			}
		} else if (mItem != null) {
			// In single mode the view must be the same instance as the bound one; otherwise
			// nothing is removed and null is returned.
			if (mItem.mView == view) {
				watcher = mItem.mWatcher;
				mItem = null;
			}
		}
		return watcher;
	}

	/**
	 * 
	 * unbindAll: 取消所有绑定的watcher<br>
	 */
	public synchronized void unbindAll() {
		if (mBindingMap != null) {
			mBindingMap.clear();
			mBindingMap = null;
		} else if (mItem != null) {
			mItem = null;
		}
	}

	public List<V> allBindingViews() {
		if (mItem == null && CollectionUtil.isEmpty(mBindingMap)) {
			return Collections.emptyList();
		}

		List<V> views = new ArrayList<V>();
		if (mItem != null) {
			views.add(mItem.mView);
		} else if (!CollectionUtil.isEmpty(mBindingMap)) {
			views.addAll(mBindingMap.keySet());
		}

		return views;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (mItem != null) {
			sb.append(mItem.toString());
		} else if (mBindingMap != null) {
			for (Item item : mBindingMap.values()) {
				sb.append(item.toString());
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	protected class Item {
		protected V mView;
		protected PropertyWatcher<T> mWatcher;
		protected DataPreProcessor<T> mProcessor;

		protected Item(V view, PropertyWatcher<T> watcher, DataPreProcessor<T> processor) {
			mView = view;
			mWatcher = watcher;
			mProcessor = processor;
		}

		protected boolean valid() {
			return mView != null && mWatcher != null;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(mView.getClass().getName());
			sb.append(", ");
			sb.append(mWatcher.getClass().getName());
			return sb.toString();
		}
	}

}
