package androidx.databinding;

/**
 * The app's binding component, which a data binding build generates: this app declares no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
