/*
 * Shows a one-day attendance report for the organization kept in StoreData, split into four tabs
 * (present, absent, late, early) that all fill one ListView. onCreate sets up the toolbar, a
 * loading dialog chosen by API level and the tab listeners, then loads the present list with no
 * date. Each tab listener restyles the tabs and calls its Get* method, which builds a URL in the
 * shared URLs field, shows the dialog and queues a Volley GET on the lazily created requestQueue;
 * the callbacks dismiss the dialog and replace the list adapter. DatePicker stores the chosen day
 * in picked_date and replays the click on the tab with black text, so the tab styling also records
 * which tab is selected.
 */
package com.jalrivo.gov_attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jalrivo.gov_attendance.Addapters.EmployeeLastSevenAdapter;
import com.jalrivo.gov_attendance.Bean.EmployeePresentModel;
import com.jalrivo.gov_attendance.Bean.StoreData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the views, the loading dialogs and the chosen date in fields so that the listeners built
 * in onCreate, the Get* methods, the Volley callbacks and DatePicker all read the same state.
 * Volley delivers its callbacks on the main thread, so they can update views directly.
 */
public class EmployeeCustomDate extends AppCompatActivity {
    /**
     * Shows the chosen day. The Get* methods check whether its text is empty to decide whether to
     * send requestedDate.
     */
    EditText pickdate;
    Toolbar toolbar;
    /**
     * Supplies the organization id, the user token and the status bar color. It is created in
     * onCreate before any request is made.
     */
    private StoreData storeData;
    /**
     * Created by whichever Get* method runs first, then reused for every later request.
     */
    RequestQueue requestQueue;
    /**
     * Each Get* call overwrites this just before building its request. The request keeps the
     * string reference it was given, so a later overwrite does not change a request that is
     * already queued.
     */
    private String URLs;
    /**
     * mYear, mMonth and mDay hold today's date as read in DatePicker and set where the dialog
     * starts. mMonth is zero-based, as Calendar returns it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Text of the form year-month-day with a one-based month and no zero padding. Only onDateSet
     * sets it; until then it is null.
     */
    String picked_date;
    /**
     * On Lollipop and later only dialog is built; below Lollipop only dialog1 is built. Every show
     * and dismiss repeats the same version test so it reaches the one that exists.
     */
    ProgressDialog dialog1;
    Dialog dialog;
    /**
     * Tab styling: the selected tab has a white background and black text, the others have the
     * title_layout background and white text. DatePicker finds the selected tab by its black text.
     */
    TextView present,early,late,absent;

