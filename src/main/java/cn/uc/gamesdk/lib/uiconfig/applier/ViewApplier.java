/*
 * Applies configuration values to a target View, reading each key through ConfigDataSource.get and
 * treating the sentinel default as "not configured". applyBaseInfo sets enabled state, size,
 * margins, layout weight, background and padding in that order, then applyWidgetInfo gives
 * subclasses a hook for widget-specific keys. Size, margin and padding values are taken as dip and
 * turned into pixels with ResolutionUtil.dip2Px. The order matters: weight runs after size so its
 * zero width wins, and padding runs after background.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewProperties;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

@Deprecated
public class ViewApplier extends ConfigApplierBase {
	/**
	 * Default passed to get for integer keys so an absent key can be told apart from any real
	 * value, including 0 and MATCH_PARENT (-1).
	 */
	public static final int INVALID = Integer.MIN_VALUE;

	public ViewApplier(Field field, Annotation annotation) {
		super(field, annotation);
	}

	@Override
	public String getNodeName() {
		// The cast below throws ClassCastException if the annotation is not a ViewConfig.
		Check.d(mAnnotation instanceof ViewConfig);
		return ((ViewConfig) mAnnotation).name();
	}

	@Override
	public void applyToNotNull(final ConfigDataSource source) {
		applyBaseInfo(source);
		applyWidgetInfo(source);
	}

	public void applyBaseInfo(ConfigDataSource source) {
		View target = source.mTarget;
		Boolean enabled = ConfigDataSource.get("enable", source,
				null);

		// A missing key leaves the view enabled; only an explicit false disables it.
		target.setEnabled(enabled == null || enabled);

		// Size comes before weight because applyWeight forces width to 0 when a weight is set,
		// overriding any configured width.
		applySize(source);
		applyMargins(source);

		applyWeight(source);
		applyBackground(source);

		// Padding is applied after the background, since setting a background drawable can replace
		// the view's padding with the drawable's own.
		applyPaddings(source);
	}

	protected void applyWidgetInfo(final ConfigDataSource source) {
	}

	protected void applySize(final ConfigDataSource source) {
		// Width and height are handled separately, so a config can set one and leave the other as
		// the view already had it.
		int width = ConfigDataSource.get("width", source, INVALID);
		if (width != INVALID) {
			ViewGroup.LayoutParams lp = ViewHelper
					.ensureLayoutParams(source.mTarget);
			// When no layout params can be obtained the size is skipped without error.
			if (null != lp) {
				// MATCH_PARENT and WRAP_CONTENT are kept as they are; any other value is taken as
				// dip, so a width of 48 becomes dip2Px(48).
				lp.width = width != ViewGroup.LayoutParams.MATCH_PARENT
						&& width != ViewGroup.LayoutParams.WRAP_CONTENT ? ResolutionUtil
						.dip2Px(width) : width;
			}
		}

		int height = ConfigDataSource.get("height", source,
				INVALID);
		if (height != INVALID) {
			ViewGroup.LayoutParams lp = ViewHelper
					.ensureLayoutParams(source.mTarget);
			if (null != lp) {
				lp.height = height != ViewGroup.LayoutParams.MATCH_PARENT
						&& height != ViewGroup.LayoutParams.WRAP_CONTENT ? ResolutionUtil
						.dip2Px(height) : height;
			}
		}
	}

	/**
	 * Each edge is looked up and set on its own, so unset edges keep their current margins;
	 * nothing happens for views whose params are not MarginLayoutParams.
	 */
	protected void applyMargins(final ConfigDataSource source) {
		int topmargin = ConfigDataSource.get("topMargin", source,
				INVALID);
		if (topmargin != INVALID) {
			ViewGroup.MarginLayoutParams mlp = ensureLayoutParams(source.mTarget);
			if (null != mlp) {
				mlp.topMargin = ResolutionUtil.dip2Px(topmargin);
			}
		}

		int leftmargin = ConfigDataSource.get("leftMargin",
				source, INVALID);
		if (leftmargin != INVALID) {
			ViewGroup.MarginLayoutParams mlp = ensureLayoutParams(source.mTarget);
			if (null != mlp) {
				mlp.leftMargin = ResolutionUtil.dip2Px(leftmargin);
			}
		}

		int rightmargin = ConfigDataSource.get("rightMargin",
				source, INVALID);
		if (rightmargin != INVALID) {
			ViewGroup.MarginLayoutParams mlp = ensureLayoutParams(source.mTarget);
			if (null != mlp) {
				mlp.rightMargin = ResolutionUtil.dip2Px(rightmargin);
			}
		}

		int bottommargin = ConfigDataSource.get("bottomMargin",
				source, INVALID);
		if (bottommargin != INVALID) {
			ViewGroup.MarginLayoutParams mlp = ensureLayoutParams(source.mTarget);
			if (null != mlp) {
				mlp.bottomMargin = ResolutionUtil.dip2Px(bottommargin);
			}
		}
	}

	/**
	 * Narrows the params to MarginLayoutParams and returns null for plain LayoutParams, which
	 * makes every margin setter skip.
	 */
	private ViewGroup.MarginLayoutParams ensureLayoutParams(View v) {
		ViewGroup.LayoutParams lp = ViewHelper.ensureLayoutParams(v);
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			return (ViewGroup.MarginLayoutParams) lp;
		}
		return null;
	}

	/**
	 * A "padding" key sets all four edges and makes the per-edge keys ignored; for example padding
	 * 8 gives dip2Px(8) on every side even if leftPadding is also present.
	 */
	protected void applyPaddings(final ConfigDataSource source) {
		final View target = source.mTarget;
		int padding = ConfigDataSource.get("padding", source,
				INVALID);
		if (padding != INVALID) {
			padding = ResolutionUtil.dip2Px(padding);
			target.setPadding(padding, padding, padding, padding);
		} else {
			// Without "padding", each edge key changes only its own edge and reads the other three
			// back from the view, so leftPadding 4 alone leaves top, right and bottom untouched.
			int leftpadding = ConfigDataSource.get("leftPadding",
					source, INVALID);
			if (leftpadding != INVALID) {
				leftpadding = ResolutionUtil.dip2Px(leftpadding);
				target.setPadding(leftpadding, target.getPaddingTop(),
						target.getPaddingRight(), target.getPaddingBottom());
			}

			int toppadding = ConfigDataSource.get("topPadding",
					source, INVALID);
			if (toppadding != INVALID) {
				toppadding = ResolutionUtil.dip2Px(toppadding);
				target.setPadding(target.getPaddingLeft(), toppadding,
						target.getPaddingRight(), target.getPaddingBottom());
			}

			int rigthpadding = ConfigDataSource.get(
					"rightPadding", source, INVALID);
			if (rigthpadding != INVALID) {
				rigthpadding = ResolutionUtil.dip2Px(rigthpadding);
				target.setPadding(target.getPaddingLeft(),
						target.getPaddingTop(), rigthpadding,
						target.getPaddingBottom());
			}

			int bottompadding = ConfigDataSource.get(
					"bottomPadding", source, INVALID);
			if (bottompadding != INVALID) {
				bottompadding = ResolutionUtil.dip2Px(bottompadding);
				target.setPadding(target.getPaddingLeft(),
						target.getPaddingTop(), target.getPaddingRight(),
						bottompadding);
			}
		}
	}

	protected void applyWeight(final ConfigDataSource source) {
		final View target = source.mTarget;
		// -9999.0 is the sentinel for "no weight configured".
		double weight = ConfigDataSource.get("layoutWeight",
				source, ViewProperties.DEFAULT_WEIGHT);
		if (weight != ViewProperties.DEFAULT_WEIGHT) {
			ViewGroup.LayoutParams lp = ViewHelper.ensureLayoutParams(target);
			// Width is zeroed alongside the weight so the LinearLayout sizes the view purely from
			// its weight.
			if (lp instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) lp).weight = (float) weight;
				lp.width = 0;
			} else {
				Check.d(false);
			}
		}
	}

	protected void applyBackground(final ConfigDataSource source) {
		// Drawable paths are only tried when a loader is present; otherwise only bgColor can
		// apply.
		if (source.mDrawableLoader != null) {
			final String path = ConfigDataSource.get(
					"bgNormalPath", source,
					"@#$%%");
			final String pathPressed = ConfigDataSource.get(
					"bgFocusPath", source,
					"@#$%%");

			// ViewProperties.isValid decides whether each lookup produced a usable path.
			if (ViewProperties.isValid(path)) {
				String pressed = null;
				// A pressed path equal to the normal path is dropped, so the loader gets null for
				// the pressed state.
				if (ViewProperties.isValid(pathPressed)
						&& !path.equals(pathPressed)) {
					pressed = pathPressed;
				}
				Drawable nd = source.mDrawableLoader.load(path, pressed);
				if (nd != null) {
					ViewHelper.setBackground(source.mTarget, nd);
					// Returning here makes a loaded drawable take precedence over bgColor; if
					// loading yields null, the colour fallback below runs.
					return;
				}
			}
		}

		String color = ConfigDataSource.get("bgColor",
				source, "@#$%%");
		if (ViewProperties.isValid(color)) {
			ViewHelper.setBackgroundColor(source.mTarget, color);
		}
	}
}
