package ucot.output;

import java.net.URL;
import java.util.Properties;

import ucot.model.AnalyzeModel;

/**
 * Common interface for outputs that write an analyze model to a location given as a URL.
 */
public interface OutputInterface {

  /**
   * Output the analyze model into the object given as url.
   * @param model The model to output.
   * @param url The place to put the output
   * @throws Exception An exception occured during outputting
   * the model.
   */
  public void output(AnalyzeModel model,URL url) throws Exception;
  
  /**
   * Return a name for this output.
   * @return The name for this output.
   */
  public String getName();
  
  /**
   * Set the options for this output.
   * 
   * @param options The options for this output.
   */
  public void setOptions(Properties options);
  
  /**
   * Return the options for this output.
   * 
   * @return The options for this output.
   */
  public Properties getOptions();

}
