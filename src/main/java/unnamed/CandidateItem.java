package unnamed;

/**
 * A candidate that may also be ineligible.
 */
public interface CandidateItem extends CandidateEntry {
    boolean isEligible();
}
