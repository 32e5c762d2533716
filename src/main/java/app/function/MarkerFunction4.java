package app.function;

import qa.FunctionDelegate;

/**
 * Marker function type
 */
public interface MarkerFunction4 extends FunctionDelegate {
}