    /**
     * The steps run in a fixed order. pickdate must be looked up before GetPresentlist, which
     * reads its text, and the dialogs must exist before that first request shows one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customdate);
        storeData = new StoreData(this);
        Window window = EmployeeCustomDate.this.getWindow();
        // Clearing translucent status and adding the system-bar-background flag are both needed
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // If Color.parseColor cannot read the stored string it throws, and the catch
                // leaves the theme's status bar color in place.
                window.setStatusBarColor(Color.parseColor(storeData.getStatusbarbg()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Custom Date Reports ");
        setSupportActionBar(toolbar);
        // initToolbar looks the toolbar up again, registers it once more and adds the white up
        // arrow that closes the screen.
        initToolbar();

        // Tapping the field and tapping the pick button open the same date dialog.
        pickdate = findViewById(R.id.pickdate);
        pickdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker();
            }
        });
        Button pick = findViewById(R.id.pick);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              DatePicker();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // A borderless custom layout on a transparent window. Because it is cancelable,
                // back dismisses the dialog, but the request keeps running and its callback still
                // dismisses it.
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_progress_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // Older devices get a plain spinner ProgressDialog with a wait message.
            dialog1 = new ProgressDialog(this);
            dialog1.setCancelable(true);
            dialog1.setMessage("Please wait ...");
            dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog1.setProgress(0);
            dialog1.setMax(100);
        }
        // First load at start. pickdate is still empty, so the URL has no requestedDate. It runs
        // before the tab views are looked up, which works because its callbacks touch only the
        // ListView.
        GetPresentlist();

        present = findViewById(R.id.present);
        absent = findViewById(R.id.absent);
        late = findViewById(R.id.late);
        early = findViewById(R.id.early);


        // The starting styles mark present as selected, matching the list just requested.
        present.setBackgroundColor(getResources().getColor(R.color.white));
        absent.setBackgroundColor(getResources().getColor(R.color.title_layout));
        late.setBackgroundColor(getResources().getColor(R.color.title_layout));
        early.setBackgroundColor(getResources().getColor(R.color.title_layout));

        present.setTextColor(getResources().getColor(R.color.black));
        early.setTextColor(getResources().getColor(R.color.white));
        late.setTextColor(getResources().getColor(R.color.white));
        absent.setTextColor(getResources().getColor(R.color.white));

        // Each tab listener fetches its list and restyles all four tabs so that exactly one has
        // black text. DatePicker depends on this to reload the right tab.
        present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPresentlist();
                present.setBackgroundColor(getResources().getColor(R.color.white));
                absent.setBackgroundColor(getResources().getColor(R.color.title_layout));
                late.setBackgroundColor(getResources().getColor(R.color.title_layout));
                early.setBackgroundColor(getResources().getColor(R.color.title_layout));

                present.setTextColor(getResources().getColor(R.color.black));
                early.setTextColor(getResources().getColor(R.color.white));
                late.setTextColor(getResources().getColor(R.color.white));
                absent.setTextColor(getResources().getColor(R.color.white));

            }
        });

        // Same pattern, with absent selected.
        absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetAbsentlist();
                present.setBackgroundColor(getResources().getColor(R.color.title_layout));
                absent.setBackgroundColor(getResources().getColor(R.color.white));
                late.setBackgroundColor(getResources().getColor(R.color.title_layout));
                early.setBackgroundColor(getResources().getColor(R.color.title_layout));

                present.setTextColor(getResources().getColor(R.color.white));
                early.setTextColor(getResources().getColor(R.color.white));
                late.setTextColor(getResources().getColor(R.color.white));
                absent.setTextColor(getResources().getColor(R.color.black));

            }
        });

        // Same pattern, with late selected.
        late.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetLatelist();
                present.setBackgroundColor(getResources().getColor(R.color.title_layout));
                absent.setBackgroundColor(getResources().getColor(R.color.title_layout));
                late.setBackgroundColor(getResources().getColor(R.color.white));
                early.setBackgroundColor(getResources().getColor(R.color.title_layout));

                present.setTextColor(getResources().getColor(R.color.white));
                early.setTextColor(getResources().getColor(R.color.white));
                late.setTextColor(getResources().getColor(R.color.black));
                absent.setTextColor(getResources().getColor(R.color.white));

            }
        });

        // Unlike the other tabs, this one restyles before fetching. The order does not matter,
        // because the fetch changes only the list and only later.
        early.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                present.setBackgroundColor(getResources().getColor(R.color.title_layout));
                absent.setBackgroundColor(getResources().getColor(R.color.title_layout));
                late.setBackgroundColor(getResources().getColor(R.color.title_layout));
                early.setBackgroundColor(getResources().getColor(R.color.white));

                present.setTextColor(getResources().getColor(R.color.white));
                early.setTextColor(getResources().getColor(R.color.black));
                late.setTextColor(getResources().getColor(R.color.white));
                absent.setTextColor(getResources().getColor(R.color.white));
                GetEarlylist();
            }
        });




    }
    /**
     * Makes the toolbar the action bar and shows the up arrow. The tint comes after
     * setDisplayHomeAsUpEnabled(true) because that call supplies the arrow that getNavigationIcon
     * returns. Tapping the arrow finishes the activity rather than going to a parent screen.
     */
    public void initToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EmployeeCustomDate.this.finish();
            }
        });
    }

    /**
     * Requests the present list for picked_date, or with no date when the field is empty. Each
     * entry's id, employee id, date, times, name and shift go to EmployeeLastSevenAdapter.
     */
    private void GetPresentlist() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(EmployeeCustomDate.this);

        // An empty field leaves out requestedDate. Otherwise the URL appends picked_date, which
        // onDateSet writes together with the field text.
        if(pickdate.getText().toString().equalsIgnoreCase("")||pickdate.getText().toString().equalsIgnoreCase(null))
        {

             URLs = "https://reports.example/api/employeespresent/" + storeData.getOrganization_id() + "?token=" + storeData.getUsertoken();
        }
        else
        {

            URLs = "https://reports.example/api/employeespresent/"+ storeData.getOrganization_id() +"?token=" + storeData.getUsertoken()+"&requestedDate="+picked_date;
        }


        // Shows the dialog that onCreate built for this API level. The same test in both callbacks
        // dismisses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialog1.show();
        }
        // A GET with no body. Volley calls the listener with the parsed object, or calls the error
        // listener on a network, HTTP or JSON parse failure.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing so the dialog closes even if the parsing below throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog1.dismiss();
                }
                try {
                    // Rows come from the Details array. If Details or any key read below is
                    // missing, JSONException ends the loop, the catch only prints it, and the
                    // ListView keeps its previous adapter.
                    JSONArray jsonArray = response.getJSONArray("Details");

                    List<EmployeePresentModel> employeePresentModelList = new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        EmployeePresentModel employeePresentModel = new EmployeePresentModel();
                        employeePresentModel.setId(object.getString("id"));
                        employeePresentModel.setEmployee_id(object.getString("employee_id"));
                        employeePresentModel.setDate(object.getString("date"));
                        employeePresentModel.setTime_in(object.getString("time_in"));
                        employeePresentModel.setTime_out(object.getString("time_out"));
                        employeePresentModel.setName(object.getString("name"));
                        employeePresentModel.setShift(object.getString("shift"));

                        employeePresentModelList.add(employeePresentModel);
                    }

                    // An empty array still sets an empty adapter, so rows from an earlier tab or
                    // date are cleared, and the toast explains the blank list.
                    if(employeePresentModelList.size()==0)
                    {
                        Toast.makeText(EmployeeCustomDate.this, "No Records Found", Toast.LENGTH_SHORT).show();
                        ((ListView)findViewById(R.id.employeepresentlist)).setAdapter(new EmployeeLastSevenAdapter(employeePresentModelList,EmployeeCustomDate.this));
                    }
                    else
                    {
                        ListView listView = findViewById(R.id.employeepresentlist);
                        listView.setAdapter(new EmployeeLastSevenAdapter(employeePresentModelList,EmployeeCustomDate.this));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error)
        {
            // On failure the dialog is dismissed, the adapter is removed so no old rows stay
            // visible, and a toast and a log line report it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dialog1.dismiss();
            }
            ((ListView)findViewById(R.id.employeepresentlist)).setAdapter(null);
            Toast.makeText(EmployeeCustomDate.this, "Could not load records", Toast.LENGTH_SHORT).show();
            Log.e("Volley", "Error"); } }) {
            // These two headers are sent with every request. The token goes in the query string,
            // not in a header.
            @Override public Map<String, String> getHeaders() throws AuthFailureError { Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("X-Requested-With","XMLHttpRequest");
                return params; } };
        // Adding the request starts it. The method returns at once, and the list changes later in
        // a callback.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same flow as GetPresentlist against the absent endpoint. Each row fills only times, name and
     * shift, so the adapter gets no id, employee id or date for these rows.
     */
    private void GetAbsentlist() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(EmployeeCustomDate.this);

        // Same date rule as the other tabs: requestedDate is sent only when the field has text.
        if(pickdate.getText().toString().equalsIgnoreCase("")||pickdate.getText().toString().equalsIgnoreCase(null))
        {

            URLs = "https://reports.example/api/employeesabsent/" + storeData.getOrganization_id() + "?token=" + storeData.getUsertoken();
        }
        else
        {

            URLs = "https://reports.example/api/employeesabsent/"+ storeData.getOrganization_id() +"?token=" + storeData.getUsertoken()+"&requestedDate="+picked_date;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialog1.show();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog1.dismiss();
                }
                try {
                    // Every entry must have time_in, time_out, name and shift, or JSONException
                    // drops the whole response.
                    JSONArray jsonArray = response.getJSONArray("Details");

                    List<EmployeePresentModel> employeePresentModelList = new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        EmployeePresentModel employeePresentModel = new EmployeePresentModel();

                        employeePresentModel.setTime_in(object.getString("time_in"));
                        employeePresentModel.setTime_out(object.getString("time_out"));
                        employeePresentModel.setName(object.getString("name"));
                        employeePresentModel.setShift(object.getString("shift"));

                        employeePresentModelList.add(employeePresentModel);
                    }

                    // As with present, an empty result clears the list and shows a toast.
                    if(employeePresentModelList.size()==0)
                    {
                        Toast.makeText(EmployeeCustomDate.this, "No Records Found", Toast.LENGTH_SHORT).show();
                        ((ListView)findViewById(R.id.employeepresentlist)).setAdapter(new EmployeeLastSevenAdapter(employeePresentModelList,EmployeeCustomDate.this));
                    }
                    else
                    {
                        ListView listView = findViewById(R.id.employeepresentlist);
                        listView.setAdapter(new EmployeeLastSevenAdapter(employeePresentModelList,EmployeeCustomDate.this));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error)
        {
            // The failure path is the same as the present tab: dismiss, clear the adapter, show a
            // toast and log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dialog1.dismiss();
            }
            ((ListView)findViewById(R.id.employeepresentlist)).setAdapter(null);
            Toast.makeText(EmployeeCustomDate.this, "Could not load records", Toast.LENGTH_SHORT).show();
            Log.e("Volley", "Error"); } }) {
            @Override public Map<String, String> getHeaders() throws AuthFailureError { Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("X-Requested-With","XMLHttpRequest");
                return params; } };
        // Queued on the same shared requestQueue as the other tabs.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same flow against the latecomers endpoint. Rows fill date, times, name and shift, but not id
     * or employee id.
     */
    private void GetLatelist() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(EmployeeCustomDate.this);

        // requestedDate is added only once the field has text.
        if(pickdate.getText().toString().equalsIgnoreCase("")||pickdate.getText().toString().equalsIgnoreCase(null))
        {

            URLs = "https://reports.example/api/latecomers/" + storeData.getOrganization_id() + "?token=" + storeData.getUsertoken();
        }
        else
        {

            URLs = "https://reports.example/api/latecomers/"+ storeData.getOrganization_id() +"?token=" + storeData.getUsertoken()+"&requestedDate="+picked_date;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialog1.show();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog1.dismiss();
                }
                try {
                    // A missing date, time_in, time_out, name or shift in any entry drops the
                    // whole response through the catch below.
                    JSONArray jsonArray = response.getJSONArray("Details");

                    List<EmployeePresentModel> employeePresentModelList = new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        EmployeePresentModel employeePresentModel = new EmployeePresentModel();

                        employeePresentModel.setDate(object.getString("date"));
                        employeePresentModel.setTime_in(object.getString("time_in"));
                        employeePresentModel.setTime_out(object.getString("time_out"));
                        employeePresentModel.setName(object.getString("name"));
                        employeePresentModel.setShift(object.getString("shift"));

                        employeePresentModelList.add(employeePresentModel);
                    }

                    // An empty array clears the list and shows the No Records Found toast.
                    if(employeePresentModelList.size()==0)
                    {
                        Toast.makeText(EmployeeCustomDate.this, "No Records Found", Toast.LENGTH_SHORT).show();
                        ((ListView)findViewById(R.id.employeepresentlist)).setAdapter(new EmployeeLastSevenAdapter(employeePresentModelList,EmployeeCustomDate.this));
                    }
                    else
                    {
                        ListView listView = findViewById(R.id.employeepresentlist);
                        listView.setAdapter(new EmployeeLastSevenAdapter(employeePresentModelList,EmployeeCustomDate.this));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error)
        {
            // On failure the dialog closes and the list is emptied before the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dialog1.dismiss();
            }
            ((ListView)findViewById(R.id.employeepresentlist)).setAdapter(null);
            Toast.makeText(EmployeeCustomDate.this, "Could not load records", Toast.LENGTH_SHORT).show();
            Log.e("Volley", "Error"); } }) {
            @Override public Map<String, String> getHeaders() throws AuthFailureError { Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("X-Requested-With","XMLHttpRequest");
                return params; } };
        // Queued on the shared requestQueue; the list updates in a callback.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same flow against the earlyleavers endpoint, reading the same fields as GetLatelist.
     */
    private void GetEarlylist() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(EmployeeCustomDate.this);

        // The empty-field test again decides whether picked_date is sent.
        if(pickdate.getText().toString().equalsIgnoreCase("")||pickdate.getText().toString().equalsIgnoreCase(null))
        {

            URLs = "https://reports.example/api/earlyleavers/" + storeData.getOrganization_id() + "?token=" + storeData.getUsertoken();
        }
        else
        {

            URLs = "https://reports.example/api/earlyleavers/"+ storeData.getOrganization_id() +"?token=" + storeData.getUsertoken()+"&requestedDate="+picked_date;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialog1.show();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog1.dismiss();
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("Details");

                    List<EmployeePresentModel> employeePresentModelList = new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        EmployeePresentModel employeePresentModel = new EmployeePresentModel();

                        // Each entry must have date, time_in, time_out, name and shift, or none of
                        // the rows are shown.
                        employeePresentModel.setDate(object.getString("date"));
                        employeePresentModel.setTime_in(object.getString("time_in"));
                        employeePresentModel.setTime_out(object.getString("time_out"));
                        employeePresentModel.setName(object.getString("name"));
                        employeePresentModel.setShift(object.getString("shift"));

                        employeePresentModelList.add(employeePresentModel);
                    }

                    // An empty result sets an empty adapter and shows a toast rather than leaving
                    // the previous tab's rows.
                    if(employeePresentModelList.size()==0)
                    {
                        Toast.makeText(EmployeeCustomDate.this, "No Records Found", Toast.LENGTH_SHORT).show();
                        ((ListView)findViewById(R.id.employeepresentlist)).setAdapter(new EmployeeLastSevenAdapter(employeePresentModelList,EmployeeCustomDate.this));
                    }
                    else
                    {
                        ListView listView = findViewById(R.id.employeepresentlist);
                        listView.setAdapter(new EmployeeLastSevenAdapter(employeePresentModelList,EmployeeCustomDate.this));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error)
        {
            // On failure the dialog is dismissed and the list is emptied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dialog1.dismiss();
            }
            ((ListView)findViewById(R.id.employeepresentlist)).setAdapter(null);
            Toast.makeText(EmployeeCustomDate.this, "Could not load records", Toast.LENGTH_SHORT).show();
            Log.e("Volley", "Error"); } }) {
            @Override public Map<String, String> getHeaders() throws AuthFailureError { Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("X-Requested-With","XMLHttpRequest");
                return params; } };
        // Queued on the shared requestQueue; the ListView changes only when a callback runs.
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Opens a date dialog that starts on today. Choosing a day writes it to pickdate and
     * picked_date and reloads the selected tab for that day.
     */
    public void DatePicker(){

     /* Get Current Date */
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so mMonth is
        // passed as is.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

     /* Launch Date Picker Dialog */
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    /* Display Selected date in TextBox */
                        pickdate.setText(year + "-" + (monthOfYear + 1) + "-" +dayOfMonth );
                        // monthOfYear is zero-based, hence the +1. With monthOfYear 2 and
                        // dayOfMonth 5 the suffix is -3-5, since a month or day below ten gets no
                        // leading zero.
                        picked_date=year + "-" + (monthOfYear + 1) + "-" +dayOfMonth;
                        // The text was just set, so this branch runs after every pick.
                        if(!pickdate.getText().toString().equalsIgnoreCase("")&&!pickdate.getText().toString().equalsIgnoreCase(null))
                        {
                            /* Reloads the highlighted tab's list for the picked day */
                            for (TextView tab : new TextView[]{present, absent, late, early}) {
                                // Resolved colors are compared, so only the tab whose text is
                                // exactly R.color.black matches. performClick runs that tab's
                                // listener, which builds a URL with the new picked_date and keeps
                                // the same tab selected.
                                if (tab.getCurrentTextColor() == getResources().getColor(R.color.black)) {
                                    tab.performClick();
                                }
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        // The last selectable moment is one second before now, so today can be chosen and later
        // days cannot.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        // show returns at once; the work happens later in onDateSet.
        dpd.show();
    }

}
