/*
 * Shows an assessment's description and starts the assessment, either in the device browser or in
 * Link_Activity. The description comes from the serialized "material" extra when it is present,
 * otherwise from the "course_about" string extra. The "course_type" and "url" extras decide what
 * the start button opens and with which address.
 */
package com.torridor.quiz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torridor.R;
import com.torridor.newcode.activities.BaseActivity;
import com.torridor.play_video.Link_Activity;
import com.torridor.utility.MeterialUtility;

public class AboutThridPartyQuiz_Activity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    private MeterialUtility meterialUtility;
    @BindView(R.id.desc_ques_txt)
    TextView desc_ques_txt;
    @BindView(R.id.start_ques_ll)
    Button start_ques_ll;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_quiz);
        // Fills the @BindView fields, so it has to follow setContentView and come before any use
        // of back, title, start_ques_ll or desc_ques_txt.
        ButterKnife.bind(this);

        checkCameraPermission(AboutThridPartyQuiz_Activity.this);
        meterialUtility = (MeterialUtility) getIntent().getSerializableExtra("material");
        if (meterialUtility != null)
            desc_ques_txt.setText(Html.fromHtml(meterialUtility.getAbout_course()));
        else {
            desc_ques_txt.setText(Html.fromHtml(getIntent().getStringExtra("course_about")));
        }

        title.setText("Assessment");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        start_ques_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read again from the launching intent on each tap, and the type match
                // ignores case; on that branch an empty url makes the tap do nothing and this
                // screen stays open.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("course_type")) &&
                        getIntent().getStringExtra("course_type").equalsIgnoreCase("EXTERNAL_OPEN_ASSESM")) {
                    // Open assessments are shown in the external browser
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
                        Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url")));
                              startActivity(intent);
                    }
                } else {
                    // Every other course type, including a missing one, goes to Link_Activity with
                    // third set to true, and this screen finishes so it leaves the back stack.
                    Intent thirdQuiz = new Intent(AboutThridPartyQuiz_Activity.this, Link_Activity.class);
                    thirdQuiz.putExtra("material", meterialUtility);
                    thirdQuiz.putExtra("third", true);
                    thirdQuiz.putExtra("url", getIntent().getStringExtra("url"));
                    startActivity(thirdQuiz);
                    AboutThridPartyQuiz_Activity.this.finish();
                }
            }
        });
    }
}
