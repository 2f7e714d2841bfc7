/*
 * Floating navigation button drawn in one of four forms (text, close, back, or an animated menu
 * toggle), chosen by a type constant. The constructor and change both go through buttonFactory,
 * which builds or reuses the drawables for the type and hands them to setBackground. setBackground
 * then posts the actual view update to the UI thread. setAction maps an action string to a form,
 * and config overrides colors, shape and action from JSON. clickAction plays the menu open or
 * close frames and tracks in guideToggle whether the menu is open.
 */
package cn.uc.gamesdk.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.display.DrawableUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.ColorUtil;
import cn.uc.gamesdk.utils.ui.ViewUtil;

import java.util.Comparator;

import org.json.JSONObject;

/**
 *  控制移动设备上浮动小按钮样式</br>
*/
public class UCSimpleButton extends RelativeLayout{
    /**
     * 导航按钮-动画过程中使用的常量
     */
    public static final int ANIMATION_DURATION = 150;
    /**
     * 正向动画的中间帧
     */
    private static final int[] NAV_SHOW_LIST = new int[]{
            R.drawable.lx_nav_show_1,
            R.drawable.lx_nav_show_2,
            R.drawable.lx_nav_show_3,
            R.drawable.lx_nav_show_4,
            R.drawable.lx_nav_show_5,
            R.drawable.lx_nav_show_6,
            R.drawable.lx_nav_show_7
    };
    /**
     * 逆向动画的中间帧
     */
    private static final int[] NAV_HIDE_LIST = new int[]{
            R.drawable.lx_nav_hide_1,
            R.drawable.lx_nav_hide_2,
            R.drawable.lx_nav_hide_3,
            R.drawable.lx_nav_hide_4,
            R.drawable.lx_nav_hide_5,
            R.drawable.lx_nav_hide_6,
            R.drawable.lx_nav_hide_7
    };
    
    /**
     * 显示菜单开关
     */
    private boolean guideToggle = false;
    /**
     * 文字按钮
     */
    public static final int TYPE_TEXT = 1;
    /**
     * 关闭按钮
     */
    public static final int TYPE_CLOSE = 2;
    /**
     * 引导按钮
     */
    public static final int TYPE_GUIDE = 4;
    /**
     * 返回按钮
     */
    public static final int TYPE_BACK = 8;
    /**
     * 交互过程中可发生的有效按钮动作
     */
    protected static final String BTN_ACTION_BACK_GAME = "backGame";
    /**
     * backToLogin and backPage are separate actions, but setAction maps both to TYPE_BACK, so they
     * share one look.
     */
    protected static final String BTN_ACTION_BACK_LOGIN = "backToLogin";
    protected static final String BTN_ACTION_BACK_PAGE = "backPage";
    /**
     * 可显示菜单
     */
    protected static final String BTN_ACTION_SHOW_GUIDE = "showGuide";
    /**
     * 文字按钮可用状态颜色
     */
    public int colorEnabled = ColorUtil.parseColor("#4A4A4A");
    /**
     * 文字按钮按下状态颜色
     */
    public int colorPressed = ColorUtil.parseColor("#2C2C2C");
    /**
     * 文字按钮边框颜色
     */
    public int borderColor = ColorUtil.parseColor("#2F2F2F");

    /**
     * Centered child holding the label; only a TYPE_TEXT background update adds it, after clearing
     * all other children.
     */
    private TextView textView = null;
    /**
     * 当前按钮的类型
     */
    private int type = 0;

    /**
     * 按钮动作
     */
    private String action = "";
    /**
     * Set by config from btnShape; when true, refreshBackground widens the left padding of text
     * buttons from 15 to 19 dip.
     */
    private boolean isBackBtn = false;
    /**
     * Static, so shared by every instance: closeDrawable and backDrawable are built once and the
     * same objects are set on every button of that form, while textDrawable is rebuilt on each
     * text build from the calling instance's colors.
     */
    private static Drawable textDrawable;
    private static Drawable backDrawable;
    private static Drawable closeDrawable;
    /**
     * 正向动画开始前（逆向动画结束后）的背景
     */
    private Drawable showAnimationDrawable = null;
    /**
     * 正向动画结束后（逆向动画开始前）的背景
     */
    private Drawable hideAnimationDrawable = null;

