/*
 * Callback interface that passes one boolean to its single method, onFilter.
 */
package app.ui.callback;

public interface FilterListener
{
    void onFilter(boolean isFilter);
}
