/*
 * Parses use case steps with the Stanford lexicalized parser and turns each parse tree into a
 * Sentence whose words are linked by subject and object relations taken from typed dependencies.
 * The parser model is loaded from the path in the options: the constructor loads it once, and
 * setOptions only flags a change, so a new model loads at the start of the next parse. For each
 * step, leaves are classified by their nearest NP or VP ancestor, and the leaves of one noun
 * phrase share a single noun word. Every leaf is keyed as token-index so that dependency labels
 * find their words. Parsing and option access are synchronized on the instance.
 */
package ucot.parser;

import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.trees.GrammaticalRelation;
import edu.stanford.nlp.trees.GrammaticalStructure;
import edu.stanford.nlp.trees.GrammaticalStructureFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeGraphNode;
import edu.stanford.nlp.trees.TreebankLanguagePack;
import edu.stanford.nlp.trees.TypedDependency;
import edu.stanford.nlp.util.Filters;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import ucot.input.UseCase;
import ucot.input.UseCaseStep;

public class StanfordAdapter
    implements ParserInterface
{
    Logger logger = Logger.getLogger("ucot.parser");

    /**
     * A property for the path of the parser file.
     */
    public static final String PARSER_FILE = "parser_file";

    Properties options = new Properties();
    /**
     * Starts true so that the first updateFromOptions call loads a model.
     */
    private boolean optionsChanged = true;

    LexicalizedParser parser;
    private GrammaticalStructureFactory gsf;

    public StanfordAdapter(){

        logger.info("StandfrodAdapter created.");
        // The default model path is set before setOptions, and updateFromOptions then loads the
        // model while the adapter is being constructed.
        options.setProperty(PARSER_FILE,LexicalizedParser.DEFAULT_PARSER_LOC);

        setOptions(options);
        updateFromOptions();
    }

    /**
     * Return a name for this parser.
     *
     * @return A name for this parser.
     */
    public String getName(){
        return "Stanford parser";
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return getName();
    }

    /**
     * Return the options for this parser.
     *
     * @return The options for this parser.
     */
    public synchronized Properties getOptions(){
        return options;
    }


    private void updateFromOptions(){
        // Changing the Properties returned by getOptions in place does not set the flag, so only a
        // new setOptions call or a missing parser triggers a reload.
        if( optionsChanged || parser==null ){
            logger.fine("Creating Standford parser.");
            String parserFile = options.getProperty(PARSER_FILE);
            if( parserFile==null){
                // Without a path, the no-argument loadModel is used.
                parser = LexicalizedParser.loadModel();
            }else{
                logger.fine("Using parser file "+parserFile);
                parser = LexicalizedParser.loadModel(parserFile);
            }

            TreebankLanguagePack tlp = parser.getOp().tlpParams.treebankLanguagePack();
            // The dependency factory comes from the loaded model's language pack, so it is rebuilt
            // whenever the parser is.
            gsf = tlp.grammaticalStructureFactory(Filters.acceptFilter());

            optionsChanged = false;
            logger.fine("Standford parser created.");
        }
    }

    private void printTree(Tree startTree, List<Tree> parents){
        Vector<Tree> copy = new Vector<Tree>();
        copy.addAll(parents);

        for(Tree tree : startTree.children()){
            if(tree.isLeaf()){
                System.out.println(tree);
                for(Tree t : parents){
                    System.out.println("           "+t.label());
                }
            }
            copy.add(tree);
            printTree(tree,copy);
        }

    }

    /**
     * Child labels left out of noun phrases; "DT" is the Penn tag for determiners, so "the door"
     * becomes "door".
     */
    private static final Set<String> ignoreInNP = new HashSet<String>();
    private static final String[] ignoreArray = { "DT" };
    static {
        for(String ignore : ignoreArray){
            ignoreInNP.add(ignore);
        }
    }

    /**
     * Recursively joins the leaves under a tree with spaces, skipping ignored children, and
     * lowercases the text at each inner node. For (NP (DT The) (JJ Red) (NN Door)) it gives "red
     * door". The bracket tokens -LRB- and -RRB- are turned back into parentheses.
     */
    private String buildNounPhrase(Tree leaf,Tree root){
        if(leaf.isLeaf()){
            if(leaf.label().toString().equals("-LRB-"))
                return "(";
            else if(leaf.label().toString().equals("-RRB-"))
                return ")";

            return leaf.label().toString();
        }

        List<Tree> children = leaf.getChildrenAsList();

        StringBuffer completeNoun = new StringBuffer();
        for(Tree child : children){
            if(! ignoreInNP.contains(child.label().toString())){
                completeNoun.append(buildNounPhrase(child,root));
                completeNoun.append(" ");
            }
        }

        String noun = completeNoun.toString().trim().toLowerCase();

        return noun;
    }

    /**
     * Walks from the leaf up to the root and keeps the last match, so it returns the topmost
     * ancestor whose label ends with the name, or null. For an NP nested inside another NP it
     * gives the outer one, which makes the whole phrase a single noun.
     */
    private Tree getHighest(String name,Tree leaf,Tree root){
        Tree ret = null;
        Tree runner = leaf;
        while(runner!=null){
            if(runner.label().toString().endsWith(name)){
                ret = runner;
            }
            runner = runner.parent(root);
        }
        return ret;
    }

    private Tree getFirst(String[] names,Tree leaf,Tree root){
        List<String> namesCollection = new Vector<String>();
        for(String name:names){
            namesCollection.add(name);
        }
        return getFirst(namesCollection,leaf,root);
    }

    /**
     * Returns the nearest tree, starting with the leaf itself, whose label exactly equals one of
     * the names, or null if the walk reaches the root without a match.
     */
    private Tree getFirst(Collection<String> names,Tree leaf,Tree root){
        Tree runner = leaf;
        while(runner!=null){
            if(names.contains(runner.label().toString())){
                return runner;
            }
            runner = runner.parent(root);
        }
        return null;
    }

    /**
     * Parse the given usecase to storage.
     *
     * @param useCase The usecase to parse.
     * @return The pased data from the usecase.
     */
    public synchronized ParsedData parse(UseCase useCase) throws Exception {

        // Reloads the model first if the options were replaced since the last load.
        updateFromOptions();

        ParsedData parsedData = new ParsedData();

        parsedData.setUseCase(useCase);
        useCase.setParser(this);

        logger.info("Parsing usecase '"+useCase.getName()+"'.");

        for(UseCaseStep step : useCase){

            Tree tree = parser.parse(step.getStep());

            if(tree!=null){
                logger.finer("Parsed succesfully sentence: "+step);
            }else{
                logger.warning("Parsed failed for sentence: "+step);
            }

            Sentence sentence = new Sentence();

            Collection<Tree> leaves = tree.getLeaves();
            logger.fine("Leaves are "+ leaves);

            // Map from universal name to Word
            // keyed as NAME-NUM
            Map<String, Word> nameToWordMap = new HashMap<String, Word>();

            // Only these two phrase labels decide whether a leaf becomes a noun or a verb.
            Collection<String> types = new HashSet<String>();
            types.add("NP");
            types.add("VP");

            // Scoped to one step, so noun words are shared only between leaves of the same
            // sentence.
            Map<String, Word> nounToWordMap = new HashMap<String, Word>();

            // Numbering from 1 gives keys such as opens-2, in the same token-number form as the
            // dependency labels looked up later.
            int index = 1;

            // Build a sentence object from the Tree
            for(Tree leaf : leaves){
                String token = leaf.label().toString();

                if(token.length()>0){
                    String name = token+"-"+(index++);
                    Word word = null;

                    // In (S (NP (DT The) (NN user)) (VP (VBZ opens) (NP (DT the) (NN door)))) the
                    // nearest match for opens is VP, which gives a verb, and for door it is NP,
                    // which gives a noun.
                    Tree type = getFirst(types,leaf,tree);
                    if(type!=null){

                        System.out.println("Checing "+name);

                        String typeName = type.label().toString();

                        if(typeName.equals("NP")){
                            // Every leaf in the same outermost NP builds the same noun string, so
                            // all of them resolve to one Word, and that Word is added to the
                            // sentence once.
                            Tree npLeaf = getHighest("NP",leaf,tree);
                            String noun = buildNounPhrase(npLeaf,tree);

                            word = nounToWordMap.get(noun);

                            // first use of noun
                            if(word==null){
                                word = new Word(noun,"");
                                word.setWordClass("noun");

                                // Used by others
                                nounToWordMap.put(noun,word);

                                // Add to sentence
                                sentence.addWord(word);
                            }
                            System.out.println(" mw noun :"+noun);
                        }else if(typeName.equals("VP")){
                            word = new Word(token.toLowerCase(),"");
                            word.setWordClass("verb");
                            sentence.addWord(word);
                        }
                    }

                    // Leaves with no NP or VP ancestor still become a word, with the empty string
                    // as their class.
                    if(word==null){
                        word = new Word(token.toLowerCase(),"");
                        sentence.addWord(word);
                    }

                    // Every leaf maps to its word, so a dependency naming any word of a phrase
                    // reaches the shared phrase word.
                    nameToWordMap.put(name,word);

                }
            }

            // Build relations based on grammar
            logger.fine("Line is "+step.getStep());
            logger.fine("Sentence is "+sentence);
            logger.fine("Name to Word map is "+nameToWordMap);

            GrammaticalStructure gs = gsf.newGrammaticalStructure(tree);
            Collection<TypedDependency> typedDepencies = gs.allTypedDependencies();

            for(TypedDependency typedDependency : typedDepencies){
                GrammaticalRelation grammaticalRel = typedDependency.reln();
                TreeGraphNode gov = typedDependency.gov();
                TreeGraphNode dep = typedDependency.dep();

                String govStr = gov.label().toString();
                String depStr = dep.label().toString();

                Word govWord = nameToWordMap.get(govStr);
                Word depWord = nameToWordMap.get(depStr);

                Set<String> relations = new HashSet<String>();

                // Collects the relation and every more general relation above it, so a more
                // specific subject or object relation also passes the plain "subj" or "obj" test
                // below.
                while(grammaticalRel != null){
                    relations.add(grammaticalRel.toString());
                    grammaticalRel = grammaticalRel.getParent();
                }
                System.out.println(relations + " dep = " + depStr + " ("+depWord+")" +
                        " -> gov = " + govStr +" ("+govWord+")");

                // A subject relation gives the governor word a subject link to the dependent word.
                if(relations.contains("subj")){
                    govWord.addLink(new Link("subject",depWord));
                }else if(relations.contains("obj")){
                    // Climbs from a governor that is not a verb to its own governor until a verb is
                    // reached; with no verb above it, no link is made.
                    while(gov!=null && govWord!=null && !govWord.getWordClass().equals("verb")){
                        dep = gov;
                        gov = gs.getGovernor(dep);
                        govStr = gov==null ? null : gov.label().toString();
                        depStr = dep.label().toString();

                        govWord = nameToWordMap.get(govStr);
                        depWord = nameToWordMap.get(depStr);
                    }
                    if(govWord!=null)
                        govWord.addLink(new Link("object",depWord));
                }else if(relations.contains("conj")){
                    // When the conjoined word is a verb, it takes the subject of the first verb,
                    // so in "the user opens and closes the door" closes also gets user.
                    if(depWord.getWordClass().equals("verb")){
                        Link subject = govWord.getLink("subject");
                        if(subject!=null){
                            depWord.addLink(new Link("subject",subject.getTo()));
                        }
                    }
                }
            }

            logger.fine("Final sentence is "+sentence);
            // Each step adds a sentence, even one that received no links.
            parsedData.addSentence(sentence);
        }

        logger.info("Parsed usecase '"+useCase.getName()+"'.");

        return parsedData;
    }

    /**
     * Set the options for this parser.
     *
     * @param options The options for this parser.
     */
    public synchronized void setOptions(Properties options){
        // Only flags the change; the model is loaded at the next parse.
        this.options = options;
        optionsChanged = true;
    }
}
