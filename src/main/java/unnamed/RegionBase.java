package unnamed;

// Base of the image regions.
public abstract class RegionBase {
}
