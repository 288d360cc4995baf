package com.ixrenix.im.net;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.Util;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

import net.quarora.baseutils.HttpNetUtil;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;

public class DataSourceRequestHelper {
    /**
     * Default data source ID used by the two-argument request overload.
     */
    private static final String DataSourceId = "8cef4c17-f599-4420-ae99-4a82b99ba304";

    private Context context;


    public DataSourceRequestHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null when the app is offline, when there is no internet connection, or when the
     * server call yields no output object; otherwise it returns the output's Values rows.
     */
    private Entity.RowObj[] getDataFromService(String ID, Entity.DictionaryObj[] params) {
        Entity.RowObj[] objs = null;
        Entity.DataSourceMessageOutputObj outputobj = null;
        AppException appException = new AppException();

        if (AppContext.getInstance()
                .isOnLine()) {
            if (!HttpNetUtil.isConnectInternet(getContext()))
                return objs;
            outputobj = getDataSouresByServers(ID, params, appException);
            if (appException.isTimeOut()) {
            }
        }
        if (outputobj != null)
            objs = outputobj.Values;
        return objs;
    }

    /**
     * Passes the ID, conditions and the current enterprise number to Util.requestDataSource;
     * request errors are recorded in the supplied AppException.
     */
    private Entity.DataSourceMessageOutputObj getDataSouresByServers(String dataSourceID, Entity.DictionaryObj[] values, AppException appException) {
        Entity.DataSourceMessageOutputObj datasource = Util.requestDataSource(dataSourceID, values, UserProxy.getEnterpriseNumber(), appException);
        if (datasource == null) {
            datasource = null;
        }
        return datasource;
    }

    /**
     * The DataSourceId parameter shadows the static constant of the same name. params[0] is the
     * user ID and params[1] is the data source ID, matching the order given to execute below.
     */
    public void request(final String userId, final String DataSourceId, Callback callback) {
        AsyncTask<String, Integer, UserInfo> task = new AsyncTask<String, Integer, UserInfo>() {
            @Override
            protected UserInfo doInBackground(String... params) {
                Entity.DictionaryObj condition = new Entity.DictionaryObj();
                Entity.DictionaryObj[] list = new Entity.DictionaryObj[1];
                condition.Itemname = params[0];
                // Queries by a single condition: the user ID sent under the item code usernumber1.
                condition.Itemcode = "usernumber1";
                list[0] = condition;
                Entity.RowObj[] result = getDataFromService(params[1], list);
                UserInfo info;
                if (result != null && result.length > 0) {
                    HashMap<String, String> responeMap = new HashMap<String, String>();
                    // Only the first row is read; a repeated Itemcode keeps the last Itemname
                    // seen.
                    for (int i = 0; i < result[0].Values.length; i++) {
                        responeMap.put(result[0].Values[i].Itemcode, result[0].Values[i].Itemname);
                    }

                    //userId没做同身份判断
                    String userId = AppContext.getInstance().GenerateRCUserId(params[0]);
                    String name = responeMap.get("username");
                    String uri = "name://" + name;
                    info = new UserInfo(userId, name, Uri.parse(uri));
                } else {
                    Log.e("DataSourceRequest", "error:" + params[0]);
                    info = null;
                }
                return info;
            }

            @Override
            protected void onPostExecute(UserInfo userInfo) {
                super.onPostExecute(userInfo);
                // Runs on the UI thread, so the callback may touch views directly.
                callback.done(userInfo);
            }
        };
        task.execute(userId, DataSourceId);
    }

    public void request(final String userId, Callback callback) {
        request(userId, DataSourceId, callback);
    }


    public interface Callback {
        void done(UserInfo userInfo);
    }
}
