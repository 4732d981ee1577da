/*
 * Observable analyze model that keeps items and relations in two hash sets and reports each change
 * to observers as an Updation. Adding a relation first walks it to register its endpoint items.
 * Removing an item first removes every relation touching it, so the DELETION events for those
 * relations come before the item's own. Queries scan the sets linearly and return fresh sets that
 * callers may change.
 */
package ucot.model.relation;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Queue;
import java.util.Set;

import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.model.Updation;

public class RelationalAnalyzeModel extends Observable implements AnalyzeModel {

	private Set<Item> items = new HashSet<Item>();
	private Set<Relation> relations = new HashSet<Relation>();
	/**
	 * Created once with this model as its backing store and returned by every getEditor call.
	 */
	ModelEditor editor = new RelationalAnalyzeModelEditor(this);	

	protected synchronized void addItem(Item e) {
		// Set.add returns false for an equal item, so a duplicate changes nothing and fires no NEW
		// event; for example, a second Entity "order" equals the stored "Order".
		if (items.add(e)){
			this.setChanged();
			this.notifyObservers(new Updation(Updation.UpdationType.NEW, e));
		}
	}

	public Entity getEntityByName(String name) {
		Set<Item> entities = getItemsType(Entity.TYPE_NAME);
		for (Item item : entities) {
			// Matches case-insensitively among entities only; the first hit in hash order wins,
			// and null means no match.
			if (item.getName().equalsIgnoreCase(name)) {
				return (Entity) item;
			}
		}
		return null;
	}

	public Item getItemByName(String name){
		for (Item item : items) {		
			// Searches every item type, so when a method and an entity share a name, which one is
			// returned depends on hash order.
			if(item.getName().equalsIgnoreCase(name)){
				return item;
			}
		}
		return null;
	}

	public Set<Item> getItemsType(String typeName) {
		Set<Item> ret = new HashSet<Item>();
		for (Item item : items) {
			if(item.getTypeName().equals(typeName)){
				ret.add(item);
			}
		}
		return ret;
	}

	private void extractEntities(Thing i) {
		// Breadth-first walk. Items are added with a NEW event. Relations, including ones nested
		// as endpoints, have both ends queued and are stored without an event. Anything else is
		// dropped.
		Queue<Thing> tobeHandled = new LinkedList<Thing>();
		tobeHandled.add(i);
		while (tobeHandled.size() > 0) {
			Thing current = tobeHandled.poll();
			if (current instanceof Item) {
				addItem((Item) current);
				continue;
			} else if (current instanceof Relation) {
				tobeHandled.add(((Relation) current).getFrom());
				tobeHandled.add(((Relation) current).getTo());
				relations.add((Relation) current);
				continue;
			}
		}
	}

	public Set<Relation> getRelationsTo(Thing item) {
		// Scans every relation and returns a new set, which the filtering overloads below then
		// prune in place through its iterator.
		Set<Relation> ret = new HashSet<Relation>();
		for (Relation relation : relations) {
			if(relation.getTo().equals(item)){
				ret.add(relation);
			}
		}
		return ret;
	}

	public Set<Relation> getRelationsFrom(Thing item){
		Set<Relation> ret = new HashSet<Relation>();
		for (Relation relation : relations) {
			if(relation.getFrom().equals(item)){
				ret.add(relation);
			}
		}
		return ret;
	}

	public Set<Relation> getRelationsTo(Thing item, RelationType type) {
		Set<Relation> ret = getRelationsTo(item);
		java.util.Iterator<Relation> i = ret.iterator();
		while (i.hasNext()) {
			Relation relation = i.next();
			if (!relation.getType().equals(type)) {
				i.remove();
			}
		}
		return ret;
	}

	public Set<Relation> getRelationsFrom(Thing item, RelationType type) {
		Set<Relation> ret = getRelationsFrom(item);
		java.util.Iterator<Relation> i = ret.iterator();
		while (i.hasNext()) {
			Relation relation = i.next();
			if (!relation.getType().equals(type)) {
				i.remove();
			}
		}
		return ret;
	}

