package ucot.input;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * @see InputInterface
 *
 * First attempt at a fully functional inputAdapter
 * 
 *
 */


public class ProcessMlInputAdapter implements InputInterface{

	private  Properties options = new Properties();
		
	/**
	 * @return UseCaseCollection or null if fails to read
	 */
	public UseCaseCollection read(URL url) throws IOException 
	{
	
		// A null url throws at once instead of returning null.
		if(url == null)throw new IOException();
		
		UseCaseCollection collection = new UseCaseCollection();
		UseCase usecase = null;
        File xmlFile = new File(url.getFile());		
		
        System.out.println("Loading processml usecases from "+url.getFile());
        
        
        //Create the DomParser and InputSource and last the Document....
        DOMParser parser = new DOMParser();
        // The stream is closed once parsing ends, on success or on an error.
        FileInputStream stream = new FileInputStream(xmlFile);
        InputSource input = new InputSource(stream);
        try {
				// do not resolve external entities or DTDs
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser.parse(input);
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} finally {
			stream.close();
		}
		Document doc = parser.getDocument();

		//Parse all the processInstances and abstraction sectons
		Element root = doc.getDocumentElement();
		NodeList list = root.getElementsByTagName("processInstance");
		Element processInstance = null, abstractionElement = null;
		
		NodeList abstractionlist = null, stepList = null;	
		// A document with no processInstance yields null, not an empty collection.
		if(list.getLength()<1)
			return null;
		for(int i=0;i<list.getLength();i++){
			
			usecase = new UseCase(); //Create a new usecase for collection
			usecase.setUrl(url);
			processInstance = (Element)list.item(i);
			
			//Strip any extra spaces and newlines from name
			usecase.setName(processInstance.getFirstChild().getNodeValue().trim());
						
			abstractionlist = processInstance.getElementsByTagName("abstraction");
			abstractionElement = getCorrectAbstraction(abstractionlist);
			if(abstractionElement==null){
				System.out.println("No abstract-element found, skipping this processInstance!");
				continue;
			}
			stepList = abstractionElement.getElementsByTagName("step");
			
			// An instance whose abstraction has no step elements is skipped and never added.
			if(!ParseSteps(usecase, stepList)){
				System.out.println("Failed to parse steps!");
				continue;
			}
			else 
				collection.addUseCase(usecase);
			//Save the instance descripiton
			ParseInstanceDetails(processInstance, usecase);
			
			
		}
	
		// Passing false; the text adapter passes true.
		collection.resolveSubUseCases(false);			
			
		return collection;
	}
	
	// select the correct abstraction (abstraction-tag with level="0")
	private Element getCorrectAbstraction(NodeList abstractions){
		
		Node level = null;
		for(int i=0; i < abstractions.getLength(); i++){
			// Only the first abstraction with level "0" is used; one without a level attribute is
			// only reported.
			level = abstractions.item(i).getAttributes().getNamedItem("level");
			if(level == null)
				System.out.println("No level attribute found from abstract-element");
			else if(level.getNodeValue().equals("0"))
				return (Element) abstractions.item(i);
		}	
		return null;
	}
	private boolean ParseSteps(UseCase usecase, NodeList steps){
		if(usecase==null || steps==null)return false;
		
		if(steps.getLength()<1)
			return false;
		
		UseCaseStep step = null;
		for(int i=0; i<steps.getLength();i++){
			
			step = ParseStep(steps.item(i));
			if(step!=null)
				usecase.addStep(step);
		}
		return true;
		
		
	}
	
	
	
	private UseCaseStep ParseStep(Node node){
		if(node==null)return null;
		
		// getElementsByTagName also returns nested steps, so a step inside a step is dropped here
		// because its parent's text content already holds it.
		if(node.getParentNode().getNodeName().equals("step")) //already taken care of by parent
			return null;
		
		String tmp = node.getTextContent().trim();

		// Lets see if we can cut out some spaces and tabs
		tmp = tmp.replace("\n", " ");
		tmp = tmp.replace("\t", " ");
		// Splitting on single spaces and joining with one space turns runs of whitespace into one,
		// e.g. "a  \n b" gives "a b".
		StringTokenizer st = new StringTokenizer(tmp, " ",false);
		StringBuffer sb = new StringBuffer();

		while(st.hasMoreTokens()){
			String token = st.nextToken();
			if(token.equals(" "))
				continue;
			sb.append(token);
			sb.append(" ");
		}
		tmp = sb.toString().trim();
		UseCaseStep step = new UseCaseStep(tmp, null);
		Node target = node.getAttributes().getNamedItem("target");
		if(target==null)
			return step;
		// A target attribute makes the step refer to a sub use case by that id.
		step.setSubUseCaseId(target.getNodeValue());
		
		return step;
		
	}
	
	private void ParseInstanceDetails(Element processInstance, UseCase usecase){
		usecase.setId(processInstance.getAttribute("id"));
		// Only type "sub", ignoring case, marks the use case as a sub use case.
		if(processInstance.getAttribute("type").equalsIgnoreCase("sub")){
			usecase.setAsSubUseCase(true);
		}
	}
	
	/**
	 * Checks if url that has been load by Inputadapter to Usecase can be "readed" by this
	 * Inputadapter (and is it meant to be).
	 * Processml usecases are XML files so we just make sure that the ending of this url is ".xml". 
	 * @param url url to check
	 * @return true only if the given url can be readed by this Adapter
	 */
	public boolean canRead(URL url)
	{
		// url has to be in xml-file
		if((url.getFile().toLowerCase().endsWith(".xml")))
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
	
	
	// Just for debuing
	public  void printNodeList(NodeList nodes){
		if(nodes==null)return;
		
		for(int i=0;i<nodes.getLength();i++)
			System.out.println(nodes.item(i).getNodeName());
	}
	
	public static void main(String[] args)
	{
		ProcessMlInputAdapter test = new ProcessMlInputAdapter();
		URL url = null;
		UseCaseCollection col = null;
		
		try {
			url = new URL("file:///C:/MyTemp/sampleuser/UCOT/h_lausuntopyynto_laitokset.xml");
		} catch (MalformedURLException e1) {
			System.out.println("Ei toimi");
			
		}
		
		try {
			col = test.read(url);
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println(col);
		
	}

	@Override
	public String toString()
	{  
		return "ProcessMLInputAdapter";
	}
}
