/*
 * Item typed "method"; its name is what influence relations are matched against.
 */
package ucot.model.relation;

public class Method extends Item{
	
	public static String TYPE_NAME = "method";

	public Method(String name) {
		super(name, TYPE_NAME);
	}
	
}
