/*
 * Finds and remembers, for each target class, which fields and methods carry VMBindTo and which
 * VMBindTo annotations sit on the class chain, scanning only up to the stop class that Hierachy
 * picks. Each class gets one ReflectContext whose three lists fill lazily and independently on the
 * first getFields, getMethods or getTargetAnnotation call. The visit methods run callbacks over
 * those cached lists. The shared instance and the static Hierachy keep every scan result for the
 * life of the process.
 */
package cn.uc.gamesdk.lib.vm.utils;

import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A cache for target class and its super class reflect info.
 */
public class TargetReflectCache {
    /**
     * Shared by all ReflectContext instances, so the stop-class lookup for each class is cached
     * once and reused.
     */
    private static final Hierachy                                      HIERACHY     = new Hierachy();

    private static final CollectionUtil.Predicate<Field>               mFieldFilter = new CollectionUtil.Predicate<Field>() {
                                                                                        @Override
                                                                                        public boolean test(Field t) {

                                                                                            // Static fields are always dropped, and a static
                                                                                            // field that still carries VMBindTo is also
                                                                                            // reported, so only instance fields can be bound.
                                                                                            if (ReflectionUtils.isStatic(t.getModifiers())) {
                                                                                                final VMBindTo bind = t.getAnnotation(VMBindTo.class);
                                                                                                if (bind != null) {

                                                                                                    Check.d(false, "Do not annotate static field by VMBindTo," + t.getName());
                                                                                                }
                                                                                                return false;
                                                                                            } else {

                                                                                                return true;
                                                                                            }
                                                                                        }
                                                                                    };

    /**
     * One entry for each class ever queried; entries are never removed.
     */
    private HashMap<Class<?>, ReflectContext>                          mCache       = new HashMap<Class<?>, ReflectContext>();

    /*========================================================
     * Public interface definitions
     *========================================================*/

    public interface FieldVisitor {
        void visit(Field field, VMBindTo annotation);
    }

    public interface MethodVisitor {
        void visit(Method method, VMBindTo annotation);
    }

    public interface AnnotationVisitor {
        void visit(VMBindTo annotation);
    }

    /*========================================================
     * Public functions implementation
     *========================================================*/

    private static class InstanceHolder {
        private static TargetReflectCache INSTANCE = new TargetReflectCache();
    }

    public static TargetReflectCache instance() {

        return InstanceHolder.INSTANCE;
    }

    private TargetReflectCache() {

    }

    /**
     * Creates the context, and with it the stop-class lookup, on the first use of a class; later
     * calls return the same object, so each list is scanned only once.
     */
    private ReflectContext ensureContext(Class<?> targetClass) {

        ReflectContext context = mCache.get(targetClass);
        if (context == null) {

            context = new ReflectContext(targetClass);
            mCache.put(targetClass, context);
        }

        return context;
    }

    public Collection<FieldContext> getFields(Class<?> targetClass) {

        ReflectContext context = ensureContext(targetClass);

        // A non-null list, even an empty one, means the scan already ran, so a class with no bound
        // fields is not scanned again.
        if (context.mFields != null) {

            return context.mFields;
        }

        // Not cached yet.
        List<Field> allFields = ReflectionUtils.searchDeclaredFields(targetClass, context.mSearchEndingClass);

        // Static fields are filtered out before the annotation check, so mFieldFilter reports a
        // misplaced VMBindTo only during this first scan.
        List<Field> filteredFields = new LinkedList<Field>();
        CollectionUtil.copyIf(filteredFields, allFields, mFieldFilter);

        List<FieldContext> boundFileds = new ArrayList<FieldContext>();

        VMBindTo bind;
        for (Field field : filteredFields) {

            bind = field.getAnnotation(VMBindTo.class);
            if (bind == null) {

                continue;
            }

            // Made accessible once here, so visitors can read and write private fields without
            // repeating the call.
            field.setAccessible(true);

            boundFileds.add(new FieldContext(field, bind));
        }

        // Wrapped as unmodifiable so callers cannot change the cached list that later calls
        // return.
        context.mFields = Collections.unmodifiableList(boundFileds);

        return context.mFields;
    }

