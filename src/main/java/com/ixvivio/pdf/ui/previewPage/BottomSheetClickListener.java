/*
 * Forwards a click to one of the bottom sheet's menu items by calling performClick on it. The item
 * to click is fixed at construction by an int action code.
 */
package com.ixvivio.pdf.ui.previewPage;

import android.view.View;

/** BottomSheetClickListener
 * Handles click events in the bottom sheet by running the matching item's click.
 */
public final class BottomSheetClickListener implements View.OnClickListener{

    public final MyBottomSheetFragment fragment;
    public final int action;

    public BottomSheetClickListener(MyBottomSheetFragment fragment, int action) {
        this.action = action;

        this.fragment = fragment;

    }

    @Override
    public final void onClick(View view) {
        // Action codes map 0 to merge, 1 to split, 2 to translate, 3 to read and 4 to share. Any
        // other value, including negative ones, clicks the view item.
        switch (action) {
            case 0:
                fragment.getViewBinding().getMergeItem().performClick();
                break;
            case 1:
                fragment.getViewBinding().getSplitItem().performClick();
                break;
            case 2:
                fragment.getViewBinding().getTranslateItem().performClick();
                break;
            case 3:
                fragment.getViewBinding().getReadItem().performClick();
                break;
            case 4:
                fragment.getViewBinding().getShareItem().performClick();
                break;
            default:
                fragment.getViewBinding().getViewItem().performClick();
                break;
        }
    }
}
