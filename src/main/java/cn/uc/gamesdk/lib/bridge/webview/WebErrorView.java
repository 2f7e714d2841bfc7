/*
 * A white full-size panel with one centered TextView showing a two-line network-error message, all
 * built in the constructor. The text is a single spanned string: a larger dark title line and a
 * smaller grey hint line, so one TextView renders both styles.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.text.SpanUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 * WebView 加载失败时，显示该错误页面
 */
public class WebErrorView extends FrameLayout {

    private TextView mTextView;

    public WebErrorView(Context context) {
        super(context);

        this.setBackgroundColor(Color.WHITE);

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        // Adds 2 px of extra spacing and scales line height by 1.1, so the two differently sized
        // lines get some room between them.
        mTextView.setLineSpacing(2, 1.1f);

        LayoutTool.ofFrame(this)
                .let(mTextView)
                .marginTop(ResolutionUtil.dip2Px(6))
                .center()
                .done();

        CharSequence perfect = SpanUtil.append("网络异常")
                .foregroundColor(Color.parseColor("#333333"))
                .dipSize(20)
                .newLine("请查看网络设置或点击页面重试")
                .foregroundColor(Color.parseColor("#999999"))
                .dipSize(14)
                .build();

        mTextView.setText(perfect);
    }
}
