/*
 * Item base that forwards rebind and change notices to its ItemsPropertiesHolder; notices are
 * dropped until a holder is set.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.view.View;

import cn.uc.gamesdk.utils.base.Check;

public class ObservableItem<T> {
    ItemsPropertiesHolder<T> mHolder;

    public void setPropertiesHolder(ItemsPropertiesHolder<T> holder) {
        mHolder = holder;
    }

    /**
     * Requires a holder; unlike the notify methods it does not check isBound.
     */
    public void rebind(View view) {
        mHolder.rebind(this, view);
    }

    public void notifyPropertyChanged(String name, Object newValue) {
        if (!isBound()) {
            return;
        }
        Check.d(mHolder != null);
        mHolder.notifyPropertyChanged(this, name, newValue);
    }

    public boolean isBound() {
        return null != mHolder;
    }

    public void notifyItemChanged() {
        if (!isBound()) {
            return;
        }
        mHolder.notifyItemChanged(this);
    }
}
