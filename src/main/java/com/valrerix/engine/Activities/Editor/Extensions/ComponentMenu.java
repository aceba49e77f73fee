/*
 * Builds and shows the editor's popup menu for adding components to the game object selected in
 * the inspector, then carries out the chosen entry. show() fills the menu in order: a paste entry
 * when a component has been copied, an Add Script entry, a Java components submenu built from the
 * compiler's listed component paths, and the items from the component_menu resource. One click
 * listener sends Java component items, recognised by their group id, to the compiler's attach
 * call, and matches every other item by its exact title text. The branches read and change shared
 * static state through Core.editor.inspectorConfig, chiefly selectedGameObject and
 * copiedComponent, and most of them show a toast instead of acting when no object is selected.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import JAVARuntime.Color;

import android.content.Context;
import android.view.MenuInflater;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrerix.engine.Core.Components.JCompiller.AttachmentListener;
import com.valrerix.engine.Core.Components.JCompiller.ListedComponent;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.MagicScript.MSCompiled;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync;
import com.valrerix.engine.Engines.Engine.ComponentsV2.PathFinder.PathFinder;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.PhysicsConstraint.HingeConstraint;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.PhysicsConstraint.PointConstraint;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIInputDialog;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.engine.Utils.FileSelectorUtil.SelectorInterface;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.HashMap;

/**
 * Holds only the context and anchor view; each call to show() builds a new PopupMenu from the
 * current editor state, so the menu always reflects the copied component and installed libraries
 * at the moment it opens.
 */
public class ComponentMenu {

    /**
     * Used for the popup, every toast, the script file selector, loading script JSON and cloning a
     * pasted component, so it must stay valid for as long as the menu and the file selector
     * callback can run.
     */
    Context context;
    /**
     * The view the popup is attached to and shown next to.
     */
    private View anchor;

    public ComponentMenu(Context context, View anchor){
        this.context = context;
        this.anchor = anchor;
    }

