/*
 * Edits and queries a relational analysis model whose entities, methods, attributes, inheritance
 * links and method influences are all stored as relations held by a RelationalAnalyzeModel.
 * Methods are CONTAINS relations to Method items, and attributes are CONTAINS relations to other
 * Entity items, told apart by an instanceof check. Most public operations take names, resolve them
 * through getEntityByName and delegate to Entity-based overloads. Unknown names usually raise
 * java.lang.Error rather than a checked exception. merge copies entities, methods, influences and
 * attributes from another AnalyzeModel into this one between updationStartedSignal and
 * readySignal.
 */
package ucot.model.relation;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.model.Updation;

public class RelationalAnalyzeModelEditor implements ModelEditor {
	
	/**
	 * Used only for finest-level trace messages when entities, methods or attributes are added.
	 */
	Logger logger = Logger.getLogger("ucot.model");

	/**
	 * The model that every query reads and every edit mutates; it is set once by the constructor
	 * and never replaced.
	 */
	private RelationalAnalyzeModel model;

	public RelationalAnalyzeModelEditor(RelationalAnalyzeModel model) {
		this.model = model;
	}

	/**
	 * Resolves the entity by name first, so an unknown name fails here with "No such entity."
	 * before the private overload's null check is reached.
	 */
	public void addMethod(String entityName, String methodName) {
		Entity entity = this.model.getEntityByName(entityName);
		if (null == entity) {
			throw new Error("No such entity.");
		}
		this.addMethod(entity, methodName);
	}
	
	/**
	 * Adding a method name that is already present is a no-op, so callers such as
	 * addEntityInfluenceByMethod can call this on every use without creating duplicate CONTAINS
	 * relations.
	 */
	private void addMethod(Entity entity, String methodName) {
		if (entity == null) {
			throw new Error("Entity is null.");
		}
		if (!containsMethod(entity, methodName)) {
			this.model.addRelation(new Relation(entity, RelationType.CONTAINS, new Method(methodName)));
			logger.finest("Method '" + methodName + "' added to entity '" + entity.getName() + "'");
		}
	}

	/**
	 * Idempotent: if an entity with this name already exists, nothing is added and nothing is
	 * logged.
	 */
	public void addEntity(String name) {
		Entity entity = this.model.getEntityByName(name);
		if (entity == null) {
			entity = new Entity(name);
			this.model.addItem(entity);
			logger.finest("Entity '" + name + "' added.");
		}
	}

	/**
	 * Unlike containsEntity, an unknown entity name does not return false; the private overload
	 * throws Error for the null entity.
	 */
	public boolean containsMethod(String objectName, String methodName) {
		Entity entity = this.model.getEntityByName(objectName);
		return containsMethod(entity, methodName);
	}
	
	private boolean containsMethod(Entity entity, String methodName) {
		if (entity == null) {
			throw new Error("Entity is null.");
		}
		// Scans the entity's relations selected by Method.TYPE_NAME and matches on the target's
		// name, returning true at the first match.
		Set<Relation> methodRels = this.model.getRelationsFrom(entity, Method.TYPE_NAME);
		for (Relation relation : methodRels) {
			if (relation.getTo().getName().equals(methodName)) {
				return true;
			}
		}
		return false;
	}

	public boolean containsEntity(String objectName) {
		Entity entity = this.model.getEntityByName(objectName);
		if (entity != null) {
			return true;
		} else {
			return false;
		}
	}

	public void changeMethodName(String objectName, String methodOldName, String methodNewName) {
	}

	/**
	 * rehash is called after setName so that it runs with the new name already in place.
	 * setChanged precedes notifyObservers, as in the Observable pattern, where observers are only
	 * told of a change once the changed flag is set.
	 */
	public void changeEntityName(String oldName, String newName) {
		Entity entity = this.model.getEntityByName(oldName);
		entity.setName(newName);
		model.rehash();
		model.setChanged();
		model.notifyObservers(new Updation(Updation.UpdationType.MODIFY, entity));
	}

	/**
	 * Removing a method also removes its influence relations, so no INFLUENCE_BY_METHOD relation
	 * survives for a method that no longer exists.
	 */
	public void removeMethod(String objectName, String methodName) {
		Entity entity = this.model.getEntityByName(objectName);
		if (entity == null) {
			throw new Error("No such entity.");
		}
		Set<Relation> relations = this.model.getRelationsFrom(entity, Method.TYPE_NAME);
		for (Relation relation : relations) {
			if (relation.getTo().getName().equals(methodName)) {
				this.model.removeRelation(relation);
			}
		}
		// Influence relations are found among the relations selected by Entity.TYPE_NAME, then
		// narrowed by type and by relation name, which carries the method name.
		relations = this.model.getRelationsFrom(entity, Entity.TYPE_NAME);
		for (Relation relation : relations) {
			if (relation.type.equals(RelationType.INFLUENCE_BY_METHOD) && relation.getName().equals(methodName)) {
				this.model.removeRelation(relation);
			}
		}
	}

	

