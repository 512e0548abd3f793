/*
 * Stand-in for the HighLight guide overlay's callbacks (see highlight.HighLight).
 */
package highlight.interfaces;

public class HighLightInterface {
    public interface OnLayoutCallback {
        void onLayouted();
    }

    public interface OnClickCallback {
        void onClick();
    }
}
