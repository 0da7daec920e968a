/*
 * Builds a WikiType list from a JSON asset. The file's lines are joined and the string under
 * "wholeMoudel" is handed to JsonHelp.
 */
package com.galnelor.milord.util;

import android.content.Context;

import com.galnelor.milord.bean.WikiType;
import com.module.core.json.JsonHelp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AssertCacheUtil {
	
	public static List<WikiType> readWikiTypeList(Context context,String cacheFileName){
		BufferedReader br = null;

		List<WikiType> wikiTypeItems = new ArrayList<WikiType>();
		try {
			try {
				br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(cacheFileName)));

				String s = null;
				StringBuilder sb = new StringBuilder();
				// Lines are joined with no separator between them.
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				// Every space is removed, including spaces inside JSON string values.
				String result = sb.toString().replace(" ","");
				JSONObject json = new JSONObject(result);
				String wikiTypes = json.getString("wholeMoudel");
				JsonHelp<WikiType> help = new JsonHelp<WikiType>(WikiType.class);
				wikiTypeItems = help.getItemList(wikiTypes);
				
			} catch (Exception e) {
				// Any failure, such as a missing asset, bad JSON or a missing key, is only
				// printed.
				e.printStackTrace();
			}


			// If something failed before the list was built, the empty list created at the start
			// is returned.
			return wikiTypeItems;

		} finally {
			if(br != null){
				try {
					// Close errors are ignored so they cannot replace the return value.
					br.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
