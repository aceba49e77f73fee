package com.valrerix.engine.Activities.Editor.Modules;

import JAVARuntime.Console;
import JAVARuntime.ExecutionAllow;
import JAVARuntime.LayoutInflator;
import JAVARuntime.LayoutUtils;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;
import JAVARuntime.SpatialObject;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Sample runtime module showing panel registration, adding views, and moving between the engine
 * thread and the module thread.
 */
public class ExampleModule extends JAVARuntime.Module {


    public ExampleModule() {
        super("MyModule");

        super.setExecution(new ExecutionAllow(true, false));
        super.setModuleConfigs(new ModuleConfig());

        // These ids match cases in JavaModule.addDefaultToPanel: world objects, project files,
        // inspector and console.
        super.addLeftPanel(111101);//add the world objects panel
        super.addLeftPanel(111104);//add the default project files
        super.addRightPanel(111106);//add the default properties panel
        super.addBottomPanel(111107);//add the console panel at bottom
    }


    @Override
    public void onStart() {
        Console.log("Victory");
        TextView textView = LayoutInflator.newTextView();
        textView.setText("ExampleModule Example text");
        super.addView(textView);

        ImageView imageView = LayoutInflator.newImageView();
        LayoutUtils.setImage(imageView, new PFile("TEXTURE ADDRESS"));//map a texture for an image view
        super.addView(imageView);

        // The inner runOnModule shows how to return from the engine thread to the module's UI
        // thread.
        super.runOnEngine(new JAVARuntime.Runnable() {
            @Override
            public void run() {//run in engine thread

                runOnModule(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {//run on the module's UI thread

                    }
                });


            }
        });

    }

    @Override
    public void onStop() {
        Console.log("Bye");//this print log at console panel
    }

    @Override
    public void onOpenFile(PFile file) {
        Console.log("Opening file on ExampleModule " + file.getFilePath());
    }

    @Override
    public void onObjectSelected(SpatialObject spatialObject) {
        // A null selection means nothing is selected. JavaModule passes null when no object is
        // selected.
        if (spatialObject != null) {
            Console.log(spatialObject.getName() + " is selected");
        } else {
            Console.log("Nothing selected");
        }

    }
}
