package src;

import java.util.TimerTask;

/**
 * Commits the owner's pending input each time the timer fires.
 */
class PollTask 
extends TimerTask {
    private KanaInputField owner;
    
    public PollTask(KanaInputField owner) {
    	this.owner = owner;
    }
    
    public void run() {
    	owner.commitPending();
    }
}
