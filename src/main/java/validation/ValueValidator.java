/*
 * Returns UNKNOWN when there is no value to compare or no signer can be read, and otherwise VALID
 * or INVALID by comparing the value, ignoring case, with the lower-case hex SHA-256 of the first
 * signer's certificate. From API 28 the signers come from signingInfo, and before that from the
 * deprecated signatures field.
 */
package validation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks the running app against a value the web page holds: the SHA-256 digest (hex) of the
 * app's signing certificate. The expected value lives in the page, not here.
 */
public final class ValueValidator {

    /**
     * Only static methods; the private constructor blocks instances.
     */
    private ValueValidator() {
    }

    /**
     * NameNotFoundException from the package lookup goes to the caller and is not turned into
     * UNKNOWN.
     */
    public static ValidationResult check(Context context, String value) throws PackageManager.NameNotFoundException {
        if (value == null || value.isEmpty()) {
            return ValidationResult.UNKNOWN;
        }
        Signature[] signatures = signatures(context);
        if (signatures == null || signatures.length == 0) {
            return ValidationResult.UNKNOWN;
        }
        // Only signatures[0] is compared, so with several signers a value matching the first one
        // is VALID.
        return value.equalsIgnoreCase(sha256(signatures[0].toByteArray())) ? ValidationResult.VALID : ValidationResult.INVALID;
    }

    @SuppressWarnings("deprecation")
    private static Signature[] signatures(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= 28) {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            return info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
        }
        return pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                // %02x keeps leading zeros, so the 32-byte digest always gives 64 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
