/*
 * Reads a sub-channel id by calling a static method on a class looked up by name at run time, so
 * this code runs even when that class is absent.
 */
package cn.uc.gamesdk.init.init;

import android.content.Context;

import java.lang.reflect.Method;

import cn.uc.gamesdk.lib.log.UCLog;

/**
 * 获取渠道号的工具类
 */

public class ChannelIdHelper
{
	/*** 反射调用gosdk获取子渠道号，失败时返回空串 */
	public static String getDalleVanSubChannelId(Context context) {
		String subChannelId = "";
		try {
			Class cl = Class.forName("cn.dallevan.export.FTGameSdk");
			Method getSubChannelId = cl.getMethod("getSubChannelId", Context.class);
			subChannelId = (String) getSubChannelId.invoke(null, context);
		} catch (Exception e) {
			e.printStackTrace();
			UCLog.debug("ChannelIdHelper", "getDalleVanSubChannelId", "反射调用gosdk cn.dallevan.export.FTGameSdk 类失败");
		}
		// Stays the empty string when any reflective step fails.
		return subChannelId;
	}

}