    public Collection<MethodContext> getMethods(Class<?> targetClass) {

        ReflectContext context = ensureContext(targetClass);

        if (context.mMethods != null) {

            return context.mMethods;
        }

        // Not cached yet.
        List<Method> allMethods = ReflectionUtils.searchDeclaredMethods(targetClass, context.mSearchEndingClass);

        List<MethodContext> bindMethods = new ArrayList<MethodContext>();
        VMBindTo bind;

        for (Method method : allMethods) {

            bind = method.getAnnotation(VMBindTo.class);
            if (bind == null) {

                continue;
            }

            // Each bound method must name exactly one property; zero or two values throw
            // IllegalArgumentException and leave mMethods null, so the next call scans and throws
            // again.
            if (bind.value().length != 1) {

                throw new IllegalArgumentException("Only one Property is acceptable for the method " + method.getName());
            }

            method.setAccessible(true);

            bindMethods.add(new MethodContext(method, bind));
        }

        context.mMethods = Collections.unmodifiableList(bindMethods);

        return context.mMethods;
    }

    public Collection<VMBindTo> getTargetAnnotation(Class<?> targetClass) {

        ReflectContext context = ensureContext(targetClass);

        if (context.mAnnotations != null) {

            return context.mAnnotations;
        }

        // Not cached yet.
        List<VMBindTo> allAnnotations = new ArrayList<VMBindTo>();
        VMBindTo bind;

        Class<?> endClass = context.mSearchEndingClass;
        // The walk starts at the target itself and stops before the ending class, so the ending
        // class's own VMBindTo is never collected. Example: if C extends B and B is the stop
        // class, the list holds only C's annotation; if C is its own stop class, the list is
        // empty.
        while (targetClass != endClass) {

            bind = targetClass.getAnnotation(VMBindTo.class);
            if (bind != null) {

                allAnnotations.add(bind);
            }

            targetClass = targetClass.getSuperclass();
        }

        context.mAnnotations = Collections.unmodifiableList(allAnnotations);

        return context.mAnnotations;
    }

    /**
     * Null arguments are reported and ignored; otherwise the callback sees each bound field with
     * its annotation, in the order the scan cached them.
     */
    public void visitFields(Class<?> targetClass, FieldVisitor callback) {

        if (targetClass == null || callback == null) {

            Check.d(false, "Both parameters cannot be null.");
            return;
        }

        final Collection<FieldContext> list = getFields(targetClass);
        for (FieldContext ctx : list) {

            callback.visit(ctx.mField, ctx.mBindTo);
        }
    }

    /**
     * Same contract as visitFields, applied to the bound methods that passed the single-property
     * check.
     */
    public void visitMethods(Class<?> targetClass, MethodVisitor callback) {

        if (targetClass == null || callback == null) {

            Check.d(false, "Both parameters cannot be null.");
            return;
        }

        final Collection<MethodContext> list = getMethods(targetClass);
        for (MethodContext ctx : list) {

            callback.visit(ctx.mMethod, ctx.mBindTo);
        }
    }

    /**
     * Callbacks receive annotations ordered from the target class up toward, but excluding, the
     * stop class.
     */
    public void visitTargetAnnotation(Class<?> targetClass, AnnotationVisitor callback) {

        if (targetClass == null || callback == null) {

            Check.d(false, "Both parameters cannot be null.");
            return;
        }

        final Collection<VMBindTo> list = getTargetAnnotation(targetClass);
        for (VMBindTo bindTo : list) {

            callback.visit(bindTo);
        }
    }

    /*========================================================
     * Inner class implementations
     *========================================================*/

    private static class FieldContext {
        public Field  mField;
        public VMBindTo mBindTo;

        public FieldContext(Field field, VMBindTo bindTo) {
            mField = field;
            mBindTo = bindTo;
        }
    }

    private static class MethodContext {
        public Method mMethod;
        public VMBindTo mBindTo;

        public MethodContext(Method method, VMBindTo bindTo) {
            mMethod = method;
            mBindTo = bindTo;
        }
    }

    private static class ReflectContext {
        Class<?> mSearchEndingClass;        // Define search which class to break.
        List<FieldContext> mFields;
        List<MethodContext> mMethods;
        List<VMBindTo> mAnnotations;

        /**
         * The stop class is fixed when the context is created; the three lists stay null until
         * each is first requested.
         */
        public ReflectContext(Class<?> targetClass) {

            mSearchEndingClass = HIERACHY.searchStopClass(targetClass);
        }
    }
}
