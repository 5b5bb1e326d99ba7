/*
 * Sorts each click into a double or single click by how long it came after the previous click, and
 * subclasses supply both handlers.
 */
package classes;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;

    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // Clicks at 1000 and 1250 ms differ by 250, which is under 300, so the second counts as a
        // double click.
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
			onDoubleClick(v);
        } else {
			onSingleClick(v);
        }
        lastClickTime = clickTime;
    }
	
	public abstract void onDoubleClick(View v);
	
	public abstract void onSingleClick(View v);
	
}
