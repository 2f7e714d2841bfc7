/*
 * Overrides StatInfoDao.fetch to return a batch of stored log records keyed by row id, decrypting
 * each and keeping only those whose "ac_type" equals the first readable record's, so each batch handed to
 * the reporter carries a single log type.
 */
package cn.uc.gamesdk.loader.log;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.dallevan.aclog.aclog.StatInfo;
import cn.dallevan.aclog.aclog.StatInfoDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcLogSqliteDao extends StatInfoDao {
   
    public AcLogSqliteDao(Context context) {
        super(context);
    }
    
    public AcLogSqliteDao(Context context, String userId, String sdPath) {
    	super(context, userId, sdPath);
    }

    @Override
    public Map<Integer, String> fetch(long cursor, int versionCode, int size) {
        synchronized (this) {
            
            // A negative size means no limit; e.g. -1 becomes Integer.MAX_VALUE for both the query
            // and the loop bound.
            if(size < 0){
                size = Integer.MAX_VALUE;
            }
            
            List<StatInfo> list = getStatInfoList(cursor, versionCode, size);
            Map<Integer, String> statMap = new HashMap<Integer, String>();
            if (list != null && !list.isEmpty()) {
                statMap = new HashMap<Integer, String>(list.size());
                String firstStatContentLogType = "";
				for (int i = 0; i < list.size() && i < size; i++) {

					String statContent = new String(decrypt(list.get(i).content));
					String statContentLogType;
					// Records whose JSON cannot be parsed or whose ac_type cannot be read are
					// skipped and left out of the map.
					try {
						JsonParser parser = new JsonParser();
						JsonObject object = parser.parse(statContent).getAsJsonObject();

						if (object == null) {
							continue;
						}

						statContentLogType = object.get("ac_type").getAsString();
					} catch (Throwable t) {
						continue;
					}

					// 只提取与第一条日志类型相同的日志
					if (statMap.isEmpty()) {
						statMap.put(list.get(i).id, statContent);
						firstStatContentLogType = statContentLogType;
					} else if (firstStatContentLogType.equals(statContentLogType)) {
						statMap.put(list.get(i).id, statContent);
					}
				}

            }
            // A null or empty list yields an empty map, never null.
            return statMap;
           
        }
    }

}
