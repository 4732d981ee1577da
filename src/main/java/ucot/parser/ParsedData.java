package ucot.parser;

import java.util.List;
import java.util.Vector;

import ucot.input.UseCase;

/**
 * What a parser makes of a use case: the use case itself and one sentence for each step it
 * parsed.
 */
public class ParsedData {

    private UseCase useCase;

    private List<Sentence> sentences = new Vector<Sentence>();

    public void setUseCase(UseCase useCase){
        this.useCase = useCase;
    }

    public UseCase getUseCase(){
        return useCase;
    }

    public void addSentence(Sentence sentence){
        sentences.add(sentence);
    }

    public List<Sentence> getSentences(){
        return sentences;
    }
}
