package app.function;

import qa.FunctionDelegate;

/**
 * Function type with two parameters
 */
public interface Function2 extends FunctionDelegate {
    /**
     * Invoke lambda function
     */
    public Object l(Object arg1, Object arg2);
}
