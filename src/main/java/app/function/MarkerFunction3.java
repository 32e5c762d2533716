package app.function;

import qa.FunctionDelegate;

/**
 * Marker function type
 */
public interface MarkerFunction3 extends FunctionDelegate {
}
