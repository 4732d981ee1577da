package ucot.model.relation;

/**
 * Just a couple of relation types..
 */
public enum RelationType {
	/**
	 * getType().equals is used for filtering, so adding a type needs no other change here.
	 */
	CONTAINS,
	INFLUENCE_BY_METHOD,
	INHERITS,
	INSTANCEOF,
	OTHER
}
