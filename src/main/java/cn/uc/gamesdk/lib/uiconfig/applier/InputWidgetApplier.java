/*
 * Applies a composite input widget as a view group. The target's own class relation supplies
 * default annotations, the base view info is applied, and then the children are configured. For
 * each child, fillChildDefaultConfigs takes from every non-ViewConfig annotation the
 * sub-annotation named after that child, then adds the child's single own default.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import cn.uc.gamesdk.lib.uiconfig.FieldConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.InputWidgetConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.lib.uiconfig.relation.UIConfigOrm;
import cn.uc.gamesdk.utils.base.Check;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

@Deprecated
public class InputWidgetApplier extends ViewGroupApplier {

    public InputWidgetApplier(Field field, Annotation inputConfig) {
        super(field, inputConfig);
    }

    @Override
    public String getNodeName() {
        InputWidgetConfig config = (InputWidgetConfig) this.mAnnotation;
        return config.name();
    }

    @Override
    public void applyToNotNull(ConfigDataSource dataSource) {
        // The relation comes from the runtime class of the target, not from the field type; if
        // there is none, Check.d fails and nothing is applied.
        UIConfigOrm component = UIConfigOrm.ensureRelation(dataSource.mTarget
                .getClass());
        if (component == null) {
            Check.d(false);
            return;
        }
        // 1. 应用默认配置
        // Step1.增加code定义的默认值
        dataSource.mDefaultConfig.add(component.getDefaultConfig());
        this.applyBaseInfo(dataSource);

        // 2. 解析children
        this.applyChildren(component, dataSource);
    }

    @Override
    protected void fillChildDefaultConfigs(List<Annotation> defaultConfigs,
            List<Annotation> configs, FieldConfig config) {
        String nodeName = config.getNodeName();
        for (Annotation annotation : configs) {
            // ViewConfig entries are skipped; every other entry is cast to InputWidgetConfig. For
            // example, the nodeName "inputEditTextConfig" turns config A into
            // A.inputEditTextConfig().
            if (annotation instanceof ViewConfig) {
                continue;
            }
            // 通过nodeName作为默认配置
            Annotation ann = this.getChildAnnotation(annotation, nodeName);
            defaultConfigs.add(ann);
        }

        // 获取自身的
        List<Annotation> defaultValues = config.getDefaultValues();
        // Exactly one own default is expected; zero or several only trigger Check.d and nothing is
        // added.
        if (defaultValues == null || defaultValues.size() != 1) {
            Check.d(false);
        } else {
            defaultConfigs.add(config.getDefaultValues().get(0));
        }
    }

    private Annotation getChildAnnotation(Annotation annotation, String nodeName) {
        // Names match case-insensitively; an unknown name fails Check.d and adds null to the list.
        if ("labelTextViewConfig".equalsIgnoreCase(nodeName)) {
            return ((InputWidgetConfig) annotation).labelTextViewConfig();
        }
        if ("rightLabelTextViewConfig".equalsIgnoreCase(nodeName)) {
            return ((InputWidgetConfig) annotation).rightLabelTextViewConfig();
        }
        if ("inputEditTextConfig".equalsIgnoreCase(nodeName)) {
            return ((InputWidgetConfig) annotation).inputEditTextConfig();
        }
        if ("rightButtonConfig".equalsIgnoreCase(nodeName)) {
            return ((InputWidgetConfig) annotation).rightButtonConfig();
        }
        if ("checkBoxConfig".equalsIgnoreCase(nodeName)) {
            return ((InputWidgetConfig) annotation).checkBoxConfig();
        }
        Check.d(false);
        return null;
    }
}
