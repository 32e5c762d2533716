package androidx.databinding;

/**
 * What the binding compiler generates for the app module: DataBindingUtil builds this mapper,
 * which hands each layout on to the app's own mapper and the ones it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dallelio.app.DataBinderMapperImpl());
    }
}
