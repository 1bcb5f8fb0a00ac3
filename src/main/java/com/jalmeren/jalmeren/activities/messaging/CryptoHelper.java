/*
 * Converts RSA keys to and from Base64 text and encrypts or decrypts short strings with them.
 * generateKeyPair makes a 2048-bit pair, and keyToString writes either key as unwrapped Base64 of
 * its encoded form. getPrivateKeyFromString and getPublicKeyFromString reverse this through
 * decodeKey, which also accepts PEM header and footer lines. encrypt and decrypt share one
 * transformation, so text encrypted with a public key can be read only with the matching private
 * key. All methods are static and share no state.
 */
package com.jalmeren.jalmeren.activities.messaging;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA keys of the secure chat (Engine.UserPrivKey / UserPublicKey): keys travel as Base64 text
 * (PKCS#8 private, X.509 public, PEM armour allowed); message text is encrypted with the
 * receiver's public key and decrypted with the own private key.
 */
public class CryptoHelper {

    /**
     * Both directions must use this same transformation. With PKCS#1 v1.5 padding and a 2048-bit
     * key, one encrypt call takes at most 245 bytes of input, and doFinal throws on anything
     * longer.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public CryptoHelper() {
    }

    /** A new 2048-bit RSA key pair. */
    public static KeyPair generateKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** The Base64 text of a key's encoded form (PKCS#8 or X.509). */
    public static String keyToString(Key key) {
        // NO_WRAP keeps the result on one line, so it can be stored or sent as a single string;
        // decodeKey strips whitespace anyway.
        return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }

    public static RSAPrivateKey getPrivateKeyFromString(String key) throws IOException, GeneralSecurityException {
        byte[] encoded = decodeKey(key, "PRIVATE KEY");
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return (RSAPrivateKey) factory.generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    public static RSAPublicKey getPublicKeyFromString(String key) throws IOException, GeneralSecurityException {
        byte[] encoded = decodeKey(key, "PUBLIC KEY");
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) factory.generatePublic(new X509EncodedKeySpec(encoded));
    }

    /** Encrypts UTF-8 text for the holder of the private key; answers Base64. */
    public static String encrypt(String plainText, PublicKey publicKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The text is encoded as UTF-8 here and decoded as UTF-8 in decrypt, so non-ASCII
        // characters survive the round trip. The size limit counts bytes, not characters.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Decrypts Base64 text made by {@link #encrypt}. */
    public static String decrypt(String cipherText, PrivateKey privateKey) throws GeneralSecurityException {
        byte[] data;
        try {
            // Malformed Base64 is rethrown as a GeneralSecurityException, so callers catch one
            // exception type for bad encoding and failed decryption alike.
            data = Base64.decode(cipherText, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Not Base64", e);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    private static byte[] decodeKey(String key, String pemType) throws IOException {
        // Null or blank input fails at once with an IOException that names the key type, e.g. "No
        // private key".
        if (key == null || key.trim().isEmpty()) {
            throw new IOException("No " + pemType.toLowerCase());
        }
        // Both the RSA-labelled and the plain PEM header and footer lines are removed, then every
        // whitespace character including line breaks, so only the Base64 body is left.
        String body = key.replace("-----BEGIN RSA " + pemType + "-----", "")
                .replace("-----END RSA " + pemType + "-----", "")
                .replace("-----BEGIN " + pemType + "-----", "")
                .replace("-----END " + pemType + "-----", "")
                .replaceAll("\\s", "");
        try {
            return Base64.decode(body, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("Key is not Base64", e);
        }
    }
}
