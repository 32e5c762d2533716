package androidx.databinding;

/**
 * What the binding compiler generates when no binding adapter needs an instance: an empty
 * component. The bindings are passed a null one.
 */
public interface DataBindingComponent {
}
