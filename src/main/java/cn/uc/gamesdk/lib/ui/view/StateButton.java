/*
 * A text button whose look is driven by numbered states built through Builder. Each state record
 * holds text, a text color or color list, an enabled flag and an optional background drawable. The
 * backgrounds go into a LevelListDrawable where the state id is the level, so changeState sets the
 * level and the drawable's level callback pushes the matching record onto the view. The current
 * level is also what getState returns and what the StateClickListener receives on click.
 * changeState must run on the UI thread, and that includes construction through Builder.create.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.Looper.UIHandler;

/**
 * 状态按钮，可配置自己的状态和对应状态的颜色
 * 
 */
public class StateButton extends TextView implements OnClickListener {
    private static final String TAG = "StateButton";

    /**
     * Maps state id to record. It is the same SparseArray the Builder filled, not a copy.
     */
    private SparseArray<StateRecord> mStateRecores;
    private LevelListDrawable mBgDrawable;
    private StateClickListener mStateClickListener;

    /**
     * Order matters here. mStateRecores is assigned before createBgDrawable, which reads the field
     * rather than its argument. The listener is stored before setOnClickListener, so the override
     * registers this view.
     */
    private StateButton(Context context, SparseArray<StateRecord> stateRecorc,
            StateClickListener listener, int startState) {
        super(context);
        mStateClickListener = listener;
        mStateRecores = stateRecorc;
        mBgDrawable = createBgDrawable(stateRecorc);
        this.setBackgroundDrawable(mBgDrawable);
        this.setOnClickListener(this);
        // This throws when called off the UI thread, so Builder.create must be called on it.
        this.changeState(startState);
    }

    /**
     * 切换到指定状态
     * 
     * <p>
     * 需要注意的是，请求渲染的时候前请确保在UI线程调用，否则会抛出运行时异常
     * </p>
     * 
     * @return
     */
    public boolean changeState(int state) {
        if (!UIHandler.nowOn()) {
            throw new RuntimeException("Must call this method on UI thread");
        }

        // Unknown state ids return false and leave the text, color and level as they were.
        StateRecord record = mStateRecores.get(state);
        if (record == null) {
            return false;
        }

        // 相对于背景渲染的属性，文字渲染属于次要
        this.setText(record.mText);
        if (record.mTextColorStateList != null) {
            this.setTextColor(record.mTextColorStateList);
        } else {
            this.setTextColor(record.mTextColor);
        }

        // Drawable.setLevel only calls onLevelChange when the level actually changes, so
        // re-entering the current state skips onLevelChanged and setEnabled is applied here. For
        // example, a first state of 0 on a fresh drawable is already at level 0.
        if (this.mBgDrawable.getLevel() == state) {
            this.setEnabled(record.mViewEnable);
        }
        this.mBgDrawable.setLevel(state);
        this.invalidate();
        return true;
    }

