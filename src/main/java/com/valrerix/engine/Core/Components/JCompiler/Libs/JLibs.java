/*
 * Keeps an ordered list of JLib entries that several threads may share, and converts the whole
 * list to and from JSON. Every method locks on the list itself, so each call runs as one step. The
 * JSON goes through the builder from Core.classExporter, using a SerializedLibsClass holder whose
 * libs field carries the entries.
 */
package com.valrerix.engine.Core.Components.JCompiler.Libs;

import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Core.Core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JLibs {

    private final List<JLib> libs = Collections.synchronizedList(new ArrayList<>());

    public void addLib(JLib jLib) {
        synchronized (libs) {
            libs.add(jLib);
        }
    }

    public void clear() {
        synchronized (libs) {
            libs.clear();
        }
    }

    public int libCount() {
        synchronized (libs) {

            return libs.size();
        }
    }

    public JLib libAt(int index) {
        synchronized (libs) {

            return libs.get(index);
        }
    }

    public String toJson() {
        synchronized (libs) {
            SerializedLibsClass serializedLibsClass = new SerializedLibsClass();
            // The holder gets a copy of the list, so the JSON is built from a snapshot taken while
            // the lock is held.
            serializedLibsClass.libs = new ArrayList<>(libs);

            return Core.classExporter.getBuilder().toJson(serializedLibsClass);
        }
    }

    public void fromJson(String json) {
        synchronized (libs) {
            // Clearing first means null, empty or unparseable JSON, or JSON with no libs, leaves
            // the list empty instead of keeping old entries.
            libs.clear();

            if (json == null || json.isEmpty()) {

                return;
            }

            try {
                SerializedLibsClass serializedLibsClass =
                        Core.classExporter.getBuilder().fromJson(json, SerializedLibsClass.class);

                if (serializedLibsClass == null || serializedLibsClass.libs == null) {

                    return;
                }

                libs.addAll(serializedLibsClass.libs);
            } catch (JsonSyntaxException e) {
                // Malformed JSON is only printed, not rethrown, so a caller sees the same empty
                // list as for empty input.
                e.printStackTrace();
            }
        }
    }
}
