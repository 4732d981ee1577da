package ucot.model;

import java.util.Set;

/**
 * The basic methods for editing an AnalyzeModel
 *
 */
public interface ModelEditor {
	/**
	 * @postcondition removes all elements from the AnalyzeModel
	 * |clearModel'() = clear()
	 */
	public void clearModel();
	
	/**
	 * @postcondition all Item elements of the AnalyzeModel is returned, as collection of names.
	 */
	public Set<String> getEntityNames();
	/**
	 * Inserts the specified element into the AnalyzeModel, if no such is present. 
	 * @postcondition element entityName is put into the AnalyzeModel if not already present
	 * |addEntity'(entityName) = add(entityName)
	 * |containsEntity'(entityName) = containskey(entityName)
	 */
	public void addEntity(String entityName);
	/**
	 * Removes the specified entityName from the AnalyzeModel
	 * @postcondition element entityName is removed from the AnalyzeModel
	 * |removeEntity'(entityName) = remove(entityName)
	 * |containsEntity'(entityName) = containskey(entityName)
	 */
	public void removeEntity(String entityName);
	/**
	 * Moves and and all associations (relations) of an old Entity (keys the value mapped to oldName in entityDescriptions)
	 * to a newEntity instance.
	 * @postcondition element oldName is remove(oldName) and 'I' relation value of the old Entity (keys the value mapped to ledName in the entityDescriptions) (I in relations) is moved to the newName element.
	 * assuming containsEntity(oldName) and not containsEntity(newName)
	 * |changeEntityName'(oldName,newName) = remove(oldName). foreach r in relations: if foreignKey_1(r) = oldName then set(r,newName,foreignKey_2(r)). if foreignKey_2(r) = oldName then set(r,foreignKey_1(r),newName). 
	 */
	public void changeEntityName(String oldEntityName, String newEntityName);
	/**
	 * Determines whether the <code>positive</code> entityName is in the Analyze Model.
	 * @precondition entityName is a non-null element value. 
	 * @postcondition <code>result</code> is TRUE if the entityName is mapped to an entityDescription, otherwise FALSE.
	 * |containsEntity = containsKey(entityName)
	 */
	public boolean containsEntity(String entityName);
	
	/**
	 * Adds an entity named <code>parent</code> as a parent of an entity named <code>child</code> 
	 * @precondition containsEntity(parent) = true, containsEntity(child) = true
	 * @postcondition adds parent as a parent in the Inheritance (inh in R) relation hold the two. |AddParent(parent,child) = add(parent, child, Inh, R)
	 * |addParent(parent,child) = add(parent,child,inh,relation)
	 */
	public void addParent(String parent, String child);
	/**
	 * Removes the parent entity named <code>parent</code> from the parents of the entity named <code>child</code>
	 * @precondition containsEntity(parent) = true, containsEntity(child) = true.
	 * @postcondition removes parent links from inheritance (inh in R) relationset hold by the two given elements. |RemoveParent(parent,child) = remove(parent, child, Inh, R)
	 * |removeParent(parent,child) = remove(parent,child,inh,relation)
	 */
	
	public void removeParent(String parent, String child);
	/**
	 * Removes all parent elements of the child entity in this AnalyzeModel model. 
	 * @postcondition resets and removes all parents from the child node, and all relations inheriting to this appears.
	 * |removeAllParents(child) = unlinkEntity(child,inherited,parents)
	 */
	public void removeAllParents(String entity);
	
	/**
	 * Return all entity names that is associated as Parent to the given entity keyed as <code>entityName</code>.
	 * @postcondition returns all entities that is a relation hold the given entity where the inheritance relation (inh in R) is established.
	 * |getParents(entityName)
	 */
	public Set<String> getParents(String entity);
	
	/**
	 * Adds an child entity named <code>child</code> as a child of an entity named <code>parent</code> 
	 * @precondition containsEntity(parent) = true, containsEntity(child) = true
	 * @postcondition Adds child as a child in the <code>inherits</code> (inh in R) relation to the two entities given as arguments
	 * |Add(parent,child,Inh, R)
	 * |addChild(parent,child) = add(parent,child,function,relation)
	 */
	public void addChild(String parent, String child);
	
	/**
	 * Removes the child from a given parent
	 * @postcondition Removes specified child from the group of child in <code>inherits</code> (inh in R) relation hold the two entities.
	 * |remove(parent,child,Inh,R) 
	 * |removeChild(parent,child) = remove(parent,child,function,relation)
	 */
	public void removeChild(String parent, String child);
	/**
	 * Unlink all child entities that is associated to the given parent.
	 * @postcondition This operations unlink all relations to the inheritance relation (inh in R) to the given parent node. 
	 * |removeAllChildren(parent) = unlinkEntity(parent, inherited, children)
	 */
	public void removeAllChildren(String parent);
	/**
	 * Returns all entities that is mapped as child relations to the given value (parent) in the relationset. 
	 * The relations returned are projected from the relation R as Inh(_,parent) (those relations that is hold the parent element as a child relation)
	 * and implicitly, maps to all entities that is children of the given parent entity.
	 * @postcondition
	 * |result = getChildren(parent)
	 */
	public Set<String> getChildren(String parent);
	
	/**
	 * Adds the given method to the given entity 
	 */ 
	public void addMethod(String e, String method);
	/**
	 * Overloads take the owning entity first, then the method name.
	 */
	public void removeMethod(String e, String method);
	public void changeMethodName(String e, String oldName, String newName);
	public boolean containsMethod(String e, String method);
	
	/**
	 * Returns names, as the entity getters do.
	 */
	public Set<String> getMethodNames(String method);
	//Derived relations
	public Set<String> getEntitiesInfluencedByMethod(String method, String e);
	public void addEntityInfluenceByMethod(String e, String method, String entityName);
	public void removeEntityInfluenceByMethod(String e, String method, String entityName);
	
	public void addAttribute(String entity, String attributeName);
	public void removeAttribute(String entity, String attributeName);
	public boolean containsAttribute(String entity, String attributeName);
	/**
	 * Cardinals are kept as free text on the attribute relation; the default is the empty string.
	 */
	public String getAttributeFromCardinal(String entity, String attributeName);
	public String getAttributeToCardinal(String entity, String attributeName);
	public void setAttributeFromCardinal(String entity, String attributeName, String cardinal);
	public void setAttributeToCardinal(String entity, String attributeName, String cardinal);
	
	public Set<String> getAttributeNames(String entityName);
	
	/**
	 * Combines the given model into this one.
	 */
	public void merge(AnalyzeModel model);
}
