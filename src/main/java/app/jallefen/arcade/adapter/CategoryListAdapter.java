/*
 * Shows CategoryListItem entries in a list view, one category_item row per entry holding its id
 * and name. The adapter reads the caller's list directly, so the row count and contents follow
 * that list, and each row id is simply its position.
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
import app.jallefen.arcade.model.CategoryListItem;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so all CategoryListAdapter instances share one inflater, fetched from the activity
     * of whichever adapter draws a row first.
     */
    private static LayoutInflater inflater = null;
    private List<CategoryListItem> itemCategory;
    
    public CategoryListAdapter(Activity activit, List<CategoryListItem> itemCat)
    {
        activity = activit;
        itemCategory = itemCat;
    }

    public int getCount() {
        return itemCategory.size();
    }

    public Object getItem(int position) {
        return itemCategory.get(position);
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
            vi = inflater.inflate(R.layout.category_item, null);
        }
        
        // Both fields are set on every call because a recycled row still carries the text of its
        // previous entry.
        TextView iNum = (TextView) vi.findViewById(R.id.textViewNum);
        TextView iName = (TextView) vi.findViewById(R.id.textViewName);
        
        CategoryListItem p = (CategoryListItem)itemCategory.get(position);
        iNum.setText(String.valueOf(p.getId()));
        iName.setText(p.getName());

        return vi;
    }

}
