package src;

import java.util.TimerTask;

/**
 * Commits the letter the owner's popup shows when the timer fires.
 */
class CommitTask 
extends TimerTask {
    private MultiTapPopup owner;
    
    public CommitTask(MultiTapPopup owner) {
    	this.owner = owner;
    }
    
    public void run() {
    	owner.commitChar();
    }
}