    /**
     * 逆向动画
     */
    private AnimationDrawable hideAnimation = null;
    /**
     * 正向动画
     */
    private AnimationDrawable showAnimation = null;
    /**
     * 正向动画的时长
     */
    private int showAnimationTimeCount = 0;
    /**
     * 逆向动画的时长
     */
    private int hideAnimationTimeCount = 0;

    /**
     * @param type：TYPE_TEXT、TYPE_CLOSE、TYPE_GUIDE、TYPE_BACK
     */
    public UCSimpleButton(int type, Context context) {
        super(context);
        this.type = type;
        // Runs before any action or config is applied, so the first look comes only from type;
        // colors set later by config reach a text button only when buttonFactory runs again.
        buttonFactory(type);
    }

    /**
     * 设置按钮的文字
     * @param text
     */
    public void setText(String text) {
        // textView stays null until the posted UI work for a TYPE_TEXT build has run, so text set
        // before that is dropped.
        if(textView != null){
            textView.setText(text);
        }
    }

    /**
     * The JSON object must be non-null. Each key is applied only when present, and missing keys
     * keep their current value. Nothing is redrawn here: the new values take effect on the next
     * buttonFactory or refreshBackground run.
     */
    public void config(JSONObject configJsonObject) {
        if(configJsonObject.has("borderColor")){
            this.borderColor = ColorUtil.parseColor(configJsonObject.optString("borderColor"));
        }
        if(configJsonObject.has("colorPressed")){
            this.colorPressed = ColorUtil.parseColor(configJsonObject.optString("colorPressed"));
        }
        if(configJsonObject.has("colorEnabled")){
            this.colorEnabled = ColorUtil.parseColor(configJsonObject.optString("colorEnabled"));
        }
        // Shape values other than rect or back leave isBackBtn unchanged.
        if(configJsonObject.has("btnShape")){
            String shape = configJsonObject.optString("btnShape");
            if("rect".equals(shape)){
                this.isBackBtn = false;
            }
            if("back".equals(shape)){
                this.isBackBtn = true;
            }
        }
        // Unlike setAction, storing the action here does not change the button's form.
        if(configJsonObject.has("btnAction")){
            this.action=configJsonObject.optString("btnAction");
        }
    }

