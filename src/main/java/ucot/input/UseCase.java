package ucot.input;

import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import ucot.heuristic.HeuristicInterface;
import ucot.model.AnalyzeModel;
import ucot.parser.ParserInterface;

/**
 * UseCase. 
 * 
 * 
 *
 */

public class UseCase implements Iterable<UseCaseStep>
{
	// useCaseSteps is Steps of this case, beginning from first (0,name knows what to call)! 
	private Vector<UseCaseStep> useCaseSteps;
	// Url where this one has been read.
	private URL url;
	private String name;
	private boolean isUseCaseAnalyzed;
	private boolean subUseCase = false;
	private AnalyzeModel model   = null;
	private HeuristicInterface heuristic = null;
	private ParserInterface parser = null;
	private String useCaseId = null;
	
	/**
	 * Creates empty Usecase.
	 */
	public UseCase()
	{
		useCaseSteps = new Vector<UseCaseStep>();
	
		url = null;
		// The id starts empty, not null, so getUseCaseId never returns null unless setId(null) is
		// called.
		useCaseId = new String();
		isUseCaseAnalyzed = false;
	}
	
		
	/**
	 * @param parser set name by this
	 */
	public void setParser(ParserInterface parser)
	{
		this.parser = parser;
	}	
	
	/**
	 * @param heuristic set info by this
	 */
	public void setHeuristic(HeuristicInterface heuristic)
	{
		this.heuristic = heuristic;
	}	
	
	/**
	 * @return parser used in parsing this UseCase. null if not parsed
	 */
	public ParserInterface getParser()
	{
		return parser;
	}
	/**
	 * @return heuristic used in parsing this UseCase. null if not parsed
	 */
	public HeuristicInterface getHeuristic()
	{
		return heuristic;
	}
	
	/**
	 * @return name of the parser, "" if not set
	 */
	public String getParserName()
	{
		if(parser == null)return "";
		return parser.getName();
	}
		
	
	/**
	 * @return name of the heuristic, "" if not set
	 */
	public String getHeuristicName()
	{
		if(heuristic == null)return "";
		return heuristic.getName();
	}
	
	/**
	 * Returns AnalyzeModel that holds this usecases informations.
	 * @return AnalyzeModel of this usecase. If no setAnalyzeModel has been 
	 * called, null is returned.
	 */
	public AnalyzeModel getAnalyzeModel()
	{
		return this.model;
	}
	
	/**
	 * @param model Analyze model 
	 */
	public void setAnalyzeModel(AnalyzeModel model)
	{
		this.model = model;
	}

	
	/**
	 * Sets if this UseCase is subUseCase or not. this is used by UseCaseCollection.
	 * @todo think if moveable to subclass eg. as SubUserCase
	 * @param sub true if subUseCase, false otherwise
	 */
	public void setAsSubUseCase(boolean sub)
	{
		subUseCase = sub;
	}
	
	/**
	 * @return if this is used by UseCaseCollection  to determine if this is subUseCase
	 */
	public boolean isSubUseCase()
	{
		return subUseCase;
	}
		
	public boolean isUseCaseAnalyzed()
	{
		return this.isUseCaseAnalyzed;
	}
	
	public void setUseCaseAnalyzed(boolean a) 
	{
		this.isUseCaseAnalyzed=a;
	}
	
	public void setUseCaseAnalyzed()
	{
		setUseCaseAnalyzed(true);
	}
	
	public Iterator<UseCaseStep> iterator()
	{
		// The iterator reads the live step list, so steps added while iterating are also returned.
		return new Iterator<UseCaseStep>()
				{
					int index = 0;
					
					public boolean hasNext()
					{
						if(index < getStepCount())
							return true;
						return false;
					}

					public UseCaseStep next()
					{
						// Past the end this returns null rather than throwing
						// NoSuchElementException.
						return getStep(index++);
					}

					public void remove()
					{
						throw new UnsupportedOperationException();
					}
				};
	}
	/**
	 * sets unique identification for this useCase
	 * @param relationId... tells us that this is actually the Id value 
	 * that this useCase will have in relation to other useCases
	 */
	public void setId(String relationId)
	{
		useCaseId = relationId;
	}
	
	/**
	 * get Uses unique id
	 * @return id of this useCase
	 */
	public String getUseCaseId()
	{
		return this.useCaseId;
	}
	
	public int getStepCount()
	{
		return useCaseSteps.size();
	}
	
	
	/**
	 * @param index index of step we want
	 * @return null if index out of range, otherwise step on index useCaseSteps(-) vector
	 */
	public UseCaseStep getStep(int index)
	{
		// null if index doesn't exists
		if(index < 0 || index >= getStepCount())
			return null;
		else
			return useCaseSteps.get(index);
	}
	
	public void clear()
	{
		useCaseSteps.clear();
	}
	
	/**
	 * Add's a step to this UseCase. So one step in this usecase-thingy
	 * @param step steps string
	 * @param subUseCase if step has some UseCase inside 
	 */
	public void addStep(String step,UseCase subUseCase)
	{
		useCaseSteps.add(new UseCaseStep(step,subUseCase));
	}
	
	/**
	 * Add's a step to this UseCase. So one step in this usecase-thingy
	 * @param step this will be added
	 */
	public void addStep(UseCaseStep step)
	{
		// Null steps are ignored, so getStep returns null only for an index out of range.
		if(step != null) useCaseSteps.add(step);
	}
	
	
	/**
	 * @return url where this UseCase is readed
	 */
	public URL getUrl()
	{
		return url;
	}
	
	/**
	 * Use this to change the value url points. Be careful.
	 * @param url can be anything you want. 
	 */
	public void setUrl(URL url)
	{
		this.url = url;
	}
	
	
	public String getName()
	{
		return this.name;
	}
	public void setName(String s)
	{
		this.name = s;
	}
	
	public String toString()
	{
		StringBuffer sb  = new StringBuffer();
		sb.append(this.name+"\n---\n");
		for(int i = 0; i < getStepCount(); i++)
		{
			sb.append(Integer.toString(i)+". "+getStep(i)+"\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Equal means same name and equal steps in order; url, id and the analyzed state are not
	 * compared.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof UseCase)
		{
			UseCase other = (UseCase)obj;
			boolean result = other.getStepCount() == getStepCount();
			for(int i = 0; i < getStepCount() && i < other.getStepCount() && result; i++)
			{
				if(getStep(i).equals(other.getStep(i)) == false)
				{
					result = false;
					break;
				}
			}
			// Two unnamed use cases have the same name; hashCode is not overridden to match.
			if(this.getName()==null ? other.getName()!=null : this.getName().equals(other.getName()) == false)
				result = false;
			
			return result;
		}
		return false;		
	}
	
	
}
