/*
 * Gson-mapped command from the game layer, with the command name under "command" and free-form
 * params under "params".
 */
package cn.uc.gamesdk.lib.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.utils.base.Check;

/**
 *
 * 游戏层指令的数据实体
 *
 */
public class CPCommand {

    public static final String CMD_SHOW_GIFT_EXCHANGE_PAGE = "showGiftExchangePage";

    @Expose
    @SerializedName("command")
    public String mCommand;

    @Expose
    @SerializedName("params")
    public Object mParams;

    public CPCommand() {

    }


    public CPCommand(String command, Object params) {
        mCommand = command;
        // The empty-name check runs after the assignment, so the field is set whatever Check.d
        // does with a false value.
        Check.d(!TextUtils.isEmpty(command));
        mParams = params;
    }

}
