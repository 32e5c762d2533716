package app.function;

import qa.FunctionDelegate;

/**
 * Marker function type
 */
public interface MarkerFunction0 extends FunctionDelegate {
}
