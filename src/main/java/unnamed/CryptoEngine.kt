package unnamed

import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The crypto module: HMAC-SHA256, HKDF-SHA256 (RFC 5869) and random bytes. */
class CryptoEngine {
  @JvmField val random = SecureRandom()

  companion object {
    /** HKDF's salt when none is given: HashLen (32) zero bytes. */
    @JvmField val defaultSalt = ByteArray(32)

    @JvmStatic
    fun hmac(engine: CryptoEngine, key: ByteArray, data: ByteArray): ByteArray =
      Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(key, "HmacSHA256"))
        doFinal(data)
      }

    /** HKDF-extract: the pseudo-random key is the HMAC of the input key material, keyed by the salt. */
    @JvmStatic fun derive(engine: CryptoEngine, ikm: ByteArray, salt: ByteArray) = hmac(engine, salt, ikm)
  }
}

object Failures {
  @JvmStatic fun raise(message: String): Nothing = throw IllegalArgumentException(message)
}
