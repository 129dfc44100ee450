/*
 * Turns a list of MeterialUtility items into RecyclerView rows. Each row shows a numbered badge, a
 * title, status or progress text, favourite, seen and points icons, and an expandable details
 * section. The first call to onCreateViewHolder stores the context, database and a WebServices
 * instance, and binding and the holder's click handlers then use them. onBindViewHolder lays out
 * each row and passes the status text to setProgressData, which tints percentage bars through
 * setProgressBarCompletion. It passes the detail buttons to setVisibilityOfMoreDetails, and both
 * helpers branch on the upper-cased material type. Clicks toggle the item's stored expanded flag,
 * flip favourites locally and on the server, or hand off to ApiCallUtils and
 * MaterialOpenController.
 */
package com.torridor.newcode.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.database.DataBase;
import com.torridor.mixpanalManager.MixPanelManager;
import com.torridor.newcode.server.ApiCallUtils;
import com.torridor.newcode.server.MaterialOpenController;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.newcode.utils.Constants;
import com.torridor.newcode.utils.Utils;
import com.torridor.nomination.networks.api.BaseApiCall;
import com.torridor.nomination.networks.api.ErrorModel;
import com.torridor.nomination.networks.apiCalls.GenericApiCall;
import com.torridor.utility.MeterialUtility;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.ViewHolder> {

    /**
     * Obtained together with webServices on the first onCreateViewHolder, so it is null until a
     * row has been created.
     */
    private DataBase mDatabase;
    private ArrayList<MeterialUtility> meterialUtilityArrayList;
    /**
     * Taken from the first parent passed to onCreateViewHolder; later parents never replace it, so
     * every row, toast and API call uses that one context.
     */
    private Context mContext;
    /**
     * When true, the flowing-course strip is hidden on every row and the badge keeps its untinted
     * background.
     */
    private boolean allMaterialScreenCheck = false;
    /**
     * Used for isValid on favourite responses and passed to the ApiCallUtils calls made from the
     * holder.
     */
    private WebServices webServices;
    /**
     * Set by favouriteApiCall before each request. It lives on the adapter and is shared by every
     * row, so each request keeps its own copy (requestUrl) for its success callback.
     */
    private String apiUrl;

    /**
     * Keeps the caller's list reference, not a copy, so the caller's later edits show up on the
     * next bind once the caller notifies the adapter.
     */
    public MaterialAdapter(ArrayList<MeterialUtility> materialUtilityArrayList) {
        this.meterialUtilityArrayList = materialUtilityArrayList;

    }

    public MaterialAdapter(ArrayList<MeterialUtility> materialUtilityArrayList, boolean allMaterialScreenCheck) {
        this.meterialUtilityArrayList = materialUtilityArrayList;
        this.allMaterialScreenCheck = allMaterialScreenCheck;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Setup runs once only, because mContext stays non-null after the first call; recycled and
        // later holders reuse the same objects.
        if (mContext == null) {
            mContext = parent.getContext();
            mDatabase = DataBase.getInstance(mContext);
            webServices = new WebServices();
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_test_material, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null && position != RecyclerView.NO_POSITION) {
            // A null entry skips the whole row set-up below, leaving cardNo at 0 and the views as
            // an earlier bind left them.
            MeterialUtility materialUtility = meterialUtilityArrayList.get(position);
            int cardNo = 0;
            // background of the material number badge, tinted for flowing courses; each bind
            // takes a fresh copy of it, so a tint stays on this row and this item alone
            holder.tvMatnum.setBackground(ContextCompat.getDrawable(mContext, R.drawable.material_num_bg).mutate());
            // The cast needs material_num_bg to be a shape drawable; any other drawable type makes
            // this line throw ClassCastException.
            GradientDrawable bgShape = (GradientDrawable) holder.tvMatnum.getBackground();
            if (materialUtility != null) {
                if (meterialUtilityArrayList.size() > position) {

                    // The badge number is 1-based, so position 0 shows 1 and position 4 shows 5.
                    cardNo = position + 1;
                }

                // The connector lines depend on where the row sits: a lone row hides both, the
                // last hides the lower line (vConDiv2), the first hides the upper one (vConDiv1),
                // and middle rows show both. In a list of 3, position 0 has cardNo 1 and hides
                // vConDiv1, and position 2 has cardNo 3 and hides vConDiv2. The size-1 test comes
                // first because a lone row also matches both later tests.
                if (meterialUtilityArrayList.size() == 1) {
                    holder.vConDiv2.setVisibility(View.INVISIBLE);
                    holder.vConDiv1.setVisibility(View.INVISIBLE);
                } else if (cardNo == meterialUtilityArrayList.size()) {
                    holder.vConDiv2.setVisibility(View.INVISIBLE);
                    holder.vConDiv1.setVisibility(View.VISIBLE);
                } else if (cardNo == 1) {
                    holder.vConDiv1.setVisibility(View.INVISIBLE);
                    holder.vConDiv2.setVisibility(View.VISIBLE);
                } else {
                    holder.vConDiv2.setVisibility(View.VISIBLE);
                    holder.vConDiv1.setVisibility(View.VISIBLE);
                }

                holder.tvName.setText(materialUtility.getTitle());

                // The heart icon reflects the favourites held by WebServices, looked up by
                // material id, so it follows whatever favouriteApiCall last recorded there.
                if (WebServices.isFavouritesMaterial(materialUtility.getMaterial_id())) {
                    holder.ivFavourite.setImageResource(R.drawable.ic_favorite);
                } else {
                    holder.ivFavourite.setImageResource(R.drawable.ic_favorite_not);
                }

                //Award Points
                if (materialUtility.getCoinsAllocatedModel() != null && !TextUtils.isEmpty(materialUtility.getCoinsAllocatedModel().getMaxCoins())) {
                    holder.tvPoints.setText(materialUtility.getCoinsAllocatedModel().getMaxCoins() + " Points");
                    holder.tvPoints.setVisibility(View.VISIBLE);
                    holder.ivPoints.setVisibility(View.VISIBLE);
                } else {
                    holder.ivPoints.setVisibility(View.GONE);
                    holder.tvPoints.setVisibility(View.INVISIBLE);
                }


                if (materialUtility.isSeen()) {
                    holder.ivIsComplete.setImageResource(R.drawable.seen);
                } else {
                    holder.ivIsComplete.setImageResource(R.drawable.not_seen);
                }

                // A non-empty completion percentage hands the status to setProgressData, which
                // hides the rating bar. An empty one shows the rating bar and a 0% bar.
                if (!TextUtils.isEmpty(materialUtility.getMax_complete_per())) {
                    setProgressData(holder, materialUtility);
                } else {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.pBMaterial.setProgress(0);
                    holder.tvProgress.setText("0%");
                }
                // The badge is tinted only for flowing courses outside the all-materials screen:
                // green once complete, red before that. Other rows keep the colour of the fresh
                // drawable copy set above.
                if (!allMaterialScreenCheck) {
                    if (materialUtility.getIs_flowing_course()) {
                        holder.llFlowingCourse.setVisibility(View.VISIBLE);
                        if (materialUtility.getIsComplete()) {
                            bgShape.setColor(ContextCompat.getColor(mContext, R.color.green_text));
                        } else {

                            bgShape.setColor(ContextCompat.getColor(mContext, R.color.red_text));
                        }
                    } else {
                        holder.llFlowingCourse.setVisibility(View.GONE);
                    }
                } else {
                    holder.llFlowingCourse.setVisibility(View.GONE);
                }

                Utils.setMaterialImage(mContext, materialUtility, holder.ivMaterial);

                // The "Accessed On" line appears only when WebServices yields a non-empty date,
                // which Utils reformats for display.
                String completedDateTime = WebServices.getCompletedDate(materialUtility);

                if (!TextUtils.isEmpty(completedDateTime)) {
                    holder.tvCompletedTime.setVisibility(View.VISIBLE);
                    holder.tvCompletedTime.setText("Accessed On : " + Utils.getQuizStartDateNewFormat(completedDateTime));
                } else {
                    holder.tvCompletedTime.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(materialUtility.getCompleted_date())) {
                    holder.tvCompletedDate.setVisibility(View.GONE);
                    holder.tvCompletedDate.setText("Complete By : " + Utils.getQuizStartDateNewFormat(materialUtility.getCompleted_date()));
                } else {
                    holder.tvCompletedDate.setVisibility(View.GONE);
                }

                // The details section and its arrow follow the item's stored expanded state.
                if (materialUtility.isOpen()) {
                    holder.llMoreData.setVisibility(View.VISIBLE);
                    holder.ivArrow.setImageResource(R.drawable.top_arrow);
                } else {
                    holder.llMoreData.setVisibility(View.GONE);
                    holder.ivArrow.setImageResource(R.drawable.bottom_arrow);
                }

                holder.ratingBar.setRating(4.3f);
                holder.ratingBar.setStepSize(0.1f);

                // getIs_offline_available must not be null. A "yes" in any letter case shows the
                // download icon, and Utils.checkDownloadStatus against the database picks the done
                // or not-done image.
                if (materialUtility.getIs_offline_available().equalsIgnoreCase("yes")) {
                    holder.ivDownload.setVisibility(View.VISIBLE);
                    if (Utils.checkDownloadStatus(mContext, materialUtility, mDatabase)) {
                        holder.ivDownload.setImageResource(R.drawable.ic_download_done);
                    } else {
                        holder.ivDownload.setImageResource(R.drawable.ic_download_not);
                    }
                } else {
                    holder.ivDownload.setVisibility(View.GONE);
                }
            }

            // Shows cardNo, which is 0 when the item was null.
            holder.tvMatnum.setText(cardNo + "");
            // Detail buttons are handled separately from the status text, but both branch on the
            // same material type.
            setVisibilityOfMoreDetails(materialUtility, holder);
            holder.ivDownload.setVisibility(View.GONE);

        }
    }

    /**
     * Runs only for items with a non-empty max completion percentage and fills tvProgress (and for
     * some types the bar) by upper-cased material type. Holders are reused, so a branch that sets
     * no text colour or bar visibility keeps what an earlier bind left on that view.
     */
    private void setProgressData(ViewHolder holder, MeterialUtility materialUtility) {
        holder.ratingBar.setVisibility(View.GONE);
        switch (materialUtility.getMaterial_type().toUpperCase()) {
            // A link is either opened or not: accessed shows green ACCESSED with the bar hidden,
            // otherwise a 0% bar.
            case "LINK":
                if (materialUtility.getIs_accessed()) {
                    holder.tvProgress.setText("ACCESSED");
                    holder.pBMaterial.setVisibility(View.INVISIBLE);
                    holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.green_text));
                } else {
                    holder.pBMaterial.setProgress(0);
                    holder.tvProgress.setText("0%");
                }
                break;
            // FLASH hides the bar. If accessed, a PASSED or COMPLETED SCORM status shows the
            // item's label in green, FAILED shows it in red, and an empty or other status shows
            // orange IN PROGRESS. If not accessed, it shows red NOT STARTED.
            case "FLASH":
                holder.pBMaterial.setVisibility(View.INVISIBLE);
                if (materialUtility.getIs_accessed()) {
                    if (!TextUtils.isEmpty(materialUtility.getScrom_status())) {
                        switch (materialUtility.getScrom_status().toUpperCase()) {
                            case "PASSED":
                                holder.tvProgress.setText(materialUtility.getScormStatusLabel());
                                holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.green_text));
                                break;
                            case "COMPLETED":
                                holder.tvProgress.setText(materialUtility.getScormStatusLabel());
                                holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.green_text));
                                break;
                            case "FAILED":
                                holder.tvProgress.setText(materialUtility.getScormStatusLabel());
                                holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.red_text));
                                break;
                            default:
                                holder.tvProgress.setText("IN PROGRESS");
                                holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.orange_text));
                        }
                    } else {
                        holder.tvProgress.setText("IN PROGRESS");
                        holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.orange_text));
                    }
                } else {
                    holder.tvProgress.setText("NOT STARTED");
                    holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.red_text));
                }
                break;
            // The SCORM status is checked before the accessed flag. COMPLETED plus passed gives
            // COMPLETED, COMPLETED without a pass gives FAILED, and any other status shows IN
            // PROGRESS if accessed or NOT STARTED if not.
            case "TINCAN-SCROM":
                holder.pBMaterial.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(materialUtility.getScrom_status()) && materialUtility.getScrom_status().equalsIgnoreCase("COMPLETED")) {
                    if (materialUtility.isPassed()) {
                        holder.tvProgress.setText("COMPLETED");
                        holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.green_text));
                    } else {
                        holder.tvProgress.setText("FAILED");
                        holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.red_text));
                    }
                } else if (materialUtility.getIs_accessed()) {
                    holder.tvProgress.setText("IN PROGRESS");
                    holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.orange_text));
                } else {
                    holder.tvProgress.setText("NOT STARTED");
                    holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.red_text));
                }
                break;
            case "QUIZ":
                // The all-zero timestamp is treated the same as an empty last-played value, so
                // such a quiz shows Not Started.
                if (!TextUtils.isEmpty(materialUtility.getLastplayed()) && !materialUtility.getLastplayed().equalsIgnoreCase("0000-00-00 00:00:00")) {
                    if (materialUtility.isPassed()) {
                        // A played quiz reads Completed if passed and Not Completed if not. A
                        // passing percentage of "0" or show_score "no" turns both into ACCESSED.
                        // The colour comes from the HTML font tag, green or red, not from
                        // setTextColor.
                        String acc = "Completed";
                        if (materialUtility.getPassing_percentage().equals("0") || materialUtility.getShow_score().equals("no")) {
                            acc = "ACCESSED";
                        }
                        if (materialUtility.getRemainingAttempt().equals("1000")) {
                            holder.tvProgress.setText(Html.fromHtml("<font color='green' size='25'>" + acc + "</font>"));
                        } else
                            holder.tvProgress.setText(Html.fromHtml("<font color='green' size='25'>" + acc + "</font>"));
                    } else {
                        String acc = "Not Completed";
                        if (materialUtility.getPassing_percentage().equals("0") || materialUtility.getShow_score().equals("no")) {
                            acc = "ACCESSED";
                        }
                        if (materialUtility.getRemainingAttempt().equals("1000")) {
                            holder.tvProgress.setText(Html.fromHtml("<font color='red' size='25'>" + acc + "</font>"));
                        } else
                            holder.tvProgress.setText(Html.fromHtml("<font color='red' size='25'>" + acc + "</font>"));

                    }
                } else {
                    holder.tvProgress.setText(Html.fromHtml("<font color='red' size='25'>Not Started </font>"));
                }
                holder.pBMaterial.setVisibility(View.GONE);
                break;
            default:
                // For the organization id compared here and PDF material only, a non-offline file
                // shows just a pending or accessed label, based on whether the percentage is "0".
                // An offline one shows the percentage bar.
                if (!TextUtils.isEmpty(Constants.ORGANIZATION_ID) && Constants.ORGANIZATION_ID.equalsIgnoreCase("34") &&
                        materialUtility.getMaterial_type().equalsIgnoreCase("PDF")) {
                    if (materialUtility.getIs_offline_available().equalsIgnoreCase("NO")) {
                        holder.pBMaterial.setVisibility(View.GONE);
                        if (materialUtility.getMax_complete_per().equalsIgnoreCase("0")) {
                            holder.tvProgress.setText(mContext.getString(R.string.pending));
                            holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.red_text));
                        } else {
                            holder.tvProgress.setText(mContext.getString(R.string.accessed));
                            holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.green_text));
                        }
                    } else {
                        holder.pBMaterial.setVisibility(View.VISIBLE);
                        // Integer.parseInt needs a whole-number string: "45" gives progress 45 and
                        // text "45%", while "45.5" throws NumberFormatException.
                        holder.pBMaterial.setProgress(Integer.parseInt(materialUtility.getMax_complete_per()));
                        holder.tvProgress.setText(materialUtility.getMax_complete_per() + "%");

                    }
                } else {
                    // Every type not matched above is shown as a numeric percentage bar with black
                    // text.
                    holder.pBMaterial.setVisibility(View.VISIBLE);
                    holder.pBMaterial.setProgress(Integer.parseInt(materialUtility.getMax_complete_per()));
                    holder.tvProgress.setText(materialUtility.getMax_complete_per() + "%");
                    holder.tvProgress.setTextColor(ContextCompat.getColor(mContext, R.color.black));

                }
                // The tint uses the bar's stored progress, read back from the bar itself.
                setProgressBarCompletion(holder.pBMaterial, holder.pBMaterial.getProgress());
                break;
        }
    }

    /**
     * Requires the bar's progress drawable to be a LayerDrawable holding a ClipDrawable with id
     * progressshape; otherwise the cast or the lookup fails. The fill colour takes one of three
     * values: one for 0, one for exactly 100 and one for every value between them.
     */
    private void setProgressBarCompletion(ProgressBar bar, int percentage) {

        //Extract ClipDrawable from ProgressBar
        LayerDrawable progressDrawable = (LayerDrawable) bar.getProgressDrawable();
        ClipDrawable clipDrawable = (ClipDrawable) progressDrawable.findDrawableByLayerId(R.id.progressshape);

        //Set Color Filter for ClipDrawable
        if (percentage == 0) {
            // SRC_IN keeps the clip layer's shape and alpha but replaces its colour, so only the
            // filled part changes colour.
            clipDrawable.setColorFilter(Color.parseColor("#d50000"), PorterDuff.Mode.SRC_IN);
        } else if (percentage == 100) {
            clipDrawable.setColorFilter(Color.parseColor("#388e3c"), PorterDuff.Mode.SRC_IN);
        } else {
            clipDrawable.setColorFilter(Color.parseColor("#d5d500"), PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * Sets the buttons in the details section — certificate, result, leaderboard and file size —
     * per upper-cased material type. Each case sets all the views it uses so that reused rows do
     * not keep another type's state.
     */
    private void setVisibilityOfMoreDetails(MeterialUtility meterialUtility, ViewHolder holder) {
        String materialType = meterialUtility.getMaterial_type();

        switch (materialType.toUpperCase()) {

            case "VIDEO":
            case "AUDIO":
            case "PDF":
            case "FLASH":
                holder.tvShowResult.setVisibility(View.GONE);
                holder.tvViewLeaderboard.setVisibility(View.GONE);
                // The certificate needs show_certificate "yes" and max_result equal to the exact
                // string "100", so "100.0" does not qualify.
                if (meterialUtility.getShow_certificate().equalsIgnoreCase("yes") && meterialUtility.getMax_result().equals("100")) {
                    holder.tvCertificate.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCertificate.setVisibility(View.GONE);
                }
                // The size is hidden when empty or "0"; a value of "12" reads "Size : 12MB".
                if (TextUtils.isEmpty(meterialUtility.getFile_size()) || meterialUtility.getFile_size().equals("0")) {
                    holder.tvSize.setVisibility(View.GONE);
                } else {
                    holder.tvSize.setVisibility(View.VISIBLE);
                    holder.tvSize.setText("Size : " + meterialUtility.getFile_size() + "MB");
                }

                break;

            case "QUIZ":
                // For the organization id compared here, the certificate depends on a numeric
                // threshold. A max_result of 80 against a certificate pass mark of 60 shows it,
                // and 50 against 60 hides it. Both values must parse as integers.
                if (Constants.ORGANIZATION_ID.equalsIgnoreCase("19")) {
                    if (!TextUtils.isEmpty(meterialUtility.getShow_certificate()) && meterialUtility.getShow_certificate().equalsIgnoreCase("yes")
                            && !TextUtils.isEmpty(meterialUtility.getMax_result()) && !TextUtils.isEmpty(meterialUtility.getPassing_percentage_certificate())
                            && Integer.parseInt(meterialUtility.getMax_result()) >= Integer.parseInt(meterialUtility.getPassing_percentage_certificate())) {

                        holder.tvCertificate.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCertificate.setVisibility(View.GONE);
                    }
                } else {
                    // For other organizations, a passed quiz with show_certificate "yes" gets the
                    // certificate. If the result must be published first, it is shown only once
                    // is_result_published is "yes".
                    if (meterialUtility.getShow_certificate().equalsIgnoreCase("yes") && meterialUtility.isPassed()) {
                        if (meterialUtility.getIsResultPublishRequired().equalsIgnoreCase("YES")) {
                            if (meterialUtility.getIs_result_published().equalsIgnoreCase("yes")) {
                                holder.tvCertificate.setVisibility(View.VISIBLE);

                            } else {
                                holder.tvCertificate.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tvCertificate.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.tvCertificate.setVisibility(View.GONE);
                    }
                }
                // The result button needs a published result and an accessed quiz. Its click is
                // sent to resultPublishApiCall because the type is QUIZ.
                if (meterialUtility.getIs_result_published().equalsIgnoreCase("yes") && meterialUtility.getIs_accessed()) {
                    holder.tvShowResult.setVisibility(View.VISIBLE);
                    holder.tvShowResult.setText("Show result");
                } else {
                    holder.tvShowResult.setVisibility(View.GONE);
                }
                holder.tvResult.setText(meterialUtility.getResult());
                if (meterialUtility.getShow_leaderboard().equalsIgnoreCase("yes")) {
                    holder.tvViewLeaderboard.setVisibility(View.VISIBLE);
                } else {
                    holder.tvViewLeaderboard.setVisibility(View.GONE);
                }
                holder.tvSize.setVisibility(View.GONE);
                break;

            case "FULL TEXT":
            case "CONTENT":
            case "LINK":
            case "CONTENTINSHORT":
            case "FLASHCARD":
                holder.tvSize.setVisibility(View.GONE);
                if (meterialUtility.getShow_certificate().equalsIgnoreCase("yes") && meterialUtility.getMax_result().equals("100")) {
                    holder.tvCertificate.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCertificate.setVisibility(View.GONE);
                }

                holder.tvShowResult.setVisibility(View.GONE);
                holder.tvViewLeaderboard.setVisibility(View.GONE);
                break;

            case "TINCAN-SCROM":
                holder.tvShowResult.setVisibility(View.GONE);
                if (meterialUtility.getShow_leaderboard().equalsIgnoreCase("yes")) {
                    holder.tvViewLeaderboard.setVisibility(View.VISIBLE);
                } else {
                    holder.tvViewLeaderboard.setVisibility(View.GONE);
                }

                // A TINCAN-SCROM certificate needs show_certificate "yes", a COMPLETED SCORM
                // status and a pass, the same conditions under which setProgressData shows
                // COMPLETED.
                if (meterialUtility.getShow_certificate().equalsIgnoreCase("yes") &&
                        !TextUtils.isEmpty(meterialUtility.getScrom_status()) && meterialUtility.getScrom_status().equalsIgnoreCase("COMPLETED")
                        && meterialUtility.isPassed()) {
                    holder.tvCertificate.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCertificate.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(meterialUtility.getFile_size()) || meterialUtility.getFile_size().equals("0")) {
                    holder.tvSize.setVisibility(View.GONE);
                } else {
                    holder.tvSize.setVisibility(View.VISIBLE);
                    // Unlike the media types, this text puts a space before the unit, so "12"
                    // reads "Size : 12 MB".
                    holder.tvSize.setText("Size : " + meterialUtility.getFile_size() + " MB");
                }
                break;

            case "MULTIMEDIAQUIZ":
                // The result button is always shown here, labelled History. Since the type is not
                // QUIZ, a tap on it goes to quizEvaluateApiCall.
                holder.tvShowResult.setVisibility(View.VISIBLE);
                holder.tvShowResult.setText("History");
                holder.tvSize.setVisibility(View.GONE);
                if (meterialUtility.getShow_leaderboard().equalsIgnoreCase("yes")) {
                    holder.tvViewLeaderboard.setVisibility(View.VISIBLE);
                } else {
                    holder.tvViewLeaderboard.setVisibility(View.GONE);
                }
                if (meterialUtility.getShow_certificate().equalsIgnoreCase("yes") && meterialUtility.getMax_result().equals("100")) {
                    holder.tvCertificate.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCertificate.setVisibility(View.GONE);
                }

                break;

            // Unknown types follow the same rules as the text-content group above.
            default:
                holder.tvSize.setVisibility(View.GONE);
                if (meterialUtility.getShow_certificate().equalsIgnoreCase("yes") && meterialUtility.getMax_result().equals("100")) {
                    holder.tvCertificate.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCertificate.setVisibility(View.GONE);
                }

                holder.tvShowResult.setVisibility(View.GONE);
                holder.tvViewLeaderboard.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read straight from the shared list, so the list must not be null.
        return meterialUtilityArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Most of these views are updated on every bind. tvRating, tvNoOfLikes, llRating and
         * extraViewParent are only looked up.
         */
        private TextView tvName, tvCompletedDate, tvSize, tvMatnum, tvRating, tvCompletedTime, tvViewLeaderboard, tvShowResult,
                tvResult, tvCertificate, tvNoOfLikes, tvPoints, tvProgress;
        private ImageView ivIsComplete, ivMaterial, ivDownload, ivFavourite, ivArrow, ivPoints;
        private ProgressBar pBMaterial;
        private LinearLayout llMoreData, llRating, llFlowingCourse, extraViewParent;
        private RatingBar ratingBar;
        private View vConDiv1, vConDiv2;


        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        /**
         * Besides finding the views, this registers the holder as click listener on five child
         * views and on the whole row. Taps on any other part of the row reach onClick as the row
         * itself and fall to the default branch.
         */
        private void findViews(View view) {
            tvName = view.findViewById(R.id.tv_name);
            tvCompletedDate = view.findViewById(R.id.tv_completed_date);
            tvSize = view.findViewById(R.id.tv_size);
            extraViewParent = view.findViewById(R.id.extraViewParent);
            vConDiv2 = view.findViewById(R.id.con_div_2);
            vConDiv1 = view.findViewById(R.id.con_div_1);
            tvMatnum = view.findViewById(R.id.matnum_tv);
            tvRating = view.findViewById(R.id.tv_rating);
            tvCompletedTime = view.findViewById(R.id.tv_completed_time);
            tvViewLeaderboard = view.findViewById(R.id.tv_view_leaderboard);
            tvShowResult = view.findViewById(R.id.tv_show_result);
            tvCertificate = view.findViewById(R.id.tv_certificate);
            tvResult = view.findViewById(R.id.tv_result);
            tvNoOfLikes = view.findViewById(R.id.tv_no_of_likes);
            tvPoints = view.findViewById(R.id.tv_points);
            ivIsComplete = view.findViewById(R.id.iv_iscomplete);
            ivMaterial = view.findViewById(R.id.iv_material);
            ivArrow = view.findViewById(R.id.iv_down);
            ivDownload = view.findViewById(R.id.iv_download);
            ivPoints = view.findViewById(R.id.iv_points);
            ivFavourite = view.findViewById(R.id.iv_favorite);
            ratingBar = view.findViewById(R.id.rating_bar);
            tvProgress = view.findViewById(R.id.tv_progress);
            pBMaterial = view.findViewById(R.id.pb_material);
            llMoreData = view.findViewById(R.id.ll_more_data);
            llRating = view.findViewById(R.id.ll_rating);
            llFlowingCourse = view.findViewById(R.id.flow_ll);
            ivFavourite.setOnClickListener(this);
            ivArrow.setOnClickListener(this);
            tvShowResult.setOnClickListener(this);
            tvViewLeaderboard.setOnClickListener(this);
            tvCertificate.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row being removed or changed has no position: the click is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The item is looked up at click time rather than kept from bind time, so a row that
            // has moved acts on the item now at its position.
            MeterialUtility materialUtility = meterialUtilityArrayList.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.iv_down:
                    // The stored flag and this holder's views change together without notifying
                    // the adapter; onBindViewHolder restores the same state when the row is bound
                    // again.
                    if (materialUtility.isOpen()) {
                        materialUtility.setOpen(false);
                        llMoreData.setVisibility(View.GONE);
                        ivArrow.setImageResource(R.drawable.bottom_arrow);
                    } else {
                        materialUtility.setOpen(true);
                        llMoreData.setVisibility(View.VISIBLE);
                        ivArrow.setImageResource(R.drawable.top_arrow);
                    }
                    break;
                case R.id.iv_favorite:
                    favouriteApiCall(materialUtility, ivFavourite);
                    break;
                case R.id.tv_show_result:
                    // Only QUIZ goes to result publishing; every other type that shows this
                    // button, such as MULTIMEDIAQUIZ's History, goes to quizEvaluateApiCall.
                    if (materialUtility.getMaterial_type().equalsIgnoreCase("QUIZ")) {
                        ApiCallUtils.resultPublishApiCall(mContext, webServices, mDatabase, materialUtility);
                    } else {
                        ApiCallUtils.quizEvaluateApiCall(mContext, webServices, materialUtility);
                    }
                    break;
                case R.id.tv_view_leaderboard:
                    // Taps on the leaderboard button do nothing for any type other than QUIZ or
                    // TINCAN-SCROM.
                    if (materialUtility.getMaterial_type().equalsIgnoreCase("QUIZ") || materialUtility.getMaterial_type().equalsIgnoreCase("TINCAN-SCROM")) {
                        ApiCallUtils.leaderboardApiCall(mContext, webServices, mDatabase, materialUtility);
                    }
                    break;
                case R.id.tv_certificate:
                    ApiCallUtils.showCertificate(mContext, MixPanelManager.getInstance(), mDatabase, materialUtility);
                    break;
                default:
                    MixPanelManager mixPanelManager = MixPanelManager.getInstance();
                    DataBase db = DataBase.getInstance(mContext);
                    // Any tap on the row outside the listed buttons opens the material through a
                    // new MaterialOpenController.
                    new MaterialOpenController(mContext, mixPanelManager, db).openMaterial(meterialUtilityArrayList.get(getAdapterPosition()), true, false, true);
            }
        }

        /**
         * Reads the current favourite state from WebServices and flips it at once, updating the
         * icon, the in-memory favourites and the database before any server reply. Only when the
         * network is available does it also send the change to the server. Offline, the local
         * change is all that happens.
         */
        private void favouriteApiCall(final MeterialUtility mMeterialUtility, ImageView ivFavourite) {
            if (mMeterialUtility != null) {
                if (!WebServices.isFavouritesMaterial(mMeterialUtility.getMaterial_id())) {
                    apiUrl = APIUtility.ADD_FAVORITES;
                    ivFavourite.setImageResource(R.drawable.ic_favorite);
                    // An add stores the material object in memory now; after a valid server reply
                    // the response string is also passed to WebServices.addFavoriteMaterial.
                    WebServices.addFavoriteMaterial(mMeterialUtility);
                    mDatabase.addFData(WebServices.mLoginUtility.getUser_id(), mMeterialUtility.getMaterial_id(), mMeterialUtility.getMaterial_type(), "", "yes");
                } else {
                    apiUrl = APIUtility.REMOVE_FAVORITES;
                    ivFavourite.setImageResource(R.drawable.ic_favorite_not);
                    // Offline, the in-memory entry is removed here. Online, the removal waits
                    // until the request below has read its favourite id.
                    if (!WebServices.isNetworkAvailable(mContext)) WebServices.removeFavoriteMaterial(mMeterialUtility.getMaterial_id());
                    mDatabase.RemoveFav(WebServices.mLoginUtility.getUser_id(), mMeterialUtility.getMaterial_id());
                }
                if (WebServices.isNetworkAvailable(mContext)) {
                    // The request is sent as form pairs carrying session and device values from
                    // APIUtility, the logged-in user id and the item's id and type.
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
                    nameValuePairs.add(new BasicNameValuePair("device_type", "Android"));
                    nameValuePairs.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
                    nameValuePairs.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
                    nameValuePairs.add(new BasicNameValuePair("push_token", "Android"));
                    nameValuePairs.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
                    nameValuePairs.add(new BasicNameValuePair("item_id", mMeterialUtility.getMaterial_id()));
                    nameValuePairs.add(new BasicNameValuePair("item_type", mMeterialUtility.getMaterial_type()));
                    if (apiUrl.equals(APIUtility.REMOVE_FAVORITES)) {
                        // The favourite id is read before the in-memory entry is removed on the
                        // next line, so the remove request carries it.
                        nameValuePairs.add(new BasicNameValuePair("favourite_id", WebServices.getFavouriteid(mMeterialUtility.getMaterial_id())));
                        WebServices.removeFavoriteMaterial(mMeterialUtility.getMaterial_id());
                    }
                    // Rebinding the row makes the heart icon match the favourite state just
                    // recorded in WebServices.
                    notifyItemChanged(getAdapterPosition());
                    final String requestUrl = apiUrl;
                    new GenericApiCall(mContext, apiUrl, nameValuePairs, new BaseApiCall.OnApiCallCompleteListener() {
                        @Override
                        public boolean onSuccess(Object response) {
                            String jsonObjString = (String) response;
                            // A toast appears only for responses that webServices.isValid accepts;
                            // an invalid response leaves the local state as it is.
                            if (webServices.isValid(jsonObjString)) {
                                if (requestUrl.equals(APIUtility.ADD_FAVORITES)) {
                                    Toast.makeText(mContext,"Item has been added to your Favourites List.",Toast.LENGTH_LONG).show();
                                    WebServices.addFavoriteMaterial(jsonObjString);
                                } else {
                                    Toast.makeText(mContext, "Item has been removed from your Favourites List.",Toast.LENGTH_LONG).show();
                                }
                            }
                            return false;
                        }

                        @Override
                        public void onError(ErrorModel er) {
                            // On failure the error text is shown, and the favourite state set
                            // locally above stays as it is.
                            Toast.makeText(mContext, er.getErrorDescription(), Toast.LENGTH_LONG).show();
                        }
                    }).execute();
                }
            }
        }
    }
}
