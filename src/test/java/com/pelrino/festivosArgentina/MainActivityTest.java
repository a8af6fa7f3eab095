/*
 * Drives MainActivity under Robolectric as a user would: it launches the screen, taps calendar
 * days by pixel and presses buttons and dialog buttons, then reads the list, the calendar's events
 * and the "ConfiguracionAPP" preferences. Saved events are kept there as a Gson array of Event
 * under "listEventsSchedule", so tests seed them with store() and read them back with stored().
 * After each click or tap the main looper is idled, so posted work has run before any assert.
 * Settings that restart the screen are followed through restart(), which launches the intent the
 * finishing activity started, so the new screen shows what was saved.
 */
package com.pelrino.festivosArgentina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Under an English default locale, January 2021 formats as "Jan - 2021", which is the form the
     * month asserts below expect.
     */
    private static final SimpleDateFormat MONTH = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());

    private MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the tasks that setup() posted to the main looper, so the list and the calendar are
        // filled before the test reads them.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ConfiguracionAPP", Context.MODE_PRIVATE);
    }

    private static Date date(String day) throws Exception {
        // Every day is parsed at noon in the default time zone, so the instant falls inside the
        // named day.
        return DAY.parse(day + " 12:00");
    }

    private static void store(Event... events) {
        // The array goes in as one JSON string and commit() writes it before the activity reads it
        // on launch.
        prefs().edit().putString("listEventsSchedule", new Gson().toJson(events)).commit();
    }

    private static Event[] stored() {
        return new Gson().fromJson(prefs().getString("listEventsSchedule", ""), Event[].class);
    }

    private static CompactCalendarView calendar(MainActivity activity) {
        return activity.findViewById(R.id.compactcalendar_view);
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.bookings_listview);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The data of the rows the list shows. */
    private static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(activity).getCount(); i++) {
            rows.add(((Event) list(activity).getItemAtPosition(i)).getData());
        }
        return rows;
    }

    /** Shows the month of the given day, then taps the cell in that week row (1 is the first) and column. */
    private static void tapDay(MainActivity activity, String monthDay, int row, int column) throws Exception {
        CompactCalendarView calendar = calendar(activity);
        // setCurrentDate switches the calendar to the month of this day; the tap coordinates below
        // are computed against the layout of that month.
        calendar.setCurrentDate(date(monthDay));
        draw(calendar); // the calendar sets its cells' geometry when drawn, as before any tap on a device
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no double tap with an earlier one
        // The width is split into 7 columns, and columns count from 0 with the week's first day at
        // 0. The int division truncates: for a width of 700, column 2 centres at 2.5 * 100 = 250.
        float x = (column + 0.5f) * (calendar.getWidth() / 7);
        // The height is split into 7 bands, and band 0 holds the weekday names, so week row 1 is
        // the first row of days. In August 2020 with Sunday first, row 3 and column 2 are Tuesday
        // the 11th.
        float y = (row + 0.5f) * (calendar.getHeight() / 7);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a single tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private static void clickRow(MainActivity activity, int position) {
        ListView list = list(activity);
        // performItemClick needs a row view, so a fresh one is built from the adapter; the
        // position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void addEvent(MainActivity activity, String text) {
        click(activity, R.id.btnAddEvent);
        ((EditText) dialog().findViewById(R.id.txtEvent)).setText(text);
        // The positive button saves the event for the day selected last.
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** The restart a setting asks for: the activity finishes and starts itself again. */
    private MainActivity restart(MainActivity activity) {
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The restart must start MainActivity itself, and launching that same intent gives the
        // screen the newly saved setting.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return launch(next);
    }

    private static int background(View view) {
        // This throws ClassCastException unless the background is a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void opensWithTitleTodayHolidaysStoredEventsAndAd() throws Exception {
        // The event is dated now, so it falls on today and shows in the list the screen opens
        // with.
        store(new Event(Color.GREEN, System.currentTimeMillis(), 3, "Cita", "Event", ""));
        MainActivity activity = launch();

        assertEquals("Festivos Argentina", text(activity, R.id.txtTitleApp));
        assertTrue(text(activity, R.id.txtDateCurrent).startsWith("Hoy: "));
        assertEquals(MONTH.format(new Date()), text(activity, R.id.txtMonthCurrent));
        assertEquals("Día de la Independencia", calendar(activity).getEvents(date("09/07/2020")).get(0).getData());
        assertEquals("Día de Navidad", calendar(activity).getEvents(date("25/12/2022")).get(0).getData());
        assertTrue(rows(activity).contains("Cita"));
        // The banner's loadAd logs under the "AdView" tag, so at least one entry shows that the
        // activity requested an ad.
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
    }

    @Test
    public void monthButtonsScrollAndListFollowsFirstDay() throws Exception {
        MainActivity activity = launch();
        // December 15, so that one tap on next lands in January.
        calendar(activity).setCurrentDate(date("15/12/2020"));

        click(activity, R.id.next_button);
        assertEquals("Jan - 2021", text(activity, R.id.txtMonthCurrent));
        // After a month scroll the list holds the events of the month's first day: 1 January 2021
        // has "Año Nuevo", and 1 December 2020 has none.
        assertEquals(List.of("Año Nuevo"), rows(activity));

        click(activity, R.id.prev_button);
        assertEquals("Dec - 2020", text(activity, R.id.txtMonthCurrent));
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void tapOnDayListsItsHolidayWithObservation() throws Exception {
        MainActivity activity = launch();
        // Tuesday 11 August 2020, in the third week.
        tapDay(activity, "01/08/2020", 3, 2);

        assertEquals(List.of("Fiesta del sacrificio"), rows(activity));
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("Fiesta del sacrificio", ((TextView) row.findViewById(R.id.txtFestivo)).getText().toString());
        TextView second = row.findViewById(R.id.txtFestivoParcial);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertTrue(second.getText().toString().contains("religion islámica"));
    }

    @Test
    public void todayButtonBringsCalendarBack() throws Exception {
        MainActivity activity = launch();
        tapDay(activity, "01/07/2020", 2, 4);
        assertEquals(List.of("Día de la Independencia"), rows(activity));

        click(activity, R.id.imgBtnGoDateCurrent);
        assertEquals(MONTH.format(new Date()), text(activity, R.id.txtMonthCurrent));
        assertEquals(MONTH.format(new Date()), MONTH.format(calendar(activity).getFirstDayOfCurrentMonth()));
        // Once the view is back on today, the list holds exactly as many rows as the calendar has
        // events on today.
        assertEquals(calendar(activity).getEvents(new Date()).size(), list(activity).getCount());
    }

    @Test
    public void addedEventIsStoredOnSelectedDayAndShown() throws Exception {
        MainActivity activity = launch();
        // July 2020 begins on a Wednesday, so with Sunday first row 2 runs from the 5th to the
        // 11th and column 2 is the 7th.
        tapDay(activity, "01/07/2020", 2, 2); // Tuesday 7 July 2020
        addEvent(activity, "Cumple");

        Event[] stored = stored();
        assertEquals(1, stored.length);
        // The test fixes the id of the first event saved into an empty store at 2.
        assertEquals(2, stored[0].getId());
        assertEquals("Cumple", stored[0].getData());
        // Only the dd/MM/yyyy part is compared, so whatever time of day the app saves does not
        // matter.
        assertEquals("07/07/2020", DAY.format(new Date(stored[0].getTimeInMillis())).substring(0, 10));
        assertEquals("Cumple", calendar(activity).getEvents(date("07/07/2020")).get(0).getData());
        assertEquals(List.of("Cumple"), rows(activity));
    }

    @Test
    public void newEventGetsIdAfterHighestStored() throws Exception {
        store(new Event(Color.GREEN, date("01/06/2021").getTime(), 1, "a", "Event", ""),
                new Event(Color.GREEN, date("02/06/2021").getTime(), 4, "b", "Event", ""),
                new Event(Color.GREEN, date("03/06/2021").getTime(), 3, "c", "Event", ""));
        MainActivity activity = launch();
        addEvent(activity, "d");

        // The highest stored id is 4 and it is not the last element, so the new id, 5, comes from
        // the largest id rather than from position; the new event is appended as element 3.
        assertEquals(5, stored()[3].getId());
    }

    @Test
    public void editedEventReplacesItByIdAndHolidayRowOpensNothing() throws Exception {
        store(new Event(Color.GREEN, date("07/07/2020").getTime(), 1, "Viejo", "Event", ""),
                new Event(Color.GREEN, date("08/07/2020").getTime(), 4, "Otro", "Event", ""));
        MainActivity activity = launch();
        tapDay(activity, "01/07/2020", 2, 2);
        clickRow(activity, 0);
        EditText field = dialog().findViewById(R.id.txtEvent);
        assertEquals("Viejo", field.getText().toString());
        field.setText("Nuevo");
        press(AlertDialog.BUTTON_POSITIVE);

        Event[] stored = stored();
        assertEquals(2, stored.length);
        // The edited event is removed and added again at the end, keeping its id 1, so "Otro"
        // moves to the front.
        assertEquals("Otro", stored[0].getData());
        assertEquals(1, stored[1].getId());
        assertEquals("Nuevo", stored[1].getData());
        assertEquals(List.of("Nuevo"), rows(activity));

        AlertDialog shown = dialog();
        tapDay(activity, "01/07/2020", 2, 4);
        clickRow(activity, 0);
        // The 9th holds a holiday; clicking its row opens no dialog, so the latest dialog is still
        // the edit dialog from before.
        assertSame(shown, dialog());
    }

    @Test
    public void deleteAsksConfirmationThenRemovesEvent() throws Exception {
        store(new Event(Color.GREEN, date("07/07/2020").getTime(), 1, "Borrar", "Event", ""));
        MainActivity activity = launch();
        tapDay(activity, "01/07/2020", 2, 2);
        clickRow(activity, 0);
        // Neutral in the edit dialog opens a confirmation, and that dialog's positive button
        // deletes the event.
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(0, stored().length);
        assertEquals("Evento eliminado", ShadowToast.getTextOfLatestToast());
        // The event is gone from the calendar as well as from storage.
        assertTrue(calendar(activity).getEvents(date("07/07/2020")).isEmpty());
    }

    @Test
    public void cancelInEachDialogChangesNothing() throws Exception {
        store(new Event(Color.GREEN, date("07/07/2020").getTime(), 1, "Queda", "Event", ""));
        // This is the exact stored JSON, so the check below fails on any rewrite, even one with
        // equal content.
        String before = prefs().getString("listEventsSchedule", "");
        MainActivity activity = launch();
        tapDay(activity, "01/07/2020", 2, 2);

        clickRow(activity, 0);
        ((EditText) dialog().findViewById(R.id.txtEvent)).setText("Cambiado");
        press(AlertDialog.BUTTON_NEGATIVE);
        clickRow(activity, 0);
        // Neutral leads to the delete confirmation, and the negative press that follows cancels
        // it.
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_NEGATIVE);
        click(activity, R.id.btnAddEvent);
        press(AlertDialog.BUTTON_NEGATIVE);
        click(activity, R.id.imgBtnChangeDayInit);
        press(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(before, prefs().getString("listEventsSchedule", ""));
        // Cancelling the first-day dialog writes no "Day_init_week" key and does not restart the
        // screen.
        assertFalse(prefs().contains("Day_init_week"));
        assertFalse(activity.isFinishing());
        assertEquals(List.of("Queda"), rows(activity));
    }

    @Test
    public void modeButtonsStoreModeAndColourTheScreen() {
        MainActivity activity = restartAfter(launch(), R.id.imgBtnModoDark);
        assertEquals("ModoOscuro", prefs().getString("typeMode", ""));
        assertEquals(Color.parseColor("#37474F"), background(activity.findViewById(R.id.tool_bar)));
        assertEquals(Color.parseColor("#121212"), background(list(activity)));
        assertEquals(Color.parseColor("#EEEEEE"), ((TextView) activity.findViewById(R.id.txtMonthCurrent)).getCurrentTextColor());
        // In dark mode the dark-mode button is hidden; back in light mode it shows again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgBtnModoDark).getVisibility());

        activity = restartAfter(activity, R.id.imgBtnModoClaro);
        assertEquals("ModoClaro", prefs().getString("typeMode", ""));
        assertEquals(Color.parseColor("#1565C0"), background(activity.findViewById(R.id.tool_bar)));
        assertEquals(Color.parseColor("#FFFFFF"), background(list(activity)));
        assertEquals(Color.parseColor("#212121"), ((TextView) activity.findViewById(R.id.txtMonthCurrent)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBtnModoDark).getVisibility());
    }

    private MainActivity restartAfter(MainActivity activity, int button) {
        click(activity, button);
        return restart(activity);
    }

    private static Bitmap draw(View view) {
        // createBitmap throws on a zero width or height, so the view must already be laid out, as
        // setup() does.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels of the holidays' green in the calendar as drawn for July 2020. */
    private static int greenPixels(MainActivity activity) throws Exception {
        calendar(activity).setCurrentDate(date("01/07/2020"));
        Bitmap bitmap = draw(calendar(activity));
        int green = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact opaque green counts, so antialiased edges of shapes add nothing and
                // the count follows the filled area.
                if (bitmap.getPixel(x, y) == Color.GREEN) green++;
            }
        }
        return green;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void holidayBackgroundButtonsStoreSettingAndFillHolidays() throws Exception {
        MainActivity activity = launch();
        // Baseline count with the holiday background off; NATIVE graphics mode makes Canvas draw
        // real pixels, so counting them is possible.
        int small = greenPixels(activity);

        activity = restartAfter(activity, R.id.imgBtnBackgroundFestivoTrue);
        assertEquals("true", prefs().getString("backGroundFestivo", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBtnBackgroundFestivoFalse).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgBtnBackgroundFestivoTrue).getVisibility());
        // The failure message shows both counts. Filled holiday backgrounds must give more than
        // five times the green of the baseline.
        assertTrue(small + " then " + greenPixels(activity), greenPixels(activity) > 5 * small);

        activity = restartAfter(activity, R.id.imgBtnBackgroundFestivoFalse);
        assertEquals("false", prefs().getString("backGroundFestivo", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBtnBackgroundFestivoTrue).getVisibility());
        // Turning the setting off must give exactly the baseline count again.
        assertEquals(small, greenPixels(activity));
    }

    @Test
    public void chosenFirstDayStartsTheWeeks() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.imgBtnChangeDayInit);
        // The first choice in the list is Sunday, and choosing position 1 stores the text "1".
        assertEquals("Domingo", dialog().getListView().getAdapter().getItem(0));
        shadowOf(dialog()).clickOnItem(1);
        idle();
        // This key is read when the screen starts, so it only takes effect after the restart
        // below.
        assertEquals("1", prefs().getString("Day_init_week", ""));

        activity = restart(activity);
        // With Monday first, Thursday 9 July 2020 stands in the fourth column.
        tapDay(activity, "01/07/2020", 2, 3);
        assertEquals(List.of("Día de la Independencia"), rows(activity));
    }

    @Test
    public void storedEventsShowAgainInNewScreen() throws Exception {
        MainActivity first = launch();
        tapDay(first, "01/07/2020", 2, 2);
        addEvent(first, "Sigue");

        // A new activity reads the same preferences, so the event added by the first screen is
        // still there.
        MainActivity again = launch();
        assertEquals("Sigue", calendar(again).getEvents(date("07/07/2020")).get(0).getData());
    }
}
