/*
 * Stand-in for the HighLight guide overlay's shape of a lit area: draws it with the clearing paint.
 */
package highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface LightShape {
    void shape(Canvas canvas, RectF rect, Paint paint);
}
