package unnamed

import java.io.IOException

/** A download that failed, with the message the user sees. */
class DownloadException(message: String) : IOException(message)

/** A download that stopped because it was cancelled. */
class DownloadCancelledException(message: String) : IOException(message)

fun interface ProgressListener {
  fun onProgress(done: Long, total: Long)
}

/** Each byte as two lowercase hex digits (variant 0 is the only one). */
class HexByteFormatter(@JvmField val variant: Int) : (Byte) -> CharSequence {
  override fun invoke(b: Byte) = "%02x".format(b)
}
