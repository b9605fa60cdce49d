/*
 * Builds a non-cancellable dialog where the user picks a table's privacy, game time and minimum
 * rank, plus an optional extra-parameters view supplied by the caller. onCreate wires OK and
 * Cancel to the listener, turns each entry of ServerConfig.gameTimes into a readable label for the
 * spinner, and embeds the extra view. getParams later reads the widgets back into a TableInfo, so
 * it only works once onCreate has built the layout. The OK handler calls the listener before
 * dismissing, which lets onOK call getParams while the views are still live.
 */
package pl.renrevio.af.GUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import pl.renrevio.af.R;
import pl.renrevio.af.controller.ServerConfig;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.utils.FrameworkUtils;
import pl.renrevio.af.utils.TableInfo;

public class CreateTableDialog extends Dialog {
	public interface IDialogListener {
		void onOK();
		void onCancel();
	}
	
	private final IDialogListener listener;
	/**
	 * May be null; onCreate then hides the extra-parameters area and getParams stores null.
	 */
	private final AdditionalTableParams additionalParams;
	
	
	public CreateTableDialog(Context context, AdditionalTableParams addParams, IDialogListener listener) {
		super(context);
		this.additionalParams = addParams;
		this.listener = listener;
	}	

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("MMM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_table_dialog);


		setCanceledOnTouchOutside(false);
		setCancelable(false); // back button disabled
		
		Button okBtn = (Button)findViewById(R.id.createOkBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional; the dialog closes on either button whether or not one
				// is set.
				if( listener != null )
					listener.onOK();
				
				dismiss();
			}
		});
		
		Button cancelBtn = (Button)findViewById(R.id.createCancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( listener != null )
					listener.onCancel();
				
				dismiss();
			}
		});		
		
		setTitle(R.string.create_table_dialog_title);
		
		// Labels are built per index so spinner position i matches gameTimes[i], which getParams
		// relies on.
		long[] times = ServerConfig.gameTimes;
		
		String[] strTimes = new String[times.length];
		
		for(int i=0; i<times.length; i++) {
			String timeStr = "";
			int hrs = FrameworkUtils.getHours(times[i]);
			int mnts = FrameworkUtils.getMinutes(times[i]);
			
			// Hours choose one of three unit strings: above 4, 2 to 4, or exactly 1, and zero
			// hours add nothing. For example 3 hours 30 minutes gives "3 " + str_hours_2 + " 30 "
			// + str_minutes, while 0 hours 45 minutes gives only the minutes part with no leading
			// space. A time with neither hours nor minutes yields an empty label.
			if(hrs > 4) {
				timeStr += (hrs+" "+getContext().getResources().getString(R.string.str_hours_n));
			} else if(hrs > 1) {
				timeStr += (hrs+" "+getContext().getResources().getString(R.string.str_hours_2));
			} else if(hrs == 1) {
				timeStr += (hrs+" "+getContext().getResources().getString(R.string.str_hours_1));
			}
			if(mnts > 0) {
				if(timeStr.length() > 0) // additional space
					timeStr+=" ";
				timeStr += (mnts+" "+getContext().getResources().getString(R.string.str_minutes));
			}
			strTimes[i] = timeStr;
		}
		
		Spinner spinner = (Spinner)findViewById(R.id.timeSpinner);
		spinner.setAdapter(new TimesSpinnerAdapter(strTimes));
		// Preselects the last listed time.
		spinner.setSelection(times.length-1);
		
		RelativeLayout addParamsLayout = (RelativeLayout)findViewById(R.id.additionalLayout);
		if( additionalParams != null ) {
			addParamsLayout.setVisibility(View.VISIBLE);
			addParamsLayout.addView(additionalParams.getView(getContext()));
		} else {
			addParamsLayout.setVisibility(View.GONE);
		}
	} 
	
	
	//Spinner shit...
	private class TimesSpinnerAdapter extends BaseAdapter {
		private final String[] items;
		
		public TimesSpinnerAdapter(String[] times) {
			items = times;
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int index) {
			return items[index];
		}

		@Override
		public long getItemId(int index) {
			// The id is the position itself, which lets getParams index gameTimes with
			// getSelectedItemId.
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			LinearLayout rowLayout;
	        // Reuses a recycled row when the spinner offers one, inflating time_spinner only
	        // otherwise.
	        if (convertView == null) {
	        	LayoutInflater inflater = LayoutInflater.from(getContext());
	        	rowLayout = (LinearLayout) inflater.inflate(R.layout.time_spinner, parent, false);
	        } else {
	        	rowLayout = (LinearLayout) convertView;
	        }
	        
	        TextView item = (TextView)rowLayout.findViewById(R.id.timeTxt);
	        
	        item.setText(items[index]);
	        
	            return rowLayout;
		}
	}
	// end of Spinner shit
	
	
	
	public TableInfo getParams() {
		RadioButton typeBtn = (RadioButton)findViewById(R.id.privateRBtn);
		Spinner spinner = (Spinner)findViewById(R.id.timeSpinner);
		EditText rankEdit = (EditText)findViewById(R.id.rankEdit);
		
		TableInfo ti = new TableInfo();
		ti.isPrivate = typeBtn.isChecked();
		ti.gameTime = ServerConfig.gameTimes[(int)spinner.getSelectedItemId()];
		try {
			// Long.parseLong throws on empty text, spaces or a value outside long range, and all
			// of these land in the catch.
			ti.minRank = Long.parseLong(rankEdit.getText().toString());
		} catch (NumberFormatException e) {
			// A field that holds no number means no minimum rank, as its default 0 does.
			ti.minRank = 0;
		}
		ti.additionalParams = additionalParams;
		ti.allParamsSet = true;
		
		return ti;
	}
}
