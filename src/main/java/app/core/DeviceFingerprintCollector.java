/*
 * Builds a device and app fingerprint by running environment checks and reading identifiers,
 * package metadata and build properties, then returns them as a Holder made of a Settings2 and a
 * ClientConfig. The static factory create wires each probe as a Supplier that times itself under a
 * DurationTracker span, and wraps each Boolean check so it yields a Result. collect, reached
 * through apply, calls every supplier once per call, hashes signatures, permissions, the APK and
 * the installer name, and merges in three more checks taken from the ImmutableConfig argument. One
 * tracker times both the supplier probes and the steps inside collect.
 */
package app.core;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.DisplayMetrics;

import app.auth.QuestionRecord;
import app.bytes.Holder;
import app.bytes.ImmutableConfig;
import app.bytes.Settings2;
import app.bytes.Utf8Holder;
import app.cache.key.SecretKey;
import app.check.ArchiveVerifier;
import app.check.EnvironmentChecker;
import app.check.ManifestReader;
import app.check.ProcessChecker;
import app.check.SignatureVerifier;
import app.core2.HttpRequest;
import app.core2.Mapper;
import app.core2.Optional;
import app.core2.Result;
import app.core2.Supplier;
import app.core2.ThrowingBiFunction;
import app.core2.TransformedIterable;
import app.crypto2.KeyedCertificates;
import app.digest.ClientConfig;
import app.timing.DurationTracker;

import com.distil.protection.digest.DigestAlgorithm;
import com.distil.protection.model.Probe;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Holds only collaborators and suppliers; no probe runs until collect, so each collect call reads
 * every value again rather than reusing earlier results.
 */
public final class DeviceFingerprintCollector implements Mapper {
    public final Context context;
    public final Resources resources;
    public final PackageManager packageManager;
    /**
     * create fills this with the certificate-signature probe; the six check fields after it
     * receive, in declaration order, the debuggable, debugger-connected, debug-key, all-files, APK
     * and virtual-environment probes.
     */
    public final Supplier<Result<Boolean, Exception>> rootCheckSupplier;
    public final Supplier<Result<Boolean, Exception>> emulatorCheckSupplier;
    public final Supplier<Result<Boolean, Exception>> hookCheckSupplier;
    public final Supplier<Result<Boolean, Exception>> tamperCheckSupplier;
    public final Supplier<Result<Boolean, Exception>> debugCheckSupplier;
    public final Supplier<Result<Boolean, Exception>> virtualCheckSupplier;
    public final Supplier<Result<Boolean, Exception>> cloneCheckSupplier;
    /**
     * create passes the secure android_id reader here, and collect hands its value to Settings2 in
     * the session-token argument position.
     */
    public final Supplier<String> sessionTokenSupplier;
    /**
     * create passes the account-name probe here; collect calls it only when GET_ACCOUNTS is
     * granted.
     */
    public final Supplier<String> accountIdSupplier;
    /**
     * create passes the installed-packages probe here; collect hands the resulting string to
     * Settings2 as its last argument.
     */
    public final Supplier<String> androidIdSupplier;
    public final Supplier<String> serialSupplier;
    /**
     * The supplier from create yields -1 when Debug.getLoadedClassCount throws a RuntimeException.
     */
    public final Supplier<Integer> loadedClassCountSupplier;
    public final Supplier<QuestionRecord[]> stackTraceSupplier;
    /**
     * Times the steps inside collect; create passes the same tracker that its suppliers use, so
     * all spans land in one tracker.
     */
    public final DurationTracker resourceScope;

    /**
     * Evaluated once at class initialisation, so the values stay fixed for the life of the
     * process; TIME is Build.TIME written as decimal digits by Long.toString.
     */
    public static final Map<String, String> buildInfo = ImmutableConfig.mapOf(new Map.Entry[] {
        new AbstractMap.SimpleEntry("BOOTLOADER", Build.BOOTLOADER),
        new AbstractMap.SimpleEntry("BOARD", Build.BOARD),
        new AbstractMap.SimpleEntry("BRAND", Build.BRAND),
        new AbstractMap.SimpleEntry("DEVICE", Build.DEVICE),
        new AbstractMap.SimpleEntry("DISPLAY", Build.DISPLAY),
        new AbstractMap.SimpleEntry("FINGERPRINT", Build.FINGERPRINT),
        new AbstractMap.SimpleEntry("HARDWARE", Build.HARDWARE),
        new AbstractMap.SimpleEntry("HOST", Build.HOST),
        new AbstractMap.SimpleEntry("ID", Build.ID),
        new AbstractMap.SimpleEntry("MANUFACTURER", Build.MANUFACTURER),
        new AbstractMap.SimpleEntry("MODEL", Build.MODEL),
        new AbstractMap.SimpleEntry("PRODUCT", Build.PRODUCT),
        new AbstractMap.SimpleEntry("TAGS", Build.TAGS),
        new AbstractMap.SimpleEntry("TIME", Long.toString(Build.TIME)),
        new AbstractMap.SimpleEntry("TYPE", Build.TYPE),
        new AbstractMap.SimpleEntry("USER", Build.USER)
    });

