package unnamed;

// A counter of image records, made by RequestFactoryContext.
public final class RecordCounter {
}
