package unnamed;

/**
 * Encodes one registered class; encoders that only mark their class keep the empty default.
 */
public interface FieldEncoder {
    default void accept(Object event, Object context) {
    }
}
