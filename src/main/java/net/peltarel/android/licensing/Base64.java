package net.peltarel.android.licensing;

/**
 * Base64 decoding of the public key and of the signatures answered by the market clients.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String s) throws Base64DecoderException {
        if (s == null) {
            throw new Base64DecoderException("null input", null);
        }
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException("bad Base64 input", e);
        }
    }
}
