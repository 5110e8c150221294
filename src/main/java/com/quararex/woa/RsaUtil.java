/*
 * Encrypts a UTF-8 string with RSA and PKCS#1 v1.5 padding under a Base64-encoded X.509 public key
 * held in static state, returning the ciphertext as Base64. setConfig replaces the key and version
 * for all callers. encrypt parses the key on every call, so calls after setConfig use the new key.
 */
package com.quararex.woa;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil  
{
  private static String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBANaXfXzDAON6GRKkk0G2FQVI/1MGjE7OEcDI8sv4EPhjhxon0a6oL//dDWuWwCSMUGfHY6xGwEvChO/LBY30Wo8CAwEAAQ==";
  private static String version = "1.0.1";

  public static String getVersion()
  {
    return version;
  }

  public static String encrypt(String content)
    throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException 
  {
    // With PKCS#1 v1.5 padding, input longer than the key size in bytes minus 11 makes doFinal
    // throw IllegalBlockSizeException.
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    byte[] bytes = content.getBytes("UTF-8");

    // Mode 1 is Cipher.ENCRYPT_MODE.
    cipher.init(1, parsePublicKey(publicKey));
    byte[] encryptedData = cipher.doFinal(bytes);

    // The ciphertext is always as long as the key modulus in bytes, whatever the input length.
    return Base64Util.encode(encryptedData, encryptedData.length);
  }

  /**
   * Nothing is checked here. A malformed key only surfaces at the next encrypt call.
   */
  public static void setConfig(String key, String ver)
  {
    publicKey = key;
    version = ver;
  }

  private static PublicKey parsePublicKey(String publicKeyContent)
    throws NoSuchAlgorithmException, InvalidKeySpecException
  {
    // The decoded bytes must be a DER SubjectPublicKeyInfo structure, or generatePublic throws
    // InvalidKeySpecException.
    byte[] publicKeyBytes = Base64Util.decode(publicKeyContent);
    X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");

    return keyFactory.generatePublic(publicKeySpec);
  }
}
