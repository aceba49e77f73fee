package JAVARuntime;

/**
 * Every method here is an empty placeholder. Setters do nothing and getters report 0 until
 * overridden.
 */
public class PanelArea {

    public void addPanel(EditorPanel panel) {
        //Overwrite me
    }

    public void removePanel(EditorPanel panel) {
        //Overwrite me
    }

    public float getWidth(){
        //Overwrite me
        return 0;
    }

    public float getHeight(){
        //Overwrite me
        return 0;
    }

    public float getX(){
        //Overwrite me
        return 0;
    }

    public float getY(){
        //Overwrite me
        return 0;
    }

    public void setWidth(float width){
        //Overwrite me
    }

    public void setHeight(float height){
        //Overwrite me
    }

    public void setX(float x){
        //Overwrite me
    }

    public void setY(float y){
        //Overwrite me
    }

    public void requestDetach(){
        //Overwrite me
    }
}
