/*
 * Builds a popup menu of text rows, each with a left icon, from a Builder, and shows it as a
 * drop-down under an anchor view. The Builder collects the activity, the items, the click listener
 * and the dim and animation options, and build() creates every row and the PopupWindow at once.
 * When dimming is on, showAsDropDown lowers the activity window's alpha, and the popup's dismiss
 * listener sets it back to 1 however the popup closes.
 */
package one.widebox.superar.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import one.widebox.superar.dtos.MenuItem;

/**
 * The drop-down menu under the toolbar's right label: one row (icon and text) per MenuItem. A tap
 * closes the menu and reports the row's position.
 */
public class RightTopMenu {
    /**
     * Window alpha while the menu is open with dimming on; 1 is fully opaque.
     */
    private static final float DIM_ALPHA = 0.7f;

    private final Activity activity;
    private PopupWindow popupWindow;
    private final boolean dimBackground;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    /**
     * Rows are built once here from the Builder's list, and a row reports its index in that list;
     * for example, the third MenuItem reports 2.
     */
    private RightTopMenu(Builder builder) {
        activity = builder.activity;
        dimBackground = builder.dimBackground;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < builder.menuItems.size(); i++) {
            MenuItem item = builder.menuItems.get(i);
            TextView row = new TextView(activity);
            row.setText(item.getText());
            row.setTextColor(Color.BLACK);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Padding is in pixels: left 30, top 24, right 40, bottom 24. The text size of 16 is
            // in sp.
            row.setPadding(30, 24, 40, 24);
            row.setCompoundDrawablePadding(20);
            // The icon is drawn left of the text; item.getIcon() is used as a drawable resource
            // id, and 0 shows no icon.
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
            final int position = i;
            row.setOnClickListener(view -> {
                // Dismissing first means the listener acts with the menu already closed.
                popupWindow.dismiss();
                if (builder.listener != null) {
                    builder.listener.onMenuItemClick(position);
                }
            });
            content.addView(row);
        }
        // Focusable, so the popup takes touches and the back key; with a background set and
        // outside touches allowed, a tap outside closes it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        if (builder.needAnimationStyle) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
        // Restores full opacity on every dismissal, whether from a row, the back key or an outside
        // tap; without dimming, alpha was already 1.
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        if (dimBackground) {
            setBackgroundAlpha(DIM_ALPHA);
        }
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    /**
     * Changes the alpha of the whole activity window, which the popup's own window is not part of.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static class Builder {
        private final Activity activity;
        private boolean dimBackground;
        private boolean needAnimationStyle;
        private int animationStyle;
        /**
         * Starts as an empty list, so a menu built without items shows an empty popup.
         */
        private List<MenuItem> menuItems = new ArrayList<>();
        private OnMenuItemClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder dimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        public Builder needAnimationStyle(boolean needAnimationStyle) {
            this.needAnimationStyle = needAnimationStyle;
            return this;
        }

        public Builder animationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder menuItems(List<MenuItem> menuItems) {
            this.menuItems = menuItems;
            return this;
        }

        public Builder onMenuItemClickListener(OnMenuItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public RightTopMenu build() {
            return new RightTopMenu(this);
        }
    }
}
