/*
 * Contract for submitting a key-value stat record of a given log type, with a Factory that picks a
 * string formatter per type and a mapper that turns each type into an int.
 */
package cn.uc.gamesdk.log.manipulate;

import cn.uc.gamesdk.log.consts.LogType;
import cn.uc.gamesdk.open.UCCallbackListener;

import java.util.Map;

public interface IStatProxy {
	
	/**
	 * 格式化工厂角色
	 *
	 */
	public interface Factory {

		public StatFormatter.Formatter<Map<String, String>, String> get(LogType logType);
	}
	
	public interface LogTypeMapper {
		
		/**
		 * LogUpload ANDs this value with its upload flag, and a nonzero result enables upload for
		 * the type.
		 */
		public int map(LogType logType);
	}
	
	public void stat(Map<String, String> keyValues, LogType logType, UCCallbackListener<?> callBack);
}
