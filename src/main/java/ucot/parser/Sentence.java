package ucot.parser;

import java.util.List;
import java.util.Vector;

/**
 * A sentence is a collection of word. The words can different types, 
 * such as nouns, object and other.
 */
public class Sentence {

    /**
     * The words are kept in insertion order.
     */
    private List<Word> words = new Vector<Word>();
    
    /**
     * Add a word to the sentence.
     * @param w The word to add.
     */
    public void addWord(Word w){
       words.add(w); 
    }
    
    /**
     * Return the words in this sentence.
     * @return The words in this sentence.
     */
    public List<Word> getWords(){
        // Callers get a new list, so adding to or removing from it leaves this sentence unchanged,
        // though the Word objects themselves are shared.
        List<Word> ret = new Vector<Word>();
        ret.addAll(words);
        return ret;
    }


    /**
     * @see java.lang.Object#toString()
     */
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("{SENTENCE: ");
        for(Word word:words){
            buffer.append("("); buffer.append(word); buffer.append(") ");
        }
        buffer.append("}");
        return buffer.toString();
    }
}
