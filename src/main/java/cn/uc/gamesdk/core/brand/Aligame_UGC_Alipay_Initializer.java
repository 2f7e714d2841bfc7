/*
 * Brand initializer whose init overwrites the shared default WebView title kept in BrandAdapter.
 */
package cn.uc.gamesdk.core.brand;

public class Aligame_UGC_Alipay_Initializer implements BrandAdapter.Initializer {

    @Override
    public void init() {
        BrandAdapter.mWebViewDefaultTitle = "示例工作室";
    }

}
