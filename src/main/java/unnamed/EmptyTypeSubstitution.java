/*
 * Substitution that gives no projection for any type, returning null for every input, and names
 * itself in toString.
 */
package unnamed;

public final class EmptyTypeSubstitution extends SubstitutionBase {
    @Override
    public final TypeProjection substitute(KotlinType typeRef) {
        return null;
    }

    @Override
    public final String toString() {
        return "Empty TypeSubstitution";
    }
}
