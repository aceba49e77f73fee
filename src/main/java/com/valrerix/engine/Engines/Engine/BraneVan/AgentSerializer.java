/*
 * Adapts NavAgent to Gson by handing both directions to the agent's own methods: deserialize
 * passes the element's JSON text to NavAgent.fromJson, and serialize returns the tree from
 * toJsonElement.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class AgentSerializer implements JsonSerializer<NavAgent>, JsonDeserializer<NavAgent> {
    @Override
    public NavAgent deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // The element is turned back into text because fromJson takes a string; when fromJson hits
        // a syntax error it returns null, and that null is returned here unchanged.
        NavAgent n = NavAgent.fromJson(jsonElement.toString());
        return n;
    }

    @Override
    public JsonElement serialize(NavAgent navAgent, Type type, JsonSerializationContext jsonSerializationContext) {
        // A null agent gives a null element instead of calling toJsonElement on null.
        if(navAgent == null){
            return null;
        }
        JsonElement jsonElement = navAgent.toJsonElement();
        return jsonElement;
    }
}
