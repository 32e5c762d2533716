package app.function;

import kotlin.Function;

/**
 * Marker function type
 */
public interface MarkerFunction4 extends Function<Object> {
}
