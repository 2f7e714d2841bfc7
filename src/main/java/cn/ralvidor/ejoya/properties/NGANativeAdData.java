/*
 * Accessors for one native ad's display data, plus exposure and onClick, which take the view the
 * ad is shown in.
 */
package cn.ralvidor.ejoya.properties;

import android.view.View;

import java.util.List;

public interface NGANativeAdData {
    String getTitle();
    String getDesc();
    String getAdLogo();
    boolean isApp();
    String getIconUrl();
    List<String> getImgList();
    String getButtonText();
    double getRating();
    void exposure(View view);
    void onClick(View view);
}
