/*
 * Stand-in for the HighLight guide overlay's rectangular lit area.
 */
package highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectLightShape implements LightShape {
    @Override
    public void shape(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }
}
