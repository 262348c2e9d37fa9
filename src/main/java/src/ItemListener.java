package src;

/**
 * DictScreen casts the screen it returns to into this type and has it look a word up.
 */
interface ItemListener {

	void lookUp(String word);
}
