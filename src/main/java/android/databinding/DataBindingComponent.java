package android.databinding;

/**
 * The component that bindings hand to binding adapters. All of this app's binding adapters are
 * static, so it declares no getters.
 */
public interface DataBindingComponent {
}
