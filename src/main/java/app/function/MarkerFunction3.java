package app.function;

import kotlin.Function;

/**
 * Marker function type
 */
public interface MarkerFunction3 extends Function<Object> {
}
