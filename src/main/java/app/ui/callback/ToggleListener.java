/*
 * Callback interface that passes one boolean to its single method, onToggle.
 */
package app.ui.callback;

public interface ToggleListener
{
    void onToggle(boolean isChecked);
}
