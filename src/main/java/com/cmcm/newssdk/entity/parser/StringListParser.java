/*
 * Converts a list of strings to JSON array text and back; toJson writes the form parseStringList
 * reads, and ArticleParser uses parseStringList for an article's image list.
 */
package com.cmcm.newssdk.entity.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 解析List<String>的json
 */
public class StringListParser {

	/**将字符串列表转化成json
	 * @param aList aList
	 * @return String
	 */
	public static String toJson(List<String> aList){
		// A null list gives an empty string, which parseStringList maps back to null; an empty
		// list gives [].
		String imageJson = "";
		if (aList != null) {
			JSONArray array = new JSONArray();
			for (String url : aList) {
				array.put(url);
			}
			imageJson = array.toString();
		}
		return imageJson;
	}
	
	/**从JSON解析得到字符串列表
	 * @param aJson aJson
	 * @return List<String>
	 */
	public static List<String> parseStringList(String aJson) {
		if (TextUtils.isEmpty(aJson)) {
			return null;
		} else {
			try {
				List<String> list = new ArrayList<String>();
				JSONArray array = new JSONArray(aJson);
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// optString renders non-string elements as text and JSON null as an empty
						// string, e.g. ["a",1,null] gives a, 1 and an empty string.
						list.add(array.optString(i));
					}
				} else {
					list = null;
				}
				return list;
			} catch (JSONException e) {
				// Text that is not a JSON array yields null.
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				return null;
			}
		}
	}

}