    public DeviceFingerprintCollector(final Context context, final Resources resources, final PackageManager packageManager, final Supplier<Result<Boolean, Exception>> rootCheckSupplier, final Supplier<Result<Boolean, Exception>> emulatorCheckSupplier, final Supplier<Result<Boolean, Exception>> hookCheckSupplier, final Supplier<Result<Boolean, Exception>> tamperCheckSupplier, final Supplier<Result<Boolean, Exception>> debugCheckSupplier, final Supplier<Result<Boolean, Exception>> virtualCheckSupplier, final Supplier<Result<Boolean, Exception>> cloneCheckSupplier, final Supplier<String> sessionTokenSupplier, final Supplier<String> accountIdSupplier, final Supplier<String> androidIdSupplier, final Supplier<String> serialSupplier, final Supplier<Integer> loadedClassCountSupplier, final Supplier<QuestionRecord[]> stackTraceSupplier, final DurationTracker resourceScope) {
        super();
        this.context = context;
        this.resources = resources;
        this.packageManager = packageManager;
        this.rootCheckSupplier = rootCheckSupplier;
        this.emulatorCheckSupplier = emulatorCheckSupplier;
        this.hookCheckSupplier = hookCheckSupplier;
        this.tamperCheckSupplier = tamperCheckSupplier;
        this.debugCheckSupplier = debugCheckSupplier;
        this.virtualCheckSupplier = virtualCheckSupplier;
        this.cloneCheckSupplier = cloneCheckSupplier;
        this.sessionTokenSupplier = sessionTokenSupplier;
        this.accountIdSupplier = accountIdSupplier;
        this.androidIdSupplier = androidIdSupplier;
        this.serialSupplier = serialSupplier;
        this.loadedClassCountSupplier = loadedClassCountSupplier;
        this.stackTraceSupplier = stackTraceSupplier;
        this.resourceScope = resourceScope;
    }

