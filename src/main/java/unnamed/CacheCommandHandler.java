/*
 * Implements several app-update operations behind one Function1 entry point. The action number
 * fixed at construction decides which branch invoke runs. Every branch receives an Object[] of
 * arguments and reaches the PackageManager, settings screens, shared preferences and the ApkUtils
 * APK directory through the host UpdatesContext's React context. The branches clear and look up
 * downloaded APKs, verify a signed text payload and an APK file's signer, report install
 * capabilities and network state, set the host's active flag, and read a one-shot installed
 * marker.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;

public final class CacheCommandHandler implements Function1 
{
    // Selects which module function this instance implements.
    public final int action;
    /**
     * Supplies the React and app contexts that every branch reads; action 5 writes its active
     * flag.
     */
    public final UpdatesContext host;

    /**
     * Nothing is validated here: an action outside 0 to 6 falls through to the default branch of
     * invoke.
     */
    public CacheCommandHandler(UpdatesContext context, int action)
    {
        this.action = action;
        this.host = context;
    }

    @Override
    public final Object invoke(Object arg) 
    {
        String keepPrefix = null;
        String sig = null;
        String arg0, hash;
        long expectedSize;
        final Object[] args = (Object[]) arg;
        try {
            switch (this.action) 
            {
                case 6:
                    args.getClass();
                    UpdatesContext context = this.host;
                    Intent intent;
                    // From Android O, install permission is granted per app, so the intent opens
                    // this package's unknown-sources screen; older versions only offer the global
                    // security settings.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + context.getReactContext().getPackageName()));
                    } else {
                        intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    }
                    // Starts the screen from the current activity, and falls back to the React
                    // context with an added flag when there is none.
                    Activity activity = context.getAppContext().currentActivity();
                    if (activity != null) {
                        activity.startActivity(intent);
                    } else {
                        context.getReactContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    return Unit.INSTANCE;
                case 5:
                    args.getClass();
                    // Only sets host.active; this branch reads nothing from args.
                    this.host.active = true;
                    return Unit.INSTANCE;
                case 4:
                    args.getClass();
                    context = this.host;
                    PackageManager pm = context.getReactContext().getPackageManager();
                    pm.getClass();
                    String packageName = context.getReactContext().getPackageName();
                    packageName.getClass();
                    PackageInfo packageInfo = ApkUtils.getPackageInfo(pm, packageName, PackageManager.GET_PERMISSIONS);
                    boolean sideload;
                    boolean canInstall;
                    // requestedPermissions can be null when the package requests none, so an empty set is
                    // used in its place.
                    String[] permissions = packageInfo.requestedPermissions;
                    Set perms = permissions != null ? ArraysKt.toSet(permissions) : SetsKt.emptySet();
                    // sideload reports only whether the permission is declared; canInstall then
                    // asks the system on O and later, and is taken as true before O once the
                    // permission is declared.
                    if (perms.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            canInstall = pm.canRequestPackageInstalls();
                        } else {
                            canInstall = (true);
                        }
                        sideload = true;
                    } else {
                        sideload = (false);
                        canInstall = (false);
                    }
                    boolean silent;
                    // silent needs all three: canInstall, Android S or later, and a declared
                    // UPDATE_PACKAGES_WITHOUT_USER_ACTION. Example: on API 30 with both
                    // permissions declared, silent is false because the SDK check fails.
                    if (canInstall && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        if (perms.contains(Manifest.permission.UPDATE_PACKAGES_WITHOUT_USER_ACTION)) {
                            silent = (true);
                        } else {
                            silent = (false);
                        }
                    } else {
                        silent = (false);
                    }
                    ConnectivityManager cm = (ConnectivityManager) context.getReactContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Starts as true, so a missing ConnectivityManager or a SecurityException from
                    // the query still reports metered as true.
                    Boolean metered = true;
                    if (cm != null) {
                        try {
                            metered = (cm.isActiveNetworkMetered());
                        } catch (SecurityException e) {
                            // keeps the metered default
                        }
                    }
                    // versionCode is sent as a double: getLongVersionCode on P and later, the int
                    // versionCode before P.
                    return MapsKt.mapOf(
                            new Pair("sideload", sideload),
                            new Pair("canInstall", canInstall),
                            new Pair("silent", silent),
                            new Pair("sdk", android.os.Build.VERSION.SDK_INT),
                            new Pair("versionCode", (double) (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode)),
                            new Pair("versionName", packageInfo.versionName),
                            new Pair("metered", metered));
                case 3:
                    args.getClass();
                    arg0 = (String) args[0];
                    context = this.host;
                    pm = context.getReactContext().getPackageManager();
                    // The signing flag depends on API level: GET_SIGNING_CERTIFICATES from P,
                    // GET_SIGNATURES before. The archive and the installed package are read with
                    // the same flags, so their signer fingerprint sets come from the same source.
                    int flags = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                            ? PackageManager.GET_SIGNING_CERTIFICATES
                            : PackageManager.GET_SIGNATURES;
                    // Tiramisu and later use the PackageInfoFlags overload. A path that does not
                    // parse as an APK yields null, and the branch then returns null.
                    PackageInfo newPackage = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
                            ? pm.getPackageArchiveInfo(arg0, PackageManager.PackageInfoFlags.of(flags))
                            : pm.getPackageArchiveInfo(arg0, flags);
                    if (newPackage == null) {
                        return null;
                    }
                    Set installedSigners = ApkUtils.signerFingerprints(ApkUtils.getPackageInfo(pm, context.getReactContext().getPackageName(), flags));
                    Set newSigners = ApkUtils.signerFingerprints(newPackage);
                    // sameSigner is false whenever the archive has no signers; otherwise it is
                    // true only when the intersection of the archive's and the installed app's fingerprint
                    // sets is non-empty.
                    return MapsKt.mapOf(
                            new Pair("package", newPackage.packageName),
                            new Pair("versionCode", (double) (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P ? newPackage.getLongVersionCode() : newPackage.versionCode)),
                            new Pair("sameSigner",
                                    !newSigners.isEmpty()
                                            && !CollectionsKt.intersect(newSigners, installedSigners).isEmpty()));
                case 2:
                    args.getClass();
                    // args[0] is the expected hash and args[1] the expected size. The size arrives
                    // as a Number and is truncated through double to long, so 1024.9 becomes 1024.
                    expectedSize = (long) ((Number) args[1]).doubleValue();
                    hash = (String) args[0];
                    context = this.host;
                    // Only a 64-character lowercase hex string passes, so uppercase hex or any
                    // name with a path separator returns null without touching the file system.
                    Pattern pattern = Pattern.compile("^[0-9a-f]{64}$");
                    pattern.getClass();
                    if (pattern.matcher(hash).matches()) {
                        File file = new File(ApkUtils.apkDirectory(context.getReactContext()), hash + ".apk");
                        // Returns the path of hash.apk in the APK directory only when it is a
                        // regular file whose length equals the expected size; a partial file of
                        // another length gives null.
                        return (file.isFile() && file.length() == expectedSize) ? file.getPath() : null;
                    }
                    return null;
                case 1:
                    args.getClass();
                    arg0 = (String) args[0];
                    // args[0] is the signed text and args[1] its Base64 signature.
                    sig = (String) args[1];
                    context = this.host;
                    pm = context.getReactContext().getPackageManager();
                    ApplicationInfo ai;
                    // Reads manifest meta-data from the app's own ApplicationInfo; Tiramisu and
                    // later pass GET_META_DATA as ApplicationInfoFlags.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        ai = pm.getApplicationInfo(context.getReactContext().getPackageName(), PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
                        ai.getClass();
                    } else {
                        ai = pm.getApplicationInfo(context.getReactContext().getPackageName(), PackageManager.GET_META_DATA);
                        ai.getClass();
                    }
                    BaseBundle bundle = ai.metaData;
                    String certificate = null;
                    if (bundle != null) {
                        certificate = bundle.getString("expo.modules.updates.CODE_SIGNING_CERTIFICATE");
                    }
                    boolean verified = false;
                    // With no certificate in the meta-data, the result stays false.
                    if (certificate != null) {
                        byte[] signatureBytes;
                        try {
                            // The signature is trimmed before decoding, and invalid Base64 returns
                            // false at once instead of reaching the catch below.
                            signatureBytes = Base64.decode(StringsKt.trim(sig).toString(), Base64.DEFAULT);
                        } catch (IllegalArgumentException e) {
                            return false;
                        }
                        byte[] textBytes = (arg0).getBytes(Charsets.UTF_8);
                        textBytes.getClass();
                        signatureBytes.getClass();
                        try {
                            CertificateFactory cf = CertificateFactory.getInstance("X.509");
                            // The trimmed meta-data certificate is parsed as X.509, and its public
                            // key verifies an SHA256withRSA signature over args[0] encoded with
                            // UTF-8.
                            byte[] certBytes = StringsKt.trim(certificate).toString().getBytes(Charsets.UTF_8);
                            InputStream ins = new ByteArrayInputStream(Objects.requireNonNull(certBytes));
                            Certificate cert = cf.generateCertificate(ins);
                            PublicKey pub = cert.getPublicKey();
                            Signature s = Signature.getInstance("SHA256withRSA");
                            s.initVerify(pub);
                            s.update(textBytes);
                            verified = s.verify(signatureBytes);

                        } catch (Exception e) {
                            verified = false;
                        }

                    }
                    return verified;
                case 0:
                    args.getClass();
                    // args[0] may be null, in which case every file in the APK directory is
                    // deleted.
                    keepPrefix = (String) args[0];
                    context = this.host;
                    File[] files = ApkUtils.apkDirectory(context.getReactContext()).listFiles();
                    // listFiles returns null when the directory is missing or unreadable; the
                    // empty array then makes the loop do nothing.
                    files = files != null ? files : new File[0];
                    boolean keep = false;
                    for (File file2 : files) {
                        // With a non-null prefix, keep is recomputed for each file, which
                        // is kept when StringsKt.startsWith matches its name against the prefix
                        // and deleted otherwise. Example: prefix abc keeps abc1.apk and deletes
                        // xyz.apk.
                        if (keepPrefix != null) {
                            String name = file2.getName();
                            name.getClass();
                            keep = StringsKt.startsWith(name, keepPrefix, false);
                        }
                        if (!keep) {
                            file2.delete();
                        }
                    }
                    return Unit.INSTANCE;
                default:
                    args.getClass();
                    context = this.host;
                    // The installed entry works as a one-shot marker: it is returned once and
                    // removed with apply, so the next call returns null.
                    SharedPreferences prefs = context.getReactContext().getSharedPreferences("builds-apk", Context.MODE_PRIVATE);
                    String installed = prefs.getString("installed", null);
                    if (installed != null) {
                        prefs.edit().remove("installed").apply();
                        return installed;
                    }
                    return null;
            }
        } catch (Throwable t) {
            // Every throwable, checked or not, leaves invoke unchanged. The throw keyword only
            // satisfies Java's definite-return rule, since sneakyThrow never returns.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions, which invoke cannot declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // throwable propagates as it is.
        throw (T) thrown;
    }
}
