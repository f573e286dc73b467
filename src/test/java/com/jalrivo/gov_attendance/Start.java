package com.jalrivo.gov_attendance;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.LocalDate;

import reports.ReportsServer;

/* The start: mvn test -Dtest=Start [-Dday=Y-M-D] opens the app from its launcher entry in Robolectric, signed in
   to organization 7 of stubs/attendance.txt, which the reports server's stand-in serves; picks the day, if given;
   then taps each tab and prints the rows that it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ReportsServer server = EmployeeCustomDateTest.serve(Paths.get("stubs/attendance.txt"));
        EmployeeCustomDate activity = EmployeeCustomDateTest.open("7", "demo-token");
        String day = System.getProperty("day");
        if (day != null) {
            String[] ymd = day.split("-");
            EmployeeCustomDateTest.pick(activity, LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
        }
        System.out.println("Day: " + activity.pickdate.getText());
        for (TextView tab : new TextView[]{activity.present, activity.absent, activity.late, activity.early}) {
            ShadowToast.reset();
            EmployeeCustomDateTest.tap(activity, tab);
            System.out.println(tab.getText() + (ShadowToast.getTextOfLatestToast() == null ? ":" : ": " + ShadowToast.getTextOfLatestToast()));
            if (ShadowToast.getTextOfLatestToast() == null) {
                for (String row : EmployeeCustomDateTest.rows(activity, R.id.name, R.id.shift, R.id.date, R.id.time)) {
                    System.out.println("  " + row);
                }
            }
        }
        server.stop();
    }
}
