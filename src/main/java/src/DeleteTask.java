package src;

import java.util.TimerTask;

/**
 * Closes the owner's popup and deletes the last letter when the timer fires.
 */
class DeleteTask 
extends TimerTask {
    private MultiTapPopup owner;
    
    public DeleteTask(MultiTapPopup owner) {
    	this.owner = owner;
    }
    
    public void run() {
    	owner.deleteLast();
    }
}
