/*
 * Stand-in for the kankan wheel widget's AbstractWheelTextAdapter (kankan.wheel.widget.adapters),
 * not the kankan library: items shown as text. Each item's view is inflated from the item layout
 * (a plain centred TextView when it is NO_RESOURCE) and its text view, found by the item text id
 * (the item view itself when NO_RESOURCE), shows getItemText(index).
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    public static final int NO_RESOURCE = 0;

    /** Text size in sp of the plain TextView made when there is no item layout. */
    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int DEFAULT_TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : newView(parent);
        TextView textView = textViewOf(view);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text != null ? text : "");
        }
        return view;
    }

    private View newView(ViewGroup parent) {
        if (itemResourceId == NO_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
            textView.setTextColor(DEFAULT_TEXT_COLOR);
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            textView.setSingleLine(true);
            return textView;
        }
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView textViewOf(View view) {
        if (itemTextResourceId == NO_RESOURCE) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View found = view.findViewById(itemTextResourceId);
        return found instanceof TextView ? (TextView) found : null;
    }
}
