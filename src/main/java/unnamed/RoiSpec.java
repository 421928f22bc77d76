package unnamed;

// Describes the region of interest of a CropRegion.
public final class RoiSpec {
}
