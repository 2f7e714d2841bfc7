package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.async;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SYSINFO_* and GET_* sync calls and the memory, CPU and battery async calls. */
@RunWith(RobolectricTestRunner.class)
public class InfoCallsTest {

    private static JSONObject sync(String type, String json) throws Exception {
        return new JSONObject(LuaCall.sync_call(type, json, null));
    }

    @Test
    public void infoCallsAnswerWithTheDevicesState() throws Exception {
        Activity activity = LuaVm.start();
        assertEquals("com.Selberix.lxqw", LuaCall.sync_call("SYSINFO_PACKAGE_NAME", "{}", null));
        String uuid = sync("GET_UUID", "{}").getString("value");
        assertEquals(uuid, LuaCall.sync_call("SYSINFO_DEVICE_ID", "{}", null));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, sync("SYSINFO_SCREEN", "{}").getInt("width"));
        String utdid = sync("GET_UTDID", "{}").getString("value");
        assertFalse(utdid.isEmpty());
        assertEquals(utdid, sync("GET_UTDID", "{}").getString("value"));
        LuaCall.sync_call("UPATE_CUTOUT_INFO", "{\"has_cutout\":true,\"top\":80}", null);
        assertEquals(80, sync("GET_CUTOUT_INFO", "{}").getJSONObject("value").getInt("top"));

        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(40, sync("SYSINFO_BATTERY", "{}").getInt("level"));
        JSONObject battery = async("SYSINFO_BATTERY_V2", 1, "{}");
        assertEquals(50, battery.getInt("percent"));
        assertTrue(battery.getBoolean("charging"));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        memory.availMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(8L << 30, sync("SYSINFO_MEMORY", "{}").getLong("total"));
        assertEquals(3L << 30, async("SYSINFO_MEMORY_V2", 2, "{}").getLong("avail"));

        assertEquals("false", LuaCall.sync_call("SYSINFO_CPU_MONITOR_ENABLE", "{}", null));
        LuaCall.sync_call("SYSINFO_CPU_START_MONITOR", "{}", null);
        assertEquals("true", LuaCall.sync_call("SYSINFO_CPU_MONITOR_ENABLE", "{}", null));
        JSONObject cpu = async("SYSINFO_CPU_USAGE", 3, "{}");
        assertTrue(cpu.getBoolean("monitor"));
        assertEquals(Runtime.getRuntime().availableProcessors(), cpu.getInt("cores"));
        LuaCall.sync_call("SYSINFO_CPU_STOP_MONITOR", "{}", null);
        assertFalse(async("SYSINFO_CPU_USAGE", 4, "{}").getBoolean("monitor"));

        assertNull(LuaCall.sync_call("NO_SUCH_CALL", "{}", null));
        assertNull(LuaCall.sync_call("SYSINFO_MODEL", "not json", null));
    }
}
