/*
 * Lets the user choose the gateway server the app connects to, either by picking a preset from
 * resource arrays or by typing an address and port, together with a gateway type from a radio
 * group. On creation it loads the stored load-balance settings, or configuration defaults when
 * none are stored, into the shown address and type. It then builds the preset list and marks the
 * row whose address matches. The list, the adapter callback and the reset dialog share the shown
 * address text, gatewayType, mode and mCurrentIpPosition. Confirming builds a LoadBalanceInfo,
 * saves it and the proxy settings, then closes the screen.
 */
package com.ixrenix.quarora.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.ProxyDALEx;
import com.ixrenix.quarora.ui.adapter.ChangeIpAdapter;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.List;

public class NewNetCheckActivity extends BasicSherlockActivity implements View.OnClickListener, ChangeIpAdapter.IpChangeListener
{
	/**
	 * Selects which panel is active; changeMode flips between the two values, and saveIPSetup
	 * reads the shown address in select mode and the edit fields in edit mode.
	 */
	private static final int MODE_SELECT_IP = 0;

	private static final int MODE_EDIT_IP = 1;

	private EditText etServerIP, etServerPort;

	private TextView ipAddressText, gatewayTypeText;

	private Button changModeBtn;

	private LinearLayout editIPLayout, selectIPLayout;

	private ListView ipAddressesList;

	private ChangeIpAdapter mChangeIpAdapter = null;

	private int mode = MODE_SELECT_IP;

	private String gatewayType = null;

	private RadioGroup gatewayTypeRadioGroup;

	/**
	 * eNames, eIps and ePorts are read together by the same index; the loops run to eNames.length
	 * and read eIps at that index.
	 */
	private String[] eNames = null;

	private String[] eIps = null;

	private String[] ePorts = null;

	/**
	 * Address of the last picked preset row, which is also copied into the shown address text.
	 */
	private String mChangeIp = null;

	/**
	 * Index into the preset arrays that saveIPSetup uses to find the port; it stays 0 when no
	 * preset matches the shown address.
	 */
	private int mCurrentIpPosition;

