/*
 * Returns a new array with every element multiplied by scale; null input returns null.
 */
package mesh.loader;

public class FloatArrayScaler {

    public static float[] scaleArray(float[] vertexq, float scale){
        if(vertexq == null)
            return null;

        float[] r = new float[vertexq.length];
        for(int i = 0;i < vertexq.length;i++){
            r[i] = vertexq[i] * scale;
        }
        return r;
    }

}
