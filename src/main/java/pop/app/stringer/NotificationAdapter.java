/*
 * Binds each Item of a task list to a notifcation_row view and wires the row's buttons back to the
 * hosting activity. getView reuses rows through a ViewHolder kept in the view tag, sets each text
 * field from the Item, and loads the image with Glide. Both buttons cast the adapter's context to
 * NotificationActivity and call its Response with the task id, a status and the row position. This
 * means the adapter works only when it is built with that activity as its context.
 */
package pop.app.stringer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import pop.app.stringer.foldingcell.Item;

public class NotificationAdapter extends ArrayAdapter<Item> {
    /**
     * Same list object the caller passes in, which ArrayAdapter's getItem also reads, so changes
     * the caller makes are seen here.
     */
    List<Item> notificationList = new ArrayList<>();
    Context context;

  public NotificationAdapter(Context context, List<Item> notificationList) {
        // Resource id 0 because getView inflates its own layout and never uses ArrayAdapter's
        // default view.
        super(context, 0, notificationList);
        this.notificationList = notificationList;
        this.context =context;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Item item = getItem(position);
        // Only new views are inflated and searched with findViewById. A recycled view brings its
        // holder in the tag, so every field below is set again on each call so no earlier row's
        // data remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.notifcation_row, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.Cost = (TextView) convertView.findViewById(R.id.text_cost);
            viewHolder.Pop = (TextView) convertView.findViewById(R.id.text_pop);
            viewHolder.From= (TextView)convertView.findViewById(R.id.text_from);
            viewHolder.To = (TextView) convertView.findViewById(R.id.text_to);
            viewHolder.LatLng = (TextView)convertView.findViewById(R.id.text_latlng);
            viewHolder.Img =(ImageView) convertView.findViewById(R.id.img_ref);
            viewHolder.Taskid = (TextView) convertView.findViewById(R.id.text_taskid);
            viewHolder.Location = (TextView) convertView.findViewById(R.id.text_location);
            viewHolder.Status =(TextView)convertView.findViewById(R.id.text_status);
            viewHolder.rejButton = (TextView)convertView.findViewById(R.id.buttonReject);
            viewHolder.confButton= (TextView)convertView.findViewById(R.id.buttonAccept);

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.Taskid.setText(item.getTaskId());
        viewHolder.Cost.setText(item.getCost());
        viewHolder.LatLng.setText(item.getLatlng());
        viewHolder.Pop.setText(item.getPopId());
        viewHolder.From.setText(item.getFrom());
        viewHolder.To.setText(String.valueOf(item.getTo()));
        viewHolder.Location.setText(item.getLocation());
        viewHolder.Status.setText(item.getStatus());
        // Listeners are replaced on every bind, so a tap on a recycled view acts on the item and
        // position bound last. Reject sends "2" and accept sends "1".
        viewHolder.rejButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NotificationActivity)getContext()).Response(item.getTaskId(),"2",position);
            }
        });
        viewHolder.confButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NotificationActivity)getContext()).Response(item.getTaskId(),"1",position);
            }
        });
        // Shows the placeholder drawable until the image at getImg() loads, then crops it to fill
        // the view.
        Glide.with(getContext()).load(item.getImg())
                .centerCrop()
                .placeholder(R.drawable.image)
                .crossFade()
                .into(viewHolder.Img);

        return convertView;
    }

    /**
     * Child views found once when a row is inflated, so later binds skip findViewById.
     */
    private static class ViewHolder {
        TextView Cost;
        TextView LatLng;
        TextView Pop;
        TextView From,To;
        ImageView Img;
        TextView Taskid;
        TextView Location;
        TextView Status;
        TextView rejButton;
        TextView confButton;
    }

}
