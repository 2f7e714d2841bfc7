/*
 * Controller for insert ads, adding cancelAd to NGAdController.
 */
package cn.ralvidor.ejoya.properties;

public interface NGAInsertController extends NGAdController {
    void cancelAd();
}
