/*
 * A TimerTask tied to one SearchField; its run body is empty.
 */
package src;

import java.util.TimerTask;

class IdleTask 
extends TimerTask {
    private SearchField owner;
    
    public IdleTask(SearchField owner) {
    	this.owner = owner;
    }
    
    public void run() {
    	
    }
}
