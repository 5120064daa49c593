/*
 * Displays SSListItem entries as ss_item rows showing each item's status and name. The adapter
 * holds the caller's list by reference, reports its size as the row count and uses the position as
 * the row id.
 */
package app.jallefen.arcade.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.jallefen.arcade.R;
import app.jallefen.arcade.model.SSListItem;

import java.util.List;

public class SSListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static and created lazily, so every SSListAdapter shares the inflater fetched on the first
     * getView call.
     */
    private static LayoutInflater inflater = null;
    private List<SSListItem> itemSS;
    
    public SSListAdapter(Activity activit, List<SSListItem> listSS) {
        activity = activit;
        itemSS = listSS;
    }

    public int getCount() {
        return itemSS.size();
    }

    public Object getItem(int position) {
        return itemSS.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (vi == null) {
            vi = inflater.inflate(R.layout.ss_item, null);        
        }
        
        TextView iStat = (TextView) vi.findViewById(R.id.textViewStatus);
        TextView iName = (TextView) vi.findViewById(R.id.textViewName);
        
        SSListItem p = itemSS.get(position);
        // Status goes through String.valueOf because an int passed directly to setText would be
        // looked up as a string resource id instead of shown as a number.
        iStat.setText(String.valueOf(p.getStatus()));
        iName.setText(p.getName());

        return vi;
    }

}
