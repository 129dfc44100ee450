/*
 * Shows the result screen after a quiz: the material's title and result message, plus buttons to
 * go to the previous or next material, to the next module, or back to the quiz start. The material
 * arrives as the "meterial_Utility" extra. onCreate uses it to look up the module's material list
 * and the material's own position, and every navigation path reuses those. When the material asks
 * for a rating, is not yet rated and the network is up, leaving by back or by a navigation button
 * first shows a rating dialog. Its callback, onRatingBack, then completes the move in the
 * direction the last tap recorded.
 */
package com.torridor.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.CustomView.CustomTextView;
import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.newcode.activities.BaseActivity;
import com.torridor.newcode.interfaces.RatingListener;
import com.torridor.utility.CustomDialog;
import com.torridor.utility.FlowingCourseUtils;
import com.torridor.utility.MeterialUtility;
import com.torridor.utility.ModulesUtility;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifTextView;

public class ThankYou_Activity extends BaseActivity implements View.OnClickListener, RatingListener {
    private Button btnNext,btnPrevious;
    /**
     * Set by each navigation tap before the rating dialog can appear, so onRatingBack knows which
     * way to move; back press leaves it untouched.
     */
    private boolean isNextButtonClicked;
    private MeterialUtility meterialUtility;
    private int score;
    private ArrayList<MeterialUtility> meterialUtilityArrayList;
    /**
     * Both start at -1; setFlowingCourse wires the previous and next buttons only when position is
     * not -1, and modulePos changes only when a module list is found.
     */
    private int position = -1, modulePos = -1;
    private ArrayList<ModulesUtility> moduleUtilityList;
    private GifTextView goldGif;
    private TextView tvScore,tvMessage;
    private CustomTextView btnRetakeQuiz;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thankyou_activity);

        TextView tvBackToChapter = findViewById(R.id.tvbacktochapter);
        tvMessage = findViewById(R.id.tv_msg);
        tvScore = findViewById(R.id.tv_score);
        btnPrevious = findViewById(R.id.btn_prev);
        btnRetakeQuiz = findViewById(R.id.btn_retake_quiz);
        btnNext = findViewById(R.id.btn_next);
        goldGif = findViewById(R.id.gif_gold_coins);
        btnRetakeQuiz.setOnClickListener(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            meterialUtility = (MeterialUtility) b.getSerializable("meterial_Utility");
            score = b.getInt("per");
            if (meterialUtility != null) {
                TextView toolbarTitle = findViewById(R.id.toolbar_title);
                toolbarTitle.setText(meterialUtility.getTitle());
                // An empty or missing result message falls back to the fixed text "Excellent !!";
                // otherwise the message is rendered as HTML.
                if (TextUtils.isEmpty(meterialUtility.getResult_msg())) {
                    tvMessage.setText("Excellent !!");
                } else {
                    tvMessage.setText(Html.fromHtml(meterialUtility.getResult_msg()));
                }
            }
        }

        // Order matters: setModuleFlowingCourse uses position and meterialUtilityArrayList from
        // setFlowingCourse and modulePos and moduleUtilityList from getModuleData. All three read
        // meterialUtility, so they run after the extras are read.
        setFlowingCourse();
        getModuleData();
        setModuleFlowingCourse(ThankYou_Activity.this,position, meterialUtilityArrayList, findViewById(R.id.btn_next_course),
                modulePos, moduleUtilityList);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvBackToChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThankYou_Activity.this.onBackPressed();
            }
        });
    }

    private void getModuleData() {
        moduleUtilityList = FlowingCourseUtils.getModuleListFromModuleId(meterialUtility.getModule_id());
        // modulePos stays -1 when the module list is null or empty.
        if (moduleUtilityList != null && moduleUtilityList.size() > 0) {
            modulePos = FlowingCourseUtils.getModulePositionFromModuleList(moduleUtilityList, meterialUtility.getModule_id());
        }
    }

    /**
     * To set flowing course from list
     */
    private void setFlowingCourse() {
        meterialUtilityArrayList = FlowingCourseUtils.getMaterialsFromModule(
                meterialUtility.getCourse_id(), meterialUtility.getModule_id());
        position = FlowingCourseUtils.getPositionOfMeterial(
                meterialUtility.getMaterial_id(), meterialUtilityArrayList);
        // The checks short-circuit from left to right, so get(position) is reached only with a
        // found position in a non-empty list; a material that is not a flowing course gets no
        // click listener on either button.
        if (position != -1 && meterialUtilityArrayList != null &&
                meterialUtilityArrayList.size() > 0 && meterialUtilityArrayList.get(position).getIs_flowing_course()) {
            // is_visible[0] drives the previous button and is_visible[1] the next one.
            int[] is_visible = FlowingCourseUtils.showPrevNextButtonStatus(
                    ThankYou_Activity.this, position, meterialUtilityArrayList);
            FlowingCourseUtils.setVisibilityOfButton(is_visible[0], btnPrevious);
            FlowingCourseUtils.setVisibilityOfButton(is_visible[1], btnNext);
            btnPrevious.setOnClickListener(this);
            btnNext.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before any of the finish calls below, so each direct close returns 9999 to the
        // caller.
        setResult(9999);
        // A rating is requested only when show_rating is "Yes" in any case, the network is
        // available and getRateNum is empty; every other combination closes the screen at once.
        if(!TextUtils.isEmpty(meterialUtility.getShow_rating())
                && meterialUtility.getShow_rating().equalsIgnoreCase("Yes")){
            if(WebServices.isNetworkAvailable(ThankYou_Activity.this)){
                if(meterialUtility!=null){
                    if(TextUtils.isEmpty(meterialUtility.getRateNum())){
                        // true tells the dialog the flow started from back rather than from a
                        // navigation button.
                        showRatingDialog(true);
                    }else{
                        finish();
                    }
                }else{
                    finish();
                }
            }else{
                finish();
            }
        }else {
            finish();
        }
    }

    private void showGoldGif() {
        goldGif.setVisibility(View.VISIBLE);
        // Hides the coins again 2000 ms later through a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (goldGif != null) {
                    goldGif.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // Recorded before the rating check so that, if the dialog is shown, onRatingBack
                // continues forward from position.
                isNextButtonClicked = true;
                // Same rating gate as onBackPressed, but showRatingDialog gets false because the
                // request comes from a navigation button, not from back.
                if(!TextUtils.isEmpty(meterialUtility.getShow_rating())
                        && meterialUtility.getShow_rating().equalsIgnoreCase("Yes")){
                    if(WebServices.isNetworkAvailable(ThankYou_Activity.this)){
                        if(meterialUtility!=null){
                            if(TextUtils.isEmpty(meterialUtility.getRateNum())){
                                showRatingDialog(false);
                            }else{
                                FlowingCourseUtils.callFlowingCourseMaterial(this, meterialUtilityArrayList, position, true);
                            }
                        }else{
                            FlowingCourseUtils.callFlowingCourseMaterial(this, meterialUtilityArrayList, position, true);
                        }
                    }else{
                        FlowingCourseUtils.callFlowingCourseMaterial(this, meterialUtilityArrayList, position, true);
                    }
                }else {
                    FlowingCourseUtils.callFlowingCourseMaterial(this, meterialUtilityArrayList, position, true);
                }
                break;
            case R.id.btn_next_course:
                // The next-course button also sets the forward flag, so after a rating
                // onRatingBack moves to the next module only when position is the last index, and
                // otherwise to the next material.
                isNextButtonClicked = true;
                if(!TextUtils.isEmpty(meterialUtility.getShow_rating())
                        && meterialUtility.getShow_rating().equalsIgnoreCase("Yes")){
                    if(WebServices.isNetworkAvailable(ThankYou_Activity.this)){
                        if(meterialUtility!=null){
                            if(TextUtils.isEmpty(meterialUtility.getRateNum())){
                                showRatingDialog(false);
                            }else{
                                // Navigates by module, starting from the current material, rather
                                // than by index in the material list.
                                FlowingCourseUtils.callFlowingCourseModule(this, meterialUtility, true);
                            }
                        }else{
                            FlowingCourseUtils.callFlowingCourseModule(this, meterialUtility, true);
                        }
                    }else{
                        FlowingCourseUtils.callFlowingCourseModule(this, meterialUtility, true);
                    }
                }else {
                    FlowingCourseUtils.callFlowingCourseModule(this, meterialUtility, true);
                }
                break;
            case R.id.btn_prev:
                // false makes onRatingBack step backward through callFlowingCourseMaterial after a
                // rating.
                isNextButtonClicked = false;
                if(!TextUtils.isEmpty(meterialUtility.getShow_rating())
                        && meterialUtility.getShow_rating().equalsIgnoreCase("Yes")){
                    if(WebServices.isNetworkAvailable(ThankYou_Activity.this)){
                        if(meterialUtility!=null){
                            if(TextUtils.isEmpty(meterialUtility.getRateNum())){
                                showRatingDialog(false);
                            }else{
                                FlowingCourseUtils.callFlowingCourseMaterial(this, meterialUtilityArrayList, position, false);
                            }
                        }else{
                            FlowingCourseUtils.callFlowingCourseMaterial(this, meterialUtilityArrayList, position, false);
                        }
                    }else{
                        FlowingCourseUtils.callFlowingCourseMaterial(this, meterialUtilityArrayList, position, false);
                    }
                }else {
                    FlowingCourseUtils.callFlowingCourseMaterial(this, meterialUtilityArrayList, position, false);
                }
                break;
            case R.id.btn_retake_quiz:
                Intent intent = new Intent(this, AboutQuiz_Activity.class);
                // Reuses this screen's own launch extras and adds the material under
                // "meterial_utility" (lowercase u, unlike the key read in onCreate), resume "no"
                // and an empty res_data.
                Bundle bundle = getIntent().getExtras();
                bundle.putSerializable("meterial_utility", meterialUtility);
                bundle.putString("resume", "no");
                bundle.putString("res_data", "");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                // Runs after finish, which only schedules the teardown, so the activity and its
                // fields are still usable here.
                mixPanelManager.startquizflash(this, WebServices.mLoginUtility.getEmail(), meterialUtility.getTitle(), meterialUtility.getMaterial_type());
                break;
        }
    }
    private void showRatingDialog(boolean isBackPressed){
        // Passes this activity as the RatingListener, so the dialog can call onRatingBack.
        FragmentManager fm = getSupportFragmentManager();
        CustomDialog customDialog = new CustomDialog();
        customDialog.setParamCustomDialog(ThankYou_Activity.this,meterialUtility.getMaterial_id(),isBackPressed,this);
        customDialog.show(fm, "");
    }

    @Override
    public void onRatingBack() {
        // Takes the material the dialog stored the rating on, then continues in the direction
        // recorded by the last button tap: the next module when the tap was next-module (the last
        // material has no next one), else the previous or next material.
        meterialUtility = FlowingCourseUtils.getMaterialByMaterialId(meterialUtility.getMaterial_id());
        // Example: with five materials and position 4, a forward tap goes to the next module. With
        // position 2, a forward tap moves on by material, and a backward tap always moves by
        // material.
        if (isNextButtonClicked && position == meterialUtilityArrayList.size() - 1) {
            FlowingCourseUtils.callFlowingCourseModule(this, meterialUtility, true);
        } else {
            FlowingCourseUtils.callFlowingCourseMaterial(this, meterialUtilityArrayList, position, isNextButtonClicked);
        }
    }
}
