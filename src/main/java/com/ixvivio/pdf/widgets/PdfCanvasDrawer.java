package com.ixvivio.pdf.widgets;

import android.graphics.Canvas;

import listener.DrawListener;

/**
 * PdfCanvasDrawer
 * Handles drawing overlays on the PDF canvas.
 */
public final class PdfCanvasDrawer implements DrawListener {

    /**
     * Holds no state; every draw is forwarded with the page size and number as given.
     */
    @Override
    public final void onDraw(Canvas canvas, float pageWidth, float pageHeight, int pageNb) {
        PdfViewKt$PdfPreView$1$2.drawOverlay(canvas,
                                                            pageWidth,
                                                            pageHeight,
                                                            pageNb);
    }

    public PdfCanvasDrawer() {
    }

    /**
     * Static, so no drawer instance is needed to call lockPage or unlockPage.
     */
    public static void lockPage(int pageNumber) {
        PdfViewKt$PdfPreView$1$2.ignorePageEvent(pageNumber);
    }

    public static void unlockPage(int pageNumber){
        PdfViewKt$PdfPreView$1$2.ignoreIndexEvent(pageNumber);
    }
}
