/*
 * Treats a string as a valid phone number when it is non-null and exactly 11 characters long.
 */
package com.pelvolio.util;

public class PhoneNumberUtil {

	/**判断电话号码是否合法。
	   简单判断，只检查是否为11位的号码
	*/
	public static boolean isPhoneNumberValid(String mobileNum) {
		if (mobileNum == null) {
			return false;
		} else if (mobileNum.length() == 11) {
			return true;
		}
		
		return false;
	}
}
