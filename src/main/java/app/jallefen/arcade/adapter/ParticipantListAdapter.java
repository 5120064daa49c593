/*
 * Binds ParticipantListItem entries to participant_item rows showing id, name, number and list
 * position, and lets callers remove an entry. The adapter works on the caller's list itself, so
 * deleteItem changes that list and then asks the list view to redraw; since getItemId returns the
 * position, every later row's id drops by one after a removal.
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
import app.jallefen.arcade.model.ParticipantListItem;

import java.util.List;

public class ParticipantListAdapter extends BaseAdapter {
    private Activity activity;
    private static LayoutInflater inflater = null;
    private List<ParticipantListItem> itemDriver;

    public ParticipantListAdapter(Activity activit, List<ParticipantListItem> itemData) {
        activity = activit;
        itemDriver = itemData;
    }

    @Override
    public int getCount() {
        return itemDriver.size();
    }

    @Override
    public Object getItem(int position) {
        return itemDriver.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An index outside 0 to getCount()-1 makes List.remove throw IndexOutOfBoundsException before
     * any redraw.
     */
    public void deleteItem(final int position) {
        itemDriver.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (vi == null) {
            vi = inflater.inflate(R.layout.participant_item, null);
        }

        //Получение данных
        TextView iNum = (TextView) vi.findViewById(R.id.textViewNum);
        TextView iName = (TextView) vi.findViewById(R.id.textViewName);
        TextView iId = (TextView) vi.findViewById(R.id.textViewId);
        TextView iPos = (TextView) vi.findViewById(R.id.textViewPosition);

        ParticipantListItem p = itemDriver.get(position);
        iId.setText(String.valueOf(p.getId()));
        iName.setText(p.getName());
        iNum.setText(String.valueOf(p.getNumber()));
        // The position is shown zero-based: the first row displays 0, and after deleting row 2 the
        // former row 3 displays 2.
        iPos.setText(String.valueOf(position));

        return vi;
    }
}
