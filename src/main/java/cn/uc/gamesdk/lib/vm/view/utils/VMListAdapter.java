/*
 * Shows an observable list in an AdapterView: each row view is built by reflection from a
 * configured View class, and each list item is rebound onto that recycled view. attach hooks a
 * watcher onto the list, and the watcher's events refresh the adapter and reset the item property
 * and action holders. The first getView scans the row view's annotations once and shares that
 * cache with both holders, so every row is taken to be of one class. Call setItemViewClass and
 * attach before the list first asks for views or a count.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.uc.gamesdk.lib.pattern.ObserverFromUI;
import cn.uc.gamesdk.lib.pattern.collection.BaseObservableList;
import cn.uc.gamesdk.lib.pattern.collection.ListEvent;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IBindingSupport;
import cn.uc.gamesdk.lib.vm.VMList;
import cn.uc.gamesdk.lib.vm.utils.FromUI;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

public class VMListAdapter<T> extends BaseAdapter {
  private BaseObservableList mData;
  private Class<? extends View> mItemViewClass;
  private ItemsPropertiesHolder<T> mPropertiesHolder = new ItemsPropertiesHolder<T>();
  private ItemActionsHolder<T> mActionsHolder = new ItemActionsHolder<T>();
  /**
   * createWatcher runs during field initialization, before any subclass constructor body, so an
   * override must not depend on subclass fields.
   */
  private ObserverFromUI mListWatcher = createWatcher();
  private ViewAnnotateCache mViewAnnotateCache;

  protected ObserverFromUI createWatcher() {
    return new FromUI.WatchVMList<T>() {
      @Override
      public void onBind(VMList<T> target) {
        VMListAdapter.this.notifyDataSetChanged();
      }

      @Override
      public void onChanged(VMList<T> target, ListEvent<T> evt) {
        switch (evt.eventType()) {
        // selection events only update the item properties
        case ListEvent.ADD_SEL:
        case ListEvent.REMOVE_SEL:
          mPropertiesHolder.onSelectionChanged(evt.eventType(), evt.diff());
          break;

        // Any event type other than the two selection ones counts as a structural change: both
        // holders drop their per-position state, and then the list redraws.
        default:
          mPropertiesHolder.onDataSetChanged();
          mActionsHolder.onDataSetChanged();
          VMListAdapter.this.notifyDataSetChanged();
          break;
        }
      }

      @Override
      public void onUnbind(VMList<T> target) {
        // Unbinding only releases the holders. The adapter keeps mData, so it should not be
        // redrawn after this.
        mPropertiesHolder.destroy();
        mActionsHolder.destroy();
      }
    };
  }

  public void setViewModel(BaseViewModel vm) {
    mActionsHolder.setViewModel(vm);
  }

  public void attach(BaseObservableList data) {
    mData = data;
    // Lists that support binding are bound, so the watcher gets onBind and onUnbind. Other lists
    // get plain observer registration.
    if (mData instanceof IBindingSupport) {
      ((IBindingSupport) mData).bind(mListWatcher);
    } else {
      mData.register(mListWatcher);
    }
    mPropertiesHolder.setSelectable(data);
  }

  public void setItemViewClass(Class<? extends View> clazz) {
    mItemViewClass = clazz;
    String className = mItemViewClass.getName();
    // createItemView passes only a Context. A non-static nested class (name containing '$') also
    // needs its enclosing instance, so it could not be built and is reported here.
    if (className.contains("$") && !ReflectionUtils.isStatic(mItemViewClass.getModifiers())) {
      Check.d(false, className + "---Inner class must has static modifier");
    }
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public Object getItem(int position) {
    return mData.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so ids are not stable when items move.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = createItemView(parent.getContext());
    }

    // The cache is built from the first row view only and is reused for every later row.
    if (mViewAnnotateCache == null) {
      mViewAnnotateCache = new ViewAnnotateCache();
      mViewAnnotateCache.scan(convertView);
      mPropertiesHolder.setViewAnnotateCache(mViewAnnotateCache);
      mActionsHolder.setViewAnnotateCache(mViewAnnotateCache);
    }

    Object item = mData.get(position);
    // Non-null items must be ObservableItem instances because they are cast below.
    Check.d(item == null || item instanceof ObservableItem);
    if (item != null) {
      ObservableItem observableItem = (ObservableItem) item;
      observableItem.setPropertiesHolder(mPropertiesHolder);
      observableItem.rebind(convertView);
    }
    // Actions are rebound even for a null item, so handlers still get the current position.
    mActionsHolder.rebind(convertView, position, (T) item);
    return convertView;
  }

  private View createItemView(Context context) {
    // mItemViewClass needs a constructor that takes exactly one Context.
    return ReflectionUtils.construct(mItemViewClass, new Class[] { Context.class },
        new Object[] { context });
  }
}
