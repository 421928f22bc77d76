/*
 * Callback interface with two scroll hooks: onScrollLimit takes three ints and a boolean, and
 * onScrollProgress takes four ints.
 */
package unnamed;

public interface ScrollCallbacks {
    void onScrollLimit(int i, int i2, int i3, boolean z);

    void onScrollProgress(int i, int i2, int i3, int i4);
}