    /**
     * 内容改变后刷新背景
     */
    private void refreshBackground() {
        // Only the left padding differs: 19 dip for the back shape against 15 dip, with 12 dip
        // right and 5 dip top and bottom in both cases.
        if(!this.isBackBtn){
            this.setPadding(ResolutionUtil.dip2Px(15),ResolutionUtil.dip2Px(5),
                    ResolutionUtil.dip2Px(12),ResolutionUtil.dip2Px(5));
        }else {
            this.setPadding(ResolutionUtil.dip2Px(19),ResolutionUtil.dip2Px(5),
                    ResolutionUtil.dip2Px(12),ResolutionUtil.dip2Px(5));
        }
    }
    /**
     * 变化按钮的显示形态
     * @param type:TYPE_TEXT、TYPE_CLOSE、TYPE_GUIDE、TYPE_BACK
     */
    private synchronized void change(int type) {
        // Asking for the current type is a no-op, so repeated setAction calls that keep the same
        // form neither rebuild nor repost the background.
        if(this.type != type){
            this.type = type;
            buttonFactory(type);
        }
    }
    /**
     * 依照按钮类型，将对应图片作为按钮背景
     * 处理导航按钮的动画效果，包括:
     * <li>根据不同形态的按钮，设置不同形态的显示背景
     * <li>点击按钮产生的动画效果
     * @param type：TYPE_TEXT、TYPE_CLOSE、TYPE_GUIDE、TYPE_BACK
     */
    private void buttonFactory(int type) {
        // Drawables come from the resources of the BundleApp context, not from the Context passed
        // to the constructor.
        Resources res = BundleApp.getInstance().getContext().getResources();
        switch (type) {
            case TYPE_GUIDE:
                // The guide drawables belong to this instance and are built once; after that,
                // switching back to TYPE_GUIDE only reapplies the closed-menu background.
                if(showAnimationDrawable == null || hideAnimationDrawable == null){
                    Drawable menuDrawable = res.getDrawable(R.drawable.lx_nav_btn_menu);
                    Drawable menuPressDrawable = res.getDrawable(R.drawable.lx_nav_btn_menu_press);
                    Drawable menuEndDrawable = res.getDrawable(R.drawable.lx_nav_btn_menu_end);
                    Drawable menuEndPressDrawable = res.getDrawable(R.drawable.lx_nav_btn_menu_end_press);

                    Drawable[] showList = new Drawable[NAV_SHOW_LIST.length];
                    showAnimation = new AnimationDrawable();
                    //补个开头帧，每帧33毫秒
                    if(menuDrawable != null && menuPressDrawable != null && menuEndDrawable != null && menuEndPressDrawable != null){
                        showAnimation.addFrame(menuDrawable, 33);
                    }else{
                        // If any of the four menu images cannot be loaded, the guide form gets no
                        // background here and the state drawables stay null.
                        return;
                    }

                    // Worked timing: the seven middle frames plus the end frame add 8 × 33 = 264
                    // ms to showAnimationTimeCount.
                    for(int i = 0;i < NAV_SHOW_LIST.length; i++){
                        showList[i] = res.getDrawable(NAV_SHOW_LIST[i]);
                        showAnimation.addFrame(showList[i], 33);
                        showAnimationTimeCount += 33;
                    }
                    //补个结束帧
                    showAnimation.addFrame(menuEndDrawable, 33);
                    showAnimationTimeCount += 33;
                    // The animation loops; clickAction stops it with a delayed runnable rather
                    // than relying on a one-shot end.
                    showAnimation.setOneShot(false);
                    // Pressable image for the closed menu, shown before opening and after closing;
                    // hideAnimationDrawable below is the open-menu counterpart.
                    showAnimationDrawable = DrawableUtil.composeStateDrawable(menuDrawable, menuPressDrawable);

                    Drawable[] hideList = new Drawable[NAV_HIDE_LIST.length];
                    hideAnimation = new AnimationDrawable();
                    //补个开头帧
                    hideAnimation.addFrame(menuEndDrawable, 33);
                    // The hide sequence counts all nine frames, so hideAnimationTimeCount reaches
                    // 9 × 33 = 297 ms.
                    hideAnimationTimeCount += 33;
                    for(int i = 0;i < NAV_HIDE_LIST.length; i++){
                        hideList[i] = res.getDrawable(NAV_HIDE_LIST[i]);
                        hideAnimation.addFrame(hideList[i], 33);
                        hideAnimationTimeCount += 33;
                    }
                    //补个结束帧
                    hideAnimation.addFrame(menuDrawable, 33);
                    hideAnimationTimeCount += 33;
                    hideAnimation.setOneShot(false);
                    hideAnimationDrawable = DrawableUtil.composeStateDrawable(menuEndDrawable, menuEndPressDrawable);
                }
                // The guide form always starts with the closed-menu look, whatever guideToggle
                // currently holds.
                setBackground(type, showAnimationDrawable);
                break;
            case TYPE_CLOSE:
                if(closeDrawable == null){
                    Drawable closeadDrawable = res.getDrawable(R.drawable.lx_nav_btn_close);
                    Drawable clInDrawable = res.getDrawable(R.drawable.lx_nav_btn_close_press);
                    closeDrawable = DrawableUtil.composeStateDrawable(closeadDrawable, clInDrawable);
                }
                setBackground(type, closeDrawable);
                break;
            case TYPE_BACK:
                if(backDrawable == null){
                    Drawable normal = res.getDrawable(R.drawable.lx_nav_btn_back);
                    Drawable press = res.getDrawable(R.drawable.lx_nav_btn_back_press);
                    backDrawable = DrawableUtil.composeStateDrawable(normal, press);
                }
                setBackground(type, backDrawable);
                break;

            // Any type value other than guide, close or back lands here; the text background is
            // rebuilt on every call so the current colorEnabled, colorPressed and borderColor
            // apply.
            default:
                textDrawable = DrawableUtil.composeStateDrawable(
                        colorEnabled, colorPressed, borderColor);
                refreshBackground();
                setBackground(type, textDrawable);
                break;
        }
    }

