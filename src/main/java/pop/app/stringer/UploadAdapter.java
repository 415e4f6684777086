/*
 * Renders each UploadInfoClass as an upload_row whose look depends on its isDone string. "1" shows
 * a green Done label and hides the progress bar. "0" shows an Uploading title with the progress
 * bar. Any other value, such as "2", shows a red Failed label.
 */
package pop.app.stringer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends ArrayAdapter<UploadInfoClass> {
    List<UploadInfoClass> UploadList = new ArrayList<>();
    Context context;

    public UploadAdapter(Context context, List<UploadInfoClass> UploadList) {
        super(context, 0, UploadList);
        this.UploadList = UploadList;
        this.context =context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views have no holder, so each branch below sets both the label's and the
        // progress bar's visibility to undo a previous row's state.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.upload_row,null);

        }
        // Reads the list given to the constructor, the same one UploadActivity refreshes through
        // notifyDataSetChanged.
        UploadInfoClass aClass =UploadList.get(position);
        TextView tv1 =(TextView) convertView.findViewById(R.id.textView8);
        TextView tv2 =(TextView) convertView.findViewById(R.id.textView12);
        final TextView tv17 =(TextView) convertView.findViewById(R.id.textDone);

        if(aClass.getIsDone().equals("1")){
            tv17.setVisibility(View.VISIBLE);
            tv17.setText("Done");
            tv17.setTextColor(Color.GREEN);
            convertView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            String text = " Task id "+aClass.getTaskid();
            tv1.setText(text);

        }else if(aClass.getIsDone().equals("0")){
            convertView.findViewById(R.id.textDone).setVisibility(View.GONE);
            tv1.setText("Uploading Task id "+aClass.getTaskid());
            convertView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }
        else {
            tv17.setVisibility(View.VISIBLE);
            tv17.setText("Failed");
            tv17.setTextColor(Color.RED);
            convertView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            tv1.setText("Task id "+aClass.getTaskid());

        }
        // The found status text is shown for every state.
        tv2.setText(aClass.getFond_Stats());

        return convertView;
    }
}
