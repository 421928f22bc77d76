package unnamed;

// The request handler a RequestFactoryContext is built with.
public final class DefaultRequestDispatcher implements RequestDispatcher {
}
