/*
 * Feeds EventListItem entries into a list view, filling an event_item row with the event's id,
 * name and dnf value for each position. The list passed to the constructor is kept by reference,
 * so later changes to it show once the list view redraws, and getItemId just echoes the position.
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
import app.jallefen.arcade.model.EventListItem;

import java.util.List;

public class EventListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Shared by all EventListAdapter instances and looked up lazily on the first getView call.
     */
    private static LayoutInflater inflater = null;
    private List<EventListItem> itemEvent;
    
    public EventListAdapter(Activity activit, List<EventListItem> listEvent) {
        activity = activit;
        itemEvent = listEvent;
    }

    public int getCount() {
        return itemEvent.size();
    }

    public Object getItem(int position) {
        return itemEvent.get(position);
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
            vi = inflater.inflate(R.layout.event_item, null);        
        }
        
        // A recycled convertView keeps its old text, so all three fields are reassigned for every
        // position.
        TextView iId = (TextView) vi.findViewById(R.id.textViewId);
        TextView iName = (TextView) vi.findViewById(R.id.textViewName);
        TextView iDnf = (TextView) vi.findViewById(R.id.textViewDnf);
        
        EventListItem p = itemEvent.get(position);
        iId.setText(String.valueOf(p.getId()));
        iName.setText(p.getName());
        iDnf.setText(String.valueOf(p.getDnf()));

        return vi;
    }

}
