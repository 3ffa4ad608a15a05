/*
 * Shows a full-screen list of strings and records which row the user taps. The lazy adapter builds
 * one row per entry of the shared results list; tapping a row stores its index in the public
 * selected_pos and dismisses the dialog, while the positive button dismisses without changing it.
 * selected_pos can be read from a dismiss listener set through setCustomDismissListener.
 */
package tr.brirovex.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import tr.brirovex.extras.MyTextView;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MySelectionDialog extends Dialog
{

    MyTextView positive;
    Activity m_activity;

    /**
     * Index into results of the tapped row; stays -1 until a row is tapped and is never reset
     * afterwards.
     */
    public int selected_pos = -1;

    /**
     * Held by reference; the adapter reads it directly for both the row count and each row's text.
     */
    public ArrayList<String> results;
    private final lazy adapter;

    public MySelectionDialog(Activity context, ArrayList<String> arrayList)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout._a_my_selection_dialog);

        m_activity = context;
        results = arrayList;

        positive = findViewById(R.id.positive);
        positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        ListView list = findViewById(R.id.list);
        adapter = new lazy();
        list.setAdapter(adapter);
    }

    public void setCustomDismissListener(DialogInterface.OnDismissListener listener)
    {
        this.setOnDismissListener(listener);
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    public class lazy extends BaseAdapter
    {

        private LayoutInflater inflater = null;

        public lazy()
        {
            inflater = LayoutInflater.from(m_activity);
        }

        @Override
        public int getCount()
        {
            return results.size();
        }

        @Override
        public String getItem(int position)
        {
            return results.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {

            View vi = view;
            ViewHolder holder;

            // Rows are recycled: a new view is inflated only when none is passed in, and its
            // ViewHolder is kept in the tag so later binds skip findViewById.
            if (view == null)
            {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout._a_my_selection_dialog_item, null);
                holder.title = vi.findViewById(com.onesignal.R.id.title);

                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            holder.title.setText(results.get(position));

            // The listener is set again on every bind, so a recycled row reports its current
            // position rather than the one it was first built for.
            vi.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    selected_pos = position;
                    dismiss();
                }
            });

            return vi;
        }

        public class ViewHolder
        {
            MyTextView title;
        }
    }
}
