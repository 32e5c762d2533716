package app.function;

import qa.FunctionDelegate;

/**
 * Function type with single parameter
 */
public interface Function1 extends FunctionDelegate {
    /**
     * Invoke lambda function
     */
    public Object invoke(Object arg);
}
