/*
 * Turns each use case step written as "subject, verb, object" into a sentence of three words. The
 * step text is split on commas, the second token becomes a verb and the others nouns, and the verb
 * gets "subject" and "object" links to the first and third. Steps with fewer than three tokens add
 * no sentence, and tokens after the third are never read.
 */
package ucot.parser;

import java.util.Properties;
import java.util.StringTokenizer;

import ucot.input.UseCase;

/**
 * A dumb parser which assumes that the input has phrases 
 * subject,predicate,object already formed.
 */
public class SimpleInputParser implements ParserInterface{

  /**
   * The options of this adapter.
   */
  private Properties options = new Properties();
  
  /**
   * @see ucot.parser.ParserInterface#parse(ucot.input.UseCase)
   */
  public ParsedData parse(UseCase usecase) throws Exception{
    // A null use case gives null, not empty parsed data.
    if(usecase==null)
      return null;
   
    ParsedData pd = new ParsedData();
    
    pd.setUseCase(usecase);
    usecase.setParser(this);
    
    StringTokenizer st = null;
    Sentence sentence = null;
    
    Word word = null;
    Word subj = null,pred = null,obj = null;
    int count=0;
    String wordClass = "noun";
    
    for(int i=0;i<usecase.getStepCount();i++){
      st = new StringTokenizer(usecase.getStep(i).getStep(),",");

      sentence = new Sentence();
      // count <= 2 caps the loop at three tokens: for "user, opens, door, fast" count ends at 3
      // and "fast" is skipped; for "user, logs in" it ends at 2.
      for(count=0;st.hasMoreTokens() && count <=2;count++){
        wordClass = "noun";
        if(count==1)
          wordClass = "verb";
        word = new Word(st.nextToken().trim(),wordClass);
        sentence.addWord(word);
      }
      
      // count reaches 3 only when three words were added, so the three get calls are in range.
      if(count>2){
        subj=sentence.getWords().get(0);
        pred=sentence.getWords().get(1);
        obj =sentence.getWords().get(2);
      }
      
      if(subj!=null && pred!=null && obj!=null){
        pred.addLink(new Link("subject",subj));
        pred.addLink(new Link("object",obj));
        


        pd.addSentence(sentence);
      }
      
      // Cleared so that a short step cannot reuse the previous step's words in the check above.
      subj=null;pred=null;obj=null;
      
    }
    

    
    return pd;
  }
  
  /**
   * @see ucot.parser.ParserInterface#getName()
 */
  public String getName(){
    return "Simple input parser";
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString(){
    return getName();
  }
  
  /**
   * @see ucot.parser.ParserInterface#setOptions(java.util.Properties)
   */
  public void setOptions(Properties options) {
    this.options = options;
  }
  
  /**
   * @see ucot.parser.ParserInterface#getOptions()
   */
  public Properties getOptions() {
    return options;
  }
}
