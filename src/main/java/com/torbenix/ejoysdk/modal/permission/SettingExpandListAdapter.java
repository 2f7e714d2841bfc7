/*
 * Adapter for an expandable list in which each group is a PermissionInfo and its only possible
 * child is that entry's desc. A group row shows the trimmed name and a status label. Status 1
 * shows the grey "authorized" text and any other status the blue "unauthorized" text, both read
 * from the optional text JSON with built-in fallbacks. Tapping the status label in either state
 * opens the permission settings through GrantManager.
 */
package com.torbenix.ejoysdk.modal.permission;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.R;
import com.torbenix.ejoysdk.grant.GrantManager;

import java.util.ArrayList;

import org.json.JSONObject;

class SettingExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<PermissionInfo> dataList;
    private JSONObject textJsonObj;

    public SettingExpandListAdapter(Context ctx, ArrayList<PermissionInfo> list, JSONObject textObj) {
        context = ctx;
        dataList = list;
        // A null text object is replaced with an empty one, so each optString below falls back to
        // its built-in label.
        textJsonObj = textObj != null ? textObj : new JSONObject();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because a group has at most one child, its desc.
        return dataList.get(groupPosition).desc;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids equal positions, which hasStableIds reports as stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        // Recycled rows are reused; their text is overwritten below.
        if (convertView != null) {
            view = convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ejoysdk_modal_permission_setting_child_item, null);
        }

        Object child = getChild(groupPosition,childPosition);
        // Text is set only when the child is a String.
        if (child instanceof String)
        {
            TextView listChildTextView = view.findViewById(R.id.dialog_message);
            listChildTextView.setText((String)child);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty desc gives zero children, so expanding that group shows nothing. Any
        // other desc gives exactly one.
        int count = TextUtils.isEmpty(dataList.get(groupPosition).desc) ? 0 : 1;
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PermissionInfo group = (PermissionInfo) getGroup(groupPosition);
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ejoysdk_modal_permission_setting_group_item, null);
        }
        // Only the value 1 counts as authorized; every other value takes the unauthorized branch.
        int status = group.getStatus();

        TextView tv = view.findViewById(R.id.permission_status);
        // Clears any listener left on a recycled row before attaching this row's listener.
        tv.setOnClickListener(null);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GrantManager.gotoPermissionSetting(EjoySDK.getInstance().getCtx());
            }
        });
        if (status == 1) {
            tv.setTextColor(Color.parseColor("#8E8E8E"));
            tv.setText( textJsonObj.optString("authorized", "已授权"));
        } else {
            tv.setTextColor(Color.parseColor("#5675FF"));
            tv.setText(textJsonObj.optString("unauthorized","前往设置>"));
        }

        TextView listGroupTextView = view.findViewById(R.id.permission_name);
        // name must be non-null, since trim is called on it directly.
        listGroupTextView.setText(group.name.trim());

        View divider = view.findViewById(R.id.group_header_divider);
        // The divider is hidden on the first group, so separators appear only between groups.
        divider.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
