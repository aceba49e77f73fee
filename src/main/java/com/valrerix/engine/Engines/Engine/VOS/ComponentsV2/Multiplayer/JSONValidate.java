/*
 * Checks whether text is well-formed JSON by streaming it through Gson's JsonReader one token at a
 * time, without building a tree. The String and Reader overloads only wrap their input and
 * delegate down to the JsonReader overload, which does the walking.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Multiplayer;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class JSONValidate {
    public static boolean isJsonValid(String jsonInString) throws IOException {
        return isJsonValid(new StringReader(jsonInString));
    }

    /**
     * Returns true if the serialized json is well formed, false if it is malformed.
     */
    public static boolean isJsonValid(Reader stringReader) throws IOException {
        return isJsonValid(new JsonReader(stringReader));
    }

    /**
     * Walks through every token of the reader; returns false if the json is malformed.
     */
    public static boolean isJsonValid(JsonReader jsonReader) throws IOException {

        try {
            while (true) {
                // peek reports the next token without consuming it, and it is where malformed
                // input raises MalformedJsonException; END_DOCUMENT arrives once the top-level
                // value is finished.
                JsonToken token = jsonReader.peek();
                if (token == JsonToken.END_DOCUMENT || token == null) {
                    break;
                }

                switch (token) {
                    case BEGIN_ARRAY:
                        jsonReader.beginArray();
                        break;
                    case END_ARRAY:
                        jsonReader.endArray();
                        break;
                    case BEGIN_OBJECT:
                        jsonReader.beginObject();
                        break;
                    case END_OBJECT:
                        jsonReader.endObject();
                        break;
                    case NAME:
                        jsonReader.nextName();
                        break;
                    case STRING:
                    case NUMBER:
                    case BOOLEAN:
                    case NULL:
                        // Scalars are consumed whole, while structural tokens are entered or left
                        // explicitly so the reader can track nesting.
                        jsonReader.skipValue();
                        break;
                    case END_DOCUMENT:
                        return true;
                    default:
                        throw new AssertionError(token);
                }
            }
        }
        catch (MalformedJsonException | EOFException ex) {
            return false;
        }

        return true;
    }
}
