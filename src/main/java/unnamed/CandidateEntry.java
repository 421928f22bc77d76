package unnamed;

/**
 * Something IdentityFilter can be asked about.
 */
public interface CandidateEntry {
}
