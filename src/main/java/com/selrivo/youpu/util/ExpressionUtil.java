/*
 * Turns text into a SpannableString in which each regex match that names a drawable resource is
 * covered by that drawable as an ImageSpan. buildExpressionText compiles the pattern
 * case-insensitively and starts replaceEmoticons at offset 0. That method finds the first usable
 * match at or after its start, sets the span, and then recurses from the end of the match.
 */
package com.selrivo.youpu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 * 
	 */
	public static void replaceEmoticons(Context context, SpannableString spannableString, Pattern mPattern, int start)
			throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		Matcher matcher = mPattern.matcher(spannableString);

		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			// The matched text must be the exact name of a drawable field. Otherwise
			// the match is skipped and the scan goes on.
			Field field;
			// getDeclaredField needs the exact field name, so a match whose letter case differs
			// from the drawable name is skipped even though the pattern ignores case.
			try {
				field = R.drawable.class.getDeclaredField(key);
			} catch (NoSuchFieldException e) {
				continue;
			}
			// The static field is read with a null target and its value is parsed as the resource
			// id; an id of 0 skips the match.
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				// 通过图片资源id来得到bitmap，用一个ImageSpan来包装
				ImageSpan imageSpan = new ImageSpan(bitmap);
				// 计算该图片名字的长度，也就是要替换的字符串的长度
				int end = matcher.start() + key.length();
				// 将该图片替换字符串中规定的位置中
				spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if (end < spannableString.length()) {
					// 如果整个字符串还未验证完，则继续。。
					replaceEmoticons(context, spannableString, mPattern, end);
				}
				// All later matches are handled by the recursive call, so this loop stops after
				// one replacement. For example, a match at 3 of length 4 spans 3 to 7, and
				// scanning resumes at 7; each replacement adds one level of recursion.
				break;
			}
		}
	}

	/**
	 * 得到一个SpanableString对象，通过传入的字符串,并进行正则判断
	 * 
	 */
	public static SpannableString buildExpressionText(Context context, String string,
			String regex) {

		SpannableString spannableString = new SpannableString(string);

		Pattern mPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		try {
			replaceEmoticons(context, spannableString, mPattern, 0);
		} catch (Exception e) {
			// Spans set before an exception stay on the returned string.
			EsnLogger.e("dealExpression", e.getMessage());
		}

		return spannableString;
	}
}
