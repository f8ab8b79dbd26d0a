package com.ixvivio.pdf.ui.previewPage;

import android.view.View;

/**
 * PreviewClickListener
 * Handles click events in the PreviewActivity.
 */
public final class PreviewClickListener implements View.OnClickListener {

    public final PreviewActivity activity;
    public final int action;

    /**
     * The action is fixed at construction, so each button needs its own instance.
     */
    public PreviewClickListener(PreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 0 back, 1 share, 2 more, 3 search; every other value, including negatives, falls through
        // to rotate.
        switch (action){
            case 0:
                PreviewActivity.onBackClick(activity, view);
                break;
            case 1:
                PreviewActivity.onShareClick(activity, view);
                break;
            case 2:
                PreviewActivity.onMoreClick(activity, view);
                break;
            case 3:
                PreviewActivity.onSearchClick(activity, view);
                break;
            default:
                PreviewActivity.onRotateClick(activity, view);
                break;
        }
    }
}
