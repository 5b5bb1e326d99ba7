/*
 * Lists a site's links with one of two adapters and, on "open all", hands the links marked for
 * pagination to the swipe view. The arguments supply the adapter type and the link list.
 * changeItemBackground walks that list and, for each marked link, passes on a copy. It then clears
 * the mark on the shown item and marks that item read, both in memory and in the database.
 * startPagination sends the copies to WebPagination.
 */
package callavan.suba.afki;

import adapters.AdapterWebLinksListDownloaded;
import adapters.AdapterWebLinksListOnlyLinks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import classes.DatabaseHelper;
import classes.DoubleClickListener;
import classes.WebLink;

import java.io.Writer;
import java.util.ArrayList;

public class WebLinksList extends Fragment implements  View.OnClickListener{

    View myView;
    Context mContext;

    String webUrl;
    ListView listView;
    TextView tvUrlName;

    DatabaseHelper db;


    Writer                      writer;

    int typeAdapter;

    public int i = 0;
    ArrayList<WebLink>          webLinkArrayList;
    ArrayList<WebLink>          webLinkArrayListToPaginate;
    public BaseAdapter          adapter=null;
    public int                  fileNumber;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.frag_web_links_lists, container, false);

        mContext        = getActivity().getApplicationContext();
        db              = new DatabaseHelper(mContext);

        Bundle bundle   = getArguments();

        tvUrlName = (TextView) myView.findViewById(R.id.frag_web_links_lists_tvUrlName);
        listView = (ListView) myView.findViewById(R.id.frag_web_links_lists_lv);

        Button btnOpenAll = (Button) myView.findViewById(R.id.frag_web_links_lists_btnOpenAll);

        btnOpenAll.setOnClickListener(this);

        if(bundle != null) {
            typeAdapter = bundle.getInt("typeAdapter");
            webLinkArrayList = (ArrayList<WebLink>) bundle.getSerializable("links");
            generateWebLinksList (webLinkArrayList);
        }

        return myView;
    }

    public void generateWebLinksList (ArrayList<WebLink> webLinkArrayList) {

        // 0: links only, 1: downloaded links
        switch (typeAdapter) {
            case 0 :
                adapter = new AdapterWebLinksListOnlyLinks(mContext,webLinkArrayList);
                break;
            case 1 :
                adapter = new AdapterWebLinksListDownloaded(mContext,webLinkArrayList);
                break;
        }

        // A typeAdapter other than 0 or 1 leaves adapter null, so the list shows nothing.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Each tap on a row replaces that row view's own click listener with a
                // double-click listener whose handlers are empty.
                view.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                    }

                    @Override
                    public void onDoubleClick(View v) {
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_web_links_lists_btnOpenAll :
                try {
                    // If cloning fails, the trace is printed and pagination still starts with the
                    // links collected so far. The list is allocated before the loop, so it is not
                    // null here.
                    changeItemBackground();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                startPagination(webLinkArrayListToPaginate);
                break;
        }

    }

    public void changeItemBackground() throws CloneNotSupportedException {
        webLinkArrayListToPaginate = new ArrayList<>();

        for(int i=0; i<webLinkArrayList.size(); i++) {
            // The copy is taken before the original is changed, so it keeps flag 1, which
            // WebPagination filters on. The shown item then gets flag 0 and the read icon.
            WebLink wl = webLinkArrayList.get(i).clone();
            if(wl.getFlagToShowInPagination() ==  1) {
                webLinkArrayList.get(i).setIsRead(1);
                webLinkArrayListToPaginate.add(wl);
                webLinkArrayList.get(i).setFileToShowInPagination(R.drawable.file_read_future);
                webLinkArrayList.get(i).setFlagToShowInPagination(0);

                // The read state is stored against the link id, passed as a string.
                db.updateLinkIsRead(String.valueOf(wl.getLinkId()), 1);
            }
        }
    }


    public void startPagination(ArrayList<WebLink> webLinkArrList) {

        Intent intent = new Intent (getActivity(), WebPagination.class);
            intent.putExtra("deal","deal");
        // The list travels as a Serializable extra, which WebPagination reads back under
        // "selectedLinks".
        intent.putExtra("selectedLinks",webLinkArrList);

        startActivity(intent);
    }

}
