package ucot.input;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

/**
 * This InputAdapter gets the UseCases into UseCase-object(s). To "configure" which lines 
 * are readed into UseCase, we need some tags in file, so UseCase is easily readed with few
 * BufferedReaders and strings. Notice that one file may have many UseCases, but one UseCase
 * can't be there more than once.
 * 
 *<br><br>
<usecase><br>
[id]<br>
ASD1<br>
[name]<br>
Make a tea,<br>
[steps]<br>
1. User fills the kettle with water,<br>
2. User switches the water kettle on,<br>
3. User gets a cup to table,<br>
4. Users puts a tea bag to cup Make coffe(CF1),<br>
5. User gets hot water to cup when kettle is boiled.,<br>
(The coffee will be ready to drink) <br>
[end]<br>
</usecase><br>
<br><br>
 * 
 *
 */
public class SimpleInputAdapter implements InputInterface
{

	private Properties options = new Properties();
	
	/**
	 * Uses the url-string to read all the UseCases in file in url.
	 * <br>Format of the File in url:<br>
	 * <br>{@link SimpleInputAdapter}<br>
	 * @param url url to load UseCases from
	 */
	public UseCaseCollection read(URL url) throws IOException 
	{
		
		UseCaseCollection collection = new UseCaseCollection();
		// Create a reader on the stream of the url
		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

		try
		{
			// The collection gets only the use cases that have at least one step.
			readUseCases(reader,collection,url);
			
			// Sub use case references are resolved after every use case in the file has been read.
			collection.resolveSubUseCases(true);
		}
		finally
		{
			reader.close();	
		}
		
		return collection;
	}
	
	/**
	 * Goes throw the BufferedReader readin alla the useCases to collection unless
	 * reader not ready. ONLY IF UseCase is valid!<br>
	 *@param reader to read from, doesn't have to ready and should be opened
	 * @param collection stores all the UseCases reader gives
	 * @param url is there to set UseCases URL, to keep URL addinformation
	 * @throws IOException when reading fail's to eg. invalid reader
	 */
	public void readUseCases(BufferedReader reader,UseCaseCollection collection, URL url) throws IOException
	{
		UseCase usecase = null;
		// ready() is used as the end-of-input test, so a stream that is not yet ready ends reading
		// early.
		while(reader.ready())
		{
			usecase = readUseCase(reader,url);
			// A null result (malformed block) or a use case with no steps is dropped, and reading
			// goes on with the next block.
			if(usecase != null && usecase.getStepCount() > 0)
			{
				collection.addUseCase(usecase);
			}
		}
	}
	
	/**
	 * This actually is the only place that actually understand the tags
	 * [id], [name] and [steps].<br><br>
	 * Thats why there are many condition controls, so that UseCase-objects
	 * values goes to correct properties. However if say id comes before name, 
	 * that just make the useCase invalid.<br><br>
	 * Invalid UseCase is not readed and returned value is null to indicate
	 * that someer something was wrong. This may be a wrinkle in wall for example if
	 * tags not in right places or some next usecase tag is found before current one
	 * has ended. However even if some of these are not correspoded and you find you lost
	 * some of it. So button line is: BE CAUTIOUS, THIS ONE IS NOT THE SMARTEST. 
	 * @param reader from read useCase
	 * @param url set UseCase url with this
	 * @return readed UseCase, or null if some error occured
	 * @throws IOException when reaing goes somehow wrong
	 */
	public  UseCase readUseCase(BufferedReader reader , URL url) throws IOException
	{
		UseCase usecase = new UseCase();
		// For determine if next line contains correctly need usecase name
		boolean inside = false; 
		boolean insideSteps = false;
		
		// For tell what is coming for eg if we get [Id], nextIsId know what to put next in
		boolean nextIsName = false;
		boolean nextIsId = false;
		// Lines readed from reader
		String line;		

		
		// we take reader line-by-line
		while(reader.ready())
		{
			// set mark, because we may want to go back to this place
			reader.mark(500);
			
			// readLine can return null at end of stream; ready() is relied on to stop the loop
			// first.
			line = reader.readLine().trim();
			
			if(nextIsName && line.length() > 0)
			{
				//if next line is start of another section then something is missing
				if(line.startsWith("[")) //$NON-NLS-1$
				{
					// Going back leaves the "[" line for the next readUseCase call, so the next
					// block can start there.
					reader.reset();
					return null;
				}
				
				usecase.setName(line);
				nextIsName = false;
				continue;
			}
			if(nextIsId && line.length() > 0)
			{
				//id missing?
				if(line.startsWith("[")) //$NON-NLS-1$
				{
					reader.reset();
					return null;
				}
				
				usecase.setId(line);
				nextIsId = false;
				continue;
			}
			
			// Lines before "[name]" are skipped, so "[id]" placed before "[name]" is lost.
			if(inside == false)
			{
				// are we inside name-tag?
				nextIsName = line.trim().equals("[name]"); //$NON-NLS-1$
				if(nextIsName)
					inside = true;
				continue;
			}
			else
			{
				// id-tag?
				if(line.equals("[id]") && !insideSteps) //$NON-NLS-1$
				{
					nextIsId = true;
					continue;
				}
				// steps-tag?
				if(line.equals("[steps]")) //$NON-NLS-1$
				{
					insideSteps = true;
					continue;
				}
			
				// *** end of usecase? end of stream? exception? ***
				if(line.equals("[end]")) //$NON-NLS-1$
				{
					usecase.setUrl(url);
					return usecase;
				}

				if(insideSteps)
				{
					// Any other tag inside steps, such as a new "[name]", means "[end]" is
					// missing.
					if(line.startsWith("[")) //$NON-NLS-1$
					{
						reader.reset();
						return null;
					}
					
					usecase.addStep(parseStep(line));
				}
			}	
		}
	
		// Reaching end of input without "[end]" still returns the partial use case, with no url
		// set.
		return usecase;
	}
	
	/**
	 * Parses a step, if step references to subUseCase , step is added with that
	 * and id. You may add a step like<br><br>
	 * Make coffe(CF1)
	 * @param line
	 */
	private UseCaseStep parseStep(String line)
	{
		UseCaseStep step = new UseCaseStep(line,null);
		// Example: "Make coffe(CF1)" gives dot -1, begin 11, end 14, so the id is "CF1" and the
		// step text is "Make coffe".
		int dot = line.lastIndexOf("."); //$NON-NLS-1$
		
		int end = line.lastIndexOf(")");
		int begin = line.lastIndexOf("(")+1;	 //$NON-NLS-1$
		
		// ( ) must be in right place and dot must come before... -> valid subUseCase-reference
		if(end >= 0 && begin > 0 && begin <= end && dot <= end)
		{	
			step.setSubUseCaseId(line.substring(begin,end));
			step.setStep(line.substring(0,begin-1));
			return step;
		}
		
		return step;
	}
		
	
	/**
	 * Checks if this Adapter can read "new-line delimited text files". So if given
	 * url is formed like textefilefilename.txt this method returns true.
	 * @param url url to spesify where to read
	 * @return true if this inputadapter is right type for this kind of url
	 */
	public boolean canRead(URL url)
	{
		// url has to be in txt-file
		if((url.getFile().toLowerCase().endsWith(".txt"))) //$NON-NLS-1$
			return true;
		return false;
	}
	
	
	/**
	 * @param options options to set
	 */
	public void setOptions(Properties options)
	{
		this.options = options;
	}
	/**
	 * @return user set or default options
	 */
	public Properties getOptions()
	{
		return this.options;
	}
	
	public String toString()
	{
		return "SimpleInputAdapter"; //$NON-NLS-1$
	}
	
}
