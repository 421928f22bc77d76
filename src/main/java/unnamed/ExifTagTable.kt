/*
 * Holds a flat table of EXIF attribute names grouped by value type, plus small helpers for a
 * failed image copy and for building message and log text. The table is built once, when the
 * object initializes, from three space-separated name lists. Each helper wraps one string
 * operation, so callers pass a file, URI or value and get formatted text back.
 */
package unnamed

import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileNotFoundException

/** The EXIF attributes ExifInterface knows, each as (its value type, its name). */
object ExifTagTable {
  /**
   * flatMap splits each list on single spaces and pairs every name with its group's type, giving
   * one flat list in group order. For example, the first entry is ("string", "Artist"), and the
   * int entries start right after ("string", "GPSTrackRef").
   */
  @JvmField val tags = listOf(
    "string" to "Artist Copyright DateTime ImageDescription Make Model Software DateTimeDigitized " +
      "DateTimeOriginal OffsetTime OffsetTimeOriginal OffsetTimeDigitized SubSecTime SubSecTimeDigitized " +
      "SubSecTimeOriginal ImageUniqueID RelatedSoundFile SpectralSensitivity ExifVersion FlashpixVersion " +
      "ComponentsConfiguration FileSource SceneType MakerNote UserComment CFAPattern DeviceSettingDescription " +
      "OECF SpatialFrequencyResponse InteroperabilityIndex GPSAreaInformation GPSProcessingMethod GPSVersionID " +
      "GPSDateStamp GPSDestBearingRef GPSDestDistanceRef GPSDestLatitudeRef GPSDestLongitudeRef " +
      "GPSImgDirectionRef GPSLatitudeRef GPSLongitudeRef GPSMapDatum GPSMeasureMode GPSSatellites GPSSpeedRef " +
      "GPSStatus GPSTrackRef",
    "int" to "BitsPerSample Compression ImageLength ImageWidth JPEGInterchangeFormat " +
      "JPEGInterchangeFormatLength Orientation PhotometricInterpretation PlanarConfiguration ResolutionUnit " +
      "RowsPerStrip SamplesPerPixel StripByteCounts StripOffsets TransferFunction YCbCrPositioning " +
      "YCbCrSubSampling ColorSpace Contrast CustomRendered ExposureMode ExposureProgram Flash " +
      "FocalLengthIn35mmFilm FocalPlaneResolutionUnit GainControl ISOSpeedRatings LightSource MeteringMode " +
      "NewSubfileType PixelXDimension PixelYDimension Saturation SceneCaptureType SensingMethod Sharpness " +
      "SubfileType SubjectArea SubjectDistanceRange SubjectLocation WhiteBalance GPSAltitudeRef GPSDifferential",
    "double" to "PrimaryChromaticities ReferenceBlackWhite WhitePoint XResolution YResolution " +
      "YCbCrCoefficients ApertureValue BrightnessValue CompressedBitsPerPixel DigitalZoomRatio " +
      "ExposureBiasValue ExposureIndex ExposureTime FNumber FlashEnergy FocalLength FocalPlaneXResolution " +
      "FocalPlaneYResolution MaxApertureValue ShutterSpeedValue SubjectDistance GPSAltitude GPSDOP " +
      "GPSDestBearing GPSDestDistance GPSDestLatitude GPSDestLongitude GPSImgDirection GPSLatitude " +
      "GPSLongitude GPSSpeed GPSTimeStamp GPSTrack",
  ).flatMap { (type, names) -> names.split(' ').map { type to it } }
}

/** A picked image that could not be copied. */
class CopyFailedException(message: String?, cause: Throwable?) : RuntimeException(message, cause) {
  /**
   * Builds the message from the destination file's path text and keeps the FileNotFoundException
   * as the cause.
   */
  constructor(file: File, cause: FileNotFoundException) : this("Couldn't copy the image to '$file'", cause)
}

object UriMessages {
  /**
   * Puts the URI's string form between single quotes.
   */
  @JvmStatic fun openFailureMessage(uri: Uri) = "Couldn't open '$uri'"
}

object StringBuilding {
  /**
   * Appends the separator before the text, which changes the builder, and returns the builder's
   * whole content, not only the new part.
   */
  @JvmStatic fun appendAndBuild(builder: StringBuilder, separator: String, text: String) =
    builder.append(separator).append(text).toString()
}

object MessageLogger {
  /** Logs prefix, value and suffix as one error line. */
  @JvmStatic fun logWrapped(value: Any, suffix: String, prefix: String) {
    // Logs at error level under the tag FileNamer; prefix comes first in the line even though it
    // is the last parameter.
    Log.e("FileNamer", prefix + value + suffix)
  }
}
