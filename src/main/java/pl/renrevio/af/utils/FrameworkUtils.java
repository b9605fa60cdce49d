/*
 * Static helpers for hex MD5 strings, time strings built from a millisecond count, and HTTP URLs.
 * parseTime splits its input into fields with getHours, getMinutes and getSeconds, then zero-pads
 * each field to two digits.
 */
package pl.renrevio.af.utils;

import java.security.MessageDigest;

import pl.renrevio.af.log.Logger;

public final class FrameworkUtils {

    public static String md5( String s) {
		try {
		    // Create MD5 Hash
		    MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
		    // getBytes uses the platform default charset, so the hash depends on that charset for
		    // non-ASCII input. A null s throws here, is caught, and null is returned.
		    digest.update(s.getBytes());
		    byte messageDigest[] = digest.digest();

		    // Create Hex String
		    StringBuilder hexString = new StringBuilder();
		    for (int i=0; i<messageDigest.length; i++) {
				// High nibble first, so each byte becomes two lowercase hex chars (0x3f gives
				// "3f"), for a 32-char result.
				hexString.append(convertDigit((messageDigest[i]>>4) & 15));
		    	hexString.append(convertDigit(messageDigest[i] & 15));
		    }
		    return hexString.toString();
		} catch(Exception a_ex) {
			Logger.error("Nie udalo sie wydobyc hasha md5 z masla, " + a_ex.toString());
		    // On failure the input string itself is returned, not a hash.
		    return s;
		}
	}
	
    private static char convertDigit(int a_value) {
		// Masking keeps the result in 0..15 even if a caller passes a wider value.
		a_value = a_value & 15;
		return (a_value >= 10) ? (char)('a' + a_value - 10) : (char)('0' + a_value);
    }
	
    public static String parseTime(long estimatedTime) {
    	return parseTime(estimatedTime, false);
    }

    /**
     * Example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s. That yields "02:05", or
     * "01:02:05" with forceHour. Hours wrap at 24 and are omitted without forceHour. Negative
     * input gets a leading '-', so -65000 gives "-01:05".
     */
    public static String parseTime(long estimatedTime, boolean forceHour) {
      StringBuilder msToMinRet = new StringBuilder();     
      boolean minus = false;
      
      if(estimatedTime < 0) {
    	  minus = true;
    	  estimatedTime = -estimatedTime;
      }
      
      int seconds = getSeconds(estimatedTime);
      int minutes = getMinutes(estimatedTime);
      int hours = getHours(estimatedTime);
      msToMinRet.setLength(0);
      if(minus) {
    	  msToMinRet.append('-');
      }
      if(forceHour) {
    	  if(hours < 10) msToMinRet.append('0');
    	  msToMinRet.append(hours);
    	  msToMinRet.append(':');
      }
      if(minutes < 10) msToMinRet.append('0');
      msToMinRet.append(minutes);
      msToMinRet.append(':');
      if(seconds < 10) msToMinRet.append('0');
      msToMinRet.append(seconds);
      return msToMinRet.toString();
    }
    
    /**
     * No validation is done, so an empty host or port goes into the result as-is.
     */
    public static String createURL(String host, String port){
       return "http://"+host+":"+port;
    }
    
    public static int getHours(long milis){
       return (int)((milis/1000/3600) % 24);
    }
    
    public static int getMinutes(long milis){
       return (int)((milis/1000/60) % 60);
    }
    
    public static int getSeconds(long milis){
       return (int)(milis/1000) % 60;
    }

}
