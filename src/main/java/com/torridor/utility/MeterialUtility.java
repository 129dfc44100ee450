/*
 * Describes one learning material: its identity, the course and module it belongs to, progress and
 * result flags, display switches, media locations and coin allocation. Most values are read-only.
 * Only the type, the seen and open flags, the rating, the last-played value and the start time
 * have setters, so these are the fields other code can change after the object is built. Many
 * yes-or-no settings are kept as Strings rather than booleans, so callers must compare them as
 * text.
 */
package com.torridor.utility;

import java.io.Serializable;

public class MeterialUtility implements Serializable {

    private String material_id = "";
    private String assign_material_id = "";
    private String title = "";
    private String material_type = "";
    private String course_id = "";
    private String course_name = "";
    /**
     * Defaults to 0 until filled. Positions and progress flags use primitives, so unlike the text
     * fields they can never be null.
     */
    private int course_pos;
    private String module_id = "";
    private boolean is_flowing_course;
    /**
     * Flag-like values held as text; whoever fills the object decides their allowed values, and
     * the empty default means none was given.
     */
    private String is_incremented = "";
    private String is_incremented_module = "";
    private String is_incremented_course = "";
    /**
     * These flags, like is_flowing_course above, default to false. An unfilled material therefore
     * reads as incomplete, unaccessed, not passed, unseen and closed.
     */
    private boolean isComplete;
    private boolean is_accessed;
    private boolean passed;
    private boolean seen;
    private boolean open;
    /**
     * Attempts, percentages, scores and dates are Strings too, so any arithmetic or comparison
     * needs parsing first. An empty default makes a plain Integer.parseInt throw
     * NumberFormatException.
     */
    private String remainingAttempt = "";
    private String max_complete_per = "";
    private String max_result = "";
    private String passing_percentage = "";
    private String passing_percentage_certificate = "";
    private String show_certificate = "";
    private String show_leaderboard = "";
    private String show_score = "";
    private String show_rating = "";
    private String rateNum = "";
    private String is_result_published = "";
    private String isResultPublishRequired = "";
    private String result = "";
    private String result_msg = "";
    private String lastplayed = "";
    private String completed_date = "";
    private String file_size = "";
    private String is_offline_available = "";
    private String material_media_file_url = "";
    private String material_media_file_type = "";
    private String audio_url = "";
    private String play_audio = "";
    private String question_sequence = "";
    private String scrom_status = "";
    private String scormStatusLabel = "";
    private String scrom_url = "";
    private String tincan_url = "";
    private String about_course = "";
    private String materialStartTime = "";
    /**
     * Created eagerly and has no setter, so getCoinsAllocatedModel returns this same instance for
     * the object's life.
     */
    private CoinsAllocatedModel coinsAllocatedModel = new CoinsAllocatedModel();

    public String getMaterial_id() {
        return material_id;
    }

    public String getAssign_material_id() {
        return assign_material_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMaterial_type() {
        return material_type;
    }

    /**
     * Overwrites the type as given, with no check; a null argument replaces the empty default with
     * null.
     */
    public void setMaterial_type(String material_type) {
        this.material_type = material_type;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getCourse_pos() {
        return course_pos;
    }

    public String getModule_id() {
        return module_id;
    }

    public boolean getIs_flowing_course() {
        return is_flowing_course;
    }

    public String getIs_incremented() {
        return is_incremented;
    }

    public String getIs_incremented_module() {
        return is_incremented_module;
    }

    public String getIs_incremented_course() {
        return is_incremented_course;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    public boolean getIs_accessed() {
        return is_accessed;
    }

    public boolean isPassed() {
        return passed;
    }

    public boolean isSeen() {
        return seen;
    }

    /**
     * Marks the material as seen, so later isSeen calls on this same object return the new value.
     */
    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Sets the flag that isOpen reads; the class attaches no other effect to the change.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getRemainingAttempt() {
        return remainingAttempt;
    }

    public String getMax_complete_per() {
        return max_complete_per;
    }

    public String getMax_result() {
        return max_result;
    }

    public String getPassing_percentage() {
        return passing_percentage;
    }

    public String getPassing_percentage_certificate() {
        return passing_percentage_certificate;
    }

    public String getShow_certificate() {
        return show_certificate;
    }

    public String getShow_leaderboard() {
        return show_leaderboard;
    }

    public String getShow_score() {
        return show_score;
    }

    public String getShow_rating() {
        return show_rating;
    }

    public String getRateNum() {
        return rateNum;
    }

    /**
     * Stores the rating as text, unvalidated; getRateNum hands back exactly this value.
     */
    public void setRateNum(String rateNum) {
        this.rateNum = rateNum;
    }

    public String getIs_result_published() {
        return is_result_published;
    }

    public String getIsResultPublishRequired() {
        return isResultPublishRequired;
    }

    public String getResult() {
        return result;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public String getLastplayed() {
        return lastplayed;
    }

    /**
     * Replaces the last-played value as given; no format is enforced.
     */
    public void setLastplayed(String lastplayed) {
        this.lastplayed = lastplayed;
    }

    public String getCompleted_date() {
        return completed_date;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getIs_offline_available() {
        return is_offline_available;
    }

    public String getMaterial_media_file_url() {
        return material_media_file_url;
    }

    public String getMaterial_media_file_type() {
        return material_media_file_type;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getPlay_audio() {
        return play_audio;
    }

    public String getQuestion_sequence() {
        return question_sequence;
    }

    public String getScrom_status() {
        return scrom_status;
    }

    public String getScormStatusLabel() {
        return scormStatusLabel;
    }

    public String getScrom_url() {
        return scrom_url;
    }

    public String getTincan_url() {
        return tincan_url;
    }

    public String getAbout_course() {
        return about_course;
    }

    public String getMaterialStartTime() {
        return materialStartTime;
    }

    /**
     * Records the start time as text; the class neither derives nor checks it.
     */
    public void setMaterialStartTime(String materialStartTime) {
        this.materialStartTime = materialStartTime;
    }

    /**
     * Returns the live nested object, so changes a caller makes to it show up on this material
     * too.
     */
    public CoinsAllocatedModel getCoinsAllocatedModel() {
        return coinsAllocatedModel;
    }

}
