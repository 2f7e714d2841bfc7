/*
 * Banner listener type, adding only the base for banner error codes.
 */
package cn.ralvidor.ejoya.properties;

public interface NGABannerListener extends NGAdListener {
    int ON_ERROR_AD_CODE_BANNER_BASE = 11000;
}
