/*
 * Provides native text entry for pages through a hidden, zero-size, single-line EditText kept
 * inside the WebView's parent container. showKeyboard sets up that field, gives it focus and opens
 * the soft keyboard. When the user submits, a listener made for that call hides the field again
 * and passes its text to the supplied callback. The field is created once in the constructor and
 * reused, so each showKeyboard call resets its input type, hint and text.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.ui.ViewHelper;

/**
  *  1. 由于webview中的edittext无法获得焦点(暂时无法解决), 故采用内置等同功能edittext的方式
  *  2. 由于需要获得焦点, 若edittext不属于视图树中的顶层view, 则需要将其添加至视图树
  *  3. 由于插入的顶层edittext需要获得焦点后吊入软键盘, 故其高度和宽度设置为0
  * 
  */
public class BridgeKeyboardFilter {
    
    private static final String CLASS_NAME = "BridgeKeyboardFilter"; 

    /**
     * Added to the container at construction and shared by every showKeyboard call; it is made
     * visible at the start of a call and hidden again on submit.
     */
    private EditText mDummyEditText;
    
    
    public BridgeKeyboardFilter(ViewGroup container) {
        Context context = container.getContext();
        
        mDummyEditText = new EditText(context);      
        mDummyEditText.setSingleLine();
        mDummyEditText.setVisibility(View.GONE);
        // Adding the field to the view tree is what lets it take focus. Its layout size is set to
        // zero afterwards, so it takes no room on screen even while VISIBLE.
        container.addView(mDummyEditText);
        ViewGroup.LayoutParams lp = ViewHelper.ensureLayoutParams(mDummyEditText);
        lp.height = 0;
        lp.width = 0; 
    }
    
    /**
     * 显示软键盘, 并将编辑完成后的内容callback
     * @param isPasswordMode 是否是密码模式
     * @param text 初始文本
     * @param hint 提示文本
     * @param callback 内容回调
     */
    public void showKeyboard(boolean isPasswordMode, String text, String hint, UniversalCallback<String> callback) {
        Context context = mDummyEditText.getContext();
        
        if(isPasswordMode) {
            mDummyEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mDummyEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        mDummyEditText.setHint(hint);
        mDummyEditText.setVisibility(View.VISIBLE);
        // Clearing before appending drops any text left from an earlier session, so the field
        // starts with only the given text.
        mDummyEditText.getEditableText().clear();
        mDummyEditText.getEditableText().append(text);
        mDummyEditText.setImeOptions(EditorInfo.IME_ACTION_GO); //明确指定键盘动作为“前往”
        mDummyEditText.setImeActionLabel("确定", 6);
        // Focus is requested before showSoftInput because the input method attaches to the focused
        // view.
        mDummyEditText.requestFocus();
        
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);          
        imm.showSoftInput(mDummyEditText, 0);
        
        // Each call installs a new listener, so only the callback from the latest showKeyboard
        // receives the submitted text.
        mDummyEditText.setOnEditorActionListener(new EditorActionListener(callback));
    }      

    
    private class EditorActionListener implements TextView.OnEditorActionListener {

        private UniversalCallback<String> mCallback;
        
        public EditorActionListener(UniversalCallback<String> callback) {
            super();
            mCallback = callback;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {            
            // Submits on a search or done action, or on a key-down of the Enter key.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || 
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
              
                // Shift+Enter returns false, so the editor handles the key itself instead of
                // submitting.
                if (event != null && event.isShiftPressed()) {
                    //按住"shift"键, 继续输入内容
                    return false;
                }

                //当按下Enter键时
                mDummyEditText.setVisibility(View.GONE);
                
                //内容回调                  
                String text = mDummyEditText.getEditableText().toString();
                UCLog.debug(CLASS_NAME, "showKeyboard", "finish press value = " + mDummyEditText.toString());
                // The text is read after the field is hidden and is passed to the callback
                // together with the code -2.
                mCallback.callback(-2, text);                    
                
                return true;
            }
            
            return false;
        }
        
    }  

}
