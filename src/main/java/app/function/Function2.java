package app.function;

import kotlin.Function;

/**
 * Function type with two parameters
 */
public interface Function2 extends Function<Object> {
    /**
     * Invoke lambda function
     */
    public Object invoke(Object arg1, Object arg2);
}
