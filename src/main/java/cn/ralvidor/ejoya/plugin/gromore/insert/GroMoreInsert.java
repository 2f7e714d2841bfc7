/*
 * Plugs into the IAdCreator contract for NGAInsertProperties, holding a properties field and a
 * static NGLog named after the class.
 */
package cn.ralvidor.ejoya.plugin.gromore.insert;

import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.toutiao.insert.ToutiaoInsert;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ejoygame.library.stat.log.NGLog;

public class GroMoreInsert implements IAdCreator<NGAInsertProperties> {

    private NGAInsertProperties mProperties;

    private static final NGLog L = NGLog.createNGLog(GroMoreInsert.class.getName());

    private void onReady() {


    }

    @Override
    public void generate(NGAInsertProperties properties) {
        new ToutiaoInsert().generate(properties); // the mediated SDK serves inserts through its interaction ad
    }
}
