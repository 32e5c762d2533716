package sticker;

/**
 * Told when a tap on a text sticker asks for its text to be edited.
 */
public interface OnTextEditListener {

    void onTextEdit(TextSticker item, String currentText);
}
