/*
 * Draws a navigation toolbar with left, center and right item groups that are double-buffered for
 * animated page changes. Each group exists twice: mLayouts holds what is shown, and mLayoutsBackup
 * holds the next content, which the view-model watchers fill as their lists change. An updateItems
 * command then either swaps the two sets at once or has a ToolBarTransformer animate between them,
 * swapping in the listener's onEnd. After each swap the watchers are pointed at the new backup
 * set, so they always build into the hidden copy. Both left groups keep their own back button at
 * index 0, which item rebuilds preserve.
 */
package cn.uc.gamesdk.lib.ui.navigation.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IVMSupport;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.PropertyList;
import cn.uc.gamesdk.lib.vm.PropertyListEvent;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.utils.FromUI;
import cn.uc.gamesdk.lib.vm.view.utils.ViewActions;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 * 通用ActionBar控件<br/>
 * 该控件为ActionBar控件类，主要是用于在游戏内部使用，以统一游戏内的标题和功能按钮的外观。<br/>
 * 提供了左中右对齐对齐的三个位置的控制，请根据情况，指定自己的控件，并覆盖父类提供的其它方法，完成自己的定制<br/>
 * 
 * <p>其中对齐位置，请参考{@link #LEFT}{@link #CENTER}和{@link #RIGHT}。</p>
 *
 */
public class NavigationToolBar extends RelativeLayout implements IVMSupport
{
    /**
     * Gap in dp after the back button and after each item, converted with dip2Px where used.
     */
    private static final int TOOLBAR_ITEM_GAP_DP = 5;
    /**
     * Gap in dp used for outer paddings and for the right margin of a filled group.
     */
    private static final int LAYOUT_GAP_DP = 10;

    /**
     * Child index of the back button in a left group; initComponents adds it first, and every
     * removal keeps index 0.
     */
    private static final int ARROW_BTN_INDEX = 0;
    
    /**
     * 左对齐
     */
    public static final int LEFT = 0;
    /**
     * 居中对齐
     */
    public static final int CENTER = 1;
    /**
     * 右对齐
     */
    public static final int RIGHT = 2;
    
    private ToolBarViewModel mToolBarViewModel;
    
    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here; the arrays are indexed by LEFT, CENTER and RIGHT.
     */
    private LinearLayout[] mLayouts = new LinearLayout[] {
    		new LinearLayout(getContext()), 
    		new LinearLayout(getContext()), 
    		new LinearLayout(getContext())
    };

    /**
     * swap exchanges elements between this array and mLayouts, so a given LinearLayout moves
     * between the two arrays over time.
     */
    private LinearLayout[] mLayoutsBackup = new LinearLayout[] {
    		new LinearLayout(getContext()), 
    		new LinearLayout(getContext()), 
    		new LinearLayout(getContext())
    }; // 备份所有的控件，实现动画的播放
    
    /**
     * True from the start of a transformer animation until mAnimationListener.onEnd; stopAnimation
     * acts only while it is set.
     */
    private boolean mAnimating;

    /**
     * Both copies of the back button are bound to the same view-model action, so whichever set is
     * showing reacts to clicks.
     */
    @VMBindTo("backClick")
    private ImageView mBackButton; // 返回按钮
    @VMBindTo("backClick")
    private ImageView mBackButtonBackup; // 返回按钮的备份
    
    /**
     * Declared after mLayoutsBackup because field initializers run in textual order; the watchers
     * start out filling the backup groups. Only the left one uses LeftItemsWatcher, which spares
     * the back button.
     */
    @VMBindTo("leftItems")
    private ToolBarItemsWatcher mLeftItemsWatcher = new LeftItemsWatcher(mLayoutsBackup[LEFT]);
    @VMBindTo("centerItems")
    private ToolBarItemsWatcher mCenterItemsWatcher = new ToolBarItemsWatcher(mLayoutsBackup[CENTER]);
    @VMBindTo("rightItems")
    private ToolBarItemsWatcher mRightItemsWatcher = new ToolBarItemsWatcher(mLayoutsBackup[RIGHT]);
    
    /**
     * 构造器
     * @param context 上下文
     */
    public NavigationToolBar(Context context)
    {
        super(context);

        initComponents(context);
    }
    
    /* 初始化需要用到的组件 */
    private void initComponents(Context context)
    {
        // 构建基础容器
        mLayouts[LEFT].setOrientation(LinearLayout.HORIZONTAL);
        mLayouts[LEFT].setGravity(Gravity.CENTER_VERTICAL);
        mLayoutsBackup[LEFT].setOrientation(LinearLayout.HORIZONTAL);
        mLayoutsBackup[LEFT].setGravity(Gravity.CENTER_VERTICAL);

        // The back button is added before any item, which puts it at ARROW_BTN_INDEX.
        mBackButton = initBackButton(mLayouts[LEFT]);
        mBackButtonBackup = initBackButton(mLayoutsBackup[LEFT]); // 初始化返回按钮的备份

        mLayouts[CENTER].setOrientation(LinearLayout.HORIZONTAL);
        mLayouts[CENTER].setGravity(Gravity.CENTER);
        mLayoutsBackup[CENTER].setOrientation(LinearLayout.HORIZONTAL);
        mLayoutsBackup[CENTER].setGravity(Gravity.CENTER);
        
        mLayouts[RIGHT].setOrientation(LinearLayout.HORIZONTAL);
        mLayoutsBackup[RIGHT].setOrientation(LinearLayout.HORIZONTAL);

        // 初始化LayoutParams
        initChildrenLayoutParams();
        
        // 先添加备份容器，再添加工作容器
        addChildren(mLayoutsBackup);
        // RelativeLayout draws children in the order they were added, so the working groups added
        // second are drawn over the backup groups.
        addChildren(mLayouts);
    }

    /* 决策各个Layout的LayoutParams */
    private void initChildrenLayoutParams()
    {
        for (LinearLayout childLayout : mLayouts)
        {
            // Inside this RelativeLayout subclass, LayoutParams resolves to
            // RelativeLayout.LayoutParams, which the margin setters further down cast to.
            childLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        
        for  (LinearLayout childLayout : mLayoutsBackup) 
        {
            childLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }
    
    private void addChildren(LinearLayout[] layouts)
    {
        // Pins the left group to the left edge, the center group to the horizontal middle and the
        // right group to the right edge.
        LayoutTool.ofRelative(this)
            .let(layouts[LEFT]).alignParentLeft()
            .let(layouts[CENTER]).centerHorizontal()
            .let(layouts[RIGHT]).alignParentRight()
            .done();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The widths below come from getWidth, that is, from the last completed layout, not from
        // this measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // 当标题文字内容的长度超出时候，取前后控件的长度，避免挡住。 没有溢出的情况，请保持两个控件和标题的距离自由。
        final int centerWidth = mLayouts[CENTER].getWidth();
        final int toolbarWidth = getWidth();
        final int leftWidth = mLayouts[LEFT].getWidth();
        final int rightWidth = mLayouts[RIGHT].getWidth();

        // 这里只做了一种情况不需要覆盖，其它情况都使用一样的布局
        int hole = toolbarWidth - leftWidth - rightWidth;
        // Example: a 720 px toolbar with left 120 and right 100 leaves a hole of 500; a 400 px
        // center group fits and loses any padding, while a 560 px one falls through to the padding
        // step.
        if (centerWidth <= hole)
        {
            // 本次不用处理
            mLayouts[CENTER].setPadding(0, 0, 0, 0);
            return;
        }
        
        // A side group that is not VISIBLE or has no children reserves no space, so its side gets
        // zero padding. Otherwise the center group is padded by the full side widths, for example
        // 120 left and 100 right.
        int leftControlWidth = 0;
        int rightControlWidth = 0;
        if (mLayouts[LEFT].getVisibility() == View.VISIBLE && mLayouts[LEFT].getChildCount() > 0)
        {
            leftControlWidth = mLayouts[LEFT].getWidth();
        }
        
        if (mLayouts[RIGHT].getVisibility() == View.VISIBLE && mLayouts[RIGHT].getChildCount() > 0)
        {
            rightControlWidth = mLayouts[RIGHT].getWidth();
        }
        
        // 有图标的情况下，总是要把中间的标题添加一些Padding，保证标题有空间显示。 
        mLayouts[CENTER].setPadding(leftControlWidth, 0, rightControlWidth, 0);
    }

    @Override
    public void setVisibility(int visibility)
    {
        // Ends any running transition first, so a hidden toolbar is not left with both sets
        // mid-animation.
        stopAnimation();
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Detaching also finishes a running transition, so the swap still happens.
        stopAnimation();
    }

    private void clearChildrenAnimation(View[] containers)
    {
        for (View container : containers)
        {
            container.clearAnimation();
        }
    }
    
    /**
     * Cuts a running animation short: it clears animations on all six groups and runs the same
     * onEnd as a finished animation, which hides the working set and swaps.
     */
    private void stopAnimation()
    {
        if (mAnimating && mAnimationListener != null)
        {
            clearChildrenAnimation(mLayouts);
            clearChildrenAnimation(mLayoutsBackup);
            mAnimationListener.onEnd();
        }
    }
    
    /**
     * 设置动画创建器，用来制作ToolBar按钮和标题的动画。
     * @param creator 动画创建器
     */
    public void setTransformerCreator(ToolBarTransformer.Creator creator)
    {
        // Passing null makes every later command switch instantly, because updateItemViews checks
        // for a null creator.
        mTransormCreator = creator;
    }
    
    /**
     * 获得动画创建器
     * @return 返回ToolBarTransfomer动画创建器
     */
    public ToolBarTransformer.Creator getTransformerCreator()
    {
        return mTransormCreator;
    }
    
    /* 开始工作区到备份区的动画 */
    private void playEnterAnimation()
    {
        // The transformer gets both sets and the listener; mAnimating is set after play starts and
        // cleared in onEnd.
        ToolBarTransformer t = mTransormCreator
            .create(this, mLayouts, mLayoutsBackup, mAnimationListener);
        t.playEnter();
        mAnimating = true;
    }
    
    /* 开始备份区到工作区的动画 */
    private void playLeaveAnimation()
    {
        ToolBarTransformer t = mTransormCreator
            .create(this, mLayouts, mLayoutsBackup, mAnimationListener);

        t.playLeave();
        mAnimating = true;
    }
    
    /**
     * Shared end handler for finished and stopped transitions: the old working set is emptied and
     * hidden, and the two sets change roles.
     */
    private ToolBarTransformer.Listener mAnimationListener = new ToolBarTransformer.Listener()
    {
        @Override
        public void onStart()
        {
        }

        @Override
        public void onEnd()
        {
            mAnimating = false;
            hideWorkingLayouts();
            swapReference();
        }
    };
    
    /**
     * Default creator; it ignores its arguments and always builds from this toolbar, its current
     * arrays and mAnimationListener.
     */
    private ToolBarTransformer.Creator mTransormCreator = new ToolBarTransformer.Creator()
    {        
        @Override
        public ToolBarTransformer create(View target,
                                         ViewGroup[] workingViewGroups,
                                         ViewGroup[] backupViewGroups,
                                         ToolBarTransformer.Listener listener)
        {
            // 重新调整布局位置
            ToolBarTransformer t = new ToolBarTransformer(NavigationToolBar.this, 
                mLayouts, mLayoutsBackup, mAnimationListener);
            return t;
        }
    };
    
    public void popMenu(ToolBarMenuItem item)
    {
        // 暂未实现
    }
    
    /**
     * Removes every child except index 0, walking backwards; on a group with zero or one child the
     * loop does not run.
     */
    private void removeViewExceptFirst(ViewGroup vg)
    {
        int childCount = vg.getChildCount();
        
        // 从后往前移除，避免索引变化
        for (int i = childCount - 1; i >= 1; i--)
        {
            vg.removeViewAt(i);
        }
    }
    
    /**
     * Only the first group, mLayouts[LEFT], keeps its first child, the back button; the center and
     * right groups are emptied completely.
     */
    private void hideWorkingLayouts()
    {
        int index = 0;
        for (LinearLayout toolBar : mLayouts)
        {
            toolBar.setVisibility(View.GONE);
            if (index == 0)
            { // 保留第一个图标
                removeViewExceptFirst(toolBar);
            }
            else
            { // 删除所有
                toolBar.removeAllViews();
            }
            
            index ++;
        }
    }
    
    /**
     * Sets visibility on the backup groups before they are shown. It also picks the control in the
     * left group that carries its padding: the back button or, when that is hidden, the first item
     * after it. Requires a bound view model, since canGoBack is read.
     */
    private void showBackupLayouts()
    {
        View background = null;
        View backbtn = mLayoutsBackup[LEFT].getChildAt(ARROW_BTN_INDEX);

        // 设置左中右Layout的可见性
        if (mToolBarViewModel.canGoBack())
        { // 显示后退按钮
            mLayoutsBackup[LEFT].setVisibility(View.VISIBLE);
            backbtn.setVisibility(View.VISIBLE);
            background = null; // 不需要隐藏
        }
        else if (mLayoutsBackup[LEFT].getChildCount() > 1)
        {
            // No way back but items present: the back button is hidden and the first real item
            // becomes the control that gets padding.
            mLayoutsBackup[LEFT].setVisibility(View.VISIBLE);
            backbtn.setVisibility(View.GONE);
            background = mLayoutsBackup[LEFT].getChildAt(1);
        }
        else
        {
            // 左侧容器已经没有View了，需要将整个容器隐藏
            mLayoutsBackup[LEFT].setVisibility(View.GONE);
        }
        
        // 其他的容器都显示
        for (int i = 1; i < mLayoutsBackup.length; i++)
        {
            mLayoutsBackup[i].setVisibility(View.VISIBLE);
        }
        
        // 调整View的Padding
        if (background == null)
        {
            // When the back button is shown, or the whole left group is hidden, the padding still
            // goes on the back button.
            background = backbtn;
        }
        
        int leftPadding = background.getPaddingLeft();
        int rightPadding = 0;
        
        // Cases: a visible back button followed by items gets right padding 0, since each item
        // already carries its own gap. With the back button hidden, the first item gets
        // LAYOUT_GAP_DP on both sides. Otherwise the back button gets LAYOUT_GAP_DP on its right
        // only and keeps its left padding.
        if (mLayoutsBackup[LEFT].getChildCount() > 1)
        { // 标题栏有后退键和左侧至少有2个以上控件，将后退键和背景控件之间的距离置0，不用再添加Padding
            if ((backbtn.getVisibility() == View.VISIBLE))
            {
                rightPadding = 0;
            }
            else
            { // 后退键不可见，则要为父容器添加Padding
                rightPadding = ResolutionUtil.dip2Px(LAYOUT_GAP_DP);
                leftPadding = rightPadding;
            }
        }
        else
        {
            rightPadding = ResolutionUtil.dip2Px(LAYOUT_GAP_DP);
        }
        
        background.setPadding(leftPadding, background.getPaddingTop(), rightPadding, background.getPaddingBottom());
    }
    
    /**
     * 设置"后退按钮"的图片
     * @param drawable 后退按钮的图片
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
    public void setBackButtonDrawable(Drawable drawable)
    {
        // Both copies are updated so the image survives the next swap.
        mBackButton.setImageDrawable(drawable);
        mBackButtonBackup.setImageDrawable(drawable);
    }

    /**
     * 设置后退按钮距离左边控件的padding 
     * @param leftPadding 距离左边控件的padding值
     */
    public void setBackButtonLeftPadding(int leftPadding)
    {
        mBackButton.setPadding(leftPadding, mBackButton.getPaddingTop(), mBackButton.getPaddingRight(), mBackButton.getPaddingBottom());
        mBackButtonBackup.setPadding(leftPadding, mBackButtonBackup.getPaddingTop(), 
            mBackButtonBackup.getPaddingRight(), mBackButtonBackup.getPaddingBottom());
    }
    
    /**
     * Adds an ImageView to parent at full height and wrapped width, with TOOLBAR_ITEM_GAP_DP of
     * right padding as the gap to the next item.
     */
    private ImageView initBackButton(LinearLayout parent)
    {
        ImageView backButton = new ImageView(parent.getContext());
        int rightPadding = ResolutionUtil.dip2Px(TOOLBAR_ITEM_GAP_DP);
        LayoutTool.ofLinear(parent).let(backButton).widthWrapContent().heightMatchParent().done();
        backButton.setPadding(0, 0, rightPadding, 0);
        
        return backButton;
    }
    
    @Override
    public void onBindViewModel(BaseViewModel model)
    {
        // The model must be a ToolBarViewModel; showBackupLayouts relies on this reference.
        mToolBarViewModel = (ToolBarViewModel) model;
    }
    
    /**
     * <p>Description: 设置ToolButton标题文字的颜色</p>
     *
     * @param color 颜色
     */
    public void setItemTextColor(int color)
    {
        // Only TextView children present at the time are recolored, in both sets; items that
        // fillLayout adds later are not.
        for (int i = 0; i < mLayouts.length; i++)
        {
            setItemTextColor(mLayouts[i], color);
        }
        
        for (int i = 0; i < mLayoutsBackup.length; i++)
        {
            setItemTextColor(mLayoutsBackup[i], color);
        }
    }
    
    private void setItemTextColor(LinearLayout layout, int color)
    {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = layout.getChildAt(i);
            if (child instanceof TextView)
            {
                ((TextView) child).setTextColor(color);
            }
        }
    }
    
    /**
     * 设置TiltleBar中左侧的距离右侧的间隔。
     * @param rightMargin 左侧的margin值
     */
    public void setTitleLeftMargin(int rightMargin)
    {
        ((RelativeLayout.LayoutParams) mLayouts[LEFT].getLayoutParams()).rightMargin = rightMargin;
        ((RelativeLayout.LayoutParams) mLayoutsBackup[LEFT].getLayoutParams()).rightMargin = rightMargin;
    }
    
    /**
     * 设置TitleBar中距离右侧的间隔
     * @param leftMargin 右侧的margin值
     */
    public void setTitleRightMargin(int leftMargin)
    {
        ((RelativeLayout.LayoutParams) mLayouts[RIGHT].getLayoutParams()).leftMargin = leftMargin;
        ((RelativeLayout.LayoutParams) mLayoutsBackup[RIGHT].getLayoutParams()).leftMargin = leftMargin;
    }
    
    
    /**
     * 设置TitleBar中最右侧的距离内容的间隔
     * @param rightMargin 右侧的margin值
     */
    public void setRightItemsRightMargin(int rightMargin)
    {
        ((RelativeLayout.LayoutParams) mLayouts[RIGHT].getLayoutParams()).rightMargin = rightMargin;
        ((RelativeLayout.LayoutParams) mLayoutsBackup[RIGHT].getLayoutParams()).rightMargin = rightMargin;
    }

    /**
     * Mirrors one view-model item list into mLayout; each change clears the layout and rebuilds it
     * from the whole new list rather than applying the event.
     */
    private class ToolBarItemsWatcher extends FromUI.WatchPropertyList<ToolBarItem>
    {
        protected LinearLayout mLayout;
        
        public ToolBarItemsWatcher(LinearLayout layout)
        {
            mLayout = layout;
        }
        
        /**
         * swapReference calls this so the watcher keeps writing into whichever group is currently
         * the backup.
         */
        public void setLayout(LinearLayout layout)
        {
            mLayout = layout;
        }

        @Override
        public void onBind(PropertyList<ToolBarItem> vmList)
        {
            fillLayout(mLayout, vmList);
        }

        @Override
        public void onChanged(PropertyList<ToolBarItem> postVMList, 
            PropertyListEvent<ToolBarItem> event)
        {
            beforeChanged();
            fillLayout(mLayout, postVMList);
        }

        protected void beforeChanged()
        {
            mLayout.removeAllViews();
        }
    }
    
    /**
     * Left-group watcher that keeps the back button at index 0 when items are rebuilt.
     */
    private class LeftItemsWatcher extends ToolBarItemsWatcher
    {
        public LeftItemsWatcher(LinearLayout layout)
        {
            super(layout);
        }
        
        @Override
        protected void beforeChanged()
        {
            if (mLayout.getChildCount() == 0)
            {
                return; // 当前没有元素，不需要移除
            }
            
            removeViewExceptFirst(mLayout);
        }
    }

    /**
     * Retargets each watcher to the group about to become the backup, then swaps the arrays.
     * Example: a watcher on mLayoutsBackup[LEFT] (group B) is set to mLayouts[LEFT] (group A);
     * after swap, A sits in mLayoutsBackup, so the watcher again fills the hidden copy. Finally it
     * clears side padding onMeasure may have given the old center group, taking top and bottom
     * from the toolbar's own padding.
     */
    private void swapReference()
    {
        mLeftItemsWatcher.setLayout(mLeftItemsWatcher.mLayout == mLayouts[LEFT] 
            ? mLayoutsBackup[LEFT] : mLayouts[LEFT]);
        mCenterItemsWatcher.setLayout(mCenterItemsWatcher.mLayout == mLayouts[CENTER] 
            ? mLayoutsBackup[CENTER] : mLayouts[CENTER]);
        mRightItemsWatcher.setLayout(mRightItemsWatcher.mLayout == mLayouts[RIGHT] 
            ? mLayoutsBackup[RIGHT] : mLayouts[RIGHT]);

        // 交换各个控件的引用
        swap(LEFT);
        swap(CENTER);
        swap(RIGHT);
        
        // 中间容器的左右Padding可能不为0，这里修正一下
        mLayoutsBackup[CENTER].setPadding(0, getPaddingTop(), 0, getPaddingBottom());
    }
    
    private void swap(int index)
    {
        LinearLayout swap = mLayouts[index];
        mLayouts[index] = mLayoutsBackup[index];
        mLayoutsBackup[index] = swap;
    }
    
    /**
     * Appends one view per item, each with a TOOLBAR_ITEM_GAP_DP right margin, without clearing
     * the layout first; callers clear it beforehand. An empty list returns before touching
     * anything, including the group's margin.
     */
    private void fillLayout(LinearLayout layout, PropertyList<ToolBarItem> itemVMs)
    {
        if (itemVMs.isEmpty())
        {
            return;
        }
        
        int rightPadding = ResolutionUtil.dip2Px(TOOLBAR_ITEM_GAP_DP);
        for (Property<ToolBarItem> p : itemVMs)
        {
            ToolBarItem item = p.get();
            Check.d(item != null);
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.rightMargin = rightPadding; // 添加基础间隔
            
            View itemView = item.getToolBarItemView(getContext());
            
            ViewActions.Click action = item.getClickAction();
            if (action != null)
            {
                // unbindAll before bind, so a ToolBarItem reused across rebuilds is bound only to
                // its newest view.
                action.unbindAll();
                action.bind(itemView);
            }

            layout.addView(itemView, params);
        }
        
        // 附加右边Margin
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // Overwrites the group's rightMargin, replacing any value set through setTitleLeftMargin
        // or setRightItemsRightMargin for this group.
        params.rightMargin = ResolutionUtil.dip2Px(LAYOUT_GAP_DP);
    }

    /**
     * Applies the updateItems command from the view model. null is ignored. 1, or any command
     * while no creator is set, swaps at once. 0 does nothing. 2 and 3 prepare the backup set and
     * animate it in with playEnter or playLeave, leaving the swap to onEnd.
     */
    @VMBindTo("updateItems")
    private void updateItemViews(Integer action)
    {
        if (action == null)
        {
            return;
        }
        else if (mTransormCreator == null || action == ToolBarViewModel.CMD_UPDATE)
        { // 没有动画制作器或则本次请求不是动画，则直接显示
            hideWorkingLayouts();
            showBackupLayouts();
            swapReference();
            return;
        }
        
        // 播放动画的情况下
        switch (action)
        {
            case ToolBarViewModel.CMD_IDLE:
            {
                break; // 不做处理
            }
            case ToolBarViewModel.CMD_UPDATE_AND_PLAY_ENTER:
            {
                showBackupLayouts();
                playEnterAnimation();
                break;
            }
            case ToolBarViewModel.CMD_UPDATE_AND_PLAY_LEAVE:
            {
                showBackupLayouts();
                playLeaveAnimation();
                break;
            }
            default:
            {
                // Any other value is only reported through Check.d; no layout work is done for it.
                Check.d(false, action + " Command not support yet.");
            }
        }
    }
}
