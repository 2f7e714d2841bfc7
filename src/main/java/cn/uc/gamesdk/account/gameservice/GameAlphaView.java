/*
 * Lays out the alpha-code screen and binds its widgets by name to GameAlphaVM: the code field
 * carries both the two-way text and the done-key action, the button fires the check action, and a
 * loading indicator created in code follows the loading visibility property. The whole view is
 * also bound to "actionBackPressed".
 */
package cn.uc.gamesdk.account.gameservice;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.cursor.CursorUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 * 客户端认证(又称内测码) View
 */
@VMBindTo("actionBackPressed")
public class GameAlphaView extends FrameLayout {

    /**
     * One field serves two bindings: its text syncs with the code property, and its done key fires
     * the verify action.
     */
    @VMBindTo({GameAlphaVM.PROP_ALPHA_CODE, GameAlphaVM.ACTION_ALPHA_CODE_DONE_PRESSED})
    private EditText mAlphaCode;

    @VMBindTo(GameAlphaVM.ACTION_CLICK_CHECK)
    private View mCheckButton;

    @VMBindTo(GameAlphaVM.PROP_LOADING_VISIBILITY)
    private LoadingIndicatorView mLoadingView;

    public GameAlphaView(Context context) {
        super(context);

        View.inflate(context, R.layout.lx_alpha_code, this);
        mAlphaCode = (EditText) findViewById(R.id.et_alpha_code);
        mCheckButton = findViewById(R.id.btn_check);

        // Created in code with empty text and centred over the inflated layout; its visibility is
        // driven only by the view model.
        mLoadingView = new LoadingIndicatorView(context, "");
        LayoutTool.ofFrame(this).let(mLoadingView).center().done();

        CursorUtil.clearEditCursorDrawable(mAlphaCode);

        BrandAdapter.getUIAdapter().adaptLogo((ImageView) findViewById(R.id.iv_logintitle_logo));
    }
}
