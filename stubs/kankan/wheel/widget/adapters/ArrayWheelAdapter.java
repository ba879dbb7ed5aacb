/*
 * Stand-in for the kankan wheel widget's ArrayWheelAdapter (kankan.wheel.widget.adapters), not the
 * kankan library: one item per array element, shown as its toString().
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, NO_RESOURCE, NO_RESOURCE);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.length : 0;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        return item != null ? item.toString() : null;
    }
}
