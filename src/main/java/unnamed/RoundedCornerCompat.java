package unnamed;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.RoundedCorner;

public abstract class RoundedCornerCompat {
    public static RoundedCornerInfo roundedCorner(Display display, int position) {
        RoundedCornerInfo roundedCornerInfo = null;
        RoundedCorner roundedCorner;
        // getRoundedCorner exists only from API 31, so older devices get null, as do displays with
        // no corner at that position.
        if (Build.VERSION.SDK_INT >= 31 && (roundedCorner = display.getRoundedCorner(position)) != null) {
            int i = switch (roundedCorner.getPosition()) {
                case 0 -> 0;
                case 1 -> 1;
                case 2 -> 2;
                case 3 -> 3;
                default -> {
                    // Positions outside 0 to 3 are reported, and null is returned if the report
                    // does not throw.
                    ContextGuard.fail(StringConcat.concat(roundedCorner.getPosition(), "Invalid position: "));
                    yield -1;
                }
            };
            if (i >= 0) {
                int radius = roundedCorner.getRadius();
                Point center = roundedCorner.getCenter();
                roundedCornerInfo = new RoundedCornerInfo(i, radius, center);
            }
        }
        return roundedCornerInfo;
    }
}
