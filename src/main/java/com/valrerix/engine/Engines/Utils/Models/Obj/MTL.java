package com.valrerix.engine.Engines.Utils.Models.Obj;

import java.util.ArrayList;

public class MTL {

    public ArrayList<String> lines;

    public MTL(ArrayList<String> lines){
        this.lines = lines;
    }

    /**
     * Matching uses contains, so the scan starts at any line holding "newmtl " plus the name. It
     * returns the text after "Kd " on the first later line that has it and is not a map_Kd line,
     * for example "Kd 0.8 0.2 0.1" gives "0.8 0.2 0.1". It returns "" if there is none.
     */
    public String findDiffuseColor(String materialName){
        String kd = "";
        boolean foundCustomMaterial = false;

        for(String line : lines){
            if(line.contains("newmtl " + materialName)){
                foundCustomMaterial = true;
                continue;
            }

            if(foundCustomMaterial && line.contains("Kd ") && !line.contains("map_Kd ")){
                String[] arr = line.split("Kd ");
                for(int i = 1;i < arr.length;i++)
                    kd += arr[i].replace("\\","/");

                break;
            }
        }

        return kd;
    }

    /**
     * Whichever of map_Kd or map_Ka appears first after the material line wins, with backslashes
     * turned into slashes. For example, "map_Kd tex\wood.png" gives "tex/wood.png". It returns ""
     * if neither appears.
     */
    public String findDiffuseMap(String materialName){
        String kd = "";
        boolean foundCustomMaterial = false;

        for(String line : lines){
            if(line.contains("newmtl " + materialName)){
                foundCustomMaterial = true;
                continue;
            }

            if(foundCustomMaterial){
                if(line.contains("map_Kd ")){
                    String[] arr = line.split("map_Kd ");
                    for(int i = 1;i < arr.length;i++)
                        kd += arr[i].replace("\\","/");
                    break;
                }

                if(line.contains("map_Ka ")){
                    String[] arr = line.split("map_Ka ");
                    for(int i = 1;i < arr.length;i++)
                        kd += arr[i].replace("\\","/");
                    break;
                }
            }
        }

        return kd;
    }

}
