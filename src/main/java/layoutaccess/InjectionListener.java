package layoutaccess;

/**
 * Told when an inspector entry of a layout injection changed a value.
 */
public interface InjectionListener {
    void onChanged();
}
