/*
 * Runs an Interface task and turns anything it throws into a console log entry. execute catches
 * Exception and java.lang.Error separately and passes them to catchException or catchError, which
 * follow the same steps. The throwable's stack trace is printed into an in-memory Writer that
 * keeps each written chunk. Chunks are joined until one holds a frame from execute or from one
 * fixed JavaComponent line. The log is titled with the throwable's class name and posted through
 * Core.console.
 */
package com.valrerix.engine.Core.Components.JCompiller;

import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Core.Core;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

public class JavaJar {

    public static void execute(Interface request){
        try {
            request.run();
        }catch (Exception e){
            catchException(e);
        }catch (java.lang.Error e){
            catchError(e);
        }
    }

    public static void catchError(java.lang.Error exception){
        final List<String> compillerOutputs = new LinkedList<>();
        // Keeps each chunk that PrintWriter passes through; flush and close have nothing to
        // release.
        Writer out = new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len) throws IOException {
                String s = new String(cbuf).substring(off, len);
                compillerOutputs.add(s);
            }

            @Override
            public void flush() throws IOException {

            }

            @Override
            public void close() throws IOException {

            }
        };

        PrintWriter writer = new PrintWriter(out);
        exception.printStackTrace(writer);

        Log log = new Log("JavaError", "", "");
        for (String s : compillerOutputs) {
            // Stack traces list innermost frames first, so stopping here keeps the frames that
            // threw and drops the engine frames that called execute.
            if(s.contains("at com.valrerix.engine.Core.Components.JCompiller.JavaJar.execute")){
                break;
            }else if (s.contains("at com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")){
                break;
            }else{
                log.message += s;
            }

        }

        try {
            log.tittle = exception.getClass().getName();
        }catch (Exception e){

        }


        Core.console.Log(log);

    }

    /**
     * Same steps as catchError, applied to an Exception.
     */
    public static void catchException(Exception exception){
        final List<String> compillerOutputs = new LinkedList<>();
        Writer out = new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len) throws IOException {
                String s = new String(cbuf).substring(off, len);
                compillerOutputs.add(s);
            }

            @Override
            public void flush() throws IOException {

            }

            @Override
            public void close() throws IOException {

            }
        };

        PrintWriter writer = new PrintWriter(out);
        exception.printStackTrace(writer);

        Log log = new Log("JavaError", "", "");
        for (String s : compillerOutputs) {
            if(s.contains("at com.valrerix.engine.Core.Components.JCompiller.JavaJar.execute")){
                break;
            }else if (s.contains("at com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")){
                break;
            }else{
                log.message += s;
            }

        }

        try {
            log.tittle = exception.getClass().getName();
        }catch (Exception e){

        }


        Core.console.Log(log);

    }
}
