/*
 * Holds the compile and link error texts for one shader and uploads them to the engine's backend
 * through PostAsync. Gson serializes the @Expose fields, including sent, so a stored dump
 * remembers whether it was uploaded. sending is transient and only blocks overlapping uploads.
 * Every setter clears sent when its value changes, so a changed error can be reported again.
 */
package com.valrerix.engine.Utils.Graphics;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.io.Serializable;
import java.util.HashMap;

public class Dump implements Serializable {

    @Expose
    private String shaderName, vertexError, fragmentError, programErrorInfo, shaderErrorInfo;

    @Expose
    private boolean sent = false;

    /**
     * Not serialized, so a restored dump always starts able to send.
     */
    private transient boolean sending = false;

    public Dump(String shaderName, String vertexError, String fragmentError, String programErrorInfo, String shaderErrorInfo) {
        this.shaderName = shaderName;
        this.vertexError = vertexError;
        this.fragmentError = fragmentError;
        this.programErrorInfo = programErrorInfo;
        this.shaderErrorInfo = shaderErrorInfo;
    }

    public String getShaderName() {
        return shaderName;
    }

    public String getVertexError() {
        return vertexError;
    }

    public String getFragmentError() {
        return fragmentError;
    }

    public String getProgramErrorInfo() {
        return programErrorInfo;
    }

    public String getShaderErrorInfo() {
        return shaderErrorInfo;
    }

    public boolean isSent(){
        return this.sent;
    }

    public void setVertexError(String vertexError) {
        // An identical value leaves sent as it is. When the old value is null, any call, even one
        // with null, clears sent.
        if(this.vertexError != null && this.vertexError.equals(vertexError)) return;
        this.sent = false;
        this.vertexError = vertexError;
    }

    public void setFragmentError(String fragmentError) {
        if (this.fragmentError != null && this.fragmentError.equals(fragmentError)) return;
        this.sent = false;
        this.fragmentError = fragmentError;
    }

    public void setProgramErrorInfo(String programErrorInfo) {
        if (this.programErrorInfo != null && this.programErrorInfo.equals(programErrorInfo)) return;
        this.sent = false;
        this.programErrorInfo = programErrorInfo;
    }

    public void setShaderErrorInfo(String shaderErrorInfo) {
        if (this.shaderErrorInfo != null && this.shaderErrorInfo.equals(shaderErrorInfo)) return;
        this.sent = false;
        this.shaderErrorInfo = shaderErrorInfo;
    }

    /**
     * True when at least one of the four error texts is non-null and non-empty; shaderName is not
     * counted.
     */
    public boolean hasInformationToSend(){
        boolean rtn = false;

        if(getVertexError() != null && !getVertexError().isEmpty()){
            rtn = true;
        }

        if(getFragmentError() != null && !getFragmentError().isEmpty()) {
            rtn = true;
        }

        if(getProgramErrorInfo() != null && !getProgramErrorInfo().isEmpty()) {
            rtn = true;
        }

        if(getShaderErrorInfo() != null && !getShaderErrorInfo().isEmpty()) {
            rtn = true;
        }

        return rtn;
    }

    /**
     * Sends regardless of isSent or hasInformationToSend, since those checks are left to the
     * caller. A second call while a request is pending returns at once.
     */
    public void send(Context context){
        if(sending) return;
        sending = true;

        PostAsync post = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String Return) {
                System.out.println(Return);
                // Only success marks the dump sent; an error just clears sending, so a later call
                // retries.
                Dump.this.sent = true;
                sending = false;
            }

            @Override
            public void processError(String Error) {
                System.out.println("Error: "+Error);
                sending = false;
            }
        });

        // Stays empty when no user is logged in or the user lookup throws, so the upload still
        // goes out.
        String UserID = "";

        try {
            if(Core.settingsController.userController.isLogged()){
                UserID = Core.settingsController.userController.getUserID();
            }
        }catch (Exception ignore){}

        final String finalUserID = UserID;
        // The map is filled when send runs, so it carries the field values current at that moment
        // plus the app version.
        post.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/configs/", "uploadShaderError.php"), new HashMap<String, String>() {
            {
                put("shaderName", shaderName);
                put("vertexError", vertexError);
                put("fragmentError", fragmentError);
                put("programInfo", programErrorInfo);
                put("shaderInfo", shaderErrorInfo);
                put("userid", finalUserID);
                put("appversion", Core.settingsController.getAppVersion(context));
            }
        }, context));
    }
}
