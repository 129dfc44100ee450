/*
 * Decides how one course material opens. A material must first pass sequence checks: no earlier
 * mandatory course, module or material may be left unfinished. Its type string then picks a route,
 * and data the route needs is fetched when missing. Quiz, survey, flashcard and hospital data come
 * from the API and are cached in DataBase. Media files are downloaded into the app's external
 * files folder on a worker thread behind a progress dialog. Finally the matching activity is
 * started, or the material is handed to a DownloadMaterialListener when one has been set. Download
 * state lives in instance fields that the worker threads write and the UI thread reads, so one
 * instance serves one screen.
 */
package com.torridor.newcode.server;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.database.DataBase;
import com.torridor.home.OnlineScromActivity;
import com.torridor.hospitil_search.HospitalSearch_Activity;
import com.torridor.mixpanalManager.MixPanelManager;
import com.torridor.newcode.activities.ContentInShortsActivity;
import com.torridor.newcode.activities.HomeActivity;
import com.torridor.newcode.activities.Image_Quiz_Activity;
import com.torridor.newcode.activities.ModuleActivity;
import com.torridor.newcode.activities.NewContentInShortsActivity;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.newcode.utils.Constants;
import com.torridor.newcode.utils.Utils;
import com.torridor.nomination.networks.api.BaseApiCall;
import com.torridor.nomination.networks.api.ErrorModel;
import com.torridor.nomination.networks.apiCalls.GenericApiCall;
import com.torridor.play_video.AboutFlashCard_Activity;
import com.torridor.play_video.Audio_Player_Activity;
import com.torridor.play_video.FullScreenImageActivity;
import com.torridor.play_video.Link_Activity;
import com.torridor.play_video.PlayVideo_Activity;
import com.torridor.quiz.AboutQuiz_Activity;
import com.torridor.quiz.SingleQuiz_Dialog;
import com.torridor.quiz.SurveyActivity;
import com.torridor.utility.CourseUtility;
import com.torridor.utility.DialogUtils;
import com.torridor.utility.FlowingCourseUtils;
import com.torridor.utility.MeterialUtility;
import com.torridor.utility.ModulesUtility;
import com.torridor.video_quiz.AboutVideoQuizActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The stored Context is cast to Activity for finish(), runOnUiThread() and isFinishing(), so
 * callers must pass an Activity.
 */
public class MaterialOpenController {

	private Context mContext;
	/**
	 * Abort flag. The abort button writes it on the UI thread, and the download thread reads it
	 * before writing each chunk.
	 */
	private boolean isDownload = true;
	/**
	 * Result of the last download: the absolute path on success, or null after an abort or
	 * failure. The success handlers test it for null. Its initial empty string counts as non-null.
	 */
	private String FILEPATH = "";
	/**
	 * Last download percentage as a decimal string. The worker writes it and the UI runnable
	 * parses it. A negative value, which comes from an unknown content length, is skipped by the
	 * "-" check.
	 */
	private String totalVal = "";
	/**
	 * Text toasted by the download handlers after an abort or a failed transfer.
	 */
	private String MSG;
	/**
	 * Content length in bytes of the running download, shown in the dialog converted to megabytes.
	 */
	private int totalLengthOfFile = 0;
	/**
	 * When non-null, a material whose data or file is ready goes to this listener instead of
	 * starting a screen. Only the five-argument openMaterial sets it, and nothing here clears it,
	 * so it also applies to later calls on the same instance.
	 */
	private DownloadMaterialListener mListener;
	private MixPanelManager mixPanelManager;
	private DataBase mDatabase;
	
	/**
	 * mixPanelManager receives an analytics event on each route that starts a screen or a
	 * download.
	 */
	public MaterialOpenController(Context context,MixPanelManager mixPanelManager,DataBase database) {
		mContext = context;
		this.mixPanelManager = mixPanelManager;
		mDatabase = database;
	}

	/**
	 * Like openMaterial, but a ready material is handed to the listener instead of being opened.
	 */
	public void openMaterial(MeterialUtility materialUtility,boolean todownload, boolean wannaFinish, boolean isShowMessage, DownloadMaterialListener listener){
		// The listener is stored before delegating, so every later step of this call sees it:
		// openFile, downloadFiles, openMedia and the download handlers.
		mListener = listener;
		openMaterial(materialUtility,todownload,wannaFinish,isShowMessage);
	}
	
