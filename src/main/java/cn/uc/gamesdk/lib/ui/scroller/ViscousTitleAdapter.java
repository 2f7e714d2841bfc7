/*
 * Flattens a list of (title, contents) pairs into one item list in which each title is followed by
 * its contents. It serves that list to a ListView as two view types. Each ItemData records its own
 * position, so preTitleData and nextTitleData can walk from any item to the nearest title before
 * or after it. Views are made and reused through ItemViewController objects stored in each view's
 * tag: subclasses create the controllers, and getView rebinds a recycled one to new data. The list
 * is built once in the constructor and never changed afterwards.
 */
package cn.uc.gamesdk.lib.ui.scroller;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.uc.gamesdk.lib.log.UCLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展示粘性标题的ListView的Adapter.<br>
 * 这个Adpater会将标题和正文当做两种ItemView对待，以便与其它Adapter接近。<br>
 * 
 * @param <T>
 *            标题的元数据类型
 * 
 * @param <C>
 *            正文的元数据类型
 */
public abstract class ViscousTitleAdapter<T, C> extends BaseAdapter {

	/**
	 * @param metaDataList 待展示的元数据列表，不能为null或空
	 */
	protected ViscousTitleAdapter(final List<Pair<T, List<C>>> metaDataList) {
		// A null or empty list is rejected here, so a built adapter always holds at least one
		// title item.
		if (metaDataList == null || metaDataList.isEmpty()) {
			throw new IllegalArgumentException("metaDataList can not be null or empty!");
		}
		buildItemDataList(metaDataList);
	}
	
	/**
	 * Adds each title followed by its contents, and itemIndex counts every item so each mIndex
	 * equals its position in mItemDataList. For [(A,[a1,a2]),(B,[b1])] the result is: 0 TITLE A
	 * (titleIndex 0, contentSize 2), 1 a1 (contentIndex 0), 2 a2 (contentIndex 1), 3 TITLE B
	 * (titleIndex 1, contentSize 1), 4 b1. Each content item links back to its title item, and a
	 * pair with an empty content list still yields its title.
	 */
	private void buildItemDataList(final List<Pair<T, List<C>>> metaDataList) {
		mItemDataList = new ArrayList<ItemData<T, C>>();
		int itemIndex = 0;
		int outerIndex = 0;
		int innerIndex = 0;
		ItemData<T, C> itemData;
		for (outerIndex = 0; outerIndex < metaDataList.size(); outerIndex++) {
			final Pair<T, List<C>> dataPair = metaDataList.get(outerIndex);
			final int contentSize = dataPair.second.size();
			
			final ItemData<T, C> titleData = new ItemData<T, C>(itemIndex++, ItemType.TITLE);
			titleData.attachTitle(outerIndex, contentSize, dataPair.first);
			mItemDataList.add(titleData);
			
			for (innerIndex = 0; innerIndex < contentSize; innerIndex++) {
				final C content = metaDataList.get(outerIndex).second.get(innerIndex);
				itemData = new ItemData<T, C>(itemIndex++, ItemType.CONTENT);
				itemData.attachContent(innerIndex, titleData, content);
				mItemDataList.add(itemData);
			}
		}
	}
	
	/**
	 * 获取指定元素的前一个标题项
	 * 
	 * @param currentData
	 *            指定的元素
	 * @return currentItemData的前一个标题项，如果没有往前的标题，返回null
	 */
	public ItemData<T, C> preTitleData(final ItemData<T, C> currentData) {
		if (currentData == null) {
			return null;
		}
		// The backward scan relies on mIndex matching the list position. For content item a2
		// (index 2) it checks 1 and then 0, returning TITLE A. For title B (index 3) it returns
		// the previous title, A.
		int index = currentData.mIndex - 1;
		if (index < 0) {
			return null;
		}
		ItemData<T, C> resultValue = null;
		for (int i = index; i >= 0; i--) {
			final ItemData<T, C> itemData = mItemDataList.get(i);
			if (itemData.mType == ItemType.TITLE) {
				resultValue = itemData;
				break;
			}
		}
		return resultValue;
	}
	
