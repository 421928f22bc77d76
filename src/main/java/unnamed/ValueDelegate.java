/*
 * Base class for a supplied value whose toString shows the value's own toString; the constructor
 * sets variant to 1, which selects that branch.
 */
package unnamed;

public abstract class ValueDelegate {
    public final int variant;

    public ValueDelegate() {
        variant = 1;
    }

    public abstract Object getValue();

    @Override
    public String toString() {
        switch (this.variant) {
            case 1:
                return getValue().toString();
            default:
                return super.toString();
        }
    }
}
