/*
 * Click callback; CategoryFragment3 uses the position and first string, ignoring the second.
 */
package app.ui.callback;

public interface ItemClickListener
{
    void onItemClick(int position, String value, String extra);
}
