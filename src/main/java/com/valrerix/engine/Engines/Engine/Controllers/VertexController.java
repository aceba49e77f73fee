/*
 * Tracks Vertex objects by path key in three stages. importVertex and addVertex queue entries in
 * the pending list, and preUpdate moves them into the vertexes map, updates linked vertices and
 * tears down the rest. Deletions from remove and from the link check both wait in deleteVertex
 * until the end of preUpdate, where GL buffers are invalidated and keys are dropped. Lookups
 * search the map first and then the pending list, so a vertex is found before its first preUpdate.
 * contains and find(Vertex) match by reference.
 */
package com.valrerix.engine.Engines.Engine.Controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VertexController {

    //Essa classe controla os vertex carregados, pendentes e a deletar

    public HashMap<String, Vertex> vertexes = new HashMap<>();
    private List<VertexEntry> pendingVertex = Collections.synchronizedList(new ArrayList<VertexEntry>());
    /**
     * Holds the entries scheduled for teardown. It is drained and cleared at the end of each
     * preUpdate, and null entries are skipped there.
     */
    private List<VertexEntry> deleteVertex = new LinkedList<VertexEntry>();

    public void preUpdate(){

        //Adiciona todos os vertex pendentes a lista de vertexes
        synchronized (pendingVertex) {
        for(VertexEntry vertexEntry: pendingVertex){

            vertexes.put(vertexEntry.file, vertexEntry.vertex);

        }

        // Clearing while the lock is still held keeps an add from another thread, made between the
        // copy and the clear, from being lost.
        pendingVertex.clear();
        }

        //Atualiza todos os vertex
        for (Map.Entry<String, Vertex> entry : vertexes.entrySet()) {

            String key = entry.getKey();
            Vertex value = entry.getValue();

            boolean garbage = value == null || value.isGarbage();

            //Sem links, o vertex sempre e deletado
            boolean delete = true;

            // With no model links and no skinned links, delete stays true even when the vertex is
            // not garbage. With 2 model links and isGarbage false, delete becomes false and update
            // runs. So a queued vertex that has no link by its first preUpdate is removed in that
            // same call.
            if(value != null && (value.getModelRenderesLink().size() != 0 || value.getSkinnedmodelRenderesLink().size() != 0)){
                delete = garbage;
            }

            //Deleta o Vertex
            if(delete){

                // Entries are collected here and removed later, because removing from the HashMap
                // inside this entrySet loop would throw ConcurrentModificationException.
                deleteVertex.add(new VertexEntry(key, value));

            }else{

                //Chama o update
                value.update();

            }

        }

        //Deleta todos os vertexes
        for(VertexEntry entry: deleteVertex){

            if(entry == null) continue;

            //Deleta essa parada desgraçadaaaaaaaaa
            if(entry.vertex != null){

                entry.vertex.invalidateOGLBuffersAsync();

            }

            vertexes.remove(entry.file);

        }

        deleteVertex.clear();

    }

    /**
     * When cashed is false, returns the vertex already tracked for file; otherwise it parses a new
     * one from JSON. Returns null when the JSON is malformed or the license check fails.
     */
    public Vertex importVertex(String file, boolean dynamicMode, Context context, boolean cashed){

        if(file == null || file.isEmpty()) throw new InvalidFilePath();

        // With cashed true, the search is skipped and the parsed vertex is returned without being
        // queued, so this controller neither updates it nor tears it down.
        if(!cashed) {

            for (Map.Entry<String, Vertex> entry : vertexes.entrySet()) {

                String key = entry.getKey();
                Vertex value = entry.getValue();

                if (key == null) continue;

                if (key.equals(file)) {

                    return value;

                }

            }

            synchronized (pendingVertex) {
            for (VertexEntry entry : pendingVertex) {

                if (entry.file.equals(file)) {

                    return entry.vertex;

                }

            }
            }

        }

        //Cria o novo Vertex

        //Cria o Vertex basico
        Vertex vertex = null;

        //Puxa o Vertex do Gson em file
        String folder = StringUtils.getFileFolder(file);
        String name = StringUtils.getFileName(file);
        // A path with no slash is read from an empty folder, whatever getFileFolder returned.
        if(!file.contains("/")) folder = "";
        // Only JsonSyntaxException is caught; it leaves vertex null, so the method returns null.
        try {
            vertex = new Gson().fromJson(Core.classExporter.loadJson(folder, name, context), Vertex.class);
        } catch (JsonSyntaxException e) {
        }

        if(vertex != null){

            boolean cont = true;

            // A vertex without fg skips the check. If compare returns false, the listener is
            // notified and null is returned. If compare throws, the trace is printed and the
            // vertex is still accepted.
            if(vertex.fg != null){
                try {
                    if(!vertex.fg.compare(context)){
                        cont = false;
                        Core.eventListeners.openInvalidFileLicense(context, file);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if(cont) {

                //Adiciana o vertex a lista de pendentes
                if(!cashed) pendingVertex.add(new VertexEntry(file, vertex));

                //Retorna o vertex
                return vertex;

            }

        }

        return null;

    }

    /**
     * Queues vertex under dynamicPath unless the same instance is already tracked under any key,
     * and returns the argument either way.
     */
    public Vertex addVertex(String dynamicPath, Vertex vertex){

        if(dynamicPath == null || dynamicPath.isEmpty()) throw new InvalidFilePath();

        //Cria a entrada
        if(!contains(vertex)) pendingVertex.add(new VertexEntry(dynamicPath, vertex));

        //Retorna o vertex
        return vertex;

    }

    public boolean contains(Vertex vertex){

        for (Map.Entry<String, Vertex> entry : vertexes.entrySet()) {

            String key = entry.getKey();
            Vertex value = entry.getValue();

            if(value == vertex){

                return true;

            }

        }

        for (int i = 0; i < pendingVertex.size(); i++) {

            VertexEntry vertexEntry;

            // get is wrapped because another thread can shrink the list between size() and get(i);
            // the failed slot counts as no match.
            try {

                vertexEntry = pendingVertex.get(i);

            } catch (Exception e) {

                e.printStackTrace();

                vertexEntry = null;

            }

            if(vertexEntry != null) {

                if (vertexEntry.vertex == vertex) {

                    return true;

                }

            }

        }

        return false;

    }

    //Encontra um Vertex atraves de um value
    public VertexEntry find(Vertex vertex){

        // A hit in the map returns a new VertexEntry built from its key, while a pending hit
        // returns the queued entry object itself.
        for (Map.Entry<String, Vertex> entry : vertexes.entrySet()) {

            String key = entry.getKey();
            Vertex value = entry.getValue();

            if(value == vertex){

                return new VertexEntry(key, vertex);

            }

        }

        for (int i = 0; i < pendingVertex.size(); i++) {

            VertexEntry vertexEntry;

            try {

                vertexEntry = pendingVertex.get(i);

            } catch (Exception e) {

                e.printStackTrace();

                vertexEntry = null;

            }

            if(vertexEntry != null) {

                if (vertexEntry.vertex == vertex) {

                    return vertexEntry;

                }

            }

        }

        return null;

    }

    //Encontra um Vertex atraves do dynamicPath
    public Vertex find(String dynamicPath){

        if(dynamicPath == null || dynamicPath.isEmpty()) throw new InvalidFilePath();

        for (Map.Entry<String, Vertex> entry : vertexes.entrySet()) {

            String key = entry.getKey();
            Vertex value = entry.getValue();

            if(key.equals(dynamicPath)){

                return value;

            }

        }

        for (VertexEntry entry : pendingVertex) {

            if(entry.file.equals(dynamicPath)){

                return entry.vertex;

            }

        }

        return null;

    }

    //Deleta o vertex
    public void remove(Vertex vertex){

        //Ve se pode remover esse vertex, e agenda a remocao
        if(contains(vertex)){

            // This only schedules the removal. The next preUpdate first promotes pending entries,
            // so a still-pending vertex is promoted and then removed by its key.
            VertexEntry vertexEntry = find(vertex);

            deleteVertex.add(vertexEntry);

        }

    }

    /**
     * Destroys every non-null vertex in the map, then empties all three collections; pending and
     * scheduled vertices are dropped without destroy.
     */
    public void reset(){

        //Reseta a parada bem
        for (Map.Entry<String, Vertex> entry : vertexes.entrySet()) {

            Vertex value = entry.getValue();

            if(value == null) continue;

            value.destroy();

        }

        vertexes.clear();

        deleteVertex.clear();

        pendingVertex.clear();

    }

    public void destroy(){

        vertexes.clear();

    }

}
