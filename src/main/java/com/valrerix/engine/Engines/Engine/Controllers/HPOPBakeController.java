/*
 * Holds a synchronized queue of HPOP objects; each update call removes the oldest entry, and does
 * nothing when the list is empty.
 */
package com.valrerix.engine.Engines.Engine.Controllers;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HPOPBakeController {

    public List<HPOP> pendingBakeHPOP = Collections.synchronizedList(new ArrayList<HPOP>());

    public void update(){
        if(pendingBakeHPOP.isEmpty() == false){
            pendingBakeHPOP.remove(0);
        }
    }

}
