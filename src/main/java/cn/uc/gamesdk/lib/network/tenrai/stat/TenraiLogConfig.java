/*
 * Reads the switches stored under the "openTenraiLog" config key; a log kind is on only when its
 * value is exactly 1, so the defaults of 0 leave both off.
 */
package cn.uc.gamesdk.lib.network.tenrai.stat;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("openTenraiLog")
public class TenraiLogConfig {
	@Expose
	@SerializedName("requestByIP")
	int requestLog = 0;
	
	@Expose
	@SerializedName("requestByIPFailed")
	int requestFailedLog = 0;
	
	public boolean logRequest(){
		return open(requestLog);
	}
	
	public boolean logFailedRequest(){
		return open(requestFailedLog);
	}
	
	private boolean open(int feature){
		return feature == 1;
	}
}
