package unnamed;

/**
 * Holds the item IdentityFilter rejects.
 */
public final class CurrentRef {
    public CandidateEntry current;
}
