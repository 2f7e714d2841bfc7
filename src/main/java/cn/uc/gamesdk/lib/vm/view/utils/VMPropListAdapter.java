/*
 * Variant of VMListAdapter for PropertyList data. On bind and on every change it simply redraws
 * the whole list, without resetting the property or action holders and without an unbind handler.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import cn.uc.gamesdk.lib.pattern.ObserverFromUI;
import cn.uc.gamesdk.lib.vm.PropertyList;
import cn.uc.gamesdk.lib.vm.PropertyListEvent;
import cn.uc.gamesdk.lib.vm.utils.FromUI;

public class VMPropListAdapter<T> extends VMListAdapter<T> {
  @Override
  protected ObserverFromUI createWatcher() {
    return new FromUI.WatchPropertyList<T>() {
      @Override
      public void onBind(PropertyList<T> target) {
        VMPropListAdapter.this.notifyDataSetChanged();
      }

      @Override
      public void onChanged(PropertyList<T> target, PropertyListEvent<T> evt) {
        VMPropListAdapter.this.notifyDataSetChanged();
      }
    };
  }
}
