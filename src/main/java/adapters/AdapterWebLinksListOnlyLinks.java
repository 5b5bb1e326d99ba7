/*
 * Binds a list of WebLink objects to rows of the item_web_link_onlylink layout, showing URL,
 * title, a file-presence icon, background and a read-status icon. getView inflates a row only when
 * no recycled view is passed in, keeps its subviews in a ViewHolder stored as the view's tag, and
 * fills them from the WebLink at that position. A tap on a row toggles that WebLink's pagination
 * flag and icon in place and calls notifyDataSetChanged, so the state lives in the shared WebLink
 * objects rather than in the views. The list is held by reference, not copied.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.WebLink;

import java.util.ArrayList;

import callavan.suba.afki.R;

public class AdapterWebLinksListOnlyLinks extends BaseAdapter {

    private final Context context;
    private final ArrayList<WebLink> webLinkArrayList;
    private LayoutInflater l_Inflater;

    public AdapterWebLinksListOnlyLinks(Context context, ArrayList<WebLink> values) {
        this.context = context;
        this.webLinkArrayList = values;
        l_Inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return webLinkArrayList.size();
    }

    public WebLink getItem(int position) {
        return webLinkArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every field of the holder is reassigned on each bind, because a recycled row still shows the
     * values of whatever position it held before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.item_web_link_onlylink, parent, false);
            holder = new ViewHolder();

            holder.tvLinkSite = (TextView) convertView.findViewById(R.id.item_web_link_onlylink_tvLinkUrl);
            holder.tvDescriptionLink = (TextView) convertView.findViewById(R.id.item_web_link_onlylink_tvLinkDescription);
            holder.filePresence = (ImageView) convertView.findViewById(R.id.item_web_link_onlylink_filePresence);
            holder.fileToShowInPagination = (ImageView) convertView.findViewById(R.id.item_web_link_onlylink_fileRead);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_item_web_link_onlylink);

            convertView.setTag(holder); // Very important! Attach the ViewHolder object to the cell
        }
        else {
            holder = (ViewHolder) convertView.getTag(); // Just recycle the old ViewHolder
        }

        final WebLink webLink = getItem(position);

        holder.tvLinkSite.setText(webLink.getLinkUrl());
        holder.tvDescriptionLink.setText(webLink.getLinkTitle());
        // The file-presence icon takes its resource id from the WebLink, which
        // getCurrentListWebLinks fills from the stored isfile value.
        holder.filePresence.setImageResource(webLink.getImgFilePresenceRes());
        holder.rl.setBackgroundResource(webLink.getItemBackgroundColor());

        //manage how links are presented for read
        holder.rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A flag of 0 turns into 1 with file_read_now. Every other value turns into 0 with
                // file_read_future, so repeated taps alternate between the two states.
                if(webLink.getFlagToShowInPagination()==0)
                {
                    webLink.setFlagToShowInPagination(1);
                    webLink.setFileToShowInPagination(R.drawable.file_read_now);
                }
                else
                {
                    webLink.setFlagToShowInPagination(0);
                    webLink.setFileToShowInPagination(R.drawable.file_read_future);
                }
                notifyDataSetChanged();
            }
        });

        // The read-status icon is set from the WebLink on each bind, so the redraw that
        // notifyDataSetChanged triggers shows the drawable the listener just chose.
        holder.fileToShowInPagination.setImageResource(webLink.getFileToShowInPagination());

        return convertView;
    }

    /* we prepare a ViewHolder, a simple class designed to hold references to an item's subviews. */
    static class ViewHolder {
        TextView tvLinkSite;
        TextView tvDescriptionLink;
        ImageView filePresence;
        ImageView fileToShowInPagination;
        RelativeLayout rl;
    }
}
