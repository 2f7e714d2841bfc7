/*
 * Holds the toolbar's bindable state: the left, center and right item lists, the back click action
 * and an update command. The command tells the bound view whether to only refresh or also animate.
 * onStackChanging is the entry point after a navigation change. It replaces the three lists,
 * records back visibility and then publishes one command. Replacing a list first unbinds each old
 * item's click action before the new items are added.
 */
package cn.uc.gamesdk.lib.ui.navigation.toolbar;

import android.view.View;

import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.PropertyList;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.view.utils.ViewActions;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用导航栏ViewModel。
 *
 */
public class ToolBarViewModel extends BaseViewModel {

    /**
     * 回退点击时发布的事件名称
     */
    public static final String ACTION_BACK_CLICK = "backClick";
    /**
     * 更新导航栏项目时发布的事件名称
     */
    public static final String ACTION_UPDATE_ITEMS = "updateItems";
    /**
     * 左侧导航栏项目的属性名称
     */
    public static final String VALUE_LEFT_ITEMS = "leftItems";
    /**
     * 中间导航栏项目的属性名称
     */
    public static final String VALUE_CENTER_ITEMS = "centerItems";
    /**
     * 右侧导航栏项目的属性名称
     */
    public static final String VALUE_RIGHT_ITEMS = "rightItems";

    /**
     * 空命令
     */
    public static final int CMD_IDLE = 0;
    /**
     * 更新命令
     */
    public static final int CMD_UPDATE = 1;
    /**
     * 更新并播放进入动画
     */
    public static final int CMD_UPDATE_AND_PLAY_ENTER = 2;
    /**
     * 更新并播放离开动画
     */
    public static final int CMD_UPDATE_AND_PLAY_LEAVE = 3;

    /**
     * Not published as a property; it is read only through canGoBack.
     */
    private boolean mBackVisible = false;
    @VMProp(name = ACTION_BACK_CLICK)
    private ViewActions.Click mBackClick = new ViewActions.Click();
    @VMProp(name = VALUE_LEFT_ITEMS)
    private PropertyList<ToolBarItem> mLeftItems = PropertyList
            .create();
    @VMProp(name = VALUE_CENTER_ITEMS)
    private PropertyList<ToolBarItem> mCenterItems = PropertyList
            .create();
    @VMProp(name = VALUE_RIGHT_ITEMS)
    private PropertyList<ToolBarItem> mRightItems = PropertyList
            .create();
    /**
     * Written last in onStackChanging, so the command is published only after all three item lists
     * have been replaced.
     */
    @VMProp(name = ACTION_UPDATE_ITEMS)
    private Property<Integer> mUpdateItemsCommand = new Property<Integer>(
            CMD_IDLE);

    /**
     * 构造导航栏ViewModel实例
     */
    public ToolBarViewModel() {
        // ACTION_UPDATE_ITEMS 是一个通知触发器，所以需要自动重置
        mUpdateItemsCommand.setAutoReset(true);
    }

    /**
     * 设置回退按钮点击监听器
     * 
     * @param l
     */
    public void setBackClickListener(View.OnClickListener l) {
        mBackClick.set(l);
    }

    /**
     * 设置左侧导航项目会引起VALUE_LEFT_ITEMS事件
     * 
     * @param leftItems
     */
    public void setLeftItems(List<ToolBarItem> leftItems) {
        // Clearing before adding means that passing null or an empty list leaves this side empty.
        clearItems(mLeftItems);
        addItems(mLeftItems, leftItems);
    }

    /**
     * 设置中心导航项目会引起VALUE_CENTER_ITEMS事件
     * 
     * @param centerItems
     */
    public void setCenterItems(List<ToolBarItem> centerItems) {
        clearItems(mCenterItems);
        addItems(mCenterItems, centerItems);
    }

    /**
     * 设置右侧导航项目会引起VALUE_RIGHT_ITEMS事件
     * 
     * @param rightItems
     */
    public void setRightItems(List<ToolBarItem> rightItems) {
        clearItems(mRightItems);
        addItems(mRightItems, rightItems);
    }

    /**
     * 是否可以回退
     * 
     * @return
     */
    public boolean canGoBack() {
        return mBackVisible;
    }

    /**
     * 更新工具栏
     * 
     * @param saved
     *            改变前的可见导航层
     * @param current
     *            改变后的可见导航层
     * @param forward
     *            是否向前翻页
     * @param backVisible
     *            是否显示回退图标
     * @param animated
     *            是否播放动画
     */
    public void onStackChanging(INavigable saved, INavigable current,
            boolean forward, boolean backVisible, boolean animated) {
        final int CMD_DEFAULT = CMD_UPDATE;

        // 没有更新导航栏，则不需要播放动画
        boolean hasUpdatedBar = saved != null && current == null;
        // Items are taken from saved, the first navigable argument, when it implements
        // IToolBarConfig. Any other value, including null, clears all three sides.
        if (saved instanceof IToolBarConfig) {
            IToolBarConfig view = (IToolBarConfig) saved;
            setLeftItems(view.getLeftItems());
            setCenterItems(view.getCenterItems());
            setRightItems(view.getRightItems());
        } else {
            setLeftItems(null);
            setCenterItems(null);
            setRightItems(null);
        }

        mBackVisible = backVisible;
        int cmd;
        // hasUpdatedBar is true only when saved is non-null and current is null; in that case, or
        // when animated is false, the plain update is sent. For example, with both non-null,
        // animated true and forward true, the result is CMD_UPDATE_AND_PLAY_ENTER; with forward
        // false it is CMD_UPDATE_AND_PLAY_LEAVE.
        if (hasUpdatedBar || !animated) {
            cmd = CMD_DEFAULT;
        } else if (forward) {
            cmd = CMD_UPDATE_AND_PLAY_ENTER;
        } else {
            cmd = CMD_UPDATE_AND_PLAY_LEAVE;
        }
        mUpdateItemsCommand.set(cmd);
    }

    /**
     * Every stored property must hold a non-null item, since getClickAction is called on each one
     * before the list is emptied.
     */
    private void clearItems(PropertyList<ToolBarItem> items) {
        for (Property<ToolBarItem> ip : items) {
            ViewActions.Click click = ip.get().getClickAction();
            if (click != null) {
                // Called before the item is dropped, so a button's click binding does not outlive
                // its removal from the list.
                click.unbindAll();
            }
        }
        items.clear();
    }

    private void addItems(PropertyList<ToolBarItem> dst,
            List<ToolBarItem> items) {
        // Null or empty input returns early, leaving dst as the caller cleared it.
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        // Each item is wrapped in its own Property, and the wrapped items are then appended to dst
        // in one addAll call.
        List<Property<ToolBarItem>> list = new ArrayList<Property<ToolBarItem>>(
                items.size());
        for (ToolBarItem item : items) {
            list.add(new Property<ToolBarItem>(item));
        }
        dst.addAll(list);
    }
}
