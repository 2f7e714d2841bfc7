/*
 * Defines bindable properties that each pair a value type with a kind of Android view and write
 * the value onto that view in apply. The simple ones push values one way only: colors,
 * backgrounds, visibility, enabled state, progress, gravity and web clients. The TwoWay variants
 * also attach a view listener that writes user changes back through set, and a per-instance
 * mEnteredSet flag drops the echo that the view fires while a value is being applied. Switchable
 * prepares ViewSwitcher targets. State cycles through a fixed number of states and swaps named
 * actions from a view model on every bound view, and URL and URLPost drive a WebView. Each clone
 * returns a fresh property of the same type and carries configuration only where its override
 * copies it.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.PropertyWatcher;
import cn.uc.gamesdk.lib.vm.data.iface.PropertyDataSource;
import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;
import cn.uc.gamesdk.lib.vm.view.DataPreProcessor;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Various common view properties.
 */
public class ViewProperty {

    /**
     * Private constructor: the outer class cannot be instantiated elsewhere and only groups the
     * nested property types.
     */
    private ViewProperty() {

    }

    /**
     * 视图背景色，一般用于ListView item的颜色变换
     */
    public static class BackgroundColor extends BaseViewProperty<View, Integer> {

        public BackgroundColor() {
        }

        public BackgroundColor(Integer defaultColor) {
            super(defaultColor);
        }

