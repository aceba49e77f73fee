package com.valrerix.engine.Core.Components.JCompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Core.Components.JCompiller.CompilerOutput;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaSourceCompilerTest {
    @Rule
    public TemporaryFolder project = new TemporaryFolder();

    private JavaMetaInfo script(String name, String code) throws Exception {
        File file = new File(project.getRoot(), "Scripts/" + name + ".java");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), code.getBytes("UTF-8"));
        return new JavaMetaInfo(file.getAbsolutePath(), "", name);
    }

    @Test
    public void compilesAndRunsScriptAndMarksErrorLine() throws Exception {
        JavaMetaInfo good = script("Mover", "public class Mover {\n public static float step(float x) { return JAVARuntime.Easings.easeInCubic(x + 1); }\n}\n");
        JavaMetaInfo bad = script("Broken", "public class Broken {\n void a() {\n  int x = \"text\";\n }\n}\n");
        File out = new File(project.getRoot(), "classes");

        List<JavaMetaInfo> compiled = JavaSourceCompiler.compile(Arrays.asList(good, bad), out, JavaSourceCompiler.classPath());

        assertEquals(good.compilerOutputs.toString(), Arrays.asList(good), compiled);
        assertTrue(good.compiled);
        assertTrue(bad.compileErrors);
        CompilerOutput error = bad.compilerOutputs.get(0);
        assertTrue(error.isBlockCompile());
        assertEquals(3, error.line);

        Class<?> mover = Class.forName(good.classes.get(0).classFile, true, JavaSourceCompiler.classLoader(out, getClass().getClassLoader()));
        assertEquals(8f, (float) mover.getMethod("step", float.class).invoke(null, 1f), 0f);
        assertFalse(bad.compiled);
    }
}
