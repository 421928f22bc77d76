/*
 * Predicate that accepts a candidate only if it is not the holder's current object, compared by
 * reference. Variant 0 takes a CandidateItem and also requires isEligible; variant 1 and every
 * other variant take a CandidateEntry and apply only the reference test. holder.current is read on
 * each call, so a change to it affects later tests.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class IdentityFilter implements Function1 {
    public final int variant;
    public final CurrentRef holder;

    public IdentityFilter(int variant, CurrentRef holder) {
        this.variant = variant;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object candidate) {
        boolean accepted = false;
        switch (this.variant) {
            case 0:
                CandidateItem item = (CandidateItem) candidate;
                if (item != this.holder.current && item.isEligible()) {
                    accepted = true;
                }
                return Boolean.valueOf(accepted);
            case 1:
                CandidateEntry entry = (CandidateEntry) candidate;
                return Boolean.valueOf(entry != this.holder.current);
            default:
                CandidateEntry otherEntry = (CandidateEntry) candidate;
                return Boolean.valueOf(otherEntry != this.holder.current);
        }
    }
}
