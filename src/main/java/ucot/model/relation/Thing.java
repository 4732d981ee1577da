package ucot.model.relation;

/**
 * Anything held in a relational analyze model: an item or a relation, with a name and the name of
 * its type.
 */
public abstract class Thing {
	String name;
	String typeName;

	public Thing(String name, String typeName) {
		this.name = name;
		this.typeName = typeName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeName() {
		return typeName;
	}

	public String toString() {
		return name;
	}
}
