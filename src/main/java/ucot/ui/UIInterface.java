package ucot.ui;

import ucot.core.ControlInterface;

/**
 * Callbacks the core uses to tell the user interface about finished operations, plus dialogs it
 * can raise directly.
 */
public interface UIInterface {
	
    public void exportDone();
    public void analyzeModelLoaded();
    public void useCasesLoaded();
    public void useCaseAdded();
    
    /**
     * if this interface needs to be able to call on the core, then set
     * this interface to interact with the core
     */
    public void setControlInterface(ControlInterface core);
    
    // Directly trigger an error without asking the core about it
    public void printError(String message, String title);
    public void printError(String message);
    /**
     * The returned object and the meaning of type are left to each implementation.
     */
    public Object questionDialog(String msg, String title, int type);
    public Object questionDialog(String msg, String title);
    public Object questionDialog(String msg);
    
}