	/**
	 * Keeps relations whose target's type name equals toType, for example Entity.TYPE_NAME for
	 * links to entities.
	 */
	public Set<Relation> getRelationsFrom(Thing item, String toType) {
		Set<Relation> ret = getRelationsFrom(item);
		java.util.Iterator<Relation> i = ret.iterator();
		while (i.hasNext()) {
			Relation relation = i.next();
			if (!relation.getTo().getTypeName().equals(toType)) {
				i.remove();
			}
		}
		return ret;
	}

	/**
	 * Relations built with the method-name Relation constructor carry the method's name, while
	 * those built from the type-named constructor are named "influence_by_method".
	 */
	public Set<Relation> getRelationsFrom(Thing item, Method method) {
		Set<Relation> relationsFrom = getRelationsFrom(item);
		java.util.Iterator<Relation> i = relationsFrom.iterator();
		while (i.hasNext()) {
			Relation relation = i.next();
			// Compares against the field name directly, which Relation stores as the method name.
			if (!relation.getName().equals(method.name) || !relation.getType()
					.equals(RelationType.INFLUENCE_BY_METHOD)) {
				i.remove();
			}
		}
		return relationsFrom;
	}
	
	protected synchronized void removeItem(Item item) {
		// Both lookups return copies, so removing relations inside the loops does not disturb the
		// iteration.
		Collection<Relation> from = getRelationsFrom(item);
		Collection<Relation> to = getRelationsTo(item);
		for (Relation rel : from) {
			removeRelation(rel);
		}
		for (Relation rel : to) {
			removeRelation(rel);
		}
		items.remove(item);
		this.setChanged();
		this.notifyObservers(new Updation(Updation.UpdationType.DELETION, item));
	}

	/**
	 * Names are part of the hash codes of items and relations, so both sets are filled again after
	 * a rename; otherwise the renamed things could no longer be removed.
	 */
	synchronized void rehash() {
		items = new HashSet<Item>(items);
		relations = new HashSet<Relation>(relations);
	}

	/**
	 * Redeclaring this in this package lets other classes here call it, which Observable's
	 * protected declaration in java.util would not allow.
	 */
	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}
	
	protected synchronized void removeRelation(Relation relation) {
		relations.remove(relation);
		this.setChanged();
		this.notifyObservers(new Updation(Updation.UpdationType.DELETION, relation));
	}

	protected synchronized void addRelation(Relation relation) {
		extractEntities(relation);
		relations.add(relation);
		// New endpoint items get their NEW events during extractEntities, so observers see them
		// before this relation's NEW event.
		this.setChanged();
		this.notifyObservers(new Updation(Updation.UpdationType.NEW, relation));
	}

	public ModelEditor getEditor() {
		return editor;
	}
	
	
	/* 
	 * (non-Javadoc)
	 * @see ucot.model.AnalyzeModel#clear()
	 */
	public synchronized void clear(){
		// Clearing fires one CLEAR event with a null thing, not a DELETION event for each element.
		items.clear();
		relations.clear();
		setChanged();
		notifyObservers(new Updation(Updation.UpdationType.CLEAR, null));
	}
	/* 
	 * (non-Javadoc)
	 * @see ucot.model.AnalyzeModel#readySignal()
	 */
	public void readySignal(){
		// Unlike the mutators, this method is not synchronized; it only raises a READY event with
		// no thing and changes no data.
		setChanged();
		notifyObservers(new Updation(Updation.UpdationType.READY, null));
	}
	/* 
	 * (non-Javadoc)
	 * @see ucot.model.AnalyzeModel#updationStartedSignal()
	 */
	public void updationStartedSignal(){
		setChanged();
		notifyObservers(new Updation(Updation.UpdationType.MODIFICATION_STARTED, null));
	}
}
