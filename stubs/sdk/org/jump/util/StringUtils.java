// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump.util;

/**
 * Jid helpers. A jid is name@server/resource; name and resource may be missing.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    /** The part before '@', or "" when there is none. */
    public static String parseName(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return at <= 0 ? "" : jid.substring(0, at);
    }

    /** The server part: after '@' (or from the start) up to '/'. */
    public static String parseServer(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        if (at + 1 > jid.length()) {
            return "";
        }
        int slash = jid.indexOf('/', at + 1);
        return slash > 0 ? jid.substring(at + 1, slash) : jid.substring(at + 1);
    }

    /** The part after the first '/', or "" when there is none. */
    public static String parseResource(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 || slash + 1 > jid.length() ? "" : jid.substring(slash + 1);
    }

    /** The jid without its resource. */
    public static String parseBareAddress(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    /** The jid without resource and server: the user's own id. */
    public static String parseBareName(String jid) {
        if (jid == null) {
            return null;
        }
        String bare = parseBareAddress(jid);
        int at = bare.indexOf('@');
        return at < 0 ? bare : bare.substring(0, at);
    }
}
