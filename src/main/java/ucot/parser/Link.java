package ucot.parser;

/**
 * A named link from one word to another, for example "subject" from a verb to its subject.
 */
public class Link {

    private String name;
    private Word to;

    public Link(String name, Word to){
        this.name = name;
        this.to = to;
    }

    public String getName(){
        return name;
    }

    public Word getTo(){
        return to;
    }
}
