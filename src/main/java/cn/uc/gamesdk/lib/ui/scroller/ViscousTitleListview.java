/*
 * Stacks a ListView and one title view in the same FrameLayout; the title view comes from the
 * adapter and stays pinned to the top. Every scroll callback reruns relayoutTopTitleView. That
 * method finds the topmost visible title row and picks which title the pinned view shows and how
 * far it is pushed up as that row approaches. The pinned view exists only after setAdapter; until
 * then the scroll and layout hooks return early. The current push is kept in mTopTitleScrollY so
 * onLayout can reapply it.
 */
package cn.uc.gamesdk.lib.ui.scroller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.uc.gamesdk.lib.ui.scroller.ViscousTitleAdapter.ItemData;
import cn.uc.gamesdk.lib.ui.scroller.ViscousTitleAdapter.ItemType;
import cn.uc.gamesdk.lib.ui.scroller.ViscousTitleAdapter.ItemViewController;
import cn.uc.gamesdk.lib.log.UCLog;

/**
 * 带有粘性标题的ListView
 * 
 * @param <T>
 *            标题的元数据类型
 * 
 * @param <C>
 *            正文的元数据类型
 */
public class ViscousTitleListview<T, C> extends FrameLayout {

    
    /**
     * @param context
     *            Context
     */
	public ViscousTitleListview(final Context context) {
		super(context);
		init();
	}
	
	private void init() {
		mListView = new ListView(getContext());
		// Overscroll, the selector highlight, dividers and the scrollbar are all disabled, so rows
		// sit with no gap between them.
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setOnScrollListener(new ScrollStateListener());
		mListView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// mAdapter is still null at this point; the real adapter arrives through setAdapter.
		mListView.setAdapter(mAdapter);
		addView(mListView);
	}
	
	/**
	 * 给adapter赋值，Adpater需要继承自ViscousTitleAdpater
	 * @param adapter
	 * 				adapter
	 */
	public void setAdapter(final ViscousTitleAdapter<T, C> adapter) {
		if (adapter == null) {
			return;
		}
		
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
		// The previous pinned view is removed first, so repeated calls leave only one overlay.
		if (mTopTitleViewController != null && mTopTitleViewController.getContentView() != null) {
			removeView(mTopTitleViewController.getContentView());
		}
		
		mTopTitleViewController = mAdapter.createTopTitleViewController(getContext());
		if (mTopTitleViewController == null) {
			throw new RuntimeException("ViscousTitleAdapter.createTopTitleView return value is null!");
		}
		
		final View topTitleView = mTopTitleViewController.getContentView();
		if (topTitleView == null) {
			throw new RuntimeException("TopTitleViewController.getContentView return value is null!");
		}
		// It is added after the ListView, so FrameLayout draws it above the rows.
		addView(topTitleView);
	}
	
	/**
	 * 设置listview的空布局
	 * 
	 * @param emptyView
	 *            listview无数据时显示此view
	 */
	public void setEmptyView(final View emptyView) {
		mListView.setEmptyView(emptyView);
	}
	
	private ItemViewController<T, C> getFirstVisibleItemView(final ItemType type) {
		final int count = mListView.getChildCount();
		// Children are the visible rows in top-to-bottom order, so the first match is the topmost
		// visible row of the requested type. Rows without a controller tag are skipped.
		for (int i = 0; i <= count; i++) {
			final View firstVisibleIView = mListView.getChildAt(i);
			final ItemViewController<T, C> controller = extractController(firstVisibleIView);
			if (controller != null) {
				final ItemData<T, C> data = controller.getData();
				if (data != null && data.getType() == type) {
					return controller;
				}
			}
		}
		return null;
	}
	
	private ItemViewController<T, C> extractController(final View contentView) {
		ItemViewController<T, C> itemController = null;
		if (contentView != null && contentView.getTag() != null) {
			try {
				itemController = (ItemViewController<T, C>)contentView.getTag();
			} catch (final Exception e) {
				UCLog.warn(TAG, "extractController", e.toString());
				itemController = null;
			}
		}
		return itemController;
	}
	
