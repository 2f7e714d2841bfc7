package com.torbenix.ejoysdk.modal.permission;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torbenix.ejoysdk.R;
import com.torbenix.ejoysdk.modal.ModalDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsDialogFragment extends ModalDialogFragment {
    private ArrayList<PermissionInfo> permissionList = null;
    private SettingExpandListAdapter listAdapter = null;
    private ExpandableListView expandableListView = null;
    private JSONObject textObj = null;

    @Override
    protected void initArguments() {
        super.initArguments();

        // If the option JSON does not parse, it is treated as an empty option object.
        String optString = getArguments().getString("option");
        JSONObject jsonOption = new JSONObject();
        if(optString  != null){
            try{
                jsonOption = new JSONObject(optString);
            }catch (JSONException e) {
                // not JSON: the empty option object stays
            }
        }

        permissionList = buildPermissionList(jsonOption.optJSONArray("permissions"));
        // May be null. The adapter then uses its default labels.
        textObj = jsonOption.optJSONObject("text");
    }

    @Override
    protected AlertDialog.Builder getDialogBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.ejoysdk_modal_permission_setting_dialog, null);
        builder.setView(view);

        initListView(view);

        view.findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        // The title is set only when non-empty, so the layout's own title stays otherwise.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        }

        return builder;
    }

    private void initListView(View view) {
        expandableListView = view.findViewById(R.id.list_view);

        // The list is passed as built. Its order follows the first appearance of each category in the input array.
        listAdapter = new SettingExpandListAdapter(getActivity(), permissionList, textObj);

        expandableListView.setAdapter(listAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows on resume so each group re-reads its status, for example after
        // returning from the settings screen opened by a status label.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    // Groups permissions by category; entries with the same category are merged
    private ArrayList<PermissionInfo> buildPermissionList(JSONArray permissions) {
        // The first entry for a category supplies its desc. Later entries with the same category
        // only add permissions. A missing category becomes the empty-string key. Non-object
        // entries are skipped, and a null array gives an empty list.
        Map<String, PermissionInfo> listMap = null;
        if(permissions != null) {
            listMap = new LinkedHashMap<>(permissions.length());
            for(int index=0; index < permissions.length(); index++) {
                JSONObject obj = permissions.optJSONObject(index);
                if(obj == null) {
                    continue;
                }
                String category = obj.optString("category");
                String desc = obj.optString("desc");
                JSONArray permissionArray = obj.optJSONArray("permissions");
                PermissionInfo info = null;
                if(listMap.containsKey(category)) {
                    info = listMap.get(category);
                }else {
                    info = new PermissionInfo(category, desc);
                }

                if(permissionArray != null) {
                    for (int i=0; i< permissionArray.length(); i++) {
                        info.addPermission(permissionArray.optString(i));
                    }
                }
                listMap.put(category, info);
            }
        }
        return listMap != null ? new ArrayList<>(listMap.values()) : new ArrayList<PermissionInfo>();
    }

}
