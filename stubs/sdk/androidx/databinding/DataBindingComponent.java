// Stand-in for the androidx.databinding runtime (DataBindingComponent, generated in the app): the
// holder of binding adapter instances. The project's bindings use static adapters only, so it has
// no members.
package androidx.databinding;

public interface DataBindingComponent {
}
