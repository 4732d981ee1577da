/*
 * Writes an analysis model to a GXL file as a graph whose nodes are the model's entities and whose
 * directed edges carry a "type" of method, attribute or parent. A first pass makes one node per
 * entity name and records it in a name-to-node map. Three later passes add edges by looking up
 * both endpoints in that map, so the node pass must run first. The finished graph is attached to
 * the document and written to the path part of the given URL.
 */
package ucot.output;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.sourceforge.gxl.GXLBool;
import net.sourceforge.gxl.GXLDocument;
import net.sourceforge.gxl.GXLEdge;
import net.sourceforge.gxl.GXLGraph;
import net.sourceforge.gxl.GXLNode;
import net.sourceforge.gxl.GXLString;
import net.sourceforge.gxl.GXLTup;

import ucot.heuristic.AbbottsHeuristic;
import ucot.input.SimpleInputAdapter;
import ucot.input.UseCaseCollection;
import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.model.relation.RelationalAnalyzeModel;
import ucot.parser.ParsedData;
import ucot.parser.SimpleInputParser;

public class GXLOutput implements OutputInterface {
    
    /**
     * Edge attribute keys: every edge gets a "type" value from the three names below, and only
     * method edges also get a "name".
     */
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_TYPE_NAME = "attribute";
    public static final String METHOD_TYPE_NAME = "method";
    public static final String PARENT_TYPE_NAME = "parent";

    public GXLOutput(){
    }

    public void output(AnalyzeModel model, URL url) throws Exception {
        GXLDocument gxlDocument = new GXLDocument();

        GXLGraph graph = new GXLGraph("Analyze model");

        // Filled by the node pass and read by each edge pass, so an edge endpoint is found by its
        // entity name alone.
        Map<String, GXLNode> nameToNodeMap = new HashMap<String, GXLNode>();
        
        ModelEditor editor = model.getEditor();

        Set<String> entitys = editor.getEntityNames();

        /*
         * Generate nodes
         */
        for (String entity : entitys) {
            GXLNode node = new GXLNode(entity);
            graph.add(node);
            // The entity name doubles as the GXL node id, and it is unique because the names come
            // from a set.
            node.setID(entity);
            nameToNodeMap.put(entity,node);
        }

        /*
         * Methods
         */
        for (String entity : entitys) {
            Set<String> methods = editor.getMethodNames(entity);
            GXLNode sourceNode = nameToNodeMap.get(entity);

            for (String method : methods) {
                // One edge is made per method and influenced entity, so a method touching two
                // entities gives two edges with the same name.
                Set<String> targets = editor.getEntitiesInfluencedByMethod(entity,method);
                for (String target : targets) {
                    GXLNode targetNode = nameToNodeMap.get(target);
                    GXLEdge edge = new GXLEdge(sourceNode,targetNode);
                    GXLString methodValue = new GXLString(METHOD_TYPE_NAME);
                    edge.setAttr(ATTRIBUTE_TYPE,methodValue);
                    GXLString methodName = new GXLString(method);
                    edge.setAttr(ATTRIBUTE_NAME,methodName);
                    // Marks the edge as directed, from the entity owning the method to the entity
                    // it influences.
                    edge.setAttr("isdirected",new GXLBool(true));
                    graph.add(edge);
                }
            }
        }

        /*
         * Attributes
         */
        for (String entity : entitys) {
            Set<String> attributes = editor.getAttributeNames(entity);
            GXLNode sourceNode = nameToNodeMap.get(entity);

            for (String attribute : attributes) {
                // The attribute name is looked up as an entity name, so the edge points at the
                // node of the entity with that name.
                GXLNode targetNode = nameToNodeMap.get(attribute);
                GXLEdge edge = new GXLEdge(sourceNode,targetNode);
                GXLString attributeValue = new GXLString(ATTRIBUTE_TYPE_NAME);
                edge.setAttr(ATTRIBUTE_TYPE,attributeValue);
                edge.setAttr("isdirected",new GXLBool(true));

                // The "limits" tuple holds two strings in a fixed order: the from cardinal first,
                // then the to cardinal.
                GXLTup tup = new GXLTup();
                tup.add(new GXLString(editor.getAttributeFromCardinal(entity,attribute)));
                tup.add(new GXLString(editor.getAttributeToCardinal(entity,attribute)));
                edge.setAttr("limits",tup);


                graph.add(edge);
            }
        }

        /*
         * Parents
         */
        for (String entity : entitys) {
            Set<String> parents = editor.getParents(entity);
            GXLNode sourceNode = nameToNodeMap.get(entity);
            
            for (String parent : parents) {
                GXLNode targetNode = nameToNodeMap.get(parent);
                
                GXLEdge edge = new GXLEdge(sourceNode, targetNode);
                GXLString parentValue = new GXLString(PARENT_TYPE_NAME);
                
                edge.setAttr(ATTRIBUTE_TYPE, parentValue);
                edge.setAttr("isdirected",new GXLBool(true));
                
                graph.add(edge);
            }
        }
        
        // The graph joins the document only after every edge has been added.
        gxlDocument.getDocumentElement().add(graph);

        try {
            // Only the path part of the URL is used; for the URL built in main that is the
            // relative path esimfile.gxl, resolved against the working directory.
            File file = new File(url.getFile());

            gxlDocument.write(file);
        } catch (IOException ioe) {
            // A write failure is printed and thrown on, so the caller learns that nothing was
            // written.
            System.out.println("Error while writing to file: " + ioe);
            throw ioe;
        }

    }
    
    public String getName() {
        return null;
    }
    
    /**
     * Options are ignored, and getOptions returns null rather than what was passed here.
     */
    public void setOptions(Properties options) {
      /* EMPTY */
    }
    
    public Properties getOptions() {
        return null;
    }

    /**
     * Reads a use case file, parses its first use case, runs the heuristic and writes the model
     * beside it.
     */
    public static void main(String[] args) throws Throwable {
        SimpleInputAdapter input = new SimpleInputAdapter();
        SimpleInputParser parser = new SimpleInputParser();
        AbbottsHeuristic heuristic = new AbbottsHeuristic();
        // A file URL with an empty host, the default port -1 and a relative path, so the input is
        // read from the working directory.
        URL file = new java.net.URL("file","",-1,"esimfile.txt");
        UseCaseCollection collection = input.read(file);
        
        // Only the first use case of the collection, at index 0, is parsed.
        ParsedData data = parser.parse(collection.getUseCase(0));
        
        AnalyzeModel model = new RelationalAnalyzeModel();
        
        heuristic.doHeuristic(data, model);

        GXLOutput output = new GXLOutput();
        // Errors while writing are printed here and not rethrown, while errors from reading,
        // parsing and the heuristic leave main through its throws clause.
        try {
            output.output(model,new java.net.URL("file","",-1,"esimfile.gxl"));
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
