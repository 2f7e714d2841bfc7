/*
 * Collects app launch requests that arrive as URIs and keeps the parsed PullUpInfo records in a
 * shared static list until they are read. Requests come in three ways: a broadcast with action
 * ACTION_PULL_UP_ALI_GAME_SDK once init has registered the receiver, a string passed to
 * parsePullUpString, or, when that string is empty, the data of the main or top activity's intent.
 * Each path ends in parsePullUpDataByUri. That method validates the URI, decodes the pullup_info
 * JSON through PullUpInfoJsonDeserializer, moves or appends the record to the list's tail,
 * publishes an event and sends a statistic. Readers get records back with getLastPullUpInfo or
 * takeLastPullUpInfo, and the methods that touch the list are synchronized on the class.
 */
package cn.uc.gamesdk.lib.sdk.pullup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PullUpController {

	private static final String TAG = "PullUpController";

	private static final String PULL_UP_SCHEMA = "selberix";
	private static final String PULL_UP_AUTHORITY = "gamecenter";
	private static final String PULL_UP_PATH = "startapp";
	private static final String PULL_UP_PARAM_KEY = "pullup_info";
	private static final String PULL_UP_DATA_KEY = "data";

	/**
	 * Entries are kept in arrival order, so the tail is always the newest record; an entry equal
	 * to an existing one is moved to the tail rather than added twice.
	 */
	private static final List<PullUpInfo> sPullUpMessageSet = new ArrayList<PullUpInfo>();
	/**
	 * Stays non-null once set, so repeated init calls register only one receiver.
	 */
	private static BroadcastReceiver sReceiver;

	public static void init() {
		registerDynamicReceiver();
	}
	/** 注册动态广播 */
	private static void registerDynamicReceiver() {
		if (null != sReceiver) return;
		sReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				UCLog.debug(TAG, "BroadcastReceiver#onReceive", String.format("拉起数据：%s", intent));
				parsePullUpData(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_PULL_UP_ALI_GAME_SDK");
		// Registered on the application context, so it does not depend on any activity's
		// lifecycle; this class never unregisters it.
		AppContextHelper.appContext().registerReceiver(sReceiver, filter);
	}

	public static synchronized PullUpInfo getLastPullUpInfo() {
		// The newest record is read before the removal below, so it is still returned even when it
		// is a login_by_st or privilege_gift entry that the removal drops.
		PullUpInfo pullUpInfo = CollectionUtil.tail(sPullUpMessageSet);
		// 取出后移除st登录与特权礼包类的拉起信息
		CollectionUtil.removeIf(sPullUpMessageSet, new CollectionUtil.Predicate<PullUpInfo>() {
			@Override
			public boolean test(PullUpInfo info) {
				// Nothing is removed when the list is empty; otherwise every login_by_st and
				// privilege_gift entry goes, not only the returned one, while other bizIds stay
				// for later calls.
				return null != pullUpInfo && null != info
						&& ("login_by_st".equals(info.bizId) || "privilege_gift".equals(info.bizId));
			}
		});
		UCLog.debug(TAG, "getLastPullUpInfo", String.format("提取最新拉起信息：%s", pullUpInfo));
		return pullUpInfo;
	}

	public static synchronized PullUpInfo takeLastPullUpInfo(final String biz) {
		List<PullUpInfo> destList = new ArrayList<PullUpInfo>();
		// Moves every entry with this bizId into destList, so no matching entry is left for a
		// second call. biz must not be null because it is dereferenced.
		CollectionUtil.removeCopyIf(sPullUpMessageSet, destList, new CollectionUtil.Predicate<PullUpInfo>() {
			@Override
			public boolean test(PullUpInfo info) {
				return null != info && biz.equals(info.bizId);
			}
		});
		// The last match is the most recent arrival because records are always appended at the
		// tail.
		PullUpInfo pullUpInfo = CollectionUtil.tail(destList);
		UCLog.debug(TAG, "takeLastPullUpInfo", String.format("提取%s拉起信息：%s", biz, pullUpInfo));
		return pullUpInfo;
	}

	/** 处理接收到的拉起广播 */
	private static void parsePullUpData(final Intent intent) {
		// Parsing is posted to AsyncHandler instead of running inside onReceive.
		AsyncHandler.post(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				String pkgName = AppContextHelper.appContext().getPackageName();
				// Only intents explicitly addressed to this app's package are accepted; an intent
				// with no package set is ignored.
				if(null == intent || TextUtils.isEmpty(pkgName) || !pkgName.equals(intent.getPackage())) return;
				String dataString = intent.getStringExtra(PULL_UP_DATA_KEY);
				// A missing or empty data extra gives a null URI, which parsePullUpDataByUri logs
				// and drops.
				Uri uri = TextUtils.isEmpty(dataString) ? null : Uri.parse(dataString);
				parsePullUpDataByUri(uri, "Receiver");
				UCLog.debug(TAG, "BroadcastReceiver#parsePullUpData", String.format("costTime:%s",
						(System.currentTimeMillis() - startTime)));
			}
		});
	}

	public static boolean isPullUpInfoValidate(Uri data) {
		String host = data.getAuthority();
		// Handles URIs without an authority, e.g. x:/gamecenter/startapp, whose first path segment
		// stands in for the host.
		if (TextUtils.isEmpty(host) && null != data.getPathSegments() && data.getPathSegments().size() > 0) {
			host = data.getPathSegments().get(0);
		}
		if (!PULL_UP_AUTHORITY.equals(host)) {
			UCLog.warn(TAG, "parsePullUpDataByUri", String.format("拉起信息Authority校验失败：%s", data.getAuthority()));
			return false;
		} else if (!PULL_UP_PATH.equals(data.getLastPathSegment())) {
			UCLog.warn(TAG, "parsePullUpDataByUri", String.format("拉起信息Path校验失败：%s", data.getPath()));
			return false;
		}
		String jsonString = data.getQueryParameter(PULL_UP_PARAM_KEY);
		if (TextUtils.isEmpty(jsonString)) {
			UCLog.warn(TAG, "parsePullUpDataByUri", String.format("拉起信息参数PULL_UP_PARAM_KEY获取失败：%s",
					jsonString));
			return false;
		}
		return true;
	}

	/**
	 * A non-empty argument is tagged with creator cp. An empty one makes the method read the
	 * launching activity's intent instead and tag the result Activity.
	 */
	public static synchronized void parsePullUpString(String pullUpInfoStr) {
		long startTime = System.currentTimeMillis();
		String creator = null;
		UCLog.debug(TAG, "func_parse_pull_up_info", String.format("params#pullUpInfoStr:%s", pullUpInfoStr));

		if (TextUtils.isEmpty(pullUpInfoStr)) {
			UCLog.debug(TAG, "func_parse_pull_up_info", String.format("topActivities:%s",
					ActivityDetector.instance().getTop()));
			UCLog.debug(TAG, "func_parse_pull_up_info", String.format("activities:%s",
					ActivityDetector.getActivities()));
			// The main activity is preferred over the top one, and the intent's data URI takes
			// priority over its data extra.
			Activity mainActivity = ActivityDetector.getMainActivity();
			if (null == mainActivity) {
				mainActivity = ActivityDetector.instance().getTop();
			}
			if (null != mainActivity && null != mainActivity.getIntent()) {
				pullUpInfoStr = mainActivity.getIntent().getDataString();
				if (TextUtils.isEmpty(pullUpInfoStr)) {
					pullUpInfoStr = mainActivity.getIntent().getStringExtra(PULL_UP_DATA_KEY);
				}
				if (null == pullUpInfoStr) {
					pullUpInfoStr = "";
				}
				creator = "Activity";
				UCLog.debug(TAG, "func_parse_pull_up_info", String.format("intent#pullUpInfoStr:%s", pullUpInfoStr));
			}
		} else {
			creator = "cp";
		}

		// If no string was found, nothing is parsed and no statistic is sent.
		if (!TextUtils.isEmpty(pullUpInfoStr)) {
			Uri data = Uri.parse(pullUpInfoStr);
			parsePullUpDataByUri(data, creator);
			UCLog.debug(TAG, "PullUpCommander#parsePullUpDataByUri", String.format("costTime:%s",
					(System.currentTimeMillis() - startTime)));
		}
	}

	/** 解析pullup数据 */
	public static synchronized void parsePullUpDataByUri(Uri data, String creator) {
		if(null == data || TextUtils.isEmpty(data.toString())) {
			UCLog.warn(TAG, "parsePullUpDataByUri", "获取拉起数据失败");
			return;
		}

		UCLog.debug(TAG, "parsePullUpDataByUri", String.format("拉起数据：%s", data));

		// Any non-null URI leads to a statistic below, even when validation or parsing fails.
		PullUpInfo pullUpInfo = null;
		try {
			if (isPullUpInfoValidate(data)) {
				String jsonString = data.getQueryParameter(PULL_UP_PARAM_KEY);
				UCLog.debug(TAG, "parsePullUpDataByUri", String.format("拉起信息参数：%s", jsonString));
				// A value that is still percent-encoded after query decoding, starting with an
				// encoded left brace, is decoded once more as UTF-8.
				if (jsonString.startsWith("%7b") || jsonString.startsWith("%7B")) {
					jsonString = URLDecoder.decode(jsonString, "utf-8");
					UCLog.debug(TAG, "parsePullUpDataByUri", String.format("拉起信息参数, 进一步Decode：%s", jsonString));
				}
				// Malformed JSON throws here and is caught below, which leaves pullUpInfo null and
				// triggers the open_app fallback.
				pullUpInfo = new PullUpInfoJsonDeserializer().deserialize(jsonString, PullUpInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == pullUpInfo) {
			UCLog.debug(TAG, "parsePullUpDataByUri", "拉起信息参数解析失败");

			// 解析失败时按open_app记录，仅用于统计，不加入集合
			pullUpInfo = new PullUpInfo();
			pullUpInfo.bizId = PullUpInfoJsonDeserializer.BIZ_OPEN_APP;
			pullUpInfo.creator = creator;
		} else {
			UCLog.debug(TAG, "parsePullUpDataByUri", String.format("拉起信息参数解析成功：%s", pullUpInfo));

			pullUpInfo.creator = creator;
			// Removing an equal record first keeps a single copy and moves it to the tail, so
			// getLastPullUpInfo treats it as the newest.
			if(sPullUpMessageSet.contains(pullUpInfo)) {
				sPullUpMessageSet.remove(pullUpInfo);
			}
			sPullUpMessageSet.add(pullUpInfo);
			UCLog.debug(TAG, "parePullUpDataByUri", String.format("拉起信息参数集合：%s", sPullUpMessageSet));

			// The event is published only after the record is in the list, so subscribers can
			// already take it.
			notifyNewPullUpInfoAdded(pullUpInfo);
		}

		StatInfo.updatePullUpInfo(pullUpInfo);
		// The result code is 1 for get_gift and 99 for any other bizId, including the open_app
		// fallback.
		StatInfo.obtain().setBizId(91020101L)
				.setBizResult(PullUpInfoJsonDeserializer.BIZ_GET_GIFT.equals(pullUpInfo.bizId)
						? 1
						: 99)
				.send();
	}

	private static void notifyNewPullUpInfoAdded(PullUpInfo pullUpInfo) {
		GlobalEventPublisher.instance().publish(SDKEvent.ON_NEW_PULL_UP_INFO_ADDED, pullUpInfo);
	}

}
