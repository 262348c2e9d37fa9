/*
 * Holds a Token and a short index; the default index is -1.
 */
package src;

public class Link {
	public Token target;
	public short index;

	public Link() {
		index = -1;
	}

	public Link(Token target, short index) {
		this.target = target;
		this.index = index;
	}
}
