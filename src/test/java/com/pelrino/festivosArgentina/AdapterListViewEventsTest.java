/*
 * Checks the adapter that turns events into list rows, under Robolectric with a real MainActivity
 * as its context. The adapter gets the test's own items list and the app's "ConfiguracionAPP"
 * preferences, so the tests drive it by adding to that list and by writing "typeMode" before
 * asking for views. One test covers appending and clearing. The other checks which parts of a row
 * show, and their text colour, for a holiday, a partial holiday with an observation and a plain
 * event, in both light and dark mode.
 */
package com.pelrino.festivosArgentina;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.domain.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterListViewEventsTest {

    /**
     * setup() takes the activity through create, start and resume, so it can inflate rows as a
     * shown screen would.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final SharedPreferences shared = activity.getSharedPreferences("ConfiguracionAPP", Context.MODE_PRIVATE);
    private final List<Event> items = new ArrayList<>();
    /**
     * The adapter holds the same list object that the test fills, so the event put straight into
     * items in the first test is counted by getCount.
     */
    private final AdapterListViewEvents adapter = new AdapterListViewEvents(activity, activity, items, shared);

    private static Event event(String data, String type, String observation) {
        // Colour, time 0 and id -1 are fixed; only data, type and observation matter to the rows
        // checked here.
        return new Event(Color.GREEN, 0, -1, data, type, observation);
    }

    @Test
    public void addAllAppendsEveryItemAndClearEmpties() {
        // This event sits at position 0, so the two added ones must land behind it at 1 and 2 for
        // the asserts below to hold.
        items.add(event("Antes", "Event", ""));
        adapter.addAll(Arrays.asList(event("Uno", "Event", ""), event("Dos", "Festivo", "")));
        assertEquals(3, adapter.getCount());
        assertEquals("Uno", ((Event) adapter.getItem(1)).getData());
        assertEquals("Dos", ((Event) adapter.getItem(2)).getData());

        adapter.clear();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void rowsShowHolidayObservationAndEventInEachMode() {
        adapter.addAll(Arrays.asList(event("Navidad", "Festivo", ""),
                event("Pesaj", "FestivoParcial", "Dia no laboral"), event("Cita", "Event", null)));
        // Each pair is a value for "typeMode" and the text colour every row must have in that
        // mode.
        String[][] modes = {{"ModoClaro", "#212121"}, {"ModoOscuro", "#EEEEEE"}};
        for (String[] mode : modes) {
            // commit() writes at once, so the next getView already sees the mode; one adapter
            // serves both passes, which shows it reads the mode for each row it builds.
            shared.edit().putString("typeMode", mode[0]).commit();
            int color = Color.parseColor(mode[1]);
            // Each row reuses the view of the one before, as the list recycles them.
            View row = adapter.getView(0, null, null);
            assertEquals(View.VISIBLE, row.findViewById(R.id.row_festivo).getVisibility());
            assertEquals(View.INVISIBLE, row.findViewById(R.id.row_event).getVisibility());
            assertEquals("Navidad", text(row, R.id.txtFestivo));
            assertEquals(color, ((TextView) row.findViewById(R.id.txtFestivo)).getCurrentTextColor());
            assertEquals(View.INVISIBLE, row.findViewById(R.id.txtFestivoParcial).getVisibility());

            row = adapter.getView(1, row, null);
            assertEquals("Pesaj", text(row, R.id.txtFestivo));
            assertEquals("Dia no laboral", text(row, R.id.txtFestivoParcial));
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtFestivoParcial).getVisibility());
            assertEquals(color, ((TextView) row.findViewById(R.id.txtFestivoParcial)).getCurrentTextColor());

            // This reuses the partial-holiday row, so the event row must hide row_festivo again
            // and show row_event.
            row = adapter.getView(2, row, null);
            assertEquals(View.INVISIBLE, row.findViewById(R.id.row_festivo).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.row_event).getVisibility());
            assertEquals("Cita", text(row, R.id.txtEvent));
            assertEquals(color, ((TextView) row.findViewById(R.id.txtEvent)).getCurrentTextColor());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
