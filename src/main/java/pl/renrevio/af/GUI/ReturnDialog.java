/*
 * Lists the table names the Controller reports as returnable and lets the user pick one or cancel.
 * Picking a row goes through onTableSelect, which dismisses and passes the name to onReturn. The
 * Close button goes through onCancel, which dismisses and calls the listener's onCancel. The
 * listener is called without a null check, so one must be given. Back presses and outside touches
 * are disabled.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.renrevio.af.R;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;

public class ReturnDialog extends Dialog {

	private ReturnTablesAdapter returnAdapter;

	private final IReturnDialogListener listener;

	public interface IReturnDialogListener {
		void onReturn(String tableName);
		void onCancel();
	}

	public ReturnDialog(Context ctx, IReturnDialogListener listener) {
		super(ctx);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_dialog);
		setTitle(R.string.return_dialog_title);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		Button closeBtn = (Button) findViewById(R.id.cancelReturnBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCancel();
			}
		});

		ListView lv = (ListView) findViewById(R.id.returnTableList);

		// Starts empty; refreshReturnTable fills it from the Controller once the click listener is
		// attached.
		returnAdapter = new ReturnTablesAdapter(getContext(),
				R.layout.return_table_item, new ArrayList<String>());
		lv.setAdapter(returnAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View arg1,
					int position, long itemId) {
				// The position indexes the adapter's list, so the clicked name is the one shown in
				// that row.
				String item = ((ReturnTablesAdapter) listView.getAdapter())
						.getItem(position);
				onTableSelect(item);
			}
		});
		refreshReturnTable();
	}

	private void onTableSelect(String table) {
		dismiss();
		listener.onReturn(table);
	}

	private void onCancel() {
		Logger.info("MMM");
		dismiss();
		listener.onCancel();
	}

	/**
	 * Rebuilds the list from the Controller's current returning tables; it can be called again
	 * while the dialog is shown, but only after onCreate has created the adapter.
	 */
	public void refreshReturnTable() {
		returnAdapter.clear();
		for (String table : Controller.getInstance().getReturningTables()) {
			returnAdapter.add(table);
		}
		returnAdapter.notifyDataSetChanged();
	}

	private class ReturnTablesAdapter extends ArrayAdapter<String> {

		public ReturnTablesAdapter(Context ctx, int textViewResourceId,
				List<String> list) {
			super(ctx, textViewResourceId, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// assign the view we are converting to a local variable
			View v = convertView;

			// A row recycled by the ListView is reused as it is; only a missing row is inflated.
			if (v == null) {
				LayoutInflater inflator = (LayoutInflater) getContext()
						.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				v = inflator.inflate(R.layout.return_table_item, null);
			}
			String item = getItem(position);
			if (item != null) {
				TextView tableTxt = (TextView) v
						.findViewById(R.id.returnTableTxt);
				tableTxt.setText(item);
			}
			return v;
		}
	}

}
