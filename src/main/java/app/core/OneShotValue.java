/*
 * Holds one value that take hands out a single time: the first call returns it, and later calls
 * return null.
 */
package app.core;

public class OneShotValue {

    private final Object value;
    private boolean taken;

    public OneShotValue(Object value) {
        this.value = value;
    }

    public final Object take() {
        if (this.taken) {
            return null;
        }
        this.taken = true;
        return this.value;
    }

}
