package app.function;

import kotlin.Function;

/**
 * Function type with three parameters
 */
public interface Function3 extends Function<Object> {
    /**
     * Invoke lambda function
     */
    public Object invoke(Object arg1, Object arg2, Object arg3);
}
