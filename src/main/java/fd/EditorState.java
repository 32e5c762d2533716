package fd;

import java.util.ArrayList;
import java.util.List;

import sticker.EditorItem;
import sticker.SelectableItem;
import sticker.ShapeItem;

/**
 * The paint canvas's items in drawing order, which is also the undo history: undo takes the last
 * one off and redo puts it back until a new item is added. It also knows the selected sticker and
 * the shape being drawn.
 */
public final class EditorState {

    private final List<EditorItem> items = new ArrayList<>();
    private final List<EditorItem> undone = new ArrayList<>();
    private SelectableItem selectedItem;
    private ShapeItem currentShape;

    public List<EditorItem> getItems() {
        return items;
    }

    public void addItem(EditorItem item) {
        undone.clear();
        items.add(item);
    }

    public void removeItem(EditorItem item) {
        items.remove(item);
        if (item == selectedItem) setSelectedItem(null);
        if (item == currentShape) currentShape = null;
    }

    public SelectableItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(SelectableItem item) {
        if (selectedItem != null && selectedItem != item) selectedItem.setSelected(false);
        selectedItem = item;
        if (item != null) item.setSelected(true);
    }

    public ShapeItem getCurrentShape() {
        return currentShape;
    }

    public void setCurrentShape(ShapeItem shape) {
        currentShape = shape;
    }

    /** The topmost sticker under the point; the selected one's handles count as part of it. */
    public SelectableItem findItemAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!(items.get(i) instanceof SelectableItem)) continue;
            SelectableItem item = (SelectableItem) items.get(i);
            if (item.isInside(x, y) || item == selectedItem
                    && (item.getDeleteBounds().contains(x, y) || item.getRotateBounds().contains(x, y))) {
                return item;
            }
        }
        return null;
    }

    public void undo() {
        if (items.isEmpty()) return;
        EditorItem last = items.get(items.size() - 1);
        undone.add(last);
        removeItem(last);
    }

    public void redo() {
        if (!undone.isEmpty()) items.add(undone.remove(undone.size() - 1));
    }

    public void clear() {
        setSelectedItem(null);
        items.clear();
        undone.clear();
        currentShape = null;
    }
}
