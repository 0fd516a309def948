/*
 * Callback that receives the currently checked draw lines after each change.
 */
package lottery.results.ui;

import lines.DrawRow;

import java.util.List;

public interface OnSelectionChangedListener {
	void onSelectionChanged(List<List<DrawRow>> selectedLines);
}
