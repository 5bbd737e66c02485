package com.lanvara.cookingadventureforkakao.util;

// 표준 Base64, 줄바꿈 없음 (JSON 문자열 안에 들어간다)
public class Base64
{
	public static String encode(byte[] source)
	{
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
