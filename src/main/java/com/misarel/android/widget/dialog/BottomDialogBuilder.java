/*
 * Builds a cancelable dialog pinned to the bottom of the screen with a title, a cancel button and
 * one or more RecyclerView menus. The builder forwards each call to a private BottomDialogView,
 * which creates its views in its constructor, so any setter may run before show. addMenu inflates
 * a menu resource into MenuItemData objects and appends a new RecyclerView to the container.
 * Orientation must be set before addMenu, because the layout manager reads it only when the menu
 * is added. Later orientation changes reach only the newest adapter.
 */
package com.misarel.android.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BottomDialogBuilder {
    private BottomDialogView dialog;
    /**
     * Edge length in pixels of the square icons in grid-style items. It is read each time an item
     * binds, not when the menu is added.
     */
    public int iconSize = 50;
    public BottomDialogBuilder(Context context) {
        dialog = new BottomDialogView(context);
    }
    public BottomDialogBuilder setIconSize(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }
    public BottomDialogBuilder addMenu(int menuRes, OnMenuItemSelectedListener listener) {
        dialog.inflateMenu(menuRes, listener);
        return this;
    }

    /**
     * Takes LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1). The value controls both the scroll
     * direction of menus added afterwards and the kind of item row they use.
     */
    public BottomDialogBuilder setOrientation(int orientation) {
        dialog.setOrientation(orientation);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Looks up the string resource and makes the title view visible.
     */
    public BottomDialogBuilder setTitleRes(int title) {
        dialog.setTitleResource(title);
        return this;
    }


    /** Same as setTitleRes. */
    public BottomDialogBuilder setTitle(int title) {
        return setTitleRes(title);
    }

    /** Same as setOrientation: 0 lays the menu out horizontally, 1 vertically. */
    public BottomDialogBuilder setStyle(int orientation) {
        return setOrientation(orientation);
    }

    /** Same as addMenu. */
    public BottomDialogBuilder inflateMenu(int menuRes, OnMenuItemSelectedListener listener) {
        return addMenu(menuRes, listener);
    }

    /**
     * The dialog uses the BottomDialog style. Every menu added through the builder goes into its
     * container.
     */
    private final class BottomDialogView extends Dialog {

        private MenuAdapter adapter;
        private int orientation;
        private LinearLayout container;
        private TextView titleView;

        /**
         * The padding values are read from dimension resources in initView and applied to each
         * item TextView.
         */
        private int padding;
        private int iconPadding;
        private int smallPadding;

        /**
         * A value of 1 selects a two-span grid and grid-style rows. Any other value gives a linear
         * list.
         */
        private int layoutType;

        BottomDialogView(Context context) {
            super(context, R.style.BottomDialog);
            initView();
        }

        /**
         * Sets the content view before searching it for views. The window gets bottom gravity and
         * a full-width, wrap-height size. Back presses, outside touches and the cancel button all
         * close the dialog.
         */
        private void initView() {
            padding = getContext().getResources().getDimensionPixelSize(R.dimen.app_normal_margin);
            smallPadding = getContext().getResources().getDimensionPixelSize(R.dimen.app_tiny_margin);
            iconPadding = getContext().getResources().getDimensionPixelSize(R.dimen.app_normal_margin);
            getContext().getResources().getDimensionPixelSize(R.dimen.bottom_dialog_top_icon);
            getContext().getResources().getDimensionPixelSize(R.dimen.bottom_dialog_left_icon);
            setContentView(R.layout.bottom_dialog);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = (LinearLayout) findViewById(R.id.background);
            titleView = (TextView) findViewById(R.id.title);
            container = (LinearLayout) findViewById(R.id.container);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /**
         * Builds the layout manager from layoutType and orientation. For example, layoutType 1
         * with VERTICAL gives a vertical grid of two spans, and layoutType 0 with HORIZONTAL gives
         * a single horizontal row. The new adapter also replaces the adapter field, so later
         * setOrientation calls reach only this menu.
         */
        void addMenuList(List<MenuItemData> items, OnMenuItemSelectedListener listener) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adapter = new MenuAdapter(items, layoutType, orientation);
            adapter.setListener(listener);
            LinearLayoutManager lm;

            if(this.layoutType==0){
                lm = new LinearLayoutManager(getContext(), orientation,false);
            }else if(this.layoutType==1){
                // GridLayoutManager extends LinearLayoutManager, so it can be stored in lm.
                lm = new GridLayoutManager(getContext(),2,orientation,false);
            }else{
                lm = new  LinearLayoutManager(getContext(), orientation,false);
            }

            RecyclerView menuView = new RecyclerView(getContext());
            menuView.setLayoutParams(params);
            menuView.setLayoutManager(lm);
            menuView.setAdapter(adapter);
            // Each call adds another RecyclerView after those already in the container.
            container.addView(menuView);
        }

        /**
         * The menu is inflated into a MenuBuilder that is not tied to any activity, and each
         * item's id, title and icon are copied in menu order. Every item needs a title, since
         * getTitle().toString() is called on it.
         */
        @SuppressLint("RestrictedApi")
        void inflateMenu(int menuRes, OnMenuItemSelectedListener listener) {
            MenuInflater inflater = new SupportMenuInflater(getContext());
            MenuBuilder menuBuilder = new MenuBuilder(getContext());
            inflater.inflate(menuRes, menuBuilder);
            List<MenuItemData> menuItemDataList = new ArrayList<>();
            for (int i = 0; i < menuBuilder.size(); i++) {
                MenuItem item = menuBuilder.getItem(i);
                menuItemDataList.add(new MenuItemData(item.getItemId(), item.getTitle().toString(), item.getIcon()));
            }
            addMenuList(menuItemDataList, listener);
        }

        /**
         * Stores the value for menus added later and rebinds the current adapter. The current
         * layout manager keeps its original direction.
         */
        public void setOrientation(int orientation) {
            this.orientation = orientation;
            if (adapter != null) {
                adapter.setOrientation(orientation);
            }
        }

        public void setTitleResource(int title) {
            setTitle(getContext().getString(title));
        }

        /**
         * The title view is made visible only once a title is set.
         */
        public void setTitle(String title) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }


        /**
         * Picks one holder class for all positions from type and orientation. onCreateViewHolder
         * and onBindViewHolder make the same choice, so the casts in onBindViewHolder match the
         * holders created.
         */
        private class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            private List<MenuItemData> items = Collections.emptyList();
            private OnMenuItemSelectedListener listener;
            private int orientation;
            private int type;

            MenuAdapter(List<MenuItemData> items, int type, int orientation) {
                this.setItems(items);
                this.type = type;
                this.orientation = orientation;
            }

            private void setItems(List<MenuItemData> items) {
                // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
                this.items = items == null ? new ArrayList<MenuItemData>() : items;
            }

            void setListener(OnMenuItemSelectedListener listener) {
                this.listener = listener;
            }

            public void setOrientation(int orientation) {
                this.orientation = orientation;
                notifyDataSetChanged();
            }

            @Override
            public int getItemCount() {
                return items.size();
            }


            /**
             * In grid mode (type 1) the icon sits above the text, and a tap calls the listener but
             * leaves the dialog open. In a horizontal list the layout is the same, but the tap
             * also dismisses the dialog. In a vertical list the icon sits to the left of the text,
             * and a tap calls the listener and dismisses the dialog.
             */
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // Declared final so the click listeners below can use this position's item.
                final MenuItemData item = items.get(position);
                if(this.type==1){
                    GridItemHolder itemHolder = (GridItemHolder) holder;
                    itemHolder.textView.setText(item.getTitle());
                    itemHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, itemHolder.resizeDrawable(item.getIcon()), null,
                            null);
                    itemHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemSelected(item);
                            }
                        }
                    });

                }else{
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        GridItemHolder itemHolder = (GridItemHolder) holder;
                        itemHolder.textView.setText(item.getTitle());
                        itemHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, itemHolder.resizeDrawable(item.getIcon()), null,
                                null);
                        itemHolder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onItemSelected(item);
                                }
                                dismiss();
                            }
                        });
                    } else {
                        TextItemHolder itemHolder = (TextItemHolder) holder;
                        itemHolder.textView.setText(item.getTitle());
                        itemHolder.textView.setCompoundDrawablesWithIntrinsicBounds(itemHolder.resizeDrawable(item.getIcon()), null, null,
                                null);
                        itemHolder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onItemSelected(item);
                                }
                                dismiss();
                            }
                        });
                    }
                }
            }

            /**
             * Each holder wraps a new LinearLayout that gets one TextView child in the holder's
             * constructor.
             */
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if(this.type==1){
                    return new GridItemHolder(new LinearLayout(parent.getContext()));
                }else{
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        return new GridItemHolder(new LinearLayout(parent.getContext()));
                    } else {
                        return new TextItemHolder(new LinearLayout(parent.getContext()));
                    }
                }

            }
            /**
             * Full-width row with a single line of black text, ellipsized at the end. The theme's
             * selectableItemBackground gives tap feedback.
             */
            class TextItemHolder extends RecyclerView.ViewHolder {

                private TextView textView;

                TextItemHolder(View itemView) {
                    super(itemView);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemView.setLayoutParams(params);
                    textView = new TextView(itemView.getContext());
                    textView.setLayoutParams(params);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_normal));
                    textView.setCompoundDrawablePadding(iconPadding);
                    textView.setPadding(padding, padding, padding, padding);
                    TypedValue typedValue = new TypedValue();
                    // resolveRefs is true, so typedValue.resourceId holds the drawable resource
                    // that setBackgroundResource needs.
                    itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    textView.setBackgroundResource(typedValue.resourceId);
                    ((LinearLayout) itemView).addView(textView);
                }

                /**
                 * Returns null for a null icon. Any other icon must be a BitmapDrawable because of
                 * the cast, and it is scaled to a fixed 50 by 80 pixels. The constant-state copy
                 * is mutated so that later changes do not reach other drawables from the same
                 * state. DrawableCompat.wrap then makes the result tintable on all API levels.
                 */
                private Drawable resizeDrawable(Drawable drawable) {
                    Drawable newDrawable = null;
                    if (drawable != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        newDrawable = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 50, 80, true));
                        Drawable.ConstantState state = newDrawable.getConstantState();
                        if (state != null) {
                            newDrawable = state.newDrawable().mutate();
                        }
                        newDrawable = DrawableCompat.wrap(newDrawable);
                    }

                    return newDrawable;
                }
            }


            /**
             * Each cell is a fifth of the screen width; for example, a 1080-pixel screen gives
             * 216-pixel cells. Text is centered, in the small font and dark gray, with vertical
             * padding only.
             */
            class GridItemHolder extends RecyclerView.ViewHolder {

                private TextView textView;

                GridItemHolder(View itemView) {
                    super(itemView);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.width = DisplayUtils.getScreenWidth(getContext()) / 5;

                    textView = new TextView(itemView.getContext());
                    textView.setLayoutParams(params);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_font_dark));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_small));
                    textView.setCompoundDrawablePadding(smallPadding);
                    textView.setPadding(0, padding, 0, padding);
                    TypedValue typedValue = new TypedValue();
                    itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    textView.setBackgroundResource(typedValue.resourceId);
                    ((LinearLayout) itemView).addView(textView);
                }

                /**
                 * Same steps as the list holder's version, but the icon is scaled to an iconSize
                 * square, which is 50 by 50 pixels by default.
                 */
                private Drawable resizeDrawable(Drawable drawable) {
                    Drawable newDrawable = null;
                    if (drawable != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        newDrawable = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));
                        Drawable.ConstantState state = newDrawable.getConstantState();
                        if (state != null) {
                            newDrawable = state.newDrawable().mutate();
                        }
                        newDrawable = DrawableCompat.wrap(newDrawable);
                    }

                    return newDrawable;
                }
            }
        }
    }
}
