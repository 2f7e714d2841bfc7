/*
 * Controller for general ads; its showAd variant takes a map of string parameters.
 */
package cn.ralvidor.ejoya.properties;

import java.util.Map;

public interface NGAGeneralController extends NGAdController {

    public void showAd(Map<String, String> extraParam);

}