    /**
     * Builds the menu in a fixed order and registers one click listener before showing it. Items
     * added here come before the resource items in the menu. Because clicks are matched by title,
     * a resource item whose title equals "Add Script" or "Paste copied" would run those branches
     * too.
     */
    public void show(){
        PopupMenu popup = new PopupMenu(context, anchor);

        // The paste entry is only offered while a copied component exists; the click branch checks
        // copiedComponent again because the menu may stay open while that state changes.
        if(Core.editor.inspectorConfig.copiedComponent != null){
            popup.getMenu().add("Paste copied");
        }

        popup.getMenu().add("Add Script");


        /*

            Load and add all java components

         */
        HashMap<String, SubMenu> folders = new HashMap<String, SubMenu>();
        // The Java components submenu appears only when the compiler reports its libraries as
        // installed. The folders map is keyed by the first path segment and shared across all
        // listed components, so "Physics/Jump" and "Physics/Fly" end up as two items in a single
        // "Physics" submenu.
        if(Core.jCompiller.librariesInstalled){
            SubMenu subComponentsMenu = popup.getMenu().addSubMenu("Java components");
            for(ListedComponent lc : Core.jCompiller.getComponents()){
                String className = lc.url;
                Color color = lc.color;

                if(color == null){
                    color = new Color(231, 76, 60);
                }

                // A url without a slash is added directly to the Java components submenu, with no
                // folder.
                if(className.contains("/")){

                    // String.split drops trailing empty strings, so "Tools/" gives one part and is
                    // added flat as "Tools", "/Jump" gives two parts with an empty folder name,
                    // and "/" or "//" give zero parts and reach the message branch below.
                    String[] parts = className.split("/");

                    // Three or more segments: trace "Tools/Move/Walker". At i = 0, "Tools" is
                    // looked up in folders or created under Java components and stored; at i = 1,
                    // "Move" is added as a submenu of Tools; at i = 2, the last segment "Walker"
                    // becomes an item in Move.
                    if(parts.length >= 3){
                        SubMenu menu = null;
                        for(int i = 0; i < parts.length; i++){
                            String item = parts[i];
                            if(i < parts.length -1){
                                // Only the first segment goes through the shared folders map; each
                                // deeper segment calls addSubMenu on the current submenu without
                                // looking for an existing one.
                                if(menu == null){
                                    menu = folders.get(item);
                                    if(menu == null){
                                        menu = subComponentsMenu.addSubMenu(item);
                                        folders.put(item, menu);
                                    }
                                }else{
                                    menu = menu.addSubMenu(item);
                                }

                            }else{
                                if(menu == null){
                                    // Every Java component item uses group 9794 and item id 86487;
                                    // the click listener relies only on the group id to tell these
                                    // items apart from the resource items, so the two numbers must
                                    // stay in step with the check in the listener.
                                    subComponentsMenu.add(9794, 86487, 0, item);
                                }else{
                                    menu.add(9794, 86487, 0, item);
                                }

                            }
                        }
                    }else if(parts.length == 2){
                        // Exactly one folder: the folder is reused from the map when an earlier
                        // component already created it, otherwise it is created and stored, and
                        // the name becomes an item inside it.
                        SubMenu menu = folders.get(parts[0]);
                        if(menu == null){
                            menu = subComponentsMenu.addSubMenu(parts[0]);
                            folders.put(parts[0], menu);
                        }
                        menu.add(9794, 86487, 0, parts[1]);
                    }else if(parts.length == 1){
                        subComponentsMenu.add(9794, 86487, 0, parts[0]);
                    }else{
                        // Reached only when the url splits into zero parts, for example a url made
                        // only of slashes; nothing is added to the menu.
                        System.out.println("Missing java component menu uri");
                    }

                }else{
                    subComponentsMenu.add(9794, 86487, 0, className);
                }
            }
        }



        // The resource menu is inflated into the same Menu after the dynamic entries, so its items
        // follow them.
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.component_menu, popup.getMenu());
        // Returning true at the end marks every click as handled, including titles that match no
        // branch.
        popup.setOnMenuItemClickListener(item -> {
            if(item.getGroupId() == 9794){
                // Only the item title, the last path segment, is passed as the class name; the
                // folder segments are not sent. The currently selected object is passed as it
                // stands, and any attach error message is shown as a short toast.
                Core.jCompiller.tryAttachClassHasNewComponent(
                        Core.editor.inspectorConfig.selectedGameObject,
                        item.getTitle().toString(),
                        new AttachmentListener() {
                    @Override
                    public void onError(String erro) {
                        Toast.makeText(context, erro,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                // This check is a separate if, not part of the else-if chain below, so a click on
                // Add Script also runs through the whole title chain, which matches nothing
                // further.
                if(item.getTitle().equals("Add Script")){
                    // The selection is checked before the file selector opens, but select() reads
                    // selectedGameObject again when a file is picked, so the script is queued on
                    // whatever object is selected at that later moment.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        FileSelector.show(FormatDictionaries.SCRIPT, context, new SelectorInterface() {
                            @Override
                            public void select(PFile pfile) {
                                // Guards against a callback with no context or no file chosen;
                                // nothing is queued in that case.
                                if(context == null || pfile == null) return;
                                String filePath = pfile.getPath();

                                NodeScript script = null;

                                // A ".ns" file is read as NodeScript JSON directly and tagged as a
                                // NodeScript. A JSON result of null leaves script null and nothing
                                // is queued.
                                if(filePath.endsWith(".ns")){
                                    script = new Gson().fromJson(
                                            Core.classExporter.loadJson(filePath, context),
                                            NodeScript.class);

                                    if(script != null)
                                        script.type = NodeScript.Type.NodeScript;
                                }else{
                                    // Any other script file is read from its compiled companion,
                                    // the selected path with "c" appended, so "Scripts/move.ext"
                                    // reads "Scripts/move.extc". Only the first entry of the
                                    // compiled scripts list is used and tagged as MagicScript; a
                                    // missing file, a null list or an empty list leaves script
                                    // null.
                                    MSCompiled c = new Gson().fromJson(Core.classExporter.loadJson(filePath + "c", context), MSCompiled.class);
                                    if(c != null){
                                        if(c.scripts != null)
                                            if(c.scripts.size() > 0){
                                                script = c.scripts.get(0);
                                                script.type = NodeScript.Type.MagicScript;
                                            }
                                    }
                                }

                                // The folder and file name come from the selected path, not from
                                // the JSON, so a script loaded from a moved file records where it
                                // is now. It is enabled and put in ToAddScripts instead of being
                                // attached immediately.
                                if(script != null){
                                    script.folder = StringUtils.getFileFolder(filePath);
                                    script.fileName = StringUtils.getFileName(filePath);
                                    script.enabled = true;
                                    Core.editor.inspectorConfig.selectedGameObject.getObjectScripts().ToAddScripts.add(script);
                                }
                            }
                        });

                    }else{
                        // The same bilingual "no object selected" toast is repeated in each branch
                        // that needs a selection.
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                // Pasting appends a clone made with the engine and context, and copiedComponent is
                // not cleared, so the same copied component can be pasted onto several objects.
                if(item.getTitle().equals("Paste copied")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){

                        if(Core.editor.inspectorConfig.copiedComponent != null){
                            Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                    Core.editor.inspectorConfig.copiedComponent.clone(Core.engine, context)
                            );
                        }

                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Camera")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new Camera()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }

                }else if(item.getTitle().equals("Model Renderer")){
                    // The model renderer starts with two empty strings, so no mesh is assigned
                    // when it is added.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new ModelRenderer("","")
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Box Collider")){
                    // After appending the box collider, the master parent is given a Staticbody
                    // only when it has no physics controller yet; an existing controller is left
                    // as it is.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new Collider(Collider.Type.BoxCollider)
                        );

                        // The physics check is made on masterParent, not on the selected object
                        // itself, so a collider added to a child relies on the root object's
                        // physics.
                        if(Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null){
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().
                            changePhysicsTo(new Staticbody());
                        }
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Sphere Collider")){
                    // Same as the box collider but with the sphere type, including the Staticbody
                    // fallback on the master parent.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new Collider(Collider.Type.SphereCollider)
                        );

                        if(Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null){
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().
                            changePhysicsTo(new Staticbody());
                        }
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Convex Collider")){
                    // One convex collider is appended for each ModelRenderer on the selected
                    // object, using that renderer's meshFile exactly as stored. With no renderer
                    // found, no collider is added, but the Staticbody fallback below still runs.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        for(Component c : Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponents(Component.Type.ModelRenderer)){
                            ModelRenderer modelRenderer = (ModelRenderer) c;
                            if(modelRenderer != null){
                                String path = modelRenderer.meshFile;
                                Core.editor.inspectorConfig.selectedGameObject
                                .getObjectComponents().appendComponent(
                                        new Collider(Collider.Type.ConvexModel, path, true)
                                );
                            }
                        }

                        if(Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null){
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().
                                changePhysicsTo(new Staticbody());
                        }
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Model Collider")){
                    // Like the convex branch, one model collider is made per ModelRenderer, but
                    // the mesh path may be given the asset prefix first.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        for(Component c : Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponents(Component.Type.ModelRenderer)){
                            ModelRenderer modelRenderer = (ModelRenderer) c;
                            if(modelRenderer != null){
                                // A model of the engine's assets is named to the collider with the asset tag.
                                String path = (modelRenderer.meshFileFromAssets && !modelRenderer.meshFile.startsWith("@@ASSET@@") ? "@@ASSET@@" : "") + modelRenderer.meshFile;
                                Core.editor.inspectorConfig.selectedGameObject
                                        .getObjectComponents().appendComponent(
                                                new Collider(Collider.Type.Model, path, true)
                                );
                            }
                        }

                        if(Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().getPhysicsController() == null){
                            Core.editor.inspectorConfig.selectedGameObject.masterParent.getObjectPhysics().
                                    changePhysicsTo(new Staticbody());
                        }
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Point")){
                    // The point and hinge constraints receive the selected object in their
                    // constructor as well as being appended to its components.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new PointConstraint(Core.editor.inspectorConfig.selectedGameObject)
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Hinge")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new HingeConstraint(Core.editor.inspectorConfig.selectedGameObject)
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Point light")){
                    // Each light type uses its own constructor with fixed literal arguments; the
                    // point light takes three arguments and the spot, directional and sun lights
                    // take four.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new Light(Light.Type.Point, 0.9f, 10f)
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Spot light")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new Light(Light.Type.Spot, 0.9f, 0, 10f)
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Directional light")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new Light(Light.Type.Directional, 0.9f, 10f, 10f)
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Sun light")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new Light(Light.Type.Sun, 0.9f, 10f, 10f)
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("VehicleWheel")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new VehicleWheel()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI Controller")){
                    // The UI components are appended to the selected object on their own; this
                    // branch does not check for a UIController or any other component already
                    // present.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIController()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI Image")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIImage()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI Anchor")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIAnchor()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI Rect")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIRect()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI EventListener")){
                    // UIEventListener is the only UI component built with explicit arguments,
                    // including the placeholder strings "keyName" and "slide".
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIEventListener(true,"keyName", false, false, "slide", false, false)
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI ProgressBar")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIProgressBar()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI AspectRatio")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIAspectRatio()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI Joystick")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIJoystick()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI Text")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIText()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("UI InputDialog")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new UIInputDialog()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("SoundPlayer")){
                    // Sound components are appended like the others, with default constructors and
                    // no check for duplicates, so choosing the same item twice adds two instances.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new SoundPlayer()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("SoundListener")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new SoundListener()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("SkeletonBone")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new SkeletonBone()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("AnimationPlayer")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new AnimationPlayer()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("HPOP")){
                    // Uses the same selected-object check and toast as the branches above.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new HPOP()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("Terrain")){
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new Terrain()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("MPSync")){
                    // Uses the same selected-object check and toast as the other
                    // default-constructor branches.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new MPSync()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getTitle().equals("PathFinder")){
                    // Last title in the chain; a non-Java item whose title matches none of the
                    // strings above falls through with nothing done.
                    if(Core.editor.inspectorConfig.selectedGameObject != null){
                        Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().appendComponent(
                                new PathFinder()
                        );
                    }else{
                        Toast.makeText(context,
                                new MLString("Please, select an object", "Nenhum objeto selecionado").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Consumes the click for every item, whichever branch ran or none.
            return true;
        });
        // The popup is shown only after all items and the listener are in place.
        popup.show();

    }

}
