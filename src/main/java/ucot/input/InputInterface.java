package ucot.input;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * UCOT can get different kind of useCases, for example Simple Text or
 * Processml. So there has to be possibility to add new useCase types (ie.
 * Adapters to User Cases of this tool). So you can use as many InputAdapters as you can,
 * for example SimpleTextInputAdapter wich gets useCases from Text file and 
 * ProcessMLInputAdapter wich gets useCases from processml files. And ofcourse
 * you can easily add your own InputAdapter to get useCases from your own unique
 * file format!
 * 
 * @todo change the returnvalue type to Vector
 *
 */
public interface InputInterface
{

	/**
	 * The actual implementation of this function in child class should do the reading.
	 * So url may be something that this inputadapter may want read. read returns null 
	 * if invalidformat or cannot be read.
	 * @param url place someware to read, formatin child class
	 * @return UseCaseCollection, we might return more than one useCase
	 * @throws IOException Cannot read eg. null url or invalid format
	 */
	public UseCaseCollection read(URL url) throws IOException;
	
	/**
	 * Check if this inputadapter's implementation of "read-method" can read the data in spesified by
	 * url. For example by checking file extension from the url-object.
	 * @param url from where to read data
	 * @return boolean true if this inputadapter can read from given url.
	 */
	public boolean canRead(URL url);
	
	
	/**
	 * @param options options to set
	 */
	public void setOptions(Properties options);
	/**
	 * @return user set or default options
	 */
	public Properties getOptions();
	
	/**
	 * The returned text names the adapter wherever it is listed.
	 */
	public String toString();
}
