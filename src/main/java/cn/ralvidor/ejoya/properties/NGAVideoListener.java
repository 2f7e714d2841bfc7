/*
 * Video listener adding onCompletedAd and error codes offset from a video base.
 */
package cn.ralvidor.ejoya.properties;

public interface NGAVideoListener extends NGAdListener {

    public int ON_ERROR_AD_CODE_VIDEO_BASE = 13000;

    /**
     * Codes count up from the base: no data is 13001, no wifi is 13002.
     */
    public int ON_ERROR_AD_CODE_VIDEO_NO_DATA = ON_ERROR_AD_CODE_VIDEO_BASE + 1;

    public String ON_ERROR_AD_MSG_VIDEO_NO_DATA = "No Video Ad Data";

    public int ON_ERROR_AD_CODE_VIDEO_NO_WIFI = ON_ERROR_AD_CODE_VIDEO_BASE + 2;

    public String ON_ERROR_AD_MSG_VIDEO_NO_WIFI = "No WIFI, Video Ad Error";

    void onCompletedAd();
}
