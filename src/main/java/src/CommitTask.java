package src;

import java.util.TimerTask;

/**
 * Commits the letter the owner's popup shows when the timer fires.
 */
class CommitTask 
extends TimerTask {
    private KanaInputField owner;
    
    public CommitTask(KanaInputField owner) {
    	this.owner = owner;
    }
    
    public void run() {
    	owner.commitChar();
    }
}
