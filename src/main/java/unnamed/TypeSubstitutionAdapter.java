package unnamed;

public abstract class TypeSubstitutionAdapter extends SubstitutionBase {
    public static final SubstitutionSupport SHARED_HELPER = new SubstitutionSupport();

    public abstract ProjectionValue substituteType(TypeCtor typeCtor);

    /**
     * Only the type constructor is used, so types sharing a constructor get the same result.
     */
    @Override
    public final ProjectionValue substitute(TypeRef typeRef) {
        return substituteType(typeRef.typeConstructor());
    }
}
