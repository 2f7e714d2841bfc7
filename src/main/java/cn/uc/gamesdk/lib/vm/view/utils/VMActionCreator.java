/*
 * Turns VMAction-annotated methods into view properties that carry Android listeners. create picks
 * one factory by annotation type, or returns a placeholder for per-item actions. createForItem
 * builds the per-item click, long-click and check listeners for a given position and item. Every
 * listener forwards its callback arguments to an ActionHandler built from the actor and method.
 * Listeners that must return a boolean report true when the handler returns null.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

import java.lang.reflect.Method;

/**
 * 创造产生Action事件的视图属性。
 *
 */
public class VMActionCreator {

    /**
     * A null handler result becomes true, so a listener whose action yields no Boolean consumes
     * the event.
     */
    private Boolean ensureNotNull(Boolean b) {
        return null == b ? Boolean.TRUE : b;
    }

    /**
     * Supports only types 1 (click), 2 (long click) and 9 (check change); any other type is
     * reported and yields null. Each handler is built with the position and item given here, so
     * the resulting property acts on that item.
     */
    public <T> BaseViewProperty createForItem(Object actor, Method method, VMAction annotation, int position, T item) {
        BaseViewProperty vp = null;
        switch (annotation.type()) {
            case 1: {
                final ActionHandler actionHandler = new ItemActionHandler<T>(actor, method, position, item);
                vp = new ViewActions.Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionHandler.handle();
                    }
                });
                break;
            }
            case 2: {
                final ActionHandler actionHandler = new ItemActionHandler<T>(actor, method, position, item);
                vp = new ViewActions.LongClick(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The action result is cast to Boolean, so it must be a Boolean or null.
                        return ensureNotNull((Boolean) actionHandler.handle());
                    }
                });
                break;
            }
            case 9: {
                final ActionHandler actionHandler = new ItemActionHandler<T>(actor, method, position, item);
                vp = new ViewActions.CheckChanged(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                        // Only the checked state is passed here, whereas createCheckChanged also
                        // passes the view.
                        actionHandler.handle(isChecked);
                    }
                });
                break;
            }
            default:
                Check.d(false, "Invalid action type " + annotation.type());
                break;
        }
        return vp;
    }

    /**
     * A forItem annotation never gets a listener here: whatever its type, the placeholder only
     * keeps the method and annotation. Every other listed type maps to one factory, and unlisted
     * types are reported and return null.
     */
    public BaseViewProperty create(Object actor, Method method, VMAction annotation) {
        BaseViewProperty vp = null;
        if (annotation.forItem()) {
            vp = new ActionPlaceHolder(method, annotation);
            return vp;
        }
        switch (annotation.type()) {
            case 1:
                vp = createClick(actor, method);
                break;
            case 2:
                vp = createLongClick(actor, method);
                break;
            case 3:
                vp = createTouch(actor, method);
                break;
            case 5:
                vp = createDownKey(actor, method, annotation.keys());
                break;
            case 6:
                vp = createUpKey(actor, method, annotation.keys());
                break;
            case 7:
                vp = createMultipleKey(actor, method, annotation.keys());
                break;
            case 9:
                vp = createCheckChanged(actor, method);
                break;
            case 10:
                vp = createItemClick(actor, method);
                break;
            case 11:
                vp = createItemLongClick(actor, method);
                break;
            case 14:
                vp = createAfterTextChanged(actor, method);
                break;
            case 8:
                vp = createFocusChanged(actor, method, annotation.autoKeyboard());
                break;
            case 13:
                vp = createEditorDone(actor, method);
                break;
            case 15:
                vp = createRadioGroupCheckChanged(actor, method);
                break;
            default:
                Check.d(false, "Invalid action type " + annotation.type());
                break;
        }
        return vp;
    }

    /**
     * The keyboard handling runs even without an action; a null actor or method only skips the
     * call. With autoKeyboard set, losing focus hides the soft keyboard from the view's window and
     * gaining focus shows it for the view.
     */
    public BaseViewProperty createFocusChanged(Object actor, Method perform, boolean autoKeyboard) {
        final ActionHandler actionHandler = (null != actor && null != perform ? new ActionHandler(actor, perform) : null);
        ViewActions.FocusChanged vp = new ViewActions.FocusChanged(new View.OnFocusChangeListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onFocusChange(View v, boolean hasFocus) {
                if (autoKeyboard) {
                    if (!hasFocus) {
                        // A view not attached to a window has no token, and hiding needs one, so
                        // the hide is skipped in that case.
                        IBinder token = v.getWindowToken();
                        if (token != null) {
                            AppContextHelper.inputMethodManager().hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } else {
                        AppContextHelper.inputMethodManager().showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                if (null == actionHandler) {
                    return;
                }
                actionHandler.handle(v, hasFocus);
            }
        });
        return vp;
    }

    /**
     * Only afterTextChanged forwards to the handler; the other two TextWatcher callbacks are left
     * empty.
     */
    public BaseViewProperty createAfterTextChanged(Object actor, Method perform) {
        final ActionHandler actionHandler = new ActionHandler(actor, perform);
        ViewActions.AfterTextChanged vp = new ViewActions.AfterTextChanged(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                actionHandler.handle(s);
            }
        });
        return vp;
    }

    /**
     * IME_ACTION_DONE is the only action id handed to the property. The handler gets the text
     * view, the action id and the key event, and its result decides whether the action is
     * consumed.
     */
    public BaseViewProperty createEditorDone(Object actor, Method perform) {
        final ActionHandler actionHandler = new ActionHandler(actor, perform);
        ViewActions.EditorAction vp = new ViewActions.EditorAction(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                return ensureNotNull((Boolean) actionHandler.handle(view, actionId, event));
            }
        }, new int[]{
                EditorInfo.IME_ACTION_DONE
        });
        return vp;
    }

    /**
     * Forwards the group and the checked id to the handler.
     */
    public BaseViewProperty createRadioGroupCheckChanged(Object actor, Method perform) {
        final ActionHandler actionHandler = new ActionHandler(actor, perform);
        ViewActions.RadioGroupCheckChanged vp = new ViewActions.RadioGroupCheckChanged(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                actionHandler.handle(group, checkedId);
            }
        });
        return vp;
    }

    /**
     * Forwards the adapter view, the clicked view, the position and the row id, in the listener's
     * order.
     */
    public BaseViewProperty createItemClick(Object actor, Method click) {
        final ActionHandler actionHandler = new ActionHandler(actor, click);
        ViewActions.ItemClick vp = new ViewActions.ItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionHandler.handle(parent, view, position, id);
            }
        });
        return vp;
    }

    /**
     * Same arguments as createItemClick; the result, or true when it is null, decides whether the
     * long click is consumed.
     */
    public BaseViewProperty createItemLongClick(Object actor, Method longClick) {
        final ActionHandler actionHandler = new ActionHandler(actor, longClick);
        ViewActions.ItemLongClick vp = new ViewActions.ItemLongClick(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return ensureNotNull((Boolean) actionHandler.handle(parent, view, position, id));
            }
        });
        return vp;
    }

    /**
     * Passes the button as well as its new checked state to the handler.
     */
    public BaseViewProperty createCheckChanged(Object actor, Method perform) {
        final ActionHandler actionHandler = new ActionHandler(actor, perform);
        ViewActions.CheckChanged vp = new ViewActions.CheckChanged(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                actionHandler.handle(view, isChecked);
            }
        });
        return vp;
    }

    /**
     * The property receives the annotation's key codes, and the handler gets only the key code.
     * The handler's result, or true when it is null, decides whether the key is consumed.
     */
    public BaseViewProperty createMultipleKey(Object actor, Method perform, int[] keycodes) {
        final ActionHandler actionHandler = new ActionHandler(actor, perform);
        ViewActions.MultipleKey vp = new ViewActions.MultipleKey(keycodes) {
            @Override
            public boolean onMultiple(int keyCode) {
                return ensureNotNull((Boolean) actionHandler.handle(keyCode));
            }
        };
        return vp;
    }

    /**
     * Same shape as createMultipleKey, answering key-up events.
     */
    public BaseViewProperty createUpKey(Object actor, Method perform, int[] keycodes) {
        final ActionHandler actionHandler = new ActionHandler(actor, perform);
        ViewActions.UpKey vp = new ViewActions.UpKey(keycodes) {
            @Override
            public boolean onUp(int keyCode) {
                return ensureNotNull((Boolean) actionHandler.handle(keyCode));
            }
        };
        return vp;
    }

    /**
     * Same shape as createMultipleKey, answering key-down events.
     */
    public BaseViewProperty createDownKey(Object actor, Method perform, int[] keycodes) {
        final ActionHandler actionHandler = new ActionHandler(actor, perform);
        ViewActions.DownKey vp = new ViewActions.DownKey(keycodes) {
            @Override
            public boolean onDown(int keyCode) {
                return ensureNotNull((Boolean) actionHandler.handle(keyCode));
            }
        };
        return vp;
    }

    /**
     * The handler gets the view and the motion event; its result, or true when it is null, decides
     * whether the touch is consumed.
     */
    public BaseViewProperty createTouch(Object actor, Method perform) {
        final ActionHandler actionHandler = new ActionHandler(actor, perform);
        ViewActions.Touch vp = new ViewActions.Touch(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ensureNotNull((Boolean) actionHandler.handle(v, event));
            }
        });
        return vp;
    }

    /**
     * Passes the view to the handler; a null result still consumes the long click.
     */
    public BaseViewProperty createLongClick(Object actor, Method longClickPerform) {
        final ActionHandler actionHandler = new ActionHandler(actor, longClickPerform);
        ViewActions.LongClick vp = new ViewActions.LongClick(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return ensureNotNull((Boolean) actionHandler.handle(v));
            }
        });
        return vp;
    }

    /**
     * Click listeners return nothing, so the handler's result is discarded here.
     */
    public BaseViewProperty createClick(Object actor, Method clickPerform) {
        final ActionHandler actionHandler = new ActionHandler(actor, clickPerform);
        ViewActions.Click vp = new ViewActions.Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHandler.handle(v);
            }
        });
        return vp;
    }
}
