/*
 * Builds and shows a centered popup for starting an automatic channel search. Each show() call
 * inflates the layout afresh, scales every view by the ScreenInfo ratios, then reads the
 * demodulator status and the saved tuner settings. From these it chooses between a bandwidth
 * picker, a fixed-bandwidth tip or an error message. The views exist only after show(), since
 * initViews() runs from there. The search button, the close button and the popup's dismiss event
 * go to listener objects that receive this dialog.
 */
package com.player.user;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.syteria.data.DemodData;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.SurfaceListener;
import com.syteria.data.TunerSettings;

import static com.syteria.data.ScreenInfo.ratioHeight;
import static com.syteria.data.ScreenInfo.ratioText;
import static com.syteria.data.ScreenInfo.ratioWidth;
import static com.syteria.data.ScreenInfo.setViewMargin;
import static com.syteria.data.ScreenInfo.setViewSize;

public class AutoSearchDialog
{
    View dialogView;
    PopupWindow popupWindow;
    LinearLayout searchLayout;
    private LinearLayout contentLayout;
    private Spinner bandwidthSpinner;
    private TextView tipText;
    private TextView bandwidthText;
    private LinearLayout tipLayout;
    private ImageButton closeButton;
    private LinearLayout buttonLayout;
    private Button searchButton;
    /**
     * Created with the dialog itself, so the handler exists before any view does; it is attached
     * to the search button in initViews().
     */
    View.OnClickListener searchClickListener = new PopupDismissClickListener(this);
    /**
     * One object serves both as the popup's dismiss listener and as the close button's click
     * handler.
     */
    private DismissListener closeClickListener = new DismissListener(this);

    Activity activity;
    View anchorView;
    SurfaceListener searchListener;
    /**
     * Snapshot of the demodulator status, refreshed by DemodData.read() each time the views are
     * built.
     */
    DemodData demodStatus;
    DtvDbHelper settingsManager;

    /**
     * Only stores the collaborators and fetches the DtvDbHelper singleton; no views are created
     * until show().
     */
    public AutoSearchDialog(Activity activity, View anchorView, SurfaceListener searchListener)
    {
        this.activity=activity;
        this.anchorView=anchorView;
        this.searchListener=searchListener;
        settingsManager=DtvDbHelper.getInstance();
    }

