/*
 * Gson model of the page's exit message: linkage may hold a redDot and a popup, and the
 * has-methods tell the handler which one is usable before it reads it.
 */
package cn.uc.gamesdk.lib.bridge.h5exit;

import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.utils.text.StringUtil;

public final class H5ExitParams {
    
    
    @Expose
    @SerializedName("from")
    public String from;
    
    @Expose
    @SerializedName("linkage")
    public Linkage linkage;
    
    public boolean hasRedDot() {
        return linkage != null &&
                linkage.redDot != null && 
                linkage.redDot.isValid();
    }
    
    public boolean hasPopup() {
        return linkage != null &&
                linkage.popup != null && 
                linkage.popup.isValid();
    }
    
    /**
     * Call only after hasPopup() is true, because linkage.popup is dereferenced without a check;
     * an empty text falls back to the built-in default prompt.
     */
    public Params toPopupParams() {
        return Params.bolt(60001, linkage.popup.bizId)
                .put(60002,
                        StringUtil.ensureNotEmpty(linkage.popup.text, "签到即可领奖哦~"));
    }
    
    /**
     * Inherits bizId and isValid from RedDot, so a popup counts as valid whenever its bizId is
     * non-empty, even if text is missing.
     */
    public static final class Popup extends RedDot {
        
        @Expose
        @SerializedName("text")
        public String text;
    }
    
    public static class RedDot {
        
        @Expose
        @SerializedName("bizId")
        public String bizId;
        
        public boolean isValid() {
            return !StringUtil.isEmpty(bizId);
        }
    }
    
    public static class Linkage {
        
        @Expose
        @SerializedName("popup")
        public Popup popup;
        
        @Expose
        @SerializedName("redDot")
        public RedDot redDot;
    }
    
}
