package unnamed

import android.app.Application
import android.media.ExifInterface
import android.net.Uri
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExifCopyTaskTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val resolver = app.contentResolver

  // A 1x1 JPEG: start of image, frame header, scan header, end of image.
  private fun jpeg(name: String, vararg tags: Pair<String, String>) = File(app.filesDir, name).apply {
    writeBytes(
      "FFD8FFC0000B080001000101011100FFDA0008010100003F00FFD9".chunked(2).map { it.toInt(16).toByte() }.toByteArray(),
    )
    ExifInterface(this).apply { for ((tag, value) in tags) setAttribute(tag, value) }.saveAttributes()
  }

  @Test
  fun copiesBytesBehindUri() {
    val source = jpeg("source.jpg", ExifInterface.TAG_MAKE to "Maker")
    val target = File(app.filesDir, "copy.jpg")
    ExifCopyTask(target, Uri.fromFile(source), resolver, 0).invoke()
    assertArrayEquals(source.readBytes(), target.readBytes())

    ExifCopyTask(target, Uri.fromFile(target), resolver, 0).invoke()
    assertArrayEquals(source.readBytes(), target.readBytes())
    assertThrows(CopyFailedException::class.java) {
      ExifCopyTask(target, Uri.fromFile(File(app.filesDir, "missing.jpg")), resolver, 0).invoke()
    }
  }

  @Test
  fun copiesExifExceptSizeAndOrientation() {
    val source = jpeg(
      "exif.jpg", ExifInterface.TAG_MAKE to "Maker", ExifInterface.TAG_MODEL to "M1",
      ExifInterface.TAG_DATETIME to "2026:12:16 10:00:00", ExifInterface.TAG_ORIENTATION to "6",
      ExifInterface.TAG_IMAGE_WIDTH to "640", ExifInterface.TAG_IMAGE_LENGTH to "480",
    )
    val target = jpeg("target.jpg", ExifInterface.TAG_ORIENTATION to "1", ExifInterface.TAG_ARTIST to "Kept")
    ExifCopyTask(target, Uri.fromFile(source), resolver, 1).invoke()
    val copied = ExifInterface(target)
    assertEquals(
      listOf("Maker", "M1", "2026:12:16 10:00:00", "1", "1", "1", "Kept"),
      listOf(
        ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME, ExifInterface.TAG_ORIENTATION,
        ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_LENGTH, ExifInterface.TAG_ARTIST,
      ).map(copied::getAttribute),
    )
  }

  @Test
  fun namesNewFiles() {
    val root = File(app.filesDir, "picked")
    val jpg = FileNamer.newRandomFilePath(root, "images", "jpg")!!
    assertTrue(jpg.startsWith("$root/images/") && jpg.endsWith(".jpg"))
    assertTrue(File(root, "images").isDirectory)
    assertTrue(FileNamer.newRandomFilePath(root, "images", ".png")!!.endsWith(".png"))
    assertTrue(jpg != FileNamer.newRandomFilePath(root, "images", "jpg"))
    val file = File(app.filesDir, "plain").apply { writeText("") }
    assertNull(FileNamer.newRandomFilePath(file, "images", "jpg"))
  }
}
