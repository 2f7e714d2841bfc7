/*
 * Banner controller type; it adds nothing to NGAdController.
 */
package cn.ralvidor.ejoya.properties;

public interface NGABannerController extends NGAdController {
}
