/*
 * Builds and caches, for each View subclass annotated with ViewConfig, a relation that links its
 * default JSON file name and its annotated instance fields to typed ConfigApplier objects. Each
 * relation points to the relation of its superclass, forming a chain that ends below View. from()
 * resolves the superclass chain first and then parses the class's own fields. OverrideField-typed
 * fields borrow an ancestor's target field by name, so a subclass can replace inherited defaults.
 * Query methods walk the chain from the most-derived class up to the root.
 */
package cn.uc.gamesdk.lib.uiconfig.relation;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.lib.ui.view.InputWidget;
import cn.uc.gamesdk.lib.uiconfig.FieldConfig;
import cn.uc.gamesdk.lib.uiconfig.OverrideField;
import cn.uc.gamesdk.lib.uiconfig.annotations.ButtonConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.CheckBoxConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.EditTextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ImageViewConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.InputWidgetConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.TextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.applier.ButtonApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.CheckBoxApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.ConfigApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.EditTextApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.ImageViewApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.InputWidgetApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.TextApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.ViewGroupApplier;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 被UI自动配置的View与该View对应的UIJsonConfig的关系映射
 */
@Deprecated
public class UIConfigOrm {
    /**
     * Class-level annotation. It can be null only when the constructor is called directly with
     * null, because from() returns early for unannotated classes.
     */
    private ViewConfig mConfig;
    private String mJsonFileName;

    /**
     * Relation of the direct superclass. It is null when the superclass is View itself or when
     * ensureRelation gave null for it, for example because it has no ViewConfig.
     */
    private UIConfigOrm mSuperOrm;
    /**
     * Holds appliers for fields declared by this class only; inherited fields live in mSuperOrm.
     * Being a HashSet, its iteration order is not defined.
     */
    private Set<ConfigApplier> mFieldAppliers = new HashSet<ConfigApplier>();
    /**
     * Maps node names to this class's named appliers, so descendants can find them in
     * getFieldOfParent. A repeated name replaces the earlier entry.
     */
    private Map<String, ConfigApplier> mOverrideFieldMap = new HashMap<String, ConfigApplier>();

    /**
     * Set at the end of parse and read only by toString.
     */
    private String mViewClassName;

    public UIConfigOrm(ViewConfig config, UIConfigOrm superOrm) {
        mConfig = config;
        if (mConfig != null) {
            mJsonFileName = mConfig.name();
        }
        mSuperOrm = superOrm;
    }

    public ViewConfig getDefaultConfig() {
        return mConfig;
    }

    public Collection<ConfigApplier> getFieldAppliers() {
        return mFieldAppliers;
    }

    public String getFileName() {
        return mJsonFileName;
    }

    /**
     * Returns the first non-empty file name walking up the chain. For example, an unnamed class
     * whose parent is named "base" yields "base"; if no link has a name, the result is null.
     */
    public String getStartFileName() {
        String name = getFileName();
        if (!StringUtil.isEmpty(name)) {
            return name;
        }
        if (mSuperOrm != null) {
            return mSuperOrm.getStartFileName();
        }

        return null;
    }

    /**
     * Expects a name ending in ".json". The own name is normalised first, so both "base" and
     * "base.json" match "base.json". On a mismatch the check repeats on each ancestor.
     */
    public boolean isAffectedBy(String fileName) {
        Check.d(fileName != null && fileName.endsWith(".json"));
        boolean result = false;

        String name = mJsonFileName;
        if (name != null) {
            if (!name.endsWith(".json")) {
                name += ".json";
            }
        }
        result = StringUtil.equals(fileName, name);

        if (result) {
            return true;
        }

        if (mSuperOrm != null) {
            return mSuperOrm.isAffectedBy(fileName);
        }

        return false;
    }

    public UIConfigOrm getSuper() {
        return mSuperOrm;
    }

    /**
     * Appends the most-derived default first and then each ancestor's, so index 0 always holds
     * this class's own config when it is non-null.
     */
    public void collectDefaultConfig(List<Annotation> outAnnotations) {
        if (mConfig != null) {
            outAnnotations.add(mConfig);
        }

        if (mSuperOrm != null) {
            mSuperOrm.collectDefaultConfig(outAnnotations);
        }
    }

