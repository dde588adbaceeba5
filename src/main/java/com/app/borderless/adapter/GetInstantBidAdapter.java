/*
 * Feeds a list view with one row per quote market, showing cost per interview, feasible sample
 * size, total cost, country name and a flag image. The three string arrays and two lists are kept
 * as passed and all read at the same position. The row count comes from the country list, so every
 * array and the flag list must be at least that long. Rows reuse inflated views through a holder
 * stored in the view's tag.
 */
package com.app.borderless.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.borderless.R;
import com.app.borderless.logger.Logger;

import java.io.File;
import java.util.ArrayList;

public class GetInstantBidAdapter extends BaseAdapter {
	/**
	 * Parallel arrays indexed by row position; any array may be null, which blanks that column for
	 * every row.
	 */
	String CPI[],TotalCost[],Size[];
	ArrayList<String> Country,flagPath;
	Context context;
	public GetInstantBidAdapter(String _cpi[], String _total_cost[], String _size[], ArrayList<String> _country,ArrayList<String> _flagPath, Context c) {
		context = c;
		CPI = _cpi;
		TotalCost = _total_cost;
		Size = _size;
		Country = _country;
		flagPath = _flagPath;
	}



	@Override
	public int getCount() {
		// Only the country list sets the row count; a shorter array or flag list throws when its
		// row is drawn.
		return Country.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = new viewHolder();

		// Only a freshly inflated row looks up its child views; a recycled row gets the same
		// holder back from its tag.
		if (convertView == null) {
			LayoutInflater convertInflater = LayoutInflater.from(context);
			convertView = convertInflater.inflate(R.layout.get_intant_bid_itm,null);
			holder.tv_CPI = (TextView)convertView.findViewById(R.id.tv_cpi);
			holder.tv_TotalCost = (TextView)convertView.findViewById(R.id.tv_total_cost);
			holder.tv_Size = (TextView)convertView.findViewById(R.id.tv_feasible_sample_size);
			holder.tv_Country = (TextView)convertView.findViewById(R.id.tv_country);
			holder.img_Country = (ImageView)convertView.findViewById(R.id.img_country);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		if(CPI != null)
		{
			// A null entry or "$null" in any letter case shows "$0"; "$0" itself also takes the
			// else branch and shows the same text.
			if(CPI[position]!=null && !CPI[position].equalsIgnoreCase("$null") && !CPI[position].equals("$0"))
				holder.tv_CPI.setText(CPI[position]);
			else
				holder.tv_CPI.setText("$0");
		}else{
			holder.tv_CPI.setText("");
		}
		

		if(Size!=null)
		{
			if(Size[position]!=null && !Size[position].equalsIgnoreCase("$null") && !Size[position].equals("$0"))
				holder.tv_Size.setText(Size[position]);
			else
				holder.tv_Size.setText("$0");
		}else{
			holder.tv_Size.setText("");
		}
		
		if(TotalCost != null)
		{
			if(TotalCost[position]!=null && !TotalCost[position].equalsIgnoreCase("$null") && !TotalCost[position].equals("$0"))
				holder.tv_TotalCost.setText(TotalCost[position]);
			else
				holder.tv_TotalCost.setText("$0");
		}else{
			holder.tv_TotalCost.setText("");
		}
		
		
		{

			// The flag is decoded from the trimmed file path when that file exists; a null or
			// empty path, or a missing file, falls back to the bundled india_flag drawable.
			if(flagPath.get(position) != null && flagPath.get(position).length() > 0)
               {
            	   File f = new File(flagPath.get(position).trim());
		    	   if(f.exists())
		    	   {
		    		   Logger.logger("Flag set from server..");
		    		   BitmapFactory.Options options = new BitmapFactory.Options();
			
		    		   Bitmap b = BitmapFactory.decodeFile(flagPath.get(position).trim(), options);
		    		   holder.img_Country.setImageBitmap(b);
		    		   holder.img_Country.invalidate();
		    		   
		    		   
		    	   } else {
		    		   holder.img_Country.setImageResource(R.drawable.india_flag);
		    		   
		    	   }
               } else {
            	   holder.img_Country.setImageResource(R.drawable.india_flag);
    	
               }
		}
		holder.tv_Country.setText(Country.get(position));
		holder.tv_Country.setTag(position);
		return convertView;
	}

	static class viewHolder {
		TextView tv_CPI;
		TextView tv_TotalCost;
		TextView tv_Size;
		TextView tv_Country;
		ImageView img_Country; 
	}
}
