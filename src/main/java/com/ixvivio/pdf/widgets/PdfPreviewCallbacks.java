/*
 * Serves as both touch and page-change callback over one untyped target. onTouch works only when
 * the target is a MutableState, and onPageChanged works only when the target is a Function1.
 */
package com.ixvivio.pdf.widgets;

import android.view.MotionEvent;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import listener.PageChangeListener;
import listener.TouchListener;

/**
 * PdfPreviewCallbacks
 * Handles touch and page change callbacks for the PDF preview view.
 */
public final class PdfPreviewCallbacks implements TouchListener, PageChangeListener {
    public final Object target;

    public PdfPreviewCallbacks(Object target) {
        this.target = target;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        ((MutableState<Boolean>) target).setValue(true);
        // Returning false reports the touch as not consumed, so it still reaches other handlers
        // after the state has been set to true.
        return false;
    }

    @Override
    public final void onPageChanged(int page, int pageCount){
        ((Function1<Integer, ?>) target).invoke(page);
    }
}
