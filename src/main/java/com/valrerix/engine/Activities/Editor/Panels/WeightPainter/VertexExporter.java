/*
 * Shows a popup where the user edits export options for a vertex, then writes the vertex as JSON
 * to the chosen file. askExport puts the given path into a shared options object, opens the
 * options layout, and when the popup shows it fills the extras container with inspector entries
 * for those options. Done closes the popup, serializes the vertex and passes the path from the
 * options to the core class exporter. Cancel only closes it. The options object is static, so
 * edits to anything other than the save path carry over between calls.
 */
package com.valrerix.engine.Activities.Editor.Panels.WeightPainter;

import JAVARuntime.OutPFile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.UtilsClasses.PopupWindow.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupWindow.PopupWindow;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ClassInspector.AbsListener;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspector;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class VertexExporter {

    /**
     * Shared by every call to askExport; the inspector edits this instance directly.
     */
    private static VertexExporterOptions exporterOptions=new VertexExporterOptions();
    /**
     * Type whose fields the inspector shows, paired with exporterOptions.
     */
    private static Class extractClass=VertexExporterOptions.class;

    public static void askExport(Vertex vertex,String saveLocation,Activity activity,VertexExporterListener listener){
        // The OutPFile is created only on the first call; later calls reuse it and just overwrite
        // its path.
        if(exporterOptions.SaveLocation ==null)exporterOptions.SaveLocation =new OutPFile();
        exporterOptions.SaveLocation.setFilePath(saveLocation);
        PopupWindow window=new PopupWindow(R.layout.vertex_exporter_options,activity);
        window.setListener(new Listener() {
            @Override
            public void onShow(View view, Context context) {

                Button done=view.findViewById(R.id.done);
                Button cancel=view.findViewById(R.id.cancel);
                LinearLayout extras=view.findViewById(R.id.extras);
                // Builds the option entries before the buttons are wired, so they are visible as
                // soon as the popup appears.
                setExtras(extras);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                        String data=vertex.toJson();
                        // Read when Done is clicked, not from the saveLocation argument, so a path
                        // edited in the inspector is the one used.
                        String path=exporterOptions.SaveLocation.getFilePath();
                        Core.classExporter.exportJson(path,data,context);
                        Toast.makeText(context,"Vertex saved successfully",Toast.LENGTH_SHORT).show();

                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        window.dismiss();
                    }
                });
            }

            private void setExtras(LinearLayout extras) {
                // Needed because refreshInspector calls setExtras again; without clearing, each
                // refresh would append a second copy of the entries.
                extras.removeAllViews();
                List<InsEntry> list=new LinkedList<>();
                // Entries are bound to exporterOptions. A refresh request rebuilds the whole list
                // through setExtras rather than patching single entries.
                list.addAll(ClassInspector.getInspector(extractClass, exporterOptions, activity, new AbsListener() {
                    @Override
                    public void refreshInspector() {
                        setExtras(extras);
                    }
                }));
                window.showEntries(list,extras);
            }

            @Override
            public void onError(String s, Throwable throwable) {

            }

            @Override
            public void onDismiss() {

            }
        });
        window.show();
    }

}
