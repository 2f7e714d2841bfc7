/*
 * Contract for an ad source: prepare picks an entry, after which its index, picture and text can
 * be read.
 */
package cn.uc.gamesdk.account.adv;

import android.graphics.drawable.Drawable;

public interface IAdvProvider {

    /**
     * 加载资源
     */
    void prepare();

    /**
     * 返回当前索引
     */
    int currentIndex();

    /**
     * 加载广告图
     */
    Drawable loadPicture();

    /**
     * 加载广告辞
     */
    String loadText();

    /**
     * 结果是否为空
     */
    boolean isEmpty();
}
