/*
 * Holds a single ExecutableAction in a public, reassignable field.
 */
package app.branevan;

public class ActionHolder
{
	public ExecutableAction action;
	
	public ActionHolder(ExecutableAction action)
	{
		this.action = action;
	}
}
