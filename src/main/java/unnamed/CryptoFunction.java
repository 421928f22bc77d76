/*
 * Performs one of five CryptoEngine operations, chosen by the variant fixed at construction, each
 * reading its inputs from an Object array. Variant 0 expands a key into a requested number of
 * bytes by chained HMAC blocks. Variants 1 and 2 call CryptoEngine.derive with the default salt or
 * a given one. Variant 3 fills a new array from the owner's random source, and any other variant
 * returns a plain HMAC of key and message.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class CryptoFunction implements Function1 {
    public final int variant;
    public final CryptoEngine owner;

    public CryptoFunction(CryptoEngine engine, int variant) {
        this.variant = variant;
        this.owner = engine;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        switch (this.variant) {
            case 0:
                Object[] args = (Object[]) arg;
                int length = ((Number) args[2]).intValue();
                byte[] info = (byte[]) args[1];
                byte[] key = (byte[]) args[0];
                byte[] derived = null;
                // Lengths 0 through 8160 are accepted; outside that range Failures.raise is called
                // and derived stays null.
                if (length >= 0 && length < 8161) {
                    derived = new byte[length];
                    byte[] block = new byte[0];
                    int counter = 1;
                    int offset = 0;
                    while (offset < length) {
                        // Each block is the HMAC of the previous block, then info, then the
                        // counter byte, starting from an empty block; e.g. if hmac returns 32
                        // bytes, length 40 takes two rounds, copying 32 bytes and then 8.
                        block = CryptoEngine.hmac(this.owner, key, ArraysKt.plus(ArraysKt.plus(block, info), new byte[]{(byte) counter}));
                        int min = Math.min(block.length, length - offset);
                        System.arraycopy(block, 0, derived, offset, min);
                        offset += min;
                        counter++;
                    }
                } else {
                    Failures.raise("hkdf: length");
                }
                return derived;
            case 1:
                args = (Object[]) arg;
                return CryptoEngine.derive(this.owner, (byte[]) args[0], CryptoEngine.defaultSalt);
            case 2:
                args = (Object[]) arg;
                return CryptoEngine.derive(this.owner, (byte[]) args[0], (byte[]) args[1]);
            case 3:
                args = (Object[]) arg;
                int count = ((Number) args[0]).intValue();
                byte[] randomBytes = null;
                // Counts 0 through 65536 are accepted, matching the message below; a count of 0
                // yields an empty array.
                if (count >= 0 && count < 65537) {
                    randomBytes = new byte[count];
                    this.owner.random.nextBytes(randomBytes);
                } else {
                    Failures.raise("random: 0 to 65536 bytes");
                }
                return randomBytes;
            default:
                args = (Object[]) arg;
                return CryptoEngine.hmac(this.owner, (byte[]) args[0], (byte[]) args[1]);
        }
    }
}
