package logging;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;

/**
 * One log entry as scripts build it (JAVARuntime.Log wraps it). ErrorReporter.logText hands it
 * to the editor console.
 */
public class LogRecord {

    public String tag;
    public String tittle;
    public String message;
    public String link;
    public int quantity = 1;
    public ColorINT color;

    public LogRecord() {
        this("", null, "", "");
    }

    public LogRecord(String tag, String tittle, String message, String link) {
        this(tag, tittle, message, link, new ColorINT());
    }

    public LogRecord(String tag, String tittle, String message, String link, ColorINT color) {
        this.tag = tag;
        this.tittle = tittle;
        this.message = message;
        this.link = link;
        this.color = color;
    }
}
