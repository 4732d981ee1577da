package ucot.input;

import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * Keeps eye in input adapters that has been added to it. Also gives
 * input-adapter for spesified url.
 * 
 *
 */
public class InputCollection
{
	// inputs vector contains InputAdapter:s
	private Vector<InputInterface> inputs = new Vector<InputInterface>();
		
	/**
	 * Adds the inf to intputs vector, if it is not already.
	 * @param inf inputadapter to add
	 */
	public void add(InputInterface inf)
	{	
		// Adding an adapter that is already present, compared by equals, does nothing.
		if(inputs.contains(inf) == false)
		{
			inputs.add(inf);	
		}
	}
	
	/**
	 * Each inputadapter is scrolled throuh and checked if it can read the data in url.
	 * @param url url to searh for
	 * @return Found input, null if none is found or if url is not "physical file"
	 */
	public InputInterface getInputForUrl(URL url)
	{
		// url has to be physical file
		File file = new File(url.getFile());
		// Only urls whose getFile path exists on the local disk can be matched.
		if(file.exists() == false)
			return null;
		
		
		// Adapters are tried in the order they were added, and the first one whose canRead is true
		// is used.
		for(int i = 0; i < getInputCount(); i++)
		{
			if(getInput(i).canRead(url))
				return getInput(i);
		}
		
		return null;
	}
	
	/**
	 * Number of inputs in vector
	 * @return size of inputs vector
	 */
	public int getInputCount()
	{
		return inputs.size();
	}
	
	/**
	 * Returns the spesified InputAdapter on spesified place from inputs.
	 * @param index index to get
	 * @return InputAdapter
	 */
	public InputInterface getInput(int index)
	{
		return inputs.get(index);
	}
}
