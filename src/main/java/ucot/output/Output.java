package ucot.output;

import java.net.URL;
import java.util.Properties;
import java.util.Set;

import ucot.model.AnalyzeModel;
import ucot.model.relation.Item;
import ucot.model.relation.Relation;
import ucot.model.relation.Thing;

/**
 * Text output that lists entity names, each followed by its method names indented by four spaces.
 */
public class Output implements OutputInterface {

  /**
   * The options of this output.
   */
  private Properties options;
  
  /**
   * A method for building the output of an item.
   */
  private String getStringFor(AnalyzeModel model,Thing thing,String preString,
      Set<Thing> handled){
    String preAdd = "      ";
    StringBuffer buffer = new StringBuffer();
    
    // Items print only their name, while relations recurse into the target so chained relations
    // nest inside brackets.
    if(thing instanceof Item){
      buffer.append(thing.getName());
      if(!handled.contains(thing)){
        handled.add(thing);
      }
    }else if(thing instanceof Relation){
      Relation r = (Relation)thing;
      // The from item is marked as handled before recursing, so it is already in the set when the
      // target is visited.
      handled.add(r.getFrom());
      buffer.append(preString + "[");
      buffer.append(r.getFrom().getName());
      buffer.append(" --- " + r.getName() + " --> ");
      buffer.append(getStringFor(model,r.getTo(),preString,handled));
      // If the nested text ended with a newline, the closing bracket is indented with preString to
      // line up with the line it closes.
      if(buffer.lastIndexOf("\n")+1==buffer.length()){
        buffer.append(preString+"]");
      }else{
        buffer.append("]");
      }

    }
    return buffer.toString();
  }

  
  /**
   * @see ucot.output.OutputInterface#output(ucot.model.AnalyzeModel, java.net.URL)
   */
  public void output(AnalyzeModel model, URL url) {
    output(model,url,"");
  }
  /**
   * @see ucot.output.OutputInterface#output(ucot.model.AnalyzeModel, java.net.URL)
   */
  public void output(AnalyzeModel model, URL url,String preString) {
    Set<String> entities = model.getEditor().getEntityNames();
    
    StringBuffer buffer = new StringBuffer();

    buffer.append("Entiteetit:\n");
    
    for(String ent: entities){
      buffer.append(ent + "\n");
      Set<String> methods = model.getEditor().getMethodNames(ent);
      for(String method:methods){
        buffer.append("    ");
        buffer.append(method);
        buffer.append("\n");
      }
      
    }   
    
    buffer.append("\n");
    // The text goes to standard output, and the url argument is not used.
    System.out.println(buffer.toString());
    
  }
  
  /**
   * Return a name for this object.
   */
  public String getName() {
    return "Text output";
  }
  
  /**
   * Set the options for this output.
   * 
   * @param options The options for this output.
   */
  public void setOptions(Properties options) {
    this.options = options;
  }
  /**
   * Return the options for this output.
   * 
   * @return The options for this output.
   */
  public Properties getOptions(){
    return options;
  }
}
