package unnamed;

// A service of the image request pipeline, held by RequestFactoryContext.
public interface PoolProvider {
}
