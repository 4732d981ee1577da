package ucot.parser;

import java.util.List;
import java.util.Vector;

/**
 * A word of a sentence in its basic form, with its word class ("noun", "verb" or empty) and
 * named links to other words, such as the subject and object of a verb.
 */
public class Word {

    private String basicForm;
    private String wordClass;
    private List<Link> links = new Vector<Link>();

    public Word(String basicForm, String wordClass){
        this.basicForm = basicForm;
        this.wordClass = wordClass;
    }

    public String getBasicForm(){
        return basicForm;
    }

    public String getWordClass(){
        return wordClass;
    }

    public void setWordClass(String wordClass){
        this.wordClass = wordClass;
    }

    public void addLink(Link link){
        links.add(link);
    }

    /**
     * @return the first link with the given name, or null
     */
    public Link getLink(String name){
        for(Link link : links){
            if(link.getName().equals(name))
                return link;
        }
        return null;
    }

    /**
     * @return the word that the first link with the given name points to, or null
     */
    public Word getLinked(String name){
        Link link = getLink(name);
        return link == null ? null : link.getTo();
    }

    public String toString(){
        return basicForm + ":" + wordClass;
    }
}
