/*
 * Shows items in a grid through TradeDialogAdapter, with selectorList holding the positions of the
 * ticked items. The constructor ticks every item whose text appears among the space-separated
 * words of currentText. Each tap toggles one position and tells the adapter to redraw.
 * getCheckedText reads the ticks back in item order, whatever the tap order was.
 */
package com.calbetec.demo_one.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.TradeDialogAdapter;

/**
 * Multi-choice grid of items. The items named in currentText (separated by spaces) start ticked; a tap ticks
 * or unticks one. Tapping outside or back closes it, and getCheckedText() then gives the ticked items.
 */
public class GridCheckBoxDialog extends Dialog implements AdapterView.OnItemClickListener {

	private String[] items;
	/** Positions of the ticked items. */
	private List<Integer> selectorList = new ArrayList<Integer>();
	private TradeDialogAdapter adapter;

	public GridCheckBoxDialog(Context context, String currentText, String[] items) {
		super(context);
		this.items = items;
		if (currentText != null) {
			// The text is trimmed and split on runs of whitespace, so an item that itself contains
			// a space can never start ticked.
			List<String> current = Arrays.asList(currentText.trim().split("\\s+"));
			for (int i = 0; i < items.length; i++) {
				if (current.contains(items[i])) {
					selectorList.add(i);
				}
			}
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_grid_checkbox);
		setCanceledOnTouchOutside(true);
		GridView gridView = (GridView) findViewById(R.id.dia_cur_gridview);
		adapter = new TradeDialogAdapter(context, items, selectorList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (selectorList.contains(position)) {
			// Integer.valueOf selects remove(Object). remove(int) would instead drop whatever
			// entry sits at that index of the list.
			selectorList.remove(Integer.valueOf(position));
		} else {
			selectorList.add(position);
		}
		adapter.notifyDataSetChanged();
	}

	/** The ticked items in the order of the list, joined by one space ("" when none is ticked). */
	public String getCheckedText() {
		StringBuilder sb = new StringBuilder();
		// Walks items rather than selectorList so the result follows list order. Ticking position
		// 3 and then 0 gives item 0 first, then item 3.
		for (int i = 0; i < items.length; i++) {
			if (selectorList.contains(i)) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(items[i]);
			}
		}
		Log.d("hy", "多选dialog--> " + sb);
		return sb.toString();
	}
}
