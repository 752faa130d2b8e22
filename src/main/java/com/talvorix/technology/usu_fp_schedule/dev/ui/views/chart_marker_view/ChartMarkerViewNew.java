/*
 * Subclass of MPAndroidChart's MarkerView that fills a text view from the highlighted entry before
 * the marker is drawn. The layout passed in must hold a TextView with id markerText, which is
 * looked up once in the constructor.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.views.chart_marker_view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.MonthStatisticRatesModel;

/**
 * Marker over a chosen point of a month's rates chart: it shows the text the entry carries (mark,
 * rate type and date, one per line).
 */
public class ChartMarkerViewNew extends MarkerView {

    protected MonthStatisticRatesModel mMonthRates;
    protected TextView mMarkerText;

    public ChartMarkerViewNew(Context context, int layoutResource, MonthStatisticRatesModel monthRates) {
        super(context, layoutResource);
        mMonthRates = monthRates;
        mMarkerText = findViewById(R.id.markerText);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // An entry with attached data shows that object's toString. Without data it falls back to
        // the y value cut to an int; for example, 4.7 shows 4. The super call comes after the text
        // is set, so the marker is laid out with the new text.
        Object data = e.getData();
        mMarkerText.setText(data != null ? data.toString() : String.valueOf((int) e.getY()));
        super.refreshContent(e, highlight);
    }
}
