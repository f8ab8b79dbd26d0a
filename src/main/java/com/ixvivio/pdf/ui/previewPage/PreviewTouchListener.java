/*
 * Adapts the preview viewer's touch and page-change callbacks to static helpers on
 * PreviewActivity, passing along the activity given at construction.
 */
package com.ixvivio.pdf.ui.previewPage;

import android.view.MotionEvent;

import listener.PageChangeListener;
import listener.TouchListener;

/**
 * PreviewTouchListener
 * Handles touch events and page changes in the PreviewActivity.
 */
public final class PreviewTouchListener implements TouchListener, PageChangeListener {
    public final PreviewActivity activity;

    public PreviewTouchListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(MotionEvent motionEvent) {
        // The helper's boolean result is returned unchanged as the touch result.
        return PreviewActivity.onTouchToggle(activity, motionEvent);
    }
    @Override
    public final void onPageChanged(int page, int pageCount){
        PreviewActivity.onPageChanged(activity, page, pageCount);
    }
}
