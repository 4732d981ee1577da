/*
 * Event object handed to model observers: an UpdationType paired with the affected Thing, which
 * RelationalAnalyzeModel leaves null for CLEAR, READY and MODIFICATION_STARTED.
 */
package ucot.model;

import ucot.model.relation.Thing;

public class Updation {
	public static enum UpdationType{MODIFY,NEW,DELETION,CLEAR,READY,MODIFICATION_STARTED};
	
	UpdationType type;
	Thing thing;
	
	public Updation(UpdationType type, Thing thing) {
		this.type=type;
		this.thing=thing;
	}
	
	public Thing getThing() {
		return thing;
	}
	
	public UpdationType getType() {
		return type;
	}
}
