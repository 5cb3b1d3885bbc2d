/*
 * Callback that UI.update calls with the element once that element's click countdown reaches zero.
 */
package ui;

public interface UIClickListener {
    public void onClick(UI element);
}
