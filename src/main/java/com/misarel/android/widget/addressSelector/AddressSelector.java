/*
 * Keeps a flat list of zones and an array of up to four choices, and derives everything on screen
 * from them. showLevel recomputes the list for one level; selectItem records a choice and then
 * either advances or finishes; refreshTabs repaints the tab row from the choices and the current
 * level. The ListView's adapter reads the shared currentItems field directly, so every change to
 * that field is followed by notifyDataSetChanged. init or setData must load data before any items
 * appear; until then only the first tab is shown, with its hint.
 */
package com.misarel.android.widget.addressSelector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog for choosing province, city, district and street from one flat list of
 * AddressItem, where item.level holds the id of the parent zone. Items whose parent is not in the
 * list are the provinces. Tapping an item opens its children on the next tab; an item without
 * children (or a street) completes the choice and is reported with the levels above it (levels not
 * reached are null). Tapping an earlier tab goes back to that level.
 */
public class AddressSelector extends Dialog {
    private static final int MAX_LEVELS = 4;
    /**
     * Placeholder text for a tab that has no choice yet, one entry per level.
     */
    private static final String[] TAB_HINTS = {"请选择", "请选择", "请选择", "请选择"};

    private final Context context;
    private final List<AddressItem> allItems = new ArrayList<>();
    /** items chosen so far, index 0 = province */
    private final AddressItem[] chosen = new AddressItem[MAX_LEVELS];
    /**
     * Index into chosen of the level whose items the list shows and whose tab is highlighted; it
     * ranges from 0 to 3.
     */
    private int currentLevel = 0;
    /**
     * Shared with ItemAdapter, which reads it for the count, the rows and the ids.
     */
    private List<AddressItem> currentItems = new ArrayList<>();

    private final LinearLayout tabLayout;
    private final TextView[] tabs = new TextView[MAX_LEVELS];
    /**
     * A fixed 40 by 2 dp line below the tabs; its colour is set apart from the text colours.
     */
    private final View indicator;
    private final ListView listView;
    private final ItemAdapter adapter = new ItemAdapter();

    private float textSize = 14f;
    private int textColor = Color.parseColor("#333333");
    private int selectedTextColor = Color.parseColor("#C8A063");
    private OnAddressSelectedListener onAddressSelectedListener;
    private AddressSelectorCallbacks.OnSelectorDismissListener onSelectorDismissListener;

