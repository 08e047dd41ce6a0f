package com.velnotro.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	
	protected static HashMap<String, Object> jsonObjectToMap(JSONObject jsonObj) throws JSONException
	{
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		
		// iterate through each key
		for (Iterator<?> keyIter = jsonObj.keys(); keyIter.hasNext(); ) {
			String keyName = (String) keyIter.next();
			
			// all data value in json can only be following classes:
			// boolean, double, integer, long, string, array (list), object (map) 
			Object dataObj = jsonObj.get(keyName);
			if (dataObj instanceof JSONArray ) { 
				dataObj = jsonArrayToList(((JSONArray)dataObj));
			} else if (dataObj instanceof JSONObject) {
				dataObj = jsonObjectToMap((JSONObject) dataObj);
			}
			
			dataMap.put(keyName, dataObj);
		}
		return dataMap;
	}	
	
	protected static List<Object> jsonArrayToList(JSONArray jsonArr) throws JSONException
	{
		List<Object> dataList = new ArrayList<Object>();
		
		for (int idx = 0; idx < jsonArr.length(); idx++) {
			// all data value in json can only be following classes:
			// boolean, double, integer, long, string, array (list), object (map) 
			Object dataObj = jsonArr.get(idx);
			if (dataObj instanceof JSONArray ) { 
				dataObj = jsonArrayToList(((JSONArray)dataObj));
			} else if (dataObj instanceof JSONObject) {
				dataObj = jsonObjectToMap((JSONObject) dataObj);
			}
			dataList.add(dataObj);
		}
		return dataList;
	}
	
	public static HashMap<String, Object> jsonToMap(JSONObject jsonObj) {
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		
		if (jsonObj != null) {
	        try {
				dataMap = jsonObjectToMap(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataMap;
	}
}
