/*
 * Inspector dropdowns for choosing an image type, plus conversion by name between this Type and
 * the scripting runtime's SImageType. Both builders list every Type in enum order, so a selected
 * index maps directly onto typesEnum. They differ only in the dropdown entry type: SLDropdown or
 * SLDropdownWrap.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

import JAVARuntime.SImageType;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.ArrayList;
import java.util.List;

public class SUIImageUtils {

  /**
   * The constant names must match SImageType's, because the converters below map between the two
   * enums by name.
   */
  public static enum Type {

    Simple,
    Sliced,

  }

  //UI utils

  public static InsEntry createImageTypeEntry(Context context, String title, Type initialType, ImageTypeEntryListener listener) {

    // The list covers every constant with no filter, so dropdown index equals ordinal.
    List<String> typesList = new ArrayList<>();

    Type[] typesEnum = Type.values();

    for (int i = 0; i < typesEnum.length; i++) {

      Type type = typesEnum[i];
      typesList.add(type.toString());

    }

    return new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable var) {
        if (var != null) {
          int option = var.int_value;

          // Index maps straight to a constant: 0 gives Simple and 1 gives Sliced. The listener
          // then gets onSelected followed by refresh.
          Type selectedType = typesEnum[option];

          listener.onSelected(selectedType);
          listener.refresh();

        }
      }

      @Override
      public Variable get() {
        // Returns null; the initial selection comes from initialType.toString(), which is passed
        // to the constructor.
        return null;
      }
    }, initialType.toString(), typesList, InsEntry.Type.SLDropdown, title);

  }

  public static InsEntry createEmbedImageTypeEntry(Context context, String title, Type initialType, ImageTypeEntryListener listener) {

    List<String> typesList = new ArrayList<>();

    Type[] typesEnum = Type.values();

    for (int i = 0; i < typesEnum.length; i++) {

      Type type = typesEnum[i];
      typesList.add(type.toString());

    }

    return new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable var) {
        if (var != null) {
          int option = var.int_value;

          // Same mapping as the non-wrapping builder: 0 gives Simple and 1 gives Sliced.
          Type selectedType = typesEnum[option];

          listener.onSelected(selectedType);
          listener.refresh();

        }
      }

      @Override
      public Variable get() {
        return null;
      }
    }, initialType.toString(), typesList, InsEntry.Type.SLDropdownWrap, title);

  }

  //Converters

  public static Type convertFromJavaRuntime(SImageType p_imageType) {
    // valueOf by name throws IllegalArgumentException if SImageType has a constant with no match
    // here.
    return Type.valueOf(p_imageType.toString());
  }

  public static SImageType convertToJavaRuntime(Type p_type) {
    return SImageType.valueOf(p_type.toString());
  }

}
