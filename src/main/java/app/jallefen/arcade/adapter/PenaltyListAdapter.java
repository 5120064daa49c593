/*
 * Lists PenaltyListItem entries in penalty_item rows, each with a running number and the penalty's
 * name. Rows are numbered by position, not by any id stored in the item, and the list given to the
 * constructor is read directly on every call.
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
import app.jallefen.arcade.model.PenaltyListItem;

import java.util.List;

public class PenaltyListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * One inflater for all PenaltyListAdapter instances, created from the first adapter's activity
     * when a row is first drawn.
     */
    private static LayoutInflater inflater = null;
    private List<PenaltyListItem> itemPenalty;
    
    public PenaltyListAdapter(Activity activit, List<PenaltyListItem> itemPen) {
        activity = activit;
        itemPenalty = itemPen;
    }

    public int getCount() {
        return itemPenalty.size();
    }

    public Object getItem(int position) {
        return itemPenalty.get(position);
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
            vi = inflater.inflate(R.layout.penalty_item, null);
        }

        TextView iNum = (TextView) vi.findViewById(R.id.textViewNum);
        TextView iName = (TextView) vi.findViewById(R.id.textViewName);

        PenaltyListItem p = itemPenalty.get(position);
        // Numbering is one-based: position 0 shows 1, position 4 shows 5.
        iNum.setText(String.valueOf(position+1));
        iName.setText(p.getName());

        return vi;
    }
}
