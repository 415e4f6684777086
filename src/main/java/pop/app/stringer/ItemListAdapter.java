/*
 * Shows each TaskItems as one task_item_row view, filling its five TextViews from the item's
 * getters.
 */
package pop.app.stringer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One dashboard row a task: its id, location, city, and from and to dates.
 */
public class ItemListAdapter extends ArrayAdapter<TaskItems> {

    /**
     * The list of rows is handed straight to ArrayAdapter.
     */
    public ItemListAdapter(Context context, List<TaskItems> items) {
        // The resource id is 0 because getView inflates task_item_row itself and never uses
        // ArrayAdapter's default view.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row from the ListView is reused as is; a new one is inflated only when none
        // is given.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned view to itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.task_item_row, parent, false);
        }
        TaskItems item = getItem(position);
        ((TextView) convertView.findViewById(R.id.text_taskid)).setText(item.getTaskId());
        ((TextView) convertView.findViewById(R.id.text_location)).setText(item.getLocation());
        ((TextView) convertView.findViewById(R.id.text_city)).setText(item.getCity());
        ((TextView) convertView.findViewById(R.id.text_from)).setText(item.getFrom());
        ((TextView) convertView.findViewById(R.id.text_to)).setText(item.getTo());
        // Every text is set again on each call, so a reused row never keeps values from the item
        // it showed before.
        return convertView;
    }
}
