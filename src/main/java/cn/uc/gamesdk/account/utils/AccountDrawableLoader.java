/*
 * A replaceable DrawableLoader for the account module. The name "roundShape" is drawn in code as a
 * stroked capsule, and every other name is looked up through ModuleResources. When "roundShape" is
 * the only non-null name, load composes the base drawable with createDrawable(name, false) into a
 * state drawable.
 */
package cn.uc.gamesdk.account.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.DrawableUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.graphics.CapsuleShapeDrawable;
import cn.uc.gamesdk.utils.ui.DrawableLoader;

public class AccountDrawableLoader extends DrawableLoader {

	/**
	 * Not final: setDefault swaps the shared loader that getDefault hands to every caller.
	 */
	private static DrawableLoader INSTANCE = new AccountDrawableLoader();
	
	public static DrawableLoader getDefault(){
		return INSTANCE;
	}
	
	private AccountDrawableLoader(){
		
	}
	
	public static void setDefault(DrawableLoader impl){
		INSTANCE = impl;
	}
	
	private static final int NORMAL_CAPSULE_STROKE_COLOR = Color.parseColor("#88ffffff");
	private static final int PRESSED_CAPSULE_FILL_COLOR = Color.parseColor("#ff888888");
	private static final int DEFAULT_CAPSULE_STROKE_WIDTH = 1;
	
	@Override
	public Drawable createCapsuleDrawable(int strokeColor, int fillColor, int strokeWidth) {
		CapsuleShapeDrawable drawable = new CapsuleShapeDrawable();
		drawable.setStrokeColor(strokeColor);
		drawable.setColor(fillColor);
		drawable.setStrokeWidth(strokeWidth);
		return drawable;
	}
	
	@Override
	public Drawable load(String... names) {
		Drawable drawable = super.load(names);
		// names[0] is read directly, so at least one name must be passed.
		if("roundShape".equalsIgnoreCase(names[0])){
			int notNullCount = 0;
			for(int i = 0; i < names.length;i++){
				if(names[i] != null){
					notNullCount++;
				}
			}
			// Any extra non-null name leaves the result of super.load unchanged.
			if(notNullCount == 1){
				Drawable statable = createDrawable(names[0], false);
				drawable = DrawableUtil.composeStateDrawable(drawable, statable);
			}
		}
		return drawable;
    }
	
	@Override
	public Drawable createDrawable(String name, boolean highlight) {
		Drawable drawable = null;
		if("roundShape".equalsIgnoreCase(name)){
			// The stroke is 1 dp converted by dip2Px, and never less than 1 px.
			int strokeWidth = Math.max(DEFAULT_CAPSULE_STROKE_WIDTH, ResolutionUtil.dip2Px((float) DEFAULT_CAPSULE_STROKE_WIDTH));
			if(highlight){
				drawable = createCapsuleDrawable(NORMAL_CAPSULE_STROKE_COLOR, 0, strokeWidth);
			}else{
				drawable = createCapsuleDrawable(NORMAL_CAPSULE_STROKE_COLOR, PRESSED_CAPSULE_FILL_COLOR, strokeWidth);
			}
		}else{
			try {
				drawable = ModuleResources.getDefault().getDrawable(name);
			} catch (Exception e) {
				// Lookup failures go to Check.d, and the method then returns null.
				Check.d(e);
			}
		}
		return drawable;
	}

}
