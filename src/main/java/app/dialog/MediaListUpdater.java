package app.dialog;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

import app.media2.DropdownAdapter;
import kotlin.Unit;
import app.function.Function1;

/**
 * Observer function that refills the suggestion dropdown from the media list.
 */
final class MediaListUpdater extends Lambda<Object> implements Function1 {
    final DropdownAdapter adapter;

    MediaListUpdater(DropdownAdapter adapter) {
        super(1);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object p1) {
        this.updateList((ArrayList)p1);
        return Unit.INSTANCE;
    }

    /**
     * Elements are the albums (shown by name). Items are inserted in list order so dropdown
     * positions match the view model indexes; an empty list clears the dropdown.
     */
    public final void updateList(ArrayList dataArray) {
        this.adapter.clear();

            int i = 0;
            int size = dataArray.size();

            while (i < size) {
                Object item = dataArray.get(i);
                this.adapter.insert(item, i);
                ++i;
            }

        this.adapter.notifyDataSetChanged();
    }
}
