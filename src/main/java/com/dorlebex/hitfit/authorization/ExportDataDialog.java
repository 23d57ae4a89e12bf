/*
 * Confirms a data export. Yes builds a DataExporter on the application instance, collects the data
 * and then exports it before closing; No only closes.
 */
package com.dorlebex.hitfit.authorization;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.utils.DataExporter;
import com.dorlebex.hitfit.utils.HitFitApplication;

public class ExportDataDialog extends Dialog {
    private Context context;

    public ExportDataDialog(Context context,int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_export_data, null);
        setContentView(view);
        this.setCancelable(true);

        RelativeLayout rly_yes= view.findViewById(R.id.rly_yes);
        RelativeLayout rly_no = view.findViewById(R.id.rly_no);

        rly_yes.setOnClickListener(v -> {
            // collectData runs before exportData on the UI thread. The exporter is tied to the
            // application rather than to this dialog, and the dialog is dismissed only after both
            // calls return.
            DataExporter exporter = new DataExporter(HitFitApplication.getInstance());
            exporter.collectData();
            exporter.exportData();
            this.dismiss();
        });
        rly_no.setOnClickListener(v -> {
            this.dismiss();
        });
    }

}