	/**
	 * Settings read by displayCurrentSetup; null when nothing is stored, in which case
	 * configuration values are used for the fallback port and the edit fields.
	 */
	private LoadBalanceInfo loadBalanceInfo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proxy_check_2);
		setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.ui_nnc_setting_server));
		ipAddressText = (TextView) findViewById(R.id.showip);
		gatewayTypeText = (TextView) findViewById(R.id.type_ip);
		editIPLayout = (LinearLayout) findViewById(R.id.layout_edit_ip);
		selectIPLayout = (LinearLayout) findViewById(R.id.layout_select_ip);
		etServerIP = (EditText) findViewById(R.id.et_server_ip);
		etServerPort = (EditText) findViewById(R.id.et_server_port);
		gatewayTypeRadioGroup = (RadioGroup) findViewById(R.id.gateway_type);
		// Registered before displayCurrentSetup, so the check() call in initGatewayTypeDisplay
		// also runs this listener and sets gatewayType.
		gatewayTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.multi_server:
					gatewayType = LoadBalanceProvider.GATEWAY_TYPE_MULTI_TENANT;
					gatewayTypeText.setText(QuaroraApplication.getInstance().getResources()
							.getString(R.string.ui_nnc_multi_tenant));
					break;
				// Any checked id other than the multi-tenant button maps to the old gateway type.
				default:
					gatewayType = LoadBalanceProvider.GATEWAY_TYPE_OLD;
					gatewayTypeText.setText(QuaroraApplication.getInstance().getResources()
							.getString(R.string.ui_nnc_old_gateway));
					break;
				}
			}
		});
		// Must run before initialIpList, which marks the preset row whose address equals the text
		// set here.
		displayCurrentSetup();
		ipAddressesList = (ListView) findViewById(R.id.change_ip_list);
		initialIpList();
		changModeBtn = (Button) findViewById(R.id.btn_change_mode);
		changModeBtn.setOnClickListener(this);
		Button restoreDefaultBtn = (Button) findViewById(R.id.btn_restore_default);
		restoreDefaultBtn.setOnClickListener(this);
		Button confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(this);
	}

	/**
	 * Adapter callback; it is the only place besides initialisation and reset that updates the
	 * position used to look up the save port.
	 */
	@Override
	public void OnIpChanged(int position)
	{
		mChangeIp = eIps[position];
		ipAddressText.setText(mChangeIp);
		mCurrentIpPosition = position;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_change_mode:
			changeMode();
			break;
		case R.id.btn_restore_default:
			showResetIPAskingDialog();
			break;
		case R.id.btn_confirm:
			saveIPSetup();
			break;
		}
	}

	/**
	 * 保存所有网关信息
	 */
	private void saveIPSetup()
	{
		LoadBalanceInfo loadBalanceInfo = new LoadBalanceInfo();
		if (mode == MODE_SELECT_IP)
		{
			// In select mode the address is taken from the shown text, whether it came from a
			// preset or from the stored settings.
			String ip = ipAddressText.getText().toString();
			if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(gatewayType))
			{
				Toast.makeText(this, getString(R.string.ui_nnc_select_gateway_and_input_ip), Toast.LENGTH_LONG).show();
				return;
			}

			// The same address is written as both the gateway address and the first load-balance
			// address.
			loadBalanceInfo.gatewayIP = ip;
			loadBalanceInfo.loadBalanceIP1 = ip;
			loadBalanceInfo.gatewayType = gatewayType;

			// The port comes from the preset row last reported by the adapter when the shown IP is
			// that preset; otherwise the shown IP is the stored or default gateway, whose own port
			// is kept.
			int port = ip.equals(eIps[mCurrentIpPosition]) ? Integer.parseInt(ePorts[mCurrentIpPosition])
					: null != this.loadBalanceInfo ? this.loadBalanceInfo.gatewayPort
							: Integer.parseInt(new ConfigsProvider(this).getGatewayPort());
			// Gateway and load-balance ports are kept equal.
			loadBalanceInfo.gatewayPort = port;
			loadBalanceInfo.loadBalancePort = port;
		}
		else
		{
			String ip = etServerIP.getText().toString();
			// An empty field is parsed as "0", so "" gives port 0, which the check below rejects
			// with a toast.
			int port = Integer.parseInt(etServerPort.getText().toString().equals("") ? "0" : etServerPort.getText()
					.toString());
			if (TextUtils.isEmpty(ip) || port == 0 || TextUtils.isEmpty(gatewayType))
			{
				Toast.makeText(this, getString(R.string.ui_nnc_select_gateway_and_input_ip_port), Toast.LENGTH_LONG)
						.show();
				return;
			}

			loadBalanceInfo.gatewayIP = ip;
			loadBalanceInfo.loadBalanceIP1 = ip;

			loadBalanceInfo.gatewayType = gatewayType;
			loadBalanceInfo.gatewayPort = port;
			loadBalanceInfo.loadBalancePort = port;

		}

		// XMPP values are taken from configuration on every save, not from the stored settings.
		ConfigsProvider configsProvider = new ConfigsProvider(this);
		loadBalanceInfo.xmppServerName = configsProvider.getXMPPServerOther();
		loadBalanceInfo.xmppServerIP = configsProvider.getXMPPServerDomainName();
		loadBalanceInfo.xmppServerPort = Integer.parseInt(configsProvider.getXMPPServerPort());

		// Stores the new settings before the proxy record is written and the screen is closed.
		LoadBalanceProxy.saveLoadBalanceInfo(this, loadBalanceInfo);
		// 登录页（旧网关）从代理设置读取服务器地址，下次登录即使用新网关
		new ProxyDALEx(this).save(loadBalanceInfo.gatewayIP, loadBalanceInfo.gatewayPort, false, Consts.UPLOAD_PORT,
				loadBalanceInfo.xmppServerPort, loadBalanceInfo.xmppServerIP);
		// finish() is reached only after both saves; a failed check returns earlier and keeps the
		// screen open.
		finish();
	}

	/**
	 * 这里初始化IPList,所有可选网关都在这里
	 */
	private void initialIpList()
	{
		Resources res = getResources();
		eNames = res.getStringArray(R.array.enames);
		eIps = res.getStringArray(R.array.eips);
		ePorts = res.getStringArray(R.array.eports);
		List<String> eNameIpList = new ArrayList<String>();

		// Stays at row 0 when no preset address matches the shown address.
		int lastSetIpPosition = 0;
		String eIp = ipAddressText.getText().toString();
		for (int i = 0; i < eNames.length; i++)
		{
			// If several presets share the address, the last match wins.
			if (eIp.equals(eIps[i]))
			{
				lastSetIpPosition = i;
				mCurrentIpPosition = i;
			}
			// Each row is labelled in the form name(ip).
			eNameIpList.add(eNames[i] + "(" + eIps[i] + ")");
		}

		// The adapter is given the initially checked row.
		mChangeIpAdapter = new ChangeIpAdapter(this, eNameIpList, lastSetIpPosition);

		ipAddressesList.setAdapter(mChangeIpAdapter);
		mChangeIpAdapter.setIpChangedListener(this);
		// A row click updates only the shown address; the save position comes from OnIpChanged.
		ipAddressesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mChangeIp = eIps[position];
				ipAddressText.setText(mChangeIp);
			}
		});
	}

	/**
	 * 初始化显示当前网关信息
	 */
	public void displayCurrentSetup()
	{
		// Returns null when no settings are stored, which selects the configuration branch below.
		loadBalanceInfo = LoadBalanceProxy.getLoadBalanceInfo(this);
		if (null != loadBalanceInfo)
		{
			ipAddressText.setText(loadBalanceInfo.gatewayIP);
			gatewayType = loadBalanceInfo.gatewayType;
			initGatewayTypeDisplay(gatewayType);
		}
		else
		{
			ConfigsProvider configsProvider = new ConfigsProvider(this);
			ipAddressText.setText(configsProvider.getGatewayDomainName());
			gatewayType = configsProvider.isOldGateway() ? LoadBalanceProvider.GATEWAY_TYPE_OLD
					: LoadBalanceProvider.GATEWAY_TYPE_MULTI_TENANT;
			initGatewayTypeDisplay(gatewayType);
		}
	}

	/**
	 * 根据当前所用的网关类型，选中对应的radiobutton
	 */
	private void initGatewayTypeDisplay(String gatewayType)
	{
		// Any type other than multi-tenant is shown as the old gateway.
		if (gatewayType.equals(LoadBalanceProvider.GATEWAY_TYPE_MULTI_TENANT))
		{
			gatewayTypeText.setText(R.string.ui_nnc_multi_tenant);
			gatewayTypeRadioGroup.check(R.id.multi_server);
		}
		else
		{
			gatewayTypeText.setText(R.string.ui_nnc_old_gateway);
			gatewayTypeRadioGroup.check(R.id.old_gateway);
		}
	}

	/**
	 * 设置指定IP和自定义IP互切
	 */
	private void changeMode()
	{
		// Entering edit mode prefills the fields from the stored settings, or from configuration
		// when there are none.
		if (mode == MODE_SELECT_IP)
		{
			changModeBtn.setText(getString(R.string.ui_btn_changemode_select_ip));
			selectIPLayout.setVisibility(View.GONE);
			editIPLayout.setVisibility(View.VISIBLE);
			if (null != loadBalanceInfo)
			{
				etServerIP.setText(loadBalanceInfo.gatewayIP);
				etServerPort.setText(String.valueOf(loadBalanceInfo.gatewayPort));
			}
			else
			{
				ConfigsProvider configsProvider = new ConfigsProvider(this);
				etServerIP.setText(configsProvider.getGatewayDomainName());
				etServerPort.setText(configsProvider.getGatewayPort());
			}

			mode = MODE_EDIT_IP;
		}
		else
		{
			// Returning to select mode keeps whatever was typed in the edit fields.
			changModeBtn.setText(getString(R.string.ui_btn_changemode_edit_ip));
			selectIPLayout.setVisibility(View.VISIBLE);
			editIPLayout.setVisibility(View.GONE);
			mode = MODE_SELECT_IP;
		}
	}

	/**
	 * 问询是否需要恢复默认网关设置
	 */
	private void showResetIPAskingDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.ui_nnc_ip_setting))
				.setMessage(
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_nnc_restore_default_ip))
				.setPositiveButton(
						QuaroraApplication.getInstance().getResources().getString(R.string.ui_nnc_ensure),
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Saves the defaults, reloads them into the display and
								// loadBalanceInfo field, then checks the preset row matching the
								// restored address; if none matches, mCurrentIpPosition keeps its
								// previous value.
								resetToDefault();
								displayCurrentSetup();
								String ip = ipAddressText.getText().toString();
								for (int i = 0; i < eNames.length; i++)
								{
									if (ip.equals(eIps[i]))
									{
										mChangeIpAdapter.setItemChecked(i);
										mCurrentIpPosition = i;
									}
								}
							}
						})
				.setNegativeButton(QuaroraApplication.getInstance().getResources().getString(R.string.ui_nnc_cancel),
						null).create();
		dialog.show();
	}

	/**
	 * 恢复默认网关
	 */
	private void resetToDefault()
	{
		// Unlike saveIPSetup, the defaults take separate load-balance address and port values from
		// configuration instead of copying the gateway ones.
		ConfigsProvider configsProvider = new ConfigsProvider(this);
		LoadBalanceInfo loadBalanceInfo = new LoadBalanceInfo();

		loadBalanceInfo.gatewayIP = configsProvider.getGatewayDomainName();
		loadBalanceInfo.gatewayPort = Integer.parseInt(configsProvider.getGatewayPort());

		loadBalanceInfo.loadBalanceIP1 = configsProvider.getBalanceDomainName();
		loadBalanceInfo.loadBalancePort = Integer.parseInt(configsProvider.getBalancePort());

		loadBalanceInfo.xmppServerIP = configsProvider.getXMPPServerDomainName();
		loadBalanceInfo.xmppServerPort = Integer.parseInt(configsProvider.getXMPPServerPort());
		loadBalanceInfo.xmppServerName = configsProvider.getXMPPServerOther();

		// The gateway type follows the configuration flag: old when set, multi-tenant otherwise.
		String gateType = configsProvider.isOldGateway() ? LoadBalanceProvider.GATEWAY_TYPE_OLD
				: LoadBalanceProvider.GATEWAY_TYPE_MULTI_TENANT;
		loadBalanceInfo.gatewayType = gateType;
		LoadBalanceProxy.saveLoadBalanceInfo(this, loadBalanceInfo);
	}

}
