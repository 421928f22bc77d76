/*
 * Exposes one shared ResultCallback, INSTANCE, whose onResult never returns normally. Loading the
 * class runs AnnotationSpecs.build over four nested FieldTag annotations, built from the inside
 * out: a TagSeed of 1 is wrapped, and the wrappings are then indexed with 2, 3 and 4.
 */
package unnamed;

public final class NullSafeCallback implements ResultCallback {
    public static final NullSafeCallback INSTANCE = new NullSafeCallback();

    static {
        AnnotationSpecs.build(
                AnnotationSpecs.annotate(FieldTag.class,
                        AnnotationSpecs.indexed(
                                AnnotationSpecs.annotate(FieldTag.class,
                                        AnnotationSpecs.indexed(
                                                AnnotationSpecs.annotate(FieldTag.class,
                                                        AnnotationSpecs.indexed(
                                                                AnnotationSpecs.annotate(FieldTag.class, new TagSeed(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    // Always throws: NullPointerException for a null owner, otherwise ClassCastException.
    @Override // unnamed.ResultCallback
    public final void onResult(Object owner, Object result) {
        if (owner == null) {
            // The cast runs before the throw, so with a null owner a result that is not a
            // ResultHolder fails with ClassCastException; a null result casts without error.
            ResultHolder holder = (ResultHolder) result;
            throw null;
        }
        throw new ClassCastException();
    }
}
