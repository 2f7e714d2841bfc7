package cn.uc.gamesdk.lib.vm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import cn.uc.gamesdk.lib.vm.data.Invalid;
import cn.uc.gamesdk.lib.vm.data.annotation.Local;
import cn.uc.gamesdk.lib.vm.data.annotation.Remote;

/**
 * ViewModel 的属性字段（IBindingSupport 类型）。可选数据源：dataSource 为 IDataSource 实现类，
 * 其加载结果经 converter 转换、通知 listener 后写入该属性。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VMProp {
    /** 属性名；为空时自动命名 */
    String name() default "";

    /** 数据源类，Invalid.DataSource 表示没有数据源 */
    Class<?> dataSource() default Invalid.DataSource.class;

    /** 数据转换器类（IDataConverter），Invalid.DataConverter 表示不转换 */
    Class<?> converter() default Invalid.DataConverter.class;

    /** 额外的加载监听类（ILoadingListener），Invalid.LoadingListener 表示没有 */
    Class<?> listener() default Invalid.LoadingListener.class;

    /** 加载时机：0x1 创建时加载，0x10 手动加载 */
    int load() default 0x1;

    /** 远程数据源（RemoteDataSource）的请求描述 */
    Remote remote() default @Remote;

    /** 本地数据源（LocalDataSource）的位置描述 */
    Local local() default @Local;
}