	/**
	 * 获取指定元素的下一个标题项
	 * 
	 * @param currentData
	 *            指定的元素
	 * @return currentItemData的下一个标题项，如果没有往后的标题，返回null
	 */
	public ItemData<T, C> nextTitleData(final ItemData<T, C> currentData) {
		if (currentData == null) {
			return null;
		}

		// Scans forward from the next position and returns null when no later title exists, as for
		// any item in the last group.
		int index = currentData.mIndex + 1;
		if (index < 0) {
			return null;
		}
		ItemData<T, C> resultValue = null;
		for (int i = index; i < mItemDataList.size(); i++) {
			final ItemData<T, C> itemData = mItemDataList.get(i);
			if (itemData.mType == ItemType.TITLE) {
				resultValue = itemData;
				break;
			}
		}
		return resultValue;
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
    public int getItemViewType(final int position) {
		final ItemData<T, C> data = getItem(position);
		// The enum code doubles as the view type, 0 for titles and 1 for contents, and must stay
		// below getViewTypeCount for the ListView's recycler to accept it.
		return data.mType.mCode;
    }
	
    /**
     * {@inheritDoc}
     */
	@Override
    public int getViewTypeCount() {
	    return ItemType.values().length;
    }
	
    /**
     * {@inheritDoc}
     */
	@Override
	public int getCount() {
		return mItemDataList.size();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public long getItemId(final int position) {
		return position;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ItemData<T, C> getItem(final int position) {
		return mItemDataList.get(position);
	}
	
	/**
	 * 子类无须重写此方法
	 */
	public View getView(final int position, final View contentView, final ViewGroup parent) {
		final ItemData<T, C> itemData = getItem(position);
		// A recycled view carries its controller in its tag. When there is no tag, or the
		// controller has no view, a new controller is created from itemData and its view is tagged
		// for later reuse. Only reused controllers get bindData here.
		ItemViewController<T, C> controller = extractController(contentView);
		if (controller == null || controller.getContentView() == null) {
			controller = createItemViewController(parent.getContext(), itemData);
			final View cView = controller.getContentView();
			cView.setTag(controller);
			return cView;
		} else {
			controller.bindData(itemData);
			return controller.getContentView();
		}
	}
	
	/**
	 * 获取第一个标题元素
	 * 
	 * @return 第一个标题元素，没有标题元素时返回null
	 */
	public ItemData<T, C> getTopItemData() {
		final int count = getCount();
		ItemData<T, C> itemData = null;
		// Scans from the start; because the constructor always puts a title first, this returns
		// position 0 whenever the list is non-empty.
		for (int i = 0; i < count; i++) {
			itemData = getItem(i);
			if (itemData != null && itemData.getType() == ItemType.TITLE) {
				return itemData;
			}
		}
		return null;
	}
	
	private ItemViewController<T, C> extractController(final View contentView) {
		ItemViewController<T, C> itemController = null;
		if (contentView != null && contentView.getTag() != null) {
			try {
				// The generic parameters are not checked at runtime. A tag of some other class
				// throws ClassCastException, which is logged and treated as no controller.
				itemController = (ItemViewController<T, C>)contentView.getTag();
			} catch (final Exception e) {
				UCLog.warn(TAG, "extractController", e.toString());
				itemController = null;
			}
		}
		return itemController;
	}
	
	/**
	 * 创建待展示的View
	 * 
	 * @param context
	 *            android奴婢都懂的context
	 * 
	 * @param itemData
	 *            待展示的元素
	 * @return 绑定了待展示的元素itemData的View
	 */
	protected abstract ItemViewController<T, C> createItemViewController(Context context, final ItemData<T, C> itemData);
	
	/**
	 * 创建标题元素的控制器
	 * 
	 * @param context
	 *            android奴婢都懂的context
	 * @return 标题元素的控制器
	 */
	public abstract ItemViewController<T, C> createTopTitleViewController(Context context);
	
	/**
	 * 创建一个错误界面.<br>
	 * 可以覆写此方法以定制自己的错误界面.<br>
	 * @param context 
	 * @return 一个错误界面
	 */
	protected View createErrorView(Context context) {
		// Builds a full-width red TextView reading Error, with AbsListView layout params so it can
		// be placed as a list row.
		final TextView errorHint = new TextView(context);
		errorHint.setBackgroundColor(Color.RED); // 红色背景，显眼的醒目，夺目的提示
		errorHint.setGravity(Gravity.CENTER);
		errorHint.setTextColor(Color.WHITE);
		errorHint.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		errorHint.setText("Error");
		return errorHint;
	}

	private List<ItemData<T, C>> mItemDataList;

	/**
	 * One row of the flat list. Title fields are set only on TITLE items and content fields only
	 * on CONTENT items, and the typed getters throw IllegalAccessError when asked for the wrong
	 * kind.
	 */
	public static class ItemData<T, C> {
		private int mIndex;
		private ItemType mType;

		private int mTitleIndex;
		private int mContentSize;
		private T mTitleMetadata;

		private int mContentIndex;
		private ItemData<T, C> mAttachedTitle;
		private C mContentMetadata;

		private ItemData(int index, ItemType type) {
			mIndex = index;
			mType = type;
		}

		private void attachTitle(int titleIndex, int contentSize, T titleMetadata) {
			mTitleIndex = titleIndex;
			mContentSize = contentSize;
			mTitleMetadata = titleMetadata;
		}

		private void attachContent(int contentIndex, ItemData<T, C> attachedTitle, C contentMetadata) {
			mContentIndex = contentIndex;
			mAttachedTitle = attachedTitle;
			mContentMetadata = contentMetadata;
		}

		public int getIndex() {
			return mIndex;
		}

		public ItemType getType() {
			return mType;
		}

		public int getTitleIndex() {
			if (mType != ItemType.TITLE) {
				throw new IllegalAccessError("only ItemType.TITLE is allowed!");
			}
			return mTitleIndex;
		}

		public int getContentSize() {
			if (mType != ItemType.TITLE) {
				throw new IllegalAccessError("only ItemType.TITLE is allowed!");
			}
			return mContentSize;
		}

		public T getTitle() {
			if (mType != ItemType.TITLE) {
				throw new IllegalAccessError("only ItemType.TITLE is allowed!");
			}
			return mTitleMetadata;
		}

		public int getContentIndex() {
			if (mType != ItemType.CONTENT) {
				throw new IllegalAccessError("only ItemType.CONTENT is allowed!");
			}
			return mContentIndex;
		}

		/**
		 * Not type-checked: returns null for title items, because attachContent is never called on
		 * them.
		 */
		public ItemData<T, C> getAttachedTitle() {
			return mAttachedTitle;
		}

		public C getContent() {
			if (mType != ItemType.CONTENT) {
				throw new IllegalAccessError("only ItemType.CONTENT is allowed!");
			}
			return mContentMetadata;
		}
	}

	public interface ItemViewController<T, C> {
		View getContentView();
		void scrollTo(int x, int y);
		void bindData(ItemData<T, C> data);
		ItemData<T, C> getData();
		void setBackgroundAlpha(int backgroundAlpha);
	}
	
	public enum ItemType {
		TITLE(0), CONTENT(1);

		private int mCode;

		private ItemType(int code) {
			mCode = code;
		}

		/**
		 * Returns null for any code other than 0 or 1.
		 */
		public static ItemType fromCode(int type) {
			for (ItemType itemType : values()) {
				if (itemType.mCode == type) {
					return itemType;
				}
			}
			return null;
		}
	}
	
	private static final String TAG = ViscousTitleAdapter.class.getSimpleName();
}
