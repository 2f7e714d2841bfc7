/*
 * Records, once per cache, which non-static View-typed fields and which methods of a view class
 * carry VMBindTo. It walks the declared members from the class up to the stop class chosen by
 * ViewHierachy and makes each one accessible. Callers then walk the fields or the methods with a
 * visitor plus one shared parameter. scan must run before either iterate method.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.view.View;

import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/** 缓存注解以避免重复扫描 */
public class ViewAnnotateCache {
  private Map<Field, VMBindTo> mAnnotatedFieldMap;
  private Map<Method, VMBindTo> mAnnotatedMethodMap;

  public void scan(View target) {
    // Once either map exists, later scans return at once, even for a different view class.
    if (mAnnotatedFieldMap != null || mAnnotatedMethodMap != null) 
      return;

    Class<? extends View> klass = target.getClass();
    // The member search stops at the layout base class, so framework members above it are not
    // scanned.
    Class<?> stopClass = ViewHierachy.searchStopClass(klass);

    // fill map of annotated fields
    mAnnotatedFieldMap = CollectionUtil.createHash();
    for (Field field : ReflectionUtils.searchDeclaredFields(klass, stopClass)) {
      int fieldModifier = field.getModifiers();
      if (!ReflectionUtils.isStatic(fieldModifier)) {
        Class<?> fieldType = field.getType();
        // Only fields whose type is View or a subclass of View are kept.
        if (View.class.isAssignableFrom(fieldType)) {
          VMBindTo annotation = field.getAnnotation(VMBindTo.class);
          if (annotation == null)
            continue;

          // Made accessible so that private fields can be read when rows are bound.
          field.setAccessible(true);
          mAnnotatedFieldMap.put(field, annotation);
        }
      }
    }

    // fill map of annotated methods
    mAnnotatedMethodMap = CollectionUtil.createHash();
    // Methods are not filtered by modifier or return type; only the annotation decides.
    for (Method method : ReflectionUtils.searchDeclaredMethods(klass, stopClass)) {
      VMBindTo annotation = method.getAnnotation(VMBindTo.class);
      if (annotation == null)
        continue;

      method.setAccessible(true);
      mAnnotatedMethodMap.put(method, annotation);
    }
  }

  public <T> void iterateFields(final T param, final FieldVisitor<T> visitor) {
    // Calling this before scan is flagged by Check.d, and nothing is visited.
    if (mAnnotatedFieldMap == null) {
      Check.d(false);
      return;
    }
    CollectionUtil.visit(mAnnotatedFieldMap, new CollectionUtil.MapVisitor<Field, VMBindTo>() {
      @Override
      public void walk(Field key, VMBindTo value) {
        visitor.visit(key, value, param);
      }
    });
  }

  public <T> void iterateMethods(final T param, final MethodVisitor<T> visitor) {
    if (mAnnotatedMethodMap == null) {
      Check.d(false);
      return;
    }
    CollectionUtil.visit(mAnnotatedMethodMap, new CollectionUtil.MapVisitor<Method, VMBindTo>() {
      @Override
      public void walk(Method key, VMBindTo value) {
        visitor.visit(key, value, param);
      }
    });
  }

  public interface FieldVisitor<T> {
    void visit(Field field, VMBindTo bindTo, T section);
  }

  public interface MethodVisitor<T> {
    void visit(Method method, VMBindTo bindTo, T section);
  }
}
