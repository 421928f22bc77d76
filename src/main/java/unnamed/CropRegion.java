/*
 * Pairs a RoiSpec with a Rect region that starts null and can be assigned later.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;

public final class CropRegion extends RegionBase {
    static {
        new PointF(2.0f, 2.0f);
    }

    public final RoiSpec roi;
    public Rect region = null;

    public CropRegion(RoiSpec roiSpec) {
        this.roi = roiSpec;
    }
}
