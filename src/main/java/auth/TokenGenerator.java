/*
 * Makes random tokens: 16 bytes from one shared SecureRandom, encoded as URL-safe Base64 with no
 * padding or line break, which always gives 22 characters.
 */
package auth;

import android.util.Base64;

import java.security.SecureRandom;

public final class TokenGenerator {
    public static final SecureRandom random = new SecureRandom();

    public static String generateToken() {
        byte[] bytes = new byte[16]; // 128-bit
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
