/*
 * Reads one rounded corner of a Display and wraps its position, radius and center in
 * RoundedCornerInfo. It returns null below API level S or when the display reports no corner at
 * that position.
 */
package unnamed;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.RoundedCorner;

public abstract class RoundedCornerCompat {
    public static RoundedCornerInfo roundedCorner(Display display, int position) {
        RoundedCornerInfo roundedCornerInfo = null;
        RoundedCorner roundedCorner;
        // getRoundedCorner exists only from API level S, so the version check must run first and
        // short-circuit the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (roundedCorner = display.getRoundedCorner(position)) != null) {
            // Maps the reported position onto the same four constants. Any other value goes to
            // ContextGuard.fail and yields -1, which the check below turns into a null result.
            int cornerPosition = switch (roundedCorner.getPosition()) {
                case RoundedCorner.POSITION_TOP_LEFT -> RoundedCorner.POSITION_TOP_LEFT;
                case RoundedCorner.POSITION_TOP_RIGHT -> RoundedCorner.POSITION_TOP_RIGHT;
                case RoundedCorner.POSITION_BOTTOM_RIGHT -> RoundedCorner.POSITION_BOTTOM_RIGHT;
                case RoundedCorner.POSITION_BOTTOM_LEFT -> RoundedCorner.POSITION_BOTTOM_LEFT;
                default -> {
                    ContextGuard.fail(StringConcat.concat(roundedCorner.getPosition(), "Invalid position: "));
                    yield -1;
                }
            };
            if (cornerPosition >= 0) {
                int radius = roundedCorner.getRadius();
                Point center = roundedCorner.getCenter();
                roundedCornerInfo = new RoundedCornerInfo(cornerPosition, radius, center);
            }
        }
        return roundedCornerInfo;
    }
}