    /**
     * Keys are the applier's node name, falling back to the field name. This level runs before its
     * ancestors, so the FieldConfig for a shared key is built from the most-derived applier, and
     * ancestor annotations are appended after it.
     */
    public void collectFieldAppliers(Map<String, FieldConfig> outFields) {
        Check.d(outFields != null);

        for (ConfigApplier applier : mFieldAppliers) {
            String name = applier.getNodeName();
            if (StringUtil.isEmpty(name)) {
                name = applier.getField().getName();
            }
            FieldConfig fc = outFields.get(name);
            if (fc == null) {
                fc = new FieldConfig(applier);
                outFields.put(name, fc);
            }

            fc.appendDefaultValue(applier.getAnnotation());
        }

        if (mSuperOrm != null) {
            mSuperOrm.collectFieldAppliers(outFields);
        }
    }

    /**
     * Reads only fields this class declares and skips static ones; inherited fields are covered by
     * the superclass relation.
     */
    private void parse(Class<?> clsView) {
        Field[] fields = clsView.getDeclaredFields();
        for (Field field : fields) {
            if ((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
                continue;
            }

            Annotation[] annotations = field.getAnnotations();
            if (annotations != null) {
                parseFieldAnnotations(field, annotations);
            }
        }

        mViewClassName = clsView.getSimpleName();
    }

    /**
     * Searches override maps from the direct superclass up to the root and returns the field of
     * the nearest ancestor that registered this name. It returns null when none did.
     */
    private Field getFieldOfParent(String name) {
        Check.d(!StringUtil.isEmpty(name) && mSuperOrm != null);

        UIConfigOrm superOrm = mSuperOrm;
        ConfigApplier superApplier = null;
        while (superOrm != null) {
            // Reads the ancestor's private map directly; this works because it is the same class.
            ConfigApplier applier = superOrm.mOverrideFieldMap.get(name);
            if (applier != null) {
                superApplier = applier;
                break;
            }
            else {
                superOrm = superOrm.mSuperOrm;
                if (superOrm == null) {
                    break;
                }
            }
        }

        if (superApplier == null) {
            return null;
        }

        return superApplier.getField();
    }

    /**
     * The type check is relaxed for OverrideField fields, whose real target comes from an
     * ancestor. Unrecognised annotations are skipped, and only the first recognised config
     * annotation on a field produces an applier.
     */
    private void parseFieldAnnotations(Field field, Annotation[] annotations) {
        boolean isDefault = OverrideField.class.isAssignableFrom(field.getType());
        for (Annotation annotation : annotations) {
            ConfigApplier applier;

            if (annotation instanceof ButtonConfig) {
                Class<?> clsField = field.getType();
                // For Button, TextView, CheckBox, EditText and ImageView configs, a mismatched
                // field type reports through Check.d and ends parsing of this field with no
                // applier.
                if (!(Button.class.isAssignableFrom(clsField) || isDefault)) {
                    Check.d(false, "只有Button或它的子类才能使用ButtonConfig注解");
                    return;
                }

                String name = ((ButtonConfig) annotation).name();
                // For an override field, the applier targets the ancestor's field found by name.
                // That field is null when no ancestor registered the name.
                applier = new ButtonApplier(isDefault ? getFieldOfParent(name) : field, annotation);
            }
            else if (annotation instanceof TextConfig) {
                Class<?> clsField = field.getType();
                if (!(TextView.class.isAssignableFrom(clsField) || isDefault)) {
                    Check.d(false, "只有TextView或它的子类才能使用TextConfig注解");
                    return;
                }

                String name = ((TextConfig) annotation).name();
                applier = new TextApplier(isDefault ? getFieldOfParent(name) : field, annotation);
            }
            else if (annotation instanceof CheckBoxConfig) {
                Class<?> clsField = field.getType();
                if (!(CheckBox.class.isAssignableFrom(clsField) || isDefault)) {
                    Check.d(false, "只有CheckBox,CheckBoxWidget或它的子类才能使用CheckboxConfig注解");
                    return;
                }

                String name = ((CheckBoxConfig) annotation).name();
                applier = new CheckBoxApplier(isDefault ? getFieldOfParent(name) : field, annotation);
            }
            else if (annotation instanceof EditTextConfig) {
                Class<?> clsField = field.getType();
                if (!(EditText.class.isAssignableFrom(clsField) || isDefault)) {
                    Check.d(false, "只有EditText或它的子类才能使用EditTextConfig注解");
                    return;
                }

                String name = ((EditTextConfig) annotation).name();
                applier = new EditTextApplier(isDefault ? getFieldOfParent(name) : field, annotation);
            }
            else if (annotation instanceof ImageViewConfig) {
                Class<?> clsField = field.getType();

                if (!(ImageView.class.isAssignableFrom(clsField) || isDefault)) {
                    Check.d(false, "只有ImageView或它的子类才能使用ImageViewConfig注解");
                    return;
                }

                String name = ((ImageViewConfig) annotation).name();
                applier = new ImageViewApplier(isDefault ? getFieldOfParent(name) : field, annotation);
            }
            else if (annotation instanceof InputWidgetConfig) {
                Class<?> clsField = field.getType();
                if (!(InputWidget.class.isAssignableFrom(clsField) || isDefault)) {
                    // Unlike the branches above, a mismatch here only reports; the applier is
                    // still created.
                    Check.d(false, "只有InputWdiget或它的子类才能使用InputWdigetConfig注解");
                }

                String name = ((InputWidgetConfig) annotation).name();
                applier = new InputWidgetApplier(isDefault ? getFieldOfParent(name) : field, annotation);
            }
            else if (annotation instanceof ViewConfig) {
                Class<?> clsField = field.getType();
                if (!(View.class.isAssignableFrom(clsField) || isDefault)) {
                    Check.d(false, "只有View或它的子类才能使用ViewConfig注解");
                }

                String name = ((ViewConfig) annotation).name();
                // A ViewConfig placed on a field, rather than on a class, is handled by a
                // ViewGroupApplier.
                applier = new ViewGroupApplier(isDefault ? getFieldOfParent(name) : field, annotation);
            }
            else {
                continue;
            }

            String name = applier.getNodeName();
            if (mSuperOrm != null) {
                // Overrides are matched only by node name, so a field in a subclass relation is
                // expected to carry a name.
                Check.d(!StringUtil.isEmpty(name), "继承自JsonConfig注解的类,需要子类覆盖父类的默认配置值,必须指定目标Field的name属性");
            }

            mFieldAppliers.add(applier);
            // An unnamed applier is still applied, but descendants cannot override it.
            if (!StringUtil.isEmpty(name)) {
                mOverrideFieldMap.put(name, applier);
            }

            // Stops after the first recognised annotation, so later config annotations on the same
            // field are ignored.
            break;
        }
    }

    /**
     * Process-wide cache keyed by view class. Null results are never stored, so unannotated
     * classes are evaluated again on every call.
     */
    private static Map<Class<?>, UIConfigOrm> mRelations = new HashMap<Class<?>, UIConfigOrm>();

    public static UIConfigOrm ensureRelation(Class<? extends View> clsView) {
        // from() calls back into this method for the superclass while the lock is held. Java
        // monitors are reentrant, so the same thread re-enters without blocking, and ancestors get
        // cached too.
        synchronized (mRelations) {
            UIConfigOrm relation = mRelations.get(clsView);
            if (relation == null) {
                relation = from(clsView);
                if (relation == null) {
                    return null;
                }
                mRelations.put(clsView, relation);
            }

            return relation;
        }
    }

    /**
     * This method is not cached itself: a direct call builds a fresh relation for clsView, though
     * its ancestors still come from the cache. It returns null for non-View classes and for
     * classes without a class-level ViewConfig.
     */
    public static UIConfigOrm from(Class<?> clsView) {
        if (!View.class.isAssignableFrom(clsView)) {
            Check.d(false, "只有View的子类才能使用UI自动配置注解");
            return null;
        }

        UIConfigOrm superRelation = null;

        ViewConfig config = clsView.getAnnotation(ViewConfig.class);
        if (config == null) {
            return null;
        }

        Class<?> superView = clsView.getSuperclass();
        // The chain stops at View, whose own relation is never built.
        if (superView != null && superView != View.class) {
            // The cast holds because the superclass of a View subclass that is not View itself is
            // still a View subclass.
            superRelation = ensureRelation((Class<? extends View>) superView);
        }

        // The superclass relation must exist before parse, because override fields look up
        // ancestor override maps while parsing.
        UIConfigOrm relation = new UIConfigOrm(config, superRelation);
        relation.parse(clsView);

        return relation;
    }

    @Override
    public String toString() {
        // Produces a string such as "[X, /base/{None}]": one segment per chain link from this
        // class upward, with "{None}" marking an unnamed link.
        StringBuilder chain = new StringBuilder();
        UIConfigOrm orm = this;
        while (orm != null) {
            chain.append("/");
            if (!StringUtil.isEmpty(orm.getFileName())) {
                chain.append(orm.getFileName());
            } else {
                chain.append("{None}");
            }
            orm = orm.getSuper();
        }

        return "[" + mViewClassName + ", " + chain.toString() + "]";
    }
}
