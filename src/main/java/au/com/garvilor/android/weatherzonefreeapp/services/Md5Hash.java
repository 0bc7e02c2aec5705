/*
 * Returns the MD5 digest of a string as lowercase hexadecimal, or an empty string if the platform
 * offers no MD5.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hash {
  public static String md5(String plainSource) {
    String result = "";
    try
    {
      MessageDigest md = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset, so that charset decides the bytes hashed for
      // non-ASCII text.
      md.update(plainSource.getBytes());
      byte[] bytes = md.digest();
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
        String byteString = Integer.toHexString(0xFF & bytes[i]);
        // Pads each byte to two hex digits, for example 0x0a becomes "0a", so the result is always
        // 32 characters.
        while (byteString.length() < 2) {
          byteString = "0" + byteString;
        }
        hexString.append(byteString);
      }
      result = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      return result;
    }
    return result;
  }
}
