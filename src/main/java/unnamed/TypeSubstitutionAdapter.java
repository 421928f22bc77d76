/*
 * Substitution that decides from a type's constructor alone: substitute passes the constructor of
 * the given KotlinType to the abstract substituteType.
 */
package unnamed;

public abstract class TypeSubstitutionAdapter extends SubstitutionBase {
    public static final SubstitutionSupport SHARED_HELPER = new SubstitutionSupport();

    public abstract TypeProjection substituteType(TypeConstructor typeCtor);

    @Override
    public final TypeProjection substitute(KotlinType typeRef) {
        return substituteType(typeRef.getConstructor());
    }
}
