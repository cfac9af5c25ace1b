/*
 * Shows or hides the item buttons at once on each head tap, where Karumi's ExpandableSelector
 * animates its expansion and collapse.
 */
package com.karumi.expandableselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Karumi's ExpandableSelector library (not served by any registry here): a column
 * of square image buttons, child i for item i. Collapsed, only item 0 (the head) shows; a tap on
 * the head expands the column or collapses it again. Every tap is reported to the listener first.
 */
public class ExpandableSelector extends FrameLayout {

    private static final int BUTTON_DP = 48;

    private final List<ImageButton> buttons = new ArrayList<>();
    private OnExpandableItemClickListener listener;
    private boolean expanded;

    public ExpandableSelector(Context context) {
        this(context, null);
    }

    public ExpandableSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showExpandableItems(List<ExpandableItem> items) {
        removeAllViews();
        buttons.clear();
        int size = (int) (BUTTON_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            ImageButton button = new ImageButton(getContext());
            button.setImageResource(items.get(i).getResourceId());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(index, v);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.topMargin = i * size;
            buttons.add(button);
            addView(button, params);
        }
        showButtons();
    }

    public void setOnExpandableItemClickListener(OnExpandableItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        expanded = false;
        showButtons();
    }

    public void updateExpandableItem(int index, ExpandableItem item) {
        buttons.get(index).setImageResource(item.getResourceId());
    }

    private void onItemClick(int index, View view) {
        boolean wasExpanded = expanded;
        if (listener != null) {
            listener.onExpandableItemClickListener(index, view);
        }
        if (index == 0) {
            expanded = !wasExpanded;
            showButtons();
        }
    }

    private void showButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setVisibility(i == 0 || expanded ? VISIBLE : GONE);
        }
    }
}
