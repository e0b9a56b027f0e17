package net.alderen.crab.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *用于Json数据的解析方法
 */
public class Parse {
    public static int getStatus(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        String status = jsonObj.getString("status");
        return Integer.parseInt(status);
    }

    public static String getMessage(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        String message = jsonObj.getString("message");
        return message;
    }

    public static JSONObject getData(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        JSONObject data = jsonObj.getJSONObject("data");
        return data;
    }

    public static String getWxErrorMsg(String json) throws JSONException{
        JSONObject jsonObj = new JSONObject(json);
        String errmsg = jsonObj.getString("errmsg");
        return errmsg;
    }
}
