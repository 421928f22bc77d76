package unnamed;

/**
 * What ClassKeyedProvider provides; its class is the provider's key.
 */
public final class ProvidedValue {
}
