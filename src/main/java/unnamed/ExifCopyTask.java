/*
 * Deferred file task that, by variant, either copies the bytes behind a content Uri into a target
 * file or copies EXIF metadata from that Uri onto the target file. Both variants do nothing when
 * the Uri already points at the target file. Input is opened through the ContentResolver; a null
 * stream or a missing file becomes CopyFailedException, and checked exceptions leave invoke
 * through sneakyThrow without being declared.
 */
package unnamed;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;

public final class ExifCopyTask implements Function0 {
    public final int variant;
    public final File target;
    public final Uri uri;
    public final ContentResolver uriResolver;

    public ExifCopyTask(File file, Uri uri, ContentResolver contentResolver, int variant) {
        this.variant = variant;
        this.target = file;
        this.uri = uri;
        this.uriResolver = contentResolver;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            Unit done = Unit.INSTANCE;
            ContentResolver contentResolver = this.uriResolver;
            Uri uri = this.uri;
            File file = this.target;
            switch (this.variant) {
                case 0:
                    // Opening a FileOutputStream truncates the target, so copying a file onto
                    // itself would read back an empty file; comparing with the file's own Uri
                    // avoids that.
                    if (uri.compareTo(Uri.fromFile(file)) != 0) {
                        try {
                            InputStream input = contentResolver.openInputStream(uri);
                            if (input == null) {
                                throw new CopyFailedException(UriMessages.openFailureMessage(uri), null);
                            }
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    // Copies in 8192-byte chunks; on failure closeFinally closes
                                    // the output, then the input, keeping the original exception,
                                    // which is then rethrown.
                                    ByteStreamsKt.copyTo(input, fileOutputStream, 8192);
                                } catch (Throwable e) {
                                    CloseableKt.closeFinally(fileOutputStream, e);
                                    throw e;
                                }
                                // On success the output is closed before the input.
                                fileOutputStream.close();
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(input, e);
                                throw e;
                            }
                            input.close();
                        } catch (FileNotFoundException e) {
                            // A FileNotFoundException from opening the Uri or creating the output
                            // file is reported as CopyFailedException naming the target file.
                            throw new CopyFailedException(file, e);
                        }
                    }
                    return done;
                default:
                    if (uri.compareTo(Uri.fromFile(file)) == 0) {
                        return done;
                    }
                    // Size and orientation tags are left out, so the target keeps its own values
                    // for these rather than taking the source's.
                    List excluded = CollectionsKt.listOf(new String[]{"ImageLength", "ImageWidth", "PixelXDimension", "PixelYDimension", "Orientation"});
                    try {
                        InputStream input = contentResolver.openInputStream(uri);
                        if (input == null) {
                            throw new CopyFailedException(UriMessages.openFailureMessage(uri), null);
                        }
                        try {
                            ExifInterface source = new ExifInterface(input);
                            ExifInterface destination = new ExifInterface(file);
                            List tags = ExifTagTable.tags;
                            ArrayList keptTags = new ArrayList();
                            // Each ExifTagTable entry is a Pair whose second element is the tag
                            // name; that name is both compared with the excluded list and read
                            // from the source.
                            for (Object tag : tags) {
                                if (!excluded.contains(((Pair) tag).getSecond())) {
                                    keptTags.add(tag);
                                }
                            }
                            ArrayList values = new ArrayList(CollectionsKt.collectionSizeOrDefault(keptTags, 10));
                            for (Object tag : keptTags) {
                                String name = (String) ((Pair) tag).getSecond();
                                String value = source.getAttribute(name);
                                values.add(new Pair(name, value));
                            }
                            // getAttribute returns null for tags the source lacks; those are
                            // dropped so only present values are written.
                            ArrayList presentValues = new ArrayList();
                            for (Object entry : values) {
                                if (((Pair) entry).getSecond() != null) {
                                    presentValues.add(entry);
                                }
                            }
                            for (Object entry : presentValues) {
                                Pair pair = (Pair) entry;
                                destination.setAttribute((String) pair.getFirst(), (String) pair.getSecond());
                            }
                            try {
                                // No change reaches the file until saveAttributes; its IOException
                                // is wrapped with the file's Uri in the message.
                                destination.saveAttributes();
                            } catch (IOException e) {
                                throw new CopyFailedException("Failed to write EXIF data to file '" + Uri.fromFile(file), e);
                            }
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(input, e);
                            throw e;
                        }
                        input.close();
                        return done;
                    } catch (FileNotFoundException e) {
                        throw new CopyFailedException(file, e);
                    }
            }
        } catch (Throwable undeclared) {
            // Every Throwable, including the CopyFailedException thrown above, is rethrown
            // unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows a checked exception that invoke() does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
