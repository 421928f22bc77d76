/*
 * Tests ApkDownloader.downloadApk against a local HttpServer serving a fixed random body. answer
 * decides each reply from the request's Range header and ranges records every Range received, so a
 * test swaps answer to act as a different server and reads ranges to see what was asked.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.MessageDigest
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class ApkDownloaderTest {
  /**
   * Seed 7 gives the same 204800 bytes on every run.
   */
  private val body = Random(7).nextBytes(200 * 1024)
  private val hash = MessageDigest.getInstance("SHA-256").digest(body).joinToString("") { "%02x".format(it) }
  private val dir = Files.createTempDirectory("apk").toFile()
  private val ranges = ArrayList<String?>()
  /**
   * Only an open-ended range parses: bytes=51200- gives from 51200 and a 206 with the last 153600
   * bytes; no Range gives 200 with the whole body.
   */
  private var answer: (String?) -> Pair<Int, ByteArray> = { range ->
    val from = range?.removePrefix("bytes=")?.removeSuffix("-")?.toInt()
    if (from == null) 200 to body else 206 to body.copyOfRange(from, body.size)
  }
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/app.apk") { exchange ->
      val range = exchange.requestHeaders.getFirst("Range")
      ranges.add(range)
      val (code, bytes) = answer(range)
      // The start is derived from what is sent: 204800 minus 153600 gives bytes
      // 51200-204799/204800.
      if (code == 206) exchange.responseHeaders.add("Content-Range", "bytes ${body.size - bytes.size}-${body.size - 1}/${body.size}")
      // A length of -1 tells HttpServer there is no body.
      exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
      exchange.responseBody.use { it.write(bytes) }
    }
    start()
  }
  private val url = "http://127.0.0.1:${server.address.port}/app.apk"
  private val part = File(dir, "$hash.part")

  @After
  fun stop() = server.stop(0)

  private fun download(cancel: Boolean = false, sha: String = hash, size: Long = body.size.toLong(), progress: ProgressListener = ProgressListener { _, _ -> }) =
    ApkDownloader.downloadApk(url, sha, size, dir, { cancel }, progress)

  private fun fails(message: String, cancel: Boolean = false) =
    assertEquals(message, assertThrows(DownloadException::class.java) { download(cancel) }.message)

  @Test
  fun downloadsVerifiesAndReuses() {
    var last = 0L to 0L
    val apk = download { done, total -> last = done to total }
    assertArrayEquals(body, apk.readBytes())
    assertEquals(File(dir, "$hash.apk"), apk)
    assertEquals(body.size.toLong() to body.size.toLong(), last)
    assertEquals(apk, download())
    // The second call sent no request, so the finished file named by the hash was reused.
    assertEquals(1, ranges.size)
  }

  @Test
  fun resumesOrStartsOver() {
    part.writeBytes(body.copyOf(50 * 1024))
    assertArrayEquals(body, download().readBytes())
    // 50 KiB is 51200 bytes, so the resume asks from byte 51200.
    assertEquals(listOf("bytes=51200-"), ranges)

    File(dir, "$hash.apk").delete()
    part.writeBytes(body.copyOf(50 * 1024))
    // The server now ignores Range and returns 200; the result must still equal the body, so the
    // download must start over rather than append.
    answer = { 200 to body }
    assertArrayEquals(body, download().readBytes())
  }

  @Test
  fun refusesWhatWasNotPublished() {
    answer = { 200 to body.reversedArray() }
    fails("the download did not match what was published")
    // A hash mismatch must also delete the partial file.
    assertFalse(part.exists())
    answer = { 200 to body + 1 }
    fails("the download is larger than what was published")
    for ((code, message) in listOf(
      404 to "that version is no longer on updates.example",
      401 to "the download link ran out; try again",
      416 to "the download did not match what was published",
    )) {
      answer = { code to ByteArray(0) }
      fails(message)
    }
    answer = { 200 to body }
    assertThrows(DownloadCancelledException::class.java) { download(cancel = true) }
    val empty = Files.createTempDirectory("apk").toFile().resolve("none")
    for ((sha, size) in listOf(hash.uppercase() to 1L, hash to 0L)) {
      assertThrows(DownloadException::class.java) { ApkDownloader.downloadApk(url, sha, size, empty, { false }, { _, _ -> }) }
    }
    // Both bad argument pairs were refused without creating the directory.
    assertFalse(empty.exists())
  }
}
