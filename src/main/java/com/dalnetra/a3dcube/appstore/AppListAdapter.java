/*
 * Binds a list of AppInfo entries to RecyclerView rows. Each row shows the name and a
 * center-cropped, cross-faded Glide icon with the launcher icon as placeholder. A tap on the card
 * opens the entry's link with an ACTION_VIEW intent, or shows a toast if no app can handle it.
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindItem, which use the
 * list_appstore_main row layout.
 */
package com.dalnetra.a3dcube.appstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalnetra.a3dcube.R;
import com.dalnetra.a3dcube.parser.AppInfo;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<AppInfo> items = new ArrayList<AppInfo>();
    /**
     * Holds only the most recently inflated row.
     */
    View inflatedView;
    LayoutInflater inflater;

    class ListViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView logoView;
        CardView cardView;

        public ListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            logoView = itemView.findViewById(R.id.imgLogo);
            cardView = itemView.findViewById(R.id.card_view);

            // The listener is set once per holder and reads getAdapterPosition when clicked rather
            // than capturing a position. A recycled holder therefore opens the link of the entry
            // it currently shows.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * The list is stored as passed, not copied, so changes made by the caller show up once the
     * adapter is notified.
     */
    public AppListAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ListViewHolder.
        bindItem((ListViewHolder) holder, position);
    }

    public void bindItem(ListViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getName());
        Glide.with(context)
                .load(items.get(position).getIconLink())
                .centerCrop()
                .crossFade()
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.logoView);
    }

    public ListViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout parameters while
        // leaving it to RecyclerView to attach the row.
        inflatedView = inflater.inflate(R.layout.list_appstore_main, parent, false);
        return (new ListViewHolder(inflatedView));
    }
}
