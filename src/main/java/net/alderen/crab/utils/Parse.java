/*
 * Static helpers that read the app's JSON responses. Each top-level getter parses the whole string
 * again and reads one field, and getThemes maps an already extracted array into Theme beans. Every
 * method throws JSONException when the text is not a JSON object or a required key is missing.
 */
package net.alderen.crab.utils;

import net.alderen.crab.bean.Theme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 *用于Json数据的解析方法
 */
public class Parse {
    public static int getStatus(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        // getString also turns a numeric status into text, so both 200 and "200" come back as 200;
        // a non-numeric string makes parseInt throw NumberFormatException.
        return Integer.parseInt(jsonObj.getString("status"));
    }

    public static String getMessage(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        return jsonObj.getString("message");
    }

    public static JSONObject getData(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        return jsonObj.getJSONObject("data");
    }

    public static ArrayList<Theme> getThemes(JSONArray array) throws JSONException {
        ArrayList<Theme> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Theme theme = new Theme();
            theme.setId(object.getInt("id"));
            theme.setFavorite_count(object.getInt("favorite_count"));
            // The keys url and icon fill the link and image fields; one object missing any of the
            // six keys aborts the whole list.
            theme.setLink_url(object.getString("url"));
            theme.setName(object.getString("name"));
            theme.setImage_url(object.getString("icon"));
            theme.setIsCollect(object.getBoolean("is_collected"));
            list.add(theme);
        }
        return list;
    }

    public static String getWxErrorMsg(String json) throws JSONException{
        JSONObject jsonObj = new JSONObject(json);
        return jsonObj.getString("errmsg");
    }
}
