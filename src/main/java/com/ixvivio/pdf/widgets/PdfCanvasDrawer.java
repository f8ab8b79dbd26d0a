package com.ixvivio.pdf.widgets;

import android.graphics.Canvas;

import listener.DrawListener;

/**
 * PdfCanvasDrawer
 * Handles drawing overlays on the PDF canvas.
 */
public final class PdfCanvasDrawer implements DrawListener {

    /**
     * Holds no state and draws no overlay over the page.
     */
    @Override
    public final void onDraw(Canvas canvas, float pageWidth, float pageHeight, int pageNb) {
    }

    public PdfCanvasDrawer() {
    }

    /**
     * Static, so no drawer instance is needed to call lockPage or unlockPage.
     */
    public static void lockPage(int pageNumber) {
    }

    public static void unlockPage(int pageNumber){
    }
}
