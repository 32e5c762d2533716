package app.function;

import qa.FunctionDelegate;

/**
 * Marker function type
 */
public interface MarkerFunction2 extends FunctionDelegate {
}