	public void openMaterial(MeterialUtility materialUtility, boolean todownload, boolean wannaFinish, boolean isShowMessage) {
		// A null material is ignored with no feedback.
		if (materialUtility != null) {
			String resData = "";
			Calendar calendarStartTime = Calendar.getInstance();
			SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Taken before the checks, but stored as the last-played time only after every check
			// has passed.
			String startDate = sdfStart.format(calendarStartTime.getTime());
			if(!TextUtils.isEmpty(materialUtility.getTitle())){
				// Any title starting with "Hospital" is retyped as HOSPITAL whatever the server
				// sent, so the type switch below sends it to openHospital.
				if(materialUtility.getTitle().startsWith("Hospital")){
					materialUtility.setMaterial_type("HOSPITAL");
				}
 			}
			CourseUtility mCourseUtility=null;
			if(materialUtility!=null){
				// May return null. The course check below is then skipped, and a blocked module
				// check can only show "Material not found!".
				mCourseUtility = FlowingCourseUtils.getCourseByCourseId(materialUtility.getCourse_id());
			}
			// The course check applies only when course_pos is above 0 and the course is marked
			// incremental with "Yes" in any letter case. Position 0 has no earlier course to block
			// it. For course_pos 2, checkMandatoryCourse scans the courses at indexes 0 and 1.
			if(materialUtility.getCourse_pos()>0 && !TextUtils.isEmpty(materialUtility.getIs_incremented_course()) && materialUtility.getIs_incremented_course().equalsIgnoreCase("Yes")){
				if(mCourseUtility!=null){
					boolean isMandatory = checkMandatoryCourse(mCourseUtility);
					if(isMandatory){
						// The dialog's action opens HomeActivity, where the earlier course can be
						// taken. The method returns whatever the user picks.
						DialogUtils.showDialog(mContext, mContext.getString(R.string.please_complete_course), new Runnable(){
							@Override
							public void run() {
								openMandatoryCoursesListScreen();
							}
						});
						return;
					}else if(!TextUtils.isEmpty(materialUtility.getIs_incremented_module()) && materialUtility.getIs_incremented_module().equalsIgnoreCase("yes")){
						ModulesUtility modulesUtility = FlowingCourseUtils.getModuleFromCourse(materialUtility.getModule_id());
						if(modulesUtility!=null){
							boolean isModuleMandatory = checkMandatoryModule(modulesUtility);
							if(isModuleMandatory){
								// true keeps the user on the current screen with a dialog. false
								// finishes the current activity and shows the same text as a
								// toast.
								if(isShowMessage){
									DialogUtils.showDialog(mContext, mContext.getString(R.string.please_complete_module));
								}else{
									if(mCourseUtility!=null){
										((Activity)mContext).finish();
										Toast.makeText(mContext, mContext.getString(R.string.please_complete_module), Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(mContext, "Material not found!",Toast.LENGTH_LONG).show();
									}
								}
								return;
							}
						}
					}
				}
			}else if(!TextUtils.isEmpty(materialUtility.getIs_incremented_module()) && materialUtility.getIs_incremented_module().equalsIgnoreCase("yes")){
				ModulesUtility modulesUtility = FlowingCourseUtils.getModuleFromCourse(materialUtility.getModule_id());
				if(modulesUtility!=null){
					boolean isModuleMandatory = checkMandatoryModule(modulesUtility);
					if(isModuleMandatory){
						if(isShowMessage){
							DialogUtils.showDialog(mContext, mContext.getString(R.string.please_complete_module));
						}else{
							if(mCourseUtility!=null){
								((Activity)mContext).finish();
								Toast.makeText(mContext, mContext.getString(R.string.please_complete_module), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(mContext, "Material not found!",Toast.LENGTH_LONG).show();
							}
						}
						return;
					}
				}
			}			
			// The material check runs after the course and module checks for every material marked
			// incremental.
			if(!TextUtils.isEmpty(materialUtility.getIs_incremented()) && materialUtility.getIs_incremented().equalsIgnoreCase("yes")){
				boolean isMandatoryMaterial = checkMandatoryMaterials(materialUtility);
				if(isMandatoryMaterial){
					if(isShowMessage){
						DialogUtils.showDialog(mContext, mContext.getString(R.string.please_complete));
					}else {
						// The containing course is found from the module id, and its
						// ModuleActivity opens at this module, where the earlier unfinished
						// material sits.
						CourseUtility courseUtility = FlowingCourseUtils.getCourseFromModuleId(materialUtility.getModule_id());
						if(courseUtility!=null){
							Intent intent = new Intent(mContext, ModuleActivity.class);
							intent.putExtra("course", courseUtility);
							intent.putExtra("mod_id", materialUtility.getModule_id());
							intent.putExtra("is_link", false);
							mContext.startActivity(intent);
							Toast.makeText(mContext, mContext.getString(R.string.please_complete), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, "Material not found!",Toast.LENGTH_LONG).show();
						}
					}
					return;
				}
			}
			// Only materials that passed every check get a last-played time.
			materialUtility.setLastplayed(startDate);
			// Route codes local to this method. openActivity and openMediaActivity number the same
			// types differently, so the values mean nothing outside the switch below.
			final int quiz = 1;
			final int prequiz = 2;
			final int survey = 5;
			final int shorts = 6;
			final int image = 16;
			final int multimedia_quiz = 0;
			final int flash = 15;
			final int link = 17;
			final int audio = 11;
			final int pdf = 12;
			final int fulltext = 13;
			final int certificate = 3;
			final int video = 9;
			final int content = 10;
			final int flash_card = 8;
			final int image_card = 7;
			final int scrom = 14;
			final int mHospital = 4;
			int materialType = quiz;
			// Matching is done on the upper-cased type, so server letter case does not matter.
			// "FULL TEXT" keeps its space. Any other type becomes -1, which no case below handles,
			// so nothing opens.
			switch (materialUtility.getMaterial_type().toUpperCase()) {
			case "MULTIMEDIAQUIZ":
				materialType = multimedia_quiz;
				break;
			case "QUIZ":
				materialType = quiz;
				break;
			case "PROMO_QUIZ":
				materialType = prequiz;
				break;
			case "CERTIFICATE":
				materialType = certificate;
				break;
			case "HOSPITAL":
				materialType = mHospital;
				break;
			case "SURVEY":
				materialType = survey;
				break;
			case "CONTENTINSHORT":
				materialType = shorts;
				break;
			case "IMAGECARD":
				materialType = image_card;
				break;
			case "FLASHCARD":
				materialType = flash_card;
				break;
			case "VIDEO":
				materialType = video;
				break;
			case "CONTENT":
				materialType = content;
				break;
			case "AUDIO":
				materialType = audio;
				break;
			case "PDF":
				materialType = pdf;
				break;
			case "FULL TEXT":
				materialType = fulltext;
				break;
			case "TINCAN-SCROM":
				materialType = scrom;
				break;
			case "FLASH":
				materialType = flash;
				break;
			case "IMAGE":
				materialType = image;
				break;
			case "LINK":
				materialType = link;
				break;
			default:
				materialType = -1;
				break;
			}
			switch (materialType) {

			case multimedia_quiz:
				// The remaining attempt count arrives as a string. A non-numeric value makes
				// Integer.parseInt throw NumberFormatException.
				if (Integer.parseInt(materialUtility.getRemainingAttempt()) <= 0) {
					mixPanelManager.selectmaterialNoAttempts((Activity) mContext,WebServices.mLoginUtility.getEmail(), materialUtility.getMaterial_id(), materialUtility.getTitle(), materialUtility.getMaterial_type());
					// With no attempts left, a multimedia quiz is sent for evaluation through
					// ApiCallUtils instead of being refused with a toast like the other quizzes.
					WebServices mWebServices = new WebServices();
					ApiCallUtils.quizEvaluateApiCall(mContext, mWebServices, materialUtility);
				} else {
					// Cached quiz JSON for this user and material. An empty result makes openFile
					// fetch it from the API.
					resData = mDatabase.getQuizData(WebServices.mLoginUtility.getUser_id(), materialUtility.getMaterial_id());
					openFile(materialUtility,APIUtility.VIDEO_QUIZ_DETAILS, resData, todownload, wannaFinish);
				}
				break;
			case quiz:
				if (Integer.parseInt(materialUtility.getRemainingAttempt()) <= 0) {
					mixPanelManager.selectmaterialNoAttempts((Activity) mContext,WebServices.mLoginUtility.getEmail(), materialUtility.getMaterial_id(), materialUtility.getTitle(), materialUtility.getMaterial_type());
					Toast.makeText(mContext, "You have exceeded the allowed number of Attempts!",	Toast.LENGTH_SHORT).show();
				} else {
					resData = mDatabase.getQuizData(WebServices.mLoginUtility.getUser_id(), materialUtility.getMaterial_id());
					// For RANDOM question order, a cached quiz is dropped while online so the next
					// fetch brings a new order. Offline, the cached copy is still used. For
					// example, cached data plus RANDOM plus network means delete, clear resData,
					// then download.
					if(TextUtils.isEmpty(resData) == false && materialUtility.getQuestion_sequence().equalsIgnoreCase("RANDOM") && WebServices.isNetworkAvailable(mContext)) {
						Utils.deleteFile(mContext, materialUtility, mDatabase);
						resData = "";
					}
					openFile(materialUtility, APIUtility.QUIZ_DETAILS, resData,todownload, wannaFinish);
				}
				break;
			case prequiz:
				if (Integer.parseInt(materialUtility.getRemainingAttempt()) <= 0) {
					mixPanelManager.selectmaterialNoAttempts((Activity) mContext,WebServices.mLoginUtility.getEmail(), materialUtility.getMaterial_id(), materialUtility.getTitle(), materialUtility.getMaterial_type());
					Toast.makeText(mContext, "You have exceeded the allowed number of Attempts!",Toast.LENGTH_SHORT).show();
				} else {
					resData = mDatabase.getQuizData(WebServices.mLoginUtility.getUser_id(), materialUtility.getMaterial_id());
					if(TextUtils.isEmpty(resData) == false && materialUtility.getQuestion_sequence().equalsIgnoreCase("RANDOM") && WebServices.isNetworkAvailable(mContext)) {
						Utils.deleteFile(mContext, materialUtility, mDatabase);
						resData = "";
					}
					openFile(materialUtility, APIUtility.QUIZ_DETAILS, resData,todownload,wannaFinish);
				}
				break;
			case survey:
				if (Integer.parseInt(materialUtility.getRemainingAttempt()) <= 0) {
					mixPanelManager.selectmaterialNoAttempts((Activity) mContext,WebServices.mLoginUtility.getEmail(), materialUtility.getMaterial_id(), materialUtility.getTitle(), materialUtility.getMaterial_type());
					Toast.makeText(mContext, "You have exceeded the allowed number of Attempts!",Toast.LENGTH_SHORT).show();
				} else {
					// A null database is treated as "not cached", which forces a fetch.
					resData = mDatabase!=null?mDatabase.getSurveyData(WebServices.mLoginUtility.getUser_id(), materialUtility.getMaterial_id()):"";
					openFile(materialUtility, APIUtility.SURVEY_DETAILS, resData,todownload, wannaFinish);
				}
				break;
			case certificate:
				// Certificates carry no cached data, so openFile always downloads when online. The
				// request goes to the certificate's media file URL instead of an APIUtility
				// endpoint.
				openFile(materialUtility,materialUtility.getMaterial_media_file_url(), "", todownload, wannaFinish);
				break;
			case flash_card:
				resData = mDatabase.getFlashCardData(WebServices.mLoginUtility.getUser_id(), materialUtility.getMaterial_id());
				openFile(materialUtility, APIUtility.FLASHCARD_DETAILS, resData, todownload, wannaFinish);
				break;
			case shorts:
				// Content-in-shorts data is read from the survey store, matching downloadFiles,
				// which saves it under "MySurvey".
				resData = mDatabase!=null?mDatabase.getSurveyData(WebServices.mLoginUtility.getUser_id(), materialUtility.getMaterial_id()):"";
				openFile(materialUtility, APIUtility.CONTENTINSHORTS_DETAILS, resData, todownload, wannaFinish);
				break;
			case image_card:
				resData = mDatabase.getFlashCardData(WebServices.mLoginUtility.getUser_id(), materialUtility.getMaterial_id());
				openFile(materialUtility, APIUtility.IMAGE_FLASHCARD_DETAILS, resData, todownload, wannaFinish);
				break;
			case mHospital:
				// Hospital data is cached per user, not per material, so one download serves every
				// hospital material.
				openHospital(materialUtility,APIUtility.GET_All_HOSPITALS,todownload,wannaFinish);
				break;
			// File-based types share openMedia. It picks a local file, a stream or a download.
			case fulltext:
			case pdf:
			case audio:
			case video:
			case content:	
			case scrom:
				openMedia(materialUtility, todownload, wannaFinish);
				break;
			case flash:
				// Flash content plays online only, so network is required before the player starts
				// with the scorm URL.
				if (WebServices.isNetworkAvailable(mContext)) {
					Intent intent = new Intent(mContext, OnlineScromActivity.class);
					intent.putExtra("meterial_utility", materialUtility);
					intent.putExtra("url", materialUtility.getScrom_url());
					mContext.startActivity(intent);
					if (wannaFinish) {
						((Activity) mContext).finish();
					}
				} else 
					Toast.makeText(mContext, mContext.getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
				break;
			case link:
			case image:
				// Links and images have no data to prefetch, so they go straight to openActivity.
				openActivity(materialUtility, todownload, wannaFinish);
				break;
				
			}
		}
		
	}
	
	
	// True when an earlier mandatory material of the same module is not completed yet.
	private boolean checkMandatoryMaterials(final MeterialUtility materialUtility) {
		// Materials of the same course and module, in list order. A null or empty list blocks
		// nothing.
		ArrayList<MeterialUtility> list = FlowingCourseUtils.getMaterialsFromModule(materialUtility.getCourse_id(), materialUtility.getModule_id());
		boolean isMandatory = false;
		if(list!=null && list.size()>0){
			int currentPosition = FlowingCourseUtils.getPositionOfMeterial(materialUtility.getMaterial_id(), list);
			for(int i=0;i<list.size();i++){
				MeterialUtility mMeterialUtility = list.get(i);
				// Only entries before the current material count. For [A done, B incremental and
				// not done, C current] the scan stops at B and returns true. If B were done it
				// would reach C and return false.
				if(i==currentPosition){
					break;
				}else if(mMeterialUtility.getIs_incremented().equalsIgnoreCase("yes") && mMeterialUtility.getIsComplete()==false){
					isMandatory = true;
					break;
				}
			}
		}
		return isMandatory;
	}
	
	private void checkModuleLevelMandatory(boolean todownload,MeterialUtility materialUtility) {
		
	}

	// True when an earlier mandatory module is not completed yet.
	private boolean checkMandatoryModule(final ModulesUtility mCurrentModule) {
		// getModule_pos is used directly as an index into this list, so the check depends on the
		// stored position matching the list order.
		ArrayList<ModulesUtility> list = FlowingCourseUtils.getModuleListFromModuleId(mCurrentModule.getModule_id());
		boolean isMandatory = false;
		if(list!=null && list.size()>0){
			int currentPosition = mCurrentModule.getModule_pos();
			for(int i=0;i<list.size();i++){
				ModulesUtility mModulesUtility = list.get(i);
				// Reaching the current module's index ends the scan, so modules after it never
				// block.
				if(i==currentPosition){
					break;
				}else if(!TextUtils.isEmpty(mModulesUtility.getIs_incremented()) && mModulesUtility.getIs_incremented().equalsIgnoreCase("Yes") && mModulesUtility.isCompleted()==false){
					isMandatory = true;
					break;
				}
			}
		}
		return isMandatory;
	}	
	
	private void openMandatoryCoursesListScreen() {
		// Empty "loginscreen" and "sms_url" extras open the home screen in its normal state, where
		// the course list is shown.
		Intent intent = new Intent(mContext,HomeActivity.class);
		intent.putExtra("loginscreen", "");
		intent.putExtra("sms_url", "");
		mContext.startActivity(intent);
	}

	// True when an earlier mandatory course is not fully completed yet.
	public static boolean checkMandatoryCourse(final CourseUtility mCurrentCourse) {
		// Reads the static course list held by HomeActivity. Before that list is filled, a null or
		// empty list blocks nothing.
		ArrayList<CourseUtility> list = HomeActivity.courseUtilities;
		boolean isMandatory = false;
		if(list!=null && list.size()>0){
			int currentPosition = mCurrentCourse.getCourse_pos();
			for(int i=0;i<list.size();i++){
				CourseUtility mCourseUtility = list.get(i);
				if(i==currentPosition){
					break;
				}else if(!TextUtils.isEmpty(mCourseUtility.getIs_incremented()) && mCourseUtility.getIs_incremented().equalsIgnoreCase("Yes") && !TextUtils.isEmpty(mCourseUtility.getCompletion_per()) && !mCourseUtility.getCompletion_per().equalsIgnoreCase("100")){
					isMandatory = true;
					break;
				}
			}
		}
		return isMandatory;
	}

	private void openHospital(MeterialUtility materialUtility, String quizUrl,boolean todownload, boolean wannaFinish) {
		// An empty result means no hospital data is cached yet. A download is then needed, and it
		// fails with a toast when offline.
		String resData = mDatabase.getHospitalsData(WebServices.mLoginUtility.getUser_id());
		if(TextUtils.isEmpty(resData)){
			if(WebServices.isNetworkAvailable(mContext)){
				downloadFiles(materialUtility, APIUtility.GET_All_HOSPITALS, todownload, wannaFinish);
			}else{
				Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
			}
		}else{
			// The cached JSON is parsed into WebServices before the search screen opens, the same
			// step downloadFiles takes after fetching it.
			new WebServices().getAllHospitals(resData);
			openActivity(materialUtility, todownload, wannaFinish);
		}
	}

	/**
	 * Empty resdata means not cached: it downloads from quizUrl when online, otherwise shows a
	 * toast. Cached data skips the network and either opens the screen or goes to the listener.
	 */
	private void openFile(final MeterialUtility materialUtility, String quizUrl,String resdata, boolean todownload, boolean wannaFinish) {
		if(TextUtils.isEmpty(resdata)) {
			if (WebServices.isNetworkAvailable(mContext)) {
				downloadFiles(materialUtility, quizUrl, todownload,wannaFinish);
			} else
				Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
		} else {
			if(mListener==null){
				openActivity(materialUtility, todownload, wannaFinish);
			}else{
				mListener.onSuccess(materialUtility);
			}
			
		}
	}
	
	/**
	 * Used after a local file was found or a download finished.
	 */
	private void openMediaActivity(MeterialUtility materialUtility, boolean todownload,boolean wannaFinish) {
		openMediaActivity(materialUtility, todownload, wannaFinish, true);
	}
	private void openMediaActivity(MeterialUtility materialUtility, boolean todownload,boolean wannaFinish, boolean isOffline) {
		Calendar calendarStartTime = Calendar.getInstance();
		SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String startDate = sdfStart.format(calendarStartTime.getTime());
		// Stamped before the screen starts, for the player to read from the material.
		materialUtility.setMaterialStartTime(startDate);
		mixPanelManager.selectmaterial((Activity)mContext, WebServices.mLoginUtility.getEmail(), materialUtility.getCourse_name(),materialUtility.getTitle(),materialUtility.getMaterial_type(), false);
		final int fulltext = 1;
		final int scrom = 6;
		final int audio = 2;
		final int video = 3;
		final int content = 4;
		final int flash = 5;
		int mediaType = fulltext;
				
		// Marked as seen before routing, even when the route ends in a toast.
		materialUtility.setSeen(true);
		// The per-user storage path. The audio player gets it only if the file exists, while
		// content always gets it.
		File file = new File(mContext.getExternalFilesDir(null) + "/.IPPBDB/"+ WebServices.mLoginUtility.getUser_id() + "/"+ materialUtility.getMaterial_id());
		
		switch (materialUtility.getMaterial_type().toUpperCase()) {
		case "PDF":
			// PDF uses 0, outside the named constants. "FULL TEXT" opens in the audio player along
			// with audio.
			mediaType = 0;
			break;
		case "AUDIO":
			mediaType = audio;
			break;
		case "VIDEO":
			mediaType = video;
			break;
		case "CONTENT":
			mediaType = content;
			break;
		case "FLASH":
			mediaType = flash;
			break;
		case "TINCAN-SCROM":
			mediaType = scrom;
			break;
		case "FULL TEXT":
			mediaType = fulltext;
			break;
		default:
			mediaType = -1;
			break;
		}
		// Routes by the codes set above. -1 falls to the default toast.
		switch (mediaType) {
		case 0:
			Intent intent = new Intent(mContext, Link_Activity.class);
			intent.putExtra("meterial_utility", materialUtility);
			mContext.startActivity(intent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			break;
		case audio:
		case fulltext:
			// Audio and full text share the audio player. The bundle carries the local path when a
			// file is stored, otherwise an explicit null.
			Intent audioIntent = new Intent(mContext, Audio_Player_Activity.class);
			Bundle audioBundle = new Bundle();
			audioBundle.putSerializable("meterial_utility", materialUtility);
			if(file!=null && file.exists())
				audioBundle.putString("file_path", file.getAbsolutePath());
			else
				audioBundle.putString("file_path", null);				
			audioIntent.putExtras(audioBundle);
			mContext.startActivity(audioIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			break;
		case video:
			Intent videoIntent = new Intent(mContext, PlayVideo_Activity.class);
			videoIntent.putExtra("meterial_utility", materialUtility);
			mContext.startActivity(videoIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			break;
		case content:
			Intent contentIntent = new Intent(mContext, ContentInShortsActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("meterial_utility", materialUtility);
			// The path is passed whether or not the file exists.
			b.putString("file_path", file.getAbsolutePath());				
			contentIntent.putExtras(b);
			mContext.startActivity(contentIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			break;
		case flash:
			// Flash opens online without a network check here, unlike the scorm case below.
			Intent flashIntent = new Intent(mContext,OnlineScromActivity.class);
			flashIntent.putExtra("meterial_utility", materialUtility);
			flashIntent.putExtra("url", materialUtility.getScrom_url());
			mContext.startActivity(flashIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			break;
		case scrom:
				// Tin Can packages play from getTincan_url online, so network is required.
				if (WebServices.isNetworkAvailable(mContext)) {
					Intent tincanIntent = new Intent(mContext, OnlineScromActivity.class);
					tincanIntent.putExtra("meterial_utility", materialUtility);
					tincanIntent.putExtra("url", materialUtility.getTincan_url());
					mContext.startActivity(tincanIntent);
					if (wannaFinish) {
						((Activity) mContext).finish();
					}
				} else {
					Toast.makeText(mContext, R.string.no_internet,Toast.LENGTH_SHORT).show();
				}
			break;
		default:
			Toast.makeText(mContext, "Something went wrong!",Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Posts the login, device and material fields to quizUrl through GenericApiCall. On a valid
	 * response it stores the data by material type, then opens the material or notifies the
	 * listener. The next openMaterial call finds that data in the database and skips the download.
	 */
	private void downloadFiles(final MeterialUtility meterialUtility, String quizUrl, final boolean todownload, final boolean wannaFinish) {
		mixPanelManager.selectDownloadmaterial((Activity)mContext, WebServices.mLoginUtility.getEmail(), meterialUtility.getCourse_name(),meterialUtility.getTitle(), meterialUtility.getMaterial_type());
		// The blocking dialog stays up until one of the callbacks dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(mContext, "","Please wait..");
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
		nameValuePairs.add(new BasicNameValuePair("device_type", "Android"));
		nameValuePairs.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
		nameValuePairs.add(new BasicNameValuePair("session_token",APIUtility.SESSION));
		nameValuePairs.add(new BasicNameValuePair("material_id", meterialUtility.getMaterial_id()));
		nameValuePairs.add(new BasicNameValuePair("push_tokenn", "Android"));
		nameValuePairs.add(new BasicNameValuePair("device_uuid",APIUtility.DEVICEID));
		nameValuePairs.add(new BasicNameValuePair("organization_id",Constants.ORGANIZATION_ID));
		nameValuePairs.add(new BasicNameValuePair("branch_id", WebServices.mLoginUtility.getBranch_id()));
		nameValuePairs.add(new BasicNameValuePair("assign_material_id", meterialUtility.getAssign_material_id()));
		// Both callbacks dismiss the dialog, so it closes whether the call succeeds or fails.
		GenericApiCall call = new GenericApiCall(mContext, quizUrl, nameValuePairs, new BaseApiCall.OnApiCallCompleteListener() {
					@Override
					public boolean onSuccess(Object object) {
						String result = (String) object;
						// An empty or invalid response stores nothing and ends in the "Something
						// went wrong!" toast.
						if (TextUtils.isEmpty(result) == false && new WebServices().isValid(result)) {
							switch (meterialUtility.getMaterial_type().toUpperCase()) {
								case "MULTIMEDIAQUIZ":
								case "QUIZ":
									// Quiz responses are stored after parseQuiz extracts the quiz
									// data. Survey, shorts and flashcard responses are stored as
									// received.
									String quizData = new WebServices().parseQuiz(result);
									mDatabase.addDataToDb(WebServices.mLoginUtility.getUser_id(),meterialUtility.getMaterial_id(),quizData,"MyQuiz");
								break;
								case "PROMO_QUIZ":
									String promoQuizData = new WebServices().parseQuiz(result);
									mDatabase.addDataToDb(WebServices.mLoginUtility.getUser_id(),meterialUtility.getMaterial_id(),promoQuizData,"MyQuiz");
								break;
								case "SURVEY":
									mDatabase.addDataToDb(WebServices.mLoginUtility.getUser_id(),meterialUtility.getMaterial_id(),result,"MySurvey");
								break;
								case "CONTENTINSHORT":
									mDatabase.addDataToDb(WebServices.mLoginUtility.getUser_id(),meterialUtility.getMaterial_id(),result,"MySurvey");
								break;
								case "FLASHCARD":
									mDatabase.addDataToDb(WebServices.mLoginUtility.getUser_id(),meterialUtility.getMaterial_id(),result,"MyFlashCard");
								break;
								case "IMAGECARD":
									mDatabase.addDataToDb(WebServices.mLoginUtility.getUser_id(),meterialUtility.getMaterial_id(),result,"MyFlashCard");
									// Image cards are also parsed into WebServices right away, as
									// hospitals are below.
									new WebServices().getImageFlashcardData(result);
								break;
								case "HOSPITAL":
									mDatabase.addHospitalsData(WebServices.mLoginUtility.getUser_id(),result);
									new WebServices().getAllHospitals(result);
								break;
								default:
									break;
							}
							// Dismissing is skipped once the activity is finishing, since its
							// window may already be going away.
							if (dialog != null&& ((Activity) mContext).isFinishing() == false) {
								dialog.dismiss();
							}
							if (dialog != null&& ((Activity) mContext).isFinishing() == false) {
								dialog.dismiss();
							}
							// Same choice as openFile: without a listener the screen opens, with
							// one the listener receives the material.
							if(mListener==null){
								openActivity(meterialUtility, todownload, wannaFinish);
							}else{
								mListener.onSuccess(meterialUtility);
							}
						} else {
							if (dialog != null && ((Activity) mContext).isFinishing() == false)
								dialog.dismiss();
							Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show();
						}
						return false;
					}
					@Override
					public void onError(ErrorModel errorModel) {
						if (dialog != null && ((Activity) mContext).isFinishing() == false) {
							dialog.dismiss();
						}
						// The API error description is shown as it arrives.
						Toast.makeText(mContext, errorModel.getErrorDescription(), Toast.LENGTH_SHORT).show();
					}
				});
		call.execute();
	}

	/**
	 * This method numbers types differently from openMaterial, and opens the screen for the type.
	 */
	public void openActivity(MeterialUtility materialUtility, boolean todownload, boolean wannaFinish) {
		// Records a start time and an analytics event, marks the material as seen, then starts the
		// screen for its type. Unknown types reach -1 and start nothing.
		Calendar calendarStartTime = Calendar.getInstance();
		SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String startDate = sdfStart.format(calendarStartTime.getTime());
		materialUtility.setMaterialStartTime(startDate);
		mixPanelManager.selectmaterial((Activity)mContext, WebServices.mLoginUtility.getEmail(), materialUtility.getCourse_name(),materialUtility.getTitle(),materialUtility.getMaterial_type(), false);
		final int quiz = 1;
		final int promo_quiz = 2;
		final int shorts = 3;
		final int survey = 4;
		final int image_card = 5;
		final int flash_card = 6;
		final int image = 7;
		final int link = 8;
		final int mHospital = 9;
		int materialType = quiz;
		materialUtility.setSeen(true);
		// One bundle is filled by whichever case runs. The shorts case hands it to
		// openContentInShort.
		Bundle bundle = new Bundle();
		switch (materialUtility.getMaterial_type().toUpperCase()) {
		case "MULTIMEDIAQUIZ":
			materialType = 0;
			break;
		case "QUIZ":
			materialType = quiz;
			break;
		case "PROMO_QUIZ":
			materialType = promo_quiz;
			break;
		case "SURVEY":
			materialType = survey;
			break;
		case "CONTENTINSHORT":
			materialType = shorts;
			break;
		case "IMAGECARD":
			materialType = image_card;
			break;
		case "FLASHCARD":
			materialType = flash_card;
			break;
		case "IMAGE":
			materialType = image;
			break;
		case "LINK":
			materialType = link;
			break;
		case "HOSPITAL":
			materialType = mHospital;
			break;
		default:
			materialType = -1;
			break;
		}
		switch (materialType) {
		// Code 0 is the multimedia quiz, opened in the video quiz intro screen without resume
		// data.
		case 0:
			Intent videoQuizIntent = new Intent(mContext, AboutVideoQuizActivity.class);
			bundle.putSerializable("meterial_utility", materialUtility);
			bundle.putString("coursename", materialUtility.getCourse_name());
			bundle.putString("resume", "no");
			bundle.putString("res_data", "");
			videoQuizIntent.putExtras(bundle);
			mContext.startActivity(videoQuizIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			mixPanelManager.startquizflash((Activity) mContext, WebServices.mLoginUtility.getEmail(), materialUtility.getTitle(), materialUtility.getMaterial_type());
			break;
		case promo_quiz:
			// A promo quiz is retyped as QUIZ before launch, so the screen and the analytics event
			// that follows both see QUIZ. Its bundle key is "meterial_Utility" with a capital U,
			// unlike the other screens.
			materialUtility.setMaterial_type("QUIZ");
			Intent promoQuizIntent = new Intent(mContext, SingleQuiz_Dialog.class);
			bundle.putSerializable("meterial_Utility", materialUtility);
			bundle.putString("resume", "no");
			bundle.putString("res_data", "");
			promoQuizIntent.putExtras(bundle);
			mContext.startActivity(promoQuizIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			mixPanelManager.startquizflash((Activity) mContext, WebServices.mLoginUtility.getEmail(), materialUtility.getTitle(), materialUtility.getMaterial_type());
			break;
		case mHospital:
			Intent hospitalIntent = new Intent(mContext, HospitalSearch_Activity.class);
			hospitalIntent.putExtra("title", materialUtility.getTitle());
			mContext.startActivity(hospitalIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			break;
		case quiz:
			Intent quizIntent = new Intent(mContext, AboutQuiz_Activity.class);
			bundle.putSerializable("meterial_utility", materialUtility);
			bundle.putString("resume", "no");
			bundle.putString("res_data", "");
			quizIntent.putExtras(bundle);
			mContext.startActivity(quizIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			mixPanelManager.startquizflash((Activity) mContext, WebServices.mLoginUtility.getEmail(), materialUtility.getTitle(), materialUtility.getMaterial_type());
			break;
		case flash_card:
			// When ORGANIZATION_ID is "38" and BRANCH_ID is "56", flashcards need network. For any
			// other pair they open without a check.
			if (Constants.ORGANIZATION_ID.equalsIgnoreCase("38")&& Constants.BRANCH_ID.equalsIgnoreCase("56")) {
				if (WebServices.isNetworkAvailable(mContext)) {
					Intent flashCardIntent = new Intent(mContext,AboutFlashCard_Activity.class);
					flashCardIntent.putExtra("meterial_utility", materialUtility);
					mContext.startActivity(flashCardIntent);
					mixPanelManager.startquizflash((Activity) mContext,WebServices.mLoginUtility.getEmail(), materialUtility.getTitle(), materialUtility.getMaterial_type());
					if (wannaFinish) {
						((Activity) mContext).finish();
					}
				} else
					Toast.makeText(mContext, R.string.no_internet,Toast.LENGTH_SHORT).show();
			} else {

				Intent flashCardIntent = new Intent(mContext, AboutFlashCard_Activity.class);
				flashCardIntent.putExtra("meterial_utility", materialUtility);
				mContext.startActivity(flashCardIntent);
				mixPanelManager.startquizflash((Activity) mContext, WebServices.mLoginUtility.getEmail(), materialUtility.getTitle(), materialUtility.getMaterial_type());
				if (wannaFinish) {
					((Activity) mContext).finish();
				}
			}
			break;
		case image:
			Intent imageIntent = new Intent(mContext,FullScreenImageActivity.class);
			imageIntent.putExtra("imgurl",materialUtility.getMaterial_media_file_url());
			imageIntent.putExtra("title", materialUtility.getTitle());
			imageIntent.putExtra("meterial_utility", materialUtility);
			mContext.startActivity(imageIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			break;
		case link:
			// With ORGANIZATION_ID "34" a link opens without a network check. Every other
			// organization needs network.
			if (!TextUtils.isEmpty(Constants.ORGANIZATION_ID)
			&& Constants.ORGANIZATION_ID.equalsIgnoreCase("34")) {
			Intent linkIntent = new Intent(mContext, Link_Activity.class);
			linkIntent.putExtra("meterial_utility", materialUtility);
			mContext.startActivity(linkIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
		} else {
			if (WebServices.isNetworkAvailable(mContext)) {
				Intent linkIntent = new Intent(mContext, Link_Activity.class);
				linkIntent.putExtra("meterial_utility", materialUtility);
				mContext.startActivity(linkIntent);
				if (wannaFinish) {
					((Activity) mContext).finish();
				}
			} else
				Toast.makeText(mContext, R.string.no_internet,Toast.LENGTH_SHORT).show();
		}
		break;
		case survey:
			Intent surveyIntent = new Intent(mContext, SurveyActivity.class);
			surveyIntent.putExtra("meterial_utility", materialUtility);
			mContext.startActivity(surveyIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			mixPanelManager.startquizflash((Activity) mContext,WebServices.mLoginUtility.getEmail(), materialUtility.getTitle(),materialUtility.getMaterial_type());
			break;
		case shorts:
			// The narration audio is fetched first when it is wanted and not stored yet
			if (Constants.ORGANIZATION_ID.equalsIgnoreCase("") || (Constants.ORGANIZATION_ID.equalsIgnoreCase("6") && !TextUtils.isEmpty(materialUtility.getPlay_audio()))) {
				if (materialUtility.getPlay_audio().equalsIgnoreCase("Yes")) {
					if (!TextUtils.isEmpty(materialUtility.getAudio_url())) {
						// getFileFromURL writes to the same path when downloadUniqueMediaFile
						// fetches the audio, so an existing file skips the download.
						File file = new File(mContext.getExternalFilesDir(null) + "/.IPPBDB/"+ WebServices.mLoginUtility.getUser_id() + "/"+ materialUtility.getMaterial_id());
						if (file.exists() == false) {
							downloadUniqueMediaFile(materialUtility,bundle, wannaFinish);
						} else {
							openContentInShort(bundle, wannaFinish,materialUtility);
						}
					} else {
						openContentInShort(bundle, wannaFinish,materialUtility);
					}
				} else {
					openContentInShort(bundle, wannaFinish,materialUtility);
				}
			} else
				openContentInShort(bundle, wannaFinish, materialUtility);
			break;
		case image_card:
			Intent imageCardIntent = new Intent(mContext, Image_Quiz_Activity.class);
			imageCardIntent.putExtra("meterial_utility", materialUtility);
			mContext.startActivity(imageCardIntent);
			if (wannaFinish) {
				((Activity) mContext).finish();
			}
			break;
		}
	}

	/**
	 * Downloads the narration from getAudio_url into the per-user file behind a progress dialog
	 * with an abort button. A message then reports the result. 0 opens the content screen or
	 * notifies the listener. Abort (1) and failure (2) delete the stored file, show MSG and still
	 * open the screen.
	 */
	private void downloadUniqueMediaFile(final MeterialUtility meterialUtility,final Bundle bundle, final boolean wannaFinish) {
		final Dialog mDialog = new Dialog(mContext);
		// An earlier abort cleared the shared flag; this download runs until its own abort.
		isDownload = true;
		// The Handler is bound to the thread that creates it, the UI thread here, so handleMessage
		// can dismiss the dialog and start activities.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				mDialog.dismiss();
				switch (msg.what) {
				case 0:
					// On message 0 FILEPATH is normally the saved path. An abort that set it to
					// null stops the worker before it can post 0.
					if (FILEPATH != null) {
						if(mListener==null){							
							Log.v("download","Audio downloaded");
							openContentInShort(bundle, wannaFinish, meterialUtility);
						}else{
							mListener.onSuccess(meterialUtility);
						}						
					} else {
						try {
							APIUtility.isDeletedFileFromURL(mContext,meterialUtility.getMaterial_id());
						} catch (IOException e) {
							e.printStackTrace();
						}
						Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					// Without audio the content still opens. Any partial file is removed so the
					// next open downloads it again.
					openContentInShort(bundle, wannaFinish, meterialUtility);
					try {
						APIUtility.isDeletedFileFromURL(mContext,meterialUtility.getMaterial_id());
					} catch (IOException e) {
						e.printStackTrace();
					}
					Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.mprogressbar);
		final ProgressBar mBar = mDialog.findViewById(R.id.download_progressbar);
		mBar.setMax(100);
		final TextView title_txt = mDialog.findViewById(R.id.title_txt);
		final TextView total_file_txt = mDialog.findViewById(R.id.total_file_txt);
		final TextView totalPer_txt = mDialog.findViewById(R.id.total_progress_txt);
		final Button abort_btn = mDialog.findViewById(R.id.abort_btn);
		// Abort stays disabled until the first chunk arrives. The progress runnable then enables
		// it.
		abort_btn.setEnabled(false);
		abort_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDownload = false;
				FILEPATH = null;
				// The handler gets message 1 at once. The worker stops silently at its next chunk
				// because isDownload is now false.
				MSG = "You have aborted the Download";
				mDialog.dismiss();
				handler.sendEmptyMessage(1);
			}
		});
		mDialog.show();
		Thread t = new Thread() {
			@Override
			public void run() {
				File file = null;
				int count;
				try {
					URL url2 = new URL(meterialUtility.getAudio_url());
					URLConnection connection = url2.openConnection();
					// 10-second connect and read timeouts. A timeout throws into the catch block,
					// which reports message 2.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.connect();
					// getContentLength returns -1 when the server sends no length.
					int lengthOfFile = connection.getContentLength();
					System.out.println("=====file length===" + lengthOfFile / 1048576);
					// url2.openStream() opens a second connection for the body. The one above only
					// supplied the length.
					InputStream	input = new BufferedInputStream(url2.openStream(),8192);
					file = getFileFromURL(mContext, meterialUtility.getMaterial_id());
					OutputStream output = new FileOutputStream(file);
					byte data[] = new byte[1024];
					long total = 0;
					// Reads 1 KB at a time until read returns -1 at end of stream.
					while ((count = input.read(data)) > 0) {
						if (isDownload == false) {
							output.flush();
							output.close();
							input.close();
							return;
						}
						total += count;
						// Whole-number percent. For example, 512000 of 2048000 bytes gives
						// (512000*100)/2048000 = 25. An unknown length of -1 gives a negative
						// value.
						totalVal = "" + (int) ((total * 100) / lengthOfFile);
						totalLengthOfFile = lengthOfFile;
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								abort_btn.setEnabled(true);
								if (totalLengthOfFile > 0) {
									// Size in MB using a 1024000 divisor, cut to two decimals by
									// splitting the float's text at the dot. 3500000 bytes gives
									// 3.41796875, shown as "3.41 MB". 2048000 gives "2.0 MB".
									String values = (totalLengthOfFile / 1024000f) + "";
									String arr[] = values.split("\\.");
									total_file_txt.setText(arr[0] + "."+ arr[1].substring(0, Math.min(2, arr[1].length())) + " MB");
								} else
									total_file_txt.setText("0 MB");
								title_txt.setText("Fetching... Please wait!");
								// Skips negative percentages, so an unknown length leaves the bar
								// where it is.
								if (totalVal.contains("-") == false) {
									mBar.setProgress(Integer.parseInt(totalVal));
									totalPer_txt.setText(Integer.valueOf(totalVal) + " %");
								}
							}
						});
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
					MSG = "Network issues.. You have been Timed-out";
					FILEPATH = null;
					handler.sendEmptyMessage(2);
					return;
				}
				// Reached only after the whole stream was written without an abort.
				FILEPATH = file.getAbsolutePath();
				handler.sendEmptyMessage(0);
			}
		};
		t.start();
	}

	/**
	 * Adds the material to the bundle prepared by openActivity and starts the new
	 * content-in-shorts screen.
	 */
	private void openContentInShort(Bundle bundle, boolean wannaFinish,	MeterialUtility meterialUtility) {
		Intent contentIntent = new Intent(mContext,NewContentInShortsActivity.class);
		bundle.putSerializable("meterial_utility", meterialUtility);
		contentIntent.putExtras(bundle);
		mContext.startActivity(contentIntent);
		if (wannaFinish) {
			((Activity) mContext).finish();
		}
	}
	
	/**
	 * Finds where a stored copy would be, then chooses among opening it, streaming, asking the
	 * user, and downloading. It also stamps the last-played and start times.
	 */
	public void openMedia(MeterialUtility materialUtility, final boolean todownload, final boolean wannaFinish) {
		Calendar calendarStartTime = Calendar.getInstance();
		SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String startDate = sdfStart.format(calendarStartTime.getTime());
		// Default location: the bare material id in the per-user folder, where the private
		// downloadMedia saves.
		File file = new File(mContext.getExternalFilesDir(null) + "/.IPPBDB/"+ WebServices.mLoginUtility.getUser_id() + "/"+ materialUtility.getMaterial_id());
		materialUtility.setLastplayed(startDate);
		materialUtility.setMaterialStartTime(sdfStart.format(calendarStartTime.getTime()));
		if (materialUtility.getMaterial_type().equalsIgnoreCase("VIDEO")) {
				// Offline-available videos are looked up under "/ippb/", first with ".mp4" and
				// then the bare id, then where downloadMedia stores them. Other videos use the
				// per-user ".IPPBDB" folder in the same order.
				if (materialUtility.getIs_offline_available().equalsIgnoreCase("YES")) {
					file = new File(mContext.getExternalFilesDir(null)+ "/ippb/"+ materialUtility.getMaterial_id() + ".mp4");
					if (!file.exists()) {
						file = new File(mContext.getExternalFilesDir(null)+ "/ippb/"+ materialUtility.getMaterial_id());
					}
					if (!file.exists()) {
						file = new File(mContext.getExternalFilesDir(null)+ "/.IPPBDB/"+ WebServices.mLoginUtility.getUser_id() + "/"+ materialUtility.getMaterial_id());
					}
				} else {
					file = new File(mContext.getExternalFilesDir(null)+ "/.IPPBDB/"+ WebServices.mLoginUtility.getUser_id() + "/"+ materialUtility.getMaterial_id() + ".mp4");
					if (!file.exists()) {
						file = new File(mContext.getExternalFilesDir(null)+ "/.IPPBDB/"+ WebServices.mLoginUtility.getUser_id() + "/"+ materialUtility.getMaterial_id());
					}
				}
			} else if (materialUtility.getMaterial_type().equalsIgnoreCase("TINCAN-SCROM")) {
				// Tin Can packages are looked for under the material id plus "zip" with no dot,
				// the same folder openTincanActivity reads.
				file = new File(mContext.getExternalFilesDir(null) + "/.IPPBDB/"+ WebServices.mLoginUtility.getUser_id() + "/"+ materialUtility.getMaterial_id() + "zip");
			}
			
			// A video whose media file type is "URL" is always streamed, whether or not it is
			// offline-available, and needs network.
			if(!TextUtils.isEmpty(materialUtility.getMaterial_type()) && materialUtility.getMaterial_type().equalsIgnoreCase("video") && !TextUtils.isEmpty(materialUtility.getMaterial_media_file_type()) && !materialUtility.getMaterial_media_file_type().equalsIgnoreCase("null") && materialUtility.getMaterial_media_file_type().equalsIgnoreCase("URL")){
				if (WebServices.isNetworkAvailable(mContext)) {					
					openMediaActivity(materialUtility, todownload, wannaFinish, false);
				} else {
					Toast.makeText(mContext,mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
				}
			} else{
				// Offline-available: a stored non-empty file opens locally. Otherwise the listener
				// gets the material, or the material is downloaded or streamed.
				if (materialUtility.getIs_offline_available().equalsIgnoreCase("YES")) {
				// File.length() returns 0 for a missing file, so the length test alone already
				// rejects it.
				if (file.length() != 0 && file.exists()) {
					openMediaActivity(materialUtility, todownload, wannaFinish);
				} else{
					if(mListener ==null){
					if(materialUtility.getMaterial_type().equalsIgnoreCase("video") || materialUtility.getMaterial_type().equalsIgnoreCase("AUDIO")){
						// Video and audio let the user choose. The first runnable downloads the
						// file and the second streams it.
						DialogUtils.showDialog(mContext, mContext.getString(R.string.offline_or_stream),new Runnable(){
							@Override
							public void run() {
								downloadMediaLogic(materialUtility, todownload, wannaFinish);
							}	
						},new Runnable(){

							@Override
							public void run() {
								openMediaActivity(materialUtility, todownload, wannaFinish, false);
								
							}							
						});
					}else{
						// Other offline-available types have no streaming option and download
						// directly.
						downloadMediaLogic(materialUtility, todownload, wannaFinish);
					}
				}else{
					mListener.onSuccess(materialUtility);
				}
					
			}
			} else if (materialUtility.getIs_offline_available().equalsIgnoreCase("NO") && materialUtility.getMaterial_type().equalsIgnoreCase("PDF")) {
				if (!TextUtils.isEmpty(Constants.ORGANIZATION_ID)&& Constants.ORGANIZATION_ID.equalsIgnoreCase("34")) {
					Intent intent = new Intent(mContext, Link_Activity.class);
					intent.putExtra("meterial_utility", materialUtility);
					mContext.startActivity(intent);
					if (wannaFinish) {
						((Activity) mContext).finish();
					}
				} else {
					if (WebServices.isNetworkAvailable(mContext)) {

						Intent intent = new Intent(mContext, Link_Activity.class);

						intent.putExtra("meterial_utility", materialUtility);
						mContext.startActivity(intent);
						if (wannaFinish) {
							((Activity) mContext).finish();
						}
					} else {
						Toast.makeText(mContext, R.string.no_internet,Toast.LENGTH_SHORT).show();
					}
				}
			} else if (materialUtility.getMaterial_type().equalsIgnoreCase("VIDEO")
					|| materialUtility.getMaterial_type().equalsIgnoreCase("AUDIO")|| materialUtility.getMaterial_type().equalsIgnoreCase("TINCAN-SCROM")) {
				if (file.exists()) {
					file.delete();
					openMediaActivity(materialUtility, todownload,wannaFinish, false);
				} else
					openMediaActivity(materialUtility, todownload,wannaFinish, false);

				} else  {
					// All remaining cases download: other types, or an offline flag that is
					// neither "YES" nor "NO".
					downloadMediaLogic(materialUtility, todownload, wannaFinish);
				}
		}		
	}

	/**
	 * Guards the private downloadMedia. It needs network and a media URL that is neither empty nor
	 * the text "null".
	 */
	public void downloadMediaLogic(final MeterialUtility meterialUtility, final boolean todownload,
			final boolean wannaFinish) {
		if (WebServices.isNetworkAvailable(mContext)) {			
				if(TextUtils.isEmpty(meterialUtility.getMaterial_media_file_url())==false && meterialUtility.getMaterial_media_file_url().equalsIgnoreCase("null")==false) {

				downloadMedia(meterialUtility, todownload, wannaFinish);

			} else {
				Toast.makeText(mContext, "Sorry! Content is missing",
						Toast.LENGTH_SHORT).show();
				}
		} else {
			Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Downloads file_url into the material id plus ".pdf", a different file from the private
	 * overload. Its handler only reports an abort or failure. Success opens nothing.
	 */
	public void downloadMedia(final MeterialUtility meterialUtility, String file_url) {
		mixPanelManager.selectDownloadmaterial(
				(Activity) mContext, WebServices.mLoginUtility.getEmail(), meterialUtility
						.getCourse_name(), meterialUtility.getTitle(),
				meterialUtility.getMaterial_type());
		final Dialog mDialog = new Dialog(mContext);
		// An earlier abort cleared the shared flag; this download runs until its own abort.
		isDownload = true;
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				mDialog.dismiss();
				// Any code other than 0 means abort or failure, so the partial file is deleted.
				if (msg.what != 0) {
					try {
						APIUtility.isDeletedFileFromURL(mContext,meterialUtility.getMaterial_id());
					} catch (IOException e) {
						e.printStackTrace();
					}
					Toast.makeText(mContext, MSG,Toast.LENGTH_LONG).show();
				}
			}
		};
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.mprogressbar);
		final ProgressBar mBar 						= mDialog.findViewById(R.id.download_progressbar);
		mBar.setMax(100);
		final TextView title_txt 					= mDialog.findViewById(R.id.title_txt);
		final TextView total_file_txt 				= mDialog.findViewById(R.id.total_file_txt);
		final TextView totalPer_txt 				= mDialog.findViewById(R.id.total_progress_txt);
		final Button abort_btn 						= mDialog.findViewById(R.id.abort_btn);
		abort_btn.setEnabled(false);
		abort_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDownload = false;
				FILEPATH = null;
				MSG = "You have aborted the Download";
				mDialog.dismiss();
				handler.sendEmptyMessage(1);
			}
		});
		mDialog.show();

		Thread t = new Thread() {
			@Override
			public void run() {
				File file = null;
				int count;
				try {
					URL url2 = new URL(file_url);
					URLConnection connection = url2.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.connect();
					// the content length drives the 0-100% progress bar
					int lengthOfFile = connection.getContentLength();
					System.out.println("=====file length==="
							+ lengthOfFile / 1048576);
					InputStream input = new BufferedInputStream(
							url2.openStream(), 8192);

					// The ".pdf" suffix gives this copy its own name next to the bare-id file in
					// the per-user folder.
					file = getFileFromURL(mContext,meterialUtility.getMaterial_id() + ".pdf");

					OutputStream output = new FileOutputStream(file);

					byte data[] = new byte[1024];
					long total = 0;
					while ((count = input.read(data)) > 0) {
						if (isDownload == false) {
							output.flush();
							output.close();
							input.close();
							return;
						}
						total += count;
						// Same percent and MB display as the other downloads. A length of -1
						// produces negative values that the "-" check ignores.
						totalVal = "" + (int) ((total * 100) / lengthOfFile);
						totalLengthOfFile = lengthOfFile;
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								abort_btn.setEnabled(true);
								if (totalLengthOfFile > 0) {
									String values = (totalLengthOfFile / 1024000f)
											+ "";
									String arr[] = values.split("\\.");
									total_file_txt.setText(arr[0] + "."
											+ arr[1].substring(0, Math.min(2, arr[1].length())) + " MB");
								} else
									total_file_txt.setText("0 MB");

								title_txt
										.setText("Fetching... Please wait!");
								if (totalVal.contains("-") == false) {
									mBar.setProgress(Integer
											.parseInt(totalVal));
									totalPer_txt.setText(Integer
											.valueOf(totalVal) + " %");
								}
							}
						});
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
					MSG = "Network issues.. You have been Timed-out";
					FILEPATH = null;
					handler.sendEmptyMessage(2);
					return;
				}
				FILEPATH = file.getAbsolutePath();
				handler.sendEmptyMessage(0);
			}
		};

		t.start();
	}
	
	/**
	 * Downloads the material's media file URL into the per-user folder, then hands the result to
	 * the handler below. On success it opens the stored file through openMediaActivity, or
	 * notifies the listener.
	 */
	private void downloadMedia(final MeterialUtility meterialUtility,final boolean todownload,final boolean wannaFinish) {
		mixPanelManager.selectDownloadmaterial((Activity) mContext,WebServices.mLoginUtility.getEmail(), meterialUtility.getCourse_name(),meterialUtility.getTitle(), meterialUtility.getMaterial_type());
		final Dialog mDialog = new Dialog(mContext);
		// An earlier abort cleared the shared flag; this download runs until its own abort.
		isDownload = true;
		final Handler handler = new Handler() {
			public void handleMessage(Message obj) {
				mDialog.dismiss();
				switch (obj.what) {
				case 0:
					// Success opens the player, which then finds the stored file. A null path here
					// only shows MSG after cleanup.
					if (FILEPATH != null) {
						if(mListener ==null)
							openMediaActivity(meterialUtility, todownload,wannaFinish);
						else
							mListener.onSuccess(meterialUtility);
					} else {
						try {
							APIUtility.isDeletedFileFromURL(mContext,meterialUtility.getMaterial_id());
						} catch (IOException e) {
							e.printStackTrace();
						}
						Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();
					}
					break;
				// Abort or failure: the partial file is deleted so openMedia does not find a
				// truncated copy, and MSG explains why.
				default:
					try {
						APIUtility.isDeletedFileFromURL(mContext,meterialUtility.getMaterial_id());
					} catch (IOException e) {
						e.printStackTrace();
					}
					Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.mprogressbar);
		final ProgressBar mBar 						= mDialog.findViewById(R.id.download_progressbar);
		mBar.setMax(100);
		final TextView title_txt 					= mDialog.findViewById(R.id.title_txt);
		final TextView total_file_txt 				= mDialog.findViewById(R.id.total_file_txt);
		final TextView totalPer_txt 				= mDialog.findViewById(R.id.total_progress_txt);
		final Button abort_btn 						= mDialog.findViewById(R.id.abort_btn);
		abort_btn.setEnabled(false);
		abort_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isDownload is an instance field shared by every download this controller starts,
				// and each sets it again when it starts. The worker thread sees it at its next 1 KB
				// chunk, closes both streams and returns without sending a message.
				isDownload = false;
				FILEPATH = null;
				MSG = "You have aborted the Download";
				mDialog.dismiss();
				handler.sendEmptyMessage(1);
			}
		});
		mDialog.show();
		Thread t = new Thread() {
			@Override
			public void run() {
				File file = null;
				int count;
				try {
					URL url2 = new URL(meterialUtility.getMaterial_media_file_url());
					URLConnection connection = url2.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.connect();
					int lengthOfFile = connection.getContentLength();
					System.out.println("=====file length===" + lengthOfFile / 1048576);
					InputStream input = new BufferedInputStream(url2.openStream(),8192);
					// The file is stored under the bare material id, a path openMedia checks before
					// opening offline.
					file = getFileFromURL(mContext, meterialUtility.getMaterial_id());
					OutputStream output = new FileOutputStream(file);
					byte data[] = new byte[1024];
					long total = 0;
					// The flag is checked before writing each chunk, so an abort loses at most one
					// 1 KB chunk of work.
					while ((count = input.read(data)) > 0) {
						if (isDownload == false) {
							output.flush();
							output.close();
							input.close();
							return;
						}
						total += count;
						totalVal = "" + (int) ((total * 100) / lengthOfFile);
						totalLengthOfFile = lengthOfFile;
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								abort_btn.setEnabled(true);
								if (totalLengthOfFile > 0) {
									String values = (totalLengthOfFile / 1024000f)+ "";
									String arr[] = values.split("\\.");
									total_file_txt.setText(arr[0] + "."+ arr[1].substring(0, Math.min(2, arr[1].length())) + " MB");
								} else
									total_file_txt.setText("0 MB");
								title_txt.setText("Fetching... Please wait!");
								if (totalVal.contains("-") == false) {
									mBar.setProgress(Integer.parseInt(totalVal));
									totalPer_txt.setText(Integer.valueOf(totalVal) + " %");
								}
							}
						});
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
					MSG = "Network issues.. You have been Timed-out";
					FILEPATH = null;
					handler.sendEmptyMessage(2);
					return;
				}
				FILEPATH = file.getAbsolutePath();
				handler.sendEmptyMessage(0);
			}
		};
		t.start();
	}

	/**
	 * Builds the per-user folder and an empty file named after material_id, and returns it. An
	 * existing file is kept, and the FileOutputStream opened on it then overwrites it from the
	 * start.
	 */
	private File getFileFromURL(Context context, String material_id) throws IOException {
		File mFile 					= new File (context.getExternalFilesDir(null)+"/.IPPBDB/");
		
		if(mFile.exists())
			mFile.renameTo(new File(context.getExternalFilesDir(null)+ "/.IPPBDB/"));
		
		// mkdirs also creates the parent ".IPPBDB" folder when it is missing.
		File folder = new File(context.getExternalFilesDir(null)+ "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id());
		if (!folder.exists())
			folder.mkdirs();

		File file = new File(folder, material_id);

		if (!file.exists())
			file.createNewFile();

		return file;
	}
	/**
	 * Opens an unpacked Tin Can package from local storage. The file URL is built from the scorm
	 * URL's last part, and the query string after "?" in the Tin Can URL is appended.
	 */
	private void openTincanActivity(final MeterialUtility meterialUtility,
			final boolean todownload, final boolean wannaFinish) {
		final ProgressDialog dialog = ProgressDialog.show(mContext, "",
				"Please wait..");
		File file = new File(mContext.getExternalFilesDir(null)
				+ "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id() + "/"
				+ meterialUtility.getMaterial_id() + "zip");

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null
						&& ((Activity) mContext).isFinishing() == false) {
					dialog.dismiss();
				}
				Calendar calendarStartTime = Calendar.getInstance();
				SimpleDateFormat sdfStart = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				meterialUtility.setMaterialStartTime(sdfStart.format(calendarStartTime.getTime()));
				Intent tincanIntent = new Intent(mContext,OnlineScromActivity.class);

				// the start file is the last part of the scorm url, inside the unpacked folder or its "shell" subfolder
				String files[] = meterialUtility.getScrom_url().split("/");
				// The start file name is the text after the last "/". For example,
				// ".../course/index_lms.html" gives "index_lms.html".
				String filename = files[files.length - 1];

				File startFile = new File(mContext.getExternalFilesDir(null)
						+ "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id()
						+ "/" + meterialUtility.getMaterial_id()
						+ "zip/" + filename);

				if (startFile.exists()) {
					// The local file URL gets the Tin Can URL's query appended, which keeps its
					// launch parameters.
					tincanIntent.putExtra("url", "file:///"+ startFile.getAbsolutePath() + "?"+ meterialUtility.getTincan_url().split("\\?")[1]);
				} else {
					File shellFile = new File(mContext.getExternalFilesDir(null)
							+ "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id()
							+ "/" + meterialUtility.getMaterial_id()
							+ "zip/shell/" + filename);
					if (shellFile.exists()) {
						tincanIntent.putExtra("url", "file:///"+ shellFile.getAbsolutePath() + "?"+ meterialUtility.getTincan_url().split("\\?")[1]);
					}
				}

				tincanIntent.putExtra("meterial_utility", meterialUtility);
				mContext.startActivity(tincanIntent);
				if (wannaFinish) {
					((Activity) mContext).finish();
				}
			}
		};

		// Both branches post message 0. A missing package posts from a new thread, but the handler
		// still runs on the thread that created it.
		if (!file.exists()) {
			new Thread() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}.start();
		} else {
			handler.sendEmptyMessage(0);
		}
	}
	

	/**
	 * Callback that receives a material in place of a started screen. From openMedia it can arrive
	 * before any file is stored.
	 */
	public interface DownloadMaterialListener{
		public void onSuccess(MeterialUtility meterialUtility);
	}
}
