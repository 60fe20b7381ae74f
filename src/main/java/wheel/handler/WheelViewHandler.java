/*
 * Handler that turns three message codes into actions on a single WheelView: redraw it, continue a
 * fling scroll, or report the selected item. Messages run on the thread of the Looper the handler
 * is bound to.
 */
package wheel.handler;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class WheelViewHandler extends Handler {
    private final WheelView wheelView;

    public static final int MESSAGE_INVALIDATE = 1000;
    public static final int MESSAGE_FLING = 2000;
    public static final int MESSAGE_STOP = 3000;

    public WheelViewHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any message code other than the three constants is ignored.
        switch (msg.what) {
            case MESSAGE_INVALIDATE:
                this.wheelView.invalidate();
                break;
            case MESSAGE_FLING:
                this.wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case MESSAGE_STOP:
                this.wheelView.onItemSelected();
                break;
        }
    }
}
