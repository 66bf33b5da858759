package com.tellelio.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tellelio.CoursActivity;
import com.tellelio.GraphActivity;
import com.tellelio.GraphRotateActivity;
import com.tellelio.InstrumentDisplayInterface;
import com.tellelio.Live40Activity;
import com.tellelio.NewsActivity;
import com.tellelio.R;
import com.tellelio.SocieteActivity;
import com.tellelio.maliste.MaListeUtil;
import com.tellelio.models.Instrument;
import com.tellelio.models.Societe;

/**
 * Title for all activities displaying data for an instrument.
 */
public class HeaderInstrument {

    /**
     * All state is static and belongs to the activity last passed to setActivity. Each activity
     * must call setActivity before display() and before its buttons are clicked.
     */
    private static WebView webView;
    private static TextView name;
    private static TextView isin;
    private static TextView mnemo;

    private static ImageButton btnRefresh;
    private static Button btnPlus;
    private static Button btnFermer;

    private static Activity activity;
    /**
     * Set by the close button and never cleared here. Other code reads and resets it through the
     * accessors.
     */
    private static boolean needToClose = false;

    public static boolean needToClose() {
        return needToClose;
    }
    public static void setNeedToClose(boolean value) {
        needToClose = value;
    }

    /**
     * Initialize with the view for the current activity.
     */
    public static void setActivity(Activity newActivity) {
        activity = newActivity;
        // Looked up again below, except in the rotation graph and live40 modes, which have none.
        btnPlus = null;
        webView = (WebView)activity.findViewById(R.id.instrument_web_view);
        name = (TextView)activity.findViewById(R.id.instrument_name);
        isin = (TextView)activity.findViewById(R.id.instrument_isin);
        mnemo = (TextView)activity.findViewById(R.id.instrument_mnemo);

        // The content in webView is not displayed in Graph_Rotate mode.
        if (activity instanceof GraphRotateActivity) {
            // The parent check lets this run when the view has already been detached.
            if (webView.getParent()!=null)
                ((ViewGroup)webView.getParent()).removeView(webView);
        }
        else {
            // The title, add and close buttons are not set up in live40 mode.
            if (!(activity instanceof Live40Activity)) {
                // In Live40 mode btnPlus and btnFermer are not looked up or given a listener.
                TextView title = (TextView)activity.findViewById(R.id.instrument_title);
                if (activity instanceof CoursActivity)
                    title.setText(R.string.cours);
                else if (activity instanceof GraphActivity)
                    title.setText(R.string.graph);
                else if (activity instanceof NewsActivity)
                    title.setText(R.string.news);
                else if (activity instanceof SocieteActivity)
                    title.setText(R.string.societe);
                // Add Instrument in ma liste.
                btnPlus = (Button)activity.findViewById(R.id.btn_plus);
                btnPlus.setOnClickListener(onClickListener);
                // Close activity.
                btnFermer = (Button)activity.findViewById(R.id.btn_fermer);
                btnFermer.setOnClickListener(onClickListener);
            }

            // Refresh in all modes except the rotation graph.
            btnRefresh = (ImageButton)activity.findViewById(R.id.btn_refresh);
            btnRefresh.setOnClickListener(onClickListener);
        }

    }

    /**
     * Updates the header and the content, without societe.
     */
    public static void display(Instrument instrument) {
        // The societe is only read for a SocieteActivity, which needs the two-argument overload.
        display(instrument, null);
    }

    /**
     * Handles the clicks on the header buttons.
     */
    private static View.OnClickListener onClickListener = new View.OnClickListener() {

        // Buttons are matched against the static fields, so only those found by the latest
        // setActivity respond. The activity must implement InstrumentDisplayInterface for add and
        // refresh.
        @Override
        public void onClick(View v) {

            // Add Instrument to the personal list.
            if (v.equals(btnPlus))
                MaListeUtil.addInstrument(((InstrumentDisplayInterface)activity).getInstrument(), activity);
            // Refresh.
            else if (v.equals(btnRefresh))
                ((InstrumentDisplayInterface)activity).refresh();
            // Close activity.
            else if (v.equals(btnFermer)) {
                // The flag is set before finish() so it is already true when the activity closes.
                needToClose = true;
                activity.finish();
            }

        }
    };

    /**
     * Updates the header from the instrument.
     */
    public static void display(Instrument instrument, Societe societe) {

        // The header for all modes.
        name.setText(instrument.getName());
        isin.setText(instrument.getIsinCode());
        // Allow adding in my list only for a cours.
        if (instrument.getType().equals(Instrument.COURS)) {
            mnemo.setText("- " + instrument.getMnemoCode());
            if (btnPlus != null)
                btnPlus.setVisibility(View.VISIBLE);
        }
        // No html content in Graph_Rotate mode.
        if (!(activity instanceof GraphRotateActivity)) {
            // For an activity type not listed below, content stays null.
            String content = null;
            if (activity instanceof CoursActivity)
                content = HtmlUtil.getInstrument(instrument, true);
            // Other modes.
            else if (activity instanceof GraphActivity || activity instanceof NewsActivity ||
                    activity instanceof Live40Activity)
                content = HtmlUtil.getInstrument(instrument, false);
            // The content for a societe is displayed also in html.
            else if (activity instanceof SocieteActivity)
                content = HtmlUtil.getSociete(societe, activity.getString(R.string.nodata));
            // Display the content in webView.
            webView.loadDataWithBaseURL(null, content, null, "utf-8", null);
        }

    }

}
