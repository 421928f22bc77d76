package unnamed;

// The decoders a RequestFactoryContext is built with.
public final class DefaultDecoderSet implements DecoderSet {
}
