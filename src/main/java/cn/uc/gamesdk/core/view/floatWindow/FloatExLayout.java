/*
 * Builds, entirely in code, the content of a two-button message dialog. A title sits at the top
 * left, a one-pixel divider is fixed 40 dip below the top, and the message follows under the
 * divider. Two 110 × 40 dip buttons run along the bottom, the positive one at the left and the
 * negative one at the right. The constructor creates and labels the five views and gives each a
 * fixed id; init then adds them with their RelativeLayout rules. Click handling is supplied
 * afterwards through the two listener setters.
 */
package cn.uc.gamesdk.core.view.floatWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.util.WidgetDrawableHelper;
import cn.uc.gamesdk.core.widget.view.NoPaddingButton;
import cn.uc.gamesdk.utils.display.DrawableUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.ColorUtil;

public class FloatExLayout extends RelativeLayout {

    private static final String CLASS_NAME = "FloatExDialogLayout";
    /**
     * Kept so init can convert the text sizes through ResolutionUtil.
     */
    private Context context;
    private TextView titleText;
    private TextView dividerText;
    private TextView msgText;
    private NoPaddingButton posButton;
    private NoPaddingButton negButton;
    public static final int TOP_BAR_HEIGHT_DIP = 44;
    public static final int BOTTOM_BAR_HEIGHT_DIP = 55;
    /**
     * Shared by the title, the message and the positive button; the negative button uses white
     * text on its own background.
     */
    private static int FONT_COLOR = ColorUtil.parseColor("#313131");
    /**
     * Fixed view ids. Only ID_DIVIDER is referenced by a layout rule (the message's BELOW); the
     * others only need to be distinct within this layout.
     */
    private static final int ID_TITLE = 1;
    private static final int ID_MSG = 2;
    private static final int ID_DIVIDER = 3;
    private static final int ID_POS = 4;
    private static final int ID_NEG = 5;

    public FloatExLayout(Context context, String title, String message,
                         String positiveText, String negativeText) {
        super(context);
        this.context = context;
        titleText = new TextView(context);
        titleText.setText(title);
        titleText.setTextColor(FONT_COLOR);
        titleText.setId(ID_TITLE);

        msgText = new TextView(context);
        msgText.setText(message);
        msgText.setTextColor(FONT_COLOR);
        msgText.setId(ID_MSG);

        // A TextView used only as a colored bar; init gives it full width and a height of 1.
        dividerText = new TextView(context);
        dividerText.setBackgroundColor(ColorUtil.parseColor("#ffb73e"));
        dividerText.setId(ID_DIVIDER);

        posButton = new NoPaddingButton(context);
        posButton.setText(positiveText);
        posButton.setTextColor(FONT_COLOR);
        posButton.setId(ID_POS);

        negButton = new NoPaddingButton(context);
        negButton.setText(negativeText);
        negButton.setTextColor(Color.WHITE);
        negButton.setId(ID_NEG);

        // init needs all five views to exist first, since it only adds and sizes them.
        init();
    }

    private void init() {
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.leftMargin = ResolutionUtil.dip2Px(15);
        param.topMargin = ResolutionUtil.dip2Px(15);
        // The title is not tied to the divider: it sits 15 dip from the top and the divider is
        // placed at 40 dip, which leaves about 25 dip for the title line.
        titleText.setTextSize(ResolutionUtil.px2sp(context, ResolutionUtil.dip2px(context, 15)));
        addView(titleText,param);

        // The height of 1 is in pixels, not dip.
        param = new LayoutParams(LayoutParams.MATCH_PARENT,1);
        param.topMargin = ResolutionUtil.dip2Px(40);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(dividerText,param);

        param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.topMargin = ResolutionUtil.dip2Px(20);
        param.leftMargin = ResolutionUtil.dip2Px(15);
        msgText.setTextSize(ResolutionUtil.px2sp(context, ResolutionUtil.dip2px(context, 14)));
        // BELOW resolves through the id set in the constructor; without it the message would be
        // placed at the top over the title.
        param.addRule(RelativeLayout.BELOW,ID_DIVIDER);
        addView(msgText,param);

        param = new LayoutParams(ResolutionUtil.dip2Px(110), ResolutionUtil.dip2Px(40));
        param.bottomMargin = ResolutionUtil.dip2Px(10);
        param.leftMargin = ResolutionUtil.dip2Px(15);
        // Both buttons sit 10 dip above the bottom edge; this positive button is held to the left
        // by a 15 dip left margin.
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        Drawable sld= DrawableUtil.composeStateDrawable(
                WidgetDrawableHelper.instance().getDrawable("float_btn_white"),
                WidgetDrawableHelper.instance().getDrawable("float_btn_white_press"));
        posButton.setBackgroundDrawable(sld);
        posButton.setTextSize(ResolutionUtil.px2sp(context,
                ResolutionUtil.dip2px(context, 16)));
        addView(posButton,param);

        param = new LayoutParams(ResolutionUtil.dip2Px(110), ResolutionUtil.dip2Px(40));
        param.rightMargin = ResolutionUtil.dip2Px(15);
        param.bottomMargin = ResolutionUtil.dip2Px(10);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        // ALIGN_PARENT_RIGHT with a 15 dip right margin mirrors the positive button on the other
        // side.
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        sld= DrawableUtil.composeStateDrawable(
                WidgetDrawableHelper.instance().getDrawable("float_btn_orange"),
                WidgetDrawableHelper.instance().getDrawable("float_btn_orange_press"));
        negButton.setBackgroundDrawable(sld);
        negButton.setTextSize(ResolutionUtil.px2sp(context,
                ResolutionUtil.dip2px(context, 15)));
        addView(negButton,param);
    }

    public void setNegitiveListener(View.OnClickListener listener) {
        negButton.setOnClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        posButton.setOnClickListener(listener);
    }

}
