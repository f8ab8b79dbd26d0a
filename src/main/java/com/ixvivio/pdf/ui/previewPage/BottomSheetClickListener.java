package com.ixvivio.pdf.ui.previewPage;

import android.view.View;

/** BottomSheetClickListener
 * Handles click events in the bottom sheet.
 */
public final class BottomSheetClickListener implements View.OnClickListener{

    public final MyBottomSheetFragment fragment;
    public final int action;

    /**
     * One listener class serves every bottom sheet item; the action code is fixed at construction.
     */
    public BottomSheetClickListener(MyBottomSheetFragment fragment, int action) {
        this.action = action;

        this.fragment = fragment;

    }

    @Override
    public final void onClick(View view) {
        // 0 merge, 1 split, 2 translate, 3 read, 4 share; any other value, including negatives,
        // goes to the view handler.
        switch (action) {
            case 0:
                MyBottomSheetFragment.onMergeItemClick(fragment, view);
                break;
            case 1:
                MyBottomSheetFragment.onSplitItemClick(fragment, view);
                break;
            case 2:
                MyBottomSheetFragment.onTranslateItemClick(fragment, view);
                break;
            case 3:
                MyBottomSheetFragment.onReadItemClick(fragment, view);
                break;
            case 4:
                MyBottomSheetFragment.onShareItemClick(fragment, view);
                break;
            default:
                MyBottomSheetFragment.onViewItemClick(fragment, view);
                break;
        }
    }
}
