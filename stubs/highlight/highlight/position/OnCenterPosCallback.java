/*
 * Stand-in for the HighLight guide overlay's placement of a hint below the lit view: the hint's
 * left edge sits the given offset (px) left of the view's centre, so its pointer meets the centre.
 */
package highlight.position;

import android.graphics.RectF;
import android.widget.FrameLayout;

import highlight.HighLight;

public class OnCenterPosCallback implements HighLight.OnPosCallback {
    private final int offset;

    public OnCenterPosCallback(int offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(RectF lit, FrameLayout.LayoutParams params) {
        params.leftMargin = Math.max(0, (int) lit.centerX() - offset);
        params.topMargin = (int) lit.bottom;
    }
}
