/*
 * Extends TextApplier for EditText. After the inherited text colour, text, size and icon steps, it
 * applies hint text, hint colour and input type, each only when its key holds a real value.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.widget.EditText;

import cn.uc.gamesdk.lib.uiconfig.annotations.EditTextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewProperties;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.utils.ui.ViewHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

@Deprecated
public class EditTextApplier extends TextApplier{

	
	private static final String HINT_TEXT_COLOR = "hintTextColor";
	private static final String INPUT_TYPE = "inputType";
	private static final String HINT = "hint";
	
	public EditTextApplier(Field field, Annotation editTextConfig){
		super(field, editTextConfig);
	}

	@Override
	public String getNodeName() {
		EditTextConfig config = (EditTextConfig) (this.mAnnotation);
		return config.name();
	}
	
	
	@Override
	protected void applyWidgetInfo(ConfigDataSource dataSource) {
		// super text color, text, text size, icon 
		super.applyWidgetInfo(dataSource);
		EditText edit = (EditText)dataSource.mTarget;
		String hint = ConfigDataSource.get(HINT, dataSource, ViewProperties.DEFAULT_EDIT_HINT);
		// Hint and hint colour are independent; a colour set without a hint only recolours the
		// existing hint.
		if(ViewProperties.isValid(hint)){
			edit.setHint(hint);
		}
		
		String hintTextColor = ConfigDataSource.get(HINT_TEXT_COLOR, dataSource, ViewProperties.DEFAULT_EDIT_HINT_COLOR);
		if(ViewProperties.isValid(hintTextColor)){
			ViewHelper.setHintTextColor(edit, hintTextColor);
		}

		// Input type uses Integer.MIN_VALUE to mean "not set", so an explicit 0 is still passed to
		// setInputType.
		int inputType = ConfigDataSource.get(INPUT_TYPE, dataSource, ViewProperties.DEFAULT_EDIT_INPUT_TYPE);
		if(inputType != ViewProperties.DEFAULT_EDIT_INPUT_TYPE){
			edit.setInputType(inputType);
		}
	}

	
}
