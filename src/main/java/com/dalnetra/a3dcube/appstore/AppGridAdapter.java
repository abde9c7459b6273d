/*
 * Supplies grid cells for a list of AppInfo entries. Each cell shows the entry's name and an icon
 * loaded by Glide. A tap on its card opens the entry's link with an ACTION_VIEW intent. Cells are
 * one third of the screen width wide and reuse their child views through a GridViewHolder kept in
 * the view tag.
 */
package com.dalnetra.a3dcube.appstore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalnetra.a3dcube.R;
import com.dalnetra.a3dcube.parser.AppInfo;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter{

	private Activity activity;
	ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	private static LayoutInflater inflater = null;
	int screenWidth;

	public AppGridAdapter(Activity a,ArrayList<AppInfo> items) {
		activity = a;
		// The list is kept by reference, not copied.
		this.items = items;
		inflater =  (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself rather than the AppInfo, so callers must index items to reach
	 * the entry.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GridViewHolder holder;
		// The width is read on every call, so cells follow the current display. For example, 1080
		// pixels gives cells 360 pixels wide.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore_back, parent, false);
			convertView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new GridViewHolder();

			holder.cardView = convertView.findViewById(R.id.card_view1);
			holder.logoView = convertView.findViewById(R.id.imgLogo);
			holder.nameView = convertView.findViewById(R.id.txtName);

			convertView.setTag(holder);
		} else {
			// A recycled cell already holds its looked-up views in the tag, so it skips inflation
			// and findViewById.
			holder = (GridViewHolder) convertView.getTag();
		}
		holder.nameView.setText(items.get(position).getName());
		Glide.with(activity)
				.load(items.get(position).getIconLink())
				.placeholder(R.mipmap.ic_launcher)
				.into(holder.logoView);

		// A new listener is set on each bind and captures this position, so a recycled cell opens
		// the link of the entry it now shows. If no app can handle the URI, a toast replaces the
		// crash.
		holder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getLink())));
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});
		System.gc();
		return convertView;
	}

	static class GridViewHolder {
		public CardView cardView;
		ImageView logoView;
		TextView nameView;
	}
}