	/**
	 * Only the entity item itself is passed to removeItem; this method does nothing further with
	 * relations that mention it.
	 */
	public void removeEntity(String name) {
		Entity entity = this.model.getEntityByName(name);
		if (entity == null) {
			throw new Error("No such entity (" + name + ")");
		}
		this.model.removeItem(entity);
	}

	/**
	 * Both names must already be entities, because an attribute is a CONTAINS relation from one
	 * entity to another. An existing attribute of the same name leaves the model unchanged.
	 */
	public void addAttribute(String entityName, String attributeName) {
		Entity entity = this.model.getEntityByName(entityName);
		Entity attribute = this.model.getEntityByName(attributeName);
		if (entity == null) {
			throw new Error("Entity '" + entityName + "' does not exist.");
		}
		if (attribute == null) {
			throw new Error("Attribute '" + attributeName + "' does not exist.");
		}
		if (containsAttribute(entityName, attributeName)) {
			// all ready contains
		} else {
			this.model.addRelation(new Relation(entity, RelationType.CONTAINS, attribute));
			logger.finest("Attribute '" + attributeName + "' added to entity '" + entityName + "'");
		}
	}

	/**
	 * Same as the name-based overload, but the owning entity is supplied directly; merge uses this
	 * form with entities it has already resolved.
	 */
	public void addAttribute(Entity entity, String attributeName) {
		Entity attribute = this.model.getEntityByName(attributeName);
		if (entity == null) {
			throw new Error("Entity is null does not exist.");
		}
		if (attribute == null) {
			throw new Error("Attribute '" + attributeName + "' does not exist.");
		}
		if (containsAttribute(entity, attributeName)) {
			// all ready contains
		} else {
			this.model.addRelation(new Relation(entity, RelationType.CONTAINS, attribute));
			logger.finest("Attribute '" + attributeName + "' added to entity '" + entity.getName() + "'");
		}
	}

	public void removeAttribute(String entityName, String attributeName) {
		Entity entity = this.model.getEntityByName(entityName);
		Entity attribute = this.model.getEntityByName(attributeName);
		
		if (entity == null) {
			throw new Error("Entity '" + entityName + "' does not exist.");
		}
		if (attribute == null) {
			throw new Error("Attribute '" + attributeName + "' does not exist.");
		}
		
		Set<Relation> relations = model.getRelationsFrom(entity, RelationType.CONTAINS);
		for (Relation relation : relations) {
			// The instanceof check keeps a method with the same name, which is also a CONTAINS
			// target, from being removed as an attribute.
			if (relation.getTo().getName().equals(attributeName) && relation.getTo() instanceof Entity) {
				model.removeRelation(relation);
			}
		}
	}

	public boolean containsAttribute(String entityName, String attributeName) {
		Entity entity = this.model.getEntityByName(entityName);
		return containsAttribute(entity, attributeName);
	}
	
	public boolean containsAttribute(Entity entity, String attributeName) {
		Set<Relation> relations = this.model.getRelationsFrom(entity, RelationType.CONTAINS);
		for (Relation relation : relations) {
			if (relation.getTo().getName().equals(attributeName) && relation.getTo() instanceof Entity) {
				return true;
			}
		}
		return false;
	}

	public Set<String> getAttributeNames(String entityName) {
		Entity entity = this.model.getEntityByName(entityName);
		return getAttributeNames(entity);
	}
	
	/**
	 * Collects only CONTAINS targets that are Entity instances, so method names are excluded; the
	 * result is a new set built on each call.
	 */
	public Set<String> getAttributeNames(Entity entity) {
		Set<Relation> methodRels = this.model.getRelationsFrom(entity, RelationType.CONTAINS);
		Set<String> ret = new HashSet<String>();
		for (Relation relation : methodRels) {
			if (relation.getTo() instanceof Entity) {
				ret.add(relation.getTo().getName());
			}
		}
		return ret;
	}

	public void clearModel() {
		model.clear();
	}

