/*
 * Binds a list of WebSite objects to item_web_site rows, showing name, description, update
 * minutes, a red badge and a thumbnail, with a settings icon on each row. getView inflates a row
 * only when no recycled view is passed in, keeps its subviews in a ViewHolder stored as the view's
 * tag, and then fills every subview from the WebSite at that position. Thumbnails are loaded from
 * local files through Picasso. A tap on the settings icon hands that row's WebSite to
 * MainActivity.showSettingsDialog.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import classes.WebSite;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import callavan.suba.afki.MainActivity;
import callavan.suba.afki.R;

public class AdapterWebSiteList extends BaseAdapter {

    private final Context context;
    private MainActivity mainActivity;
    private final ArrayList<WebSite> siteArrayList;
    private LayoutInflater l_Inflater;

    public AdapterWebSiteList(Context context, ArrayList<WebSite> values, MainActivity mainAc) {
        this.mainActivity = mainAc;
        this.context = context;
        this.siteArrayList = values;
        l_Inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return siteArrayList.size();
    }

    public WebSite getItem(int position) {
        return siteArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each subview is set on every call, because a recycled row would otherwise keep the text,
     * image or badge state of the position it showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.item_web_site, parent, false);
            holder = new ViewHolder();
            holder.tvNameWebSite = (TextView) convertView.findViewById(R.id.item_web_site_tvNameSite);
            holder.tvSiteDescription = (TextView) convertView.findViewById(R.id.item_web_site_tvDescription);
            holder.tvCountMinutes = (TextView) convertView.findViewById(R.id.item_web_site_tvCountMinutes);
            holder.tvBadgeRed = (TextView) convertView.findViewById(R.id.item_web_site_badge_red);
            holder.imageMiniSite = (ImageView) convertView.findViewById(R.id.item_web_site_img_minisite);
            holder.imgSettings = (ImageView) convertView.findViewById(R.id.item_web_site_imgSettings);
            convertView.setTag(holder); // Very important! Attach the ViewHolder object to the cell
        }
        else {
            holder = (ViewHolder) convertView.getTag(); // Just recycle the old ViewHolder
        }

        final WebSite webSite = getItem(position);

        holder.tvNameWebSite.setText(webSite.getUrlName());
        holder.tvSiteDescription.setText(webSite.getDescription());
        // The minutes are turned into a String first, because TextView.setText with an int would
        // look the number up as a string resource id.
        holder.tvCountMinutes.setText(String.valueOf(webSite.getMinutes()));
        // The thumbnail path comes from getCurrentListWebSites, for example
        // /data/data/callavan.suba.afki/files/5/minisite.jpg. Picasso scales the image to 100 by
        // 100 pixels before putting it into the row's image view.
        File f = new File(webSite.getPathToMinipicture());
        Picasso.with(mainActivity).load(f).resize(100,100).into(holder.imageMiniSite);
        // The WebSite supplies a View visibility constant directly, so the badge is shown or
        // hidden with no mapping here.
        holder.tvBadgeRed.setVisibility(webSite.getBadgeVisibility());

        //manage settings
        holder.imgSettings.setOnClickListener(new View.OnClickListener() {
            // The listener captures the WebSite of this bind, so a recycled row opens settings for
            // the site it shows now.
            @Override
            public void onClick(View v) {
                mainActivity.showSettingsDialog(webSite);
            }
        });

        return convertView;
    }

    /* we prepare a ViewHolder, a simple class designed to hold references to an item's subviews. */
    static class ViewHolder {
        TextView tvNameWebSite;
        TextView tvSiteDescription;
        TextView tvCountMinutes;
        ImageView imageMiniSite;
        ImageView imgSettings;
        TextView tvBadgeRed;
        TextView tvBadgeGreen;
    }
}
