/*
 * Builds the tappable terms text for a TextView. It picks a privacy config, marks each configured
 * phrase as an underlined clickable span that publishes event 500004 (the first, the terms) or 500005
 * (the others, the privacy policy) with that phrase's link, and
 * installs a touch listener that finds the span under the finger and fires it on release. The
 * listener reads spans from whatever text the view holds when touched, so it acts on the styled
 * text set at the end.
 */
package cn.uc.gamesdk.account.brand.lingxi;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.uc.gamesdk.account.brand.lingxi.configs.PrivacyConfig;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.SafeSystemConfig;
import cn.uc.gamesdk.utils.touchspan.RichTextBuilder;
import cn.uc.gamesdk.utils.touchspan.TouchableSpan;

/**
 * @Description: 隐私条款文案辅助类
 */

public class LingxiPrivacyHelper
{
    public static void configTermsTextView(Context context, final TextView termsView)
    {
        if (termsView == null)
        {
            return;
        }
        PrivacyConfig config;
        // A showNewPrivacy value of 0, which is also the value used when the key is unset, uses a
        // default-constructed PrivacyConfig; any other value loads the stored one.
        if (SafeSystemConfig.get("showNewPrivacy", 0) == 0)
        {
            config = new PrivacyConfig();
        }
        else
        {
            config = SafeSystemConfig.get(PrivacyConfig.class);
        }
        String full = config.fullString;
        RichTextBuilder builder = new RichTextBuilder(context).append(full);
        for (PrivacyConfig.Item item : config.items)
        {
            String clickStr = item.clickStr;
            final String url = item.clickJumpUrl;
            final int event = item == config.items[0] ? GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLICK_USER_TERMS_SERVICE : GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLICK_USER_PRIVACY_POLICY;
            // Only the first occurrence of each phrase gets a span; a phrase that does not appear
            // in the full text is skipped.
            int startIdx = full.indexOf(clickStr);
            if (startIdx >= 0)
            {
                int endIdx = startIdx + clickStr.length();
                // Underline is switched on for this span only and reset to off after it, so text
                // outside the spans has no underline. The URL is captured per item, so each span
                // publishes its own link.
                builder.withUnderLine(true).appendTouchableEdge(startIdx, endIdx, Color.parseColor("#5675FF"), new TouchableSpan.OnClickListener()
                {
                    @Override
                    public void onClick(Object msg)
                    {
                        // 500004: 点击服务条款事件, 500005: 点击隐私条款事件
                        GlobalEventPublisher.instance().publish(event, url);
                    }
                }).withUnderLine(false);
            }
        }
        Spannable spannable = builder.build();
        // Returning true on ACTION_DOWN over a span keeps the gesture, so the matching ACTION_UP
        // arrives here. It also skips the view's own touch handling, so tapping a link on a
        // CheckBox does not toggle it. Touches elsewhere return false and behave normally.
        termsView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean result = false;
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
                {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Converts the touch point from view coordinates to text-layout coordinates:
                    // subtract total padding, which includes compound drawables, then add scroll.
                    // Example: x 120 with 40 total left padding and no scroll gives layout x 80.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    // A zero-width range returns the spans that cover the offset; if several
                    // overlap, only the first handles the click.
                    TouchableSpan[] link = spannable.getSpans(off, off, TouchableSpan.class);
                    if (link.length != 0)
                    {
                        //Touched
                        if (action == MotionEvent.ACTION_UP)
                        {
                            link[0].onClick(widget);
                        }
                        result = true;
                    }
                }
                return result;
            }
        });
        // The text size is fixed at 10.5dip before the styled text is applied.
        termsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
        termsView.setText(spannable);
    }
}
