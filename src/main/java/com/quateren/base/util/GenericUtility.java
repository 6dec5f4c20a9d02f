package com.quateren.base.util;

public class GenericUtility {

	public static long parseHexLong(String hexValue) throws Exception {
		long result = 0;		
		// Null, empty or all-blank input is rejected.
		if (hexValue == null || hexValue.trim().length() == 0) {
			throw new Exception("Invalid input");
		}
		 
		hexValue = hexValue.trim();
 		
		// Sixteen hex digits fill 64 bits; only then is the top bit of the first digit read as the
		// sign.
		if (hexValue.length() > 16) {
			throw new Exception("Value outof bounds");
		} else if (hexValue.length() == 16) {
			// Parse msc i.e. most significant char in the hex
			String msc = hexValue.substring(0,1);
			// check bits and set sign accordingly
			long mscAsLong = Long.parseLong(msc, 16);
			long sign = (mscAsLong & 8) >> 3;
			if (sign == 1) {
				// Set the sign MSC bit to 0, thus prefixing hexValue with -			
				msc = Integer.toHexString(Integer.parseInt(msc, 16) & 7);
				System.out.println("MSC: " + msc);
				// The rest is read as a magnitude: "8000000000000001" becomes "-0000000000000001",
				// giving -1.
				hexValue = "-" + msc + hexValue.substring(1);
			}		
		}
		System.out.println("hexValue: " + hexValue);
		result = Long.parseLong(hexValue, 16);
		
		return result;
	}

}
