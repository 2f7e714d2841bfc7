/*
 * Reusable view bindings, each a BaseViewProperty whose apply installs a listener of one kind on a
 * target view. clone gives a fresh binding of the same kind, built without the source's listener.
 * Key and its subclasses turn key events into abstract callbacks, filtered by key code and action.
 * EditorAction sits between the TextView and the real listener and forwards only chosen IME action
 * ids.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.annotation.SuppressLint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;

/** 常用View 监听/事件 */
public class ViewActions {
  /**
   * Throwing here also blocks creation through reflection, since the class holds only static
   * nested types.
   */
  private ViewActions() {
    throw new IllegalAccessError("Do not call this constructor.");
  }

  public static class Click extends BaseViewProperty<View, View.OnClickListener> {
    public Click() {
    };

    public Click(View.OnClickListener listener) {
      super(listener);
    }

    @Override
    protected void apply(View target, View.OnClickListener listener) {
      target.setOnClickListener(listener);
    }

    /**
     * The no-argument constructor is used, so the listener held by this instance is not carried
     * over.
     */
    @Override
    public BaseViewProperty<? extends View, View.OnClickListener> clone() {
      return new Click();
    }
  }

  public static class LongClick extends BaseViewProperty<View, View.OnLongClickListener> {
    public LongClick() {
    };

    public LongClick(View.OnLongClickListener listener) {
      super(listener);
    }

    @Override
    protected void apply(View target, View.OnLongClickListener listener) {
      target.setOnLongClickListener(listener);
    }

    @Override
    public BaseViewProperty<? extends View, View.OnLongClickListener> clone() {
      return new LongClick();
    }
  }

  public static class Touch extends BaseViewProperty<View, View.OnTouchListener> {
    public Touch() {
    };

    public Touch(View.OnTouchListener listener) {
      super(listener);
    }

    @Override
    protected void apply(View target, View.OnTouchListener listener) {
      // A null target is ignored.
      if (target != null) {
        target.setOnTouchListener(listener);
      }
    }

    @Override
    public BaseViewProperty<? extends View, View.OnTouchListener> clone() {
      return new Touch();
    }
  }

  public static class AfterTextChanged extends BaseViewProperty<TextView, TextWatcher> {
    public AfterTextChanged() {
    };

    public AfterTextChanged(TextWatcher listener) {
      super(listener);
    }

    @Override
    protected void apply(TextView target, TextWatcher listener) {
      if (target != null) {
        // This adds a watcher rather than replacing one, so applying twice to the same TextView
        // attaches the watcher twice.
        target.addTextChangedListener(listener);
      }
    }

    @Override
    public BaseViewProperty<? extends View, TextWatcher> clone() {
      return new AfterTextChanged();
    }
  }

  public abstract static class Key extends BaseViewProperty<View, Object> {
    private int[] mTargetKeyCodes;
    private int mAction;

    public Key(int action, int... targetKeyCodes) {
      // A placeholder object is passed so that apply sees a non-null listener and installs the key
      // listener. The real handling is in the abstract callbacks.
      super(new Object());
      mAction = action;
      mTargetKeyCodes = targetKeyCodes;
    }

    public abstract boolean onDown(int keyCode);

    public abstract boolean onUp(int keyCode);

    public abstract boolean onMultiple(int keyCode);

    @Override
    protected void apply(View target, Object listener) {
      if (listener == null) {
        target.setOnKeyListener(null);
      } else {
        // This lets the view take focus while in touch mode, so it can receive key events after
        // being touched.
        target.setFocusableInTouchMode(true);
        target.setOnKeyListener(new View.OnKeyListener() {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Unmatched key codes or actions return false so the event keeps propagating. For
            // example, a DownKey built with KEYCODE_ENTER gets onDown for an Enter ACTION_DOWN and
            // does nothing for the Enter ACTION_UP.
            if (matchKeyCode(keyCode) && event.getAction() == mAction) {
              // Each matched action is routed to its own callback.
              if (mAction == KeyEvent.ACTION_DOWN) {
                return onDown(keyCode);
              } else if (mAction == KeyEvent.ACTION_UP) {
                return onUp(keyCode);
              } else {
                return onMultiple(keyCode);
              }
            }
            return false;
          }
        });
      }
    }

    /**
     * This is a linear scan, so a Key built with no key codes never matches.
     */
    private boolean matchKeyCode(int keyCode) {
      for (int targetCode : mTargetKeyCodes) {
        if (targetCode == keyCode) {
          return true;
        }
      }
      return false;
    }

