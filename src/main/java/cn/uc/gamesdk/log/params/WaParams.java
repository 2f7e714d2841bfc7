package cn.uc.gamesdk.log.params;

import cn.uc.gamesdk.network.params.Params;

/**
 * Event fields of a shell stat: the category (ct) and action (ac).
 */
public class WaParams extends Params {

    @Key("ct")
    String ct;

    @Key("ac")
    String ac;

    public WaParams() {
    }

    public WaParams(String type, String category) {
        ac = type;
        ct = category;
    }

    public void setEvCt(String ct) {
        this.ct = ct;
    }

    public void setEvAc(String ac) {
        this.ac = ac;
    }
}
