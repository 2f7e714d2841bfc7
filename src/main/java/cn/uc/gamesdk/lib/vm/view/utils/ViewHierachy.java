/*
 * Chooses where annotation scanning stops for a view class: FrameLayout, LinearLayout or
 * RelativeLayout if the class extends one, checked in that order, and View otherwise.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewHierachy {
  public static Class<? extends View> searchStopClass(Class<? extends View> klass) {
    if (FrameLayout.class.isAssignableFrom(klass)) {
      return FrameLayout.class;
    }
    if (LinearLayout.class.isAssignableFrom(klass)) {
      return LinearLayout.class;
    }
    if (RelativeLayout.class.isAssignableFrom(klass)) {
      return RelativeLayout.class;
    }
    return View.class;
  }
}
