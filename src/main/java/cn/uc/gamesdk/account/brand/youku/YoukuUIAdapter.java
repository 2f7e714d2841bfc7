/*
 * Replaces the inherited phone-login title with one styled string: the title text in black at 16
 * dip, then the subtitle in gray at 12 dip, chained through SpanUtil.
 */
package cn.uc.gamesdk.account.brand.youku;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.aligame.AligameUIAdapter;
import cn.uc.gamesdk.utils.text.SpanUtil;

public class YoukuUIAdapter extends AligameUIAdapter {

  @Override
  public SpannableString getPhoneLoginTitle(Context context) {
    // Both parts are read from resources, so without a context nothing can be built and null is
    // returned.
    if (context == null) {
      return null;
    }
    String title = context.getString(R.string.lx_phone_login_title);
    String subtitle = context.getString(R.string.lx_phone_login_subtitle);
    return SpanUtil.append(title).foregroundColor(Color.parseColor("#000000")).dipSize(16)
        .append(subtitle).foregroundColor(Color.parseColor("#939393")).dipSize(12).build();
  }
}
