/*
 * Feeds a ListView one row per EmployeePresentModel, in list order, using the employee_row layout.
 * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged for
 * the view to follow. getView fills each row's name, shift, date and in/out texts from its model.
 */
package com.jalrivo.gov_attendance.Addapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrivo.gov_attendance.Bean.EmployeePresentModel;
import com.jalrivo.gov_attendance.R;

import java.util.List;

public class EmployeeLastSevenAdapter extends BaseAdapter {
    List<EmployeePresentModel> employeePresentModelList;
    Context context;

    public EmployeeLastSevenAdapter(List<EmployeePresentModel> employeePresentModelList, Context context) {
        this.employeePresentModelList = employeePresentModelList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return employeePresentModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return employeePresentModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot rather than a record and moves when
        // items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused without inflating, and every text is set again below, so no old
        // values remain on it.
        if (convertView == null) {
            // attachToRoot is false because ListView adds the row itself; parent only supplies
            // layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.employee_row, parent, false);
        }
        EmployeePresentModel employeePresentModel = employeePresentModelList.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(employeePresentModel.getName());
        ((TextView) convertView.findViewById(R.id.shift)).setText(employeePresentModel.getShift());
        ((TextView) convertView.findViewById(R.id.date)).setText(employeePresentModel.getDate());
        ((TextView) convertView.findViewById(R.id.time)).setText("In: " + employeePresentModel.getTime_in() + "   Out: " + employeePresentModel.getTime_out());
        return convertView;
    }
}
