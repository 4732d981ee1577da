/*
 * Directed, named link between two Things, with a RelationType and a free-form cardinality string
 * at each end. RelationalAnalyzeModel stores these in a hash set and queries them by endpoint,
 * type and name.
 */
package ucot.model.relation;

public class Relation extends Thing{
	Thing from;
	String fromCardinal="";
	String toCardinal="";
	Thing to;
	RelationType type;
	
	/**
	 * The name is the lowercased type, so INHERITS yields a relation named "inherits".
	 */
	public Relation(Thing fromItem, RelationType type, Thing toItem){
		super(type.toString().toLowerCase(), "relation");
		this.type=type;
		this.from=fromItem;
		this.to=toItem;
	}
	
	/**
	 * The method name is kept as it is, and this name is what getRelationsFrom(Thing, Method)
	 * matches against.
	 */
	public Relation(Thing fromItem, String methodName, Thing toItem){
		super(methodName,"relation");
		this.type=RelationType.INFLUENCE_BY_METHOD;
		this.from=fromItem;
		this.to=toItem;
	}
	
	public Thing getFrom() {
		return from;
	}
	
	/**
	 * The setters accept only an Item, while the constructors accept any Thing, including another
	 * Relation.
	 */
	public void setFrom(Item from) {
		this.from = from;
	}
	
	public Thing getTo() {
		return to;
	}
	
	public void setTo(Item to) {
		this.to = to;
	}
	
	public RelationType getType() {
		return type;
	}
	
	public void setType(RelationType type) {
		this.type = type;
	}

	public String getFromCardinal() {
		return fromCardinal;
	}

	public void setFromCardinal(String fromCardinal) {
		this.fromCardinal = fromCardinal;
	}

	public String getToCardinal() {
		return toCardinal;
	}

	public void setToCardinal(String toCardinal) {
		this.toCardinal = toCardinal;
	}
	
	/**
	 * Cardinalities are ignored, so two relations that differ only in cardinality are equal; the
	 * hash is built from the same four parts.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Relation) {
			Relation r = (Relation) o;
			return r.getType().equals(this.getType())&&
			r.getName().equals(this.getName())&&
			r.getTo().equals(this.getTo())&&
			r.getFrom().equals(this.getFrom());
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		String tmp = ""+getFrom()+getName()+getTo()+getType().toString();
		return tmp.hashCode();
	}

	@Override
	public String toString(){
		return this.from.toString()+" - "+this.getName()+" -> "+this.getTo();
	}
}
