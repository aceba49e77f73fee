/*
 * Compiles script source into an MSCompiled and saves it as JSON. compile runs doUses to rewrite
 * code into preCode, then passes preCode through Tokenizer, ExpressionReducer and Interpreter in
 * that order. It wraps the result and exports it next to the source or under the plugin name. When
 * a Context is given, a non-cancelable progress dialog is shown. Callbacks receive onError for
 * failures or an empty result, saveError when export throws, onSucess only after a save, and
 * nothing when file or folder is empty.
 */
package com.valrerix.engine.Engines.Engine.MagicScript;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.ExpressionReducer;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Interpreter;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Tokenizer;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

import java.io.Serializable;
import java.util.List;

public class MagicScript implements Serializable {

    /**
     * Rewritten copy of code built by doUses; it is transient, so only code is persisted.
     */
    public transient String preCode;

    @Expose
    public String code;

    @Expose
    public float version = 1.0f;

    /**
     * Must be set before compile. An empty value skips the save with no callback, and a null one
     * makes the save step report saveError.
     */
    public transient String folder;
    public transient String file;

    @Expose
    public boolean compileToPlugin;

    @Expose
    public String pluginName;

    public MagicScript(String code){
        this.code = code;
    }

    public void compile(Context context, final Callbacks callbacks){

        SweetAlertDialog sweetAlertDialog = null;

        if(context != null){
            sweetAlertDialog = showCompilingDialog(context);
        }

        log("STARTING COMPILATION SCRIPT TO CODE \n" + code);

        try {

            doUses();

            List<NodeScript> scripts = null;
            MSCompiled msCompiled = null;

            String tokenizer;

            tokenizer = new Tokenizer().compile(preCode);

            log("CODE AFTER TOKENIZER \n" + tokenizer );

            String expressionReduced = new ExpressionReducer().reduce(tokenizer);

            log("CODE AFTER EXPRESSION REDUCER \n" + expressionReduced);

            scripts = new Interpreter().interprete(expressionReduced);

            msCompiled = new MSCompiled(preCode, scripts);

            // If interprete returns null, PosCompile throws on the null list and the outer catch
            // reports onError, which is the same outcome as the empty check below.
            msCompiled.PosCompile();

            if(scripts == null || scripts.size() == 0){
                if(sweetAlertDialog != null) sweetAlertDialog.dismissWithAnimation();
                if(callbacks != null) callbacks.onError();
                return;
            }

            //So continua se o resultado foi salvo
            boolean continueAfter = false;

            try {

                if (!file.equals("") && !folder.equals("")){

                    // Example of the output name: file player.ms with compileToPlugin false is
                    // saved as player.msc; with it true and pluginName Tools, as Tools.mspc in the
                    // same folder.
                    Core.classExporter.exportJson(folder,
                            compileToPlugin ? pluginName + ".mspc" : file + "c",
                            Core.classExporter.getBuilder().toJson(msCompiled),
                            context);

                    log("SAVIND RESULT WITH " + msCompiled.scripts.size() + " CLASSES");

                    continueAfter = true;

                }

            } catch (Exception e) {
                e.printStackTrace();
                if (sweetAlertDialog != null) sweetAlertDialog.dismissWithAnimation();
                if (callbacks != null) callbacks.saveError();
            }

            if(sweetAlertDialog != null) sweetAlertDialog.dismissWithAnimation();

            if(continueAfter) {

                log("COMPILATION FINISHED STARTING DUMP");
                if(callbacks != null) callbacks.onSucess();
            }

        } catch (Exception e){

            e.printStackTrace();
            if(sweetAlertDialog != null) sweetAlertDialog.dismissWithAnimation();
            if(callbacks != null) callbacks.onError();

        }

    }

    private SweetAlertDialog showCompilingDialog(Context context) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);

        sweetAlertDialog
                .setTitleText("Doing magic for you")
                .setContentText("Constructing script, please wait.");

        sweetAlertDialog.show();
        sweetAlertDialog.setCancelable(false);

        return sweetAlertDialog;

    }

    /**
     * Rebuilds preCode from code on every call: joins " new X" into " new.X", prefixes dictionary
     * statics with "valreRix.", and reads compileToPlugin and pluginName from their def lines.
     */
    public void doUses(){

        // Starting from code each time keeps the rewrites from stacking across repeated compiles.
        preCode = code;

        //SE O DICIONARIO ESTIVER VAZIO
        if(MSCompillerDic.itsmagicstatics.size() == 0) {

            //ADICIONA UMA CHAMADA DIRETA AS FUNÇÕES STATICAS
            MSCompillerDic.init();

        }

        //COMPILA " new " -> " new."
        while(containsNew()){
            preCode = preCode.replace(" new ", " new.");
        }
        // Collapses spaces after the dot one per pass. The loop above turns " new   Foo" into "
        // new.  Foo", and this loop then gives " new. Foo" and then " new.Foo".
        while(containsNewDotSpace()){
            preCode = preCode.replace(" new. ", " new.");
        }

        for(String word: MSCompillerDic.itsmagicstatics){
            // String.replace is literal, so each static name is prefixed wherever it occurs,
            // including inside longer identifiers, in dictionary order.
            preCode = preCode.replace(word, "valreRix." + word);
        }

        // Matched on the rewritten preCode and only in this exact spacing; any other spelling
        // leaves compileToPlugin false.
        if(preCode.contains("def compileToPlugin = true;")){
            compileToPlugin = true;
        }else{
            compileToPlugin = false;
        }

        // Presence is tested on code, but the name is cut from preCode.
        if(code.contains("def pluginName = ")){

            try {
                String resultPluginName = preCode.substring(preCode.indexOf("def pluginName = "));
                // Takes the text from two characters after the first '=' up to the first ';', so
                // "def pluginName = Tools;" yields Tools. With no ';' after it, substring throws,
                // the trace is printed and pluginName keeps its previous value.
                resultPluginName = resultPluginName.substring(resultPluginName.indexOf("=") + 2, resultPluginName.indexOf(";"));
                pluginName = resultPluginName;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            pluginName = "";
        }

    }

    private boolean containsNew(){

        return preCode.contains(" new ");

    }

    private boolean containsNewDotSpace() {

        return preCode.contains(" new. ");

    }

    //Log desativado
    private void log(String text){
    }

}
