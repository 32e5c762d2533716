package app.function;

import qa.FunctionDelegate;

/**
 * Function type with three parameters
 */
public interface Function3 extends FunctionDelegate {
    /**
     * Invoke lambda function
     */
    public Object invoke(Object arg1, Object arg2, Object arg3);
}
