/*
 * Registers a phone number for a new account: the user picks a country calling code, ticks the
 * agreement box and enters a number, then presses Next. Taps reach the activity through small
 * listener classes, which look up their tag or chosen index and call back into it. Next checks
 * input, then calls WayiLibManager.checkAccount; if it succeeds, the chosen code is stored and
 * WayiLibManager.sendRegisterSms runs. When the SMS step succeeds, or fails with code 801 and the
 * user confirms, the number and code are saved to SharedPreferences and RegisterCheckActivity
 * opens. The static phoneNumber and countryCode carry the input across these asynchronous steps.
 */
package com.velnotro.wayisdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.UiUtils;

import java.util.ArrayList;

public class RegisterPhoneActivity extends Activity
{
	/**
	 * Two labels for the first dialog; TypeChooseListener treats index 0 as the short list and
	 * index 1 as the full list, so the order must match.
	 */
	private CharSequence[] comboItems;
	
	TextView countryText;
	TextView countryCodeText;
	private EditText phoneEdit;
	
	private ImageButton checkButton;
	/**
	 * Whether the agreement box is ticked; checkInput refuses to continue while it is false, and
	 * only toggleAgree changes it.
	 */
	private boolean agreed = false;
	private Button nextButton;
	private Button comboButton;
	ProgressDialog progressDialog;
	/**
	 * Static, so the value is shared by every instance of this activity; checkInput sets it before
	 * each request, and checkAccount, sendRegisterSms and onRegisterSuccess read it.
	 */
	private static String phoneNumber;
	
	private String[] countryNames;
	private String[] regularCountryNames;
	/**
	 * Static and set only in CheckAccountCallback.success, from the on-screen code without its
	 * "+", so it holds no value until one account check has succeeded.
	 */
	static String countryCode;
	
