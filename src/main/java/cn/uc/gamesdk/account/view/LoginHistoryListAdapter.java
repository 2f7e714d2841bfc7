/*
 * Base adapter for the history list. It owns the record list, an optional item width and the
 * delete listener, and it creates or reuses HistoryItemView rows. A subclass fills each row in
 * updateItemView. Each row is tagged with its record, which the delete listener can read from the
 * row that HistoryItemView passes to it.
 */
package cn.uc.gamesdk.account.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.uc.gamesdk.account.history.STLoginHistory;

import java.util.List;

public abstract class LoginHistoryListAdapter extends BaseAdapter {

    /**
     * Integer.MIN_VALUE means no width has been set, and getWidth then falls back to ITEM_WIDTH.
     */
    private int mListItemWidth = Integer.MIN_VALUE;

    private Context mContext;
    private List<? extends STLoginHistory> mHistories;
    private View.OnClickListener mDeleteBtnClickListener;

    public LoginHistoryListAdapter(Context context, List<? extends STLoginHistory> histories) {
        mContext = context;
        mHistories = histories;
    }

    public void setWidth(int width) {
        mListItemWidth = width;
    }

    public int getWidth() {
        // HistoryListDialog adds its margins to this value to size its window.
        return mListItemWidth == Integer.MIN_VALUE ? HistoryItemView.ITEM_WIDTH : mListItemWidth;
    }

    /**
     * Returns the live list, not a copy. HistoryListDialog.onItemRemove removes entries from it
     * directly.
     */
    public List<? extends STLoginHistory> getDataset() {
        return mHistories;
    }

    public void setDeleteBtnClickListener(View.OnClickListener listener) {
        mDeleteBtnClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mHistories == null ? 0 : mHistories.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return mHistories != null && position < mHistories.size() ? mHistories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the width and delete listener it was given when it was created.
        HistoryItemView itemView = (HistoryItemView) convertView;
        if (itemView == null) {
            itemView = new HistoryItemView(mContext);
            // Set only on new rows, so setWidth and setDeleteBtnClickListener must be called
            // before the list first draws.
            if (mListItemWidth != Integer.MIN_VALUE) {
                itemView.getLayoutParams().width = mListItemWidth;
            }
            itemView.setDeleteBtnListener(mDeleteBtnClickListener);
        }

        STLoginHistory history = mHistories.get(position);
        updateItemView(itemView, history);
        // The tag lets a delete handler find the record from the row view.
        itemView.setTag(history);
        return itemView;
    }

    public abstract void updateItemView(HistoryItemView itemView, STLoginHistory history);
}
