/*
 * Keeps a manager and a mode that are fixed at construction. run passes the manager to the static
 * method a when mode is 0.
 */
package unnamed;

import com.swmansion.reanimated.pseudoSelectors.PseudoSelectorManager;

// Runs one of two PseudoSelectorManager actions, chosen by mode.
public final class SelectorTask implements Runnable {
    public final int mode;
    public final PseudoSelectorManager manager;

    public SelectorTask(PseudoSelectorManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                PseudoSelectorManager.a(this.manager);
                return;
            // Every mode other than 0, negatives included, passes the manager to the static method
            // b.
            default:
                PseudoSelectorManager.b(this.manager);
                return;
        }
    }
}
