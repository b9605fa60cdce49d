/*
 * Shows a read-only list of label and value rows describing either a player or a table, chosen by
 * which constructor was used. onCreate sets up the non-cancellable layout and calls the matching
 * fill method. That method builds a fresh CustomAdapter of KeyValuePair rows and adds them in
 * display order. Rows are drawn from simple_list_item and report themselves disabled, so tapping
 * them does nothing; only the OK button closes the dialog.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.renrevio.af.R;
import pl.renrevio.af.controller.Player;
import pl.renrevio.af.controller.ServerConfig;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.utils.FrameworkUtils;
import pl.renrevio.af.utils.TableInfo;

public class InfoDialog extends Dialog {
	public enum InfoDialogType {
		USER_INFO, TABLE_INFO
	};
	
	private final TableInfo tableInfo;
	private final Player player;
	/**
	 * Set by the constructors, each of which nulls the field for the other type, so the fill
	 * method chosen in onCreate only reads the field it can rely on.
	 */
	private final InfoDialogType dialogType;
	private final boolean showAccountStatus;
	
	public InfoDialog(Context context, Player player, boolean showAccountStatus) {
		super(context);
		dialogType = InfoDialogType.USER_INFO;
		tableInfo = null;
		this.player = player;
		
		this.showAccountStatus = showAccountStatus;
	}
	
	public InfoDialog(Context context, TableInfo tableInfo) {
		super(context);
		dialogType = InfoDialogType.TABLE_INFO;
		this.tableInfo = tableInfo;
		player = null;
		
		// Table dialogs never show account status; the flag matters only to fillWithUserData.
		showAccountStatus = false;
	}	

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_dialog);
		
		setCanceledOnTouchOutside(false);
		setCancelable(false); // back button disabled
		
		if( dialogType == InfoDialogType.USER_INFO ) {
			fillWithUserData();
		} else if( dialogType == InfoDialogType.TABLE_INFO ) {
			fillWithTableData();
		}
		
		Button okBtn = (Button)findViewById(R.id.statusOkBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	
	private void fillWithUserData() {
		setTitle(R.string.user_status_title);
	
		final ListView lv = (ListView)findViewById(R.id.infoList);
		// The layout id passed here is not used for rows, because getView is overridden and
		// inflates simple_list_item.
		final CustomAdapter adapter = new CustomAdapter(getContext(), R.layout.info_dialog, new ArrayList<KeyValuePair>());
		lv.setAdapter(adapter);

		Resources rsc = getContext().getResources();
		
		adapter.add(new KeyValuePair(rsc.getString(R.string.status_login_lbl), ""+player.getShortLogin()));
		// The account row appears only when the caller asked for it and ServerConfig says status
		// is known. Account type "cash" in any letter case picks the cash label, and any other
		// type picks the date label; both show accountValue.
		if(showAccountStatus && ServerConfig.accountStatusSet) {
			if(ServerConfig.accountType.equalsIgnoreCase("cash")) { // CASH!
				adapter.add(new KeyValuePair(rsc.getString(R.string.status_active_cash_lbl), ServerConfig.accountValue));
			} else {
				adapter.add(new KeyValuePair(rsc.getString(R.string.status_active_date_lbl), ServerConfig.accountValue));
			}
		}
		adapter.add(new KeyValuePair(rsc.getString(R.string.status_rank_lbl), ""+player.getRank()));
		adapter.add(new KeyValuePair(rsc.getString(R.string.status_wins_lbl), ""+player.getWins()));
		adapter.add(new KeyValuePair(rsc.getString(R.string.status_loses_lbl), ""+player.getLoses()));
		adapter.add(new KeyValuePair(rsc.getString(R.string.status_ties_lbl), ""+player.getTies()));
		adapter.add(new KeyValuePair(rsc.getString(R.string.status_escapes_lbl), ""+player.getEscapes()));
		
		adapter.notifyDataSetChanged();
	}
	
	private void fillWithTableData() {
		setTitle(R.string.table_info_title);
		
		final ListView lv = (ListView)findViewById(R.id.infoList);
		final CustomAdapter adapter = new CustomAdapter(getContext(), R.layout.info_dialog, new ArrayList<KeyValuePair>());
		lv.setAdapter(adapter);
		
		// A null table gives an empty list with only the title set.
		if(tableInfo != null) {
			Resources rsc = getContext().getResources();
			adapter.add(new KeyValuePair(rsc.getString(R.string.table_name_lbl), tableInfo.name));
			// This value is a fixed literal, not a string resource, so it is not localised like
			// the labels.
			adapter.add(new KeyValuePair(rsc.getString(R.string.table_private_lbl), ( tableInfo.isPrivate ? "Tak" : "Nie")));
			adapter.add(new KeyValuePair(rsc.getString(R.string.table_min_rank_lbl), ""+tableInfo.minRank));
			String timeStr = "";
			int hrs = FrameworkUtils.getHours(tableInfo.gameTime);
			int mnts = FrameworkUtils.getMinutes(tableInfo.gameTime);
			// Same unit rules as the spinner labels in CreateTableDialog: for example 5 hours and
			// 0 minutes gives "5 " + str_hours_n, and a zero time gives an empty value row.
			if(hrs > 4) {
				timeStr += hrs+" "+rsc.getString(R.string.str_hours_n);
			} else if(hrs > 1) {
				timeStr += hrs+" "+rsc.getString(R.string.str_hours_2);
			} else if(hrs == 1) {
				timeStr += hrs+" "+rsc.getString(R.string.str_hours_1);
			}
			if(mnts > 0) {
				if(timeStr.length() > 0) timeStr+=" ";
				timeStr += mnts+" "+rsc.getString(R.string.str_minutes);
			}
			adapter.add(new KeyValuePair(rsc.getString(R.string.table_game_time_lbl), timeStr));
			if( tableInfo.additionalParams != null ) {
				String[] names = tableInfo.additionalParams.getParamsNames();
				String[] values = tableInfo.additionalParams.getParamsReadableValues();
                // Extra parameters are paired by index, so they are listed only when both arrays
                // exist and have equal length; otherwise none are shown, not a partial list.
                if( names != null && values != null && names.length == values.length ) {
                	for(int i=0; i<names.length; i++) {
                		adapter.add(new KeyValuePair(names[i]+":", values[i]));
                	}
                }
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	

	private class CustomAdapter extends ArrayAdapter<KeyValuePair> {

		public CustomAdapter(Context ctx, int textViewResourceId, List<KeyValuePair> list) {
			super(ctx, textViewResourceId, list);
		}
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when offered; a null item leaves such a row showing its
            // previous texts.
            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
                        android.content.Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.simple_list_item, null);
            }

            // Get the current key-value item
            KeyValuePair item = getItem(position);
            if (item != null) {
                TextView keyTxt = (TextView)view.findViewById(R.id.keyItemTxt);
                keyTxt.setText(item.key);
                
                TextView valueTxt = (TextView)view.findViewById(R.id.valueItemTxt);
                valueTxt.setText(item.value);
            }

            return view;
        }
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	}
	
	/**
	 * Plain mutable holder read directly by CustomAdapter.getView.
	 */
	private class KeyValuePair {
		String key;
		String value;
		
		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
