/*
 * Runs the trial-application screen: the user fills in a mobile number, a verification code, their
 * name, an email, a company, an area code, a landline and an optional extension, and must tick an
 * agreement box. One shared focus listener checks each field when it loses focus, and one shared
 * text watcher re-styles and trims fields on every edit. The same watcher enables the get-code
 * button whenever the mobile number matches. Taps on get-code and submit check connectivity, then
 * pass SAFE_CODE or SUMMIT to UICore.eventTask, which leads to execute. For SUMMIT, execute posts
 * message 6 to myhandler, and handleMessage opens ApplySuccess when the reply reads "true".
 */
package com.ixrenix.quarora.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.AcountMatch;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.CountDown;
import com.ixrenix.quarora.util.EditextUtil;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.UserManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * @ClassName: ApplyUse
 ***********************************************************
 * @Description: 申请试用
 */
@SuppressLint("DefaultLocale")
public class ApplyUse extends BasicSherlockActivity implements BasicUIEvent,
		Handler.Callback, OnClickListener {
	private EditText phone_number = null;
	private EditText security_code = null;
	private EditText name = null;
	private EditText email = null;
	private EditText company_name = null;
	private EditText zone = null;
	private EditText telphone = null;
	private EditText extension = null;
	private Button get_code = null;
	private Button register_use = null;
	private CheckBox agreed = null;
	private TextView service_agreement = null;
	private TextView help = null;
	/**
	 * Request codes handed to UICore.eventTask and switched on in execute; they must stay distinct
	 * so each tap runs the right service call.
	 */
	private final int SAFE_CODE = 1001;
	private final int SUMMIT = 1002;
	/**
	 * Holds the array returned by applayenterpriseaccount; only the element at index 4 is read and
	 * forwarded to the handler.
	 */
	private Object[] objcet;
	/**
	 * Created with this activity as its callback, so messages posted from execute are delivered to
	 * handleMessage.
	 */
	private Handler myhandler;
	/**
	 * Checked before every network request: both an active network and the background-data setting
	 * are required, otherwise a toast is shown instead.
	 */
	private ConnectivityManager mConnectivity;
	private EditextUtil editextutil;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initWidget registers listeners before myhandler and editextutil are assigned; this works
		// because those fields are only read inside the listener callbacks, which fire after
		// onCreate returns.
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		setTitle("申请试用                 ");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.apply_use);
		initWidget();
		mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		myhandler = new Handler(this);
		editextutil = new EditextUtil(this);
	}

	public void initWidget() {
		phone_number = (EditText) findViewById(R.id.a_phone);
		security_code = (EditText) findViewById(R.id.a_security_code);
		name = (EditText) findViewById(R.id.a_name);
		email = (EditText) findViewById(R.id.a_email);
		company_name = (EditText) findViewById(R.id.a_company);
		get_code = (Button) findViewById(R.id.a_get_code);
		// The get-code button starts disabled and grey; afterTextChanged is the only place that
		// enables it, once the mobile field matches getPhone_Number.
		get_code.setEnabled(false);
		get_code.setBackgroundColor(0xffdadada);
		register_use = (Button) findViewById(R.id.register_use);
		agreed = (CheckBox) findViewById(R.id.a_agreed);
		service_agreement = (TextView) findViewById(R.id.a_service_agreement);
		// The HTML renders the label in red; taps on it are handled by onClick, which opens
		// UseAgreement.
		String s = "<a href=\"4004444\"><font color='red'>服务协议 </font></a>";
		service_agreement.setText(Html.fromHtml(s));
		help = (TextView) findViewById(R.id.a_click);
		String click_here = "<a href=\"4004444\"><font color='red'>点击这里 </font></a>";
		help.setText(Html.fromHtml(click_here));
		zone = (EditText) findViewById(R.id.a_zone);
		telphone = (EditText) findViewById(R.id.a_telphone);
		extension = (EditText) findViewById(R.id.a_extension);
		initSpinner();
		onFocusChangeListener();
		addTextChange();
		get_code.setOnClickListener(this);
		register_use.setOnClickListener(this);
		service_agreement.setOnClickListener(this);
		agreed.setOnClickListener(this);
		help.setOnClickListener(this);
	}

	public void initSpinner() {

	}

	/**
	 * Registers the one shared listener on all eight fields; the extension field has no case in
	 * onFocusChange, so losing focus there does nothing.
	 */
	public void onFocusChangeListener() {
		phone_number.setOnFocusChangeListener(focusChangeListener);
		security_code.setOnFocusChangeListener(focusChangeListener);
		name.setOnFocusChangeListener(focusChangeListener);
		email.setOnFocusChangeListener(focusChangeListener);
		company_name.setOnFocusChangeListener(focusChangeListener);
		zone.setOnFocusChangeListener(focusChangeListener);
		telphone.setOnFocusChangeListener(focusChangeListener);
		extension.setOnFocusChangeListener(focusChangeListener);
	}

	@SuppressLint("DefaultLocale")
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On gaining focus, a field's text goes back to black (and some fields lose their
			// background) so error styling clears. On losing focus, an empty field is passed to
			// EditextUi with a prompt, and a filled one is checked against its AcountMatch rule.
			switch (v.getId()) {
			case R.id.a_phone:
				if (hasFocus) {
					phone_number.setTextColor(Color.BLACK);
				} else {
					if (phone_number.getText().toString().equals("")) {
						editextutil.EditextUi(phone_number, "输入手机号码",
								getApplicationContext(), "输入手机号码");
					} else {
						if (!AcountMatch.getPhone_Number(phone_number
								.getText().toString())) {
							editextutil.EditextUi(phone_number, "",
									getApplicationContext(), "请输入正确的手机号码");

						}
					}
				}

				break;
			case R.id.a_security_code:
				if (hasFocus) {
					security_code.setTextColor(Color.BLACK);
				} else {
					if (security_code.getText().toString().equals("")) {
						editextutil.EditextUi(security_code, "输入验证码",
								getApplicationContext(), "输入验证码");
					} else {
						if (!AcountMatch.getNumber(security_code.getText()
								.toString())) {
							editextutil.EditextUi(security_code, "",
									getApplicationContext(), "请输入6位验证码数字");
						}
					}
				}

				break;
			case R.id.a_name:
				if (hasFocus) {
					name.setTextColor(Color.BLACK);
					name.setBackgroundResource(0);
				} else {
					if (name.getText().toString().equals("")) {
						editextutil.EditextUi(name, "输入姓名",
								getApplicationContext(), "输入姓名");
					}
				}

				break;
			case R.id.a_email:
				if (hasFocus) {
					email.setTextColor(Color.BLACK);
					email.setBackgroundResource(0);
				} else {
					if (email.getText().toString().equals("")) {
						editextutil.EditextUi(email, "输入邮箱",
								getApplicationContext(), "输入邮箱");
					} else {
						if (!AcountMatch.getEmail(email.getText().toString())) {
							editextutil.EditextUi(email, "",
									getApplicationContext(), "邮箱格式不对");
						}
					}
				}

				break;
			case R.id.a_company:
				if (hasFocus) {
					company_name.setTextColor(Color.BLACK);
					company_name.setBackgroundResource(0);
				} else {
					if (company_name.getText().toString().equals("")) {
						editextutil.EditextUi(company_name, "输入企业名称",
								getApplicationContext(), "输入企业名称");
					}
				}

				break;
			case R.id.a_zone:
				if (hasFocus) {
					zone.setTextColor(Color.BLACK);
					zone.setBackgroundResource(0);
				} else {
					if (zone.getText().toString().equals("")) {
						editextutil.EditextUi(zone, "区号",
								getApplicationContext(), "区号不能为空");

					} else {
						if (!AcountMatch.getZone_Number(zone.getText()
								.toString())) {
							editextutil.EditextUi(zone, "",
									getApplicationContext(), "区号输入错误");
						} else {
							// The combined-length rule is checked only when the landline is
							// already filled, so leaving the area code first does not complain.
							// Example: "010" plus "12345678" is 3+8=11 and passes; "0755" plus
							// "12345678" is 12, so a toast appears and the area code turns red.
							if (StringUtil.isNotBlank(telphone.getText()
									.toString())) {
								if (telphone.getText().toString().length()
										+ zone.getText().toString().length() != 11) {
									Toast.makeText(
											getApplicationContext(),
											"区号和电话总共需要11位",
											Toast.LENGTH_SHORT).show();
									zone.setTextColor(0xffff0000);
								}
							}
						}
					}
				}

				break;
			case R.id.a_telphone:
				if (hasFocus) {
					telphone.setTextColor(Color.BLACK);
					telphone.setBackgroundResource(0);
				} else {
					if (telphone.getText().toString().equals("")) {
						editextutil.EditextUi(telphone, "电话号码",
								getApplicationContext(), "电话号码不能为空");

					} else {
						if (!AcountMatch.getTel_Number(telphone.getText()
								.toString())) {

							editextutil.EditextUi(telphone, "",
									getApplicationContext(), "电话号码输入错误");
						} else {
							// Here the area code is not checked for blankness. With an empty area
							// code and an 8-digit landline, 0+8 is not 11, so the toast appears
							// and the landline turns red.
							if (telphone.getText().toString().length()
									+ zone.getText().toString().length() != 11) {
								Toast.makeText(getApplicationContext(),
										"区号和电话总共需要11位",
										Toast.LENGTH_SHORT).show();
								telphone.setTextColor(0xffff0000);

							}
						}
					}
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Attached to all eight fields, so each keystroke in any of them reruns every check below, not
	 * only the ones for the edited field.
	 */
	private TextWatcher textChangeListener = new TextWatcher() {

		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Resets the focused field's text to black while typing, undoing the red set by an
			// earlier failed check.
			if (phone_number.isFocused()) {
				phone_number.setTextColor(Color.BLACK);
			}
			if (name.isFocused()) {
				name.setTextColor(Color.BLACK);
			}
			if (email.isFocused()) {
				email.setTextColor(Color.BLACK);
			}
			if (company_name.isFocused()) {
				company_name.setTextColor(Color.BLACK);
			}

			if (zone.isFocusable()) {
				zone.setTextColor(Color.BLACK);
			}

			if (telphone.isFocusable()) {
				telphone.setTextColor(Color.BLACK);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Recomputed after every edit in any field: get-code is enabled only for a non-blank
			// mobile number that passes getPhone_Number; otherwise it is disabled and greyed
			// again.
			if (StringUtil.isNotBlank(phone_number.getText().toString())) {
				if (AcountMatch.getPhone_Number(phone_number.getText()
						.toString())) {
					get_code.setEnabled(true);
					get_code.setBackgroundResource(R.drawable.get_safe_code);
				} else {
					get_code.setEnabled(false);
					get_code.setBackgroundColor(0xffdadada);
				}
			} else {
				get_code.setEnabled(false);
				get_code.setBackgroundColor(0xffdadada);
			}
			// An address without "@" is capped at 18 characters: on reaching 19 it is cut back to
			// 18 and the cursor moves to the end. The setText call re-enters this watcher, and
			// because the length is then 18 the branch does not fire again, which ends the
			// recursion.
			if (email.isFocused()) {
				if (email.getText().toString().length() == 19) {
					if (email.getText().toString().indexOf("@") == -1) {
						email.setText(email.getText().toString()
								.substring(0, 18));
						email.setSelection(18);
					}
				}
			}
			// Keeps the area code and landline from exceeding 11 digits together. With a 3-digit
			// code, a 9th landline digit is dropped (3+8=11); with a 4-digit code, an 8th is
			// dropped (4+7=11). The re-entrant setText call sees the shorter length and stops.
			if (telphone.isFocusable()) {
				if (zone.getText().toString().length() == 3
						&& telphone.getText().toString().length() == 9) {
					telphone.setText(telphone.getText().toString()
							.substring(0, 8));
					telphone.setSelection(8);
				}
				if (zone.getText().toString().length() == 4
						&& telphone.getText().toString().length() == 8) {
					telphone.setText(telphone.getText().toString()
							.substring(0, 7));
					telphone.setSelection(7);
				}

			}
			if (zone.isFocusable()) {
				if (StringUtil.isNotBlank(telphone.getText().toString())) {
					if (zone.getText().toString().length() == 8
							&& zone.getText().toString().length() == 4) {
						zone.setText(zone.getText().toString().substring(0, 3));
						zone.setSelection(3);
					}
				}
			}

		}
	};

	public void addTextChange() {
		phone_number.addTextChangedListener(textChangeListener);
		security_code.addTextChangedListener(textChangeListener);
		name.addTextChangedListener(textChangeListener);
		email.addTextChangedListener(textChangeListener);
		company_name.addTextChangedListener(textChangeListener);
		zone.addTextChangedListener(textChangeListener);
		telphone.addTextChangedListener(textChangeListener);
		extension.addTextChangedListener(textChangeListener);
	}

	/**
	 * Dispatches taps from the get-code, submit, agreement and help views; every other id is
	 * ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.a_get_code:
			// 在这里需要获取验证码,验证码格式的确定
			if (phone_number.equals("") || phone_number == null
					|| phone_number.getText().toString().equals("")) {
				editextutil.EditextUi(phone_number, "输入手机号码",
						getApplicationContext(), "输入手机号码");
			} else {
				// A verification-code request starts only for a matching mobile number with a
				// network available. The CountDown is built right after the request starts and is
				// given the button and the code field.
				if (!AcountMatch.getPhone_Number(phone_number.getText()
						.toString())) {
					editextutil.EditextUi(phone_number, "",
							getApplicationContext(), "请输入正确的手机号码");
				} else {
					if (mConnectivity.getActiveNetworkInfo() != null
							&& mConnectivity.getBackgroundDataSetting()) {
						UICore.eventTask(this, this, SAFE_CODE, "请稍候...", null);
						CountDown down = new CountDown(v.getContext(),
								get_code, security_code);
					} else {
						Toast.makeText(getApplicationContext(), "当前没网络", Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		case R.id.a_service_agreement:
			Intent intent = new Intent(ApplyUse.this, UseAgreement.class);
			startActivity(intent);
			break;
		case R.id.register_use:
			// Fields are validated in form order and the chain stops at the first failure, so each
			// tap reports one problem. The order is: mobile, code, name, email, company, area
			// code, landline, combined length, and then the agreement box; the network is checked
			// only after all of these pass.
			if (phone_number.getText().toString().equals("")) {
				editextutil.EditextUi(phone_number, "输入手机号码",
						getApplicationContext(), "输入手机号码");
			} else if (!AcountMatch.getPhone_Number(""
					+ phone_number.getText().toString())) {
				editextutil.EditextUi(phone_number, "", getApplicationContext(),
						"请输入正确的手机号码");
			} else if (security_code.getText().toString().equals("")) {
				editextutil.EditextUi(security_code, "输入验证码",
						getApplicationContext(), "输入验证码");
			} else if (!AcountMatch.getNumber(security_code.getText()
					.toString())) {
				editextutil.EditextUi(security_code, "", getApplicationContext(),
						"请输入6位验证码数字");
			} else if (name.getText().toString().equals("")) {
				editextutil.EditextUi(name, "输入姓名", getApplicationContext(),
						"您的姓名");
			} else if (email.getText().toString().equals("")) {
				editextutil.EditextUi(email, "输入邮箱", getApplicationContext(),
						"输入邮箱");
			} else if (!AcountMatch.getEmail(email.getText().toString())) {
				editextutil.EditextUi(email, "", getApplicationContext(), "邮箱格式不对");
			} else if (company_name.getText().toString().equals("")) {
				editextutil.EditextUi(company_name, "输入企业名称",
						getApplicationContext(), "企业真实名称");
			} else if (zone.getText().toString().equals("")) {
				editextutil.EditextUi(zone, "区号",
						getApplicationContext(), "区号不能为空");
			} else if (!AcountMatch.getZone_Number(zone.getText().toString())) {
				editextutil.EditextUi(zone, "",
						getApplicationContext(), "区号输入错误");
			} else if (telphone.getText().toString().equals("")) {
				editextutil.EditextUi(telphone, "电话号码",
						getApplicationContext(), "电话号码不能为空");
			} else if (!AcountMatch.getTel_Number(telphone.getText().toString())) {
				editextutil.EditextUi(telphone, "",
						getApplicationContext(), "电话号码输入错误");
			} else if (StringUtil.isNotBlank(telphone.getText().toString())
					&& telphone.getText().toString().length()
						+ zone.getText().toString().length() != 11) {
				Toast.makeText(getApplicationContext(), "区号和电话总共需要11位",
						Toast.LENGTH_SHORT).show();
			}
			else if(!agreed.isChecked()){
				Toast.makeText(getApplicationContext(), "你还没同意", Toast.LENGTH_SHORT).show();
			}
			else {
				if (mConnectivity.getActiveNetworkInfo() != null
						&& mConnectivity.getBackgroundDataSetting()) {
					UICore.eventTask(this, this, SUMMIT, "请稍候...", null);
				} else {
					Toast.makeText(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.a_click:
			startActivity(new Intent(this, HelpExplain.class));
			break;

		default:
			break;
		}

	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Only message 6, posted by execute after a submission, is handled. Its obj is objcet[4]
		// or null, and only a value whose string form is "true" counts as success; anything else
		// leaves the user on this screen with no toast.
		case 6:
			if (msg.obj != null && msg.obj.toString().equals("true")) {
				Toast.makeText(getApplicationContext(), "已经提交",
						Toast.LENGTH_SHORT).show();
				// 申请成功
				Intent intent = new Intent(this, ApplySuccess.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void execute(int what, Object param) {
		// Runs the request chosen in onClick. For SAFE_CODE, the result of getsafecode is
		// discarded, and an AppException is only printed, so nothing is posted to the handler.
		switch (what) {
		case SAFE_CODE:
			UserManagerService m_UserManagerService = new UserManagerService(
					Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
			try {
				m_UserManagerService.getsafecode(phone_number.getText()
						.toString(), null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		case SUMMIT:
			String telphoneNumber = null;
			// Builds the landline string from its parts. Example: area code "010", landline
			// "12345678" and extension "123" give "010-12345678-123"; with a blank extension the
			// result is "010-12345678".
			if (StringUtil.isNotBlank(extension.getText().toString())) {
				telphoneNumber = zone.getText().toString() + "-"
						+ telphone.getText().toString() + "-"
						+ extension.getText().toString();
			} else {
				telphoneNumber = zone.getText().toString() + "-"
						+ telphone.getText().toString();
			}
			Entity entity = new Entity();
			Entity.EnterpriseObj eobj = new Entity.EnterpriseObj();
			eobj.contactusername = name.getText().toString();
			eobj.email = email.getText().toString();
			eobj.fullname = company_name.getText().toString();
			eobj.mobile = phone_number.getText().toString();
			eobj.telephone = telphoneNumber;
			// Two dictionary entries with fixed item codes and names are attached to the
			// enterprise object as its backupfields array.
			Entity.DictionaryObj xwsystemcodeobj = new Entity.DictionaryObj();
			xwsystemcodeobj.Itemcode = "xwsystemcode";
			xwsystemcodeobj.Itemname = "SYS88888";
			Entity.DictionaryObj xwregistersourceobj = new Entity.DictionaryObj();
			xwregistersourceobj.Itemcode = "xwregistersource";
			xwregistersourceobj.Itemname = "1";
			Entity.DictionaryObj backupfields[] = { xwsystemcodeobj,
					xwregistersourceobj };
			eobj.backupfields = backupfields;
			UserManagerService sm_UserManagerService = new UserManagerService(
					Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
			try {
				objcet = sm_UserManagerService.applayenterpriseaccount(
						phone_number.getText().toString(), security_code
								.getText().toString(), eobj, null);
				// o stays null when the service returns null, and handleMessage treats that as no
				// success. If applayenterpriseaccount throws, no message is posted at all.
				Object o = null;
				if (objcet != null) {
					o = objcet[4];

				}

				Message msg = myhandler
						.obtainMessage(6, o);
				myhandler.sendMessage(msg);

			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dynamicLogo() {
		this.setLogo(R.drawable.logo_on);
	}

}
