/*
 * Feeds the navigation drawer's expandable list from a list of DrawerItem groups and their
 * children. buildItems turns filter states into drawer items, and indexOfFilter finds a filter's
 * flat position counting every group and child. Group expand and collapse events are written to a
 * private preferences file keyed by item type, and expandSections reads that file to decide which
 * groups to expand. Group views show a badge for unread news or an expand arrow for sections.
 * Child views are highlighted when their filter is the repository's selected filter.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.component.news.NewsStorage;
import com.evrivo.brand.DictionaryBrand;

import java.util.ArrayList;

public final class DrawerAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to DrawerItem on access; it may be null, in which case the
     * adapter reports no groups.
     */
    private ArrayList items;
    private Context context;
    private SharedPreferences prefs;

    public DrawerAdapter(Context context, ArrayList items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        // Preferences file "AdapterDrawerState" holds one boolean per item type string, written by
        // onGroupCollapsed and onGroupExpanded.
        prefs = this.context.getSharedPreferences("AdapterDrawerState", Context.MODE_PRIVATE);
    }

    private DrawerItem getEntry(int position) {
        // Returns null when there is no list; a position out of range still throws from get.
        return items == null ? null : (DrawerItem) items.get(position);
    }

    /**
     * Builds one CATALOG_FILTER item per filter state, in input order. The icon comes from the
     * brand and the title from the string resource named "state_" plus the filter key.
     */
    public static ArrayList buildItems(Context context, ArrayList filters) {
        ArrayList list = new ArrayList(filters.size());
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        for (FilterState filterState : (ArrayList<FilterState>) filters) {
            DrawerItem item = new DrawerItem(CatalogSection.CATALOG_FILTER, DictionaryBrand.getInstance().getStateResId(context, resources, filterState.key), context.getString(resources.getIdentifier("state_" + filterState.key, "string", packageName)));
            item.setValue(filterState);
            list.add(item);
        }

        return list;
    }

    /**
     * Counts positions as if every group were expanded. With group 0 holding two children, group 0
     * is 0, its children are 1 and 2, and group 1 is 3. Returns -1 when no group or child holds an
     * equal FilterState.
     */
    public final int indexOfFilter(FilterState filterState) {
        int index = 0;

        for (int i = 0; items != null && i < items.size(); i++) {
            DrawerItem group = (DrawerItem) items.get(i);

            if (group.type == CatalogSection.CATALOG_FILTER && group.getValue() != null && group.getValue() instanceof FilterState && ((FilterState) group.getValue()).equals(filterState))
                return index;


            for (int j = 0; j < group.getChildren().size(); j++) {
                index++;

                DrawerItem listItem = (DrawerItem) group.getChildren().get(j);
                if (listItem.type == CatalogSection.CATALOG_FILTER && listItem.getValue() != null && listItem.getValue() instanceof FilterState && ((FilterState) listItem.getValue()).equals(filterState))
                    return index;
            }

            index++;
        }

        return -1;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public final DrawerAdapter expandSections(ExpandableListView expandableListView) {
        for (int i = 0; i < getGroupCount(); i++) {
            DrawerItem group = getEntry(i);
            // Sections are expanded unless their stored state says they were collapsed
            if (prefs.getBoolean(CatalogSection.SECTION.toString(), true) && group.type.equals(CatalogSection.SECTION))
                expandableListView.expandGroup(i);
        }

        return this;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group is missing or has no children; a non-empty list with an
        // out-of-range index still throws.
        DrawerItem group = getEntry(groupPosition);
        if (group != null) {
            ArrayList list = group.getChildren();
            if (list != null && !list.isEmpty())
                return list.get(childPosition);
        }

        return null;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Child ids are their positions within the group, and group ids likewise.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DrawerItem item = (DrawerItem) getEntry(groupPosition).getChildren().get(childPosition);
        // A new view is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.mdrawer_list_item_child, null);
        view.setTag(item);

        ImageView icon = (ImageView) view.findViewById(R.id.drawer_child_item_icon);
        TextView title = (TextView) view.findViewById(R.id.drawer_child_item_title);

        boolean selected = false;
        // A child is highlighted when its value equals the repository's currently selected filter.
        if (item.getValue() instanceof FilterState && ((FilterState) item.getValue()).equals(CatalogRepository.getInstance().getSelectedFilter()))
            selected = true;

        view.setBackgroundColor(selected ? context.getResources().getColor(R.color.drawer_list_item_sel_bg) : context.getResources().getColor(R.color.drawer_item_child_background));
        icon.setImageResource(item.icon);
        title.setText(item.title);

        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        DrawerItem drawerItem = getEntry(groupPosition);
        return drawerItem != null ? drawerItem.getChildren().size() : 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return getEntry(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DrawerItem item = getEntry(groupPosition);
        View view = this.inflater.inflate(R.layout.mdrawer_list_item, null);
        view.setTag(item);
        view.setBackgroundColor(context.getResources().getColor(R.color.drawer_list_bg));

        ImageView icon = (ImageView) view.findViewById(R.id.drawer_group_item_icon);
        TextView title = (TextView) view.findViewById(R.id.drawer_group_item_title);
        TextView count = (TextView) view.findViewById(R.id.drawer_group_item_count);
        ImageView arrow = (ImageView) view.findViewById(R.id.drawer_group_item_arrow);

        icon.setImageResource(item.icon);
        title.setText(item.title);

        // News groups show the unread count only when it is positive and ads are agreed in
        // settings; they never show an arrow.
        if (item.type == CatalogSection.NEWS) {
            NewsStorage newsStorage = new NewsStorage(context);
            int unreadCount = newsStorage.getUnreadCount();

            count.setVisibility(unreadCount > 0 && SettingsActivity.isAdsAgreed(context) ? View.VISIBLE : View.GONE);
            count.setText(String.valueOf(unreadCount));
            arrow.setVisibility(View.GONE);
        } else if (item.type == CatalogSection.SECTION) {
            count.setVisibility(View.GONE);
            // INVISIBLE keeps the arrow's space for childless sections so titles stay aligned; the
            // icon follows isExpanded.
            arrow.setVisibility(item.getChildren().size() > 0 ? View.VISIBLE : View.INVISIBLE);
            arrow.setImageResource(isExpanded ? R.drawable.drawer_navigation_collapse : R.drawable.drawer_navigation_expand);
        } else {
            count.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // commit() writes synchronously. The key is the item type string, so all groups of one
        // type share a single stored flag.
        prefs.edit().putBoolean(getEntry(groupPosition).type.toString(), false).commit();
    }

    @Override
    public final void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        prefs.edit().putBoolean(getEntry(groupPosition).type.toString(), true).commit();
    }
}
