/*
 * Shows a month calendar with built-in Argentine holidays for 2020 to 2022 and the user's own
 * events, and lists the selected day's entries below it. User events are stored as a Gson JSON
 * array under "listEventsSchedule" in the "ConfiguracionAPP" preferences. Every save or delete
 * rewrites that array, clears the calendar, and reloads the holidays and then the stored events.
 * The selected day is kept in currentTime, and getEventsDay copies that day's events into
 * mutableBookings, the list the adapter shows. Theme, holiday indicator style and first day of
 * week are preferences too: changing one commits it and restarts the activity, so onCreate and
 * getConfig apply it again.
 */
package com.pelrino.festivosArgentina;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * onCreate wires every view, listener and data load in one pass, and onResume only refreshes the
 * month label, so all visible state is rebuilt whenever the activity is recreated.
 */
public class MainActivity extends AppCompatActivity {

    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());
    /**
     * Day whose events the list shows, and the date a new event receives. It starts at now and
     * changes on a day click, a month scroll, or the go-to-today button.
     */
    private Date currentTime;
    private CompactCalendarView compactCalendarView;
    private AdView mAdView;


    /**
     * All settings live here as strings: "Day_init_week", "typeMode", "backGroundFestivo" and the
     * JSON list "listEventsSchedule".
     */
    private SharedPreferences shared;
    private ImageButton showPreviousMonthBut, showNextMonthBut, imgBtnModoClaro, imgBtnModoDark, imgBtnGoDateCurrent, imgBtnBackgroundFestivoTrue, imgBtnBackgroundFestivoFalse, imgBtnChangeDayInit;
    private FloatingActionButton btnAddEvent;
    private TextView txtMonthCalendar, txtTitleApp, txtDateCurrent;
    private ListView bookingsListView;

    /**
     * Built over mutableBookings, so it reflects whatever getEventsDay puts into that list once it
     * is notified.
     */
    private AdapterListViewEvents adapter;

    private static final String TAG = "MainActivity";

    private SimpleDateFormat dateFormatForDisplaying = new SimpleDateFormat("dd-M-yyyy hh:mm:ss a", Locale.getDefault());
    /**
     * Month label shown above the calendar, formatted in the device locale as the abbreviated
     * month, a dash and the four-digit year.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());


    /**
     * Final because the adapter holds this same list object; getEventsDay clears and refills it in
     * place rather than replacing it.
     */
    final List<Event> mutableBookings = new ArrayList<>();

    /**
     * Day names shown in the week-start dialog; the tapped position, not the name, is what gets
     * stored.
     */
    String days_week[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView, or the inflated layout
        // would not use it.
        setTheme(R.style.SplashTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        int dayInit = 0;
        //preferencias del dispositivo
        shared = getSharedPreferences("ConfiguracionAPP", Context.MODE_PRIVATE);
        // The week start is stored as a string index, so it is parsed here; with nothing saved the
        // default "0" is used.
        dayInit = Integer.parseInt(shared.getString("Day_init_week", "0"));

        // Initializes ads with the id from resources, then requests one banner for the layout's
        // AdView.
        MobileAds.initialize(this, getResources().getString(R.string.admob_banner_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        bookingsListView = findViewById(R.id.bookings_listview);
        showPreviousMonthBut = findViewById(R.id.prev_button);
        showNextMonthBut = findViewById(R.id.next_button);
        imgBtnModoClaro = findViewById(R.id.imgBtnModoClaro);
        imgBtnModoDark = findViewById(R.id.imgBtnModoDark);
        imgBtnGoDateCurrent = findViewById(R.id.imgBtnGoDateCurrent);
        imgBtnChangeDayInit = findViewById(R.id.imgBtnChangeDayInit);
        imgBtnBackgroundFestivoFalse = findViewById(R.id.imgBtnBackgroundFestivoFalse);
        imgBtnBackgroundFestivoTrue = findViewById(R.id.imgBtnBackgroundFestivoTrue);
        btnAddEvent = findViewById(R.id.btnAddEvent);
        // Receives mutableBookings itself, which is why later code mutates that list instead of
        // building a new one.
        adapter = new AdapterListViewEvents(getApplicationContext(), this, mutableBookings, shared);

        // Starting at now makes the final getEventsDay call in onCreate show today's entries.
        currentTime = Calendar.getInstance().getTime();
        bookingsListView.setAdapter(adapter);

        compactCalendarView = findViewById(R.id.compactcalendar_view);
        txtMonthCalendar = findViewById(R.id.txtMonthCurrent);
        txtTitleApp = findViewById(R.id.txtTitleApp);

        txtDateCurrent = findViewById(R.id.txtDateCurrent);

        Date dateCurrent = new Date();
        // No locale is passed, so the device default is used; in an English locale this reads like
        // "Monday, March 1, 2021".
        DateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy");
        String today = dateFormat.format(dateCurrent);
        txtDateCurrent.setText(getString(R.string.lblToday) + " " + today);

        txtTitleApp.setText(R.string.app_name);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        // The stored index 0 to 6 is shifted into the 1 to 7 range of Calendar day constants:
        // index 0 becomes 1 (Calendar.SUNDAY) and index 1 becomes 2 (Calendar.MONDAY).
        compactCalendarView.setFirstDayOfWeek(dayInit+1);
        // Only the days of the displayed month are drawn; leading and trailing days of the
        // neighbouring months stay blank.
        compactCalendarView.displayOtherMonthDays(false);

        // Holidays are added first and the stored user events after them; both go into the
        // calendar view's own event store, which getEventsDay reads.
        loadFestivos();

        loadEvents();


        // Redraws the calendar so the indicators for the events just added appear.
        compactCalendarView.invalidate();


        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Selecting a day makes it the day listed below and the date any new event will
                // get.
                currentTime = dateClicked;
                getEventsDay(adapter);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // After a scroll, the first day of the new month becomes the selected day, so the
                // list shows that day's entries and the label shows the new month.
                currentTime = firstDayOfNewMonth;
                getEventsDay(adapter);
                txtMonthCalendar.setText(dateFormatForMonth.format(firstDayOfNewMonth));
            }
        });

        showPreviousMonthBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the calendar back one month; this handler itself updates neither the label
                // nor the list.
                compactCalendarView.scrollLeft();

            }
        });

        showNextMonthBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the calendar forward one month, with no label or list update in this
                // handler.
                compactCalendarView.scrollRight();
            }
        });

        txtMonthCalendar = findViewById(R.id.txtMonthCurrent);


        imgBtnChangeDayInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the week-start chooser, which restarts the activity when a day is picked.
                dialogChangeDayInitCalendar();

            }
        });

        imgBtnBackgroundFestivoFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit writes synchronously, so the restarted activity is certain to read
                // "false". The finish and startActivity pair recreates the screen so getConfig
                // applies the setting from scratch.
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("backGroundFestivo", "false");
                editor.commit();

                finish();
                startActivity(getIntent());

            }
        });

        imgBtnBackgroundFestivoTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same restart pattern as above; on recreation getConfig sees "true" and switches
                // the calendar to the large filled indicator.
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("backGroundFestivo", "true");
                editor.commit();

                finish();
                startActivity(getIntent());

            }
        });

        imgBtnGoDateCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the selection to now, moves the calendar there, sets the label from the
                // calendar's first day of the displayed month, and lists today's entries.
                currentTime = Calendar.getInstance().getTime();
                compactCalendarView.setCurrentDate(currentTime);
                txtMonthCalendar.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
                getEventsDay(adapter);

            }
        });


        imgBtnModoClaro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = shared.edit();
                // Stores the light mode and restarts, so getConfig repaints every view with the
                // light colours.
                editor.putString("typeMode", "ModoClaro");
                editor.commit();

                finish();
                startActivity(getIntent());

            }
        });


        imgBtnModoDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = shared.edit();
                // Stores the dark mode and restarts the activity so getConfig applies the dark
                // colours.
                editor.putString("typeMode", "ModoOscuro");
                editor.commit();

                finish();
                startActivity(getIntent());

            }
        });

        bookingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // listview on item click listener
                Event eventClicked = (Event) parent.getItemAtPosition(position);

                // Only user events open the editor; holidays carry the type "Festivo" or
                // "FestivoParcial", so tapping them does nothing.
                if (eventClicked.getType().equals("Event")) {

                    openModalEvent(eventClicked);
                }


            }
        });

        btnAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh Event has id 0, which openModalEvent reads as "new" and gives a real id
                // and the selected day.
                Event e = new Event();
                // abrimos modal nuevo evento
                openModalEvent(e);
            }
        });

        // Runs after every view lookup above, because it recolours and shows or hides those views.
        getConfig();

        // Fills the list for the initial currentTime; loadEvents already does this when stored
        // events exist, so here it also covers the case with none saved.
        getEventsDay(adapter);


    }

    /**
     * Shows the day names as a pick list and stores the tapped position as a string. After the
     * restart, onCreate turns that position into setFirstDayOfWeek(which + 1).
     */
    public void dialogChangeDayInitCalendar(){
        days_week = getResources().getStringArray(R.array.days_week);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.titleDialogChangeInitDayCalendar)
                .setItems( days_week, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences.Editor editor = shared.edit();
                            editor.putString("Day_init_week", String.valueOf(which));
                            editor.commit();
                            finish();
                            startActivity(getIntent());

                    }
                });
        // Cancel leaves the stored week start untouched and does not restart.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) { } });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is set on every resume, including the first start, because otherwise only a
        // month scroll or the go-to-today button sets it.
        txtMonthCalendar.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
    }

    private void loadEvents() {
        // An empty string is the default returned when no event list has been saved yet; in that
        // case nothing is loaded.
        String eventsJson = shared.getString("listEventsSchedule", "");

        if (!eventsJson.equals("")) {

            // Gson turns the stored JSON array back into Event objects carrying the fields written
            // by addEvents or deleteEvent.
            Event[] storedEvents = new Gson().fromJson(eventsJson, Event[].class);


            for (Event stored : storedEvents) {

                // Each stored event is rebuilt through the six-argument constructor from its
                // colour, time, id, text, type and observation before being added to the calendar.
                compactCalendarView.addEvent(new Event(stored.getColor(), stored.getTimeInMillis(), stored.getId(), stored.getData(), stored.getType(), stored.getObservation()));
            }

            // Refreshes the list for currentTime now that the stored events are back in the
            // calendar.
            getEventsDay(adapter);
        }

    }

    /**
     * Adds the fixed holiday dates for 2020 to 2022. Each one is green, has id -1 and type
     * "Festivo" or "FestivoParcial", and may carry a note in the last argument. These are never
     * written to "listEventsSchedule", so the id-based save and delete code never touches them.
     * Every date is parsed at 10:00 local time.
     */
    private void loadFestivos() {

        List<Event> festivos = new ArrayList<>();
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("01/01/2020 10:00:00"), -1, "Año Nuevo", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("24/02/2020 10:00:00"), -1, "Carnaval", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("25/02/2020 10:00:00"), -1, "Carnaval", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("23/03/2020 10:00:00"), -1, "Feriado Puente Turístico", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("24/03/2020 10:00:00"), -1, "Día Memoria por la Verdad.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("02/04/2020 10:00:00"), -1, "Día del Veterano y de los Caídos.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("09/04/2020 10:00:00"), -1, "Jueves Santo", "FestivoParcial", "Dia no laboral"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("10/04/2020 10:00:00"), -1, "Viernes Santo", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("15/04/2020 10:00:00"), -1, "Pesaj (Pascuas Judías)", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("16/04/2020 10:00:00"), -1, "Pesaj (Pascuas Judías)", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("01/05/2020 10:00:00"), -1, "Día del Trabajador", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("25/05/2020 10:00:00"), -1, "Día de la Revolución de Mayo", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("15/06/2020 10:00:00"), -1, "Inmortalidad del Gral. Güemes.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("04/06/2020 10:00:00"), -1, "Día de acción por la tolerancia.", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion islámica"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("20/06/2020 10:00:00"), -1, "Inmortalidad Gral Manuel Belgrano.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("09/07/2020 10:00:00"), -1, "Día de la Independencia", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("10/07/2020 10:00:00"), -1, "Feriado Puente Turístico", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("11/08/2020 10:00:00"), -1, "Fiesta del sacrificio", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion islámica"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("17/08/2020 10:00:00"), -1, "Inmortalidad Gral José de San Martín", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("19/08/2020 10:00:00"), -1, "Año nuevo Islámico", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion islámica"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("29/09/2020 10:00:00"), -1, "Año nuevo Judio", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("30/09/2020 10:00:00"), -1, "Año nuevo Judio", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("08/10/2020 10:00:00"), -1, "Dia del perdón", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("09/10/2020 10:00:00"), -1, "Dia del perdón", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("12/10/2020 10:00:00"), -1, "Día del Respeto a la Diversidad Cultural.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("23/11/2020 10:00:00"), -1, "Día de la Sobernía Nacional", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("07/12/2020 10:00:00"), -1, "Feriado Puente Turístico.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("08/12/2020 10:00:00"), -1, "Día de la Inmaculada Concepción", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("25/12/2020 10:00:00"), -1, "Día de Navidad", "Festivo", ""));

        // AÑO 2021

        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("01/01/2021 10:00:00"), -1, "Año Nuevo", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("15/02/2021 10:00:00"), -1, "Carnaval", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("16/02/2021 10:00:00"), -1, "Carnaval", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("24/03/2021 10:00:00"), -1, "Día Nacional de la Memoria por la Verdad y la Justicia.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("02/04/2021 10:00:00"), -1, "Viernes Santo", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("01/05/2021 10:00:00"), -1, "Día del Trabajador", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("25/05/2021 10:00:00"), -1, "Revolución de Mayo", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("17/06/2021 10:00:00"), -1, "Inmortalidad del Gral. Güemes.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("20/06/2021 10:00:00"), -1, "Inmortalidad del Gral Manuel Belgrano.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("09/07/2021 10:00:00"), -1, "Día de la Independencia", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("16/08/2021 10:00:00"), -1, "Inmortalidad del Gral José de San Martín", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("11/10/2021 10:00:00"), -1, "Respeto Diversidad Cultural.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("22/11/2021 10:00:00"), -1, "Día de la Sobernía Nacional", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("08/12/2021 10:00:00"), -1, "Día de la Inmaculada Concepción", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("25/12/2021 10:00:00"), -1, "Día de Navidad", "Festivo", ""));


        // 2022
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("01/01/2022 10:00:00"), -1, "Año Nuevo", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("28/02/2022 10:00:00"), -1, "Carnaval", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("01/03/2022 10:00:00"), -1, "Carnaval", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("24/03/2022 10:00:00"), -1, "Día Nacional de la Memoria por la Verdad y la Justicia.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("02/04/2022 10:00:00"), -1, "Día del Veterano y de los Caídos en la Guerra de Malvinas", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("14/04/2022 10:00:00"), -1, "Jueves Santo", "FestivoParcial", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("15/04/2022 10:00:00"), -1, "Viernes Santo", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("16/04/2022 10:00:00"), -1, "Primeros dos días de la Pascua Judía", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("17/04/2022 10:00:00"), -1, "Primeros dos días de la Pascua Judía", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("22/04/2022 10:00:00"), -1, "Últimos  dos días de la Pascua Judía", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("23/04/2022 10:00:00"), -1, "Últimos  dos días de la Pascua Judía", "FestivoParcial", "Dia no laboral, sólo para habitantes que profesen la religion judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("24/04/2022 10:00:00"), -1, "Día de acción por la tolerancia y el respeto entre los pueblos", "FestivoParcial", "No requerido"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("01/05/2022 10:00:00"), -1, "Día del Trabajador", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("02/05/2022 10:00:00"), -1, "Fiesta de la Ruptura del Ayuno del Sagrado Mes de Ramadán (Id al-Fitr)", "FestivoParcial", "Solo para los habitantes que profesen la Religión Islámica"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("25/05/2022 10:00:00"), -1, "Revolución de Mayo", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("17/06/2022 10:00:00"), -1, "Inmortalidad del Gral. Güemes.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("20/06/2022 10:00:00"), -1, "Inmortalidad del Gral Manuel Belgrano.", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("09/07/2022 10:00:00"), -1, "Día de la Independencia", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("30/07/2022 10:00:00"), -1, "Año Nuevo Islámico", "FestivoParcial", "Solo para los habitantes que profesen la Religión Islámica"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("15/08/2022 10:00:00"), -1, "Inmortalidad del Gral José de San Martín", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("05/10/2022 10:00:00"), -1, "Día del Perdón", "FestivoParcial", "Sólo para habitantes que profesen la Religión Judía"));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("07/10/2022 10:00:00"), -1, "Día no laboral con Día del Respeto a la Diversidad Cultural", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("10/10/2022 10:00:00"), -1, "Día del Respeto a la Diversidad Cultural", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("21/11/2022 10:00:00"), -1, "Día de la Sobernía Nacional", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("08/12/2022 10:00:00"), -1, "Día de la Inmaculada Concepción", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("09/12/2022 10:00:00"), -1, "Día no laboral con Inmaculada Concepción de María", "Festivo", ""));
        festivos.add(new Event(Color.GREEN, dateFormatToMiliseconds("25/12/2022 10:00:00"), -1, "Día de Navidad", "Festivo", ""));

        // All holidays go into the calendar in a single call once the list is built.
        compactCalendarView.addEvents(festivos);
    }

    /**
     * Lists the events the calendar holds for the day of currentTime, holidays and user events
     * alike, by copying them into the adapter's shared list.
     */
    private void getEventsDay(AdapterListViewEvents adapter) {

        List<Event> events = compactCalendarView.getEvents(currentTime);
        // If the calendar returns null, the list keeps whatever it showed before.
        if (events != null) {
            Log.d(TAG, events.toString());
            // Clearing before refilling keeps the previous day's entries from mixing with the new
            // ones.
            mutableBookings.clear();

            for (Event e : events) {

                mutableBookings.add(e);

            }

            // Without this call the ListView would keep showing stale rows even though
            // mutableBookings changed.
            adapter.notifyDataSetChanged();

        }
    }

    private List<Event> intEventsUser() {

        List<Event> eventsInit = new ArrayList<>();

        long milisecond1 = dateFormatToMiliseconds("30/09/2019 12:00:00");
        Event event1 = new Event();
        event1.setId(1);
        event1.setData("Im Tomas");
        event1.setTimeInMillis(milisecond1);
        event1.setType("Event");
        event1.setColor(Color.GREEN);
        eventsInit.add(event1);


        long milisecond2 = dateFormatToMiliseconds("18/08/2019 12:00:00");
        Event event2 = new Event();
        event2.setId(2);
        event2.setData("Im Lucas");
        event2.setTimeInMillis(milisecond2);
        event2.setType("Event");
        event2.setColor(Color.GREEN);
        eventsInit.add(event2);


        return eventsInit;
    }

    /**
     * Parses a "dd/MM/yyyy HH:mm:ss" string with a 24-hour clock in the device's default time zone
     * and returns epoch milliseconds. For example, "25/12/2020 10:00:00" gives the instant of
     * 10:00 local time on that day.
     */
    private long dateFormatToMiliseconds(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date parsedDate = null;

        try {
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate.getTime();
    }

    /**
     * Saves e by replacing any stored event with the same id, or appending it if none matches. For
     * stored ids [2, 3], saving id 3 writes [2, 3] with the edited event moved to the end, and
     * saving id 4 writes [2, 3, 4]. The calendar is then rebuilt from scratch.
     */
    private void addEvents(Event e) {
        // Clears every event from the view, holidays included, which is why both loaders run again
        // at the end.
        compactCalendarView.removeAllEvents();
        String eventsJson = shared.getString("listEventsSchedule", "");
        Event[] storedEvents = new Gson().fromJson(eventsJson, Event[].class);
        List<Event> events = new ArrayList<>();
        // With nothing saved, the stored array is null, and only e ends up in the written list.
        if (storedEvents != null) {
            for (int i = 0; i < storedEvents.length; i++) {

                if (storedEvents[i].getId() != e.getId()) {
                    events.add(storedEvents[i]);
                }
            }
        }
        events.add(e);
        String json = new Gson().toJson(events);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("listEventsSchedule", json);
        editor.commit();
        // The order matches onCreate: holidays first, then user events. loadEvents also refreshes
        // the list for currentTime.
        loadFestivos();
        loadEvents();
    }

    /**
     * Applies the stored theme and holiday indicator preferences to the window and views. Clearing
     * the translucent status flag and enabling system bar backgrounds is required for
     * setStatusBarColor to take effect.
     */
    public void getConfig() {

        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Defaults give light mode and the normal indicator when nothing is stored.
        String typeMode = shared.getString("typeMode", "ModoClaro");
        String backGroundFestivo = shared.getString("backGroundFestivo", "false");


        ConstraintLayout layoutBtnControl = findViewById(R.id.calendar_control_buttons);
        ConstraintLayout layoutToolBar = findViewById(R.id.tool_bar);
        ConstraintLayout layoutParent = findViewById(R.id.parent);


        // Each toggle pair shows only the button for the other choice; here the button that turns
        // the filled indicator off is the visible one.
        if (backGroundFestivo.equals("true")) {
            imgBtnBackgroundFestivoFalse.setVisibility(View.VISIBLE);
            imgBtnBackgroundFestivoTrue.setVisibility(View.INVISIBLE);
            // The large filled indicator is set only when the preference is "true"; otherwise the
            // calendar keeps its layout style.
            compactCalendarView.setEventIndicatorStyle(CompactCalendarView.FILL_LARGE_INDICATOR);
        }


        if (backGroundFestivo.equals("false")) {
            // With the filled indicator off, only the button that turns it on is visible.
            imgBtnBackgroundFestivoFalse.setVisibility(View.INVISIBLE);
            imgBtnBackgroundFestivoTrue.setVisibility(View.VISIBLE);
        }

        // A typeMode other than these two strings leaves every view in its layout colours.
        if (typeMode.equals("ModoClaro")) {
            imgBtnModoClaro.setVisibility(View.INVISIBLE);
            imgBtnModoDark.setVisibility(View.VISIBLE);

            // Status bar, toolbar, backgrounds, the add button and every icon are recoloured from
            // resource strings, which are parsed as colours.
            window.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.my_statusbar_color_light));
            layoutToolBar.setBackgroundColor(Color.parseColor(getString(R.string.backgroundColorToolbar_modeWhite)));


            layoutBtnControl.setBackgroundColor(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
            bookingsListView.setBackgroundColor(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
            layoutParent.setBackgroundColor(Color.parseColor(getString(R.string.colorBackgroundMode_white)));

            btnAddEvent.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.mode_whiteFloatingButton)));
            btnAddEvent.setColorFilter(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
            txtMonthCalendar.setTextColor(Color.parseColor(getString(R.string.colorTextMode_white)));
            txtTitleApp.setTextColor(Color.parseColor(getString(R.string.colorTextTitleAPPMode_White)));

            showPreviousMonthBut.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_white)));
            showNextMonthBut.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_white)));
            imgBtnModoClaro.setColorFilter(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
            imgBtnModoDark.setColorFilter(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
            imgBtnGoDateCurrent.setColorFilter(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
            imgBtnChangeDayInit.setColorFilter(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
            imgBtnBackgroundFestivoTrue.setColorFilter(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
            imgBtnBackgroundFestivoFalse.setColorFilter(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
        }

        if (typeMode.equals("ModoOscuro")) {

            // Dark mode recolours the same views as light mode, using the dark resource values.
            window.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.my_statusbar_color_dark));

            imgBtnModoClaro.setVisibility(View.VISIBLE);
            imgBtnModoDark.setVisibility(View.INVISIBLE);


            layoutBtnControl.setBackgroundColor(Color.parseColor(getString(R.string.colorBackgrounMode_dark)));
            layoutToolBar.setBackgroundColor(Color.parseColor(getString(R.string.backgroundColorToolbar_modeDark)));
            bookingsListView.setBackgroundColor(Color.parseColor(getString(R.string.colorBackgrounMode_dark)));
            layoutParent.setBackgroundColor(Color.parseColor(getString(R.string.colorBackgrounMode_dark)));
            btnAddEvent.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.mode_DarkFloatingButton)));
            // The add button's icon keeps the white colour value in both modes; only its tint
            // changes.
            btnAddEvent.setColorFilter(Color.parseColor(getString(R.string.colorBackgroundMode_white)));
            txtMonthCalendar.setTextColor(Color.parseColor(getString(R.string.colorTextMode_dark)));
            txtTitleApp.setTextColor(Color.parseColor(getString(R.string.colorTextTitleAPPMode_dark)));

            showPreviousMonthBut.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_dark)));
            showNextMonthBut.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_dark)));
            imgBtnModoClaro.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_dark)));
            imgBtnModoDark.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_dark)));
            imgBtnGoDateCurrent.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_dark)));
            imgBtnChangeDayInit.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_dark)));
            imgBtnBackgroundFestivoTrue.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_dark)));
            imgBtnBackgroundFestivoFalse.setColorFilter(Color.parseColor(getString(R.string.colorTextMode_dark)));
        }
    }


    /**
     * Opens the editor dialog for a new or existing user event. The event is given its id, time,
     * text, type and colour before the dialog shows. Accept saves it through addEvents, and Delete
     * asks for confirmation first.
     */
    public void openModalEvent(Event event) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);


        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_event, null);
        EditText txtEvent = alertLayout.findViewById(R.id.txtEvent);


        txtEvent.setText(event.getData());


        // An id of 0 marks a new event: it gets one more than the highest stored id, and the
        // currently selected day as its time.
        if (event.getId() == 0) {

            int max = getMax();
            event.setId(max + 1);

            event.setTimeInMillis(currentTime.getTime());

        } else if (event.getId() != 0) {

            event.setTimeInMillis(event.getTimeInMillis());
        }

        // Sets the text, type "Event" and green colour up front; the text is read again when
        // Accept is pressed.
        event.setData(txtEvent.getText().toString());
        event.setType("Event");
        event.setColor(Color.GREEN);


        // The neutral button deletes, the positive button saves and the negative button only
        // closes the dialog.
        dialog.setView(alertLayout)
                .setNeutralButton(R.string.lblDelete, new DialogInterface.OnClickListener() {

                    // Asks for confirmation. For a new event the id is not stored yet, so a
                    // confirmed delete writes the list back unchanged.
                    public void onClick(DialogInterface dialog, int which) {

                        // confirmar eliminar evento
                        openConfirmDeleteEvent(event.getId());
                    }
                })
                .setPositiveButton(R.string.lblAccept, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The text is read again here because the user may have edited the field
                        // after the dialog opened.
                        event.setData(txtEvent.getText().toString());


                        // Saves by id, so an existing event is replaced and a new one is appended,
                        // and then the calendar is rebuilt.
                        addEvents(event);

                    }
                })
                .setNegativeButton(R.string.lblCancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        dialog.show();

    }

    /**
     * Returns the highest id in the stored list, scanning every entry. For stored ids 2, 5 and 3
     * it returns 5, so the next new event gets 6. With nothing saved it returns 1, so the first
     * event gets id 2.
     */
    public int getMax() {

        int max = 0;
        String eventsJson = shared.getString("listEventsSchedule", "");


        if (!eventsJson.equals("")) {
            Event[] storedEvents = new Gson().fromJson(eventsJson, Event[].class);

            // Starting from the smallest int means the first stored id always replaces it.
            max = Integer.MIN_VALUE;
            for (int i = 0; i < storedEvents.length; i++) {
                if (storedEvents[i].getId() > max)
                    max = storedEvents[i].getId();
            }

        } else {

            if (eventsJson.equals("")) {
                max = 1;
            }
        }
        return max;
    }

    /**
     * Shows a yes/no alert; only the confirm button deletes the event with the given id.
     */
    private void openConfirmDeleteEvent(final int id) {

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.msjConfirmDelete))
                .setMessage(getResources().getString(R.string.msjAreYouSure))
                // Specifying a listener allows you to take an action before dismissing the dialog.
                .setPositiveButton(getResources().getString(R.string.lblConfirm), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        deleteEvent(id);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.lblCancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Rewrites the stored list without the given id; for example, [2, 5, 3] minus 5 becomes [2,
     * 3]. It then rebuilds the calendar the same way addEvents does.
     */
    private void deleteEvent(int id) {

        String eventsJson = shared.getString("listEventsSchedule", "");
        Event[] storedEvents = new Gson().fromJson(eventsJson, Event[].class);
        List<Event> events = new ArrayList<>();

        // With nothing saved, an empty JSON array is written.
        if (storedEvents != null) {
            for (int i = 0; i < storedEvents.length; i++) {

                if (storedEvents[i].getId() != id) {
                    events.add(storedEvents[i]);
                }
            }
        }
        String json = new Gson().toJson(events);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("listEventsSchedule", json);
        editor.commit();

        Toast.makeText(getBaseContext(), R.string.msgMessageDeleteEvent, Toast.LENGTH_SHORT).show();
        // The view is cleared after saving so that reloading holidays and stored events shows the
        // calendar without the deleted event.
        compactCalendarView.removeAllEvents();

        // Holidays must be added again because removeAllEvents cleared them too; loadEvents then
        // refreshes the day list.
        loadFestivos();
        loadEvents();

    }


}
