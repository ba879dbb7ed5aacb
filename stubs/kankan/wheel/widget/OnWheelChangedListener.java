/*
 * Stand-in for the kankan wheel widget's OnWheelChangedListener (kankan.wheel.widget), not the
 * kankan library: told when a WheelView's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
