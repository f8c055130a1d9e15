// Stand-in for androidx.databinding.DataBinderMapperImpl, the merged mapper that the data-binding
// compiler generates for each app (no registry serves it, and this build runs no such compiler).
// DataBindingUtil looks layouts up through it: it holds the app's own mapper, whose
// dependencies (the base adapters' mapper) MergedDataBinderMapper adds in turn.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.melvero.mca.go.DataBinderMapperImpl());
    }
}
