/*
 * Builds the permission-guide dialog's content in code and composes its message. createView lays
 * out a rounded dark panel with the message, a cancel and a settings button side by side, and a
 * "do not show again" check box. All three controls share one click listener, which can tell them
 * apart by the ids CANCEL_DIALOG, PERMISSION_SETTING and CLOSE_DIALOG. Sizes go through
 * PermissionUtils.dp2px. The check box images come from AppContextHelper's context resources, so
 * that context must be available before createView runs.
 */
package cn.uc.gamesdk.lib.permission;

import static cn.uc.gamesdk.lib.permission.PermissionConst.PermissionTips;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.Arrays;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;
import cn.uc.gamesdk.utils.ui.layout.LinearLayoutTool;

public class PermissionDialog {
    /**
     * These values are used as view ids so the shared listener can branch on View.getId. They must
     * stay distinct.
     */
    static final int CANCEL_DIALOG = 1;

    static final int PERMISSION_SETTING = 2;

    static final int CLOSE_DIALOG = 3;

    /**
     * View.setBackground needs API 16. The annotation only silences lint and adds no runtime
     * check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static View createView(Activity activity, View.OnClickListener listener,String[] perms) {
        LinearLayout baseLayer = new LinearLayout(activity);
        // The panel is 576 by 330 in dp before conversion, with vertical padding 30 top and 25
        // bottom.
        baseLayer.setLayoutParams(new LayoutParams(
                PermissionUtils.dp2px(576),
                PermissionUtils.dp2px(330)));
        baseLayer.setOrientation(LinearLayout.VERTICAL);
        baseLayer.setPadding(
                PermissionUtils.dp2px(44),
                PermissionUtils.dp2px(30),
                PermissionUtils.dp2px(44),
                PermissionUtils.dp2px(25));
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(PermissionUtils.dp2px(6));
        // Colors are #AARRGGBB, so the 33 alpha gives a faint white border and the cc alpha a
        // mostly opaque near-black fill.
        gd.setStroke(PermissionUtils.dp2px(2), Color.parseColor("#33ffffff"));
        gd.setColor(Color.parseColor("#cc0a0a0a"));
        baseLayer.setBackground(gd);

        // 文字提示
        TextView tipsTextView = new TextView(activity);
        tipsTextView.setTextColor(Color.parseColor("#ffffff"));
        // COMPLEX_UNIT_PX is used because dp2px already converted the size; a scaled unit here
        // would convert it twice.
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionUtils.dp2px(28));
        tipsTextView.setText(selectPermissionText(perms));
        // Adds 1 px to each line and multiplies the line height by 1.3.
        tipsTextView.setLineSpacing(1f , 1.3f);

        // 按钮
        LinearLayout buttonLayer = new LinearLayout(activity);
        buttonLayer.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayer.setPadding(0, PermissionUtils.dp2px(30), 0, 0);

        // 取消按钮
        Button cancalButton = new Button(activity);
        cancalButton.setId(CANCEL_DIALOG);
        cancalButton.setText("取消");
        cancalButton.setGravity(Gravity.CENTER);
        cancalButton.setTextColor(Color.WHITE);

        cancalButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionUtils.dp2px(28));
        GradientDrawable cancelGuideGradDrawable= new GradientDrawable();
        cancelGuideGradDrawable.setCornerRadius(PermissionUtils.dp2px(6));
        cancelGuideGradDrawable.setStroke(PermissionUtils.dp2px(2), Color.parseColor("#ffffff"));
        // An alpha of 51 out of 255 is about 20% opacity. setColor(Color.TRANSPARENT) then gives a transparent
        // fill, so only the border shows.
        cancelGuideGradDrawable.setAlpha(51); //调节透明度
        cancelGuideGradDrawable.setColor(Color.TRANSPARENT);
        cancalButton.setBackground(cancelGuideGradDrawable);

        // Spacer between the two buttons, given a 26 dp width in the layout chain below.
        View middleView = new View(activity);
        // 确定按钮

        Button confirmButton = new Button(activity);
        confirmButton.setId(PERMISSION_SETTING);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionUtils.dp2px(28));
        confirmButton.setText("设置");
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.parseColor("#f67b29"));
        GradientDrawable confirmGuideGradDrawable= new GradientDrawable();
        confirmGuideGradDrawable.setCornerRadius(PermissionUtils.dp2px(6));
        confirmGuideGradDrawable.setStroke(PermissionUtils.dp2px(2),  Color.parseColor("#ffffff"));
        // An alpha of 205 out of 255 is about 80% opacity over a white fill, so the settings
        // button stands out against the cancel button.
        confirmGuideGradDrawable.setAlpha(205); //调节透明度
        confirmGuideGradDrawable.setColor(Color.WHITE);
        confirmButton.setBackground(confirmGuideGradDrawable);

        // 不再显示
        LinearLayout bottomLayer = new LinearLayout(activity);
        bottomLayer.setOrientation(LinearLayout.HORIZONTAL);
        CheckBox closeDialog = new CheckBox(activity);
        closeDialog.setChecked(false);
        closeDialog.setId(CLOSE_DIALOG);
        closeDialog.setTextColor(Color.parseColor("#a4a3a9"));
        closeDialog.setText("不再显示");
        closeDialog.setPadding(PermissionUtils.dp2px(5),0,0,0);
        closeDialog.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionUtils.dp2px(30));

        StateListDrawable checkBoxDrawable = new StateListDrawable();
        Drawable ckUnChecked = AppContextHelper.context().getResources().getDrawable(R.drawable.lx_uncheck);
        Drawable ckchecked = AppContextHelper.context().getResources().getDrawable(R.drawable.lx_checked);
        // StateListDrawable uses the first state that matches. The negated attribute in the next
        // entry matches the unchecked state.
        checkBoxDrawable.addState(new int[] { android.R.attr.state_checked }, ckchecked);
        checkBoxDrawable.addState(new int[] { -android.R.attr.state_checked }, ckUnChecked);
        closeDialog.setButtonDrawable(checkBoxDrawable);

        // Width 0 with weight 1 splits the space left after the fixed spacer equally between the
        // two 80 dp tall buttons.
        LayoutTool.ofLinear(buttonLayer).let(cancalButton).width(0).height(PermissionUtils.dp2px(80)).weight(1).let(middleView).heightMatchParent().width(PermissionUtils.dp2px(26)).let(confirmButton).width(0).height(PermissionUtils.dp2px(80)).weight(1).done();
        LayoutTool.ofLinear(bottomLayer).let(closeDialog).done();
        // Stacks the message, button row and check box row vertically in that order, each as wide
        // as the panel, with 20 dp above the check box row.
        LayoutTool.ofLinear(baseLayer).let(tipsTextView).widthMatchParent().let(buttonLayer).widthMatchParent().let(bottomLayer).widthMatchParent().marginTop(PermissionUtils.dp2px(20)).done();

        // One listener serves all three controls, so it must branch on the view id.
        cancalButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        closeDialog.setOnClickListener(listener);
        return baseLayer;
    }


    /**
     * 选择权限开启的文本
     */
    private static String selectPermissionText(String[] permissions) {
        // Joins, in the fixed order below, the risk texts and the action texts of each listed
        // permission found in PermissionTips, using 、 as the separator.
        StringBuilder riskBuilder = new StringBuilder();
        StringBuilder optBuilder = new StringBuilder();
        //不能打乱一下的列表的权限，有先后顺序
        String[] preRequestPerm = new String[]{
        Manifest.permission.SEND_SMS,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // All three permissions are in PermissionTips. When all three are passed, the risk text becomes
        // 无法正常使用短信登录、账号丢失、游戏无法正常更新 and the action text becomes 发送短信、读取手机信息、读写手机存储.
        for (String perm : preRequestPerm) {
            if (Arrays.asList(permissions).contains(perm) && PermissionTips.containsKey(perm)) {
                Pair pair = PermissionTips.get(perm);
                // The separator is added only before the second and later entries, so the text
                // never starts with 、.
                if(riskBuilder.length()>0){
                    riskBuilder.append("、");
                }
                if(optBuilder.length()>0){
                    optBuilder.append("、");
                }

                riskBuilder.append((String) pair.first);
                optBuilder.append((String) pair.second);
            }
        }
        // Fallback when no listed permission has a PermissionTips entry: a generic risk text, and
        // all three actions in the order shown.
        if(riskBuilder.length() == 0 ){
            riskBuilder.append(PermissionConst.RISK_TEXT_COMMON);
        }
        if(optBuilder.length() == 0 ){
            optBuilder.append(PermissionConst.OPT_TEXT_PHONE);
            optBuilder.append("、");
            optBuilder.append(PermissionConst.OPT_TEXT_SDCARD);
            optBuilder.append("、");
            optBuilder.append(PermissionConst.OPT_TEXT_SMS);
        }

        // The risk list fills the first %s and the action list the second.
        String text = String.format(PermissionConst.TIPS_PERMISSION_TEXT,riskBuilder.toString(),optBuilder.toString());
        return text;
    }
}
