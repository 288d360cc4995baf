/*
 * Loads key/value settings from an XML document into the configs table, renaming each recognised
 * key to the name the table uses. parse reads the bundled configs.xml asset without clearing
 * anything first. parseFromFile reads a given file and first empties both the configs table and
 * the load-balance table. Both walk the document after the root start tag: each string element's
 * name and value attributes go to putInDb, and any other element is skipped along with its
 * content. putInDb maps the name through getTypicalName and drops keys that map to an empty
 * string, so unknown keys never reach the database.
 */
package com.ixrenix.basedatabase.configs;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Xml;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceProvider;
import com.ixrenix.basedatabase.utils.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigsParser {
	private static final String CONFIG_FILE_NAME = "configs.xml";
	private final Context context;
	/**
	 * Created by the first putInDb call and reused for every later setting, across both parse
	 * methods.
	 */
	private ConfigsProvider provider;

	public ConfigsParser(Context context) {
		this.context = context;
	}

	public void parse() throws XmlPullParserException, IOException {

		XmlPullParser parser = Xml.newPullParser();
		// With namespace processing off, the attribute lookups below use a null namespace and
		// plain names such as "name" and "value".
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

		InputStream in = context.getAssets().open(CONFIG_FILE_NAME);
		parser.setInput(in, null);

		// Moves to the root element's start tag; the loop then begins with next(), so the root
		// itself is never read as a setting, whatever its name.
		parser.nextTag();

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			// Text, end tags and other events are passed over, including the end tag of each
			// string element just handled.
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			// A "string" element found here is read, and its children, if any, are still visited
			// by later iterations; any other element goes to skip, which consumes its whole
			// subtree, so string elements nested inside it are ignored.
			if (parser.getName().equals("string")) {
				String name = parser.getAttributeValue(null, "name");
				// getAttributeValue returns null for a missing attribute, so a string element
				// without value still reaches putInDb with a null value.
				String value = parser.getAttributeValue(null, "value");
				putInDb(name, value);
			} else {
				skip(parser);
			}
		}
	}

	public void parseFromFile(File file) throws XmlPullParserException,
			IOException {

		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

		InputStream in = new FileInputStream(file);
		parser.setInput(in, null);

		parser.nextTag();

		// Both tables are emptied before any element is read, so settings from earlier loads are
		// dropped; the clearing stays in effect even if a parse error occurs later in the file.
		DatabaseHelper.getInstance(context).clearTable("configs");
		DatabaseHelper.getInstance(context).clearTable(LoadBalanceProvider.TABLE_NAME);

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals("string")) {
				String name = parser.getAttributeValue(null, "name");
				String value = parser.getAttributeValue(null, "value");
				putInDb(name, value);
			} else {
				skip(parser);
			}
		}
	}

	/**
	 * Must start on a START_TAG and returns on the matching END_TAG by counting depth. For
	 * <a><b/></a>: depth 1 at <a>, 2 at <b>, 1 at </b>, 0 at </a>, where it stops with the parser
	 * on </a> for the caller's next().
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	private void putInDb(String name, String value) {
		if (provider == null) {
			provider = new ConfigsProvider(context);
		}
        String statelyName = getTypicalName(name);

        // An empty result from getTypicalName marks a key with no mapping; such entries are
        // dropped without error.
        if (statelyName.length() > 0) {
            ContentValues values = new ContentValues();
            // Only the renamed key is stored, not the attribute name from the XML; the value is
            // stored unchanged.
            values.put("name", statelyName);
            values.put("value", value);
            provider.insertWithOnConflict(values);
        }
    }

    @NonNull
    private String getTypicalName(String name) {
        String statelyName = "";

        // Matching is exact and case-sensitive, e.g. "isFuzai" becomes "LoadBalancing" while
        // "ISFUZAI" falls to default and is dropped; a null name makes the string switch throw
        // NullPointerException.
        switch (name) {
            case "STORAGE_IP":
                statelyName = "StorageServerDomainName";
                break;
            case "BUILDNO":
                statelyName = "BuildNumber";
                break;
            case "UPDATE_URL":
                statelyName = "UpdateUrl";
                break;
            case "ENTERPRICE_IP":
                statelyName = "GatewayDomainName";
                break;
            case "ENTERPRICE_PORT":
                statelyName = "GatewayPort";
                break;
            case "MULTI_SERVER":
                statelyName = "GatewayVersion";
                break;
            case "isFuzai":
                statelyName = "LoadBalancing";
                break;
            case "is_open_xmpp":
                statelyName = "ConnectXMPP";
                break;
            case "locate_service":
                statelyName = "OpenBackgroundLocation";
                break;
            case "locate_service_time":
                statelyName = "BackgroundLocationInterval";
                break;
            case "help_url":
                statelyName = "HelpUrl";
                break;
            case "is_login_more":
                statelyName = "ShowQuickExperience";
                break;
            case "BESTENTERPRISESERVERS_IP":
                statelyName = "BalanceDomainName";
                break;
            case "XMPP_SERVER_IP":
                statelyName = "XMPPServerDomainName";
                break;
            case "XMPP_SERVER_PORT":
                statelyName = "XMPPServerPort";
                break;
            case "XMPP_SERVER_DOMAIN":
                statelyName = "XMPPServerOthers";
                break;
            case "gps_switcher":
                statelyName = "GpsSwitcher";
                break;
            case "CLOCK":
                statelyName = "UseCellphoneTime";
                break;
            case "XWNUMBER":
                statelyName = "CustomerServiceNumber";
                break;
            case "BESTENTERPRISESERVERS_PORT":
                statelyName = "BalancePort";
                break;
            case "YIDONG":
                statelyName = "MsgYiDongNumber";
                break;
            case "LIANTONG":
                statelyName = "MsgLianTongNumber";
                break;
            case "DIANXIN":
                statelyName = "MsgDianXinNumber";
                break;
            case "VERSIONNO":
                statelyName = "VersionNumber";
                break;
            case "CLIENT_TYPENO":
                statelyName = "ClientTypeNumber";
                break;
            case "LOCATEBEGINTIME":
                statelyName = "BackgroundLocationStart";
                break;
            case "LOCATEENDTIME":
                statelyName = "BackgroundLocationEnd";
                break;
            case "camera_mode":
                statelyName = "CameraMode";
                break;
            case "bluetooch_devices":
                statelyName = "BluetoothCommand";
                break;
            case "default_enterprise_number":
                statelyName = "DefaultEnterpriseNumber";
                break;
            case "home_category":
                statelyName = "HomepageFormation";
                break;
            case "custom_addressbook_fuc_isdisplay":
                statelyName = "ReleaseCustomerAddressBook";
                break;
            case "chat_func_isdisplay":
                statelyName = "ReleaseChatFunction";
                break;
            case "login_bySSO":
                statelyName = "LoginBySSO";
                break;
            case "hide_login_setup":
                statelyName = "ShowIPSetup";
                break;
            case "new_login_interface":
                statelyName = "UseNewLoginInterface";
                break;
            case "off_login":
                statelyName = "UseOffLogin";
                break;
            case "hide_business_event":
                statelyName = "ShowBusinessEvent";
                break;
            case "MQTT_SERVER_IP":
                statelyName = "MQTTServerDomainName";
                break;
            case "enterprise_for_load_balance_before_login":
                statelyName = "EnterpriseNumberForLoadBalanceBeforeLogin";
                break;
            case "hide_online_service":
                statelyName = "ShowOnlineService";
                break;
            case "STANDARD_HTTP_URL":
                statelyName = "standardHttpUrl";
                break;
            case "apply_remind_setup":
                statelyName = "ApplyRemindStatus";
                break;
            case "report_remind_setup":
                statelyName = "ReportRemindStatus";
                break;
            case "order_remind_setup":
                statelyName = "OrderRemindStatus";
                break;
            case "system_remind_setup":
                statelyName = "SystemRemindStatus";
                break;
            case "invalid_date":
                statelyName = "InvalidDate";
                break;
            // ETP shares the default branch, so it leaves the name empty and putInDb discards it
            // like any unknown key.
            case "ETP":
            default:
                break;
        }
        return statelyName;
    }
}
