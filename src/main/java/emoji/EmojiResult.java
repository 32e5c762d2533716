/*
 * Pairs the processed text with the number of emoji spans set in it.
 */
package emoji;

public class EmojiResult {
	int count = 0;
	CharSequence text;

	public EmojiResult(CharSequence text, int count) {
		this.count = count;
		this.text = text;
	}

	public CharSequence getText() {
		return text;
	}

	public int getCount() {
		return count;
	}
}
