/*
 * Configures a Button on top of TextApplier. Text colours gain a disabled state, and the
 * background is built from up to three image paths plus an optional colour. Gravity is always set
 * after the inherited text, size and icon handling.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.lib.uiconfig.annotations.ButtonConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewProperties;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.utils.ui.ViewHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

@Deprecated
public class ButtonApplier extends TextApplier {

    /**
     * These keys are for buttons only; the shared keys come from ViewProperties and TextApplier.
     */
    private static final String BG_DISABLE_PATH = "bgDisablePath";
    private static final String BTN_GRAVITY = "gravity"; 
    private static final String DISABLE_TEXT_COLOR = "disableTextColor";

    public ButtonApplier(Field field, Annotation buttonConfig) {
        super(field, buttonConfig);
    }

    @Override
    public String getNodeName() {
        ButtonConfig config = (ButtonConfig) this.mAnnotation;
        return config.name();
    }
    
    @Override
    protected void applyTextColor(ConfigDataSource dataSource) {
        // Without a valid normal colour nothing is changed, even if press or disabled colours are
        // set.
        String textColor = ConfigDataSource.get(TEXT_COLOR, dataSource, ViewProperties.DEFAULT_TEXT_COLOR);
        if(!ViewProperties.isValid(textColor)){
            // 未设置
            return;
        }
        String textPressColor = ConfigDataSource.get(TEXT_PRESS_COLOR, dataSource, ViewProperties.DEFAULT_TEXT_PRESS_COLOR);
        String textDisableColor = ConfigDataSource.get(DISABLE_TEXT_COLOR, dataSource, ViewProperties.DEFAULT_BTN_DISABLE_TEXT_COLOR);
        // Missing press or disabled colours fall back to the normal one; with only textColor
        // "#333333" set, all three states get #333333.
        if(!ViewProperties.isValid(textPressColor)){
            // 没有按住色则使用正常文本色
            textPressColor = textColor;
        }
        if(!ViewProperties.isValid(textDisableColor)){
            // 没有设置按钮禁用色 则使用正常色
            textDisableColor = textColor;
        }
        ColorStateList colorStateList = this.createColorStateList(textColor, textDisableColor, textPressColor);
        // A null list means one of the colour strings failed to parse, and in that case the view
        // keeps its current colour.
        if(colorStateList != null){
            ((TextView)dataSource.mTarget).setTextColor(colorStateList);
        }
    }
    
    @Override
    protected void applyBackground(ConfigDataSource dataSource) {
        if(dataSource.mDrawableLoader == null){
            return;
        }
        // 按钮使用图片背景
        String normalPath = ConfigDataSource.get(ViewProperties.BG_NORMAL_PATH, dataSource, ViewProperties.DEFAULT_BG_NORMAL_PATH);
        String focusPath = ConfigDataSource.get(ViewProperties.BG_FOCUS_PATH, dataSource, ViewProperties.DEFAULT_BG_FOCUS_PATH);
        // 获取不可用状态的背景图
        String disablePath = ConfigDataSource.get(BG_DISABLE_PATH, dataSource, ViewProperties.DEFAULT_BTN_DISABLE_PATH);
        
        // The normal image is required; invalid focus or disabled paths are handed to the loader
        // as null.
        if(ViewProperties.isValid(normalPath)){
            if(!ViewProperties.isValid(disablePath)){
                disablePath = null;
            }
            if(!ViewProperties.isValid(focusPath)){
                focusPath = null;
            }
            Drawable d = dataSource.mDrawableLoader.load(normalPath, disablePath, focusPath);
            ViewHelper.setBackground(dataSource.mTarget, d);
        }
        // The colour is checked independently of the image and set after it, so when both are
        // configured the colour call comes last.
        String bgColor = ConfigDataSource.get(ViewProperties.BG_COLOR, dataSource, ViewProperties.DEFAULT_BG_COLOR);
        if(ViewProperties.isValid(bgColor)){
            ViewHelper.setBackgroundColor(dataSource.mTarget, bgColor);
        } 
    }
    
    @Override
    protected void applyWidgetInfo(ConfigDataSource dataSource) {
    	// super text color, text, text size, icon 
        super.applyWidgetInfo(dataSource);
        
        // 获取并设置gravity默认居中
        int gravity = ConfigDataSource.get(BTN_GRAVITY, dataSource, ViewProperties.DEFAULT_BTN_GRAVITY);
        ((Button)dataSource.mTarget).setGravity(gravity);
    }
}
