/*
 * MD5 of a string as 32 lowercase hex characters, two per digest byte; returns null if no MD5
 * provider exists.
 */
package cn.sylevan.client.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	
	public static String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance(MD5);
	        // getBytes uses the platform default charset, so non-ASCII results depend on it.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();

	        // Create Hex String
	        StringBuilder hexString = new StringBuilder();
	        char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	        for (byte b : messageDigest) {
	        	// Masking undoes sign extension: byte 0xA3 (-93) gives 'a' then '3'.
	        	hexString.append(hexDigits[(b>>4) & 0x0f]);
	        	hexString.append(hexDigits[b & 0x0f]);
	        }
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
}
