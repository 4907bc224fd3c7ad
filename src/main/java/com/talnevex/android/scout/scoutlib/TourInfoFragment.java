/*
 * Shows one tour's details with a view mode and an edit mode over the same inflated layout.
 * onCreateView inflates the layout and calls loadTour with the tourId argument. loadTour fills the
 * title, date, statistics list, rating list and qualification spinner, wires the buttons to
 * listener classes that receive this fragment, and picks the mode through setEditMode. The four
 * rating fields mirror the rating rows by index and are pushed back into the adapter by
 * applyRatings after a configuration change. onResume and onPause show and hide the application
 * toolbar, with a first-resume flag deciding when restoreState may skip once.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talnevex.android.scout.core.Logger;
import com.talnevex.android.scout.core.Qualification;
import com.talnevex.android.scout.core.Tour;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TourInfoFragment extends Fragment {
    
    /**
     * Current mode; setEditMode writes it last, after the views have been switched.
     */
    boolean editable = false;
    
    //the tour loaded in this fragment
    Tour tour = null;
    
    View rootView;
    
    //the current rating
    int landscapeRating = 0;
    /**
     * Together with landscapeRating, these fields follow the rating row order (landscape,
     * condition, technique, adventure) that applyRatings relies on when it maps row index to
     * field.
     */
    int conditionRating = 0;
    int techniqueRating = 0;
    int adventureRating = 0;

    /**
     * firstResume stays true until the first onResume; skipResume is set on every later resume and
     * consumed by restoreState.
     */
    private boolean skipResume = false;
    private boolean firstResume = true;

    /**
     * Re-applies the edit flag to the rating adapter and redraws its rows, doing nothing if the
     * list or its adapter is missing. The adapter set in loadTour is read back here as a
     * RatingListAdapter.
     */
    final void refreshRatingAdapter(){
        ListView list = (ListView)rootView.findViewById(ResourceIds2.tour_info_list_view_rating);
        if(list != null){
            RatingListAdapter rla = (RatingListAdapter) list.getAdapter();
            if(rla != null){
                rla.setEnabled(editable);
                rla.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Copies the four rating fields into the adapter rows by position: 0 landscape, 1 condition, 2
     * technique, 3 adventure, matching the order loadTour adds them. Rows past index 3 are left
     * untouched. It needs rootView, so it works only after onCreateView.
     */
    final void applyRatings(){
        
       if(tour != null){
           ListView list = (ListView)rootView.findViewById(ResourceIds2.tour_info_list_view_rating);
           if(list != null){
               RatingListAdapter rla = (RatingListAdapter) list.getAdapter();
               if(rla != null){
                   for(int i = 0; i < rla.getCount(); i++){
                       RatingItem item = rla.getItem(i);
                       if(item != null){
                           switch(i){
                               case 0:{
                                   item.setValue(landscapeRating);
                                   Logger.log("TourInfoFragment","Landscape:  "+landscapeRating);
                                   break;
                               }
                               case 1:{
                                   item.setValue(conditionRating);
                                   Logger.log("TourInfoFragment","Condition:  "+conditionRating);
                                   break;
                               }
                               case 2:{
                                   item.setValue(techniqueRating);
                                   Logger.log("TourInfoFragment","Technique:  "+techniqueRating);
                                   break;
                               }
                               case 3:{
                                   item.setValue(adventureRating);
                                   Logger.log("TourInfoFragment","Adventure:  "+adventureRating);
                                   break;
                               }
                           }
                       }    
                   }
                   
                   rla.notifyDataSetChanged();
               }
           }
       }
    }
    
    /**
     * Switches the shared layout between modes by toggling visibility. The title is copied from
     * the edit field when leaving edit mode and into it when entering, so both views hold the same
     * title after each switch. Requires loadTour to have set tour, since view mode reads its
     * ratings and qualification.
     */
    final void setEditMode(final boolean editable) {
        
        Button edit = (Button)rootView.findViewById(ResourceIds2.edit_button);
        TextView title = (TextView)rootView.findViewById(ResourceIds2.tour_info_title);
        EditText editTitle = (EditText)rootView.findViewById(ResourceIds2.tour_info_title_edit);
        ListView listRating = (ListView)rootView.findViewById(ResourceIds2.tour_info_list_view_rating);
        TextView textRating = (TextView)rootView.findViewById(ResourceIds2.tour_info_header_rating);
        TextView date = (TextView)rootView.findViewById(ResourceIds2.tour_info_date);
        Spinner qualified = (Spinner)rootView.findViewById(ResourceIds2.tour_info_qualified_spinner);
        TextView headQualified = (TextView)rootView.findViewById(ResourceIds2.tour_info_qualified_header);
        TextView textQualified = (TextView)rootView.findViewById(ResourceIds2.tour_info_qualified_text);
        Button email = (Button)rootView.findViewById(ResourceIds2.tour_info_button_send_email);
        Button map = (Button)rootView.findViewById(ResourceIds2.tour_info_button_map);
        Button graph = (Button)rootView.findViewById(ResourceIds2.tour_info_button_graph);
        Button delete = (Button)rootView.findViewById(ResourceIds2.tour_info_button_delete);

        // In restricted mode the graph button starts hidden; view mode below re-shows it only when
        // not restricted.
        if(MainApplication.getInstance().isRestricted())
            graph.setVisibility(View.GONE);
        
        if(!editable){
            edit.setText(getString(StringResources.tour_info_button_edit));
            title.setText(editTitle.getText());
            editTitle.setVisibility(View.INVISIBLE);
            title.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes the keyboard that may be open for the title field.
            mgr.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);

            // The rating section is hidden only when all four stored ratings are zero; ratings 0,
            // 0, 0, 2 still show it. These are the tour's saved values, not the rating fields.
            if(tour.getRatingAdventure() == 0 && tour.getRatingCondition() == 0 && tour.getRatingLandscape() == 0
                    && tour.getRatingTechnique() == 0) {
                listRating.setVisibility(View.GONE);
                textRating.setVisibility(View.GONE);
            }
            else {
                listRating.setVisibility(View.VISIBLE);
                textRating.setVisibility(View.VISIBLE);
            }
            // The qualification text is shown only when the tour has a qualification; the spinner
            // is hidden in view mode either way.
            if(tour.getQualification() != null) {
                headQualified.setVisibility(View.VISIBLE);
                textQualified.setVisibility(View.VISIBLE);
                qualified.setVisibility(View.GONE);
            }
            else {
                headQualified.setVisibility(View.GONE);
                textQualified.setVisibility(View.GONE);
                qualified.setVisibility(View.GONE);
            }


            map.setVisibility(View.VISIBLE);
            if(!MainApplication.getInstance().isRestricted())
                graph.setVisibility(View.VISIBLE);
            email.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        }else{
            // Edit mode turns the edit button into save, hides map, graph and email, and shows
            // delete.
            edit.setText(StringResources.tour_info_button_save);
            editTitle.setText(title.getText());
            editTitle.setVisibility(View.VISIBLE);
            title.setVisibility(View.INVISIBLE);
            date.setVisibility(View.INVISIBLE);
            qualified.setVisibility(View.VISIBLE);
            headQualified.setVisibility(View.VISIBLE);
            textQualified.setVisibility(View.GONE);
            listRating.setVisibility(View.VISIBLE);
            textRating.setVisibility(View.VISIBLE);
            map.setVisibility(View.GONE);
            graph.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            
            if(editable){
                String tmp = editTitle.getText().toString();
                // The keyboard is forced open only for an empty title. Because && short-circuits,
                // requestFocus is attempted only then, and the keyboard opens only if the field
                // takes focus.
                if("".equals(tmp) && editTitle.requestFocus())
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
        
        
        
        this.editable = editable;
    }
    
    /**
     * Finishes the hosting activity before starting MainActivity with the show-on-map action and
     * the tour ID as a long extra.
     */
    final void showTourOnMap(final long tourId){
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        intent.setAction("com.talnevex.android.scout.takwak.ShowTourOnMap");
        intent.putExtra("com.talnevex.android.scout.takwak.TourID", tourId);
        getActivity().finish();
        startActivity(intent);
    }
    
    /**
     * Builds a fresh Tour for the ID and rebuilds every list and listener, so calling it again
     * replaces the previous tour's content. Needs rootView, which onCreateView inflates before
     * calling it.
     */
    public void loadTour(final long tourId){

        tour = new Tour(tourId);
        
        Button delete = (Button)rootView.findViewById(ResourceIds2.tour_info_button_delete);
        delete.setTextColor(0xffa5000a);
        Button edit = (Button)rootView.findViewById(ResourceIds2.edit_button);
        Button email = (Button)rootView.findViewById(ResourceIds2.tour_info_button_send_email);
        Button map = (Button)rootView.findViewById(ResourceIds2.tour_info_button_map);
        Button graph = (Button) rootView.findViewById(ResourceIds2.tour_info_button_graph);

        if(MainApplication.getInstance().isRestricted())
            graph.setVisibility(View.GONE);
        
        // The confirmation dialog is only built here. The delete button's listener shows it, and
        // its yes and no buttons go to the delete and ignore listeners.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(StringResources.tour_delete));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DeleteTrackOnClickListener(this));
        alertDialogBuilder.setNegativeButton(android.R.string.no, new IgnoreClickListener(this));
        
        delete.setOnClickListener(new DialogShowClickListener(this,alertDialogBuilder));
        
        TextView title = (TextView)rootView.findViewById(ResourceIds2.tour_info_title);
        EditText editTitle = (EditText)rootView.findViewById(ResourceIds2.tour_info_title_edit);
        title.setText(tour.getName());
        editTitle.setText(tour.getName());
        editTitle.setOnKeyListener(new EnterKeyDismissListener(this,editTitle));

        TextView dateText = (TextView)rootView.findViewById(ResourceIds2.tour_info_date);
        Date d1 = tour.getRecorded();
        Date d2 = tour.getChanged();
        // The recorded date is shown unless it equals new Date(0), the epoch start; in that case
        // the last-changed date is shown instead.
        if(d1.compareTo(new Date(0)) != 0)
             dateText.setText(DateFormat.format("dd.MM.yyyy", d1));
        else
            dateText.setText(DateFormat.format("dd.MM.yyyy", d2));
        
        String tmp = "";

        ListView listViewData = (ListView)rootView.findViewById(ResourceIds2.tour_info_list_view_data);
        // Three fixed statistic rows, length, highest point and lowest point, each formatted by
        // the tour.
        List<RatingItem> theList = new ArrayList<RatingItem>();
        tmp = getString(StringResources.tour_info_length);
        theList.add(new RatingItem(tmp, tour.getLengthLocalizedFormatted()));
        tmp = getString(StringResources.tour_info_highest_point);
        theList.add(new RatingItem(tmp, tour.getMaxAltitudeLocalizedFormatted()));
        tmp = getString(StringResources.tour_info_lowest_point);
        theList.add(new RatingItem(tmp, tour.getMinAltitudeLocalizedFormatted()));
        TwoFieldListAdapter adapter = new TwoFieldListAdapter(
                getActivity(), theList, LayoutIds.info_list_item_values, ResourceIds2.info_list_item_name, ResourceIds2.info_list_item_value);
        listViewData.setAdapter(adapter);
        listViewData.setClickable(false);
        
        // The fields start from the stored ratings, so applyRatings restores these values until
        // the fields change.
        landscapeRating = tour.getRatingLandscape();
        conditionRating = tour.getRatingCondition();
        techniqueRating = tour.getRatingTechnique();
        adventureRating = tour.getRatingAdventure();
        
        List<RatingItem> dataRating = new ArrayList<RatingItem>();
        dataRating.add(new RatingItem(getString(StringResources.tour_info_rating_country), landscapeRating));
        dataRating.add(new RatingItem(getString(StringResources.tour_info_rating_condition), conditionRating));
        dataRating.add(new RatingItem(getString(StringResources.tour_info_rating_method), techniqueRating));
        dataRating.add(new RatingItem(getString(StringResources.tour_info_rating_adventure), adventureRating));
        // These rows must stay in the field order used by applyRatings.
        TourRatingListener rla = new TourRatingListener(this,
                getActivity(), dataRating, LayoutIds.tour_info_list_item_rating,
                ResourceIds2.tour_info_list_item_rating_name, ResourceIds2.tour_info_list_item_rating_stars);
        ListView listViewRating = (ListView)rootView.findViewById(ResourceIds2.tour_info_list_view_rating);
        listViewRating.setAdapter(rla);

        Spinner spinnerQualified = (Spinner)rootView.findViewById(ResourceIds2.tour_info_qualified_spinner);
        final TextView textQualified = (TextView)rootView.findViewById(ResourceIds2.tour_info_qualified_text);

        ArrayAdapter<String> qAdapter =  new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);

        qAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Spinner position 0 is the not-specified entry, so qualification qs[k] sits at position
        // k+1, which is why i starts at 1. Example: if the tour's qualification ID equals that of
        // qs[2], selectedPos becomes 3 and the text shows the name of qs[2]. If several IDs match,
        // the last one wins; with no match or no qualification, position 0 is kept.
        int i = 1;
        int selectedPos = 0;

        Qualification[] qs = Qualification.loadAll();
        qAdapter.add(getString(StringResources.notSpecified));

        for(final Qualification q : qs){
            qAdapter.add(q.getName());
            if(tour.getQualification() != null){
                if(tour.getQualification().getId() == q.getId())
                    selectedPos = i;
            }
            i++;
        }

        spinnerQualified.setAdapter(qAdapter);
        spinnerQualified.setSelection(selectedPos);
        if(selectedPos != 0)
            textQualified.setText(qs[selectedPos - 1].getName());
        else
            textQualified.setText(getString(StringResources.notSpecified));

        spinnerQualified.setOnItemSelectedListener(new QualificationSpinnerListener(this, textQualified));
        
        //set onClickListeners on the buttons
        email.setOnClickListener(new ShareTrackOnClickListener(this));
        map.setOnClickListener(new TrackItemOnClickListener(this));
        graph.setOnClickListener(new ListenerDeleteClick(this));

        edit.setText(getString(StringResources.tour_info_button_edit));
        edit.setOnClickListener(new TourSaveClickListener(this, editTitle));

        // A tour with an empty name opens straight in edit mode; any other name starts in view
        // mode.
        editable = false;
        if(editTitle.getText().length() == 0)
            editable = true;
        setEditMode(editable);
        
        // Runs after setEditMode so the rating adapter picks up the final editable flag.
        refreshRatingAdapter();
    }

    /**
     * Skips the toolbar and menu update once, clearing skipResume, when a later resume happens
     * while the fragment is not visible. Otherwise it registers the activity, shows the toolbar,
     * refreshes the menu and ends the loading state.
     */
    public void restoreState(){
        if (!isVisible() && skipResume){
            skipResume = false;
            return;
        }

        MainApplication.getInstance().setCurrentActivity(getActivity());
        final MainApplication app = MainApplication.getInstance();

        app.setToolbarVisible(true);
        app.refreshMenu();
        app.setLoading(false);
    }

    public void hideOverlay (){
        MainApplication.getInstance().setToolbarVisible(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the ratings are pushed back into the adapter rows from the
        // fields, not from the tour.
        applyRatings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater lf, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        super.onCreateView(lf, container, savedInstanceState);

        rootView = lf.inflate(LayoutIds.tour_info , container,false);

        // A missing tourId argument becomes -1 and is passed to Tour as is. getArguments returns
        // null when no arguments were set, so this fragment must be created with arguments.
        loadTour(this.getArguments().getLong("tourId", -1));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideOverlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears firstResume; every later resume sets skipResume for
        // restoreState.
        if (!firstResume)
            skipResume = true;
        else
            firstResume = false;
        restoreState();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        // Stores the mode and the spinner position under the keys isEditable and
        // selectedItemPosition.
        savedInstanceState.putBoolean("isEditable", editable);

        int qualified_sel = ((Spinner)rootView.findViewById(ResourceIds2.tour_info_qualified_spinner)).getSelectedItemPosition();
        savedInstanceState.putInt("selectedItemPosition", qualified_sel);
    }
}
