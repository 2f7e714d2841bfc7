package com.torbenix.ejoysdk;

import static com.torbenix.ejoysdk.LuaVm.answer;
import static com.torbenix.ejoysdk.LuaVm.async;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** DETECT/CHECK/CHECK_V2 permissions, the settings page (OPEN_PERMISSION_SETTING, GOTO_APPLICATION_SETTINGS, the list). */
@RunWith(RobolectricTestRunner.class)
public class PermissionCallsTest {
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String CAMERA = Manifest.permission.CAMERA;

    /** The system's permission screen answers the request the grant fragment made. */
    private static void userAnswers(Activity activity, boolean grant) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static void assertSettingsOpened(Activity activity) {
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.Selberix.lxqw", settings.getDataString());
    }

    @Test
    public void permissionsAreDetectedAskedForAndSettable() throws Exception {
        Activity activity = LuaVm.start();
        String audio = "{\"permissions\":[\"" + AUDIO + "\"]}";
        assertFalse(async("DETECT_PERMISSION", 1, audio).getJSONObject("permissions").getBoolean(AUDIO));
        LuaCall.async_call("CHECK_PERMISSION", 2, audio, null);
        LuaVm.idle();
        userAnswers(activity, true);
        assertTrue(answer(2).getBoolean("granted"));
        assertTrue(async("DETECT_PERMISSION", 3, audio).getBoolean("granted"));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        LuaCall.async_call("CHECK_PERMISSION_V2", 4, "{\"permissions\":[\"" + AUDIO + "\",\"" + CAMERA + "\"]}", null);
        LuaVm.idle();
        userAnswers(activity, false);
        JSONObject v2 = answer(4);
        assertFalse(v2.getBoolean("granted"));
        assertEquals(1, v2.getJSONObject("permissions").getInt(AUDIO));
        assertEquals(0, v2.getJSONObject("permissions").getInt(CAMERA));

        assertEquals("{\"value\":true}", LuaCall.sync_call("OPEN_PERMISSION_SETTING", "{}", null));
        assertSettingsOpened(activity);
        LuaCall.invoke("GOTO_APPLICATION_SETTINGS", "{}", null);
        LuaVm.idle();
        assertSettingsOpened(activity);

        LuaCall.async_call("MODAL_OPEN", 5, "{\"type\":\"permission_setting\",\"title\":\"Rights\",\"option\":"
                + "{\"permissions\":[{\"category\":\"Camera\",\"desc\":\"scan codes\",\"permissions\":[\"" + CAMERA
                + "\"]},{\"category\":\"Microphone\",\"desc\":\"voice chat\"}],\"text\":{\"unauthorized\":\"Open settings\"}}}",
                null);
        LuaVm.idle();
        DialogFragment modal = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ejoysdk_modal");
        ExpandableListView list = modal.getDialog().findViewById(R.id.list_view);
        View camera = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.permission_name)).getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        TextView status = camera.findViewById(R.id.permission_status);
        assertEquals("Open settings", status.getText().toString());
        status.performClick();
        assertSettingsOpened(activity);
        modal.getDialog().findViewById(R.id.dialog_close_btn).performClick();
        assertEquals(-1, answer(5).getInt("button"));
    }
}
