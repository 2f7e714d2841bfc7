/*
 * Listener for general ads, adding onEvent, whose event carries an id and string parameters.
 */
package cn.ralvidor.ejoya.properties;

import java.util.Map;

public interface NGAGeneralListener extends NGAdListener {


    void onEvent(NGAdEvent adEvent);


    class NGAdEvent {
        public int eventId;
        public Map<String, String> param;
    }
}