    /**
     * Rebuilds the whole view tree and a new PopupWindow on each call; the popupWindow field then
     * points at the newest window.
     */
    private void initViews()
    {
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_search_auto, null);
        // The popup size follows the screen ratios, for example 800 * 1.5 = 1200 px wide and 480 *
        // 1.25 = 600 px tall.
        popupWindow = new PopupWindow(dialogView, (int)(800*ratioWidth), (int)(480*ratioHeight));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.auto_background));
        // With a background drawable set, a touch outside dismisses the popup, and every dismissal
        // reaches closeClickListener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(closeClickListener);

        searchLayout=(LinearLayout)dialogView.findViewById(R.id.auto_search_layout);

        tipLayout = (LinearLayout)dialogView.findViewById(R.id.auto_tip_layout);
        setViewSize(tipLayout, 550,50);
        setViewMargin(tipLayout,60,0,140,0);

        tipText=(TextView)dialogView.findViewById(R.id.auto_tip_text);
        setViewSize(tipText,495,0);
        // The inflated size is scaled once, for example 20 px * 1.5 = 30 px.
        // Since views are freshly inflated each time, the scaling never compounds.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipText.getTextSize()*ratioText);

        closeButton=(ImageButton)dialogView.findViewById(R.id.auto_close_button);
        setViewSize(closeButton, 40, 40);
        closeButton.setOnClickListener(closeClickListener);

        contentLayout=(LinearLayout)dialogView.findViewById(R.id.auto_content_layout);
        setViewSize(contentLayout,550,250);
        setViewMargin(contentLayout,0,0,120,0);

        bandwidthSpinner=(Spinner)dialogView.findViewById(R.id.auto_bandwidth_spinner);
        bandwidthSpinner.setVisibility(View.VISIBLE);
        setViewSize(bandwidthSpinner, 120,50);
        // Entries come from the bandwidth_type array resource, so a saved bandwidth value is used
        // below as a position in that list.
        ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(activity.getWindow().getContext(),
                R.array.bandwidth_type,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bandwidthSpinner.setAdapter(adapter);
        bandwidthSpinner.setPrompt(activity.getString(R.string.bandwidth_choose));
        bandwidthSpinner.setOnItemSelectedListener(new ActivitySpinnerListener(this));
        bandwidthText=(TextView)dialogView.findViewById(R.id.auto_bandwidth_text);
        bandwidthText.setVisibility(View.VISIBLE);
        setViewSize(bandwidthText,0,40);
        bandwidthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bandwidthText.getTextSize()*ratioText);
        demodStatus=DemodData.read();
        TunerSettings settings=settingsManager.getSetting();
        // A states value of 1 shows the content area and branches on the demodulator type. Values
        // 2, 3 and 4 hide the spinner and content area and show a matching error string. Any other
        // value matches no case and leaves the inflated views as they are.
        switch(demodStatus.states)
        {
            case 1:
                contentLayout.setVisibility(View.VISIBLE);
                // For types 1, 3 and 4 the tip is the pre and af strings around a standard name,
                // and the spinner preselects the saved bandwidth; a type outside 1 to 4 leaves
                // text and selection untouched.
                switch(demodStatus.type)
                {
                    case 1:
                        bandwidthText.setText(new StringBuilder().append(activity.getString(R.string.not_dtmb_tip_pre)).
                                append("DVB-T").append(activity.getString(R.string.not_dtmb_tip_af)).toString());
                        // setSelection takes a list position, so settings.bandWidth must be a
                        // valid index into the bandwidth_type entries.
                        bandwidthSpinner.setSelection(settings.bandWidth);
                        break;
                    case 2:
                        bandwidthText.setText(R.string.dtmb_tip);
                        // Type 2 offers no choice: the spinner is hidden and the stored bandwidth
                        // is set to 3 directly.
                        bandwidthSpinner.setVisibility(View.GONE);
                        settingsManager.setBandWidth(3);
                        break;
                    case 3:
                        bandwidthText.setText(new StringBuilder().append(activity.getString(R.string.not_dtmb_tip_pre)).
                                append("ISDBT").append(activity.getString(R.string.not_dtmb_tip_af)).toString());
                        bandwidthSpinner.setSelection(settings.bandWidth);
                        break;
                    case 4:
                        bandwidthText.setText(new StringBuilder().append(activity.getString(R.string.not_dtmb_tip_pre)).
                                append("DVB-T2").append(activity.getString(R.string.not_dtmb_tip_af)).toString());
                        bandwidthSpinner.setSelection(settings.bandWidth);
                        break;
                }
                break;
            case 2:
                bandwidthText.setText(activity.getString(R.string.demode_server_error));
                bandwidthSpinner.setVisibility(View.GONE);
                contentLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                bandwidthText.setText(activity.getString(R.string.demode_server_timeout));
                bandwidthSpinner.setVisibility(View.GONE);
                contentLayout.setVisibility(View.INVISIBLE);
                break;
            case 4:
                bandwidthText.setText(activity.getString(R.string.demode_server_noserver));
                bandwidthSpinner.setVisibility(View.GONE);
                contentLayout.setVisibility(View.INVISIBLE);
                break;
        }
        buttonLayout=(LinearLayout)dialogView.findViewById(R.id.auto_button_layout);
        setViewSize(buttonLayout,550,80);
        setViewMargin(buttonLayout,0,0,120,0);
        searchButton=(Button)dialogView.findViewById(R.id.auto_button_search);
        setViewSize(searchButton,200,40);
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchButton.getTextSize()*ratioText);
        searchButton.setOnClickListener(searchClickListener);
    }

    /**
     * Each call rebuilds the views before showing, so the status and settings shown are current;
     * the popup is centered in the anchor view's window with no offset.
     */
    public void show()
    {
        initViews();
        popupWindow.showAtLocation(anchorView,Gravity.CENTER, 0, 0);
    }

}
