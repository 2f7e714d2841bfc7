/*
 * Appends the shared URL parameters to a game-service link. The parent class's parameters are
 * added only when the result still has no non-empty code query parameter; otherwise the link is
 * returned as is.
 */
package cn.uc.gamesdk.account.brand.uc;

import cn.uc.gamesdk.account.brand.share.GameServiceParams;
import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.url.URLEditor;

public class UCGameServiceParams extends GameServiceParams {

    @Override
    public String appendUrlParams(String url) {
        String newUrl = UrlWithParams.getInstance().appendParamsForUrl(url);
        if (StringUtil.isEmpty(URLEditor.forURL(newUrl).getQuery("code"))) {
            // 链接中没有code参数时，再追加父类的参数
            return super.appendUrlParams(newUrl);
        }
        return newUrl;
    }
}
