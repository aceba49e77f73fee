/*
 * Builds a flow graph in code with a start chain (a loop, a log, then a branch on a false
 * variable) and a repeat chain that throws, and saves it as Flows/Counter.tflow in a freshly
 * loaded project. It then waits until the compiler finds a class named Counter and is idle,
 * attaches it to a game object, and runs one pre-update and update pass of a world. Finally it
 * checks the console lines that pass added and that calling repeat raises a ThermalFlowError.
 */
package org.ValreRix.ThermalFlow;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Native.OHString.OHString;


import org.ValreRix.ThermalFlow.Elements.EndPoints.BranchElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.EventElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.GetVariableElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.LoopElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.MethodCallElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;
import org.ValreRix.ThermalFlow.Variable.ThermalFlowVariable;
import com.valrerix.engine.Core.Components.GameController.GameController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Application context that Core.onStart and loadProject need without a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermalFlowScriptTest {

    // A Console.log block as AddMethodBlockDropDown makes it.
    private static MethodCallElement log(String type, String value) {
        MethodCallElement e = new MethodCallElement();
        e.setClassName(new OHString("JAVARuntime.Console"));
        e.setMethodName(new OHString("log"));
        // The argument's guid is what a data wire can target, as with the loop index below.
        Argument a = new Argument();
        a.classType.set(type);
        a.value.set(value);
        e.getArgumentList().add(a);
        return e;
    }

    @Test
    public void savedFlowCompilesToAComponentWhoseStartChainRunsWhenTheGamePlays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Core.onStart(context);
        ProjectController.loadProject("ThermalFlowTest", context);

        ThermalFlowScript flow = new ThermalFlowScript();
        EventElement start = new EventElement("start");
        LoopElement loop = new LoopElement();
        // With to set to "2" the body runs for indices 0 and 1, so the chain logs two numbers and
        // then "done \"flow\"".
        loop.to.value.set("2");
        // The empty literal is never used, because loop.index is wired into this argument.
        MethodCallElement each = log("int", "");
        // The escaped quotes check that the text keeps its quotes through saving and compiling, as
        // the assert on it expects.
        MethodCallElement done = log("java.lang.String", "done \"flow\"");
        flow.addElement(start);
        flow.addElement(loop);
        flow.addElement(each);
        flow.addElement(done);
        flow.connect(start.outFlow, loop.inFlow);
        flow.connect(loop.body, each.inFlow);
        flow.connect(loop.index, each.getArgumentList().get(0).guid);
        flow.connect(loop.outFlow, done.inFlow);
        // Then a branch on a variable that starts false takes its false side.
        flow.variables.add(new ThermalFlowVariable("loud", "boolean", "false"));
        GetVariableElement loud = new GetVariableElement();
        loud.variableName.set("loud");
        BranchElement branch = new BranchElement();
        MethodCallElement quiet = log("java.lang.String", "quiet");
        flow.addElement(loud);
        flow.addElement(branch);
        flow.addElement(quiet);
        flow.connect(done.outFlow, branch.inFlow);
        flow.connect(loud.result, branch.condition.guid);
        flow.connect(branch.falseFlow, quiet.inFlow);
        // An exception in a chain reaches the engine as a ThermalFlowError naming script and event.
        EventElement repeat = new EventElement("repeat");
        MethodCallElement parse = log("java.lang.String", "x");
        // The log helper only supplies the argument "x"; the call becomes Integer.parseInt("x"),
        // which throws NumberFormatException.
        parse.setClassName(new OHString("java.lang.Integer"));
        parse.setMethodName(new OHString("parseInt"));
        flow.addElement(repeat);
        flow.addElement(parse);
        flow.connect(repeat.outFlow, parse.inFlow);
        Core.classExporter.exportJson("Flows/Counter.tflow", flow.serialize(context), context);

        Core.jCompiler.onStartProject(context);
        // Polls at most 600 times, 100 ms apart, so it waits about 60 seconds at most, and stops
        // once Counter is found and no compile is running.
        for (int i = 0; i < 600 && (Core.jCompiler.trySearchClass("Counter") == null || JCompiler.isCompiling()); i++) Thread.sleep(100);

        GameObject object = new GameObject("object");
        // The error callback throws, so a failed attach fails the test at once.
        Core.jCompiler.tryAttachClassHasNewComponent(object, "Counter", message -> { throw new AssertionError(message); });
        World world = new World();
        world.getObjects().add(object);
        // Counts from the current total, so lines logged during setup don't shift the indexes
        // checked below.
        int before = Core.console.logsCount();
        // Scripts run while the game plays.
        GameController.gameRunning = true;
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);
        // Four lines: "0" and "1" from the loop, "done \"flow\"", then "quiet" from the false
        // side; "0" at index before is not checked.
        assertEquals(before + 4, Core.console.logsCount());
        assertEquals("1", Core.console.logAt(before + 1).message);
        assertEquals("done \"flow\"", Core.console.logAt(before + 2).message);
        assertEquals("quiet", Core.console.logAt(before + 3).message);
        try {
            ((JAVARuntime.Component) Core.jCompiler.trySearchClass("Counter").newInstance()).repeat();
            // An AssertionError is not a ThermalFlowError, so it escapes the catch and fails the
            // test.
            throw new AssertionError("no error");
        } catch (JAVARuntime.ThermalFlowError e) {
            assertEquals("Counter.repeat", e.getCallStack());
        }
    }
}
