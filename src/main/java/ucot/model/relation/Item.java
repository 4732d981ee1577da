/*
 * Abstract base for model nodes, handing both name and type name to Thing.
 */
package ucot.model.relation;

public abstract class Item extends Thing{
	public Item(String name, String typeName) {
		super(name, typeName);
	}
}
