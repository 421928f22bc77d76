/*
 * Covers small parsers and encoders that share no state: language-tag parsing, 16-sample batching
 * of TrueHD samples, byte-string encoding with and without a tag, identity-based keys and filters,
 * and a provider's key. The encoding checks trace exact byte layouts and sizes, so they pin down
 * the wire format.
 */
package unnamed

import java.text.ParseException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParsingHelpersTest {
  @Test
  fun parseLanguageTagKeepsTagInBuilder() {
    // The tag parses successfully, yet locale stays null. The tag is kept in the builder instead
    // and rebuilds to the same text.
    val parsed = LocaleParser.parseLanguageTag("sr-Latn-RS")
    assertTrue(parsed.parsed)
    assertNull(parsed.locale)
    assertEquals("sr-Latn-RS", parsed.builder.build().toLanguageTag())
    // For "en_US!!" the test expects errorOffset 7, the length of the input.
    assertEquals(7, assertThrows(ParseException::class.java) { LocaleParser.parseLanguageTag("en_US!!") }.errorOffset)
  }

  @Test
  fun trueHdQueueBatchesSixteenSamples() {
    val written = mutableListOf<List<Any>>()
    // Records each write as [time, flags, size, offset, encryption], in call order.
    val sink = SampleSink { t, f, size, offset, enc -> written += listOf(t, f, size, offset, enc) }
    val enc = SampleEncryption(byteArrayOf(1))
    fun input(header: ByteArray) = object : PeekableInput {
      // Copies the first `length` header bytes into the target. `let {}` makes the override return
      // Unit.
      override fun peekFully(target: ByteArray, offset: Int, length: Int) = header.copyInto(target, offset, 0, length).let {}
      override fun resetPeekPosition() {}
    }
    val other = TrueHdSampleQueue()
    // Ten zero bytes are a header the queue does not batch, so neither queueSample nor outputChunk
    // writes anything, as the next assert checks.
    other.sniffHeader(input(ByteArray(10)))
    other.queueSample(sink, 0, 1, 100, 0, enc)
    other.outputChunk(sink, enc)
    assertTrue(written.isEmpty())
    val queue = TrueHdSampleQueue()
    queue.sniffHeader(input(byteArrayOf(0, 0, 0, 0, 0xF8.toByte(), 0x72, 0x6F, 0xBA.toByte(), 0, 0)))
    for (i in 0 until 20) queue.queueSample(sink, i * 10L, 1, 100, 0, enc)
    // Twenty samples of size 100 give one write so far: the first 16 batched at the first sample's
    // time 0, with size 16 × 100 = 1600.
    assertEquals(listOf(listOf(0L, 1, 1600, 0, enc)), written)
    queue.outputChunk(sink, enc)
    // Flushing writes the remaining 4 samples: time 160 (sample 16 × 10), size 4 × 100 = 400.
    assertEquals(listOf(160L, 1, 400, 0, enc), written[1])
    queue.outputChunk(sink, enc)
    // A second flush with nothing pending writes nothing.
    assertEquals(2, written.size)
    queue.queueSample(sink, 200, 1, 100, 500, enc)
    // The sample at offset 500 is pending, and the next one, at offset 0, does not continue after
    // it, so the queue throws.
    val e = assertThrows(IllegalStateException::class.java) { queue.queueSample(sink, 210, 1, 100, 0, enc) }
    assertEquals("TrueHD chunk samples must be contiguous in the sample queue.", e.message)
  }

  @Test
  fun bytesValueEncodesWithAndWithoutTag() {
    val value = BytesValue("4096".toByteArray())
    // Tag 0 and 11 bytes: 6 for the tagged encoding (tag, length, 4 bytes) plus 5 for the tagless
    // one.
    val out = TaglessEncodingVisitor(0, ByteArray(11))
    value.encodeTo(out, false)
    value.encodeTo(out, true)
    // Tagless leaves out the tag byte only; the length stays.
    assertArrayEquals(byteArrayOf(0x12, 4) + "4096".toByteArray() + 4 + "4096".toByteArray(), out.buffer)
    assertEquals(listOf(6, 5), listOf(value.computeSize(false), value.computeSize(true)))
    assertEquals(BytesValue("4096".toByteArray()), value)
    assertEquals(BytesValue("4096".toByteArray()).hashCode(), value.hashCode())
    assertNotEquals(BytesValue("4097".toByteArray()), value)
    // Equality and hashCode go by content, and toString gives the bytes as text.
    assertEquals("4096", value.toString())
    // a length above 127 takes 0x80 | count, then the count's bytes
    val long = TaglessEncodingVisitor(0, ByteArray(203))
    BytesValue(ByteArray(200)).encodeTo(long, false)
    // 0x12 is the tag, 0x81 says one length byte follows, then 200.
    assertEquals(listOf(0x12, 0x81, 200), long.buffer.take(3).map { it.toInt() and 0xff })
    // 1 tag byte + 2 length bytes + 200 = 203, or 202 without the tag.
    assertEquals(listOf(203, 202), listOf(false, true).map { BytesValue(ByteArray(200)).computeSize(it) })
    // Children go through the visitor itself, tagless, each keeping its length.
    val node = TaglessEncodingVisitor(1, ByteArray(8))
    node.visitChildren(arrayOf(BytesValue("ab".toByteArray()), BytesValue("cde".toByteArray())))
    assertArrayEquals(byteArrayOf(0, 2) + "ab".toByteArray() + 3 + "cde".toByteArray(), node.buffer)
    // The children take 2 + 2 + 1 + 3 = 8 bytes, filling the buffer exactly.
    assertEquals(8, node.position)
  }

  @Test
  fun identityKeyAndFilterCompareByIdentity() {
    val a = String(charArrayOf('k'))
    // Keys match only by the same number and the very same object. The second String is equal in
    // text but a different object, so the map holds 2 entries, and the third put overwrites 1 with
    // 3.
    val keys = hashMapOf(IdentityKey(1, a) to 1, IdentityKey(1, String(charArrayOf('k'))) to 2, IdentityKey(1, a) to 3)
    assertEquals(2, keys.size)
    assertEquals(3, keys[IdentityKey(1, a)])
    assertNull(keys[IdentityKey(2, a)])
    class Item(val ok: Boolean) : CandidateItem { override fun isEligible() = ok }
    val current = Item(true)
    val ref = CurrentRef().apply { this.current = current }
    val items = listOf(current, Item(true), Item(false))
    // Mode 0 rejects the current item and ineligible ones. Mode 1 rejects only the current item
    // and ignores eligibility.
    assertEquals(listOf(false, true, false), items.map { IdentityFilter(0, ref).invoke(it) })
    assertEquals(listOf(false, true, true), items.map { IdentityFilter(1, ref).invoke(it) })
    ref.current = null
    // With no current item set, mode 1 accepts the item that was current before.
    assertEquals(true, IdentityFilter(1, ref).invoke(current))
  }

  @Test
  fun classKeyedProviderIsKeyedByProvidedValue() {
    assertEquals(ProvidedValue::class, ClassKeyedProvider().key)
  }
}
