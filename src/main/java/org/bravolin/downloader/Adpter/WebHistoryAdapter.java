/*
 * Shows history or bookmark entries as list rows with a favicon, a relative date and a delete
 * button. Each entry is a map with "url", "title", "date_history" and "_id". The favicon is looked
 * up as a file named after the URL's host in the app-private "myicons" directory, with a default
 * icon when no such file exists. Deleting a row removes it from the database by its "_id" and from
 * this adapter's list, then redraws.
 */
package org.bravolin.downloader.Adpter;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.bravolin.downloader.DB.DBHandler;
import org.bravolin.downloader.R;

public class WebHistoryAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<HashMap<String, String>> webDetailsData;
    LayoutInflater layoutInflater;

    public WebHistoryAdapter(Context context, ArrayList<HashMap<String, String>> webDetailsData) {
        this.mContext = context;
        this.webDetailsData = webDetailsData;
        layoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return webDetailsData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Holder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.web_history_item, viewGroup, false);
            holder = new Holder();
            holder.ivFavicon = view.findViewById(R.id.ivWebHistoryFevicon);
            holder.tvTitle = view.findViewById(R.id.tvWebHistoryTitle);
            holder.tvURL = view.findViewById(R.id.tvWebHistoryURL);
            holder.tvDate = view.findViewById(R.id.tvWebHistoryDate);
            holder.ivDelete = view.findViewById(R.id.ivWebHistoryDelete);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        String iconPath = "";
        try {
            iconPath = mContext.getDir("myicons", Context.MODE_PRIVATE).getAbsolutePath() + "/" + new URL(webDetailsData.get(position).get("url")).getHost().replace("/", "").replace(":", "");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        File file = new File(iconPath);
        if (file.exists()) {
            holder.ivFavicon.setImageURI(Uri.fromFile(file));
        } else {
            holder.ivFavicon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_web_search));
        }
        holder.tvTitle.setText(webDetailsData.get(position).get("title"));
        holder.tvURL.setText(webDetailsData.get(position).get("url"));
        // "date_history" must parse as a long. It is read as milliseconds and shown relative to
        // now, for example "5 minutes ago".
        holder.tvDate.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(webDetailsData.get(position).get("date_history"))));
        // Selecting the text views lets them scroll as marquees where the layout sets marquee
        // ellipsizing.
        holder.tvDate.setSelected(true);
        holder.tvTitle.setSelected(true);
        holder.tvURL.setSelected(true);
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "_id" must parse as an int. The list entry is removed by the position captured
                // when the row was bound.
                new DBHandler(mContext).deleteHistoryRow(Integer.parseInt(webDetailsData.get(position).get("_id")), holder.ivDelete);
                webDetailsData.remove(position);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public class Holder {
        ImageView ivFavicon, ivDelete;
        TextView tvTitle, tvURL, tvDate;
    }
}