    /**
     * 按钮点击动作
     */
    public synchronized void clickAction(final boolean closeGuide) {
        // Non-guide buttons only have clickable restored; guide buttons toggle between the open
        // and closed menu looks.
        if(type == TYPE_GUIDE){ // 点击导航按钮，处理动画。
            // closeGuide forces the menu closed and shows the closed-menu image at once, with no
            // animation, whatever the previous state was.
            if(closeGuide){ //主动关闭引导
                guideToggle = false;
                ViewUtil.setBackground(this, showAnimationDrawable);
            }else{ //开关引导
                guideToggle = !guideToggle;
                if(guideToggle){ //正向动画
                    ViewUtil.setBackground(this, showAnimation);
                    // Example: the open run is stopped after 264 − 5 = 259 ms and the open-menu
                    // image replaces it; the closing run below is stopped after 297 − 5 = 292 ms.
                    showAnimation.start();
                    UIHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    showAnimation.stop();
                                    ViewUtil.setBackground(UCSimpleButton.this, hideAnimationDrawable);
                                    // Clickable is set back to true only once the frames have
                                    // finished.
                                    setClickable(true);
                                }
                            }, showAnimationTimeCount-5);
                }else{ //逆向动画
                    // Here the frame animation itself is the background while it plays; it is
                    // replaced by the closed-menu image when stopped.
                    setBackgroundDrawable(hideAnimation);
                    hideAnimation.start();
                    UIHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    hideAnimation.stop();
                                    ViewUtil.setBackground(UCSimpleButton.this, showAnimationDrawable);
                                    setClickable(true);
                                }
                            }, hideAnimationTimeCount-5);
                }
            }
        }else{ //非引导按钮点击后，设置为可点击状态
            setClickable(true);
        }
    }

    /**
     * 获取引导开关可标识当前菜单是否正在显示状态
     * @return
     */
    public synchronized boolean isGuiding(){
        // True while the menu is toggled open; synchronized with clickAction so the reader sees a
        // settled value.
        return this.guideToggle;
    }

    /**
     * 提供内部使用的设置背景图的方法，降低多线程影响
     * @param type：TYPE_TEXT、TYPE_CLOSE、TYPE_GUIDE、TYPE_BACK
     * @param drawable
     */
    private void setBackground(final int type, final Drawable drawable) {
        // A null drawable, for example after a guide build that returned early, leaves the current
        // background as it is.
        if(drawable == null){
            return;
        }
        // The view work is posted to the UI thread so buttonFactory can run from any thread; type
        // and drawable are captured at the time of the call.
        UIHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if(type == TYPE_TEXT){
                            // Clearing the children first keeps exactly one label when the text
                            // form is applied repeatedly; the same textView is reattached, so its
                            // text survives.
                            removeAllViews();
                            if (textView == null) {
                                textView = new TextView(getContext());
                            }

                            LayoutParams lp = new LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                            addView(textView, lp);
                        }
                        ViewUtil.setBackground(UCSimpleButton.this, drawable);
                    }
                });
    }

    /**
     * Returns the last action set by setAction or config, or the empty string if neither has set
     * one.
     */
    public String getAction() {
        return action;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also hides the button and frees its layout space (GONE); enabling makes it
        // visible again.
        this.setVisibility(enabled?VISIBLE:GONE);
        super.setEnabled(enabled);
    }

    /**
     * 设置按钮的动作
     * @param action:按钮动作
     */
    public void setAction(String action) {
        this.action = action;
        int type = this.type;
        // Text buttons keep their form and only store the action. Example: a guide button given
        // backPage becomes TYPE_BACK, while an unknown action keeps the current type and change
        // then does nothing.
        if(type != TYPE_TEXT){
            if(BTN_ACTION_BACK_GAME.equals(action)){
                type = TYPE_CLOSE;
            }
            else if(BTN_ACTION_BACK_LOGIN.equals(action)){
                type = TYPE_BACK;
            }
            else if(BTN_ACTION_BACK_PAGE.equals(action)){
                type = TYPE_BACK;
            }
            else if(BTN_ACTION_SHOW_GUIDE.equals(action)){
                type = TYPE_GUIDE;
            }
            change(type);
        }
    }

    class StringComparator implements Comparator<String>{
        @Override
        public int compare(String s1, String s2) {
            if(nameNumber(s1) < nameNumber(s2)){
                return -1;
            }else if( nameNumber(s1) > nameNumber(s2)) {
                return 1;
            }else {
                return 0;
            }
        }
        public int nameNumber(String s){
            return Integer.valueOf(s.substring(0, s.lastIndexOf("."))).intValue();
        }
    };

    /**
     * Reflects the last btnShape read by config; false until config sets it.
     */
    public boolean isBackBtn() {
        return isBackBtn;
    }
}
