// Stands in for the cipher of the location server's encrypted replies; the algorithm is not in the code.
package crypto;

/**
 * Stands in for the cipher of the location server's encrypted replies ("encr"=1), whose
 * algorithm is not in the code. The server stand-ins send plain bodies, so they pass unchanged.
 */
public final class Crypto {
    public static byte[] decrypt(byte[] data) {
        return data;
    }
}
