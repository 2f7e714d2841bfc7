package cn.uc.gamesdk.lib.uiconfig.applier;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 把一个配置注解（及 JSON 中同名节点）应用到一个字段上的 View
 */
public interface ConfigApplier {
    /** JSON 中的节点名，即注解的 name */
    String getNodeName();

    Field getField();

    Annotation getAnnotation();
}
