package ucot.input;

import java.net.URL;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

/**
 * Observable list of use cases; mutators that call notifyObservers fire only after setChanged, so
 * each notifies once per call.
 */
public class UseCaseCollection extends Observable{

private Vector<UseCase> useCases = new Vector<UseCase>();
	
	/**
	 * Locks both collections, this one first, so two merges in opposite directions can deadlock.
	 * Duplicates are skipped by UseCase.equals, and observers are notified even when the argument
	 * is null.
	 */
	public synchronized void merge(UseCaseCollection useCaseCollection){
		if(useCaseCollection!=null){
			synchronized (useCaseCollection) {
				for (int i = 0; i < useCaseCollection.getUseCaseCount(); i++) {
					if(!exists(useCaseCollection.getUseCase(i))){
						// addUseCase also notifies, so observers see one update per added case
						// plus one at the end.
						addUseCase(useCaseCollection.getUseCase(i));
					}
				}
			}
		}
		this.setChanged();
		notifyObservers();
	}
	
	
	
	public boolean exists(UseCase usecase){
		return this.useCases.contains(usecase);
	}
	
	public int getUseCaseCount(){
		return this.useCases.size();
	}
	
	
	public void addUseCase(UseCase usecase){
		this.useCases.add(usecase);
		this.setChanged();
		notifyObservers();
	}
	
	/**
	 * Finds the UseCase associated with a certain ID
	 * @param id
	 * @return UseCase
	 */
	public UseCase find(String id){
		// Returns the first match in list order; a null id never matches, and a use case with a
		// null id throws here.
		for (int i = 0; i < getUseCaseCount(); i++) {
			if(getUseCase(i).getUseCaseId().equals(id)){
				return getUseCase(i);
			}
		}
		return null;
	}
	
	public UseCase getUseCase(int index){
		return this.useCases.get(index);
	}
	
	public List<URL> getURLs(){
		List<URL> urls = new Vector<URL>();
		for (UseCase u : useCases) {
			// Keeps the first occurrence of each URL in list order; null URLs are kept once.
			if(!urls.contains(u.getUrl())){
				urls.add(u.getUrl());
			}
		}
		return urls;
	}
	
	public List<UseCase> getUseCasesFromURL(URL url){
		List<UseCase> cases = new Vector<UseCase>();
		for (UseCase u : useCases) {
			// A use case with a null URL matches only a null url.
			if(u.getUrl()==null ? url==null : u.getUrl().equals(url)){
				cases.add(u);
			}
		}
		return cases;
	}
	
	public void clear(){
		this.useCases.clear();
		this.setChanged();
		notifyObservers();
	}
	
	/**
	 * Does not notify observers, unlike add and clear.
	 */
	public void remove(int index){
		useCases.remove(index);
	}
	
	/*
	 * Loop throug all UseCases, and remove all subUseCases..
	 */
	public void removeAllSubUseCase(){
		for (int i = 0; i < useCases.size(); i++) {
			if(getUseCase(i).isSubUseCase()){
				remove(i);
				// Removing shifts later elements left, so the index is stepped back to revisit the
				// slot that now holds the next element.
				i--; //This way we make sure that we have checked every usecase..
			}
		}
	}
	
	/**
	 * Marking all UseCases as unanalyzed (For alle UseCases: UseCase.setUseCaseAnalyzed(false);
	 */
	public void markAllUnanalyzed(){
		for (int i = 0; i < useCases.size(); i++) {
			markAllUnanalyzed(useCases.get(i));
		}
		this.setChanged();
		this.notifyObservers();
	}
	
	/**
	 * Helperfunction for Recursion through all usecases
	 * @param usecase
	 */
	private void markAllUnanalyzed(UseCase usecase){
		// Steps without a sub use case return null, which ends the recursion. A cycle of sub use
		// cases would recurse without end.
		if(usecase==null){
			return;
		}
		for (int i = 0; i < usecase.getStepCount(); i++) {
			markAllUnanalyzed(usecase.getStep(i).getSubUseCase());
		}
		usecase.setUseCaseAnalyzed(false);
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(useCases.size()+" UseCases :\n");
		for (int i = 0; i < useCases.size(); i++) {
			sb.append(useCases.get(i).toString()+"\n");
		}
		return sb.toString();
	}
/**
 * I take all usecases in the repository, and find subusecases if they exists. I.e. all stepelements which has a value in the subusecaseId filed will be resolved to the asscoiated usecase, and resides in the intstance value X.getSubUseCase() ,where X is the usecasestep in question.
 * @param markAsSubUseCases set true if you want all subusecases in the repository to be marked as subusecases. the "isDerivative" will in this case be true for them.
 * IMPORTANT: Afterwards all usecases marked as subusecases are removed from the "repository" collection. I.e. only usecases which is not a subusecase will be left in the repository.
 */
public void resolveSubUseCases(boolean markAsSubUseCases){
		UseCase usecase = null;
		UseCase subUseCase = null;
		UseCaseStep step = null;
		String subUseCaseId = null;
		for (int i = 0; i < getUseCaseCount(); i++) {
			usecase = getUseCase(i);
			for (int j = 0; j < usecase.getStepCount(); j++) {
				step = usecase.getStep(j);
				subUseCaseId = step.getSubUseCaseId();
				if(subUseCaseId!=null){
					subUseCase = find(subUseCaseId);
					if(subUseCase!=null){
						// Only ids that resolve within this collection are linked; unknown ids
						// leave the step unchanged.
						step.setSubUseCase(subUseCase);
						if(markAsSubUseCases){
							subUseCase.setAsSubUseCase(true);
						}
						// Fills an empty step text from the sub use case name; a null step text
						// throws here.
						if(step.getStep().length()<1){
							step.setStep(subUseCase.getName());
						}
					}
				}
			}
		}
		// Runs even when markAsSubUseCases is false, so only cases already flagged are dropped.
		removeAllSubUseCase();
	}

}
