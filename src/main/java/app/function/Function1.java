package app.function;

/**
 * Function type with single parameter
 */
public interface Function1 extends kotlin.jvm.functions.Function1<Object, Object> {
    /**
     * Invoke lambda function
     */
    public Object invoke(Object arg);
}
