/*
 * Singleton FieldEncoder whose class initializer passes FieldDescriptors.register a descriptor
 * built from nested annotate and withIndex calls with tag value 1 and indices 2 and 3. accept
 * never returns normally: a null event throws NullPointerException and any other event
 * ClassCastException.
 */
package unnamed;

public final class ProviderRegistration implements FieldEncoder {
    public static final ProviderRegistration INSTANCE = new ProviderRegistration();

    static {
        FieldDescriptors.register(FieldDescriptors.annotate(FieldTag.class,
                FieldDescriptors.withIndex(FieldDescriptors.annotate(FieldTag.class,
                        FieldDescriptors.withIndex(FieldDescriptors.annotate(FieldTag.class, new FieldTagValue(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object event, Object region) {
        if (event == null) {
            EncoderContext encoderContext = (EncoderContext) region;
            throw null;
        }
        throw new ClassCastException();
    }
}
