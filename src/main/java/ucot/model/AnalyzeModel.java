package ucot.model;

import java.util.Observer;

/**
 * @invariant []. 
 * @functional The analyze model keeps track of entities, instances, attributes, methods, and all the relations holding between the various
 * elements. The AnalyzeModel is to be updated in a stepwise manner, by adding small pieces of information as they becomes available to the
 * system (and the user). During this phase, many relations, elements and details are still unspecified. As the analysis becomes more and more mature,
 * the edges, instances, entities, attributes etc of the analyze model will be gradually added to each other. At last - the AnalyzeModel should hold
 * all the detailed information which might be needed during the modelling step.
 */
public interface AnalyzeModel {

	/**
	 * @postcondition. Returns an editor interface for the AnalyzeModel, thats fits the backing structure of this model.
	 * |result != null
	 * |isMutable'(result) = true
	 */
	public ModelEditor getEditor();
	
	/**
	 * @postcondition. Observer o is added to the set of observers for this object, provided that it is not the same as some Observer is already in the set.
	 * This method is used to observe this AnalyzeModel.
	 * |addObserver'(o) = CONTAINS(o)
	 */
	public void addObserver(Observer o);
	
	/**
	 * @postcondition. This notifies all observers, that the model is now in a mature state.
	 * |readySignal'() = fire(MODEL_READY)
	 */
	public void readySignal();
	
	/**
	 * @postcondition. This notifies all observers, that an extensive change in the model is going to be carried out. 
	 * |updationStartedSignal'() = fire(MODEL_BEING_UDPATED)
	 */
	public void updationStartedSignal();
	/**
	 * @postcondition. This forces the model to remove all elements. 
	 * |clear'() = fire(MODEL_CLEARED)
	 */
	public void clear();
	
	
	
}
