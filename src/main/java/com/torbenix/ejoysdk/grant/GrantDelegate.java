package com.torbenix.ejoysdk.grant;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CHECK_PERMISSION {permissions:[..]}: asks the user for those not yet granted, then answers
 * {"permissions": {name: granted}, "granted": all granted}. The request goes through a headless fragment,
 * which receives the result without the activity's help.
 */
public class GrantDelegate {
    static final String FRAGMENT_TAG = "ejoysdk_grant";

    interface ResultListener {
        void onResult(String[] permissions, int[] grantResults, boolean[] rationale);
    }

    public static void checkPermission(final int cbid, JSONObject params) {
        request(params.optJSONArray("permissions"), (permissions, grantResults, rationale) ->
                answer(cbid, permissions, grantResults, i -> grantResults[i] == PackageManager.PERMISSION_GRANTED));
    }

    /** Answers {"permissions": {name: state(index)}, "granted": all granted}. */
    static void answer(int cbid, String[] permissions, int[] grantResults, IntFunction<Object> state) {
        JSONObject states = new JSONObject();
        JSONObject result = new JSONObject();
        boolean all = true;
        try {
            for (int i = 0; i < permissions.length; i++) {
                states.put(permissions[i], state.apply(i));
                all &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            result.put("permissions", states);
            result.put("granted", all);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }

    /** Answers at once when all are granted (or none is asked); else after the user's choice. */
    static void request(JSONArray names, ResultListener listener) {
        Activity activity = EjoySDK.getInstance().getCtx();
        String[] permissions = new String[names != null ? names.length() : 0];
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = names.optString(i);
            if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permissions[i]);
            }
        }
        if (missing.isEmpty()) {
            int[] granted = new int[permissions.length];
            listener.onResult(permissions, granted, new boolean[permissions.length]);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.missing = missing.toArray(new String[0]);
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Asks once it is attached, reports, and removes itself. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 7101;
        String[] permissions;
        String[] missing;
        ResultListener listener;

        @Override
        public void onStart() {
            super.onStart();
            if (missing != null) {
                requestPermissions(missing, REQUEST_CODE);
                missing = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            Activity activity = getActivity();
            int[] grantResults = new int[permissions.length];
            boolean[] rationale = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = activity.checkSelfPermission(permissions[i]);
                rationale[i] = activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
            ResultListener done = listener;
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            done.onResult(permissions, grantResults, rationale);
        }
    }
}
