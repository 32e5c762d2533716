package sticker;

/**
 * How a sticker reports back to the canvas that holds it.
 */
public interface ItemCallback {

    void onItemSelected(SelectableItem item);

    void onItemRemoved(SelectableItem item);

    /** The sticker changed and the canvas must redraw. */
    void onInvalidated();
}
