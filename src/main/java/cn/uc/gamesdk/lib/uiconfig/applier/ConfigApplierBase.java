/*
 * Base class for appliers. It holds the target field of the component class and the annotation
 * whose values are applied, and leaves the actual work to applyToNotNull.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.view.View;

import cn.uc.gamesdk.lib.uiconfig.OverrideField;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 将数据节点上的属性,应用到UI上的applier（的基类）
 */
@Deprecated
public abstract class ConfigApplierBase implements ConfigApplier {

    /**
     * 应用目标(的类型)
     */
    protected Field mField;

    /**
     * 应用的属性
     */
    protected Annotation mAnnotation;

    /**
     * 默认构造方法
     * @param field 目标成员
     * @param annotation 注解
     */
    public ConfigApplierBase(Field field, Annotation annotation){
        this.mField = field;
        // A null field is allowed. Otherwise the field is opened for reflective reads by
        // getFieldValue, and its type must not be an OverrideField.
        if(this.mField != null){
            this.mField.setAccessible(true);
            Check.d(!OverrideField.class.isAssignableFrom(field.getType()));
        }
        this.mAnnotation = annotation;
    }

    @Override
    public Field getField() {
        return this.mField;
    }

    public View getFieldView(View component){
        return ReflectionUtils.getFieldValue(component, this.mField);
    }

    @Override
    public Annotation getAnnotation() {
        return this.mAnnotation;
    }

    @Override
    public String toString(){
        String ann = this.mAnnotation.toString();
        // Puts the text after each comma of the annotation on its own line, for readable debug
        // output.
        ann = ann.replace(",", ",\n");
        return "[" + this.mField.getName() + "],[" + ann + "]";
    }

    /**
     * 应用数据源(到Component上)
     * @param dataSource 数据源
     */
    protected abstract void applyToNotNull(ConfigDataSource dataSource);
}
