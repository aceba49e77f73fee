/*
 * Static helpers around org.json that never throw. They escape and unescape double quotes in text,
 * parse text into a JSONObject, and read nested objects, arrays, array elements or property
 * values. Each returns a fallback instead of an exception: null, a marker string, or a caller
 * default.
 */
package com.valrerix.engine.Engines.Engine.VOS.Post.objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json
{

    /**
     * Serializes the object and puts a backslash before each double quote, so {"a":1} becomes
     * {\"a\":1}. A null object gives an empty string; the marker string comes back only if
     * serialization throws.
     */
    public static String encodeToString(JSONObject obj)
    {
        String jsonString = "@rrorEncode";
        try
        {
            String text = "";
            if (obj != null)
                text = obj.toString();
            jsonString = text.replaceAll("\"", "\\\\\"");
        } catch (Exception e)
        {
        }
        return jsonString;
    }

    //encode to string
    public static String encodeToString(String input)
    {
        // A null input makes replaceAll throw, so the marker "@rrorEncode" is returned instead of
        // escaped text.
        String jsonString = "@rrorEncode";
        try
        {
            jsonString = input.replaceAll("\"", "\\\\\"");
        } catch (Exception e)
        {
        }
        return jsonString;
    }

    //decode from string
    public static String decodeFromString(String input)
    {
        // Null input also yields the marker. Each quote in encodeToString output carries exactly
        // one added backslash, so decoding that output gives back the text that was encoded.
        String JSONString = "@rrorEncode";
        try
        {
            // Reverses the encoding. \" turns back into ", and other backslashes are kept as they
            // are.
            JSONString = input.replaceAll("\\\\\"", "\"");
        } catch (Exception e)
        {
        }
        return JSONString;
    }

    public static JSONObject stringToObject(String json)
    {
        JSONObject jsonObject = null;
        try
        {
            // Malformed text raises JSONException, which leaves the result null, so callers must
            // check for null.
            jsonObject = new JSONObject(json);
        } catch (JSONException e)
        {
        }
        return jsonObject;
    }

    /**
     * Returns null when the parent is null, the key is absent or the value is not an object.
     * Because every getter here treats a null parent as absent, a null result can be chained
     * straight into the next call.
     */
    public static JSONObject getObjectFromOther(JSONObject other, String objname)
    {
        JSONObject jsonObject = null;
        try
        {
            if (other != null)
                jsonObject = other.getJSONObject(objname);
        } catch (JSONException e)
        {
        }
        return jsonObject;
    }

    public static JSONArray getArray(JSONObject objectNull, String arrayName)
    {
        JSONArray jsonObject = null;
        try
        {
            if (objectNull != null)
                jsonObject = objectNull.getJSONArray(arrayName);
        } catch (JSONException e)
        {
        }
        return jsonObject;
    }

    /**
     * An index out of range also gives null.
     */
    public static JSONObject getObjectFromArray(JSONArray array, int index)
    {
        JSONObject jsonObject = null;
        try
        {
            if (array != null)
                jsonObject = array.getJSONObject(index);
        } catch (JSONException e)
        {
        }
        return jsonObject;
    }

    /**
     * Returns the value's toString (numbers as text, nested objects as JSON), an empty string for
     * a null object, or "not_found" when the key is missing.
     */
    public static String getValueFromObject(JSONObject other, String propName)
    {
        String jsonString = "not_found";
        try
        {
            if (other != null)
                jsonString = other.get(propName).toString();
            else
                jsonString = "";
        } catch (JSONException e)
        {
        }
        return jsonString;
    }

    /**
     * Unlike the two-argument overload, a null object returns defaultValue instead of an empty
     * string.
     */
    public static String getValueFromObject(JSONObject other, String propName, String defaultValue)
    {
        String jsonString = defaultValue;
        try
        {
            if (other != null)
                jsonString = other.get(propName).toString();
        } catch (JSONException e)
        {
        }
        return jsonString;
    }
}
