package com.valrerix.engine.Utils.Post.objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {
    /**
     * Escapes each double quote: {"a":1} becomes {\"a\":1}. A null object gives "". Backslashes
     * are left as they are.
     */
    public static String encodeToString(JSONObject jsonObject){
        String toReturn="@rrorEncode";
        try{
            if (jsonObject != null){
                toReturn = jsonObject.toString();
            }else{
                toReturn = "";
            }
            toReturn = toReturn.replaceAll("\"", "\\\\\"");
        }catch (Exception ex){

        }
        return toReturn;
    }
    public static String encodeToString(String string){
        String toReturn="@rrorEncode";
        try{
            toReturn = string.replaceAll("\"", "\\\\\"");
        }catch (Exception ex){

        }
        return toReturn;
    }

    /**
     * Turns \" back into ". Other backslashes are kept as they are, as encoding leaves them alone.
     */
    public static String decodeFromString(String encodedString){
        String toReturn="@rrorEncode";
        try{
            toReturn = encodedString.replaceAll("\\\\\"", "\"");
        }catch (Exception ex){

        }
        return toReturn;
    }

    /**
     * Returns null for text that isn't a JSON object.
     */
    public static JSONObject stringToObject(String string){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(string);
        } catch (JSONException jsonException) {

        }
        return jsonObject;
    }
    /**
     * Null when json is null, tag is missing or its value isn't an object.
     */
    public static JSONObject getObjectFromOther(JSONObject json, String tag){
        JSONObject jsonResult = null;
        try {
            if (json != null){
                jsonResult = json.getJSONObject(tag);
            }
        }catch (JSONException jsonException){

        }
        return jsonResult;
    }
    public static JSONArray getArray(JSONObject jsonObject, String tag){
        try {
            if (jsonObject != null){
                return jsonObject.getJSONArray(tag);
            }
        }catch (JSONException ignore){

        }
        return null;
    }
    /**
     * Null for a null array, an index out of range or an element that isn't an object.
     */
    public static JSONObject getObjectFromArray(JSONArray jsonArray, int response){
        try {
            if (jsonArray != null){
                return jsonArray.getJSONObject(response);
            }
        }catch (JSONException ignore){

        }
        return null;
    }
    /**
     * "" for a null object, "not_found" for a missing tag; a JSON null value gives "null".
     */
    public static String getValueFromObject(JSONObject jsonObject, String tag){
        String toReturn = "not_found";
        try {
            if (jsonObject != null){
                toReturn = jsonObject.get(tag).toString();
            }else{
                toReturn = "";
            }
        }catch (JSONException ignore){

        }
        return toReturn;
    }
    /**
     * replace covers both a null object and a missing tag.
     */
    public static String getValueFromObject(JSONObject jsonObject, String tag, String replace){
        String toReturn = replace;
        try {
            if (jsonObject != null){
                toReturn = jsonObject.get(tag).toString();
            }
        }catch (JSONException ignore){

        }
        return toReturn;
    }
}
