package sticker;

/**
 * The painter's drawing tools.
 */
public enum ShapeType {
    ERASER,
    BRUSH,
    LINE,
    OVAL,
    RECTANGLE,
    ARROW
}
