package com.fenneLin.http;

import java.security.MessageDigest;

public final class Md5Util {

	static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	public static String md5(String str)
	{
		try
		{
			byte[] src = str.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(src);
			src = md.digest();

			char[] des = new char[2 * src.length];
			int index = 0;
			for (byte value : src)
			{
				des[index++] = hexDigits[(value >>> 4) & 0x0F];
				des[index++] = hexDigits[value & 0x0F];
			}
			return new String(des);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
