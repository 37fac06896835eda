/*
 * A single-method callback that receives the picked value.
 */
package mn.slide.khaanbank.ui.picker;

public interface SelectionCallback<T> {
    void onSelected(T selected);
}
