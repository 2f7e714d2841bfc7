/*
 * Shows login history in a dialog that contains a ListView fed by a caller-supplied
 * LoginHistoryListAdapter. Callers set the adapter and listeners through chained setters, then
 * call show(). The dialog's width follows the adapter's width, and its height is capped at five
 * rows. A click on a row dismisses the dialog and reports the record. onItemRemove deletes a
 * record from the adapter's list, reports whether the list is now empty, and closes the dialog
 * when it is. Dismissing clears the dialog, list and adapter, so a later onItemRemove has no
 * effect until the adapter is set again.
 */
package cn.uc.gamesdk.account.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.utils.AccountDrawableLoader;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

public class HistoryListDialog {

    /**
     * Receives the record the user tapped, after the dialog has been dismissed.
     */
    public interface ItemSelectedListener {
        public void onSelectedRecord(STLoginHistory history);
    }

    /**
     * isEmpty is true when the removal left no records, in which case the dialog also closes.
     */
    public interface ItemRemovedListener {
        public void onRemoved(STLoginHistory history, boolean isEmpty);
    }

    private final Context mContext;

    private ListView mListView;
    private Dialog mDialog;
    /**
     * Given to the adapter in createHistoryListView, before any row is created, so every new row
     * gets it.
     */
    private View.OnClickListener mDeleteClickListener;
    private LoginHistoryListAdapter mListAdapter;
    private ItemSelectedListener mSelectedListener;
    private ItemRemovedListener mRemovedListener;

    public HistoryListDialog(Context context) {
        Check.d(context != null);
        mContext = context;
    }

    public HistoryListDialog adaptor(LoginHistoryListAdapter adaptor) {
        mListAdapter = adaptor;
        return this;
    }

    public HistoryListDialog selectedListener(ItemSelectedListener listener) {
        mSelectedListener = listener;
        return this;
    }

    public HistoryListDialog removedListener(ItemRemovedListener listener) {
        mRemovedListener = listener;
        return this;
    }

    public HistoryListDialog deleteBtnListener(View.OnClickListener listener) {
        mDeleteClickListener = listener;
        return this;
    }

    public void show() {
        // An adapter must be set first, because the list view and the width and height below all
        // read from it.
        Check.d(mListAdapter != null);
        View view = createHistoryListView();

        Context context = mContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setBackgroundDrawable(AccountDrawableLoader.getDefault().load("dialog_bg.9.png"));
        // Shown before the window attributes are read and changed below.
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // dialog的宽度即为历史列表的宽度 左右各留2dp的间隔
        int historyDialogOffset = ResolutionUtil.dip2Px(2);
        // Example: with 2dp as 3px and an adapter width of 600, lp.width is 3*2 + 600 = 606.
        lp.width = historyDialogOffset * 2 + mListAdapter.getWidth();
        // Setting flags to 0 clears every window flag the dialog had.
        lp.flags = 0;
        mDialog.getWindow().setAttributes(lp);
        // 不超过5条时，设置为动态适应，超过5条之后，设置为固定为5条的高度， 每个条目的高度默认这边指定为43
        int height = mListAdapter.getCount() > 5 ? ResolutionUtil.dip2Px(HistoryItemView.ITEM_HEIGHT) * 5 : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = height;

        FrameLayout wrapperLayout = new FrameLayout(context);
        // The list is centred in a FrameLayout at the capped height.
        LayoutTool.ofFrame(wrapperLayout).let(view)
                .height(height)
                .center()
                .done();
        mDialog.setContentView(wrapperLayout);

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears references when the dialog closes; onItemRemove checks mListAdapter for
                // null before using it.
                mDialog = null;
                mListView = null;
                mListAdapter = null;
            }
        });
        mDialog.setCancelable(true);
    }

    /**
     * 创建历史列表视图, 通过指定adapter构造出来
     *
     * @return 历史列表视图
     */
    private View createHistoryListView() {

        // 创建历史列表
        Context context = mContext;
        mListView = new ListView(context);
        mListView.setDivider(new ColorDrawable(Color.GRAY));
        mListView.setDividerHeight(1);
        mListView.cancelLongPress();
        mListView.setCacheColorHint(0);
        mListView.setSmoothScrollbarEnabled(true);
        mListView.setBackgroundColor(Color.WHITE);

        // Set before the adapter is attached, because rows pick up this listener only when they
        // are first created.
        mListAdapter.setDeleteBtnClickListener(mDeleteClickListener);
        mListAdapter.notifyDataSetChanged();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener and the record are read before dismiss, whose listener clears
                // mListAdapter.
                ItemSelectedListener listener = mSelectedListener;
                STLoginHistory history = (STLoginHistory) mListAdapter.getItem(position);
                mDialog.dismiss();
                if (listener != null) {
                    listener.onSelectedRecord(history);
                }
            }
        });
        Drawable scrollDrawable = AccountDrawableLoader.getDefault().load("scroll.9.png");
        // Without a scroll drawable the list keeps its default scrollbar.
        if (null != scrollDrawable) {
            ViewHelper.replaceListViewScrollDrawable(mListView, scrollDrawable);
        }
        return mListView;
    }

    public void onItemRemove(STLoginHistory history) {
        // Returns quietly when the dialog was never shown or has already been dismissed.
        if (mListAdapter == null) return;
        Check.d(history != null);
        Check.d(mListAdapter.getCount() > 0);
        // Removes the record from the adapter's own list, so the caller's list is changed as well.
        mListAdapter.getDataset().remove(history);
        // 刷新历史列表
        mListAdapter.notifyDataSetChanged();
        boolean isEmpty = mListAdapter.getCount() == 0;
        if (null != mRemovedListener) {
            mRemovedListener.onRemoved(history, isEmpty);
        }
        // Closes the dialog once the last record is gone; the dismiss listener then clears the
        // adapter.
        if (isEmpty) {
            mDialog.dismiss();
        }
    }
}
