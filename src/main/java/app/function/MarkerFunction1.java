package app.function;

import qa.FunctionDelegate;

/**
 * Marker function type
 */
public interface MarkerFunction1 extends FunctionDelegate {
}
