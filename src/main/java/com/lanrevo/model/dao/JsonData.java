/*
 * Turns a server reply envelope into a status code, a message and the raw data string, then gives
 * ways to read them. val checks for success. getResult reads a boolean result flag. getBean and
 * getList parse data with fastjson into the Class passed to the constructor. isNoMore and
 * hasNoMore detect the end of a list.
 */
package com.lanrevo.model.dao;

import com.alibaba.fastjson.JSON;
import com.lanrevo.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData<T> {
	private String message;
	/**
	 * -1000 stays as the code when neither "code" nor "status" is present, so val then returns
	 * false.
	 */
	private int code = -1000;
	private String data;
	private Class<T> c;
	
	public JsonData(JSONObject json, Class<T> c){
		this.c = c;
		try{
			// "status" is tried only when "code" is missing or not an int.
			code = json.getInt("code");
		}
		catch(JSONException e){
			try{
				code = json.getInt("status");
			}
			catch(JSONException de){
				de.printStackTrace();
			}
			e.printStackTrace();
		}
		try {
			message = json.optString("message", null);
			// If data is missing, it stays null after message has been read. getResult then
			// returns false and hasNoMore returns false.
			data = json.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtil.i("JsonData", "code = " + code +", Message = " + message + " data = " + data);
	}
	
	/**
	 * 判断code是否为0，是则返回true,否则返回false
	 * @return
	 */
	public boolean val(){
		boolean verify = true;
		if(code != 0){
			LogUtil.d("JsonData", message);
			verify = false;
		}
		return verify;
	}
	
	public boolean isUserScodeDeprecated(){
		if(code == -1)
			return true;
		else
			return false;
	}
	
	/**
	 * 获取data中的{result:***}
	 * @return
	 */
	public boolean getResult(){
		// Returns true only when data parses as an object with a boolean result key. Any parse
		// failure or missing key gives false.
		JSONObject json;
		boolean result;
		try {
			json = new JSONObject(data);
			result = json.getBoolean("result");
		} catch (Exception e) {
			e.printStackTrace();
			result= false;
		}
		return result;
	}
	
	/**
	 * 获取单个实体类
	 * @return
	 */
	public T getBean(){
		T t;
		try {
			// A parse failure is logged and null is returned, so callers must check for null.
			t = JSON.parseObject(data,c);
		} catch (Exception e) {
			e.printStackTrace();
			t = null;
		}
		return t;
	}
	
	/**
	 * 获取实体类list集合
	 * @return
	 */
	public List<T> getList(){
		List<T> l;
		try {
			l = JSON.parseArray(data, c);
		} catch (Exception e) {
			e.printStackTrace();
			l = null;
		}
		return l;
	}
	
	public String getMessage(){
		return message;
	}
	
	public boolean isNoMore(){
		// A code of 2 marks the end of a list. val reports that code as a failure, since it is not
		// 0.
		return code == 2;
	}
	public boolean hasNoMore(){
		return "".equals(data);
	}
	public int getCode(){
		return code;
	}
}
