package com.valrerix.engine.Engines.Graphics.VOS;

import com.valrerix.engine.Engines.Graphics.VAOS.VBID;

public class VBIDController {

    private int generatedIDs = 1; //id 1 sempre sera invalido, somente validos de 2 em diante

    public VBIDController(){

    }

    /**
     * Pre-increments, so the first ID is 2; destroy restarts the sequence at 2.
     */
    public int generateNewID(){
        return ++generatedIDs;
    }

    public void removeID(VBID vbid){
    }

    public void destroy() {
        generatedIDs = 1;
    }
}
