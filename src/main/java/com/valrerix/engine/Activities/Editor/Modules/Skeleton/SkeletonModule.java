/*
 * Runs a skeleton editing session for the selected object's ModelRenderer. On start it finds the
 * renderer and either puts its existing skeleton into editor mode or offers to create one. When no
 * object or renderer is selected, it shows a popup and detaches. A newly created skeleton is
 * handed to the renderer's scheduledSkeleton instead of being edited right away. onStop takes
 * whatever skeleton the field holds back out of editor mode, and requestEditor supplies the
 * SkeletonEditor panel.
 */
package com.valrerix.engine.Activities.Editor.Modules.Skeleton;

import JAVARuntime.ExecutionAllow;
import JAVARuntime.ModuleConfig;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valrerix.engine.Activities.Editor.Modules.Core.Module;
import com.valrerix.engine.Activities.Editor.Modules.Core.PopupListener;
import com.valrerix.engine.Activities.Editor.Panels.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

public class SkeletonModule extends Module {
    private static final String REQUIRED_COMPONENT = "ModelRenderer";
    private ModuleConfig config = new ModuleConfig();
    /**
     * Set in onStart or in the create popup's confirm handler, so onStop works on the same
     * instance; stays null when startup found no usable renderer or the user cancelled.
     */
    private Skeleton skeleton;

    public SkeletonModule() {
        super("Skeleton");
        super.setExecution(new ExecutionAllow(true, false));
        super.setRequestSelectedObject(true);
        super.setFocusOnSelectedObject(true);
        super.setShowInPanelAtStart(false);
        // Every failure path in onStart and both buttons of the create popup call detach, so with
        // this flag set they all end the module.
        super.setCloseWhenDetached(true);
    }

    //Verificar a existencia do Skeleton de acordo com o GameObject selecionado
    @Override
    public void onStart() {
        super.onStart();

        GameObject selectedObject = getSelectedObject();
        if (selectedObject != null) {
            // The lookup is by type tag, and the cast relies on the component stored under
            // ModelRenderer being this class.
            ModelRenderer renderer = (ModelRenderer) selectedObject.getObjectComponents()
                    .findComponent(Component.Type.ModelRenderer);

            //Verificar se o component existe no objeto
            if (renderer != null) {

                this.skeleton = renderer.skeleton;
                //Verificar se o ModelRenderer tem um Skeleton associado
                if (this.skeleton != null) {
                    // Paired with the enterEditorMode(false, ...) call in onStop.
                    skeleton.enterEditorMode(true, getActivityContext());
                } else {
                    showEnableSkeleton(renderer);
                }
                //Object não tem o componente requerido
            } else {
                showNoModelRendererSelected();
                super.detach();
            }
            //Sem objeto
        } else {
            showNoModelRendererSelected();
            super.detach();
        }
    }

    private void showEnableSkeleton(ModelRenderer modelRenderer) {
        super.showPopup(1, "Ops!", new MLString("Skeleton is not enabled on this Object",
                "Esqueleto desativado nesse objeto").toString(), "Activate", "Back", new PopupListener() {
            @Override
            public void onConfirm() {
                skeleton = new Skeleton();
                skeleton.meshRenderer = modelRenderer;
                skeleton.gameObject = modelRenderer.gameObject;
                // The new skeleton goes to scheduledSkeleton, not renderer.skeleton, which is why
                // the user is told to re-enter the module instead of editing it in this session.
                modelRenderer.scheduledSkeleton = skeleton;
                showPopup(2, "Success", "Please re-enter skeleton module", "OK", null);
                detach();
            }

            @Override
            public void onCancel() {
                detach();
            }
        });
    }

    private void showNoModelRendererSelected() {
        super.showPopup(0, "Ops!", new MLString("Please select a object with (ModelRenderer) component",
                "Selecione um objeto com o componente (ModelRenderer)").toString(), "Ok", null);
    }

    @Override
    public void onStop() {
        // Guards the paths where no skeleton was found or created.
        if (this.skeleton != null) {
            this.skeleton.enterEditorMode(false, getActivityContext());
        }
    }

    @Override
    public Editor requestEditor(View parentView, Activity context, FragmentManager fragmentManager) {
        return new SkeletonEditor(parentView, context, fragmentManager);
    }

    @Override
    public String requestComponent() {
        return REQUIRED_COMPONENT;
    }

}