    /**
     * 需要启动背景Drawable的动画，确保背景Drawable实现Animatable
     */
    public void startDrawableAnim() {
        // getCurrent is the child selected for the current level, or null when that state has no
        // background. The instanceof check returns without acting both for null and for a
        // non-animatable child.
        Drawable drawable = mBgDrawable.getCurrent();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            animatable.start();
        }
    }

    /**
     * 需要停止背景Drawable的动画，确保背景Drawable实现Animatable
     */
    public void stopDrawableAnim() {
        Drawable drawable = mBgDrawable.getCurrent();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            animatable.stop();
        }
    }

    /**
     * 判断背景Drawable的动画是否启动
     * 
     * @return
     */
    public boolean isDrawableAnimRunning() {
        Drawable drawable = mBgDrawable.getCurrent();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            return animatable.isRunning();
        }

        return false;
    }

    /**
     * 获取当前状态Id
     * 
     * @return
     */
    public int getState() {
        // The level equals the last state id applied by changeState, since this class sets it
        // nowhere else.
        return mBgDrawable.getLevel();
    }

    private LevelListDrawable createBgDrawable(
            SparseArray<StateRecord> recorcArray) {
        // The override runs onLevelChanged before the level list picks its child. It is called
        // even for levels with no child drawable, so text still updates for states without a
        // background.
        LevelListDrawable drawable = new LevelListDrawable() {
            @Override
            protected boolean onLevelChange(int level) {
                StateButton.this.onLevelChanged(level);
                return super.onLevelChange(level);
            }

        };

        int size = recorcArray.size();
        for (int i = 0; i < size; i++) {
            StateRecord sRecord = mStateRecores.valueAt(i);
            // States without a background get no level range, so the drawable shows nothing at
            // that level.
            if (sRecord.mBgDw != null) {
                drawable.addLevel(sRecord.mState, sRecord.mState, sRecord.mBgDw);
            }
        }

        return drawable;
    }

    /*
     * 当背景状态改变时我们关联上其文字与颜色
     */
    private void onLevelChanged(int level) {
        // A level with no record only logs a warning. changeState already returns before setting
        // such a level.
        StateRecord record = mStateRecores.get(level);
        if (record == null) {
            UCLog.warn(TAG, "onLevelChanged",
                    String.format("No state matched at %s", level));
            return;
        }

        if (record.mTextColorStateList != null) {
            this.setTextColor(record.mTextColorStateList);
        } else {
            this.setTextColor(record.mTextColor);
        }
        this.setText(record.mText);
        // mViewEnable defaults to false, so a state reached here without setStateParam(state,
        // true) disables the view, and a disabled view does not deliver clicks.
        this.setEnabled(record.mViewEnable);
        this.invalidate();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // With a StateClickListener, any listener passed in is dropped and this view stays
        // registered. Without one, the given listener replaces this view's own handler.
        if (mStateClickListener != null) {
            super.setOnClickListener(this);
        } else {
            super.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        if (mStateClickListener != null) {
            // The level is read at click time, so the callback gets the state shown when the view
            // was tapped.
            int state = mBgDrawable.getLevel();
            mStateClickListener.onClick(this, state);
        }
    }

    /**
     * 回调
     * 
     */
    public interface StateClickListener extends OnClickListener {
        /**
         * Because this extends OnClickListener, implementers must also supply onClick(View), which
         * this class does not call.
         */
        public void onClick(StateButton stateView, int state);
    }

    /**
     * 信息记录，保存每个状态的信息
     * 
     */
    private static class StateRecord {
        private int mState;
        private Drawable mBgDw;
        private ColorStateList mTextColorStateList;
        /**
         * White unless setStateParam(state, int) sets it. It is ignored whenever
         * mTextColorStateList is non-null.
         */
        private int mTextColor = Color.WHITE;
        private String mText;
        private boolean mViewEnable;
    }

    public static class Builder {
        private Context mContext;
        private SparseArray<StateRecord> mStateRecords = new SparseArray<StateRecord>();
        /**
         * MIN_VALUE marks "no initial state yet", and the first addState takes its place. If
         * Integer.MIN_VALUE itself is added first, the marker stays, so the next added state
         * becomes the initial one.
         */
        private int mInitState = Integer.MIN_VALUE;
        private StateClickListener mStateClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setStateClickListener(StateClickListener listener) {
            mStateClickListener = listener;
            return this;
        }

        public Builder addState(int state, String stateText, Drawable bgDrawable) {
            // Duplicate ids are rejected so each state maps to exactly one record and one drawable
            // level.
            if (mStateRecords.get(state) != null) {
                throw new IllegalArgumentException(
                        String.format("state %s is existed!", state));
            }

            StateRecord sRecord = new StateRecord();
            sRecord.mState = state;
            sRecord.mBgDw = bgDrawable;
            sRecord.mText = stateText;
            mStateRecords.put(state, sRecord);
            if (mInitState == Integer.MIN_VALUE) {
                mInitState = state;
            }

            return this;
        }

        /**
         * 
         * @param state
         * @param param
         *            true为可以点击，反之不能
         * @return
         */
        public Builder setStateParam(int state, boolean param) {
            if (mStateRecords.get(state) == null) {
                throw new IllegalArgumentException(
                        String.format(
                                "Before call this method You must call addState to create a state record, state %s",
                                state));
            }
            mStateRecords.get(state).mViewEnable = param;
            return this;
        }

        /**
         * 设置字体颜色
         * 
         * <p>
         * 对null没有检查，需要调用者自行检查，StateRecord.mTextColor有默认值，默认为Color.WHITE,所以当set ColorStateList
         * 参数时需要自己判断
         * </p>
         * 
         * @param state
         * @param param
         * @return
         */
        public Builder setStateParam(int state, int param) {
            if (mStateRecords.get(state) == null) {
                throw new IllegalArgumentException(
                        String.format(
                                "Before call this method You must call addState to create a state record, state %s",
                                state));
            }
            mStateRecords.get(state).mTextColor = param;
            return this;
        }

        /**
         * 设置字体颜色
         * 
         * <p>
         * 对null没有检查，需要调用者自行检查
         * </p>
         * 
         * @param state
         * @param param
         * @return
         */
        public Builder setStateParam(int state, ColorStateList param) {
            if (mStateRecords.get(state) == null) {
                throw new IllegalArgumentException(
                        String.format(
                                "Before call this method You must call addState to create a state record, state %s",
                                state));
            }
            // A non-null list set here takes precedence over the int color in both changeState and
            // onLevelChanged.
            mStateRecords.get(state).mTextColorStateList = param;
            return this;
        }

        /**
         * 设置初始状态
         * 
         * @return
         */
        public Builder setInitState(int state) {
            if (mStateRecords.get(state) != null) {
                this.mInitState = state;
            } else {
                throw new IllegalArgumentException(String.format(
                        "State is not exist, state %s", state));
            }
            return this;
        }

        /**
         * 生成StateButton实例
         * 
         * @return
         */
        public StateButton create() {
            // create hands over the builder's own SparseArray. States added to this builder
            // afterwards therefore appear in the button's record map, but not in its background
            // drawable, which was built once in the constructor.
            if (mStateRecords.size() == 0) {
                throw new RuntimeException("At least add one state");
            }

            return new StateButton(mContext, mStateRecords,
                    mStateClickListener, mInitState);
        }
    }

}
