/*
 * Feeds a RecyclerView with a flat list of NS2AdapterHolder entries; each entry supplies its own
 * view type, creates its own holder and binds its own content. Binding wraps every row in a
 * ScopeHolder that draws one indent stripe per depth level and a padded line number. The number
 * counts the entries that report a Java line, and its colour comes from the compiler outputs held
 * by the static editor controller. The list is kept by reference and changed in place by addItem,
 * swapItens and moveItem, each followed by the matching RecyclerView notification.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ScopeHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.NS2AdapterHolder;
import com.valrerix.engine.Core.Components.JCompiller.CompilerOutput;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.valrerix.engine.Utils.Task.DelayedRun;
import com.valrerix.engine.Utils.Task.DelayedRunListener;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty LinkedList, but the constructor and setJoints replace it with the
     * caller's list, so the caller and this adapter change the same list.
     */
    public List<NS2AdapterHolder> joints = new LinkedList<>();

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Number of entries whose countHasJavaLine is true, recomputed by generateLinesCount.
     */
    private int totalScriptLines;
    /**
     * Digit count of the counted lines, used as the padding width for line numbers and as the
     * number of blanks on rows without a line; for example, 120 counted lines gives 3.
     */
    private int linesNumberLength;

    public Adapter(List<NS2AdapterHolder> jointsR, Context context, LayoutInflater layoutInflater) {
        this.joints = jointsR;
        this.context = context;
        this.layoutInflater = layoutInflater;
        // Must run before the first bind, because onBindViewHolder reads linesNumberLength.
        generateLinesCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry picks its own view type: CreationGizmo uses -2 and CustomCreationGizmo uses
        // its layout id.
        return joints.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView passes only the type, so the first entry with that type acts as the
        // factory, and entries sharing a type must build interchangeable holders. If no entry has
        // the type, this returns null.
        for (NS2AdapterHolder i : joints) {
            if (i.getType() == viewType)
                return i.newHolder(context, parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final NS2AdapterHolder joint = joints.get(position);

        // The cast requires every holder built by an entry to be a ScopeHolder. setSpace rebuilds
        // the stripes for this depth and returns them for colouring below.
        ScopeHolder sh = (ScopeHolder) holder;
        LinearLayout[] space = sh.setSpace(joint.getDepth(), layoutInflater);

        if (joint.countHasJavaLine()) {

            int currentCompiledLine = 0;

            for (int c = position; c > 0; c--) {
                NS2AdapterHolder e = joints.get(c);
                if (e.countHasJavaLine()) {
                    currentCompiledLine++;
                }

            }

            // Copied into a final local so the click listener can capture it.
            final int finalLinesAbove = currentCompiledLine;
            sh.setLineCounterText(StringUtils.addPaddingZerosToNumber(currentCompiledLine, linesNumberLength));

            // Both the click handling and the colouring read compiler data from getJMT, so both
            // are skipped when it returns null.
            if (NodeScriptV2Editor.staticController.getJMT() != null) {

                sh.setLineClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The counter's screen position is passed on so the tips appear at the
                        // tapped row.
                        int coords[] = new int[2];
                        v.getLocationOnScreen(coords);

                        NodeScriptV2Editor.staticController.getNS2ToJavaHeaderLineCount();

                        NodeScriptV2Editor.staticController.showLineTipsForLine(finalLinesAbove, coords[0], coords[1]);

                    }
                });

                try {
                    // Resetting to the default colour first keeps a recycled holder from showing
                    // an error or warning colour left over from an earlier row.
                    sh.setLineColor(R.color.interface_text_color);

                    //Line errors
                    if(currentCompiledLine <= 1){ //Primeira linha: considera todas as saídas do compilador

                        // The first numbered line takes any output. The first blocking output
                        // turns it accent-coloured, and a list with outputs but no blocking one
                        // turns it gold.
                        boolean hasWarning = false;
                        for (CompilerOutput e : NodeScriptV2Editor.staticController.getJMT().compilerOutputs) {
                            if (e.isBlockCompile()) {
                                sh.setLineColor(R.color.colorAccent);
                                // An error outranks the warnings seen before it.
                                hasWarning = false;
                                break;
                            }
                            hasWarning = true;
                        }

                        if (hasWarning) {
                            sh.setLineColor(R.color.gold);
                        }
                    }else{ //Saídas ordenadas por linha: para ao passar da linha atual
                        boolean hasWarning = false;
                        for (CompilerOutput e : NodeScriptV2Editor.staticController.getJMT().compilerOutputs) {


                            if(e.line == NodeScriptV2Editor.staticController.getNS2ToJavaHeaderLineCount() + currentCompiledLine){

                                if(e.isBlockCompile()){
                                    sh.setLineColor(R.color.colorAccent);
                                    hasWarning = false;
                                    break;
                                }else{
                                    hasWarning = true;
                                }

                            }else if(e.line > NodeScriptV2Editor.staticController.getNS2ToJavaHeaderLineCount() + currentCompiledLine){
                                break;
                            }

                        }
                        if (hasWarning) {
                            sh.setLineColor(R.color.gold);
                        }
                    }

                } catch (ConcurrentModificationException c) {
                    // If the output list changes during iteration, the counter keeps whatever
                    // colour was set before the exception.
                    c.printStackTrace();

                }
            }


        } else {
            // Rows without a Java line get the same width in blanks, so their content lines up
            // with the numbered rows.
            StringBuilder whiteSpace = new StringBuilder();
            for (int c = 0; c < linesNumberLength; c++) {
                whiteSpace.append(" ");
            }
            sh.setLineCounterText(whiteSpace.toString());
        }


        // For each level i, this walks upward to the nearest entry at depth i - 1 and paints
        // stripe i - 1 with its colour, skipping this entry, type 5 and negative types. At depth
        // 2, stripe 1 takes the colour of the closest depth-1 entry above and stripe 0 that of the
        // closest depth-0 entry. A stripe with no match keeps its background.
        for (int i = joint.getDepth(); i > 0; i--) {

            for (int j = position; j >= 0; j--) {

                NS2AdapterHolder oha = joints.get(j);
                if (oha.getType() == 5 || oha.getType() < 0 ||
                        oha == joint)
                    continue;

                if (oha.getDepth() == i - 1) {
                    ImageUtils.setBackgroundColorResource(space[i - 1], context, oha.getColor());
                    break;
                }

            }

        }


        // The entry binds its own content last, then the content view is invalidated and laid out
        // again so that changes made by bind appear.
        joint.bind(holder, layoutInflater, context);
        ((ViewHolder) holder).getRoot().invalidate();
        ((ViewHolder) holder).getRoot().requestLayout();
    }

    @Override
    public int getItemCount() {
        return joints.size();
    }

    public List<NS2AdapterHolder> getJoints() {
        return this.joints;
    }


    /**
     * With no counted entries the width is 1, because "0" has one digit.
     */
    private void generateLinesCount() {

        int totalJavaLines = 0;
        for (NS2AdapterHolder e : this.joints) {
            if (e.countHasJavaLine()) {
                totalJavaLines++;
            }
        }

        this.totalScriptLines = totalJavaLines;
        linesNumberLength = (totalJavaLines + "").length();
    }

    /**
     * Only the new row is notified, so rows already bound keep their current padding until they
     * are bound again.
     */
    public void addItem(NS2AdapterHolder holder) {
        this.joints.add(holder);
        this.notifyItemInserted(joints.size() - 1);
        generateLinesCount();
    }

    /**
     * Replaces the list reference and recomputes the width. With refresh false, the caller must
     * notify the view itself.
     */
    public void setJoints(List<NS2AdapterHolder> jointsL, boolean refresh) {
        setJoints(jointsL, refresh, 0);
    }

    private void setJoints(List<NS2AdapterHolder> jointsLen, boolean refresh, int tries) {

        this.joints = jointsLen;
        generateLinesCount();

        if (refresh) {
            refreshAll();
        }

    }

    public void swapItens(NS2AdapterHolder itemA, final int position) {
        swapItens(itemA, position, true);
    }

    /**
     * The item is found with indexOf, so equals decides the match. An item not in the list gives
     * -1, and the resulting swap exception is caught below.
     */
    public void swapItens(NS2AdapterHolder itemA, final int position, boolean rebind) {
        swapItens(joints.indexOf(itemA), position, rebind);
    }

    public void swapItens(final int positionA, final int positionB) {
        swapItens(positionA, positionB, true);
    }

    /**
     * A target past the end is clamped to the last index. If swap throws, for example on an
     * out-of-range index, the error is printed and the list and view stay unchanged.
     */
    public void swapItens(final int positionA, final int positionB, boolean rebind) {
        if (positionA == positionB)
            return;

        int posB = positionB;

        if (posB >= getItemCount())
            posB = getItemCount() - 1;

        try {
            Collections.swap(joints, positionA, posB);

            // With rebind false the view is not told, so the caller must notify it.
            if (rebind)
                notifyItemMoved(positionA, posB);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void moveItem(int fromIndex, int toIndex) {
        moveItem(fromIndex, toIndex, true);
    }

    /**
     * Moves one item to toIndex, clamped to the last index, and shifts the items in between. An
     * invalid fromIndex throws from get, because only the notification is wrapped in a catch.
     */
    public void moveItem(int fromIndex, int toIndex, boolean rebind) {


        if (fromIndex == toIndex)
            return;

        int pos = toIndex;

        if (pos >= getItemCount()) {
            pos = getItemCount() - 1;
        }

        // Both branches leave the item at pos. In [A,B,C,D], moving 0 to 2 gives [B,C,A,D], and
        // moving 3 to 0 gives [D,A,B,C].
        NS2AdapterHolder holder = joints.get(fromIndex);
        if (pos > fromIndex) {
            // Inserting at pos + 1 before removing fromIndex makes up for the shift left that the
            // removal causes.
            joints.add(pos + 1, holder);
            joints.remove(fromIndex);
        } else {
            joints.remove(fromIndex);
            joints.add(pos, holder);
        }

        if (rebind) {
            try {
                notifyItemMoved(fromIndex, pos);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshAll() {
        refreshAll(0);
    }

    /**
     * notifyDataSetChanged throws IllegalStateException while RecyclerView is computing a layout
     * or scrolling. Each failure reschedules the call through DelayedRun with a delay of 500, for
     * up to five retries after the first attempt, and then a toast reports the failure.
     */
    private void refreshAll(final int tries) {
        try {
            notifyDataSetChanged();
        } catch (IllegalStateException e) {

            if (tries < 5) {
                System.out.println("NS2 Editor adapter refresh failed, tries (" + tries + ")");
                DelayedRun retry = new DelayedRun();
                retry.exec(500, new DelayedRunListener() {
                    @Override
                    public void run() {
                        Adapter.this.refreshAll(tries + 1);
                    }
                });

            } else {
                Toast.makeText(context, "List refresh failed " + e.toString(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
