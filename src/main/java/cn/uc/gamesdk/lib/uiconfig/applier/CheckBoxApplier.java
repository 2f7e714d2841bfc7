/*
 * Configures a CheckBox without calling TextApplier.applyWidgetInfo. It sets the text, colour and
 * size itself, adds the checked state and builds the check mark from two images. It skips the icon
 * handling and the background altogether.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.CheckBox;

import cn.uc.gamesdk.lib.uiconfig.annotations.CheckBoxConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewProperties;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.utils.display.DrawableUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

@Deprecated
public class CheckBoxApplier extends TextApplier {

    private static final String CHECKED = "checked";

    public CheckBoxApplier(Field field, Annotation annotation) {
        super(field, annotation);
    }

    @Override
    public String getNodeName() {
        return ((CheckBoxConfig) this.mAnnotation).name();
    }

    /**
     * This override is empty, so no background keys are applied to a check box.
     */
    @Override
    protected void applyBackground(ConfigDataSource dataSource) {
        // CheckBox不设置背景
    }

    @Override
    protected void applyWidgetInfo(ConfigDataSource dataSource) {
        CheckBox checkBox = (CheckBox) dataSource.mTarget;
        String text = ConfigDataSource.get(TEXT, dataSource, ViewProperties.DEFAULT_TEXT);
        if (ViewProperties.isValid(text) && !StringUtil.isEmpty(text)) {
            checkBox.setText(text);
        }
        // 设置文本颜色
        this.applyTextColor(dataSource);

        // The size is read in dip and converted with ResolutionUtil.dip2Px, then given as raw
        // pixels so Android does not scale it again.
        int textSize = ConfigDataSource.get(TEXT_SIZE, dataSource,
                ViewProperties.DEFAULT_TEXT_SIZE);
        if (textSize != ViewProperties.DEFAULT_TEXT_SIZE) {
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResolutionUtil.dip2Px(textSize));
        }

        // With a null fallback, the checked state changes only when the key is present.
        Boolean isChecked = ConfigDataSource.get(CHECKED, dataSource,
                null);
        if (isChecked != null) {
            checkBox.setChecked(isChecked);
        }

        this.applyCheckBoxImage(dataSource);
    }

    /**
     * 设置CheckBox的选择图片，需设置未选择和选择两张图片
     * @param dataSource 要应用的数据源
     */
    private void applyCheckBoxImage(ConfigDataSource dataSource) {
        // Without a loader no image can be built, and the button drawable is left unchanged.
        if (dataSource.mDrawableLoader == null) {
            return;
        }
        String normalPath = ConfigDataSource.get(ViewProperties.BG_NORMAL_PATH, dataSource,
                ViewProperties.DEFAULT_BG_NORMAL_PATH);
        String focusPath = ConfigDataSource.get(ViewProperties.BG_FOCUS_PATH, dataSource,
                ViewProperties.DEFAULT_BG_FOCUS_PATH);
        // Both paths must be valid and both loads must succeed; the focus path supplies the second
        // image of the checkable drawable, and a failed load leaves the old drawable in place.
        if (ViewProperties.isValid(normalPath)
                && ViewProperties.isValid(focusPath)) {
            Drawable normal = dataSource.mDrawableLoader.load(normalPath);
            if (normal == null) {
                return;
            }
            Drawable focused = dataSource.mDrawableLoader.load(focusPath);
            if (focused == null) {
                return;
            }
            CheckBox checkBox = (CheckBox) dataSource.mTarget;
            Drawable sld = DrawableUtil.toCheckableDrawable(normal, focused);
            checkBox.setButtonDrawable(sld);
        }
    }
}