	/**
	 * Returns a fresh set of method names. merge computes set differences on it without changing
	 * the model.
	 */
	public Set<String> getMethodNames(String objectName) {
		Entity entity = this.model.getEntityByName(objectName);
		Set<Relation> methodRels = this.model.getRelationsFrom(entity, Method.TYPE_NAME);
		Set<String> ret = new HashSet<String>();
		for (Relation relation : methodRels) {
			ret.add(relation.getTo().getName());
		}
		return ret;
	}

	public Set<String> getEntityNames() {
		Set<Item> ents = this.model.getItemsType(Entity.TYPE_NAME);
		Set<String> ret = new HashSet<String>();
		for (Item item : ents) {
			ret.add(item.getName());
		}
		return ret;
	}

	/**
	 * True if any relation of any type, whether CONTAINS, INHERITS or an influence, goes from the
	 * first entity to the second. Either name being unknown gives false.
	 */
	public boolean containsRelation(String fromEntity, String toEntity) {
		Entity from = this.model.getEntityByName(fromEntity);
		Entity to = this.model.getEntityByName(toEntity);
		
		if (from != null && to != null) {
			Set<Relation> relations = this.model.getRelationsFrom(from);
			for (Relation relation : relations) {
				if (relation.getTo().equals(to)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public Set<String> getEntitiesInfluencedByMethod(String entityName, String methodName) {
		Entity entity = this.model.getEntityByName(entityName);
		return getEntitiesInfluencedByMethod(entity, methodName);
	}
	
	/**
	 * An unknown entity yields an empty set instead of an Error, so merge can query freely.
	 */
	private Set<String> getEntitiesInfluencedByMethod(Entity entity, String methodName) {
		Set<String> ret = new HashSet<String>();
		if (entity == null) {
			return ret;
		}
		Set<Relation> methodRels = model.getRelationsFrom(entity, RelationType.INFLUENCE_BY_METHOD);
		for (Relation methodRelation : methodRels) {
			if (methodRelation.getName().equals(methodName)) {
				ret.add(methodRelation.getTo().getName());
			}
		}
		return ret;
	}

	/**
	 * Ensures the method exists on the source entity before the relation is made, so the influence
	 * always has a matching CONTAINS method relation. The relation is built with the method name
	 * as its name, which is how the influence lookups match it.
	 */
	public void addEntityInfluenceByMethod(String entityName, String methodName, String influencedEntity) {
		addMethod(entityName, methodName);
		Entity fromEntity = this.model.getEntityByName(entityName);
		Entity toEntity = this.model.getEntityByName(influencedEntity);
		
		Relation relation = new Relation(fromEntity, methodName, toEntity);
		this.model.addRelation(relation);
		
	}
	
	/**
	 * Entity-based form used by merge; the influenced entity is still looked up by name and must
	 * already exist in this model.
	 */
	public void addEntityInfluenceByMethod(Entity fromEntity, String methodName, String influencedEntity) {
		addMethod(fromEntity, methodName);
		Entity toEntity = this.model.getEntityByName(influencedEntity);
		
		Relation relation = new Relation(fromEntity, methodName, toEntity);
		this.model.addRelation(relation);
		
	}

	/**
	 * Removes only relations that match all three criteria: the method name, the
	 * INFLUENCE_BY_METHOD type and the exact target entity. Other influences of the same method
	 * are left in place.
	 */
	public void removeEntityInfluenceByMethod(String entityName, String methodName, String influencedEntity) {
		Entity fromEntity = this.model.getEntityByName(entityName);
		Entity toEntity = this.model.getEntityByName(influencedEntity);
		
		Set<Relation> relations = model.getRelationsFrom(fromEntity, Entity.TYPE_NAME);
		for (Relation relation : relations) {
			if (relation.getName().equals(methodName) && relation.type.equals(RelationType.INFLUENCE_BY_METHOD)
					&& relation.getTo().equals(toEntity)) {
				model.removeRelation(relation);
			}
		}
	}

	/**
	 * Returns the from-side cardinality of the first matching attribute relation. It throws Error
	 * if the entity has no such attribute; merge only asks for names it has just read from the
	 * source model.
	 */
	public String getAttributeFromCardinal(String entityName, String attributeName) {
		Entity entity = this.model.getEntityByName(entityName);
		Set<Relation> relations = model.getRelationsFrom(entity, RelationType.CONTAINS);
		for (Relation relation : relations) {
			if (relation.getTo().getName().equals(attributeName) && relation.getTo() instanceof Entity) {
				return relation.getFromCardinal();
			}
		}
		throw new Error("No such attribute '" + attributeName + "' in entity '" + entityName + "'.");
	}

	public String getAttributeToCardinal(String entityName, String attributeName) {
		Entity entity = this.model.getEntityByName(entityName);
		Set<Relation> relations = model.getRelationsFrom(entity, RelationType.CONTAINS);
		for (Relation relation : relations) {
			if (relation.getTo().getName().equals(attributeName) && relation.getTo() instanceof Entity) {
				return relation.getToCardinal();
			}
		}
		throw new Error("No such attribute '" + attributeName + "' in entity '" + entityName + "'.");
	}

	public void setAttributeFromCardinal(String entityName, String attributeName, String cardinal) {
		Entity entity = this.model.getEntityByName(entityName);
		setAttributeFromCardinal(entity,attributeName,cardinal);
	}
	
	/**
	 * Sets the cardinality on the first matching attribute relation, then calls readySignal and
	 * stops. A missing attribute throws Error, so merge must add the attribute before setting its
	 * cardinalities.
	 */
	public void setAttributeFromCardinal(Entity entity, String attributeName, String cardinal) {
		Set<Relation> relations = model.getRelationsFrom(entity, RelationType.CONTAINS);
		for (Relation relation : relations) {
			if (relation.getTo().getName().equals(attributeName) && relation.getTo() instanceof Entity) {
				relation.setFromCardinal(cardinal);
				this.model.readySignal();
				return;
			}
		}
		throw new Error("No such attribute '" + attributeName + "' in entity '" + entity.getName() + "'.");
	}

	public void setAttributeToCardinal(String entityName, String attributeName, String cardinal) {
		Entity entity = this.model.getEntityByName(entityName);
		setAttributeToCardinal(entity,attributeName,cardinal);
	}
	
	public void setAttributeToCardinal(Entity entity, String attributeName, String cardinal) {
		Set<Relation> relations = model.getRelationsFrom(entity, RelationType.CONTAINS);
		for (Relation relation : relations) {
			if (relation.getTo().getName().equals(attributeName) && relation.getTo() instanceof Entity) {
				relation.setToCardinal(cardinal);
				this.model.readySignal();
				return;
			}
		}
		throw new Error("No such attribute '" + attributeName + "' in entity '" + entity.getName() + "'.");
	}

	/**
	 * Merge only adds items and never removes them: entities, methods, influences and attributes
	 * missing from fromModel stay as they are.
	 */
	public void merge(AnalyzeModel fromModel) {
		model.updationStartedSignal();
		ModelEditor fromEditor = fromModel.getEditor();
		Set<String> fromEntities = fromEditor.getEntityNames();
		Set<String> currentEntities = this.getEntityNames();
		
		Set<String> newEntities = new HashSet<String>();
		newEntities.addAll(fromEntities);
		newEntities.removeAll(currentEntities);
		
		Set<String> missingEntities = new HashSet<String>();
		missingEntities.addAll(currentEntities);
		missingEntities.removeAll(fromEntities);
		
		// Because missingEntities has nothing in common with fromEntities, this set equals
		// fromEntities. For example, with from {A,B} and current {B,C}, the new set is {A}, the
		// missing set is {C}, and this set is {A,B}. It therefore also covers entities just
		// created below.
		Set<String> possiblyChangedEntities = new HashSet<String>();
		possiblyChangedEntities.addAll(fromEntities);
		possiblyChangedEntities.removeAll(missingEntities);
		
		// New entities are created before the per-entity loop, so getEntityByName finds them
		// there. Influence targets and attribute entities named in fromModel also exist by then.
		for (String name : newEntities) {
			Entity newEntity = new Entity(name);
			model.addItem(newEntity);
		}
		
		for (String entityName : possiblyChangedEntities) {
			
			Entity entity = model.getEntityByName(entityName);
			
			Set<String> fromMethods = fromEditor.getMethodNames(entityName);
			Set<String> currentMethods = this.getMethodNames(entityName);
			Set<String> newMethods = new HashSet<String>();
			newMethods.addAll(fromMethods);
			newMethods.removeAll(currentMethods);
			Set<String> missingMethods = new HashSet<String>();
			missingMethods.addAll(currentMethods);
			missingMethods.removeAll(fromMethods);
			// As with entities, this equals fromMethods. Influences of methods just added are
			// therefore copied in the loop that follows.
			Set<String> possiblyChangedMethods = new HashSet<String>();
			possiblyChangedMethods.addAll(fromMethods);
			possiblyChangedMethods.removeAll(missingMethods);
			
			for (String method : newMethods) {
				this.addMethod(entity, method);
			}
			// add influences that exist in the other model but not in this one
			for (String method : possiblyChangedMethods) {
				Set<String> fromInfluenced = fromEditor.getEntitiesInfluencedByMethod(entityName, method);
				Set<String> currentInfluenced = this.getEntitiesInfluencedByMethod(entity, method);
				Set<String> newInfluences = new HashSet<String>();
				newInfluences.addAll(fromInfluenced);
				newInfluences.removeAll(currentInfluenced);
				// addEntityInfluenceByMethod also calls addMethod, which is a no-op here because
				// the method was added above.
				for (String influence : newInfluences) {
					addEntityInfluenceByMethod(entity, method, influence);
				}
			}
			
			Set<String> fromAttributes = fromEditor.getAttributeNames(entityName);
			Set<String> currentAttributes = this.getAttributeNames(entity);
			Set<String> newAttributes = new HashSet<String>();
			newAttributes.addAll(fromAttributes);
			newAttributes.removeAll(currentAttributes);
			
			// Each attribute's cardinalities are read from the source editor first. The attribute
			// is then added, because the setters throw Error if it does not exist yet.
			for (String attributeName : newAttributes) {
				String fromCardinal = fromEditor.getAttributeFromCardinal(entityName, attributeName);
				String toCardinal = fromEditor.getAttributeToCardinal(entityName, attributeName);
				this.addAttribute(entity, attributeName);
				this.setAttributeFromCardinal(entity, attributeName, fromCardinal);
				this.setAttributeToCardinal(entity, attributeName, toCardinal);
			}
			
		}
		
		model.readySignal();
	}
	
	/**
	 * A child link is the parent link with the arguments swapped: childName INHERITS from
	 * entityName.
	 */
	public void addChild(String entityName, String childName) {
		addParent(childName, entityName);
	}
	
	public void addParent(String entityName, String parentName) {
		Entity entity = this.model.getEntityByName(entityName);
		if (entity == null) {
			throw new Error("No such entity.'" + entityName + "'.");
		}
		Entity parentEntity = this.model.getEntityByName(parentName);
		if (parentEntity == null) {
			throw new Error("No such entity '" + parentName + "'.");
		}
		
		// Duplicate INHERITS links are prevented by checking the existing parent names first.
		if (!this.getParents(entityName).contains(parentName)) {
			Relation relation = new Relation(entity, RelationType.INHERITS, parentEntity);
			this.model.addRelation(relation);
		}
	}

	/**
	 * Throws Error for an unknown entity, whereas getParents returns an empty set. As a result,
	 * removeAllChildren fails on an unknown name while removeAllParents does nothing.
	 */
	public Set<String> getChildren(String entityName) {
		Entity entity = this.model.getEntityByName(entityName);
		Set<String> ret = new HashSet<String>();
		if (entity == null) {
			throw new Error("No such entity.'" + entityName + "'.");
		}
		// Children are the sources of INHERITS relations that point at this entity.
		Set<Relation> relations = this.model.getRelationsTo(entity, RelationType.INHERITS);
		for (Relation relation : relations) {
			ret.add(relation.getFrom().getName());
		}
		return ret;
	}

	public Set<String> getParents(String entityName) {
		Entity entity = this.model.getEntityByName(entityName);
		Set<String> ret = new HashSet<String>();
		if (entity == null) {
			return ret;
		}
		Set<Relation> relations = this.model.getRelationsFrom(entity, RelationType.INHERITS);
		for (Relation relation : relations) {
			ret.add(relation.getTo().getName());
		}
		return ret;
	}

	public void removeChild(String entityName, String childEntity) {
		removeParent(childEntity, entityName);
	}

	public void removeAllChildren(String entityName) {
		// The children are gathered into a set before any removal. Each call to removeChild then
		// does its own lookup.
		Set<String> children = getChildren(entityName);
		for (String child : children) {
			removeChild(entityName, child);
		}
	}

	public void removeAllParents(String entityName) {
		Set<String> parents = getParents(entityName);
		for (String parent : parents) {
			removeParent(entityName, parent);
		}
	}

	/**
	 * Returns after removing the first matching INHERITS relation. addParent never creates
	 * duplicates, so at most one can match.
	 */
	public void removeParent(String entityName, String parentName) {
		Entity entity = this.model.getEntityByName(entityName);
		if (entity == null) {
			throw new Error("No such entity.'" + entityName + "'.");
		}
		Entity parentEntity = this.model.getEntityByName(parentName);
		if (parentEntity == null) {
			throw new Error("No such entity '" + parentName + "'.");
		}
		Set<Relation> relations = this.model.getRelationsFrom(entity, RelationType.INHERITS);
		for (Relation relation : relations) {
			if (relation.getTo().getName().equals(parentName)) {
				model.removeRelation(relation);
				return;
			}
		}
	}

	
}
