package unnamed;

/**
 * A query's SQL together with the arguments it binds.
 */
public interface BoundQuery {
    String getSql();

    void bindTo(ArgumentSink sink);
}
