/*
 * Serves the pay function id by passing the params to PayCommander and turning its result into an
 * app-wide event.
 */
package cn.uc.gamesdk.loader.commanders;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.loader.commanders.pay.PayCommander;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.preloader.in.abs.AbsCommander;
import cn.uc.gamesdk.preloader.in.iface.ICall;

public class PayProxyCommander extends AbsCommander implements ICall {

    public PayProxyCommander(Context context) {
        super(context);
    }

    @Override
    public Bundle call(int api, Bundle param, Context context,
                       UCCallbackListener<?> callback) {
        if (R.string.lx_func_pay == api) {
            pay(param, (UCCallbackListener<String>) callback);
        }
        // Returns null for every id, pay included; the outcome is reported through the published
        // event.
        return null;
    }

    /**
     * 支付
     */
    private void pay(Bundle params, final UCCallbackListener<String> l) {
        PayCommander.instance().funcPay(params,
                new UCCallbackListener<String>() {
                    @Override
                    public void callback(int event, String data) {
                        // Event 1 publishes 7 with the data; any other event, for example 0 or -1,
                        // publishes 8.
                        if (event == 1) {
                            EventPublisher.instance().publish(7,
                                    data);
                        } else {
                            EventPublisher.instance().publish(8,
                                    data);
                        }
                    }
                });
    }
}
