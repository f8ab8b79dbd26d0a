/*
 * Forwards a click to one of the preview activity's top-bar views through performClick, so that
 * view's own click handling runs. The int action, fixed at construction, picks the view.
 */
package com.ixvivio.pdf.ui.previewPage;

import android.view.View;

/**
 * PreviewClickListener
 * Handles click events in the PreviewActivity by running the matching top bar button's click.
 */
public final class PreviewClickListener implements View.OnClickListener {

    public final PreviewActivity activity;
    public final int action;

    public PreviewClickListener(PreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Action codes map 0 to back, 1 to share, 2 to more and 3 to search. Any other value
        // clicks the space view.
        switch (action){
            case 0:
                activity.getViewBinding().getBackIv().performClick();
                break;
            case 1:
                activity.getViewBinding().getShareIv().performClick();
                break;
            case 2:
                activity.getViewBinding().getMoreIv().performClick();
                break;
            case 3:
                activity.getViewBinding().getSearchIv().performClick();
                break;
            default:
                activity.getViewBinding().getSpaceIv().performClick();
                break;
        }
    }
}
