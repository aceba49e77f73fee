package JAVARuntime;

import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaComponentTest {

    @Test
    public void luaCodeMovesItsObjectWhileTheGamePlaysAndPrintsToTheConsole() {
        Core.onStart(RuntimeEnvironment.getApplication());
        GameObject object = new GameObject("lamp");
        LuaComponent lua = new LuaComponent();
        // A script hands the component its Lua code through Lua's own load.
        lua.get("load").call(LuaValue.valueOf("function doRepeat() local t = myObject:getTransform()\n"
                + " t:setPosition(t:getPosition():getX() + 1, 0, 0) print('lamp moved') end\n"
                + "function reset(x) myObject:getTransform():setPosition(x, 0, 0) end")).call();
        object.toJAVARuntime().addComponent(lua);
        World world = new World();
        world.getObjects().add(object);
        // Nothing runs in the editor: only while the game plays (not paused).
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);
        assertEquals(0f, object.getTransform().getPosition().getX(), 0f);
        GameController.gameRunning = true;
        for (int frame = 0; frame < 3; frame++) {
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
        }
        // The first played frame starts the code in place of its repeat; each later one repeats it.
        assertEquals(2f, object.getTransform().getPosition().getX(), 0f);
        Log last = Core.console.logAt(Core.console.logsCount() - 1);
        assertEquals("lamp moved", last.message);
        assertEquals(2, last.quantity);

        lua.call("reset", 7);
        assertEquals(7f, object.getTransform().getPosition().getX(), 0f);
    }

    @Test
    public void anIntegerGlobalIsReadWhole() {
        // This thread delivers the frames, so it is the engine thread the getters ask for.
        Engine.onSurfaceChanged(800, 480);
        LuaComponent lua = new LuaComponent();
        lua.set("n", 16777217);
        assertEquals(16777217L, (long) lua.getInt("n"));
    }
}
