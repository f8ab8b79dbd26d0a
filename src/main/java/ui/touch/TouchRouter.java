package ui.touch;

import android.view.KeyEvent;

/**
 * Touch listener that forwards each touch to a host's touch handler.
 * {@link #kind} picks the handler; {@link #target} is the host.
 */
public final class TouchRouter implements android.view.View.OnTouchListener {

    public final int kind;
    public final KeyEvent.Callback target;

    /**
     * Nothing checks that target matches kind here; a mismatched pair is only detected by a
     * ClassCastException on the first touch.
     */
    public TouchRouter(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        // Kinds 0 to 3 require an activity target; every other value, negatives included, requires
        // the widget target. The handler's result is returned, so true consumes the event.
        switch (kind) {
            case 0:
                return com.inmobi.ads.rendering.InMobiAdActivity.a(
                        (com.inmobi.ads.rendering.InMobiAdActivity) target, v, event);
            case 1:
                return com.inmobi.ads.rendering.InMobiAdActivity.b(
                        (com.inmobi.ads.rendering.InMobiAdActivity) target, v, event);
            case 2:
                return com.inmobi.ads.rendering.InMobiAdActivity.c(
                        (com.inmobi.ads.rendering.InMobiAdActivity) target, v, event);
            case 3:
                return com.inmobi.ads.rendering.InMobiAdActivity.d(
                        (com.inmobi.ads.rendering.InMobiAdActivity) target, v, event);
            default:
                // Any other kind goes to the Vungle MRAID widget.
                return com.vungle.ads.internal.ui.view.MRAIDAdWidget.a(
                        (com.vungle.ads.internal.ui.view.MRAIDAdWidget) target, v, event);
        }
    }
}
