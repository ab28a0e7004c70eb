/*
 * Checks the signing certificate of a named installed package: it takes the package's first
 * signature, hashes it with MD5, formats the digest as colon-separated uppercase hex and compares
 * it, together with Signature.hashCode(), to values held in fields. A mismatch ends the process
 * with exit code 1, while an exception during lookup or hashing is printed and the result is
 * false.
 */
package com.syteria.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureChecker {
	private Context context;
	/**
	 * Compared with Signature.hashCode() of the first certificate.
	 */
	int signatureHashCode = -1286959491;
	String knownSignatures[] =
	{
										
										"AE:BB:F8:90:22:59:10:3D:CE:BB:3C:7B:8E:12:3A:FA", //0
										"59:DE:EA:66:80:17:FF:3E:48:AA:8E:21:89:BA:BA:ED", //1
										"24:EC:B2:70:75:CA:85:20:EA:88:7F:AE:22:55:69:DD", //2
										"20:EA:88:7F:AE:66:80:17:FF:3E:AF:60:C0:CB:6D:8E", //3
										"22:55:69:60:BB:F8:60:BB:21:EC:B2:15:17:FF:29:33", //4
                                                                                "C5:A3:05:B6:A4:9C:AE:60:FD:8B:DF:26:DA:7B:80:BF", //5
                                                                                "62:90:2B:16:51:64:1C:75:C1:05:59:10:3D:EA:88:7F", //6
                                                                                "78:08:07:0F:43:A4:A5:B7:EF:EC:B9:B6:2A:54:90:11", //7
                                                                                "55:08:07:AB:F4:D2:DC:15:5C:81:A9:C8:31:B0:4D:E1", //8
                                                                                "03:03:11:28:87:46:9F:E7:9A:C7:7F:E6:79:02:12:99", //9
                                                                                "87:51:92:56:A9:29:1F:D5:42:4B:0E:B5:EE:08:37:AA" //10
	};
	
	/**
	 * Expected MD5 in toHexString's format; verifySignature copies it into expectedDigest before
	 * comparing.
	 */
	String knownDigest = "E2:E6:F8:AF:60:C0:CB:6D:BD:21:FE:E7:15:22:A0:26";
	
	String expectedDigest;
	
	public SignatureChecker(Context context){
		this.context = context;
	}
	
	
	/**
	 * Example: bytes {0x0A, 0xFF} become "0A:FF"; no separator follows the last byte, and an empty
	 * array yields an empty string.
	 */
	private String toHexString(byte[] data)
	{
		StringBuffer buff = new StringBuffer();
		
		int len = data.length;
		for(int i = 0; i < len; i++)
		{
			appendHexByte(data[i], buff);
			if(i<len-1)
				buff.append(":");
		}
		return buff.toString();
	}
	
	
	private void appendHexByte(byte b, StringBuffer buff) {
	      char[] hexChars = new char[] {'0','1','2','3','4','5','6','7',
	         '8','9','A','B','C','D','E','F' };
	      // Masking before the shift avoids sign extension, so byte -1 gives high 15 and low 15,
	      // written as "FF".
	      int high = (b & 240) >> 4;
	      int low = b & 15;
	      buff.append(hexChars[high]);
	      buff.append(hexChars[low]);
	   }

	// exits the process when the MD5 digest or hash code of the signing certificate does not match
	public boolean verifySignature() {
		
		// Both the digest string and the hash code must match for true; on a mismatch
		// System.exit(1) runs, so false is returned only after an exception, such as a missing
		// package or MD5 algorithm.
		boolean isPass = false;
		
		try {
			String key = knownSignatures[1];
			PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo("com.syteria.user",
					PackageManager.GET_SIGNATURES);
			expectedDigest = knownDigest;
			
			// Only the first signature is examined even when the package has several.
			Signature signature = packageInfo.signatures[0];
			int hashCode = signature.hashCode();
			
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(signature.toByteArray());
			final byte[] digestBytes = digest.digest();
			final String sigHex = toHexString(digestBytes);
			
			if(sigHex.equals(expectedDigest) && hashCode == signatureHashCode)
			{
				isPass = true;
				
			}else{
				isPass = false;
				 System.exit(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isPass = false;
		}
		return isPass;
	}
}
