/*
 * Turns a JSON message from a web page into an SDK event. The text is parsed into H5ExitParams,
 * then a valid red dot, or failing that a valid popup, is published through the global event
 * publisher.
 */
package cn.uc.gamesdk.lib.bridge.h5exit;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.text.StringUtil;

public class H5ExitHandler {

    private static final String TAG = "H5ExitHandler";
    
    public boolean handle(String data) {
        UCLog.debug(TAG, "handle", data);
        if (StringUtil.isEmpty(data))
            return false;
        
        boolean handled = false;
        H5ExitParams params = GsonUtil.gsonForServer().fromJson(data, H5ExitParams.class);
        // Empty input, or JSON with no linkage object, returns false and publishes nothing.
        if (params == null || params.linkage == null) {
            return false;
        }
        // The red dot is checked first, so a message carrying both a valid redDot and a valid
        // popup fires only the red-dot event.
        if (params.hasRedDot()) {
            handled = true;
            Params args = Params.bolt(60001, params.linkage.redDot.bizId);
            GlobalEventPublisher.instance().publish(SDKEvent.FIRE_RED_DOT, args);
            
        } else if (params.hasPopup()) {
            handled = true;
            GlobalEventPublisher.instance().publish(SDKEvent.FIRE_POPUP, params.toPopupParams());
            
        }
        return handled;
    }
    
}
