package unnamed;

import android.graphics.Point;

// A display's rounded corner: position 0 to 3 (top left, top right, bottom right, bottom left),
// radius in pixels and the center of the corner's circle.
public final class RoundedCornerInfo {
    public final int position;
    public final int radius;
    public final Point center;

    public RoundedCornerInfo(int position, int radius, Point center) {
        this.position = position;
        this.radius = radius;
        this.center = center;
    }
}
