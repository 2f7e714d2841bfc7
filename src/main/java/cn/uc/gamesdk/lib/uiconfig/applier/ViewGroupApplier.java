/*
 * Extends ViewApplier to configure a container and then each of its configurable child views.
 * After base info is applied to the container, UIConfigOrm supplies the child fields, and for each
 * child the one shared ConfigDataSource is rewritten in place to the child's view, default
 * annotations and JSON sub-objects before the child's own applier runs. UIConfigable callbacks on
 * the child and the parent follow each child. The source's target, defaults and JSON list are
 * restored at the end, so callers see it unchanged; applyWidgetInfo is not called on this path.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.view.View;

import cn.uc.gamesdk.lib.uiconfig.FieldConfig;
import cn.uc.gamesdk.lib.uiconfig.UIConfigable;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.lib.uiconfig.relation.UIConfigOrm;
import cn.uc.gamesdk.utils.base.Check;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class ViewGroupApplier extends ViewApplier {
	public ViewGroupApplier(Field field, Annotation annotation) {
		super(field, annotation);
	}

	@Override
	public String getNodeName() {
		return ((ViewConfig) mAnnotation).name();
	}

	/**
	 * Variant for callers that already hold the relation, skipping the lookup by the target's
	 * class.
	 */
	public void applyToNotNull(UIConfigOrm orm, final ConfigDataSource source) {
		applyBaseInfo(source);

		applyChildren(orm, source);
	}

	@Override
	public void applyToNotNull(final ConfigDataSource source) {
		applyBaseInfo(source);

		// The relation is found from the target's runtime class; with none, only the container's
		// base info is applied.
		UIConfigOrm orm = UIConfigOrm.ensureRelation(source.mTarget.getClass());
		if (null == orm) {
			return;
		}

		applyChildren(orm, source);
	}

	protected void applyChildren(UIConfigOrm orm,
			final ConfigDataSource source) {
		Map<String, FieldConfig> childrenFieldsAppliers = new HashMap<String, FieldConfig>();
		// Map keys are the names used below to pick each child's JSON sub-object.
		orm.collectFieldAppliers(childrenFieldsAppliers);

		List<JSONObject> sources = source.mJsonConfig;
		View parent = source.mTarget;

		// Decides once whether the parent receives onChildApplied for each child.
		boolean enable = parent instanceof UIConfigable;

		List<JSONObject> childSources = new ArrayList<JSONObject>();
		List<Annotation> childAnnotations = new ArrayList<Annotation>();
		List<Annotation> anns = source.mDefaultConfig;
		for (Map.Entry<String, FieldConfig> fieldEntry : childrenFieldsAppliers
				.entrySet()) {
			FieldConfig applier = fieldEntry.getValue();
			ConfigApplierBase app = (ConfigApplierBase) applier
					.getConfigApplier();
			View child = app.getFieldView(parent);
			// Children whose field holds no view are skipped, leaving the source untouched for
			// that iteration.
			if (child == null) {
				continue;
			}

			childAnnotations.clear();

			// The base version uses only the child field's own defaults and ignores the parent's
			// annotations.
			fillChildDefaultConfigs(childAnnotations, anns, applier);

			source.mDefaultConfig = childAnnotations;

			// Gathers the object under this child's name from every parent JSON layer, in layer
			// order, so earlier layers still win for the child.
			source.collectChildJsonConfig(fieldEntry.getKey(), childSources);
			source.mJsonConfig = childSources;

			source.mTarget = child;

			// An explicitly invisible child is hidden and gets neither its config nor any
			// callbacks.
			if (!skipIfChildInvisible(source)) {
				app.applyToNotNull(source);

				// Callback failures are caught so the remaining children are still configured.
				try {
					if (child instanceof UIConfigable) {
						((UIConfigable) child).onApplied(source);
					}
					if (enable) {
						((UIConfigable) parent).onChildApplied(child, source);
					}
				} catch (Throwable e) {
					Check.d(e);
				}
			}

			// Restored before the next iteration because collectChildJsonConfig reads
			// source.mJsonConfig; without this the next child would be looked up inside the
			// previous child's objects.
			source.mJsonConfig = sources;

			// Both lists are reused for every child, so they are emptied once that child is done.
			childSources.clear();
			childAnnotations.clear();
		}

		// Puts the source back to the container's state for the caller.
		source.mTarget = parent;
		source.mDefaultConfig = anns;
		source.mJsonConfig = sources;
	}

	protected void fillChildDefaultConfigs(List<Annotation> childAnnotations,
			List<Annotation> anns, FieldConfig applier) {
		childAnnotations.addAll(applier.getDefaultValues());
	}

	/**
	 * Returns true only when "visible" is explicitly false, after setting the view to GONE; a
	 * missing or true value leaves visibility unchanged.
	 */
	protected boolean skipIfChildInvisible(ConfigDataSource source) {
		Boolean visible = ConfigDataSource.get("visible", source,
				null);
		int state = View.VISIBLE;
		if (visible != null && !visible) {
			state = View.GONE;
		}
		if (state == View.GONE) {
			source.mTarget.setVisibility(state);
		}
		return state != View.VISIBLE;
	}
}
