package emoji;

import java.util.HashMap;

/**
 * The emoji the app draws, in its one group: emojiGroups[0][n] is drawn from assets
 * emojis/0_n.png. Codes are written without U+FE0F, as EmojiManager's scanner reads them.
 */
public final class EmojiData {

    public static final String[][] emojiGroups = {{
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDC4D", "\u2764", "\uD83C\uDF89", "\uD83D\uDD25"
    }};

    /** The emoji the picker lists: set 0 is its page. */
    public static final String[][] dataColored = {emojiGroups[0]};

    /** Other spellings of an emoji, each pointing at a code in emojiGroups. */
    public static final HashMap<CharSequence, CharSequence> aliases = new HashMap<>();

    /** The emoji written as one char outside the surrogate range. */
    public static final HashMap<Character, Boolean> emojiChars = new HashMap<>();

    static {
        for (String code : emojiGroups[0]) {
            if (code.length() == 1) emojiChars.put(code.charAt(0), true);
        }
    }

    private EmojiData() {
    }
}
