package cn.uc.gamesdk.utils.reflect;

import java.lang.annotation.Annotation;

public class AnnotateUtil {

    /** The annotation on cls or the nearest superclass below stop that carries it; else null. */
    public static <A extends Annotation> A search(Class<?> cls, Class<?> stop, Class<A> annotation) {
        for (Class<?> c = cls; c != null && c != stop; c = c.getSuperclass()) {
            A a = c.getAnnotation(annotation);
            if (a != null) {
                return a;
            }
        }
        return null;
    }
}
