/*
 * Adds to Property a custom value of type C, set only by the constructor that also takes a data
 * source and read back through getCustom; asyncLoadDynamic builds one for each dynamic load.
 */
package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.vm.data.iface.PropertyDataSource;

/**
 * <blockquote>
 * <pre>
 *  主要支持动态加载.
 *
 *  与普通Property的区别：
 *  1.不再以注解的方式支持数据源。
 *  2.添加自定义字段属性，可在ViewModel的父类对象DynamicProperty声明，子类直接获取，避免类型转换。
 * </pre>
 * </blockquote>
 */
public class DynamicProperty<T, C> extends Property<T> {

    protected C mCustom;//自定义数据
    public DynamicProperty() {
        super();
    }

    public DynamicProperty(T obj) {
        super(obj);
    }

    public DynamicProperty(PropertyDataSource source, C custom) {
        super(source);
        mCustom = custom;
    }

    public C getCustom() {
        return mCustom;
    }

}