	/**
	 * Raw list of LoginSessionHelper entries; the country dialogs index it with the tapped
	 * position, so it must stay in the same order as countryNames.
	 */
	ArrayList countries;
	ArrayList regularCountries;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Dismissing the dialog here stops its window from outliving the activity; the callbacks
		// only hide it.
		progressDialog.dismiss();
	}
	
	private void initViews()
	{
		// 套用版型
		setContentView(UiUtils.getLayoutId(this, "register_phone_view"));
		
		// 取得螢幕縮放比
		UiUtils.ScaleFactor sf = UiUtils.getScaleFactor(this);
		
		// 設定按鈕listener 
		comboItems = new CharSequence[]{UiUtils.getString(this, "country"), UiUtils.getString(this, "other_country")};
		// Each button gets a string tag that ButtonClickListener compares to choose an action, so
		// a tag and its string there must change together.
		comboButton = (Button)findViewById(UiUtils.getIdRes(this, "btnCombo"));
		comboButton.setTag("btnCombo");
		comboButton.setOnClickListener(clickListener);	
		countryCodeText = (TextView)findViewById(UiUtils.getIdRes(this, "tvCountryCode"));
		countryText = (TextView)findViewById(UiUtils.getIdRes(this, "tvCountry"));
		phoneEdit = (EditText)findViewById(UiUtils.getIdRes(this, "etPhone"));
		checkButton = (ImageButton)findViewById(UiUtils.getIdRes(this, "btnCheck"));
		checkButton.setTag("btnCheck");
		checkButton.setOnClickListener(clickListener);
		TextView agree = (TextView)findViewById(UiUtils.getIdRes(this, "tvAgree"));
		nextButton = (Button)findViewById(UiUtils.getIdRes(this, "btnNext"));
		nextButton.setTag("btnNext");
		nextButton.setOnClickListener(clickListener);
		
		// 重設各View大小
		UiUtils.scaleViewSize(333.0F, 65.0F, comboButton, sf);
		UiUtils.scaleViewSize(333.0F, 65.0F, phoneEdit, sf);
		UiUtils.scaleViewSize(27.0F, 27.0F, checkButton, sf);
		UiUtils.scaleViewSize(333.0F, 65.0F, nextButton, sf);
		
		// 設定LoadingDialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminateDrawable(UiUtils.getDrawable(this, "progress_dialog_icon_drawable_animation"));
		progressDialog.setMessage(UiUtils.getString(this, "automatic_verification"));
		
		// 取得要顯示的國碼資料
		regularCountries = getCountryRegularlyList();
		regularCountryNames = new String[regularCountries.size()];
		for(int i=0;i<regularCountries.size();i++)
		{
			LoginSessionHelper item = (LoginSessionHelper)regularCountries.get(i);
			regularCountryNames[i]= item.value;
		}
		countries = getCountryList();
		countryNames = new String[countries.size()];
		for(int i=0;i<countries.size();i++)
		{
			LoginSessionHelper item = (LoginSessionHelper)countries.get(i);
			countryNames[i]= item.value;
		}
		
		// 設定同意條款文字及連結
		agree.setText(UiUtils.buildAgreementText(this));
		agree.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * 切換所有輸入按鈕狀態
	 * @param flag
	 */
	final void setButtonsEnabled(boolean flag)
	{
		// Disabled while a request runs so another tap cannot start a second check or change the
		// country; every failure path and onRegisterSuccess re-enable them.
		checkButton.setEnabled(flag);
		nextButton.setEnabled(flag);
		comboButton.setEnabled(flag);
	}
	
	/**
	 * 顯示類別選單
	 */
	final void showComboDialog()
	{
		// 取得DialogBuilder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(UiUtils.getString(this, "type_choose"));
		builder.setIcon(android.R.drawable.ic_dialog_info);

		// 設定取消按鈕
		builder.setNeutralButton(UiUtils.getString(this, "cancel"), null);
		
		// 設定選單內容
		builder.setItems(comboItems, new TypeChooseListener(this));
		
		// show選單
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 切換同意/不同意
	 */
	final void toggleAgree()
	{
		// 收起鍵盤
		UiUtils.hideKeyboard(this, phoneEdit);
		
		// 切換狀態及圖示
		if(agreed == true)
		{
			// The box's look is set by swapping the background drawable, so flag and icon stay in
			// step only because both change together here.
			agreed = false;
			checkButton.setBackgroundResource(UiUtils.getDrawableRes(this, "icon_checkbox"));
		}
		else
		{
			agreed = true;
			checkButton.setBackgroundResource(UiUtils.getDrawableRes(this, "icon_checkbox_hover"));
		}
	}

	/**
	 * 執行"下一步"動作
	 */
	final void onNextClick()
	{
		// 收起鍵盤
		UiUtils.hideKeyboard(this, phoneEdit);
		
		// 資料檢查
		checkInput();
	}
	
	/**
	 * 顯示選擇國碼選單
	 */
	final void showCountryDialog()
	{
		// 取得DialogBuilder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(UiUtils.getString(this, "choose_country"));
		builder.setIcon(android.R.drawable.ic_dialog_info);

		// 設定取消按鈕
		builder.setNeutralButton(UiUtils.getString(this, "cancel"), null);
		
		// 設定選單內容
		builder.setItems(regularCountryNames, new RegularCountryListener(this));
		
		// show選單
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 顯示選擇其他國家選單
	 */
	final void showOtherCountryDialog()
	{
		// 取得DialogBuilder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(UiUtils.getString(this, "choose_other_country"));
		builder.setIcon(android.R.drawable.ic_dialog_info);

		// 設定取消按鈕
		builder.setNeutralButton(UiUtils.getString(this, "cancel"), null);
		
		// 設定選單內容
		builder.setItems(countryNames, new OtherCountryListener(this));
		
		// show選單
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 檢查輸入資料格式
	 */
	private void checkInput()
	{
		// 未同意條款檢查
		if(agreed == false)
		{
			// Checked first: with the box unticked, the user sees an error and the number is not
			// even read.
			UiUtils.showOneButtonDialog(this, UiUtils.getString(this, "register_error"), UiUtils.getString(this, "please_check_data"), UiUtils.getString(this, "back"), null);
			return;
		}
		
		// 未輸入電話檢查
		phoneNumber = phoneEdit.getText().toString();
		if(UiUtils.isBlank(phoneNumber))
		{
			// Clears the field so no leftover text stays after a blank-number error.
			phoneEdit.setText("");
			UiUtils.showOneButtonDialog(this, UiUtils.getString(this, "register_error"), UiUtils.getString(this, "please_input_phone"), UiUtils.getString(this, "back"), null);
			return;
		}
		
		// check account
		setButtonsEnabled(false);
		progressDialog.show();
		checkAccount();
	}
	
	/**
	 * 檢查帳號是否可註冊
	 */
	private void checkAccount()
	{
		// The result goes to CheckAccountCallback: success moves on to sending the SMS, failure
		// re-enables the screen.
		WayiLibManager.checkAccount(this, phoneNumber, new CheckAccountCallback(this));
	}
	
	/**
	 * 發送註冊簡訊
	 */
	final void sendRegisterSms()
	{
		// Sends the stored number and code; RegisterSmsCallback handles the result.
		WayiLibManager.sendRegisterSms(this, phoneNumber, countryCode, new RegisterSmsCallback(this));
	}
	
	/**
	 * 註冊成功後動作
	 */
	final void onRegisterSuccess()
	{
		// 儲存註冊資料
		SharedPreferences preferenceFile = getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, Activity.MODE_PRIVATE);
		// Each value is written with its own edit and commit, so both writes finish before the
		// next screen starts.
		preferenceFile.edit().putString("phoneNumber", phoneNumber).commit();
		preferenceFile.edit().putString("countryCode", countryCode).commit();
		
		// 換頁
		setButtonsEnabled(true);
		// Buttons and spinner are reset first so the screen is usable if the user comes back from
		// the check screen.
		progressDialog.hide();
		Intent intent = new Intent(this, RegisterCheckActivity.class);
		// Request code 1 is the value onActivityResult tests for.
		this.startActivityForResult(intent, 1);
	}
	
	/**
	 * button事件監聽物件
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);
    
    /**
	 * 產生國碼列表
	 * @return 國碼列表
	 */
	public ArrayList getCountryList()
	{
		// Each entry pairs a dial code (key) with a display name (value). Shared-prefix codes are
		// stored as text such as "1 - 242", which shows as "+1 - 242" and is sent as "1 - 242";
		// Canada and the U.S.A. both use "1".
		ArrayList list = new ArrayList();
		list.add(new LoginSessionHelper("355", "阿爾巴尼亞 Albania"));
		list.add(new LoginSessionHelper("213", "阿爾及利亞 Algeria"));
		list.add(new LoginSessionHelper("376", "安道爾 Andorra"));
		list.add(new LoginSessionHelper("54", "阿根廷 Argentina"));
		list.add(new LoginSessionHelper("61", "澳大利亞 Australia"));
		list.add(new LoginSessionHelper("43", "奧地利 Austria"));
		list.add(new LoginSessionHelper("1 - 242", "巴哈馬 Bahamas"));
		list.add(new LoginSessionHelper("973", "巴林 Bahrain"));
		list.add(new LoginSessionHelper("880", "孟加拉 Bangladesh"));
		list.add(new LoginSessionHelper("32", "比利時 Belgium"));
		list.add(new LoginSessionHelper("501", "貝里斯 Belize"));
		list.add(new LoginSessionHelper("975", "不丹 Bhutan"));
		list.add(new LoginSessionHelper("591", "玻利維亞 Bolivia"));
		list.add(new LoginSessionHelper("55", "巴西 Brazil"));
		list.add(new LoginSessionHelper("673", "汶萊 Brunei"));
		list.add(new LoginSessionHelper("359", "保加利亞 Bulgaria"));
		list.add(new LoginSessionHelper("855", "柬埔寨 Cambodia"));
		list.add(new LoginSessionHelper("237", "喀麥隆 Cameroon"));
		list.add(new LoginSessionHelper("1", "加拿大 Canada"));
		list.add(new LoginSessionHelper("236", "中非共和國 Central African"));
		list.add(new LoginSessionHelper("56", "智利 Chile"));
		list.add(new LoginSessionHelper("86", "中國 China"));
		list.add(new LoginSessionHelper("7", "俄羅斯 C.I.S (Russia)"));
		list.add(new LoginSessionHelper("57", "哥倫比亞 Colombia"));
		list.add(new LoginSessionHelper("242", "剛果 Congo"));
		list.add(new LoginSessionHelper("506", "哥斯大黎加 Casta Rica"));
		list.add(new LoginSessionHelper("53", "古巴 Cuba"));
		list.add(new LoginSessionHelper("357", "賽普勒斯 Cyprus"));
		list.add(new LoginSessionHelper("420", "捷克 Czech Rep."));
		list.add(new LoginSessionHelper("45", "丹麥 Denmark"));
		list.add(new LoginSessionHelper("1 - 809", "多明尼加 Dominican Rep."));
		list.add(new LoginSessionHelper("593", "厄瓜多 Ecuador"));
		list.add(new LoginSessionHelper("20", "埃及 Egypt"));
		list.add(new LoginSessionHelper("503", "薩爾瓦多 El Salvador"));
		list.add(new LoginSessionHelper("372", "愛沙尼亞 Estonia"));
		list.add(new LoginSessionHelper("251", "衣索匹亞 Ethiopia"));
		list.add(new LoginSessionHelper("679", "斐濟 Fiji"));
		list.add(new LoginSessionHelper("358", "芬蘭 Finland"));
		list.add(new LoginSessionHelper("33", "法國 France"));
		list.add(new LoginSessionHelper("241", "加彭共和國 Gabonese Rep."));
		list.add(new LoginSessionHelper("49", "德國 Germany"));
		list.add(new LoginSessionHelper("350", "直布羅陀 Gibraltar"));
		list.add(new LoginSessionHelper("1 - 473", "格瑞那達 Grenada"));
		list.add(new LoginSessionHelper("1 - 671", "關島 Guam"));
		list.add(new LoginSessionHelper("502", "瓜地馬拉 Guatemala"));
		list.add(new LoginSessionHelper("509", "海地 Haiti"));
		list.add(new LoginSessionHelper("30", "希臘 Hellenic"));
		list.add(new LoginSessionHelper("504", "宏都拉斯 Honduras"));
		list.add(new LoginSessionHelper("852", "香港 Hong Kong"));
		list.add(new LoginSessionHelper("36", "匈牙利 Hungary"));
		list.add(new LoginSessionHelper("354", "冰島 Iceland"));
		list.add(new LoginSessionHelper("91", "印度 India"));
		list.add(new LoginSessionHelper("62", "印尼 Indonesia"));
		list.add(new LoginSessionHelper("98", "伊朗 Iran"));
		list.add(new LoginSessionHelper("964", "伊拉克 Irag"));
		list.add(new LoginSessionHelper("353", "愛爾蘭 Ireland"));
		list.add(new LoginSessionHelper("972", "以色列 Israel"));
		list.add(new LoginSessionHelper("39", "義大利 Italy"));
		list.add(new LoginSessionHelper("225", "象牙海岸 Ivory Coast Rep."));
		list.add(new LoginSessionHelper("1 - 876", "牙買加 Jamaica"));
		list.add(new LoginSessionHelper("81", "日本 Japan"));
		list.add(new LoginSessionHelper("962", "約旦 Jordan"));
		list.add(new LoginSessionHelper("254", "肯亞 Kenya"));
		list.add(new LoginSessionHelper("850", "北韓 Korea North"));
		list.add(new LoginSessionHelper("82", "南韓 Korea South"));
		list.add(new LoginSessionHelper("965", "科威特 Kuwait"));
		list.add(new LoginSessionHelper("856", "寮國 Laos"));
		list.add(new LoginSessionHelper("961", "黎巴嫩 Lebanon"));
		list.add(new LoginSessionHelper("266", "賴索托 Lesotho"));
		list.add(new LoginSessionHelper("231", "賴比瑞亞 Liberia"));
		list.add(new LoginSessionHelper("218", "利比亞 Libya"));
		list.add(new LoginSessionHelper("352", "盧森堡 Luxembourg"));
		list.add(new LoginSessionHelper("853", "澳門 Macau"));
		list.add(new LoginSessionHelper("261", "馬達加斯加"));
		list.add(new LoginSessionHelper("265", "馬拉威 Malawi"));
		list.add(new LoginSessionHelper("60", "馬來西亞 Malaysia"));
		list.add(new LoginSessionHelper("960", "馬爾地夫 Maldives"));
		list.add(new LoginSessionHelper("356", "馬爾他 Malta"));
		list.add(new LoginSessionHelper("230", "摩里西斯 Mauritius"));
		list.add(new LoginSessionHelper("52", "墨西哥 Mexico"));
		list.add(new LoginSessionHelper("377", "摩納哥 Monaco"));
		list.add(new LoginSessionHelper("976", "蒙古 Mongolia"));
		list.add(new LoginSessionHelper("212", "摩洛哥 Morocco"));
		list.add(new LoginSessionHelper("258", "莫三比克"));
		list.add(new LoginSessionHelper("95", "緬甸 Myanmar"));
		list.add(new LoginSessionHelper("977", "尼泊爾 Nepal"));
		list.add(new LoginSessionHelper("31", "荷蘭 Netherlands"));
		list.add(new LoginSessionHelper("687", "新喀里多尼亞 New Caledonia"));
		list.add(new LoginSessionHelper("64", "紐西蘭 New Zealand"));
		list.add(new LoginSessionHelper("505", "尼加拉瓜 Nicaragua"));
		list.add(new LoginSessionHelper("227", "尼日共和國 Niger"));
		list.add(new LoginSessionHelper("234", "奈及利亞 Nigeria"));
		list.add(new LoginSessionHelper("47", "挪威 Norway"));
		list.add(new LoginSessionHelper("968", "阿曼 Oman"));
		list.add(new LoginSessionHelper("92", "巴基斯坦 Pakistan"));
		list.add(new LoginSessionHelper("680", "帛琉 Palau"));
		list.add(new LoginSessionHelper("507", "巴拿馬 Panama"));
		list.add(new LoginSessionHelper("675", "巴布亞紐幾內亞 Papua New Guinea"));
		list.add(new LoginSessionHelper("595", "巴拉圭 Paraguay"));
		list.add(new LoginSessionHelper("51", "秘魯 Peru"));
		list.add(new LoginSessionHelper("63", "菲律賓 Philippines"));
		list.add(new LoginSessionHelper("48", "波蘭 Poland"));
		list.add(new LoginSessionHelper("351", "葡萄牙 Portugal"));
		list.add(new LoginSessionHelper("1 - 787", "波多黎各 Puerto Rico"));
		list.add(new LoginSessionHelper("974", "卡達 Qatar"));
		list.add(new LoginSessionHelper("40", "羅馬尼亞 Romania"));
		list.add(new LoginSessionHelper("1 - 670", "北馬里亞納群島 Northern Mariana Islands"));
		list.add(new LoginSessionHelper("966", "沙烏地阿拉伯 Saudi Arabia"));
		list.add(new LoginSessionHelper("221", "塞內加爾 Senegal"));
		list.add(new LoginSessionHelper("65", "新加坡 Singapore"));
		list.add(new LoginSessionHelper("421", "斯洛伐克 Slovak"));
		list.add(new LoginSessionHelper("677", "所羅門群島 Solomon"));
		list.add(new LoginSessionHelper("27", "南非 South Africa Rep."));
		list.add(new LoginSessionHelper("34", "西班牙 Spain"));
		list.add(new LoginSessionHelper("94", "斯里蘭卡 Sri Lanka"));
		list.add(new LoginSessionHelper("249", "蘇丹 Sudan"));
		list.add(new LoginSessionHelper("268", "史瓦濟蘭 Swaziland"));
		list.add(new LoginSessionHelper("46", "瑞典 Sweden"));
		list.add(new LoginSessionHelper("41", "瑞士 Switzerland"));
		list.add(new LoginSessionHelper("963", "敘利亞 Syria"));
        list.add(new LoginSessionHelper("886", "台灣 Taiwan"));
		list.add(new LoginSessionHelper("255", "坦尚尼亞 Tanzania"));
		list.add(new LoginSessionHelper("66", "泰國 Thailand"));
		list.add(new LoginSessionHelper("1 - 868", "特立尼達和多巴哥 Trinidad & Tobago"));
		list.add(new LoginSessionHelper("216", "突尼西亞 Tunisia"));
		list.add(new LoginSessionHelper("90", "土耳其 Turkey"));
		list.add(new LoginSessionHelper("256", "烏干達 Uganda"));
		list.add(new LoginSessionHelper("971", "阿拉伯聯合大公國 U.A.E."));
		list.add(new LoginSessionHelper("44", "英國 U.K."));
		list.add(new LoginSessionHelper("380", "烏克蘭 Ukraina"));
		list.add(new LoginSessionHelper("1", "美國 U.S.A."));
		list.add(new LoginSessionHelper("598", "烏拉圭 Uruguay"));
		list.add(new LoginSessionHelper("58", "委內瑞拉 Venezuela"));
		list.add(new LoginSessionHelper("84", "越南 Vietnam"));
		list.add(new LoginSessionHelper("967", "葉門共和國 Yemen Rep."));
		list.add(new LoginSessionHelper("389", "馬其頓 Macedonia"));
		list.add(new LoginSessionHelper("243", "剛果共和國 Congo Rep."));
		list.add(new LoginSessionHelper("263", "辛巴威 Zimbabwe"));

		return list;
	}

	/**
	 * Short list offered first; every entry also appears in the full list with the same key.
	 */
	public ArrayList getCountryRegularlyList()
	{
		ArrayList list = new ArrayList();
		list.add(new LoginSessionHelper("886", "台灣 Taiwan"));
		list.add(new LoginSessionHelper("852", "香港 Hong Kong"));
		list.add(new LoginSessionHelper("86", "中國 China"));
		list.add(new LoginSessionHelper("853", "澳門 Macau"));
		list.add(new LoginSessionHelper("65", "新加坡 Singapore"));
		list.add(new LoginSessionHelper("60", "馬來西亞 Malaysia"));

		return list;
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{    
		// Only an OK result from the check screen is passed up: this activity returns the same
		// data to its caller and closes, while any other result leaves it open.
		if (resultCode == RESULT_OK && requestCode==1) 
		{  
			setResult(Activity.RESULT_OK, data);
			finish();
		}  
	}

	/**
	 * Dispatches on the view's tag string instead of its id; a view with no tag would make the
	 * equals call fail.
	 */
	static class ButtonClickListener implements View.OnClickListener {
		ButtonClickListener(RegisterPhoneActivity registerPhoneActivity) {
			activity = registerPhoneActivity;
		}

		@Override
		public void onClick(View view) {
			// Compares against the tags set in initViews; an unknown tag does nothing.
			String s = (String) view.getTag();
			if (s.equals("btnCombo")) {
				activity.showComboDialog();
			} else if (s.equals("btnCheck")) {
				activity.toggleAgree();
			} else if (s.equals("btnNext")) {
				activity.onNextClick();
			}
		}

		final RegisterPhoneActivity activity;
	}

	/**
	 * Reacts to the first dialog, where index 0 is the first label in comboItems and index 1 the
	 * second.
	 */
	static class TypeChooseListener implements DialogInterface.OnClickListener {
		TypeChooseListener(RegisterPhoneActivity registerPhoneActivity) {
			activity = registerPhoneActivity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any other index, such as the neutral cancel button, is ignored.
			if (which == 0) {
				activity.showCountryDialog();
			} else if (which == 1) {
				activity.showOtherCountryDialog();
			}
		}

		final RegisterPhoneActivity activity;
	}

	/**
	 * Sets the country shown on screen from the short list; no request is made until Next is
	 * pressed.
	 */
	static class RegularCountryListener implements DialogInterface.OnClickListener {
		RegularCountryListener(RegisterPhoneActivity registerPhoneActivity) {
			activity = registerPhoneActivity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index is the tapped row in regularCountryNames, valid here because that array
			// was built from this list in the same order.
			LoginSessionHelper country = (LoginSessionHelper) activity.regularCountries.get(which);
			activity.countryText.setText(country.value);
			// Adds "+" to the key, for example "886" shows as "+886"; CheckAccountCallback later
			// strips this first character.
			activity.countryCodeText.setText("+" + country.key);
		}

		final RegisterPhoneActivity activity;
	}

	/**
	 * Same as RegularCountryListener but reads the full list, matching the countryNames rows.
	 */
	static class OtherCountryListener implements DialogInterface.OnClickListener {
		OtherCountryListener(RegisterPhoneActivity registerPhoneActivity) {
			activity = registerPhoneActivity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			LoginSessionHelper country = (LoginSessionHelper) activity.countries.get(which);
			activity.countryText.setText(country.value);
			activity.countryCodeText.setText("+" + country.key);
		}

		final RegisterPhoneActivity activity;
	}

	/**
	 * Handles the account check. Success fixes the country code and moves on to the SMS step
	 * without hiding the spinner; failure resets the screen and shows an error.
	 */
	static class CheckAccountCallback implements CallbackListener.OnCallbackListener {
		CheckAccountCallback(RegisterPhoneActivity registerPhoneActivity) {
			activity = registerPhoneActivity;
		}

		@Override
		public void success(ResponseData responseData) {
			// Drops the first character, the "+" added by the country listeners, so "+852" becomes
			// "852".
			RegisterPhoneActivity.countryCode = activity.countryCodeText.getText().toString().substring(1);
			activity.sendRegisterSms();
		}

		@Override
		public void failure(ResponseData responseData) {
			activity.setButtonsEnabled(true);
			activity.progressDialog.hide();
			// Code 1019 gets a two-button dialog with the has_account message; other failures show
			// the server's own message.
			if (responseData.code == 1019) {
				DialogInterface.OnClickListener onClickListener = new HasAccountCancelListener(this);
				// Only the button labeled with the cancel string has a listener, which closes this
				// activity; the other button just closes the dialog.
				UiUtils.showTwoButtonDialog(activity, UiUtils.getString(activity, "register_error"), UiUtils.getString(activity, "has_account"), UiUtils.getString(activity, "determine"), null, UiUtils.getString(activity, "cancel"), onClickListener);
			} else {
				UiUtils.showOneButtonDialog(activity, UiUtils.getString(activity, "register_error"), responseData.msg, UiUtils.getString(activity, "back"), null);
			}
		}

		final RegisterPhoneActivity activity;
	}

	/**
	 * Closes the whole activity when tapped, reaching it through the callback that created this
	 * listener.
	 */
	static class HasAccountCancelListener implements DialogInterface.OnClickListener {
		HasAccountCancelListener(CheckAccountCallback callbackListener) {
			callback = callbackListener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The caller gets no result set here, so it sees the activity's default result.
			callback.activity.finish();
		}

		final CheckAccountCallback callback;
	}

	/**
	 * Handles the SMS request: success saves the data and goes to the check screen, and failure
	 * code 801 can lead there as well.
	 */
	static class RegisterSmsCallback implements CallbackListener.OnCallbackListener {
		final RegisterPhoneActivity activity;

		RegisterSmsCallback(RegisterPhoneActivity registerPhoneActivity) {
			this.activity = registerPhoneActivity;
		}

		@Override
		public void success(ResponseData responseData) {
			this.activity.onRegisterSuccess();
		}

		@Override
		public void failure(ResponseData responseData) {
			this.activity.setButtonsEnabled(true);
			this.activity.progressDialog.hide();
			// For code 801 the has_sms message is shown and confirming still goes on through
			// HasSmsConfirmListener; other codes show the server message and stay on this screen.
			if (responseData.code == 801) {
				UiUtils.showOneButtonDialog(this.activity, UiUtils.getString(this.activity, "register_error"), UiUtils.getString(this.activity, "has_sms"), UiUtils.getString(this.activity, "determine"), new HasSmsConfirmListener(this));
				return;
			}
			UiUtils.showOneButtonDialog(this.activity, UiUtils.getString(this.activity, "register_error"), responseData.msg, UiUtils.getString(this.activity, "determine"), null);
		}
	}

	/**
	 * Confirm action for the code 801 dialog.
	 */
	static class HasSmsConfirmListener implements DialogInterface.OnClickListener {
		HasSmsConfirmListener(RegisterSmsCallback callbackListener) {
			callback = callbackListener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Repeats the success path: onRegisterSuccess saves the number and code and opens the
			// check screen, though the SMS request failed.
			callback.activity.onRegisterSuccess();
		}

		final RegisterSmsCallback callback;
	}
}
