/*
 * Keeps group headers and per-group app lists as parallel lists indexed by group position.
 * Selection is stored in the bean objects themselves. Clicking a header checkbox sets every child
 * to the header's new state; clicking a row flips that row and recomputes the header as the AND of
 * its children. After either change the list is redrawn and an event is posted so a listener can
 * recompute the selected size; the adapter computes no totals itself.
 */
package com.melnetec.superclean.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.bean.home.BN_RublishTitle;
import com.melnetec.superclean.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾清理列表：组 0 为应用缓存(cacheSize)，组 1 为运行内存(memorySize)。
 * 点一行切换该行的选中，点组的勾选框切换整组；每次变化都发 TASKID_REFRESH_SELECT_SIZE 重算大小。
 */
public class RubbishAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private List<BN_RublishTitle> titleList;
    private List<List<BN_AppInfo>> childList;

    public RubbishAdapter(Context context, List<BN_RublishTitle> titleList, List<List<BN_AppInfo>> childList) {
        this.context = context;
        // null inputs become empty lists, so the counts start at zero.
        this.titleList = titleList != null ? titleList : new ArrayList<BN_RublishTitle>();
        this.childList = childList != null ? childList : new ArrayList<List<BN_AppInfo>>();
    }

    public void setTitleList(List<BN_RublishTitle> titleList) {
        // Unlike the constructor, the setters keep the value exactly as given and do not refresh;
        // callers pass non-null lists and call notifyDataSetChanged themselves.
        this.titleList = titleList;
    }

    public void setChildList(List<List<BN_AppInfo>> childList) {
        this.childList = childList;
    }

    /**
     * Returns the live lists whose selection flags this adapter changes.
     */
    public List<List<BN_AppInfo>> getChildList() {
        return childList;
    }

    @Override
    public int getGroupCount() {
        return titleList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no matching child list shows as an empty group.
        return groupPosition < childList.size() ? childList.get(groupPosition).size() : 0;
    }

    @Override
    public BN_RublishTitle getGroup(int groupPosition) {
        return titleList.get(groupPosition);
    }

    @Override
    public BN_AppInfo getChild(int groupPosition, int childPosition) {
        // There is no bounds guard here, so groupPosition must have a child list.
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rubbish_title, parent, false);
        }
        BN_RublishTitle title = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(title.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_size)).setText(AppUtils.formatSize(context, title.getTotalSize()));
        CheckBox cbSelect = convertView.findViewById(R.id.cb_select);
        cbSelect.setChecked(title.isSelect());
        // A fresh listener is set on each bind because the view may be recycled for another group
        // position.
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGroup(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_running_app_item, parent, false);
        }
        BN_AppInfo app = getChild(groupPosition, childPosition);
        // Group 0 shows cache size; every other group shows memory size.
        long size = groupPosition == 0 ? app.cacheSize : app.memorySize;
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(app.getAppName());
        ((TextView) convertView.findViewById(R.id.tv_mem_size)).setText(AppUtils.formatSize(context, size));
        ((ImageView) convertView.findViewById(R.id.iv_app_icon)).setImageDrawable(app.getIcon());
        // Selection is shown through the flag view's activated state.
        convertView.findViewById(R.id.iv_flag).setActivated(app.isSelected());
        // The whole row is clickable, and its listener is replaced on each bind with the current
        // positions, the same as for headers.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChild(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    /** 整组全选或全不选 */
    private void toggleGroup(int groupPosition) {
        BN_RublishTitle title = getGroup(groupPosition);
        // The new state is the opposite of the header's flag, not derived from the children, so a
        // partly selected group with an unchecked header becomes fully selected.
        boolean select = !title.isSelect();
        title.setSelect(select);
        if (groupPosition < childList.size()) {
            for (BN_AppInfo app : childList.get(groupPosition)) {
                app.setSelected(select);
            }
        }
        onSelectionChanged();
    }

    /** 切换一行，组的勾选跟随“是否全部选中” */
    private void toggleChild(int groupPosition, int childPosition) {
        BN_AppInfo app = getChild(groupPosition, childPosition);
        app.setSelected(!app.isSelected());
        boolean all = true;
        for (BN_AppInfo info : childList.get(groupPosition)) {
            // Example: 3 apps with 2 selected; tapping the third selects it, the AND becomes true
            // and the header is checked. Tapping any one again clears the header.
            all &= info.isSelected();
        }
        getGroup(groupPosition).setSelect(all);
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        // The flags are already updated before the redraw and the post, so receivers see the new
        // selection.
        notifyDataSetChanged();
        EventBus.getDefault().post(new ET_Clean(ET_Clean.TASKID_REFRESH_SELECT_SIZE));
    }
}
