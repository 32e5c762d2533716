package emoji;

import java.util.HashMap;

/**
 * The emoji the picker offers, written without U+FE0F. Entry i of group 0 is drawn from the asset
 * emojis/0_i.png.
 */
public final class EmojiData {

	public static final String[][] dataColored = {
		{
			"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC4D",
			"\uD83D\uDE4F", "\uD83C\uDF89", "\uD83D\uDD25", "\uD83D\uDC31",
			"\uD83C\uDF38", "\u2764", "\u263A", "\u2705"
		}
	};

	public static final String[][] emojiGroups = { dataColored[0] };

	/**
	 * Characters of the Basic Multilingual Plane that start an emoji.
	 */
	public static final HashMap<Character, Boolean> emojiChars = new HashMap<>();

	/**
	 * Other spellings of an emoji, mapped to its key in emojiGroups.
	 */
	public static final HashMap<CharSequence, CharSequence> aliases = new HashMap<>();

	static {
		for (String code : emojiGroups[0]) {
			if (code.length() == 1) {
				emojiChars.put(code.charAt(0), true);
				aliases.put(code + "\uFE0F", code);
			}
		}
	}

	private EmojiData() {
	}
}
