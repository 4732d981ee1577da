/*
 * Item typed "entity" whose name is normalized to one capital letter followed by lowercase
 * letters, so "cUSTOMER" becomes "Customer".
 */
package ucot.model.relation;

public class Entity extends Item{
	public static String TYPE_NAME = "entity";

	public Entity(String name) {
		super(name, TYPE_NAME);
		if(name.length()>0){
			String firstchar = name.substring(0,1).toUpperCase();
			String rest = name.substring(1).toLowerCase();
			this.setName(firstchar+rest);
		}
	}
	
	/**
	 * Equal to any Item with the same name and type name; the hash combines the same two values,
	 * so equal objects hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Item) {
			if (!((Thing) obj).getName().equals(this.getName())) {
				return false;
			}
			if (!((Thing) obj).getTypeName().equals(this.getTypeName())) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return (typeName+name).hashCode();
	}
}
