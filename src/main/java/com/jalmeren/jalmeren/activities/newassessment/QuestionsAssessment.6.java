package com.jalmeren.jalmeren.activities.newassessment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.model.AssessmentResponse;
import com.jalmeren.jalmeren.model.PaymentAPI;
import com.jalmeren.jalmeren.model.PromoCodes;
import com.jalmeren.jalmeren.model.PromoCodesModel;
import com.jalmeren.jalmeren.model.ProtocolListResponseModal;
import com.jalmeren.jalmeren.model.StartAssessmentModel;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.recorder.Recorder;
import com.jalmeren.jalmeren.retrofit.ProtocolByNameRequest;
import com.jalmeren.jalmeren.utils.Engine;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsAssessment extends BaseNewView implements CountryInterface {

	int IllnessID;

	private Recorder recorder;
	protected SeekBar currentTimeSlider;
	protected TextView currentTimeLabel;

	ImageView record, play, stop;

	ServiceHandler serviceHandler;
	boolean isMasterPromo;

	Context context;
	private String promoCode;
	private String clinicId;
	TextView endpointquestion_txt_pomo;
	EditText answer_edit;
	private TextView txtPaymentVisitFee;
	
	RelativeLayout relayProceedToPayment;
	RelativeLayout relayApplyPromoCode;
	private List<PromoCodes> promoCodes = new ArrayList<>();
	View viewApplypromo;
	Button btnCheckPromoCode;
	String paymentDoneSuccessfully = "Payment done successfully";
	String paymentVisitFee = "Visit fee: $";
	SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	String stripekey = "";
	String stripeToken = "";
	String selectedassessment;
	int assessmentID;
	UserProfileAPI profileFromIntent;

	Double payableFee;
	public int assessmentIdForEmbedded;

	private void getPromoCodes(String id) {
		String credentials = restorePreferences("user_iD");
		serviceHandler.getPromoCodes(id, credentials,
				new DataListener() {
					@Override
					public void onSuccess(Object data) {
						PromoCodesModel promoCodesModel = (PromoCodesModel) data;
						if (promoCodesModel != null){
							if(promoCodesModel.getList() != null && promoCodesModel.getList().size() > 0){
								promoCodes.addAll(promoCodesModel.getList());
							}
						}



						// check if need to get master cliniq code
						if (getResources().getString(R.string.masterclinic).equals("true") && !isMasterPromo) {
							isMasterPromo = true;
							getPromoCodes(clinicId);
						}

						if (promoCodes != null && (promoCodes.size() != 0)) {
							relayApplyPromoCode.setVisibility(View.VISIBLE);
							viewApplypromo.setVisibility(View.VISIBLE);
						} else {
							relayApplyPromoCode.setVisibility(View.GONE);
							relayProceedToPayment.setVisibility(View.VISIBLE);

							endpointquestion_txt_pomo.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailure(String error) {
						dismissLoading();

					}
				});

	}

	private void comparePromoCodes(String promoCodes) {

		boolean isCodeFound = false;
		Double codeAmount = null;
		int amountType = 0;
		int maxUsageCount = 0;
		int count = 0;
		int usageCount = 0;

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		Date currentDate = c.getTime();
		if (this.promoCodes != null) {
			for (PromoCodes codes : this.promoCodes) {
				if (codes.getCode().toLowerCase().trim().equals(promoCodes)) {

					Date expirationDate;
					try {
						expirationDate = simpleDateFormatter.parse(codes
								.getExpirationDate());

						if (expirationDate.after(currentDate)) {

							this.promoCode = codes.getCode();
							codeAmount = (double) codes.getAmount().intValue();

							if (codes.getCount() != null) {
								count = codes.getCount();
							}

							if (codes.getMaxUsageCount() != null) {
								maxUsageCount = codes.getMaxUsageCount();
							}

							if (codes.getUsageCount() != null) {
								usageCount = codes.getUsageCount();
							}

							if (codes.getAmountType() != null) {
								amountType = codes.getAmountType();
							}
							// amount type 0: the code amount is a percentage of the fee
							if ((amountType == 0)
									&& payableFee != null) {
								codeAmount = (double) (float) ((payableFee / 100) * codeAmount);
							}
							isCodeFound = true;
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (isCodeFound) {
			if (codeAmount != null && payableFee != null) {
				if (maxUsageCount != 0) {
					if (usageCount < maxUsageCount) {
						gettingPromotionCount(promoCode, codeAmount, count, amountType);
					} else {
						Engine.getInstance()
								.iosLikeAlert(
										context,
										Engine.getInstance()
												.setLanguageValue(
														"kMsgPromoCodeMaxCountReached"));
					}
				} else {
					btnCheckPromoCode.setVisibility(View.GONE);
					relayApplyPromoCode.setVisibility(View.GONE);
					viewApplypromo.setVisibility(View.GONE);

					if (payableFee <= codeAmount) {
						payableFee =  Double.parseDouble("0.0");
						controlRequest(answer_edit.getText().toString());

					} else {
						payableFee = payableFee - codeAmount;
						payableFee = roundDouble(payableFee);
						double value = payableFee;
						value = Math.floor(value * 100) / 100;

						txtPaymentVisitFee.setText(paymentVisitFee
								+ " "
								+ String.format("%.2f", value));
					}


					Utility.showToastMessage(
							QuestionsAssessment.this,
							Engine.getInstance().setLanguageValue(
									"kMsgCodeApplied"));

				}

			}
		} else {

			Engine.getInstance()
					.iosLikeAlert(
							context,
							Engine.getInstance().setLanguageValue(
									"kMsgInvalidOrExpiredCode"));
		}
	}

	void paymentCall () {

		showLoading("Processing...");

		PaymentAPI paymentAPI = new PaymentAPI();

		paymentAPI.setToken(stripeToken);
		paymentAPI.setUserID(restorePreferences("user_iD"));
		paymentAPI.setClinicID(Engine.getInstance().clinicId);

		if (restorePreferences("Clinic_currency").equals(""))
			paymentAPI.setCurrency("usd");
		else
			paymentAPI.setCurrency(restorePreferences("Clinic_currency"));


         String cmul = null;
         double Multiplier = 100;
		if (!restorePreferences("Clinic_currencyMultiplier").equals(""))
		{
			cmul = restorePreferences("Clinic_currencyMultiplier");
			Multiplier = Double.parseDouble(cmul);
		}
		paymentAPI.setDescription((restorePreferences("Clinic_Name") + ": " + Engine.getInstance().user_Names));
		if(stripekey.contains("test"))
			paymentAPI.setDev("true");
		else
			paymentAPI.setDev("false");

		if (payableFee != null) {
			paymentAPI.setAmount(payableFee * Multiplier);
		}else {
			float amount = Float.parseFloat("3");
			paymentAPI.setAmount((int) (amount * Multiplier)); //pass the clinic multiplier
		}

		paymentAPI.setOemID(Integer.parseInt("120"));

		serviceHandler.paymentconfirm(paymentAPI, new DataListener() {
			@Override
			public void onSuccess(Object data) {
				dismissLoading();

				try {
					Toast.makeText(QuestionsAssessment.this, paymentDoneSuccessfully, Toast.LENGTH_LONG).show();
					controlRequest(answer_edit.getText().toString());
				} catch (Exception e) {
					Toast.makeText(QuestionsAssessment.this, "Something went wrong", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(String error) {
				dismissLoading();
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}

		});

	}


	public void record() {

		showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));


		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		recorder.setListener(this);
		recorder.setRecordFilePath(Utility
				.getCacheDir(this) + "loop_record_assessment.mp3");
		recorder.setAudioManager(audioManager);
		recorder.setCurrentTimeSlider(currentTimeSlider);
		recorder.setCurrentTimeLabel(currentTimeLabel);
		recorder.setRemainingTimeLabel(currentTimeLabel);
		recorder.setupPlayer();
		setRecordOnClickListener();

		record.setAlpha(50);
		stop.setAlpha(255);
		play.setAlpha(50);

		setStopOnClickListener();

		play.setOnClickListener(null);
		record.setOnClickListener(null);

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				recorder.record();

				dismissLoading();
				currentTimeSlider.setVisibility(View.VISIBLE);
				currentTimeLabel.setVisibility(View.VISIBLE);

			}
		}, 2000);

	}

	private void setStopOnClickListener() {
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					stop();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void stop() throws IOException {
		recorder.stop();
		record.setAlpha(255);
		stop.setAlpha(50);
		play.setAlpha(255);
		stop.setOnClickListener(null);
		setPlayOnClickListener();
		setRecordOnClickListener();
	}


	public void play() {
		recorder.play();
		stop.setAlpha(255);
		record.setAlpha(50);
		setStopPlayerOnClickListener();
		record.setOnClickListener(null);
	}

	private void setStopPlayerOnClickListener() {
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					stopPlayer();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void stopPlayer() throws IOException {
		recorder.stopPlayer();
		record.setAlpha(255);
		stop.setAlpha(50);
		play.setAlpha(255);
		stop.setOnClickListener(null);
		setPlayOnClickListener();
		setRecordOnClickListener();
	}

	private void setPlayOnClickListener() {
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				play();
			}
		});
	}

	private void setRecordOnClickListener() {
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				record();
			}
		});
	}



	private void getProtocolByName(final String protocolName) {
		String credential = restorePreferences("user_iD");
		ProtocolByNameRequest protocolByNameRequest = new ProtocolByNameRequest();
		protocolByNameRequest.setName(protocolName);
		protocolByNameRequest.setClinicID(restorePreferences("clinicID"));
		protocolByNameRequest.setLanguageID(1);


		serviceHandler.getProtocols(credential, protocolByNameRequest, new DataListener() {
			@Override
			public void onSuccess(Object data) {
				ProtocolListResponseModal.Lists protocolList = (ProtocolListResponseModal.Lists)data;
				String jsonStr = protocolList.getProperties();
				String content = "";
				try {
					if (jsonStr != null && !jsonStr.isEmpty()) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.has("providerGuidelines")) {
							if (jsonObject.getString("providerGuidelines") != null) {
								content = jsonObject.getString("providerGuidelines");
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!content.isEmpty()) {
					QuestionsAssessment.access$1584(QuestionsAssessment.this, "\n\n\n" + protocolName + ":\n\n"+content);
				}
			}

			@Override
			public void onFailure(String e) {
			}
		});

	}


	void callAPi(final boolean isFirstTime)
	{
		showLoading(Engine.getInstance().setLanguageValue("kMsgLoading"));

		String currentDate="";
		String birthDate="";
		String assessementInfo;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");

			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

			Date now = new Date();
			String strDate = sdf.format(now);

			currentDate = strDate + " GMT";

		} catch (Exception e)
		{
			e.printStackTrace();
			currentDate="";
		}
		try {

			birthDate = Engine.getInstance().getAsString(Engine.getInstance().dob);

		} catch (Exception e)
		{
			e.printStackTrace();
			birthDate="";
		}


		String clientFirstName = Engine.getInstance()
				.getAsString(Engine.getInstance().user_firstName);
		String clientLastName = Engine.getInstance().getAsString(
				Engine.getInstance().user_lastName);
		String clientAge = Engine.getInstance().getAsString(
				Engine.getInstance().user_age);
		String clientGender = Engine.getInstance().getAsString(
				Engine.getInstance().user_gender);
		String clientZip = Engine.getInstance().getAsString(
				Engine.getInstance().user_zipcode);
		String clientNirc = Engine.getInstance().user_passport;

		String clientNationality = Engine.getInstance().user_ethnicity;
		String clientPhoneNo = Engine.getInstance().getAsString(
				Engine.getInstance().phone_number);
		String clientAddress = Engine.getInstance().getAsString(
				Engine.getInstance().user_address);
		String clientEmail = Engine.getInstance().getAsString(
				Engine.getInstance().user_emailID);
		String clientState = Engine.getInstance().getAsString(
				Engine.getInstance().user_state);
		String clientCity = Engine.getInstance().getAsString(
				Engine.getInstance().user_city);
		String clientProfileImageUrl = Engine.getInstance()
				.getAsString(Engine.getInstance().image_uRL);
		String clientPregnant = Engine.getInstance().getAsString(
				Engine.getInstance().user_pregnant);

		String assessementName = this.selectedassessment;
		String clientDateOfBirth = "";

		if (getIntent().hasExtra("profileData")) {
             profileFromIntent = (UserProfileAPI) getIntent().getSerializableExtra("profileData");

			Integer age = null;
			Date dob = new Date();
			try {

				JSONObject jsonObject = new JSONObject(profileFromIntent.getExtraData());
				if (jsonObject.has("dateofbirth")) {
					clientDateOfBirth = jsonObject.getString("dateofbirth");

					SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
					dob = date.parse(clientDateOfBirth);
				}
			}  catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			 if (dob != null) {
			age = getExactAge(dob);
			}

			assessementInfo = "{\"symptoms\":[],"
					+ "\"assessmentStarted\":\""
					+ currentDate + "\",\"assessmentName\":\""
					+ assessementName  + "\",\"patient\":\""
					+ "{\\\"firstName\\\":\\\"" + (profileFromIntent.getFirstName() != null ? profileFromIntent.getFirstName() : clientFirstName) +"\\\",\\\"profileImageUrl\\\":\\\"" + (profileFromIntent.getImageURL()  != null ? profileFromIntent.getImageURL() : clientProfileImageUrl) + "\\\",\\\"lastName\\\":\\\"" + (profileFromIntent.getLastName() != null ? profileFromIntent.getLastName() : clientLastName) + "\\\",\\\"age\\\":" + (age != null ? age  : clientAge) + ","
					+ "\\\"gender\\\":" + (profileFromIntent.getGender() != null ? profileFromIntent.getGender() : clientGender) + "," + "\\\"pregnant\\\":"
					+ (profileFromIntent.getPregnant() != null ? profileFromIntent.getPregnant() : clientPregnant) + ",\\\"state\\\":" + "\\\"" + (!TextUtils.isEmpty(profileFromIntent.getState())? profileFromIntent.getState() : clientState) + "\\\",\\\""
					+ "city\\\":" + "\\\"" + (!TextUtils.isEmpty(profileFromIntent.getCity()) ? profileFromIntent.getCity() : clientCity) + "\\\",\\\""
					+ "zip\\\":" + "\\\"" + (profileFromIntent.getZipCode() != null ? profileFromIntent.getZipCode(): clientZip) + "\\\",\\\""
					+ "phone\\\":" + "\\\"" + (profileFromIntent.getCellNumber() != null ? profileFromIntent.getCellNumber(): clientPhoneNo) + "\\\",\\\"nirc\\\":" + "\\\""
					+ (restorePreferencesBoolean("Clinic_passportEnabled")==true ? profileFromIntent.getPassport() : "") + "\\\",\\\""
					+ "nationality\\\":" + "\\\"" + (restorePreferencesBoolean("Clinic_nationalityEnabled")==true ? profileFromIntent.getEthnicity() : "") + "\\\",\\\"address\\\":"
					+ "\\\"" + ( profileFromIntent.getAddress() != null ? profileFromIntent.getAddress() : clientAddress)  + "\\\",\\\"email\\\":"
					+ "\\\"" + (profileFromIntent.getProfileEmail() != null ? profileFromIntent.getProfileEmail(): clientEmail) + "\\\",\\\"dateOfBirth\\\":"
					+ "\\\"" + (!TextUtils.isEmpty(profileFromIntent.getDob()) ? profileFromIntent.getDob(): Engine.getInstance().dob) + "\\\",\\\"dob\\\":" + "\\\"" + (clientDateOfBirth != null ? clientDateOfBirth : birthDate) + "\\\"" + "}\"}";

		 }
		 else {
			assessementInfo = "{\"symptoms\":[" + "\"" + this.selectedassessment
					+ "\"" + "],"
					+ "\"assessmentStarted\":\""
					+ currentDate + "\",\"assessmentName\":\""
					+ assessementName + "\",\"patient\":\""
					+ "{\\\"firstName\\\":\\\"" + clientFirstName + "\\\",\\\"profileImageUrl\\\":\\\"" + clientProfileImageUrl + "\\\",\\\"lastName\\\":\\\"" + clientLastName + "\\\",\\\"age\\\":\\\"" + clientAge + "\\\","
					+ "\\\"gender\\\":\\\"" + clientGender + "\\\"" + ",\\\"pregnant\\\":\\\""
					+ clientPregnant + "\\\"" + ",\\\"state\\\":"
					+ "\\\"" + clientState + "\\\"" + ",\\\"city\\\":"
					+ "\\\"" + clientCity + "\\\"" + ",\\\"zip\\\":"
					+ "\\\"" + clientZip + "\\\"" + ",\\\"nirc\\\":"
					+ "\\\"" + (restorePreferencesBoolean("Clinic_passportEnabled")==true ? clientNirc : "") + "\\\"" + ",\\\"nationality\\\":"
					+ "\\\"" + (restorePreferencesBoolean("Clinic_nationalityEnabled")==true ? clientNationality : "") + "\\\"" + ",\\\"phone\\\":"
					+ "\\\"" + clientPhoneNo + "\\\"" + ",\\\""
					+ "address\\\":" + "\\\"" + clientAddress + "\\\"" + ",\\\""
					+ "email\\\":" + "\\\"" + clientEmail + "\\\"" + ",\\\""
					+ "dateOfBirth\\\":" + "\\\"" + birthDate
					+ "\\\"" + ",\\\"dob\\\":" + "\\\"" + birthDate
					+ "\\\"" + "}\"}";

		}


		StartAssessmentModel startAssessmentModel = new StartAssessmentModel();
		startAssessmentModel.setClinicID(clinicId);
		startAssessmentModel.setUserID(restorePreferences("user_iD"));
		startAssessmentModel.setLanguageID(1);
		startAssessmentModel.setProtocolName(selectedassessment);
		startAssessmentModel.setAssessmentID(assessmentIdForEmbedded);
		startAssessmentModel.setAssessmentInfo(assessementInfo);

		serviceHandler.startassessment(startAssessmentModel, new DataListener() {
			@Override
			public void onSuccess(Object data) {
				dismissLoading();
				AssessmentResponse assessmentAPI = (AssessmentResponse) data;

			assessmentID = assessmentAPI.getAssessmentID();


				if (isFirstTime) {
					addEncounter(IllnessID, assessmentAPI);
				} else {
					constructQuestion(assessmentAPI);
				}
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(QuestionsAssessment.this, error, Toast.LENGTH_LONG).show();
				QuestionsAssessment.this.dismissLoading();

			}
		});
	}

}
