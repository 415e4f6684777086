/*
 * Binds a list of Payment2 items to ListView rows and fills each row's three text views with that
 * item's paid amount, due amount and title. ArrayAdapter keeps the list it is given by reference.
 * The owner can therefore change that list and call notifyDataSetChanged to redraw the rows.
 */
package pop.app.stringer.payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pop.app.stringer.R;

public class Payment2Adapter extends ArrayAdapter {
    List<Payment2> items = new ArrayList<>();
    Context context;

    public Payment2Adapter(Context context, List<Payment2> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Android passes a recycled row when it has one, so the payment2_row layout is inflated
        // only for rows not yet created.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.payment2_row, null);
        }
        TextView paid = (TextView) convertView.findViewById(R.id.textpaid);
        TextView due = (TextView) convertView.findViewById(R.id.textpending);
        TextView title = (TextView) convertView.findViewById(R.id.texttitle);
        paid.setText(items.get(position).getPaid());
        due.setText(items.get(position).getDue());
        title.setText(items.get(position).getValue());


        return convertView;
    }
}
