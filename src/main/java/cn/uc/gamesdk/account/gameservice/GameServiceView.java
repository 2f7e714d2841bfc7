/*
 * Builds the web page screen for GameServiceVM: a title bar with back and close buttons, and a web
 * container holding a BridgeWebView with a thin progress bar. The title, buttons and web view bind
 * to the view model by name. The view model reference stored in onBindViewModel is what the web
 * view's exit callback and the close path rely on.
 */
package cn.uc.gamesdk.account.gameservice;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.bridge.webview.BridgeWebView;
import cn.uc.gamesdk.lib.ui.view.ProgressView;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IVMSupport;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.graphics.LinearProgressDrawable;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

import org.json.JSONObject;

public class GameServiceView extends FrameLayout implements IVMSupport {

    @VMBindTo(GameServiceVM.PROP_TITLE_TEXT)
    private TextView mTitleView;

    @VMBindTo(GameServiceVM.ACTION_BACK_CLICK)
    private View mBackBtn;

    @VMBindTo(GameServiceVM.ACTION_CLOSE_CLICK)
    private View mCloseBtn;

    @VMBindTo({"webURL", "actionBackPressed"})
    private BridgeWebView mWebView;

    private ProgressView mProgressView;

    /** WebView 的矩形约束容器 */
    private FrameLayout mWebContainer;
    private GameServiceVM mViewModel;

    public GameServiceView(Context context) {
        super(context);

        View.inflate(context, R.layout.lx_auth_login, this);

        mTitleView = (TextView) findViewById(R.id.tv_title);
        mBackBtn = findViewById(R.id.iv_back_btn);
        mCloseBtn = findViewById(R.id.iv_close_btn);

        // The close button is forced visible because the close action is this screen's way out
        // when back cannot navigate further.
        mCloseBtn.setVisibility(View.VISIBLE);

        mWebContainer = (FrameLayout) findViewById(R.id.fl_web_container);

        // Exit requests from the page are forwarded to the view model; this needs onBindViewModel
        // to have run before the page calls it.
        mWebView = new BridgeWebView(context) {
            @Override
            public void onExitSDK(JSONObject data) {
                mViewModel.onExitSDK();
            }
        };

        mProgressView = new ProgressView(context);
        mProgressView.setLinearProgressDrawable(
                LinearProgressDrawable.defaultLinearBuilder(ResolutionUtil.dip2Px(2f)).build());

        // The web view fills the container; the progress bar, added after it, spans the full width
        // and is drawn above the page.
        LayoutTool.ofFrame(mWebContainer).let(mWebView).matchParent()
                .let(mProgressView).widthMatchParent().done();
    }

    @VMBindTo(GameServiceVM.PROP_PROGRESS)
    private void onProgressChanged(Integer progress) {
        if (progress == null) return;

        // Progress is a percentage: 45 gives 0.45, and 100 gives 1.0, which also stops the bar.
        float p = progress / 100f;
        mProgressView.setProgress(p);
        if (p >= 1f) {
            mProgressView.stop();
        }
    }

    @Override
    public void onBindViewModel(BaseViewModel viewModel) {
        // The cast assumes this view is only ever bound to a GameServiceVM, as its @VMView
        // annotation declares.
        mViewModel = (GameServiceVM) viewModel;
    }

}
