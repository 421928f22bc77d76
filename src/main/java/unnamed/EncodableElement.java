package unnamed;

/**
 * Anything that has a node to encode as.
 */
public interface EncodableElement {
    EncodableNode toNode();
}
