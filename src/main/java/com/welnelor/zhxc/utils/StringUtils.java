package com.welnelor.zhxc.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Checks for phone numbers and plates, phone masking, and writing bytes to a file.
 */
public class StringUtils {

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isPhone(String phone) {
		return phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * A plate such as 沪A12345: province character, a capital letter, then five capitals or
	 * digits (six for a new-energy plate).
	 */
	public static boolean isCar(String carNum) {
		return carNum.matches("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}");
	}

	/**
	 * Hides the middle four digits: 13812345678 becomes 138****5678.
	 */
	public static String getPhoneString(String phone) {
		return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}

	/**
	 * Writes the bytes to the file at outputFile and returns that file; a write error is only
	 * logged.
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		File file = new File(outputFile);
		BufferedOutputStream stream = null;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(file));
			stream.write(b);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
