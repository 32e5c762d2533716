package app.function;

import kotlin.Function;

/**
 * Marker function type
 */
public interface MarkerFunction1 extends Function<Object> {
}
