/*
 * Base applier for text views. applyWidgetInfo sets the colour list first, then the text, size,
 * icon padding and an optional compound icon, each only when its key holds a real value.
 * Subclasses override applyTextColor or applyWidgetInfo and reuse createColorStateList. Values
 * come from ConfigDataSource.get, with the sentinel fallbacks from ViewProperties.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import cn.uc.gamesdk.lib.uiconfig.annotations.TextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewProperties;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.utils.display.ResolutionUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

@Deprecated
public class TextApplier extends ViewApplier{


    protected static final String TEXT_SIZE = "textSize";
    protected static final String TEXT = "text";
    protected static final String FONT_PATH = "fontPath";
    protected static final String TEXT_PRESS_COLOR = "textPressColor";
    protected static final String TEXT_COLOR = "textColor";
    /**
     * These are the icon direction codes read from the iconDirection key; setCompundDrawables maps
     * them to left, top, right and bottom.
     */
    protected static final int ICON_BOTTOM = 3;
    protected static final int ICON_RIGHT = 2;
    protected static final int ICON_TOP = 1;
    protected static final int ICON_LEFT = 0;
    protected static final String ICON_PADDING = "iconPadding";
    protected static final String ICON_DIRECTION = "iconDirection";
    protected static final String ICON_FILE_NAME = "icon";

    public TextApplier(Field field, Annotation textConfig) {
        super(field, textConfig);
    }

    @Override
    public String getNodeName() {
        TextConfig config = (TextConfig) this.mAnnotation;
        return config.name();
    }

    /**
     * 创建文本色列表(TextView)
     * @param normalColorHexRGB 正常状态下文本颜色(#RRGGBB)
     * @param disableColorHexRGB 禁用状态下文本颜色(#RRGGBB)
     * @param pressColorHexRGB 按压状态下文本颜色(#RRGGBB)
     * @return 文本色列表, 颜色解析失败时返回null
     */
    protected ColorStateList createColorStateList(String normalColorHexRGB, String disableColorHexRGB,
            String pressColorHexRGB) {
        // Android picks the first state set that matches, so the order matters. Pressed is checked
        // before disabled, and the empty set comes last because it matches every state. A pressed
        // view gets the press colour, a disabled one the disable colour, and anything else the
        // normal colour.
        try {
            // 按压
            int[] pressed = new int[] { android.R.attr.state_pressed };
            // 未启用
            int[] disable = new int[] { -android.R.attr.state_enabled };
            // 正常
            int[] normal = new int[0];
            int[][] states = new int[][] { pressed, disable, normal };
            int[] textColors = new int[] { 
                    // 按压
                    Color.parseColor(pressColorHexRGB),
                    // 不可用
                    Color.parseColor(disableColorHexRGB),
                    // 正常
                    Color.parseColor(normalColorHexRGB),};
            return new ColorStateList(states, textColors);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void applyTextColor(ConfigDataSource dataSource) {
        String textColor = ConfigDataSource.get(TEXT_COLOR, dataSource,
                ViewProperties.DEFAULT_TEXT_COLOR);
        if (!ViewProperties.isValid(textColor)) {
            // 未设置
            return;
        }
        String textPressColor = ConfigDataSource.get(TEXT_PRESS_COLOR,
                dataSource, ViewProperties.DEFAULT_TEXT_PRESS_COLOR);
        if (!ViewProperties.isValid(textPressColor)) {
            // 没有按住色则使用正常文本色
            textPressColor = textColor;
        }
        // Plain text views have no separate disabled colour, so the normal colour fills that slot
        // too.
        ColorStateList colorStateList = this.createColorStateList(textColor,
                textColor,
                textPressColor);
        if (colorStateList != null) {
            ((TextView) dataSource.mTarget).setTextColor(colorStateList);
        }
    }

    @Override
    protected void applyWidgetInfo(ConfigDataSource dataSource) {
        // 只针对TextView起作用
    	if(dataSource.mTarget != null && !(dataSource.mTarget instanceof TextView)){
    		return;
    	}
        TextView textView = (TextView) dataSource.mTarget;

        // 先设置文本颜色
        this.applyTextColor(dataSource);

        // 文本内容
        String text = ConfigDataSource.get(TEXT, dataSource, ViewProperties.DEFAULT_TEXT);
        if (ViewProperties.isValid(text)) {
            // 设置了文本
            textView.setText(text);
        }
        // 字体大小
        int textSize = ConfigDataSource.get(TEXT_SIZE, dataSource, ViewProperties.DEFAULT_TEXT_SIZE);
        // The text size is given in dip, converted by ResolutionUtil.dip2Px and applied as raw
        // pixels, so a configured 14, for example, is not scaled a second time by Android.
        if (textSize != ViewProperties.DEFAULT_TEXT_SIZE) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResolutionUtil.dip2Px(textSize));
        }

        // 文本图标间距
        int iconPadding = ConfigDataSource.get(ICON_PADDING, dataSource, ViewProperties.DEFAULT_ICON_PADDING);
        // The icon padding is passed as it is, without the dip conversion used for the text size.
        if(iconPadding != ViewProperties.DEFAULT_ICON_PADDING){
            textView.setCompoundDrawablePadding(iconPadding);
        }
        // 图标名称
        String path = ConfigDataSource.get(ICON_FILE_NAME, dataSource, ViewProperties.DEFAULT_ICON);
        // The icon needs a valid path, a loader and a successful load; the direction is read only
        // after all three hold.
        if (ViewProperties.isValid(path) && dataSource.mDrawableLoader != null) {
            Drawable drawable = dataSource.mDrawableLoader.load(path);
            if (drawable != null) {
                int direction = ConfigDataSource.get(ICON_DIRECTION, dataSource, ViewProperties.DEFAULT_ICON_DIRECTION);
                this.setCompundDrawables(textView, drawable, direction);
            }
        }
    }

    /**
     * 设置复合图片(对TextView起作用)
     * @param textView 目标TextView
     * @param drawable 图片
     * @param direction 方向
     */
    private void setCompundDrawables(TextView textView, Drawable drawable, int direction) {
        if(textView == null || drawable == null){
            return;
        }
        // Each case calls setCompoundDrawables with the icon on one side, which replaces the
        // drawables on all four sides. An unset direction (Integer.MIN_VALUE) or any value outside
        // 0 to 3 falls to default and sets nothing.
        switch (direction) {
            case ICON_LEFT:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case ICON_TOP:
                textView.setCompoundDrawables(null, drawable, null, null);
                break;
            case ICON_RIGHT:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case ICON_BOTTOM:
                textView.setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                break;
        }
    }
}
