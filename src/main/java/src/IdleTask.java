package src;

import java.util.TimerTask;

/**
 * Holds its owner, but running it does nothing.
 */
class IdleTask 
extends TimerTask {
    private CandidatePanel owner;
    
    public IdleTask(CandidatePanel owner) {
    	this.owner = owner;
    }
    
    public void run() {
    	
    }
}
