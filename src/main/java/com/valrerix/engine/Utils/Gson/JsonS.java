/*
 * Wraps Gson for quick checks: the export methods turn an object into JSON and print it to
 * standard output, exportTest also returns the string, and importTest parses JSON back into a
 * TestObj. Each call makes a fresh Gson instance.
 */
package com.valrerix.engine.Utils.Gson;

import com.google.gson.Gson;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

public class JsonS {

    public JsonS() {

    }

    public boolean exportNodeScript(NodeScript np, String parent) {
        Gson gson = new Gson();

        String json = gson.toJson(np);

        System.out.println(json);

        return true;
    }

    public boolean exportObject(Object obj, String parent) {
        Gson gson = new Gson();

        String json = gson.toJson(obj);

        System.out.println(json);

        return true;
    }

    public String exportTest(TestObj obj, String parent) {
        Gson gson = new Gson();

        String json = gson.toJson(obj);

        System.out.println(json);

        return json;
    }

    public TestObj importTest(String path, String json) {
        Gson gson = new Gson();

        TestObj p = gson.fromJson(json, TestObj.class);

        return p;
    }

}
