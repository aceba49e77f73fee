/*
 * Shows a project's file tree as a flat RecyclerView list of PFile rows, indenting each row by its
 * depth and drawing an arrow for folders that reflects their open state. When the compiler holds
 * class metadata for a row's file, the name is coloured by its compile-error flag and re-checked
 * every 2 seconds by a Handler and Runnable kept on that row's Holder. Binding and recycling
 * cancel a row's previous Runnable, so a reused row is not recoloured from an earlier file's
 * metadata. Taps on the icon or name open the file through ProjectFilesUtils.onOpen, and long
 * presses go to FileLongClick. Taps on the arrow or indent ask the Callbacks to open or close the
 * entry, and setObjects then replaces the list.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectScripts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.Callbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.ProjectFilesUtils;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private List<PFile> objects;
    private Context context;
    private LayoutInflater mInflater;
    private Callbacks callback;
    private Activity activity;
    public static Handler handler = null;
    private FragmentManager fragmentManager;

    // data is passed into the constructor
    Adapter(Activity activity, Context context,FragmentManager fragmentManager, List<PFile> data, Callbacks callback) {
        this.activity = activity;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mInflater = LayoutInflater.from(context);
        this.objects = data;
        this.callback = callback;
        this.handler = new Handler();
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pf_single, parent, false);
        // Every holder is created as a Holder, which is what makes the casts in onBindViewHolder
        // and onViewRecycled hold.
        return new Holder(view);
    }

    // binds the data to the display elements for each row
    @Override
    public void onBindViewHolder(final ViewHolder ho, int position) {
        Holder holder = (Holder) ho;

        PFile file = objects.get(position);

        if (file == null) return;

        // Cancels the loop left over from the row's previous binding before a new one may start.
        if (holder.handler != null) {
            if (holder.runnable != null) {
                holder.handler.removeCallbacks(holder.runnable);
            }
        }


        holder.name.setText(file.name);

        //get class
        final JavaMetaInfo javaMetaListener = Core.jCompiller.findClass(StringUtils.getFileName(file.name, true));

        if (javaMetaListener != null) {
            if (javaMetaListener.compileErrors) {
                holder.name.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.interface_text_color));
            }

            holder.handler = new Handler();
            holder.runnable = new Runnable() {
                @Override
                public void run() {
                    // Once destroy has nulled the context, the loop returns without reposting,
                    // which ends it.
                    if (context == null) return;
                    Log.e("Handler repeat", Adapter.this.getClass().getName() + " l:101");
                    if (javaMetaListener.compileErrors) {
                        holder.name.setTextColor(context.getResources().getColor(R.color.colorAccent));

                    } else {
                        holder.name.setTextColor(context.getResources().getColor(R.color.interface_text_color));
                    }


                    if(holder.handler != null){
                        if(holder.runnable != null){
                            // Reposts only while this Runnable is still the holder's current one,
                            // so a loop replaced by a later binding stops after its current run.
                            if(holder.runnable == this){
                                holder.handler.postDelayed(this, 2000);
                            }
                        }
                    }

                }
            };

            holder.handler.postDelayed(holder.runnable, 2000);

        } else {
            // Resets the colour explicitly so a recycled row that showed an error colour for
            // another file does not keep it.
            holder.name.setTextColor(context.getResources().getColor(R.color.interface_text_color));
        }


        View.OnClickListener listener =  view -> ProjectFilesUtils.onOpen(file, context, activity, callback);

        holder.icon.setOnClickListener(listener);
        holder.name.setOnClickListener(listener);

        // For a path ending in "src/Main.java", name is "Main.java" and the type-free name is
        // "Main"; a name without a dot is kept whole.
        String name = file.path.substring(file.path.lastIndexOf("/") + 1);
        String finalFileNameWithoutType = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;

        // With the project at "/p/proj", the path "/p/proj/src/Main.java" becomes "src/Main.java";
        // replace removes every occurrence of that prefix, not only the leading one.
        String inProjectDirectory =
                file.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ProjectFilesUtils.FileLongClick(activity, context, v, file, inProjectDirectory, finalFileNameWithoutType, callback);
                return false;
            }
        };

        holder.icon.setOnLongClickListener(longClick);
        holder.name.setOnLongClickListener(longClick);

        ViewGroup.LayoutParams p = holder.leftSpace.getLayoutParams();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) p;
        // Indent width is the wo_object_height dimension times the depth, so depth 0 gets no
        // indent and depth 2 gets twice that height. The existing params object is changed in
        // place.
        params.width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * file.getSettings().depth;

        // Java files and folders with no children get a blank image; other folders show a down
        // arrow when open and a left arrow when closed.
        if (file.getType() == PFile.Type.Java || file.getFiles().size() <= 0) {
            ImageUtils.setFromResources(holder.open, R.drawable.empty_image, context);
        } else {
            if (file.getSettings().open) {
                ImageUtils.setFromResources(holder.open, R.drawable.down_arrow, context);
            } else {
                ImageUtils.setFromResources(holder.open, R.drawable.left_arrow, context);
            }
        }

        PFile.setIcon(holder.icon, file, context);
    }

    /**
     * Stops the row's polling loop when the row leaves the screen, so no loop keeps running for a
     * view that is no longer shown.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

        Holder ho = (Holder) holder;

        if (ho.handler != null) {
            if (ho.runnable != null) {
                ho.handler.removeCallbacks(ho.runnable);
            }
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return objects.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout leftSpace;
        ImageView open, icon;
        LinearLayout background;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            leftSpace = itemView.findViewById(R.id.leftspace);
            open = itemView.findViewById(R.id.open);
            icon = itemView.findViewById(R.id.icon);
            background = itemView.findViewById(R.id.linearTopbar);

            // getAdapterPosition can be -1 while a row is being removed; objects.get then throws,
            // the exception is printed, and the tap has no effect.
            open.setOnClickListener(v -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            leftSpace.setOnClickListener(v -> {
                if (callback != null) {
                    try {
                        callback.openClose(objects.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setObjects(List<PFile> objects) {
        setObjects(objects, true);
    }

    public void setObjects(List<PFile> objects, boolean update_by_list) {
        this.objects = objects;

        if (update_by_list) {
            notifyDataSetChanged();
        }
    }

    /**
     * Nulling context is also the signal that ends any polling loops still posted.
     */
    public void destroy() {
        context = null;

        if (objects != null) objects.clear();
        objects = null;
        mInflater = null;
        callback = null;
        fragmentManager = null;
    }

    /**
     * Adds the per-row polling state to the shared ViewHolder fields so each row can keep and
     * cancel its own loop.
     */
    class Holder extends Adapter.ViewHolder {
        public Handler handler;
        public Runnable runnable;

        Holder(View itemView) {
            super(itemView);
        }
    }
}
