/*
 * Shows a small popup menu of up to five fixed text rows plus a cancel icon, a third of the
 * display width wide and placed right above an anchor view. Rows are filled from the list in
 * order, and only as many rows as there are items are made visible. A row tap sends the row's
 * trimmed text to the listener. The cancel icon only calls onDismiss and leaves closing to the
 * screen. The listener interface chains three default names so a screen can override whichever it
 * uses, and the methods at the end map two simpler listener types and other method names onto the
 * same calls. A listener must be set before any row or the icon is tapped.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misarel.android.R;

import java.util.ArrayList;

public class SelectMenuPopup extends PopupWindow {
    private View contentView;
    private OnMenuActionListener listener;
    /**
     * Held by reference; setItems clears and refills this same list, so the caller's list from the
     * constructor changes too.
     */
    private ArrayList<String> items;
    private TextView textOne, textTwo, textThree, textFour, textFive;
    private ImageView cancelIcon;

    public SelectMenuPopup(Context context, ArrayList<String> items) {
        this.items = items;
        contentView = View.inflate(context, R.layout.layout_window_content, null);
        initViews();
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // A third of the display width, e.g. 1080 pixels gives 360; the height wraps the visible
        // rows.
        setWidth(width / 3);
    }

    private void initViews() {
        textOne = contentView.findViewById(R.id.tv_one);
        textTwo = contentView.findViewById(R.id.tv_two);
        textThree = contentView.findViewById(R.id.tv_three);
        textFour = contentView.findViewById(R.id.tv_four);
        textFive = contentView.findViewById(R.id.tv_five);
        cancelIcon = contentView.findViewById(R.id.iv_cancel);
        setFocusable(false);
        setOutsideTouchable(false);
        // With focus and outside touch off, outside taps do not close the popup.
        setBackgroundDrawable(new BitmapDrawable());
        //根据实际显示的数据数量来显示不同的高度
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                textOne.setText(items.get(0));
                textOne.setVisibility(View.VISIBLE);
                textTwo.setVisibility(View.GONE);
                textThree.setVisibility(View.GONE);
                textFour.setVisibility(View.GONE);
                textFive.setVisibility(View.GONE);
            } else if (i == 1) {
                textTwo.setText(items.get(1));
                textOne.setVisibility(View.VISIBLE);
                textTwo.setVisibility(View.VISIBLE);
                textThree.setVisibility(View.GONE);
                textFour.setVisibility(View.GONE);
                textFive.setVisibility(View.GONE);
            } else if (i == 2) {
                textThree.setText(items.get(2));
                textOne.setVisibility(View.VISIBLE);
                textTwo.setVisibility(View.VISIBLE);
                textThree.setVisibility(View.VISIBLE);
                textFour.setVisibility(View.GONE);
                textFive.setVisibility(View.GONE);
            } else if (i == 3) {
                textFour.setText(items.get(3));
                textOne.setVisibility(View.VISIBLE);
                textTwo.setVisibility(View.VISIBLE);
                textThree.setVisibility(View.VISIBLE);
                textFour.setVisibility(View.VISIBLE);
                textFive.setVisibility(View.GONE);
            } else if (i == 4) {
                textFive.setText(items.get(4));
                textOne.setVisibility(View.VISIBLE);
                textTwo.setVisibility(View.VISIBLE);
                textThree.setVisibility(View.VISIBLE);
                textFour.setVisibility(View.VISIBLE);
                textFive.setVisibility(View.VISIBLE);
            }
        }

        textOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row reports its current text, trimmed, rather than an index, so screens
                // match on the label.
                listener.onMenuItemClick(textOne.getText().toString().trim());
            }
        });
        textTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuItemClick(textTwo.getText().toString().trim());
            }
        });
        textThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuItemClick(textThree.getText().toString().trim());
            }
        });
        textFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuItemClick(textFour.getText().toString().trim());
            }
        });
        textFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuItemClick(textFive.getText().toString().trim());
            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the listener is told; the popup stays open unless the screen dismisses it.
                listener.onDismiss();
            }
        });
    }

    /**
     * Measuring with unspecified specs (0, 0) gives the content's natural height, which is used to
     * place the popup's top exactly that far above the anchor. E.g. an anchor at screen y 1500
     * with 400-pixel-tall content puts the popup at y 1100, left-aligned with the anchor.
     */
    public void showAbove(PopupWindow popWindow, View anchorView) {
        contentView.measure(0, 0); // 计算contentView的size值
        int w = contentView.getMeasuredWidth(); // 获取contentView的宽
        int h = contentView.getMeasuredHeight(); // 获取contentView的高
        // anchorView在屏幕上的位置
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        popWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] - h);

        // The animation style is set after showAtLocation, so it takes effect from the next show
        // onward.
        popWindow.setAnimationStyle(android.R.style.Animation_Translucent);  // 使用系统动画
    }

    public void setItems(ArrayList<String> items) {
        // This follows the same row rule as initViews, with the new strings copied into the held
        // list rather than replacing it. The argument must be a different list object, because
        // clear runs before addAll. With an empty list the loop never runs, so the rows keep their
        // previous text and visibility.
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            for (int i = 0; i < this.items.size(); i++) {
                if (i == 0) {
                    textOne.setText(this.items.get(0));
                    textOne.setVisibility(View.VISIBLE);
                    textTwo.setVisibility(View.GONE);
                    textThree.setVisibility(View.GONE);
                    textFour.setVisibility(View.GONE);
                    textFive.setVisibility(View.GONE);
                } else if (i == 1) {
                    textTwo.setText(this.items.get(1));
                    textOne.setVisibility(View.VISIBLE);
                    textTwo.setVisibility(View.VISIBLE);
                    textThree.setVisibility(View.GONE);
                    textFour.setVisibility(View.GONE);
                    textFive.setVisibility(View.GONE);
                } else if (i == 2) {
                    textThree.setText(this.items.get(2));
                    textOne.setVisibility(View.VISIBLE);
                    textTwo.setVisibility(View.VISIBLE);
                    textThree.setVisibility(View.VISIBLE);
                    textFour.setVisibility(View.GONE);
                    textFive.setVisibility(View.GONE);
                } else if (i == 3) {
                    textFour.setText(this.items.get(3));
                    textOne.setVisibility(View.VISIBLE);
                    textTwo.setVisibility(View.VISIBLE);
                    textThree.setVisibility(View.VISIBLE);
                    textFour.setVisibility(View.VISIBLE);
                    textFive.setVisibility(View.GONE);
                } else if (i == 4) {
                    textFive.setText(this.items.get(4));
                    textOne.setVisibility(View.VISIBLE);
                    textTwo.setVisibility(View.VISIBLE);
                    textThree.setVisibility(View.VISIBLE);
                    textFour.setVisibility(View.VISIBLE);
                    textFive.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setOnMenuActionListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * Default methods chain onMenuItemClick to onItemSelected to onMenuSelected, so overriding any
     * one of them receives the row text; onDismiss has no default.
     */
    public interface OnMenuActionListener {
        // Screens implement one of these three names; each passes on to the next.
        default void onMenuItemClick(String menu) {
            onItemSelected(menu);
        }

        default void onItemSelected(String menu) {
            onMenuSelected(menu);
        }

        default void onMenuSelected(String menu) {
        }

        void onDismiss();

    }

    // The same calls and callbacks under the names the prescription screens use.

    public void setData(ArrayList<String> items) {
        setItems(items);
    }

    public void showAtView(PopupWindow popWindow, View anchorView) {
        showAbove(popWindow, anchorView);
    }

    public void showPopup(PopupWindow popWindow, View anchorView) {
        showAbove(popWindow, anchorView);
    }

    /**
     * This simpler two-method form is wrapped into an OnMenuActionListener by setOnSelectListener.
     */
    public interface OnSelectListener {
        void onSelect(String selected);

        void onDismiss();
    }

    public interface OnItemSelectListener {
        void onItemSelected(String selected);

        void onDismiss();
    }

    /**
     * Each of the three setters replaces the stored listener, so only the last call takes effect.
     */
    public void setOnSelectListener(final OnSelectListener listener) {
        setOnMenuActionListener(new OnMenuActionListener() {
            @Override
            public void onMenuItemClick(String menu) {
                // Overriding the first link of the chain sends the text straight to the wrapped
                // listener.
                listener.onSelect(menu);
            }

            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    public void setOnItemSelectListener(final OnItemSelectListener listener) {
        setOnMenuActionListener(new OnMenuActionListener() {
            @Override
            public void onMenuItemClick(String menu) {
                listener.onItemSelected(menu);
            }

            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

}
