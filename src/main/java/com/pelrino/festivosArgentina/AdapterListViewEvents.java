/*
 * Feeds a ListView with calendar Event objects, inflating one row layout per item and showing
 * either its holiday part or its event part depending on the event's type string. The "typeMode"
 * shared preference picks the text colour, with light mode as the default. The list given to the
 * constructor is held and changed directly by clear and addAll. Neither method calls
 * notifyDataSetChanged, so the caller has to call it for the view to refresh.
 */
package com.pelrino.festivosArgentina;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.util.List;

public class AdapterListViewEvents extends BaseAdapter {

    protected Activity activity;
    protected List<Event> items;
    protected Context context;
    protected SharedPreferences shared;


    /**
     * The items reference is stored as given, so clear and addAll change the caller's own list.
     */
    public AdapterListViewEvents(Context context, Activity activity, List<Event> items,SharedPreferences shared) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.shared=shared;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    /**
     * Appends in the given order and keeps duplicates.
     */
    public void addAll(List<Event> events) {
        for (int i = 0; i < events.size(); i++) {
            items.add(events.get(i));
        }
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes once the list is cleared or
        // refilled.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Event item=items.get(position);
        // A recycled row keeps the visibility, colours and heights set for its previous item, so
        // each branch below sets both rows' visibility again.
        View v = convertView;

        if (v == null) {
            LayoutInflater inf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inf.inflate(R.layout.item_listview, null);
        }


        // A value other than the two modes checked below leaves the colours of a recycled row as
        // they were.
        String modo = shared.getString("typeMode", "ModoClaro");

        TextView text=v.findViewById(R.id.txtFestivo);
        TextView text_parcial=v.findViewById(R.id.txtFestivoParcial);
        ImageView icon=v.findViewById(R.id.iconFestivo);
        TextView txt_event=v.findViewById(R.id.txtEvent);

        ConstraintLayout row_event=v.findViewById(R.id.row_event);
        ConstraintLayout row_festivo=v.findViewById(R.id.row_festivo);

        // Full and partial holidays share one layout. A type that matches neither branch leaves a
        // recycled row showing its old content.
        if (item.getType().equals("Festivo") || item.getType().equals("FestivoParcial")){

            row_event.setVisibility(View.INVISIBLE);
            row_festivo.setVisibility(View.VISIBLE);

            text.setText( item.getData());
            if (modo.equals("ModoClaro")){
                text.setTextColor(Color.parseColor(context.getString(R.string.colorTextMode_white)));
                text_parcial.setTextColor(Color.parseColor(context.getString(R.string.colorTextMode_white)));
                icon.setColorFilter(Color.parseColor(context.getString(R.string.colorTextMode_white)));
            }

            if (modo.equals("ModoOscuro")){
                text.setTextColor(Color.parseColor(context.getString(R.string.colorTextMode_dark)));
                text_parcial.setTextColor(Color.parseColor(context.getString(R.string.colorTextMode_dark)));
                icon.setColorFilter(Color.parseColor(context.getString(R.string.colorTextMode_dark)));
            }

            text.setText( item.getData());
            // A non-empty observation shows the second line and lets the row grow up to 200. An
            // empty one hides it and caps the row at 55.
            if(! item.getObservation().equals("")){
                text_parcial.setText(item.getObservation());
                text_parcial.setVisibility(View.VISIBLE);
                row_festivo.setMaxHeight(200);
            }
            else{
                text_parcial.setVisibility(View.INVISIBLE);
                row_festivo.setMaxHeight(55);
            }

        }
        if (item.getType().equals("Event")){
            row_festivo.setVisibility(View.INVISIBLE);
            row_event.setVisibility(View.VISIBLE);
            txt_event.setText(item.getData());
            if (modo.equals("ModoClaro")){
                txt_event.setTextColor(Color.parseColor(context.getString(R.string.colorTextMode_white)));
            }

            if (modo.equals("ModoOscuro")){
                txt_event.setTextColor(Color.parseColor(context.getString(R.string.colorTextMode_dark)));
            }

            txt_event.setText( item.getData());
            // The holiday row is only INVISIBLE, so it still takes layout space. This cap limits
            // that space to 45.
            row_festivo.setMaxHeight(45);

        }

        return v;
    }


}
