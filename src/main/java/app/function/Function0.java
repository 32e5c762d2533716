package app.function;

import qa.FunctionDelegate;

/**
 * Function type with zero parameters
 */
public interface Function0 extends FunctionDelegate {
    /**
     * Invoke lambda function
     */
    public Object invoke();
}
