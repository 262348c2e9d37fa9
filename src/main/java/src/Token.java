/*
 * Pairs a text with a short code and an enabled flag.
 */
package src;

public class Token {
    public String text;
    public boolean enabled;
    short code;

    Token(String text, short code, boolean enabled) {
      this.text = text;
      this.code = code;
      this.enabled = enabled;
    }
  }
