// Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler
// generates for each app (no registry serves it, and this build runs no such compiler). The
// app's bindings use only static binding adapters, so the component declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
