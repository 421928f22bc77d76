package unnamed;

// A point with float coordinates.
public final class PointData {
    public float x, y;
}
