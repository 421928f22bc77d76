package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class ApkDownloader {
    /**
     * An expected hash must be exactly 64 lowercase hex characters.
     */
    public static final Regex SHA256_HEX = new Regex("^[0-9a-f]{64}$");

    public static File downloadApk(String str, String str2, long j, File file, Function0 cancelCheck, ProgressListener progressListener) {
        try {
            // Checked before touching disk, because the hash names both files below.
            if (!SHA256_HEX.matches(str2) || j <= 0) {
                throw new DownloadException("the published update is not one this app can read");
            }
            file.mkdirs();
            File file2 = new File(file, str2 + ".apk");
            // A finished file is reused only when its size and its hash both match. Otherwise it
            // is deleted and rebuilt from the partial file.
            if (!file2.isFile() || file2.length() != j || !sha256Hex(file2).equals(str2)) {
                file2.delete();
                // The .part file outlives failed calls, so the next call resumes from its length.
                File file3 = new File(file, str2 + ".part");
                long length = file3.isFile() ? file3.length() : 0L;
                // A partial file longer than expected cannot be a prefix of the update, so it is
                // dropped and the download starts from zero.
                if (length > j) {
                    file3.delete();
                    length = 0;
                }
                try {
                    // A partial file of exactly j bytes skips the network and goes straight to
                    // verification.
                    if (length < j) {
                        length = downloadRange(str, file3, length, j, cancelCheck, progressListener);
                    }
                } catch (DownloadException e) {
                    throw e;
                } catch (DownloadCancelledException e2) {
                    throw e2;
                } catch (IOException e3) {
                    throw new DownloadException("the connection to updates.example dropped; it goes on from there next time");
                }
                // Final report, because the loop reports at most once every 250 ms.
                progressListener.onProgress(length, j);
                // A short file is kept so the next call resumes from it.
                if (file3.length() != j) {
                    throw new DownloadException("the download stopped early; it goes on from there next time");
                }
                // Mismatched bytes are deleted, because resuming from them could never reach the
                // expected hash.
                if (!sha256Hex(file3).equals(str2)) {
                    file3.delete();
                    throw new DownloadException("the download did not match what was published");
                }
                // Renamed only after the size and hash checks pass, so an .apk written here always
                // matched.
                if (!file3.renameTo(file2)) {
                    throw new DownloadException("the download could not be kept");
                }
            }
            return file2;
        } catch (Throwable th) {
            // Rethrows checked exceptions such as IOException without declaring them.
            throw sneakyThrow(th);
        }
    }

    // Resumes the download at byte j when the server honours the range; otherwise starts over.
    public static long downloadRange(String str, File file, long j, long j2, Function0 cancelCheck, ProgressListener progressListener) throws IOException {
        URLConnection openConnection = new URL(str).openConnection();
        HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
        httpURLConnection.setConnectTimeout(20000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setInstanceFollowRedirects(true);
        // Asks for uncompressed bytes so that lengths and Range offsets count raw file bytes.
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
        if (j > 0) {
            httpURLConnection.setRequestProperty("Range", "bytes=" + j + "-");
        }
        try {
            int responseCode = httpURLConnection.getResponseCode();
            boolean z = true;
            String contentRange;
            // Appends only to a 206 reply to a range request whose Content-Range starts at j. For
            // example, j = 1000 needs "bytes 1000-".
            if (responseCode != 206 || j <= 0
                    || (contentRange = httpURLConnection.getHeaderField("Content-Range")) == null
                    || !StringsKt.startsWith(contentRange, "bytes " + j + "-", false)) {
                z = false;
            }
            if (!z) {
                if (responseCode != 200) {
                    // A 206 starting elsewhere would corrupt the file, so the part is deleted and
                    // the next call starts from zero.
                    if (responseCode == 206) {
                        file.delete();
                        throw new DownloadException("the download went wrong; it starts again next time");
                    }
                    if (responseCode == 401) {
                        throw new DownloadException("the download link ran out; try again");
                    }
                    if (responseCode == 404) {
                        throw new DownloadException("that version is no longer on updates.example");
                    }
                    // A 416 means the partial file cannot be extended.
                    if (responseCode != 416) {
                        throw new DownloadException("updates.example answered " + responseCode);
                    }
                    file.delete();
                    throw new DownloadException("the download did not match what was published");
                }
                // A 200 reply carries the whole file, so writing restarts at zero and overwrites
                // instead of appending.
                j = 0;
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            long j3 = j;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file, z);
                try {
                    byte[] bArr = new byte[65536];
                    long j4 = 0;
                    while (true) {
                        // Cancellation is checked before each read of up to 64 KiB.
                        if ((Boolean) cancelCheck.invoke()) {
                            throw new DownloadCancelledException("cancelled");
                        }
                        int read = inputStream.read(bArr);
                        if (read < 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                        long j5 = j3 + read;
                        // Growing beyond the published size can never verify, so the file is
                        // closed and deleted.
                        if (j5 > j2) {
                            fileOutputStream.close();
                            file.delete();
                            throw new DownloadException("the download is larger than what was published");
                        }
                        long nanoTime = System.nanoTime();
                        // 250,000,000 ns is 250 ms between progress reports.
                        if (nanoTime - j4 > 250000000) {
                            progressListener.onProgress(j5, j2);
                            j4 = nanoTime;
                        }
                        j3 = j5;
                    }
                    // Flushed to disk before returning, so a later resume reads the bytes actually
                    // written.
                    fileOutputStream.getFD().sync();
                } catch (Throwable th3) {
                    try {
                        throw th3;
                    } catch (Throwable th4) {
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
            // Total bytes in the file: the start offset plus the bytes read.
            return j3;
        } finally {
            // Disconnects on every path, including errors and cancellation.
            httpURLConnection.disconnect();
        }
    }

    public static String sha256Hex(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            byte[] bArr = new byte[65536];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read < 0) {
                    break;
                }
                messageDigest.update(bArr, 0, read);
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
        byte[] bArrDigest = messageDigest.digest();
        // Compared with the expected hash by exact string equality, so the hex text here must
        // match the lowercase pattern.
        return ByteArrays.joinToString(bArrDigest, "", new HexByteFormatter(0), 30);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
