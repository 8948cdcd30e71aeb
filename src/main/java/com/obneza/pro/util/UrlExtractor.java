package com.obneza.pro.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlExtractor {

	/**
	 * The lazy "s??" still lets both schemes match, and trailing punctuation stays in the URL.
	 */
	private static Pattern URL_PATTERN = Pattern.compile("https??"
			+ "://[^\\s]+");

	public static ArrayList<String> extractUrls(String input) {
		ArrayList<String> result = new ArrayList<String>();
		Matcher matcher = URL_PATTERN.matcher(input);
		// Overlapping or repeated URLs each appear once per match, so duplicates are kept.
		while (matcher.find())
			result.add(matcher.group());
		return result;
	}
}
