package ucot.parser;

import java.util.Properties;

import ucot.input.UseCase;

/**
 * Common interface for parsers.
 */
public interface ParserInterface {
  
  /**
   * Parse the given usecase to storage.
   *
   * @param usecase The usecase to parse.
   * @return The pased data from the usecase.
   */
  public ParsedData parse(UseCase usecase) throws Exception;

  /**
   * Return a name for this parser.
   * @return A name for this parser.
   */
  public String getName();
  
  /**
   * Set the options for this parser.
   * 
   * @param options The options for this parser.
   */
  public void setOptions(Properties options);
  
  /**
   * Return the options for this parser.
   * 
   * @return The options for this parser.
   */
  public Properties getOptions();
}