    @Override
    public BaseViewProperty<? extends View, Object> clone() {
      return null;
    }
  }

  /**
   * A subclass only has to implement onDown; the other callbacks return false.
   */
  public abstract static class DownKey extends Key {
    public DownKey(int... targetKeyCodes) {
      super(KeyEvent.ACTION_DOWN, targetKeyCodes);
    }

    public boolean onUp(int keyCode) {
      return false;
    }

    public boolean onMultiple(int keyCode) {
      return false;
    }
  }

  public abstract static class UpKey extends Key {
    public UpKey(int... targetKeyCodes) {
      super(KeyEvent.ACTION_UP, targetKeyCodes);
    }

    /**
     * Re-declared abstract so that subclasses must supply the handler that matches ACTION_UP.
     */
    public abstract boolean onUp(int keyCode);

    public boolean onDown(int keyCode) {
      return false;
    }

    public boolean onMultiple(int keyCode) {
      return false;
    }
  }

  public abstract static class MultipleKey extends Key {
    public MultipleKey(int... targetKeyCodes) {
      super(KeyEvent.ACTION_MULTIPLE, targetKeyCodes);
    }

    public boolean onUp(int keyCode) {
      return false;
    }

    public boolean onDown(int keyCode) {
      return false;
    }
  }

  /** Action的目标必须是可编辑的EditText */
  public static class EditorAction extends BaseViewProperty<TextView, TextView.OnEditorActionListener>
      implements TextView.OnEditorActionListener {
    /**
     * The IME action ids that are forwarded; any other id is reported as unhandled.
     */
    protected int[] mActionIds;

    public EditorAction(int... actionIds) {
      mActionIds = actionIds;
    }

    public EditorAction(TextView.OnEditorActionListener listener, int... actionIds) {
      super(listener);
      mActionIds = actionIds;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void apply(TextView target, TextView.OnEditorActionListener listener) {
      if(target!=null){
      // This overwrites any existing IME options with IME_ACTION_DONE.
      target.setImeOptions(EditorInfo.IME_ACTION_DONE);
      // This instance, not the listener argument, is installed, so every editor action first
      // passes the id filter in onEditorAction.
      target.setOnEditorActionListener(this);}
    }

    /**
     * For example, with mActionIds {IME_ACTION_DONE}, an actionId of IME_ACTION_DONE matches and
     * anything else returns false.
     */
    protected boolean matchActionId(int actionId) {
      for (int id : mActionIds) {
        if (actionId == id) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      TextView.OnEditorActionListener listener = get();
      if (matchActionId(actionId) && listener != null) {
        // Matched actions are handed to the listener obtained from get().
        return listener.onEditorAction(v, actionId, event);
      }
      return false;
    }

    @Override
    public BaseViewProperty<? extends View, TextView.OnEditorActionListener> clone() {
      // The action ids are kept in the clone but the wrapped listener is not.
      return new EditorAction(mActionIds);
    }
  }

  public static class FocusChanged extends BaseViewProperty<View, View.OnFocusChangeListener> {
    public FocusChanged() {
    };

    public FocusChanged(View.OnFocusChangeListener listener) {
      super(listener);
    }

    @Override
    protected void apply(View target, View.OnFocusChangeListener listener) {
      // There is no null check here, so a null target throws NullPointerException; the same holds
      // for CheckChanged and RadioGroupCheckChanged.
      target.setOnFocusChangeListener(listener);
    }

    @Override
    public BaseViewProperty<? extends View, View.OnFocusChangeListener> clone() {
      return new FocusChanged();
    }
  }

  public static class CheckChanged extends BaseViewProperty<CheckBox, CompoundButton.OnCheckedChangeListener> {

    public CheckChanged() {
    };

    public CheckChanged(CompoundButton.OnCheckedChangeListener listener) {
      super(listener);
    }

    @Override
    protected void apply(CheckBox target, CompoundButton.OnCheckedChangeListener listener) {
      target.setOnCheckedChangeListener(listener);
    }

    @Override
    public BaseViewProperty<? extends View, CompoundButton.OnCheckedChangeListener> clone() {
      return new CheckChanged();
    }
  }

  public static class RadioGroupCheckChanged extends
      BaseViewProperty<RadioGroup, RadioGroup.OnCheckedChangeListener> {
    public RadioGroupCheckChanged() {
    };

    public RadioGroupCheckChanged(RadioGroup.OnCheckedChangeListener listener) {
      super(listener);
    }

    @Override
    protected void apply(RadioGroup target, RadioGroup.OnCheckedChangeListener listener) {
      target.setOnCheckedChangeListener(listener);
    }

    @Override
    public BaseViewProperty<? extends View, RadioGroup.OnCheckedChangeListener> clone() {
      return new RadioGroupCheckChanged();
    }
  }

  public static class ItemClick extends BaseViewProperty<AbsListView, AdapterView.OnItemClickListener> {
    public ItemClick() {
    };

    public ItemClick(AdapterView.OnItemClickListener listener) {
      super(listener);
    }

    @Override
    protected void apply(AbsListView target, AdapterView.OnItemClickListener listener) {
      // A null target is skipped, as in ItemLongClick.
      if (target != null) {
        target.setOnItemClickListener(listener);
      }
    }

    @Override
    public BaseViewProperty<? extends View, AdapterView.OnItemClickListener> clone() {
      return new ItemClick();
    }
  }

  public static class ItemLongClick extends BaseViewProperty<AbsListView, AdapterView.OnItemLongClickListener> {
    public ItemLongClick() {
    };

    public ItemLongClick(AdapterView.OnItemLongClickListener listener) {
      super(listener);
    }

    @Override
    protected void apply(AbsListView target, AdapterView.OnItemLongClickListener listener) {
      if (target != null) {
        target.setOnItemLongClickListener(listener);
      }
    }

    @Override
    public BaseViewProperty<? extends View, AdapterView.OnItemLongClickListener> clone() {
      return new ItemLongClick();
    }
  }
}
