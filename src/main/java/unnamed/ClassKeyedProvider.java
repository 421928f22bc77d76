package unnamed;

public final class ClassKeyedProvider extends KeyedProvider {
    public ClassKeyedProvider() {
        // The provider is keyed by the class of ProvidedValue.
        super(ClassRefs.INSTANCE.classOf(ProvidedValue.class));
    }
}
