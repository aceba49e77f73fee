/*
 * Wraps a LogRecord for scripts. Constructors fill a record with an empty last argument, and with
 * an empty tag unless one is given. The hidden getters and setters read and write the record's
 * fields directly, so changes land in the same record the wrapper holds.
 */
package JAVARuntime;

import annotations.Exposed;
import logging.LogRecord;

@ClassCategory(cat = "Debug")
public final class Log {

    @Exposed
    public transient LogRecord log;

    public Log() {
        log = new LogRecord();
    }

    @MethodArgs("message")
    public Log(String message) {
        // Only the message is given. The tag and last argument are empty strings, and the title
        // stays null.
        log = new LogRecord("", null, message, "");
    }

    @MethodArgs({"tittle", "message"})
    public Log(String tittle, String message) {
        // The title is given and the tag is left empty.
        log = new LogRecord("", tittle, message, "");
    }

    @MethodArgs({"tag", "tittle", "message"})
    public Log(String tag, String tittle, String message) {
        log = new LogRecord(tag, tittle, message, "");
    }

    @MethodArgs({"tag", "tittle", "message", "color"})
    public Log(String tag, String tittle, String message, Color color) {
        // color must not be null, because its instance field is read directly.
        log = new LogRecord(tag, tittle, message, "", color.instance);
    }

    @Exposed
    public Log(LogRecord log) {
        // Keeps the given record by reference rather than building a new one.
        this.log = log;
    }

    @HideGetSet
    public Color getColor() {
        // Builds a new script Color from the record's engine color on each call.
        return log.color.toJAVARuntime();
    }

    @HideGetSet
    public String getLink() {
        return log.link;
    }

    @HideGetSet
    public String getMessage() {
        return log.message;
    }

    @HideGetSet
    public int getQuantity() {
        return log.quantity;
    }

    @HideGetSet
    public String getTag() {
        return log.tag;
    }

    @HideGetSet
    public String getTittle() {
        return log.tittle;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setColor(Color value) {
        // Reads value.instance, so value must not be null.
        log.color = value.instance;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setLink(String value) {
        log.link = value;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setMessage(String value) {
        if(log.message == null){
            log.message = "";
        }
        // Whatever the check above did, the field ends up holding value, so passing null stores
        // null; setTag and setTittle work the same way.
        log.message = value;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setQuantity(int value) {
        // The quantity is stored as given, with no range check.
        log.quantity = value;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setTag(String value) {
        if(log.tag == null){
            log.tag = "";
        }
        log.tag = value;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setTittle(String value) {
        if(log.tittle == null){
            log.tittle = "";
        }
        log.tittle = value;
    }
}
