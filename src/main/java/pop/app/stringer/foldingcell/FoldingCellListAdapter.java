/*
 * Binds each Item of a list to a folding cell view and remembers which positions are unfolded.
 * getView inflates a new cell or reuses a recycled one through its ViewHolder tag. It puts the
 * cell back in the fold state recorded for that position, then fills the front and back text
 * fields, the background and the action button from the item. The owning activity records clicks
 * through registerToggle. The image and button clicks cast the context to TaskViewerActivity and
 * call back into it, so the adapter must be created with that activity as its context.
 */
package pop.app.stringer.foldingcell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ramotion.foldingcell.FoldingCell;

import java.util.HashSet;
import java.util.List;

import pop.app.stringer.R;

public class FoldingCellListAdapter extends ArrayAdapter<Item> {


    /**
     * Holds positions, not items, whose cells are unfolded. getView reads it to put recycled cells
     * back in the right state, so it must be updated whenever a cell is toggled.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Expected to hold an Integer resource id, because getView unboxes it with an int cast for
     * three setBackgroundResource calls.
     */
    Object backgroundColor;
    /**
     * Compared by reference with Boolean.TRUE in getView; any other value, including null, leaves
     * the action button visible.
     */
    Object hideButton;

    public FoldingCellListAdapter(Context context, List<Item> objects,Object backgroundColor,Object hideButton) {
        // Resource 0 is passed because getView inflates its own cell layout instead of using the
        // ArrayAdapter default view.
        super(context, 0, objects);
        this.backgroundColor=backgroundColor;
        this.hideButton=hideButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get item for selected view
        final Item item = getItem(position);
        // if cell is exists - reuse it, if not - create the new one from resource
        FoldingCell cell = (FoldingCell) convertView;
        ViewHolder viewHolder;
        // With no recycled view, a cell is inflated and its children are looked up once and stored
        // in the tag, so later binds skip findViewById.
        if (cell == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(getContext());
            cell = (FoldingCell) vi.inflate(R.layout.cell, parent, false);
            // binding view parts to view holder
            viewHolder.Cost = (TextView) cell.findViewById(R.id.text_cost);
            viewHolder.Pop = (TextView) cell.findViewById(R.id.text_pop);
            viewHolder.From = (TextView) cell.findViewById(R.id.text_from);
            viewHolder.To = (TextView) cell.findViewById(R.id.text_to);
            viewHolder.LatLng = (TextView) cell.findViewById(R.id.text_latlng);


            viewHolder.from1 = (TextView) cell.findViewById(R.id.text_from1);
            viewHolder.to1 = (TextView) cell.findViewById(R.id.text_to1);
            viewHolder.Task1 = (TextView) cell.findViewById(R.id.text_taskid1);
            viewHolder.location1 = (TextView) cell.findViewById(R.id.text_location1);

            viewHolder.Img = (ImageView) cell.findViewById(R.id.img_ref);
            // This listener does not depend on the item, so it is attached only once per inflated
            // cell.
            viewHolder.Img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TaskViewerActivity)getContext()).ImagePopUp();
                }
            });

            viewHolder.Taskid = (TextView) cell.findViewById(R.id.text_taskid);
            viewHolder.Location = (TextView) cell.findViewById(R.id.text_location);
            viewHolder.Status = (TextView) cell.findViewById(R.id.text_status);


            cell.setTag(viewHolder);

        } else {
            // for existing cell set valid valid state(without animation)
            if (unfoldedIndexes.contains(position)) {
                // A recycled cell may have been unfolded for another position. Passing true skips
                // the animation, so the state snaps to what unfoldedIndexes says for this
                // position.
                cell.unfold(true);
            } else {
                cell.fold(true);
            }
            viewHolder = (ViewHolder) cell.getTag();
        }

        // bind data from selected element to view through view holder
        viewHolder.Taskid.setText(item.getTaskId());
        viewHolder.Cost.setText(item.getCost());
        viewHolder.LatLng.setText(item.getLatlng());
        viewHolder.Pop.setText(item.getPopId());
        viewHolder.From.setText(item.getFrom());
        // String.valueOf makes a null end value show as the text "null".
        viewHolder.To.setText(String.valueOf(item.getTo()));
        viewHolder.Location.setText(item.getLocation());
        viewHolder.location1.setText(item.getLocation());
        viewHolder.from1.setText(item.getFrom());
        viewHolder.to1.setText(String.valueOf(item.getTo()));
        viewHolder.Task1.setText(item.getTaskId());
        viewHolder.Status.setText(item.getStatus());
        cell.findViewById(R.id.Rl).setBackgroundResource((int)backgroundColor);
        cell.findViewById(R.id.Rl1).setBackgroundResource((int) backgroundColor);

        // The button is looked up on every bind, and its listener below is replaced each time.
        // That way a reused cell starts the task of the item it now shows, not the one it
        // displayed before.
        viewHolder.button=(TextView) cell.findViewById(R.id.textbutton);
        if(hideButton==Boolean.TRUE)
            viewHolder.button.setVisibility(View.INVISIBLE);
        else viewHolder.button.setVisibility(View.VISIBLE);
        viewHolder.button.setBackgroundResource((int) backgroundColor);
        viewHolder.button.setTag(position);
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TaskViewerActivity)getContext()).StartTasK(item.getTaskId());

            }
        });

        // Glide shows the placeholder drawable until the image at the item's path loads, then
        // crops it to fill the view.
        Glide.with(getContext())
                .load(item.getImg())
                .centerCrop()
                .placeholder(R.drawable.image)
                .crossFade()
                .into(viewHolder.Img);
        return cell;
    }

    // simple methods for register cell state changes
    public void registerToggle(int position) {
        // Flips the recorded state: with {3} recorded, registerToggle(3) removes 3, and a second
        // call adds it back.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerFold(int position) {
        // Removing a position that is not recorded has no effect.
        unfoldedIndexes.remove(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    // View lookup cache
    private static class  ViewHolder {
        TextView Cost,Pop,From,To,LatLng,Taskid,Location,Status;
        TextView  from1,to1,Task1,location1,button;
        ImageView Img;
    }
}
