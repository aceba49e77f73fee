/*
 * Holds one suggestion's text and an optional return type in public fields, which can be read and
 * written directly or through the getters and setters.
 */
package JAVARuntime;

public class TextScriptingSuggestion {

    public transient String text;
    public transient String returnType;

    /**
     * returnType stays null until setReturnType is called or the two-argument constructor is used.
     */
    @MethodArgs("text")
    public TextScriptingSuggestion(String text) {
        this.text = text;
    }

    @MethodArgs({"text", "returnType"})
    public TextScriptingSuggestion(String text, String returnType) {
        this.text = text;
        this.returnType = returnType;
    }

    public String getReturnType() {
        return returnType;
    }

    public String getText() {
        return text;
    }

    @MethodArgs("returnType")
    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    @MethodArgs("text")
    public void setText(String text) {
        this.text = text;
    }

}
