/*
 * Holds one use-case step's text and an optional sub-use-case. The sub-use-case is first known
 * only by its id and is later linked by UseCaseCollection.resolveSubUseCases, which also copies
 * the sub-use-case's name into empty step text.
 */
package ucot.input;

public class UseCaseStep{
	private String step = new String();
	private UseCase subUseCase = null;
	private String subUseCaseId = null;
	
	public UseCaseStep (String step, UseCase subUseCase){
		this.step=step;
		this.subUseCase = subUseCase;
	}
	
	public void setSubUseCaseId(String id){
		this.subUseCaseId = id;
	}
	
	public String getSubUseCaseId(){
		return subUseCaseId;
	}
	
	public void setStep(String step){
		this.step = step;
	}
	
	public String getStep(){
		return step;
	}
	
	public UseCase getSubUseCase(){
		return subUseCase;
	}
	
	public void setSubUseCase(UseCase usecase){
		this.subUseCase = usecase;
	}
	
	/**
	 * Reflexive if step get equal, but may not be equal for subusecases..
	 */
	@Override
	public boolean equals(Object o) {
		// Only the step text decides equality, so two steps that point at different sub-use-cases
		// still compare equal.
		if (o instanceof UseCaseStep) {
			UseCaseStep other = (UseCaseStep) o;
			return this.getStep().equals(other.getStep());
		} else {
			return false;
		}
	}

	
	@Override
	public String toString(){
		if(subUseCase==null){
			return this.step;	
		}else{
			return this.step+" -> "+subUseCase.toString();
		}
	}
}
