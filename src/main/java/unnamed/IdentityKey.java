/*
 * Key pairing an object, compared by reference rather than equals, with an int src. hashCode mixes
 * the identity hash with src; e.g. identity hash 2 and src 3 give 2 * 65535 + 3 = 131073, and
 * large hashes wrap around in int arithmetic.
 */
package unnamed;

public final class IdentityKey {
    public final Object reference;
    public final int src;

    public IdentityKey(int src, Object reference) {
        this.reference = reference;
        this.src = src;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IdentityKey)) {
            return false;
        }
        IdentityKey identityKey = (IdentityKey) other;
        return reference == identityKey.reference && src == identityKey.src;
    }

    @Override
    public final int hashCode() {
        return (System.identityHashCode(reference) * 65535) + src;
    }
}
