/*
 * Downloads an APK into apkDir under the name of its expected SHA-256, reuses a copy that already
 * matches, and resumes a partial ".part" file across calls. downloadApk checks its inputs and any
 * existing APK. When a download is needed it calls downloadRange to fill the .part from its
 * current length, then checks the length and the hash before renaming the .part to the final name.
 * Progress goes to the ProgressListener, and cancelCheck is polled between reads. Failures surface
 * as DownloadException messages, and the wording of each message says whether the .part is kept
 * for the next call.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class ApkDownloader {
    /**
     * Matches exactly 64 lowercase hex characters, so an uppercase hash is rejected here rather
     * than failing the later string comparison with sha256Hex.
     */
    public static final Regex SHA256_HEX = new Regex("^[0-9a-f]{64}$");

    public static File downloadApk(String url, String sha256, long expectedSize, File apkDir, Function0 cancelCheck, ProgressListener progressListener) {
        try {
            // Rejects bad input before any file is touched; an expectedSize of 0 or a negative one
            // counts as unreadable.
            if (!SHA256_HEX.matches(sha256) || expectedSize <= 0) {
                throw new DownloadException("the published update is not one this app can read");
            }
            apkDir.mkdirs();
            // Naming by hash lets a later call for the same hash find the finished file, and keeps
            // different versions apart.
            File apkFile = new File(apkDir, sha256 + ".apk");
            // The checks short-circuit in this order, so the whole file is hashed only when it
            // exists and its length already equals expectedSize.
            if (!apkFile.isFile() || apkFile.length() != expectedSize || !sha256Hex(apkFile).equals(sha256)) {
                // Drops a stale or mismatching APK before downloading again.
                apkFile.delete();
                File partFile = new File(apkDir, sha256 + ".part");
                long length = partFile.isFile() ? partFile.length() : 0L;
                // A partial file longer than the published size cannot be a prefix of it, so it is
                // discarded and the download restarts at 0.
                if (length > expectedSize) {
                    partFile.delete();
                    length = 0;
                }
                try {
                    // A partial file of exactly expectedSize bytes skips the network and goes straight
                    // to verification.
                    if (length < expectedSize) {
                        length = downloadRange(url, partFile, length, expectedSize, cancelCheck, progressListener);
                    }
                } catch (DownloadException e) {
                    throw e;
                } catch (DownloadCancelledException e2) {
                    throw e2;
                } catch (IOException e3) {
                    throw new DownloadException("the connection to updates.example dropped; it goes on from there next time");
                }
                // Sends a final report because the 250 ms throttle in downloadRange may have
                // skipped the last chunk.
                progressListener.onProgress(length, expectedSize);
                // Checks the file itself rather than the returned count. For example, a stream
                // that ends at 700 of 1000 bytes leaves a 700-byte .part, which the next call
                // resumes with "bytes=700-".
                if (partFile.length() != expectedSize) {
                    throw new DownloadException("the download stopped early; it goes on from there next time");
                }
                // A complete file with the wrong hash cannot be repaired by resuming, so the .part
                // is deleted and the next call starts over.
                if (!sha256Hex(partFile).equals(sha256)) {
                    partFile.delete();
                    throw new DownloadException("the download did not match what was published");
                }
                // renameTo reports failure by returning false; the verified .part is left in
                // place.
                if (!partFile.renameTo(apkFile)) {
                    throw new DownloadException("the download could not be kept");
                }
            }
            return apkFile;
        } catch (Throwable th) {
            // Lets checked exceptions such as NoSuchAlgorithmException from sha256Hex leave this
            // method without a throws clause.
            throw sneakyThrow(th);
        }
    }

    // Resumes the download at byte offset when the server honours the range; otherwise starts over.
    public static long downloadRange(String url, File partFile, long offset, long expectedSize, Function0 cancelCheck, ProgressListener progressListener) throws IOException {
        // Each call opens a fresh connection, which the finally block below disconnects on every
        // path.
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        // Waits at most 20 s to connect and 30 s for each read; a stalled read ends as an
        // IOException.
        httpURLConnection.setConnectTimeout(20000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setInstanceFollowRedirects(true);
        // Asks for the raw bytes so that byte counts, the range offset and expectedSize all refer
        // to the file itself and not to a compressed stream.
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
        if (offset > 0) {
            // Asks for an open-ended range from offset, for example "bytes=1000-". No range is
            // sent when the .part is empty.
            httpURLConnection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        try {
            int responseCode = httpURLConnection.getResponseCode();
            boolean append = true;
            String contentRange;
            // Appends only to a 206 reply to a range request whose Content-Range starts at offset.
            // For example, offset = 1000 needs "bytes 1000-".
            if (responseCode != HttpURLConnection.HTTP_PARTIAL || offset <= 0
                    || (contentRange = httpURLConnection.getHeaderField("Content-Range")) == null
                    || !StringsKt.startsWith(contentRange, "bytes " + offset + "-", false)) {
                append = false;
            }
            if (!append) {
                // Only a 200 reply can be used without a matching range. It carries the whole
                // file, so every other code fails here.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // A 206 whose range does not start at offset cannot be appended safely, so the
                    // .part is removed.
                    if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                        partFile.delete();
                        throw new DownloadException("the download went wrong; it starts again next time");
                    }
                    if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        throw new DownloadException("the download link ran out; try again");
                    }
                    if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        throw new DownloadException("that version is no longer on updates.example");
                    }
                    // A 416 means the server cannot serve from this offset. The .part is treated
                    // as not matching the published file and removed.
                    if (responseCode != 416) {
                        throw new DownloadException("updates.example answered " + responseCode);
                    }
                    partFile.delete();
                    throw new DownloadException("the download did not match what was published");
                }
                // A 200 reply restarts at byte 0: written counts from zero, and append being false
                // makes the stream below truncate the .part.
                offset = 0;
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            long written = offset;
            try {
                // With append false this truncates any existing .part; with append true the new
                // bytes follow the resumed prefix.
                FileOutputStream fileOutputStream = new FileOutputStream(partFile, append);
                try {
                    byte[] buffer = new byte[65536];
                    long lastReport = 0;
                    while (true) {
                        // Cancellation is checked before each read, so a read that blocks delays
                        // it by up to the 30 s read timeout.
                        if ((Boolean) cancelCheck.invoke()) {
                            throw new DownloadCancelledException("cancelled");
                        }
                        int read = inputStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                        long newLength = written + read;
                        // Checked after the write, but the file is deleted anyway. For example,
                        // expectedSize 1000, written 990 and read 64 give 1054 and abort the
                        // download.
                        if (newLength > expectedSize) {
                            fileOutputStream.close();
                            partFile.delete();
                            throw new DownloadException("the download is larger than what was published");
                        }
                        long nanoTime = System.nanoTime();
                        // Reports at most once every 250,000,000 ns (250 ms).
                        if (nanoTime - lastReport > 250000000) {
                            progressListener.onProgress(newLength, expectedSize);
                            lastReport = nanoTime;
                        }
                        written = newLength;
                    }
                    // Forces the bytes to storage before returning, so the length and hash checks
                    // in downloadApk, and a later resume, see data that has reached the disk.
                    fileOutputStream.getFD().sync();
                } catch (Throwable th3) {
                    try {
                        throw th3;
                    } catch (Throwable th4) {
                        // Closes the stream and attaches any failure from close to the original
                        // exception as a suppressed one, then rethrows the original.
                        CloseableKt.closeFinally(fileOutputStream, th3);
                        throw th4;
                    }
                }
                fileOutputStream.close();
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(inputStream, th);
                    throw th2;
                }
            }
            inputStream.close();
            // The total includes the resumed prefix: offset 1000 plus 500 newly read bytes returns
            // 1500.
            return written;
        } finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Streams the file through the digest in 64 KiB chunks, so large APKs are never held in
     * memory.
     */
    public static String sha256Hex(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[65536];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } catch (Throwable th2) {
                CloseableKt.closeFinally(fileInputStream, th);
                throw th2;
            }
        }
        fileInputStream.close();
        // Joins the digest bytes through HexByteFormatter with an empty separator, prefix and
        // postfix and no limit, giving one string to compare against the expected sha256.
        return ArraysKt.joinToString(messageDigest.digest(), "", "", "", -1, "...", new HexByteFormatter(0));
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is thrown unchanged.
        // The RuntimeException return type lets callers write "throw sneakyThrow(th)".
        throw (T) th;
    }
}