    /**
     * Builds the collector and its suppliers but runs no probe; the returned Mapper does the work
     * when apply is called. The account, stack-frame and installed-package suppliers are created
     * here once and shared by every later collect.
     */
    @SuppressLint({ "MissingPermission", "HardwareIds" })
    public static Mapper<ImmutableConfig, Holder> create(final Context context, final ContentResolver contentResolver, final Resources resources, final PackageManager packageManager, final AccountManager accountManager, final DurationTracker resourceTracker) {
        // Every check returns 957534961 when it finds nothing; any other value marks the check as triggered.
        final Supplier<Result<Boolean, Exception>> envB = HttpRequest.catchingSupplier(() -> {
            // catchingSupplier with Exception.class turns an exception from the check into a
            // failed Result, and collect's anyCheckFailed reports that failure; rethrow lets any
            // throwable leave the lambda without a throws clause.
            try {
                // try-with-resources closes the span even when the check throws, so failing checks
                // are timed too.
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.CHECK_CERTIFICATE)) {
                    return SignatureVerifier.checkSignature(context) != 957534961;
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, Exception.class);
        final Supplier<Result<Boolean, Exception>> envC = HttpRequest.catchingSupplier(() -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.IS_DEBUGGABLE)) {
                    return EnvironmentChecker.checkAppInfo(context) != 957534961;
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, Exception.class);
        final Supplier<Result<Boolean, Exception>> envD = HttpRequest.catchingSupplier(() -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.IS_DEBUGGER_CONNECTED)) {
                    return EnvironmentChecker.runMainCheck() != 957534961;
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, Exception.class);
        final Supplier<Result<Boolean, Exception>> envE = HttpRequest.catchingSupplier(() -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.IS_SIGNED_WITH_DEBUG_KEY)) {
                    return EnvironmentChecker.scanInstalled(context) != 957534961;
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, Exception.class);
        // Created once outside the lambda, so every call of envF reuses the same reader.
        final ManifestReader manifestReader = new ManifestReader(context);
        final Supplier<Result<Boolean, Exception>> envF = HttpRequest.catchingSupplier(() -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.CHECK_ALL_FILES)) {
                    return manifestReader.checksum() != 957534961;
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, Exception.class);
        final Supplier<Result<Boolean, Exception>> envG = HttpRequest.catchingSupplier(() -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.CHECK_APK)) {
                    return ArchiveVerifier.verifyArchive(context) != 957534961;
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, Exception.class);
        final Supplier<Result<Boolean, Exception>> envH = HttpRequest.catchingSupplier(() -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.IS_RUNNING_IN_VIRTUAL_ENVIRONMENT)) {
                    return ProcessChecker.probeContext(context) != 957534961;
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, Exception.class);
        // The raw Supplier returns Object, so the lambda that wraps it casts the result to String.
        final Supplier accountNamesSupplier = AccountNames.create(accountManager);
        final Supplier<QuestionRecord[]> stackFramesSupplier = StackFrames.create();
        final Supplier<String> installedPackagesSupplier = InstalledPackages.create();
        // Constructor arguments are positional: envB to envH fill the seven check fields in order,
        // then come the android_id, account, installed-package, serial, class-count and
        // stack-trace suppliers, and finally the tracker.
        final DeviceFingerprintCollector collector = new DeviceFingerprintCollector(context, resources, packageManager, envB, envC, envD, envE, envF, envG, envH, () -> {
            try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.ANDROID_ID)) {
                // Settings.Secure.getString returns null when the key is absent; that case becomes
                // an empty string, so the supplier never yields null.
                final String androidId = Settings.Secure.getString(contentResolver, "android_id");
                return androidId != null ? androidId : "";
            }
        }, () -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.ACCOUNTS)) {
                    return (String) accountNamesSupplier.get();
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, () -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.INSTALLED_PACKAGES)) {
                    return (String) installedPackagesSupplier.get();
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, () -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.SERIAL)) {
                    // Build.getSerial() needs READ_PHONE_STATE; without it the legacy field is used.
                    if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != -1 && Build.VERSION.SDK_INT >= 26) {
                        try {
                            final String serial = Build.getSerial();
                            return serial != null ? serial : "";
                        } catch (SecurityException e) {
                            // A SecurityException yields an empty string directly and does not
                            // fall back to Build.SERIAL.
                            return "";
                        }
                    }
                    final String serial = Build.SERIAL;
                    return serial != null ? serial : "";
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, () -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.LOADED_CLASS_COUNT)) {
                    try {
                        return Debug.getLoadedClassCount();
                    } catch (RuntimeException e) {
                        // -1 is never a real class count, so it marks that the count could not be
                        // read.
                        return -1;
                    }
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, () -> {
            try {
                try (final DurationTracker.Span span = resourceTracker.startSpan(Probe.STACK_TRACE)) {
                    return (QuestionRecord[]) stackFramesSupplier.get();
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }, resourceTracker);
        return collector;
    }

    @Override
    @SuppressLint("PackageManagerGetSignatures")
    public final Object apply(final Object input) {
        return collect((ImmutableConfig) input);
    }

    /**
     * Uses flags 0, so only the basic ApplicationInfo is fetched; NameNotFoundException escapes
     * through rethrow and is caught by the catchingFunction in collect.
     */
    private ApplicationInfo fetchApplicationInfo(final String packageName) {
        try {
            return this.packageManager.getApplicationInfo(packageName, 0);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private PackageInfo fetchPackageInfo(final String packageName) {
        try {
            // GET_SIGNATURES | GET_PERMISSIONS
            return this.packageManager.getPackageInfo(packageName, 4160);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressLint({ "PackageManagerGetSignatures" })
    public final Holder collect(final ImmutableConfig config) {
        final DisplayMetrics displayMetrics;
        try (final DurationTracker.Span span = this.resourceScope.startSpan(Probe.DISPLAY_METRICS)) {
            displayMetrics = this.resources.getDisplayMetrics();
        }
        final String androidId = this.androidIdSupplier.get();
        // The account supplier is not called at all without GET_ACCOUNTS, which yields
        // Optional.empty instead of an empty name string.
        final Optional accounts = (this.context.checkCallingOrSelfPermission("android.permission.GET_ACCOUNTS") != -1) ? Optional.of(this.accountIdSupplier.get()) : Optional.empty();
        final String packageName;
        try (final DurationTracker.Span span = this.resourceScope.startSpan(Probe.PACKAGE_NAME)) {
            packageName = this.context.getPackageName();
        }
        final Optional packageInfo;
        try (final DurationTracker.Span span = this.resourceScope.startSpan(Probe.PACKAGE_INFO)) {
            // catchingFunction is given NameNotFoundException, so an unknown package becomes a
            // failed Result that toOptional turns into an empty Optional.
            packageInfo = Result.of(packageName).flatMap(HttpRequest.catchingFunction(name -> fetchPackageInfo(name), PackageManager.NameNotFoundException.class)).toOptional();
        }
        final Optional signatureHashes;
        try (final DurationTracker.Span span = this.resourceScope.startSpan(Probe.SIGNATURES)) {
            // Each signature is hashed with SHA-1 over its toByteArray bytes, passed through
            // e.a.b.a.a.b.b_2.b and wrapped in a SecretKey; a null signatures array gives an empty
            // Optional rather than an empty Iterable.
            signatureHashes = packageInfo.flatMap((Mapper<PackageInfo, Optional>) info -> Optional.ofNullable(info.signatures))
                    .map((Mapper<Signature[], Iterable>) signatures -> TransformedIterable.of(
                            signature -> new SecretKey(e.a.b.a.a.b.b_2.b(DigestAlgorithm.SHA1.digest(signature.toByteArray()))),
                            signatures));
        }
        final Optional permissionsDigest;
        try (final DurationTracker.Span span = this.resourceScope.startSpan(Probe.PERMISSIONS)) {
            permissionsDigest = packageInfo.map((Mapper<PackageInfo, String>) info -> {
                if (info.requestedPermissions == null) {
                    return "";
                }
                // The TreeSet sorts and deduplicates the permission names, so the MD5 digest does
                // not depend on manifest order; a null permission array yields an empty string,
                // distinct from an empty Optional when the package lookup failed.
                return KeyedCertificates.serialize(ClientConfig.digestKeys(DigestAlgorithm.MD5, new TreeSet(Arrays.asList(info.requestedPermissions))));
            });
        }
        // These four values read directly from the shared PackageInfo; versionName alone uses
        // flatMap because the field can be null.
        final Optional firstInstallTime = packageInfo.map((Mapper<PackageInfo, Long>) info -> info.firstInstallTime);
        final Optional lastUpdateTime = packageInfo.map((Mapper<PackageInfo, Long>) info -> info.lastUpdateTime);
        final Optional versionCode = packageInfo.map((Mapper<PackageInfo, Integer>) info -> info.versionCode);
        final Optional versionName = packageInfo.flatMap((Mapper<PackageInfo, Optional>) info -> Optional.ofNullable(info.versionName));
        final Result applicationInfo;
        try (final DurationTracker.Span span = this.resourceScope.startSpan(Probe.APPLICATION_INFO)) {
            // Kept as a Result and converted to an Optional only in the next step.
            applicationInfo = Result.of(packageName).flatMap(HttpRequest.catchingFunction(name -> fetchApplicationInfo(name), PackageManager.NameNotFoundException.class));
        }
        final Optional apkDigest;
        try (final DurationTracker.Span span = this.resourceScope.startSpan(Probe.APK_SIGNATURE)) {
            apkDigest = applicationInfo.toOptional().flatMap((Mapper<ApplicationInfo, Optional>) info -> {
                // Hashes a file with MD5; catchingBiFunction is given IOException, so an
                // unreadable file becomes a failed Result and then an empty Optional.
                final Mapper<File, Optional> fileDigest = file -> ((Result) HttpRequest.catchingBiFunction((ThrowingBiFunction) (ThrowingBiFunction<DigestAlgorithm, File, byte[], ?>) ClientConfig::digestFile, IOException.class)
                        .apply(DigestAlgorithm.MD5, file)).toOptional();
                // Tries sourceDir first; the fallback to publicSourceDir runs only when this gives
                // no digest, either because the path is null or because hashing failed.
                Optional digest = Optional.ofNullable(info.sourceDir).map(File::new).flatMap(fileDigest);
                // Fall back to the public APK path when the source APK cannot be hashed.
                if (!digest.isPresent()) {
                    digest = Optional.ofNullable(info.publicSourceDir).map(File::new).flatMap(fileDigest);
                }
                // Serializes the raw MD5 bytes with KeyedCertificates.serialize, the same form
                // used for the permission and installer digests.
                return digest.map((Mapper<byte[], String>) KeyedCertificates::serialize);
            });
        }
        final Optional installerDigest;
        try (final DurationTracker.Span span = this.resourceScope.startSpan(Probe.INSTALLER_PACKAGE_NAME)) {
            // getInstallerPackageName returns null when no installer is recorded, which leaves the
            // result empty; otherwise the name is encoded with Utf8Holder.CHARSET, hashed with MD5
            // and serialized.
            installerDigest = Optional.ofNullable(this.packageManager.getInstallerPackageName(packageName))
                    .map(installer -> installer.getBytes(Utf8Holder.CHARSET))
                    .map(DigestAlgorithm.MD5)
                    .map((Mapper<byte[], String>) KeyedCertificates::serialize);
        }
        // Copies the static map into a new HashMap, so adding SERIAL changes only this call's map
        // and never the shared buildInfo.
        final Map<String, String> deviceProperties = new HashMap<>(buildInfo);
        deviceProperties.put("SERIAL", this.serialSupplier.get());
        // Each check supplier runs once, in this order; failures are already caught inside the
        // suppliers from create, so one check throwing does not stop the ones after it.
        final Result<Boolean, Exception> debugCheck = this.debugCheckSupplier.get();
        final Result<Boolean, Exception> emulatorCheck = this.emulatorCheckSupplier.get();
        final Result<Boolean, Exception> hookCheck = this.hookCheckSupplier.get();
        final Result<Boolean, Exception> tamperCheck = this.tamperCheckSupplier.get();
        final Result<Boolean, Exception> rootCheck = this.rootCheckSupplier.get();
        final Result<Boolean, Exception> virtualCheck = this.virtualCheckSupplier.get();
        final Result<Boolean, Exception> cloneCheck = this.cloneCheckSupplier.get();
        final int loadedClassCount = this.loadedClassCountSupplier.get().intValue();
        final QuestionRecord[] stackTrace = this.stackTraceSupplier.get();
        final Optional networkFingerprint;
        try (final DurationTracker.Span span = this.resourceScope.startSpan(Probe.NETWORK_FINGERPRINT)) {
            // catchingCallable is given SocketException, so a socket failure while reading the
            // network fingerprint becomes an empty Optional.
            networkFingerprint = ((Result) HttpRequest.catchingCallable(NetworkFingerprint::read, SocketException.class).get()).toOptional();
        }
        final String sessionToken = this.sessionTokenSupplier.get();
        // These three checks come from the caller's config, not from this collector, and are
        // evaluated on every collect.
        final Result<Boolean, Exception> integrityCheck = config.checks.integrityCheck.get();
        final Result<Boolean, Exception> environmentCheck = config.checks.environmentCheck.get();
        final Result<Boolean, Exception> deviceCheck = config.checks.deviceCheck.get();
        // True when any of these checks ended with an error instead of a result.
        final boolean anyCheckFailed = environmentCheck.isFailure() || debugCheck.isFailure() || integrityCheck.isFailure() || rootCheck.isFailure()
                || emulatorCheck.isFailure() || tamperCheck.isFailure() || virtualCheck.isFailure() || hookCheck.isFailure() || cloneCheck.isFailure();
        // orElse(FALSE) reports a failed check as false in its own flag; the failure itself shows
        // only in anyCheckFailed, which includes environmentCheck and integrityCheck but not
        // deviceCheck.
        final Settings2 deviceInfo = new Settings2(displayMetrics.widthPixels, displayMetrics.heightPixels,
                environmentCheck.orElse(Boolean.FALSE).booleanValue(), deviceCheck.orElse(Boolean.FALSE).booleanValue(),
                cloneCheck.orElse(Boolean.FALSE).booleanValue(), networkFingerprint, sessionToken, deviceProperties, accounts, androidId);
        final Locale defaultLocale = Locale.getDefault();
        // Falls back to Locale.ROOT, so ClientConfig never receives a null locale.
        final Locale locale = defaultLocale != null ? defaultLocale : Locale.ROOT;
        // Arguments are positional, so the order of these Boolean flags must match the
        // ClientConfig constructor; a reordering here would not be caught by the compiler.
        final ClientConfig clientConfig = new ClientConfig(debugCheck.orElse(Boolean.FALSE).booleanValue(),
                integrityCheck.orElse(Boolean.FALSE).booleanValue(), emulatorCheck.orElse(Boolean.FALSE).booleanValue(),
                hookCheck.orElse(Boolean.FALSE).booleanValue(), tamperCheck.orElse(Boolean.FALSE).booleanValue(),
                rootCheck.orElse(Boolean.FALSE).booleanValue(), virtualCheck.orElse(Boolean.FALSE).booleanValue(), anyCheckFailed,
                signatureHashes, installerDigest, loadedClassCount, permissionsDigest, stackTrace, versionCode, versionName,
                firstInstallTime, lastUpdateTime, apkDigest, locale, config.keyedCertificates);
        // The two parts are built independently, and only this Holder carries them back to the
        // caller.
        return new Holder(deviceInfo, clientConfig);
    }

    /**
     * The unchecked cast to the type variable T is not checked at runtime, so any Throwable,
     * checked or not, is thrown unchanged without a throws clause; returning RuntimeException lets
     * callers write throw rethrow(t) so the compiler sees that the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

}
