/*
 * Drives the custom-date report screen end to end in Robolectric against a local HTTPS
 * ReportsServer. Each test gets a fresh server over a temporary data file written in @Before. It
 * then opens the app from its launcher entry with preferences written as sign-in would leave them,
 * taps tabs or picks days, and compares the names shown in the list. Every action ends with await,
 * which idles the main looper until the progress dialog closes, so the list is read only after the
 * response has been applied. The helpers are static so the Start runner can reuse them.
 */
package com.jalrivo.gov_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import reports.ReportsServer;

@RunWith(RobolectricTestRunner.class)
public class EmployeeCustomDateTest {
    private ReportsServer server;

    /* Starts the reports server's stand-in with this data file and points reports.example at it */
    static ReportsServer serve(Path data) throws Exception {
        ReportsServer server = new ReportsServer(data);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.start()));
        // sslContext is filled by the first start() call above, so this line must come after it or
        // it would pass null. The socket factory makes HttpsURLConnection trust the server's
        // self-made certificate, while the proxy properties route HTTPS through its tunnel.
        HttpsURLConnection.setDefaultSSLSocketFactory(ReportsServer.sslContext.getSocketFactory());
        return server;
    }

    /* Writes the preferences as sign-in does, then opens the app from its launcher entry */
    static EmployeeCustomDate open(String organizationId, String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the activity reads them.
        context.getSharedPreferences("StoreData", Context.MODE_PRIVATE).edit()
                .putString("statusbarbg", "#0E3A57").putString("organization_id", organizationId)
                .putString("usertoken", token).commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException unless the launcher activity is EmployeeCustomDate
        // or a subclass, so this also checks the launcher entry. setup() runs create, start,
        // post-create, resume and visible.
        EmployeeCustomDate activity = (EmployeeCustomDate) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(EmployeeCustomDate.class), launch).setup().get();
        await(activity);
        return activity;
    }

    /* Volley answers on the main looper: idles it until the progress dialog is dismissed */
    static void await(EmployeeCustomDate activity) throws InterruptedException {
        // At most 400 passes of 25 ms, about 10 seconds. If the dialog is still showing then, the
        // loop just ends and the test's later assertions fail instead of hanging.
        for (int i = 0; i < 400 && activity.dialog.isShowing(); i++) {
            // The sleep gives the network thread time to answer, and idle then runs whatever it
            // posted to the main looper.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /* The list's rows, each as the texts of these views of it, joined by " | " */
    static List<String> rows(EmployeeCustomDate activity, int... views) {
        ListView list = activity.findViewById(R.id.employeepresentlist);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yields no rows instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing null as convertView builds each row fresh, so rows are read without
            // recycling.
            View row = adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int view : views) {
                // With the name and shift views, Asha's row reads "Asha | 09:00-17:00".
                text.append(text.length() == 0 ? "" : " | ").append(((TextView) row.findViewById(view)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    static void tap(EmployeeCustomDate activity, TextView tab) throws InterruptedException {
        tab.performClick();
        await(activity);
    }

    /* Picks the day in the date picker that the field opens */
    static void pick(EmployeeCustomDate activity, LocalDate day) throws InterruptedException {
        activity.pickdate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate's from 1, so March 2024 is passed as month
        // 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling first lets work posted by the OK click run before await checks the progress
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        await(activity);
    }

    static String ymd(LocalDate day) {
        // No zero padding is added, so 7 March 2024 gives "2024-3-7", the form the date field
        // shows and the data file uses.
        return day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
    }

    static void assertHighlighted(EmployeeCustomDate activity, TextView tab) {
        // Exactly the given tab must have a white background and black text, and every other tab a
        // title_layout background and white text. The cast requires each background to be a plain
        // ColorDrawable.
        for (TextView each : Arrays.asList(activity.present, activity.absent, activity.late, activity.early)) {
            int background = ((ColorDrawable) each.getBackground()).getColor();
            int text = each.getCurrentTextColor();
            assertEquals(each == tab ? activity.getColor(R.color.white) : activity.getColor(R.color.title_layout), background);
            assertEquals(each == tab ? activity.getColor(R.color.black) : activity.getColor(R.color.white), text);
        }
    }

    @Before
    public void serve() throws Exception {
        // Today's records use today's date, so the lists on opening are known. Present is Asha,
        // Ben and Chen; absent is Dara. Late is Ben, in at 09:20 after a 09:00 start, while Chen's
        // 10:00 arrival equals his start and is not late. Early is Chen, out at 17:30 before
        // 18:00.
        String today = ymd(LocalDate.now());
        // The two 2024-3-7 records give that day present Asha and Dara, late Asha at 09:30, early
        // Dara at 16:00, and absent Ben and Chen.
        server = serve(Files.write(Files.createTempFile("attendance", ".txt"), Arrays.asList("organization,7,t0k3n",
                "employee,1,Asha,09:00,17:00", "employee,2,Ben,09:00,17:00",
                "employee,3,Chen,10:00,18:00", "employee,4,Dara,09:00,17:00",
                "record,1,1," + today + ",09:00,17:00", "record,2,2," + today + ",09:20,17:00",
                "record,3,3," + today + ",10:00,17:30",
                "record,4,4,2024-3-7,09:00,16:00", "record,5,1,2024-3-7,09:30,17:00")));
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void opensFromLauncherWithToolbarAndPresentTabAndBackArrowCloses() throws Exception {
        EmployeeCustomDate activity = open("7", "t0k3n");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The expected title keeps its trailing space.
        assertEquals("Custom Date Reports ", toolbar.getTitle());
        // Matches the statusbarbg preference written by open.
        assertEquals(Color.parseColor("#0E3A57"), activity.getWindow().getStatusBarColor());
        assertHighlighted(activity, activity.present);
        View back = null;
        // The back arrow is looked for as an ImageButton child of the toolbar; the test needs one,
        // since back would otherwise stay null.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                back = toolbar.getChildAt(i);
            }
        }
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensOnTodaysPresentEmployees() throws Exception {
        assertEquals(Arrays.asList("Asha", "Ben", "Chen"), rows(open("7", "t0k3n"), R.id.name));
    }

    @Test
    public void tabsShowTheirListsAndTurnWhite() throws Exception {
        EmployeeCustomDate activity = open("7", "t0k3n");
        tap(activity, activity.absent);
        assertEquals(Arrays.asList("Dara"), rows(activity, R.id.name));
        assertHighlighted(activity, activity.absent);
        tap(activity, activity.late);
        assertEquals(Arrays.asList("Ben"), rows(activity, R.id.name));
        assertHighlighted(activity, activity.late);
        tap(activity, activity.early);
        assertEquals(Arrays.asList("Chen"), rows(activity, R.id.name));
        assertHighlighted(activity, activity.early);
        tap(activity, activity.present);
        assertEquals(Arrays.asList("Asha", "Ben", "Chen"), rows(activity, R.id.name));
        assertHighlighted(activity, activity.present);
    }

    @Test
    public void pickingAPastDayReloadsTheHighlightedTabAndTabsFollowIt() throws Exception {
        EmployeeCustomDate activity = open("7", "t0k3n");
        activity.findViewById(R.id.pick).performClick();
        // The picker's latest day is not after now, so future days cannot be chosen.
        assertTrue(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate() <= System.currentTimeMillis());
        pick(activity, LocalDate.of(2024, 3, 7));
        assertEquals("2024-3-7", activity.pickdate.getText().toString());
        assertEquals(Arrays.asList("Asha", "Dara"), rows(activity, R.id.name));
        assertHighlighted(activity, activity.present);
        tap(activity, activity.late);
        // The late tab now follows the picked day, so it shows Asha, who came in at 09:30. On
        // today's data it would be Ben.
        assertEquals(Arrays.asList("Asha"), rows(activity, R.id.name));
        tap(activity, activity.absent);
        pick(activity, LocalDate.of(2024, 3, 7));
        // Picking while absent is highlighted reloads the absent list for that day, giving Ben and
        // Chen.
        assertEquals(Arrays.asList("Ben", "Chen"), rows(activity, R.id.name));
        assertHighlighted(activity, activity.absent);
    }

    @Test
    public void aDayWithNoRecordsToastsAndEmptiesTheList() throws Exception {
        EmployeeCustomDate activity = open("7", "t0k3n");
        // The data file has no record for 2024-3-8, so the present list for that day comes back as
        // an empty Details array.
        pick(activity, LocalDate.of(2024, 3, 8));
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(activity, R.id.name).size());
    }

    @Test
    public void aRefusedTokenFillsNoListAndLogsTheError() throws Exception {
        // ReportsServer answers 401 for any token other than t0k3n. The test expects no rows, the
        // dialog dismissed, and an ERROR line "Error" tagged Volley.
        EmployeeCustomDate activity = open("7", "wrong");
        assertEquals(0, rows(activity, R.id.name).size());
        assertFalse(activity.dialog.isShowing());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Volley")) {
            // The |= keeps a match found in any earlier log item.
            logged |= item.type == Log.ERROR && item.msg.equals("Error");
        }
        assertTrue(logged);
    }
}
