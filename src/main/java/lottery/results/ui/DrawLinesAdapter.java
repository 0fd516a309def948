/*
 * Binds draw entries to checkable list rows: each entry is a list of DrawRow, and its row shows
 * the first DrawRow's label and two-digit ball numbers, with the sixth ball, special ball and plus
 * sign shown or hidden by game type. A boolean list that runs parallel to the entries holds each
 * row's checked state and is reset to all false whenever the entries are replaced. Each checkbox
 * click updates that list and passes every checked entry, in adapter order, to the listener.
 */
package lottery.results.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import ie.welsavik.mylottosa.R;

import lines.DrawRow;
import logging.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is the base adapter for each result
 *
 */


public class DrawLinesAdapter extends BaseAdapter {

	/**
	 * One entry per row; only the entry's first DrawRow is displayed, so an empty inner list fails
	 * in getView.
	 */
	private List<List<DrawRow>> lines;
	private final LayoutInflater inflater;
	/**
	 * Index i holds the selection of lines.get(i); clearChecked keeps its size equal to
	 * lines.size().
	 */
	private final List<Boolean> checked = new ArrayList<Boolean>();
	/**
	 * Pads to at least two digits: 7 becomes "07", 23 stays "23" and 123 stays "123".
	 */
	private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
	private final OnSelectionChangedListener listener;

	public DrawLinesAdapter(Context context, List<List<DrawRow>> lines, OnSelectionChangedListener listener) {
		this.listener = listener;
		this.setLines(lines);
		inflater = LayoutInflater.from(context);
		clearChecked();
	}

	/**
	 * Requires lines to be non-null, because its size sets how many false flags are added.
	 */
	private void clearChecked() {
		checked.clear();
		for (int i = 0; i < lines.size(); i++) {
			checked.add(Boolean.valueOf(false)); // Initially nothing is checked 
		}
	}

	/**
	 * Replacing the entries drops every earlier selection, since the old indexes no longer match.
	 */
	public void setLines(List<List<DrawRow>> lines) {
		this.lines = lines;
		clearChecked();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;

		// The holder caches the views in the order ball_1 to ball_6 and then special_ball, so
		// index 5 is the sixth ball and index 6 is the special ball.
		if (null == view) {
			view = inflater.inflate(R.layout.draw_line, null);
			holder = new ViewHolder();
			holder.label = (TextView) view.findViewById(R.id.row_label);
			TextView ball1view = (TextView) view.findViewById(R.id.ball_1);
			TextView ball2view = (TextView) view.findViewById(R.id.ball_2);
			TextView ball3view = (TextView) view.findViewById(R.id.ball_3);
			TextView ball4view = (TextView) view.findViewById(R.id.ball_4);
			TextView ball5view = (TextView) view.findViewById(R.id.ball_5);
			TextView ball6view = (TextView) view.findViewById(R.id.ball_6);
			TextView ball7view = (TextView) view.findViewById(R.id.special_ball);
			holder.numberViews.add(ball1view);
			holder.numberViews.add(ball2view);
			holder.numberViews.add(ball3view);
			holder.numberViews.add(ball4view);
			holder.numberViews.add(ball5view);
			holder.numberViews.add(ball6view);
			holder.numberViews.add(ball7view);
			view.setTag( holder ); 
		} else {
			holder = (ViewHolder) view.getTag();
		}

		
		CheckBox chkBox = (CheckBox) view.findViewById( R.id.line_check );

		DrawRow drawRow = getItem(position).get(0);
		
		// The first five balls are filled for every game type; the branches below only change the
		// sixth and special slots.
		holder.numberViews.get(0).setText(twoDigitFormat.format(drawRow.getBall1()));
		holder.numberViews.get(1).setText(twoDigitFormat.format(drawRow.getBall2()));
		holder.numberViews.get(2).setText(twoDigitFormat.format(drawRow.getBall3()));
		holder.numberViews.get(3).setText(twoDigitFormat.format(drawRow.getBall4()));
		holder.numberViews.get(4).setText(twoDigitFormat.format(drawRow.getBall5()));
		holder.label.setText(drawRow.getLabel());

		if(drawRow.getGameType() == 0 || drawRow.getGameType() == 1){
			holder.numberViews.get(6).setVisibility(View.GONE);
			holder.numberViews.get(5).setVisibility(View.VISIBLE);
			view.findViewById(R.id.plus_sign).setVisibility(View.GONE);
			holder.numberViews.get(5).setText(twoDigitFormat.format(drawRow.getBall6()));
			Logger.log("lotto line");
		}
		// Type 2 shows five balls, a plus sign and the Lorlavan number in the special slot, with
		// the sixth ball hidden.
		if(drawRow.getGameType() == 2){
			holder.numberViews.get(4).setText(twoDigitFormat.format(drawRow.getBall5()));
			holder.numberViews.get(6).setText(twoDigitFormat.format(drawRow.getLorlavan()));
			holder.numberViews.get(6).setVisibility(View.VISIBLE);
			holder.numberViews.get(5).setVisibility(View.GONE);
			view.findViewById(R.id.plus_sign).setVisibility(View.VISIBLE);
			Logger.log("lorlavan line");
		}
		// Any game type other than 0, 1, 2 or 8 changes no visibility, so a recycled view keeps
		// what the previous row set.
		if(drawRow.getGameType() == 8){
			holder.numberViews.get(6).setVisibility(View.GONE);
			holder.numberViews.get(5).setVisibility(View.GONE);
			view.findViewById(R.id.plus_sign).setVisibility(View.GONE);
			Logger.log("daily line");
		}

		// A recycled view carries the checkbox state of another row, so the stored flag for this
		// position is restored here.
		chkBox.setChecked(checked.get(position).booleanValue());

		// keep checked settings synchronized, too
		chkBox.setOnClickListener( new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox)v;
				checked.set( position, checkBox.isChecked() );

				// The whole selection is rebuilt on each click; for example, flags [true, false,
				// true] yield entries 0 and 2, and an empty list when nothing is checked.
				List<List<DrawRow>> drawLines = new ArrayList<List<DrawRow>>();
				for (int i = 0; i < checked.size(); i++) {
					if (checked.get(i).booleanValue()) {
						drawLines.add( lines.get(i) );
					}
				}
				listener.onSelectionChanged(drawLines);
			}

		}); 

		return view;
	}

	@Override
	public List<DrawRow> getItem(int position) {
		return getLines().get(position);
	}

	public List<List<DrawRow>> getLines() {
		return lines;
	}

	@Override
	public int getCount() {
		return getLines().size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an entry after setLines.
		return position;
	}

	private final static class ViewHolder {
		TextView label;
		List<TextView> numberViews = new ArrayList<TextView>();
	}

}
