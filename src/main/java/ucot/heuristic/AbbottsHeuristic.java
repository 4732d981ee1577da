package ucot.heuristic;

import java.util.Properties;
import java.util.logging.Logger;

import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.parser.ParsedData;
import ucot.parser.Sentence;
import ucot.parser.Word;

public class AbbottsHeuristic implements HeuristicInterface
{
	private Properties options = new Properties();
	private Logger logger = Logger.getLogger("ucot.parser");
	/**
	 * This is actually not an Abbot's heuristic, and should be re-implemented
	 * to follow Abbot's heuristic guidelines.
	 */
	public void doHeuristic(ParsedData data,AnalyzeModel model)throws Exception
	{
		// A null model or null data returns before updationStartedSignal, so no readySignal is
		// sent either.
		if(model == null || data == null)return;
		model.updationStartedSignal();
		data.getUseCase().setHeuristic(this);
		ModelEditor editor = model.getEditor();
		
		// gets the sentences
		for(Sentence s : data.getSentences())
		{
			logger.fine("Parsing "+s); //$NON-NLS-1$
			// goes through every word of sentence
			for(Word word : s.getWords())
			{
				String basicForm = word.getBasicForm();
				String wordClass = word.getWordClass();
				
				
				// Empty basic forms are skipped, so no entity is ever named "".
				if(basicForm.length() == 0)continue;
				
				
				if(wordClass.equals("noun")) //$NON-NLS-1$
				{
					if(!editor.containsEntity(basicForm))
						editor.addEntity(basicForm);
					
					continue;
				}
				
				if(wordClass.equals("verb")) //$NON-NLS-1$
				{
					// A verb with only a subject becomes a method of that entity; a verb that also
					// has an object adds an influence relation as well.
					Word subject = word.getLinked("subject"); //$NON-NLS-1$
					Word object = word.getLinked("object"); //$NON-NLS-1$
					// if Subject and Object found, add two entities and one relation
					if(subject != null && object != null)
					{
						// Entities are checked before they are added, so a word seen in many
						// sentences makes only one entity.
						if(!editor.containsEntity(subject.getBasicForm()))
							editor.addEntity(subject.getBasicForm());
						
						if(!editor.containsEntity(object.getBasicForm()))
							editor.addEntity(object.getBasicForm());

						editor.addEntityInfluenceByMethod(subject.getBasicForm(), word.getBasicForm(), object.getBasicForm());
					}
					// If subject is found, add the verb as a method of the subject entity
					if(subject != null)
					{
						String entityName = subject.getBasicForm();
						if(!editor.containsEntity(entityName))
							editor.addEntity(entityName);
						
						String methodName = word.getBasicForm();
						if( !editor.containsMethod(entityName, methodName) )
							editor.addMethod(entityName, methodName);
					}
					
				}

			}
		}
		
		model.readySignal();
		
		
		
	}
	

	public String getName()
	{
		return "Abbots heuristic";
	}
	
	public String toString()
	{
		return getName();
	}
	
	public void setOptions(Properties options)
	{
		this.options = options;
	}
	public Properties getOptions()
	{
		return this.options;
	}	
}