    public AddressSelector(Context context) {
        super(context);
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setPadding(pad, 0, pad, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a dismiss listener set, both callbacks are called and the dialog is not
                // dismissed here, which leaves closing to the listener. Without one, the dialog
                // simply dismisses.
                if (onSelectorDismissListener != null) {
                    onSelectorDismissListener.dismissDialog();
                    onSelectorDismissListener.onDismiss2();
                } else {
                    dismiss();
                }
            }
        });
        header.addView(close);
        root.addView(header);

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < MAX_LEVELS; i++) {
            // Copied into a final local so that each tab's click handler keeps its own level.
            final int level = i;
            TextView tab = new TextView(context);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back works only to a level whose parent is chosen; showLevel ignores
                    // the rest.
                    showLevel(level);
                }
            });
            tabs[i] = tab;
            tabLayout.addView(tab);
        }
        root.addView(tabLayout);
        indicator = new View(context);
        indicator.setBackgroundColor(selectedTextColor);
        root.addView(indicator, new LinearLayout.LayoutParams((int) (40 * density), (int) (2 * density)));

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // The list takes half the screen height, fixed whatever the number of items.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f)));

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Paints the tab row before any data is loaded, so only the first tab shows, with its
        // hint.
        refreshTabs();
    }

    /** Loads the flat zone list and starts at the provinces. */
    public void init(Context context, List<AddressItem> items) {
        // Copies the given list, so later changes to the caller's list do not reach the selector;
        // null loads nothing.
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
        }
        // Drops every earlier choice, so old zones cannot stay chosen against the new data.
        for (int i = 0; i < MAX_LEVELS; i++) {
            chosen[i] = null;
        }
        showLevel(0);
    }

    /** Same as init. */
    public void setData(Context context, List<AddressItem> items) {
        init(context, items);
    }

    /** The items shown at the given level, given the choices above it. */
    private List<AddressItem> itemsOfLevel(int level) {
        List<AddressItem> result = new ArrayList<>();
        // A zone is a province when its parent id matches no zone's id. E.g. with {id 1, level 0}
        // and {id 11, level 1}, the first is a province because no zone has id 0, and the second
        // is not because id 1 exists. Each item needs a full scan, so the cost grows with the
        // square of the list size.
        if (level == 0) {
            for (AddressItem item : allItems) {
                if (findById(item.level) == null) {
                    result.add(item);
                }
            }
        } else if (chosen[level - 1] != null) {
            result = childrenOf(chosen[level - 1]);
        }
        return result;
    }

    private List<AddressItem> childrenOf(AddressItem parent) {
        List<AddressItem> result = new ArrayList<>();
        for (AddressItem item : allItems) {
            // Excludes the parent itself, so a zone whose level equals its own id is not listed as
            // its own child.
            if (item != parent && item.level == parent.id) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns the first zone with this id, so among duplicate ids the later ones are never found;
     * returns null when none matches.
     */
    private AddressItem findById(int id) {
        for (AddressItem item : allItems) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private void showLevel(int level) {
        // Refuses a level whose parent has not been chosen and leaves the view as it was.
        if (level > 0 && chosen[level - 1] == null) {
            return;
        }
        currentLevel = level;
        currentItems = itemsOfLevel(level);
        adapter.notifyDataSetChanged();
        refreshTabs();
    }

    private void selectItem(int position) {
        if (position < 0 || position >= currentItems.size()) {
            return;
        }
        AddressItem item = currentItems.get(position);
        // A choice at one level clears everything below it; e.g. picking a new city clears the
        // district and the street.
        chosen[currentLevel] = item;
        for (int i = currentLevel + 1; i < MAX_LEVELS; i++) {
            chosen[i] = null;
        }
        // Advances only while a deeper level exists and this zone has children. A street (level 3)
        // or a zone without children finishes the choice; e.g. a district without streets is
        // reported with the street as null.
        if (currentLevel + 1 < MAX_LEVELS && !childrenOf(item).isEmpty()) {
            showLevel(currentLevel + 1);
        } else {
            // On finishing, the list stays on the same level and is repainted so the chosen row
            // takes the selected colour; the dialog is not dismissed here.
            refreshTabs();
            adapter.notifyDataSetChanged();
            if (onAddressSelectedListener != null) {
                onAddressSelectedListener.onAddressSelected(chosen[0], chosen[1], chosen[2], chosen[3]);
            }
        }
    }

    private void refreshTabs() {
        for (int i = 0; i < MAX_LEVELS; i++) {
            TextView tab = tabs[i];
            // A tab shows when its parent is chosen and it either has a choice or is the current
            // level. E.g. with only a province chosen and level 1 current, tabs 0 and 1 show and
            // tabs 2 and 3 are hidden. Going back to an earlier tab keeps the deeper choices, so
            // their tabs stay visible until a new choice clears them.
            boolean visible = i == 0 || chosen[i - 1] != null && (chosen[i] != null || i == currentLevel);
            tab.setVisibility(visible ? View.VISIBLE : View.GONE);
            tab.setText(chosen[i] != null ? chosen[i].name : TAB_HINTS[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(i == currentLevel ? selectedTextColor : textColor);
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.onAddressSelectedListener = listener;
    }

    public void setOnSelectorDismissListener(AddressSelectorCallbacks.OnSelectorDismissListener listener) {
        this.onSelectorDismissListener = listener;
    }

    /** Text size in sp of the tabs and list rows. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        refreshTabs();
        adapter.notifyDataSetChanged();
    }

    /** Colour resource of the line under the tabs. */
    public void setIndicatorBackgroundColor(int colorRes) {
        // The argument is a colour resource id, not a colour value, and it is resolved with the
        // context given to the constructor.
        indicator.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    /** Same as setIndicatorBackgroundColor. */
    public void setIndicatorColor(int colorRes) {
        setIndicatorBackgroundColor(colorRes);
    }

    /** Colour resource of unselected tab and row text. */
    public void setTextUnselectedColor(int colorRes) {
        // Resolved from a resource id, after which the tabs and the rows are repainted at once.
        this.textColor = ContextCompat.getColor(context, colorRes);
        refreshTabs();
        adapter.notifyDataSetChanged();
    }

    /** Same as setTextUnselectedColor. */
    public void setTextColor(int colorRes) {
        setTextUnselectedColor(colorRes);
    }

    /** Colour resource of the current tab and the chosen row. */
    public void setTextSelectedColor(int colorRes) {
        // Changes only text colour; the indicator keeps its own colour.
        this.selectedTextColor = ContextCompat.getColor(context, colorRes);
        refreshTabs();
        adapter.notifyDataSetChanged();
    }

    /** Same as setTextSelectedColor. */
    public void setSelectedTextColor(int colorRes) {
        setTextSelectedColor(colorRes);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return currentItems.size();
        }

        @Override
        public AddressItem getItem(int position) {
            return currentItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the zone's own id.
            return currentItems.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when it is a TextView, and otherwise makes a new one.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int pad = (int) (12 * parent.getContext().getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            AddressItem item = getItem(position);
            row.setText(item.name);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Marks the row chosen at the shown level, matched by reference.
            row.setTextColor(item == chosen[currentLevel] ? selectedTextColor : textColor);
            return row;
        }
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(AddressItem province, AddressItem city, AddressItem district, AddressItem street);
    }
}
