/*
 * Compiles small MagicScript classes into the Scripts folder of a loaded project and attaches each
 * to one object in a new World. It then starts the game, runs frames 0 to 2 through
 * Engine.updateWorld, and reads the script's variables or the object's transform. Every play wraps
 * its frames in try/finally so stopGame runs even if a frame throws. playFrames repeats that
 * compile, attach and play sequence for the later tests. The last two tests call list and string
 * built-ins directly through CDDic and dump a chain that has no caller.
 */
package com.valrerix.engine.Engines.Engine.MagicScript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.GetFromFunction;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.InterpreterList;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.AttachedScripts;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.World.World;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagicScriptTest {

    @Test
    public void compiledScriptRunsOnItsObjectWhileTheGamePlays() throws Exception {
        // Set up in this order before compiling: an activity, Core started on it, then a project
        // loaded by name.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Core.onStart(activity);
        ProjectController.loadProject("MagicScriptTest", activity);
        MagicScript script = new MagicScript("cls Counter {\n int count = 0;\n fun repeat() {\n  count = count + 1;\n }\n}\n");
        script.folder = "Scripts";
        script.file = "Counter.ms";
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        final boolean[] saved = new boolean[1];
        script.compile(activity, new Callbacks() {
            public void onSucess() { saved[0] = true; }
            public void onError() { }
            public void saveError() { }
        });
        // compile calls onSucess before it returns, or this flag would still be false.
        assertTrue(saved[0]);

        GameObject object = new GameObject("object");
        // The attached script names the same folder and file the script was compiled to.
        object.setObjectScripts(new ObjectScripts(new ArrayList<>(Arrays.asList(new AttachedScripts("Scripts", "Counter.ms", true, new ArrayList<>())))));
        World world = new World();
        world.getObjects().add(object);
        assertTrue(GameController.startGame(activity));
        try {
            // repeat runs once per frame, so count goes 0, 1, 2, 3.
            for (int frame = 0; frame < 3; frame++) Engine.updateWorld(world, frame);
        } finally {
            GameController.stopGame(activity);
        }
        // Read from the script instance that ran on the object, not from the compiled MagicScript.
        assertEquals(3, object.getObjectScripts().scripts.get(0).getVariable("count").int_value);
    }

    @Test
    public void scriptReadsAndWritesTheVectorOfItsObjectsPosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Core.onStart(activity);
        ProjectController.loadProject("MagicScriptTest", activity);
        // start sets (1, 5, 0); each repeat reads the position, adds 2 to x and writes it back.
        MagicScript script = new MagicScript("cls Mover {\n Vector3 p;\n fun start() {\n  myObject.transform.position = new Vector3(1, 5, 0);\n }\n"
                + " fun repeat() {\n  p = myObject.transform.position;\n  p.x = p.x + 2;\n  myObject.transform.position = p;\n }\n}\n");
        script.folder = "Scripts";
        script.file = "Mover.ms";
        // A null callback is accepted here; success is shown only by the script running.
        script.compile(activity, null);

        GameObject object = new GameObject("object");
        object.setObjectScripts(new ObjectScripts(new ArrayList<>(Arrays.asList(new AttachedScripts("Scripts", "Mover.ms", true, new ArrayList<>())))));
        World world = new World();
        world.getObjects().add(object);
        assertTrue(GameController.startGame(activity));
        try {
            for (int frame = 0; frame < 3; frame++) Engine.updateWorld(world, frame);
        } finally {
            GameController.stopGame(activity);
        }
        // Three repeats after start give 1 + 2 + 2 + 2 = 7, with no tolerance; y keeps the 5 set
        // in start.
        assertEquals(7f, object.getTransform().getPosition().x, 0f);
        assertEquals(5f, object.getTransform().getPosition().y, 0f);
    }
    @Test
    public void scriptSetsAFloatColorChannelToAHalf() throws Exception {
        // fr = 0.5 is stored as a byte channel: 0.5 × 255 = 127.5 is held as 127, and reading fr
        // back gives 127/255, not 0.5.
        ObjectScripts scripts = playFrames("Tint.ms", "cls Tint {\n Color c;\n float r = 0;\n fun start() {\n  c = new Color();\n  c.fr = 0.5;\n  r = c.fr;\n }\n}\n");
        assertEquals(127, scripts.scripts.get(0).getVariable("c").color_value.getRed());
        assertEquals(127 / 255f, scripts.scripts.get(0).getVariable("r").float_value, 0f);
    }

    @Test
    public void anIfInsideAnElseBodyRunsInThatBody() throws Exception {
        // Frame a=0 takes the if, so b = 1. Frame a=1 runs the inner if and the line after it, so
        // c = 10 + 1. Frame a=2 runs only that line, so c = 12.
        ObjectScripts scripts = playFrames("Nested.ms", "cls Nested {\n int a = 0;\n int b = 0;\n int c = 0;\n fun repeat() {\n"
                + "  if (a == 0) {\n   b = b + 1;\n  } else {\n   if (a == 1) {\n    c = c + 10;\n   }\n   c = c + 1;\n  }\n  a = a + 1;\n }\n}\n");
        assertEquals(3, scripts.scripts.get(0).getVariable("a").int_value);
        assertEquals(1, scripts.scripts.get(0).getVariable("b").int_value);
        assertEquals(12, scripts.scripts.get(0).getVariable("c").int_value);
    }

    @Test
    public void anElseIfRunsOnlyWhenItsOwnConditionHolds() throws Exception {
        // Frame a=0 gives b = 1, frame a=1 takes the else-if (c = 10) and frame a=2 the last else
        // (c = 11), never both branches.
        ObjectScripts scripts = playFrames("Chain.ms", "cls Chain {\n int a = 0;\n int b = 0;\n int c = 0;\n fun repeat() {\n"
                + "  if (a == 0) {\n   b = b + 1;\n  } else if (a == 1) {\n   c = c + 10;\n  } else {\n   c = c + 1;\n  }\n  a = a + 1;\n }\n}\n");
        assertEquals(3, scripts.scripts.get(0).getVariable("a").int_value);
        assertEquals(1, scripts.scripts.get(0).getVariable("b").int_value);
        assertEquals(11, scripts.scripts.get(0).getVariable("c").int_value);
    }

    @Test
    public void listMembersSkipANullItemAndSplitTakesItsSeparatorAsText() {
        // The list starts with one item holding the int 1.
        Variable list = new Variable("list", new LinkedList<>(Arrays.asList(new Variable("", 1))));
        // add with a single null argument must leave the list at one item.
        CDDic.getCDWithName(InterpreterList.LIST + ".add()").caller.delegate.call(new CallerPL(null, Arrays.asList((Variable) null), list, null, null));
        // set(0, null) must keep item 0 as it was, so it still holds 1.
        CDDic.getCDWithName(InterpreterList.LIST + ".set()").caller.delegate.call(new CallerPL(null, Arrays.asList(new Variable("", 0), null), list, null, null));
        assertEquals(1, list.list_value.size());
        assertEquals(1, list.list_value.get(0).int_value);
        // "." is taken as plain text, so "a.b" splits into "a" and "b"; as a regular expression it
        // would match every character.
        Variable parts = CDDic.getCDWithName(InterpreterList.STRING + ".split").caller.delegate.call(new CallerPL(null, Arrays.asList(new Variable("", ".")), new Variable("", "a.b"), null, null));
        assertEquals(2, parts.list_value.size());
        assertEquals("b", parts.list_value.get(1).str_value);
    }

    @Test
    public void aChainWhoseCallHasNoCallerIsDumped() {
        CompostVariable chain = new CompostVariable();
        // The cast picks the GetFromFunction constructor that takes a Caller.
        chain.variables.add(new Variable("call", new GetFromFunction((Caller) null)));
        // No assertion: the test passes as long as dumping a call with a null caller returns
        // without throwing.
        chain.logDump(0);
    }

    /**
     * Compiles the script to Scripts/file and plays three frames of a world whose one object runs it.
     */
    private static ObjectScripts playFrames(String file, String code) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Core.onStart(activity);
        ProjectController.loadProject("MagicScriptTest", activity);
        MagicScript script = new MagicScript(code);
        script.folder = "Scripts";
        script.file = file;
        script.compile(activity, null);

        GameObject object = new GameObject("object");
        object.setObjectScripts(new ObjectScripts(new ArrayList<>(Arrays.asList(new AttachedScripts("Scripts", file, true, new ArrayList<>())))));
        World world = new World();
        world.getObjects().add(object);
        assertTrue(GameController.startGame(activity));
        try {
            for (int frame = 0; frame < 3; frame++) Engine.updateWorld(world, frame);
        } finally {
            GameController.stopGame(activity);
        }
        // Returned after stopGame, so callers read variable values as they stood after frame 2.
        return object.getObjectScripts();
    }
}
