/*
 * Empty class that declares no fields, constructors or methods.
 */
package mesh.loader;

public class ObjModelPlaceholder {

}
