/*
 * Imports OBJ meshes through ObjImport and remembers them by file path in a synchronized list, so
 * repeated importObj calls for the same path return the same Mesh instance. The cashed flag skips
 * both the lookup and the registration, so each such call builds a fresh mesh. reset and destroy
 * empty the list, and destroy also sets it to null, so importObj must not be called after destroy.
 */
package com.valrerix.engine.Engines.Engine.Controllers;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Mesh;
import com.valrerix.engine.Engines.Utils.Models.Obj.ObjImport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjController {

    public List<ObjEntry> objs = Collections.synchronizedList(new ArrayList<ObjEntry>());

    public ObjController() {
    }

    public Mesh importObj(String file, boolean loadFromPrimitives, Context context, boolean cashed){

        if(!cashed) {

            //Busca entre todos os objs
            for (int i = 0; i < objs.size(); i++) {

                //Puxa a entry em questao
                ObjEntry entry = null;
                // The indexed get sits inside a try so that a list shrunk by another thread skips
                // the slot instead of aborting the search.
                try {
                    entry = objs.get(i);
                } catch (Exception e) {
                    continue;
                }
                if (entry == null || entry.file == null) continue;

                //Retorna a mesh encontrada
                if (entry.file.equals(file)) return entry.mesh;

            }

        }

        //Se nao tem, cria a nova
        Mesh mesh = new Mesh();
        if (!loadFromPrimitives) {
            mesh.loadOBJ(new ObjImport().loadFromProject(file, context));
        } else {
            mesh.loadOBJ(new ObjImport().loadFromEngine(file, context));
            //CASO NAO ENCONTRE NO ENGINE, OLHA NO PROJETO
            if (!mesh.loaded)
                mesh.loadOBJ(new ObjImport().loadFromProject(file, context));
        }

        // Only non-cashed imports are registered. A mesh that failed to load is still stored, so
        // later lookups of that path return the same unloaded mesh.
        if(!cashed) {
            mesh.debugName = file;
            objs.add(new ObjEntry(file, mesh));
        }

        return mesh;
    }

    public void reset(){objs.clear();}

    public void destroy(){
        objs.clear();
        objs = null;
    }
}
