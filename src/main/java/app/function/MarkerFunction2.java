package app.function;

import kotlin.Function;

/**
 * Marker function type
 */
public interface MarkerFunction2 extends Function<Object> {
}
