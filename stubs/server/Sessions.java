// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** SMS codes and login tokens. */
final class Sessions {
    private static final long CODE_TTL_MS = 10 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();

    /** A new random 4–6 digit code for the mobile; replaces any earlier one. */
    synchronized String newCode(String mobile) {
        int len = 4 + random.nextInt(3);
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < len) sb.append(random.nextInt(10));
        codes.put(mobile, sb.toString());
        codeExpiry.put(mobile, System.currentTimeMillis() + CODE_TTL_MS);
        return sb.toString();
    }

    synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** True (and the code is used up) if it is the live code for this mobile. */
    synchronized boolean takeCode(String mobile, String code) {
        String want = codes.get(mobile);
        Long until = codeExpiry.get(mobile);
        if (want == null || until == null || until < System.currentTimeMillis() || !want.equals(code)) return false;
        codes.remove(mobile);
        codeExpiry.remove(mobile);
        return true;
    }

    synchronized String open(long userId) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), userId);
        return sb.toString();
    }

    /** The user id of a live token, or -1. */
    synchronized long userOf(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? -1 : id;
    }

    synchronized void close(String token) {
        tokens.remove(token);
    }

    synchronized void closeAll() {
        tokens.clear();
    }

    synchronized void closeUser(long userId) {
        for (Iterator<Map.Entry<String, Long>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == userId) it.remove();
        }
    }
}