	private Rect getItemViewLocation(final View itemView) {
		// Returns the row's bounds in the ListView's coordinates, or null when the view is not
		// currently one of its children.
		final int firstVisableItemViewIndex = mListView.indexOfChild(itemView);
		final int visableItemViewCount = mListView.getChildCount();
		if (firstVisableItemViewIndex < 0 || firstVisableItemViewIndex >= visableItemViewCount) {
			return null;
		} else {
			final Rect itemViewLocationOnScreen = new Rect();
			final int left = itemView.getLeft() - mListView.getScrollX();
			final int top = itemView.getTop() - mListView.getScrollY();
			itemViewLocationOnScreen.set(left, top, left + itemView.getWidth(), top + itemView.getHeight());
			return itemViewLocationOnScreen;
		}
	}
	
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplies the last computed offset after every layout pass, so the pinned view keeps its
		// position.
		scrollTopTitleView(0, mTopTitleScrollY);
	}
	
	/*
	 * 将顶部标题视图滚动到指定位置，y大于0时顶部标题视图向上移动y。
	 */
	private void scrollTopTitleView(final int x, final int y) {
		if (mTopTitleViewController == null) {
			return;
		}
		
		mTopTitleViewController.scrollTo(x, y);
	}
	
	private class ScrollStateListener implements AbsListView.OnScrollListener {

        /**
         * {@inheritDoc}
         */
		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			relayoutTopTitleView();
		}
		
        /**
         * {@inheritDoc}
         */
		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
		        final int totalItemCount) {
			relayoutTopTitleView();
		}
		
		private void relayoutTopTitleView() {
			if (mTopTitleViewController == null) {
				return;
			}
			
			int titleBottom = 0;
			ItemData<T, C> topTitleData = null;
			int backgroundAlpha = 0;
			ItemViewController<T, C> firstVisibleITController = null;
			Rect firstVisibleItemRect = null;
			// Title rows are searched first. Only when none is visible does the pinned view fall
			// back to the title owning the first visible content row, shown unshifted.
			firstVisibleITController = getFirstVisibleItemView(ItemType.TITLE);
			if (firstVisibleITController == null) {
				firstVisibleITController = getFirstVisibleItemView(ItemType.CONTENT);
				if (firstVisibleITController == null) {
					return;
				}
				// 没有可见的标题项时，顶部展示首个可见正文项所属的标题
				final ItemData<T, C> data = firstVisibleITController.getData();
				topTitleData = data.getAttachedTitle();
				mTopTitleViewController.bindData(topTitleData);
				mTopTitleScrollY = 0;
				mTopTitleViewController.scrollTo(0, 0);
				return;
			}
			
			final View firstVisibleTitleView = firstVisibleITController.getContentView();
			firstVisibleItemRect = getItemViewLocation(firstVisibleTitleView);
			if (firstVisibleItemRect == null) {
				return;
			}
			// The pinned view's height is the line that visible title rows are measured against.
			titleBottom = mTopTitleViewController.getContentView().getHeight();
			// There are three cases, by where the first visible title row sits against that line.
			// Wholly above it, the pinned view shows that same title. Wholly below it, the pinned
			// view shows the previous title unshifted, or null before the first title. Straddling
			// it, the pinned view shows the previous title pushed up.
			if (firstVisibleItemRect.bottom <= titleBottom) {
				// 当前项Item的底部在titleBottom的上边，顶部展示当前项
				topTitleData = firstVisibleITController.getData();
				backgroundAlpha = 0;
				mTopTitleScrollY = 0;
			} else if (firstVisibleItemRect.top >= titleBottom) {
				// 当前项Item的顶部在titleBottom的下边，顶部展示上一项
				topTitleData = mAdapter.preTitleData(firstVisibleITController.getData());
				backgroundAlpha = 0;
				mTopTitleScrollY = 0;
			} else {
				// 当前项的顶部在titleBottom的上边，底部超过了titleBottom，根据距离调整mTopTitleView的y轴偏移
				final int offset = titleBottom - firstVisibleItemRect.top;
				final int scrollY = Math.min(titleBottom, Math.max(offset, 0));
				topTitleData = mAdapter.preTitleData(firstVisibleITController.getData());
				backgroundAlpha = offset * 255 / titleBottom;
				mTopTitleScrollY = scrollY;
			}
			// In the first two cases this resets the row's background alpha to 0.
			firstVisibleITController.setBackgroundAlpha(backgroundAlpha);
			mTopTitleViewController.bindData(topTitleData);
			mTopTitleViewController.scrollTo(0, mTopTitleScrollY);
		}
	}
	
	private ListView mListView;
	private ViscousTitleAdapter<T, C> mAdapter;
	/**
	 * Upward offset last given to the pinned view, kept between 0 and the pinned view's height.
	 */
	private int mTopTitleScrollY = 0;
	private ItemViewController<T, C> mTopTitleViewController;
	private static final String TAG = ViscousTitleListview.class.getSimpleName();
}
