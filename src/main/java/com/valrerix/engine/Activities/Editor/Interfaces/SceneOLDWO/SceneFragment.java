/*
 * Shows the loaded world's objects as a collapsible tree and keeps that tree in step with engine
 * events. onCreateView builds the tree view and a click handler that selects the tapped object
 * through Core.eventListeners. It also publishes a SceneViewIntarface in
 * Application.sceneViewIntarfaceApp so engine code can push changes. Each callback moves to the UI
 * thread and then rebuilds the tree, adds a node or removes one. The nodes list holds the nodes
 * created here, so a parent can be found by the identity of its GameObject. onDestroyView
 * unpublishes the interface only if it is still this fragment's one, then drops the tree state.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneOLDWO;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.R;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends Fragment {

    private AndroidTreeView tView;
    /**
     * Every TreeNode built by createObj, in creation order; parent and removal lookups scan it and
     * compare each holder's obj by reference.
     */
    private List<TreeNode> nodes = new ArrayList<>();
    private TreeNode root;
    /**
     * Kept so onDestroyView can tell whether Application still points at this fragment's
     * interface.
     */
    private SceneViewIntarface sceneViewIntarface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_world_objects, container, false);

        // A fresh root and list on each view creation, so a recreated view starts with no nodes
        // from the old one.
        root = TreeNode.root();
        nodes = new ArrayList<>();
        tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(true);
        getContext();

        tView.setDefaultNodeLongClickListener(new TreeNode.TreeNodeLongClickListener() {
            @Override
            public boolean onLongClick(TreeNode node, Object value) {
                return false;
            }
        });

        tView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                // The holder's obj is set in createNodeView, so this passes the GameObject the
                // tapped row shows.
                TreeNodeHolder treeNodeHolder = (TreeNodeHolder) node.getViewHolder();
                Core.eventListeners.selectGameObject(treeNodeHolder.obj);
            }
        });

        LinearLayout viewsLayout = v.findViewById(R.id.views);
        viewsLayout.addView(tView.getView());


        //Sets the view interface to Application;
        Application.sceneViewIntarfaceApp = sceneViewIntarface = new SceneViewIntarface() {
            @Override
            public void setScene(World scene) {
                // getActivity is null once the fragment is detached, and the call is then dropped.
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> SetScene(scene));
            }

            @Override
            public void refresh(World scene) {
                //Nothing do be done for now
            }

            @Override
            public void removeObj(GameObject gameObject) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        SceneFragment.this.removeObj(gameObject);
                    });
                }
            }

            @Override
            public void addObj(GameObject obj) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // A nested object needs its parent's node to be in the tree already; if
                        // several nodes match, the last one wins, and if none does, the object is
                        // logged and not shown.
                        if (obj.parent != null) {
                            TreeNode node = null;
                            for (TreeNode treeNode : nodes) {
                                if (((TreeNodeHolder) treeNode.getViewHolder()).obj == obj.parent) {
                                    node = treeNode;
                                }
                            }
                            if (node != null) {
                                createObj(obj, node);
                            } else {
                                Core.console.LogError("Parent node could not be found");
                            }
                        } else {
                            createObj(obj, root);
                        }
                    });
                }
            }

            @Override
            public void addObj(GameObject newObj, GameObject from) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (newObj.parent != null) {
                            TreeNode node = null;
                            for (TreeNode treeNode : nodes) {
                                if (((TreeNodeHolder) treeNode.getViewHolder()).obj == newObj.parent) {
                                    node = treeNode;
                                }
                            }
                            if (node != null) {
                                createObj(newObj, node);
                            } else {
                                Core.console.LogError("Parent node could not be found");
                            }
                        } else {
                            createObj(newObj, root);
                        }
                    });
                }
            }

            @Override
            public void refreshObject(GameObject obj) {
                //Nothing do be done for now
            }

            @Override
            public void focusObject(GameObject obj) {
                //Nothing do be done for now
            }

            @Override
            public void selectObject(GameObject obj) {
                //Nothing do be done for now
            }

            @Override
            public void notifyChanged(List<GameObject> list) {
                //Nothing do be done for now
            }
        };

        return v;
    }

    /**
     * Removes every tracked node, catching per node so one failure does not stop the rest, then
     * rebuilds the tree from scene.children under root. createObj adds the descendants. A failure
     * while rebuilding, such as a null scene, is logged to the engine console instead of thrown.
     */
    private void SetScene(World scene) {
        for (TreeNode node : nodes) {
            try {
                if (tView != null && node != null) {
                    tView.removeNode(node);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared before rebuilding so parent lookups cannot match nodes from the previous scene.
        nodes.clear();

        try {
            for (GameObject obj : scene.children)
                createObj(obj, root);
        } catch (Exception e) {
            Core.console.LogError("Fragment {World Objects} Error: " + e.getMessage() + " trying to create list of objects");
            e.printStackTrace();
        }
    }

    private void removeObj(GameObject obj) {

        TreeNode n = null;

        // Scans the whole list, so the last node holding obj is the one removed.
        for (TreeNode node : nodes) {
            if (((TreeNodeHolder) node.getViewHolder()).obj == obj) {
                n = node;
            }
        }

        if (n != null) {
            tView.removeNode(n);
        }
    }

    /**
     * Builds the tree depth first: it registers the node, attaches it under parentNode, then
     * recurses into the children with the new node as their parent. A null object is skipped. If
     * attaching to the view throws, the error is printed and the children are still built under
     * the new node.
     */
    private void createObj(GameObject obj, TreeNode parentNode) {

        if (obj == null) {
            return;
        }

        TreeNode newNode = new TreeNode(obj);
        // The level only sets the row's indentation; see calculateLevel.
        newNode.setViewHolder(new TreeNodeHolder(getActivity(), calculateLevel(obj)));
        newNode.setSelectable(true);
        try {
            nodes.add(newNode);
            tView.addNode(parentNode, newNode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(obj.getChildren() != null){
            for (GameObject child : obj.getChildren()) {
                createObj(child, newNode);
            }
        }
    }

    /**
     * Counts ancestors through the parent chain: a top-level object gives 0, its child 1 and a
     * grandchild 2.
     */
    private int calculateLevel(GameObject obj) {

        if (obj.parent != null) {
            return 1 + calculateLevel(obj.parent);
        } else {
            return 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Compared first so a newer fragment's interface published since then is not cleared.
        if (Application.sceneViewIntarfaceApp == sceneViewIntarface)
            Application.sceneViewIntarfaceApp = null;
        sceneViewIntarface = null;
        nodes.clear();
        nodes = null;
        tView = null;
        root = null;
    }
}
