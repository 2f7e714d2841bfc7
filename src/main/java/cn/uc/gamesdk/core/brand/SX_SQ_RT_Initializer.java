/*
 * Runs the parent initializer first, so the title it sets is then replaced with an empty one.
 */
package cn.uc.gamesdk.core.brand;

public class SX_SQ_RT_Initializer extends Aligame_UGC_Alipay_Initializer {
    @Override
    public void init() {
        super.init();
        // 清空默认标题
        BrandAdapter.mWebViewDefaultTitle = "";
    }
}
