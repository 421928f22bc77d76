package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Predicates that reject the holder's current item; variant 0 also requires isEligible. current is
 * read on each call.
 */
public final class IdentityFilter implements Function1 {
    public final int variant;
    public final CurrentRef holder;

    public IdentityFilter(int i, CurrentRef ref) {
        this.variant = i;
        this.holder = ref;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        boolean z = false;
        switch (this.variant) {
            case 0:
                CandidateItem item = (CandidateItem) obj;
                // Reference comparison, so an equal but distinct item still passes.
                if (item != this.holder.current && item.isEligible()) {
                    z = true;
                }
                return Boolean.valueOf(z);
            case 1:
                CandidateEntry entry = (CandidateEntry) obj;
                return Boolean.valueOf(entry != this.holder.current);
            default:
                CandidateEntry otherEntry = (CandidateEntry) obj;
                return Boolean.valueOf(otherEntry != this.holder.current);
        }
    }
}