        public BackgroundColor(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(View view, Integer newValue) {
            // A null color leaves the current background unchanged instead of unboxing null.
            if (newValue != null) {
                view.setBackgroundColor(newValue);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            return new BackgroundColor();
        }

    }

    /**
     * 视图背景图片
     */
    public static class BackgroundDrawable extends BaseViewProperty<View, Drawable> {

        public BackgroundDrawable() {
        }

        public BackgroundDrawable(Drawable defaultDrawable) {
            super(defaultDrawable);
        }

        public BackgroundDrawable(PropertyDataSource<Drawable> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(View view, Drawable newValue) {
            // Null is passed through, which removes the view's background.
            view.setBackgroundDrawable(newValue);
        }

        @Override
        public BaseViewProperty<? extends View, Drawable> clone() {
            return new BackgroundDrawable();
        }

    }

    /**
     * View的背景ID资源
     */
    public static class BackgroundId extends BaseViewProperty<View, Integer> {

        public BackgroundId() {
        }

        public BackgroundId(Integer defaultId) {
            super(defaultId);
        }

        public BackgroundId(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(View view, Integer newValue) {
            // The value is a drawable resource id; null leaves the background unchanged.
            if (newValue != null) {
                view.setBackgroundResource(newValue);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            return new BackgroundId();
        }

    }

    /**
     * 文本
     */
    public static class Text extends Switchable<CharSequence> {

        public Text() {
        }

        public Text(CharSequence defaultText) {
            super(defaultText);
        }

        public Text(PropertyDataSource<CharSequence> dataSource) {
            super(dataSource);
        }

        /**
         * Rejects any view that cannot show text before the base binding runs, so a wrong view
         * type fails at bind time with IllegalArgumentException instead of being skipped silently
         * in apply.
         */
        @Override
        public PropertyWatcher<CharSequence> bind(View view) {
            if (view instanceof TextView || view instanceof TextSwitcher) {
                return super.bind(view);
            } else {
                throw new IllegalArgumentException("view must be TextView or TextSwitcher");
            }
        }

        /**
         * The preprocessor overload applies the same view-type check before delegating to the
         * synchronized Switchable overload.
         */
        @Override
        public synchronized PropertyWatcher<CharSequence> bind(View view, DataPreProcessor<CharSequence> preProcessor) {
            if (view instanceof TextView || view instanceof TextSwitcher) {
                return super.bind(view, preProcessor);
            } else {
                throw new IllegalArgumentException("view must be TextView or TextSwitcher");
            }
        }

        @Override
        protected void apply(View view, CharSequence text) {
            // A null value is shown as an empty string, which clears the view.
            if (text == null) {
                text = "";
            }
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            } else if (view instanceof TextSwitcher) {
                ((TextSwitcher) view).setText(text);
            }
            // For an editable field the cursor moves to the end of the new text, so typing
            // continues after it. Empty text skips this, and any exception from setSelection goes
            // to Check.d instead of propagating out of apply.
            if (view instanceof EditText && text.length() > 0) {
                try {
                    ((EditText) view).setSelection(text.length());
                } catch (Exception e) {
                    cn.uc.gamesdk.utils.base.Check.d(e);
                }
            }
        }

        @Override
        public BaseViewProperty<? extends View, CharSequence> clone() {
            return new Text();
        }

    }

    /**
     * 双向绑定的文本，用于输入框自动与属性绑定。<br>
     * 建议使用方式：
     * <ul>
     *     <li>将View与属性做双向绑定</li>
     *     <li>将属性与其他View单向绑定</li>
     * </ul>
     */
    public static class TwoWayText extends Text {

        public TwoWayText() {
        }

        public TwoWayText(CharSequence defaultText) {
            super(defaultText);
        }

        public TwoWayText(PropertyDataSource<CharSequence> dataSource) {
            super(dataSource);
        }

        /**
         * True only while set is running. It makes set refuse nested calls and lets the
         * TextWatcher ignore the change caused by its own setText, so an applied value does not
         * loop back into the property.
         */
        private boolean mEnteredSet = false;

        @Override
        public boolean set(CharSequence newValue) {
            // Re-entrant call made while a set is in progress: it is dropped and reported as
            // unchanged (false).
            if (mEnteredSet) {
                return false;
            }
            mEnteredSet = true;
            // super.set pushes the value to the bound views, which fires their text listeners
            // while the flag is still raised.
            boolean result = super.set(newValue);
            mEnteredSet = false;
            return result;
        }

        /**
         * Maps each bound TextView to the watcher added for it, so unbind can remove exactly that
         * watcher. Created on the first bind and set back to null by unbindAll.
         */
        Map<TextView, TextWatcher> mTextWatchers;

        @Override
        public PropertyWatcher<CharSequence> bind(View view) {
            //先执行绑定view的操作，如果view错误，会抛出异常
            final PropertyWatcher<CharSequence> propertyWatcher = super.bind(view);
            if (!(view instanceof TextView)) {
                return propertyWatcher;
            }

            //从TextView中做反向绑定操作
            if (mTextWatchers == null) {
                // The map is created on the first bind, when no view can have been bound yet.
                mTextWatchers = new HashMap<TextView, TextWatcher>();
            } else if (mTextWatchers.containsKey(view)) {
                // A view already in the map was bound before. Binding it again throws
                // IllegalAccessError rather than stacking a second watcher.
                throw new IllegalAccessError("This view " + view.toString() + " has bound before.");
            }
            TextWatcher textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only user edits get past the flag. The view's own watcher is passed to set
                    // as the watcher to ignore, so the edited field is not rewritten with its own
                    // text while the user types.
                    if (!mEnteredSet) {
                        TwoWayText.this.set(s.toString(), propertyWatcher);
                    }
                }

            };
            // The watcher is registered and recorded only after the base binding succeeded, so a
            // view rejected by Text.bind gets no listener.
            TextView textView = (TextView) view;
            textView.addTextChangedListener(textWatcher);
            mTextWatchers.put(textView, textWatcher);

            return propertyWatcher;
        }

        @Override
        public void unbind(View view) {
            // Base unbinding runs first, then this view's watcher is removed. A view never bound
            // here has no map entry, and nothing further happens.
            super.unbind(view);
            if (mTextWatchers == null) {
                return;
            }

            TextWatcher tw = mTextWatchers.remove(view);
            if (tw != null) {
                ((TextView) view).removeTextChangedListener(tw);
            }
        }

        @Override
        public void unbindAll() {
            super.unbindAll();

            if (mTextWatchers == null) {
                return;
            }
            // Every recorded watcher is detached from its view before the map is dropped; a later
            // bind creates a new map.
            for (Map.Entry<TextView, TextWatcher> entry : mTextWatchers.entrySet()) {
                TextView tv = entry.getKey();
                TextWatcher tw = entry.getValue();
                tv.removeTextChangedListener(tw);
            }
            mTextWatchers.clear();
            mTextWatchers = null;
        }

        @Override
        public BaseViewProperty<? extends View, CharSequence> clone() {
            return new TwoWayText();
        }

    }

    /**
     * 文本颜色
     */
    public static class TextColor extends BaseViewProperty<TextView, Integer> {

        public TextColor() {
        }

        public TextColor(Integer defaultColor) {
            super(defaultColor);
        }

        public TextColor(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(TextView view, Integer newValue) {
            // Skips a null view or color; this int overload sets one color for all states.
            if (view != null && newValue != null) {
                view.setTextColor(newValue);
            }
        }

        @Override
        public BaseViewProperty<? extends TextView, Integer> clone() {
            return new TextColor();
        }

    }

    /**
     * 文本颜色状态列表
     */
    public static class TextColorStateList extends BaseViewProperty<TextView, ColorStateList> {

        public TextColorStateList() {
        }

        public TextColorStateList(ColorStateList defaultColor) {
            super(defaultColor);
        }

        public TextColorStateList(PropertyDataSource<ColorStateList> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(TextView view, ColorStateList newValue) {
            // The ColorStateList overload lets the text color follow the view's pressed, focused
            // and similar states.
            if (view != null && newValue != null) {
                view.setTextColor(newValue);
            }
        }

        @Override
        public BaseViewProperty<? extends View, ColorStateList> clone() {
            return new TextColorStateList();
        }

    }

    /**
     * 自定义Adapter的Spinner的可选项
     */
    public static class SpinnerSelection extends BaseViewProperty<Spinner, Integer> {

        public SpinnerSelection() {
        }

        public SpinnerSelection(Integer index) {
            super(index);
        }

        public SpinnerSelection(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(Spinner spinner, Integer index) {
            // The value is a position in the Spinner's adapter; null leaves the selection
            // unchanged.
            if (index != null) {
                spinner.setSelection(index);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            return new SpinnerSelection();
        }

    }

    /**
     * 自定义Adapter的Spinner的可选项，双向绑定：
     * View发生变化时会更新数据源，数据源发生变化也会更新View。<br>
     * 注意（：此类绑定时，Spinner的OnItemSelectedListener会设置成一个内部的OnItemSelectedListener实现，
     * 所以设置的外部Listener会被覆盖。
     * 内部OnItemSelectedListener将属性设置为当前可选项。
     */
    public static class TwoWaySpinnerSelection extends BaseViewProperty<Spinner, Integer> {

        public TwoWaySpinnerSelection() {
        }

        public TwoWaySpinnerSelection(Integer index) {
            super(index);
        }

        public TwoWaySpinnerSelection(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        /**
         * Same guard as in TwoWayText: it is raised while set runs, so a selection caused by
         * applying a value is not written back.
         */
        private boolean mEnteredSet = false;

        @Override
        public boolean set(Integer newValue) {
            if (mEnteredSet) {
                return false;
            }
            mEnteredSet = true;
            boolean result = super.set(newValue);
            mEnteredSet = false;
            return result;
        }

        /**
         * Binds through the base class, then replaces the spinner's OnItemSelectedListener with
         * one that writes the selected position back. A listener set earlier by other code is
         * overwritten, and unbind clears it to null instead of restoring it.
         */
        @Override
        public PropertyWatcher<Integer> bind(final Spinner spinner) {
            //先绑定View，绑定过程会判断view是否正确，如果View错误，会抛出异常。
            final PropertyWatcher<Integer> propertyWatcher = super.bind(spinner);

            //从Spinner中做反向绑定操作
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Only user selections arrive here with the flag down. For example, when the
                    // user picks the third item, position 2 becomes the property value, and the
                    // spinner's own watcher is ignored when 2 is pushed out.
                    if (!mEnteredSet) {
                        TwoWaySpinnerSelection.this.set(position, propertyWatcher);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    //do nothing
                }

            });

            return propertyWatcher;
        }

        @Override
        public void unbind(Spinner spinner) {
            super.unbind(spinner);
            // The listener is removed after base unbinding, so the spinner stops reporting into
            // this property.
            spinner.setOnItemSelectedListener(null);
        }

        @Override
        protected void apply(Spinner spinner, Integer index) {
            if (index != null) {
                spinner.setSelection(index);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            return new TwoWaySpinnerSelection();
        }

    }

    /**
     * 作为RadioGroup的选中属性，绑定RadioGroup时不做双向绑定。
     */
    public static class Radio extends BaseViewProperty<RadioGroup, Integer> {

        public Radio() {
        }

        public Radio(Integer defaultId) {
            super(defaultId);
        }

        public Radio(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(RadioGroup radioGroup, Integer newValue) {
            // The value is a RadioButton id handed to RadioGroup.check, not an index into the
            // group.
            radioGroup.check(newValue);
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            return new Radio();
        }

    }

    /**
     * 作为RadioGroup的选中属性，绑定RadioGroup时做双向绑定
     */
    public static class TwoWayRadio extends Radio {

        public TwoWayRadio() {
        }

        public TwoWayRadio(Integer defaultId) {
            super(defaultId);
        }

        public TwoWayRadio(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        /**
         * Guard flag shared by set and the group listener, as in TwoWayText.
         */
        private boolean mEnteredSet = false;

        @Override
        public boolean set(Integer newValue) {
            if (mEnteredSet) {
                return false;
            }
            mEnteredSet = true;
            boolean result = super.set(newValue);
            mEnteredSet = false;
            return result;
        }

        @Override
        public PropertyWatcher<Integer> bind(RadioGroup radioGroup) {
            final PropertyWatcher<Integer> propertyWatcher = super.bind(radioGroup);

            // Replaces the group's OnCheckedChangeListener. The reported value is the checked
            // button's id, or -1 when the check is cleared, and that id becomes the property
            // value.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checked) {
                    // check() inside apply also fires this listener; the flag makes that call a
                    // no-op.
                    if (!mEnteredSet) {
                        TwoWayRadio.this.set(checked, propertyWatcher);
                    }
                }

            });

            return propertyWatcher;
        }

        @Override
        public void unbind(RadioGroup radioGroup) {
            super.unbind(radioGroup);
            // Clears the listener after base unbinding instead of restoring any earlier one.
            radioGroup.setOnCheckedChangeListener(null);
        }

    }

    /**
     * 当前View的选中状态
     */
    public static class Check extends BaseViewProperty<View, Boolean> {

        public Check() {
        }

        public Check(Boolean defaultValue) {
            super(defaultValue);
        }

        public Check(PropertyDataSource<Boolean> dataSource) {
            super(dataSource);
        }

        @Override
        public PropertyWatcher<Boolean> bind(View view) {
            // Check.d receives whether the view is Checkable; binding goes ahead either way.
            cn.uc.gamesdk.utils.base.Check.d(view instanceof Checkable);
            return super.bind(view);
        }

        @Override
        protected void apply(View view, Boolean newValue) {
            if (newValue != null) {
                // Checkable views are set directly. Any other view gets setChecked called by name
                // through ReflectionUtils.invoke, so a view that only exposes such a method still
                // responds.
                boolean isCheckable = view instanceof Checkable;
                cn.uc.gamesdk.utils.base.Check.d(isCheckable);
                if (isCheckable) {
                    ((Checkable) view).setChecked(newValue);
                } else {
                    ReflectionUtils.invoke(view, "setChecked", newValue);
                }
            }
        }

        @Override
        public BaseViewProperty<? extends View, Boolean> clone() {
            return new Check();
        }

    }

    /**
     * CompoundButton的选中属性，绑定时会做双向绑定。
     */
    public static class TwoWayCheck extends BaseViewProperty<CompoundButton, Boolean> {

        public TwoWayCheck() {
        }

        public TwoWayCheck(Boolean defaultValue) {
            super(defaultValue);
        }

        public TwoWayCheck(PropertyDataSource<Boolean> dataSource) {
            super(dataSource);
        }

        /**
         * Guard flag shared by set and the button listener, as in TwoWayText.
         */
        private boolean mEnteredSet = false;

        @Override
        public boolean set(Boolean newValue) {
            if (mEnteredSet) {
                return false;
            }
            mEnteredSet = true;
            boolean result = super.set(newValue);
            mEnteredSet = false;
            return result;
        }

        @Override
        public PropertyWatcher<Boolean> bind(CompoundButton compoundButton) {
            final PropertyWatcher<Boolean> propertyWatcher = super.bind(compoundButton);

            // Replaces the button's OnCheckedChangeListener, so each user toggle sets the property
            // to the new checked state.
            compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // setChecked in apply fires this listener too; the flag keeps that from
                    // calling set again.
                    if (!mEnteredSet) {
                        TwoWayCheck.this.set(isChecked, propertyWatcher);
                    }
                }

            });

            return propertyWatcher;
        }

        @Override
        public void unbind(CompoundButton compoundButton) {
            super.unbind(compoundButton);
            // The listener is cleared to null, dropping any listener other code had set before
            // binding.
            compoundButton.setOnCheckedChangeListener(null);
        }

        @Override
        protected void apply(CompoundButton compoundButton, Boolean newValue) {
            // Check.d receives whether a button is present before setChecked is called with the
            // value.
            cn.uc.gamesdk.utils.base.Check.d(compoundButton != null);
            compoundButton.setChecked(newValue);
        }

        @Override
        public BaseViewProperty<? extends View, Boolean> clone() {
            return new TwoWayCheck();
        }

    }

    /**
     * 图片资源ID
     */
    public static class ImageId extends Image<Integer> {

        public ImageId() {
        }

        public ImageId(Integer defaultId) {
            super(defaultId);
        }

        public ImageId(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(View view, Integer newValue) {
            // Null leaves the image unchanged. Only ImageView and ImageSwitcher are handled,
            // matching what Image.bind accepts.
            if (newValue != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(newValue);
                } else if (view instanceof ImageSwitcher) {
                    ((ImageSwitcher) view).setImageResource(newValue);
                }
            }
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            return new ImageId();
        }

    }

    /**
     * ImageView的图片类属性
     *
     * @param <T> 图片资源类型
     */
    public abstract static class Image<T> extends Switchable<T> {

        public Image() {
        }

        public Image(T defaultValue) {
            super(defaultValue);
        }

        public Image(PropertyDataSource<T> dataSource) {
            super(dataSource);
        }

        /**
         * Only ImageView or ImageSwitcher may be bound; any other view throws
         * IllegalArgumentException before the base binding runs.
         */
        @Override
        public PropertyWatcher<T> bind(View view) {
            if (view instanceof ImageView || view instanceof ImageSwitcher) {
                return super.bind(view);
            } else {
                throw new IllegalArgumentException("view must be ImageView or ImageSwitcher");
            }
        }

        @Override
        public synchronized PropertyWatcher<T> bind(View view, DataPreProcessor<T> preProcessor) {
            if (view instanceof ImageView || view instanceof ImageSwitcher) {
                return super.bind(view, preProcessor);
            } else {
                throw new IllegalArgumentException("view must be ImageView or ImageSwitcher");
            }
        }

    }

    /**
     * 图片Drawable
     */
    public static class ImageDrawable extends Image<Drawable> {

        public ImageDrawable() {
        }

        public ImageDrawable(Drawable defaultDrawable) {
            super(defaultDrawable);
        }

        public ImageDrawable(PropertyDataSource<Drawable> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(View view, Drawable newValue) {
            // A null drawable is passed through and clears the image.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(newValue);
            } else if (view instanceof ImageSwitcher) {
                ((ImageSwitcher) view).setImageDrawable(newValue);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Drawable> clone() {
            return new ImageDrawable();
        }
    }

    /**
     * 可绑定ViewSwitcher的属性，绑定ViewSwitcher时检查其ViewFactory并设置默认的切换动画
     *
     * @param <T> 属性值类型
     */
    public abstract static class Switchable<T> extends BaseViewProperty<View, T> {

        public Switchable() {
        }

        public Switchable(T defaultValue) {
            super(defaultValue);
        }

        public Switchable(PropertyDataSource<T> dataSource) {
            super(dataSource);
        }

        // ViewSwitcher没有公开其ViewFactory，通过反射读取
        private ViewSwitcher.ViewFactory getViewFactory(ViewSwitcher switcher) {
            try {
                // Reads the private field mFactory by reflection. A missing field, an access
                // failure or any other exception yields null, which initViewSwitcher treats as no
                // factory.
                Field factoryField = ViewSwitcher.class.getDeclaredField("mFactory");
                factoryField.setAccessible(true);
                return (ViewSwitcher.ViewFactory) factoryField.get(switcher);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * A ViewSwitcher creates the child views it swaps between through its ViewFactory, so
         * binding one without a factory throws IllegalArgumentException. Otherwise default fade
         * animations are installed.
         */
        protected void initViewSwitcher(ViewSwitcher switcher) {
            Context context = switcher.getContext();
            if (getViewFactory(switcher) == null) {
                throw new IllegalArgumentException("You have to provide a ViewSwitcher.ViewFactory objct to "
                        + switcher.getClass().getSimpleName() + " by the method setFactory of it.");
            }
            initInAnimation(context, switcher);
            initOutAnimation(context, switcher);
        }

        protected void initInAnimation(Context context, ViewSwitcher switcher) {
            // An animation is filled in only when none is set, so one configured on the switcher
            // is kept; initOutAnimation does the same for the outgoing side.
            if (switcher.getInAnimation() == null) {
                switcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            }
        }

        protected void initOutAnimation(Context context, ViewSwitcher switcher) {
            if (switcher.getOutAnimation() == null) {
                switcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            }
        }

        @Override
        public PropertyWatcher<T> bind(View view) {
            // Switcher setup runs after the base binding; views that are not ViewSwitchers skip
            // it.
            PropertyWatcher<T> propertyWatcher = super.bind(view);
            if (view instanceof ViewSwitcher) {
                initViewSwitcher((ViewSwitcher) view);
            }
            return propertyWatcher;
        }

        @Override
        public synchronized PropertyWatcher<T> bind(View view, DataPreProcessor<T> preProcessor) {
            PropertyWatcher<T> propertyWatcher = super.bind(view, preProcessor);
            if (view instanceof ViewSwitcher) {
                initViewSwitcher((ViewSwitcher) view);
            }
            return propertyWatcher;
        }

    }

    /**
     * 适用于一些有限状态的属性，比如objectA有n种状态，对应视图上的动画、按钮的可用不可用等。
     * 此属性会将自己绑定的所有View切换到相应状态。
     * 可以绑定action，使状态改变时执行的action改变
     *
     */
    public static class State extends BaseViewProperty<View, Integer> {

        /**
         * 状态的总数，一般用于状态的循环切换
         */
        private int mStateCount;
        /**
         * 初始状态
         */
        private int mInitialState;

        /**
         * Animation flag of the latest update. It is kept in a field because apply receives only
         * the view and the value.
         */
        private boolean mNeedAnimation;

        /**
         * View model that resolves action names from mStateActionMap. It stays null until
         * stateToAction is called, and rebindAction does nothing while it is null.
         */
        private BaseViewModel mViewModel;

        /**
         * Read-only copy of the state-to-action-name map passed to stateToAction.
         */
        private Map<Integer, String> mStateActionMap;

        /**
         * 构造函数
         * @param stateCount 状态总数，用于状态之间的循环切换，必须大于0
         * @param initialState 初始状态，必须小于stateCount
         */
        public State(int stateCount, int initialState) {
            // Java requires super to run first, so the initial value is handed over before the
            // arguments are checked. Example: stateCount 3 accepts initialState 0 to 2, while 3
            // throws IllegalArgumentException.
            super(initialState);
            if (stateCount <= 0 || initialState >= stateCount) {
                throw new IllegalArgumentException("StateCount:" + stateCount + ", initialState:" + initialState);
            }
            mInitialState = initialState;
            mStateCount = stateCount;
        }

        /**
         * 构造函数
         * @param stateCount 状态总数，用于状态之间的循环切换，必须大于0
         * @param dynamicInitialState 动态初始状态，数据源为PropertyDataSource类型
         */
        public State(int stateCount, PropertyDataSource<Integer> dynamicInitialState) {
            // The data source is read once, here. Only its current value reaches the int
            // constructor, so later changes in the source do not move the initial state.
            this(stateCount, dynamicInitialState.get());
        }

        @Override
        public PropertyWatcher<Integer> bind(View view) {
            // Routed through the two-argument bind so the action rebinding below also runs for
            // this overload.
            return bind(view, null);
        }

        @Override
        public PropertyWatcher<Integer> bind(View view, DataPreProcessor<Integer> preProcessor) {
            // After binding, the action for the current state is attached to this view. Because
            // state equals get() here, the names to remove and to set are the same, so that action
            // is unbound from this view and then bound to it again.
            PropertyWatcher<Integer> propertyWatcher = super.bind(view, preProcessor);
            Integer state = get();
            // 绑定action和属性
            if (state != null) {
                rebindAction(view, state);
            }
            return propertyWatcher;
        }

        /**
         * 设置当前状态到事件的映射
         * @param viewModel 状态所对应的事件所在的ViewModel对象
         * @param maps 状态到事件的映射数组
         */
        public void stateToAction(BaseViewModel viewModel, Map<Integer, String> maps) {
            // Records whether a map existed before. Only replacing an earlier map rebinds at once;
            // after a first call, actions are attached on the next bind or state change.
            boolean stateNotSet = mStateActionMap == null;
            if (!stateNotSet && mViewModel != null && get() != null) {
                BaseViewProperty oldAction = mViewModel.getAction(mStateActionMap.get(get()));
                if (oldAction != null) {
                    oldAction.unbindAll();
                }
            }
            cn.uc.gamesdk.utils.base.Check.d(viewModel != null);
            mViewModel = viewModel;
            cn.uc.gamesdk.utils.base.Check.d(maps != null);
            // Copied into an unmodifiable map, so later changes to the caller's map have no effect
            // here.
            mStateActionMap = Collections.unmodifiableMap(new HashMap<Integer, String>(maps));
            if (!stateNotSet) {
                //已经设置过状态绑定，重新绑定事件到当前view上，因为有可能变了。
                Integer state = get();
                if (state != null) {
                    // A null view makes rebindAction work across every view bound to this
                    // property, using the new map.
                    rebindAction(null, state);
                }
            }
        }

        /**
         * 状态切换到下一个
         */
        public void switchToNext(boolean needAnimation) {
            // Advances by one and lets updateState wrap it. With stateCount 3, state 2 goes to 0
            // and state 0 goes to 1.
            int nextState = get();
            nextState++;
            updateState(nextState, null, needAnimation);
        }

        @Override
        public boolean set(Integer newState) {
            // Both set overloads go through updateState without animation, so plain sets also wrap
            // the value and swap actions.
            return updateState(newState, null, false);
        }

        @Override
        public boolean set(Integer newState, PropertyWatcher<Integer> ignoreWatcher) {
            return updateState(newState, ignoreWatcher, false);
        }

        /**
         * 更新到指定状态
         * @param state 要切换到的状态
         * @param needAnimation 是否需要动画
         */
        public boolean setState(int state, boolean needAnimation) {
            return updateState(state, null, needAnimation);
        }

        private boolean updateState(int state, PropertyWatcher<Integer> ignoreWatcher, boolean needAnimation) {
            // Stored before super.set so apply sees the flag for this update.
            mNeedAnimation = needAnimation;
            if (mStateCount > 0) {
                // Wraps the state into range. Example: with stateCount 3, state 4 becomes 1 and
                // state 3 becomes 0.
                state = state % mStateCount;
            }
            // Actions are swapped before super.set, while get() still returns the old state;
            // rebindAction relies on that to find the action to remove.
            if (state != get()) {
                rebindAction(null, state);
            }
            // The ignore watcher passes through, so the view that reported the change is skipped
            // when the new state is pushed out.
            return super.set(state, ignoreWatcher);
        }

        private void rebindAction(View view, int state) {
            // Without a view model, or with an empty or unset map, there are no actions to manage.
            if (mViewModel == null || CollectionUtil.isEmpty(mStateActionMap)) {
                return;
            }

            // 切到当前状态对应的事件
            String actionNameToSet = mStateActionMap.get(state);
            // A state missing from the map gives a null name. If getAction returns null for it,
            // nothing is bound.
            BaseViewProperty actionToSet = mViewModel.getAction(actionNameToSet);

            BaseViewProperty actionToRemove = null;
            // get() is read before the value changes, so it names the state being left.
            Integer stateToRemove = get();
            if (stateToRemove != null) {
                String actionNameToRemove = mStateActionMap.get(stateToRemove);
                actionToRemove = mViewModel.getAction(actionNameToRemove);
            }

            // For a given view, only that view loses the old action and gains the new one. Without
            // a view, the old action is removed everywhere with unbindAll and the new one is bound
            // to each view this property is bound to.
            if (view != null) {
                // 解除绑定，绑定action
                if (actionToRemove != null) {
                    actionToRemove.unbind(view);
                }
                if (actionToSet != null) {
                    actionToSet.bind(view);
                }
            } else {
                List<View> boundView = getAllBindingViews();
                // 解除绑定，绑定action
                if (actionToRemove != null) {
                    actionToRemove.unbindAll();
                }
                if (actionToSet != null) {
                    for (View v : boundView) {
                        actionToSet.bind(v);
                    }
                }
            }
        }

        @Override
        protected void apply(View view, Integer newValue) {
            // Only SwitchableView views react to the state, using the animation flag of the latest
            // update. Other bound views only carry the swapped actions.
            if (view instanceof SwitchableView) {
                ((SwitchableView) view).setState(newValue, mNeedAnimation);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            // Unlike the other clones, this copy keeps the state count, the initial state, the
            // view model and the action map.
            State property = new State(mStateCount, mInitialState);
            if (mStateActionMap != null) {
                property.stateToAction(mViewModel, mStateActionMap);
            }
            return property;
        }

    }

    /**
     * 进度属性
     */
    public static class Progress extends BaseViewProperty<ProgressBar, Integer> {

        public Progress() {
        }

        public Progress(Integer defaultValue) {
            super(defaultValue);
        }

        @Override
        protected void apply(ProgressBar progressBar, Integer newValue) {
            // Null leaves the progress unchanged; the value is in the bar's own range.
            if (newValue != null) {
                progressBar.setProgress(newValue);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            return new Progress();
        }

    }

    /**
     * 当前View的可见状态，具体代表：View.GONE, View.VISIBLE, View.INVISIBLE
     */
    public static class Visibility extends BaseViewProperty<View, Integer> {

        public Visibility() {
        }

        public Visibility(Integer defaultValue) {
            super(defaultValue);
        }

        public Visibility(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(View view, Integer newValue) {
            // Expects View.VISIBLE, View.INVISIBLE or View.GONE; null leaves visibility unchanged.
            if (newValue != null) {
                view.setVisibility(newValue);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            return new Visibility();
        }

    }

    /**
     * 对齐方式
     */
    public static class Gravity extends BaseViewProperty<LinearLayout, Integer> {

        public Gravity() {
        }

        public Gravity(Integer defaultValue) {
            super(defaultValue);
        }

        public Gravity(PropertyDataSource<Integer> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(LinearLayout view, Integer newValue) {
            // Sets how the LinearLayout places its children; null leaves the gravity unchanged.
            if (newValue != null) {
                view.setGravity(newValue);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Integer> clone() {
            return new Gravity();
        }

    }

    /**
     * 可用状态
     */
    public static class Enable extends BaseViewProperty<View, Boolean> {

        public Enable() {
        }

        public Enable(Boolean defaultValue) {
            super(defaultValue);
        }

        public Enable(PropertyDataSource<Boolean> dataSource) {
            super(dataSource);
        }

        @Override
        protected void apply(View view, Boolean newValue) {
            // Null leaves the enabled state unchanged.
            if (newValue != null) {
                view.setEnabled(newValue);
            }
        }

        @Override
        public BaseViewProperty<? extends View, Boolean> clone() {
            return new Enable();
        }

    }

    /**
     * Focus属性，可附带一个焦点变化的action用于自动弹出和隐藏键盘。
     */
    public static class Focus extends BaseViewProperty<View, Boolean> {

        // 焦点变化时是否自动弹出和隐藏键盘
        private boolean mAutoKeyboard = false;
        // 焦点变化监听的action实现
        private BaseViewProperty mFocusChangedAction;

        public Focus() {
            // Every constructor turns auto-reset on. The following call passes the current false,
            // which leaves auto keyboard off and creates no focus action.
            setAutoReset(true);
            setAutoKeyboard(mAutoKeyboard);
        }

        public Focus(Boolean defaultValue) {
            super(defaultValue);
            setAutoReset(true);
            setAutoKeyboard(mAutoKeyboard);
        }

        public Focus(PropertyDataSource<Boolean> dataSource) {
            super(dataSource);
            setAutoReset(true);
            setAutoKeyboard(mAutoKeyboard);
        }

        /**
         * 设置焦点改变时是不是自动出现和隐藏键盘，默认为false <br>
         * <b>注意：关闭时会解除之前所有绑定的焦点变化监听器。</b>
         * @param auto 是否自动
         */
        public void setAutoKeyboard(boolean auto) {
            // Acts only on an actual change. Turning it on creates the focus-change action once.
            // Turning it off unbinds that action from all views and drops it, so a later enable
            // creates a new action that has to be bound again through bindFocusAction.
            if (mAutoKeyboard != auto) {
                mAutoKeyboard = auto;
                if (mAutoKeyboard && mFocusChangedAction == null) {
                    mFocusChangedAction = new VMActionCreator().createFocusChanged(null, null, true);
                } else if (!mAutoKeyboard && mFocusChangedAction != null) {
                    mFocusChangedAction.unbindAll();
                    mFocusChangedAction = null;
                }
            }
        }

        /**
         * 焦点变化时是否自动弹出和隐藏键盘
         * @return 是否自动
         */
        public boolean isAutoKeyboard() {
            return mAutoKeyboard;
        }

        /**
         * 给View绑定焦点变化监听器，用来自动弹出和隐藏键盘。
         * @param view 需要绑定焦点的view
         */
        public void bindFocusAction(View view) {
            // bind does not attach the focus action, so callers call this for each view whose
            // keyboard should follow focus. It does nothing while auto keyboard is off.
            if (mFocusChangedAction != null) {
                mFocusChangedAction.bind(view);
            }
        }

        @Override
        public void unbind(View toUnbindItem) {
            super.unbind(toUnbindItem);
            // The focus action is detached together with the property, so both bindings end for
            // the view at the same time; unbindAll does the same for all views.
            if (mFocusChangedAction != null) {
                mFocusChangedAction.unbind(toUnbindItem);
            }
        }

        @Override
        public void unbindAll() {
            super.unbindAll();
            if (mFocusChangedAction != null) {
                mFocusChangedAction.unbindAll();
            }
        }

        @Override
        protected void apply(View view, Boolean newValue) {
            if (view != null) {
                // Only a true value requests focus; false and null both clear it.
                if (newValue != null && newValue) {
                    view.requestFocus();
                } else {
                    view.clearFocus();
                }
            }
        }

        @Override
        public BaseViewProperty<? extends View, Boolean> clone() {
            // The copy keeps the auto-reset and auto-keyboard settings but is built without a
            // default value or data source.
            Focus focus = new Focus();
            focus.setAutoReset(isAutoReset());
            focus.setAutoKeyboard(isAutoKeyboard());
            return focus;
        }

    }

    public static class ChromeClient extends BaseViewProperty<WebView, WebChromeClient> {
        
        public ChromeClient() {
        }
        
        public ChromeClient(WebChromeClient defaultClient) {
            super(defaultClient);
        }
        
        @Override
        protected void apply(WebView webView, WebChromeClient client) {
            // A null client is passed to the WebView as is.
            if (webView != null) {
                webView.setWebChromeClient(client);
            }
        }

        @Override
        public BaseViewProperty<? extends View, WebChromeClient> clone() {
            return new ChromeClient();
        }

    }

    /**
     * WebView中使用的WebViewClient属性。
     */
    public static class WebClient extends BaseViewProperty<WebView, WebViewClient> {
        
        public WebClient() {
        }
        
        public WebClient(WebViewClient defaultClient) {
            super(defaultClient);
        }
        
        @Override
        protected void apply(WebView webView, WebViewClient client) {
            // A null client is passed to the WebView as is.
            if (webView != null) {
                webView.setWebViewClient(client);
            }
        }

        @Override
        public BaseViewProperty<? extends View, WebViewClient> clone() {
            return new WebClient();
        }

    }

    /**
     * WebView的URL属性，属性变更时调用WebView的loadUrl()方法。
     */
    public static class URL extends BaseViewProperty<WebView, String> {
        
        public URL() {
        }
        
        public URL(String defaultURLWithParams) {
            super(defaultURLWithParams);
        }

        /**
         * WebView from the most recent apply. It is null until a value has been applied, and
         * goBack, canGoBack, getCurrentURL and getWebView all act on it.
         */
        protected WebView mWebView;
        
        @Override
        public boolean set(String newUrl) {
            //如果URL不以http或file开头，指定默认为http://
            if (!TextUtils.isEmpty(newUrl) && !newUrl.startsWith("http") && !newUrl.startsWith("file")) {
                newUrl = "http://" + newUrl;
            }
            //如果URL不合法，给出警告，但仍然接收
            if (newUrl != null && newUrl.startsWith("www.")) {
                cn.uc.gamesdk.utils.base.Check.d(false, "URL must starts with http://, https:// or file:///");
            }
            return super.set(newUrl);
        }
        
        @Override
        protected void apply(WebView webView, String urlWithParams) {
            // The view is remembered before loading so the navigation helpers can reach it. With
            // several bound WebViews, only the one applied last is kept.
            mWebView = webView;
            loadUrl(urlWithParams);
        }
        
        protected void loadUrl(String urlWithParams) {
            // A null URL skips loading.
            if (urlWithParams != null) {
                mWebView.loadUrl(urlWithParams);
            }
        }
        
        /**
         * WebView重新加载当前url
         */
        public void reload() {
            String url = get();
            // An empty URL is only reported through Check.d. Otherwise the current value is sent
            // out again through notifyListeners without changing it.
            if (StringUtil.isEmpty(url)) {
                cn.uc.gamesdk.utils.base.Check.d(false);
            } else {
                notifyListeners(get());
            }
        }
        
        /**
         * WebView执行goBack
         * mWebView为null或者WebView不能goBack是，什么都不做
         */
        public void goBack() {
            // Does nothing before the first apply or when the history has no previous page.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
        
        /**
         * WebView是否可以goBack
         * mWebView为null或者WebView不能goBack是，返回false，否则返回true
         * @return 是否可以在WebView上返回
         */
        public boolean canGoBack() {
            return mWebView != null && mWebView.canGoBack();
        }
        
        /**
         * WebView当前显示的url
         * mWebView为null时返回null，否则返回当前的页面url
         * @return 当前URL
         */
        public String getCurrentURL() {
            if (mWebView != null) {
                return mWebView.getUrl();
            } else {
                return null;
            }
        }
        
        /**
         * 获取当前WebView实例
         * @return 当前WebView实例
         */
        public WebView getWebView() {
            return mWebView;
        }

        @Override
        public BaseViewProperty<? extends View, String> clone() {
            return new URL();
        }

    }

    /**
     * 带POST的WebView的URL属性，此类为URL的扩展。
     * 除了使用Property本身的方式对WebView做URL跳转，还提供了post()方法用来使WebView做POST网页跳转。
     */
    public static class URLPost extends URL {

        public URLPost() {
        }

        public void post(String newUrl) {
            // Raises the flag, then calls URL.set directly, skipping URLPost.set, which would
            // lower it again. The flag stays raised until the next plain set.
            mIsMethodPost = true;
            super.set(newUrl);
        }
        
        /**
         * WebView POST 加载新url
         * @param newUrl 新的URL
         * @param newPostParams 新的POST参数
         */
        public void post(String newUrl, String newPostParams) {
            // Params are stored before posting and stay in use for later post(url) calls until
            // they are replaced.
            mPostParams = newPostParams;
            post(newUrl);
        }
        
        /**
         * Body of POST loads. When null, the body is built from the URL by UrlWithParams.
         */
        private String mPostParams;
        private boolean mIsMethodPost;
        
        @Override
        public boolean set(String newUrl) {
            // A plain set always switches back to loading with loadUrl.
            mIsMethodPost = false;
            return super.set(newUrl);
        }

        @Override
        protected void loadUrl(String urlWithParams) {
            if (!mIsMethodPost) {
                super.loadUrl(urlWithParams);
                return;
            }
            try {
                if (urlWithParams.startsWith("file://")) {
                    mWebView.loadUrl(urlWithParams);
                } else {
                    String params = mPostParams;
                    if (params == null) {
                        params = UrlWithParams.getInstance().buildParamsForPostUrl(urlWithParams);
                    }
                    // The parameter string is sent as the POST body, encoded as UTF-8 bytes by
                    // Apache's EncodingUtils.
                    mWebView.postUrl(urlWithParams, EncodingUtils.getBytes(params, "utf-8"));
                }
            } catch (Exception e) {
                // Any exception, including a null URL reaching startsWith, is printed and the load
                // is skipped.
                e.printStackTrace();
            }
        }

        @Override
        public BaseViewProperty<? extends View, String> clone() {
            return new URLPost();
        }
        
    }

    /**
     * 通用属性，只保存值，不修改绑定的View
     *
     * @param <T> 属性值类型
     */
    public static class AnyProperty<T> extends BaseViewProperty<View, T> {

        public AnyProperty() {
        }

        public AnyProperty(T defaultValue) {
            super(defaultValue);
        }

        public AnyProperty(PropertyDataSource<T> dataSource) {
            super(dataSource);
        }

        @Override
        public BaseViewProperty<? extends View, T> clone() {
            // Built without a default value or data source, like the other simple clones.
            return new AnyProperty<T>();
        }

        /**
         * Empty: the value is only stored and can be read or watched, and bound views are never
         * changed.
         */
        @Override
        protected void apply(View view, T newValue) {
        }

    }

}
