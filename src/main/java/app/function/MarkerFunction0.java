package app.function;

import kotlin.Function;

/**
 * Marker function type
 */
public interface MarkerFunction0 extends Function<Object> {
}
