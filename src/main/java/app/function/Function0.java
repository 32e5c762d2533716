package app.function;

/**
 * Function type with zero parameters
 */
public interface Function0 extends kotlin.jvm.functions.Function0<Object> {
    /**
     * Invoke lambda function
     */
    public Object invoke();
}
