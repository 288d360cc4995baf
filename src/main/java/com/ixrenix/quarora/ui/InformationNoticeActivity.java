/*
 * Shows two swipeable tabs, one with the notice list and one with the file list, through an
 * adapter that builds both fragments during setup and keeps the activity's fragment fields
 * pointing at the attached instances. The intent extra brocast_messagetype decides whether the
 * second tab starts with a red dot. Selecting a tab clears that tab's dot, cancels its system
 * notification and resets the value to 0. The value goes back to the caller as the activity result
 * on back or home. requestDataSource sends a data-source query carrying the current account under
 * two item codes through BusinessMessage and returns the result rows, or null when no output comes
 * back.
 */
package com.ixrenix.quarora.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.viewpagerindicator.IndexCustomViewPager;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitleProvider;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.InformationFileFragment;
import com.ixrenix.quarora.ui.base.InformationNoticeFragment;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.BusinessMessage;
import ixrenix.software.easyinfo.logic.DataSourceParams;

public class InformationNoticeActivity extends BasicSherlockActivity implements
    Handler.Callback,ViewPager.OnPageChangeListener{
    private ContactTabAdater mAdapter;
    private Context mContext;
    public TabPageIndicator mIndicator;
    private IndexCustomViewPager mPager;
    private Fragment currentFragment = null;
    /**
     * Starts at 0, is loaded from the launching intent in initData, is reset by page selection,
     * and is returned to the caller under the same key by the back and home paths.
     */
    private int brocast_messagetype=0;
    
    /**
     * This field and the next are set by the adapter both when it first creates a fragment and
     * when the fragment manager hands back an instance, so they follow the instance actually
     * attached.
     */
    private InformationFileFragment mInformationFileFragment;
    private InformationNoticeFragment mInformationNoticeFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        mContext = InformationNoticeActivity.this;
        setContentView(R.layout.fragment_tab_contacts);
        setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.qixin_tab_notice));
        // initView must run before initData, because initData reads tabs from mIndicator.
        initView();
        initData();
    }
    
    private void initData() {
        // getExtras() is used without a null check, so the launching intent must carry an extras
        // bundle; a missing key reads as 0.
        brocast_messagetype=getIntent().getExtras().getInt("brocast_messagetype");
        // A value of 1 is turned into 0, so only 2 leaves a visible mark and is kept for the
        // result.
        if(brocast_messagetype==1){
            brocast_messagetype=0;
        }
        if(brocast_messagetype==2){
            // The red-point drawable is placed on the second tab, the file tab at index 1;
            // onPageSelected(1) removes it again.
            mIndicator.getTab(1).setTextViewDrawable(null, null,
                    getResources().getDrawable(R.drawable.red_point), null);
        }
    }

    private void initView() {
        mPager = (IndexCustomViewPager) findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mAdapter = new ContactTabAdater(getSupportFragmentManager(), this);
        // With only two pages, a limit of 2 keeps both fragments alive while swiping between them.
        int OffscreenPageLimit = 2;
        
        // The order of these calls fixes the page indices: notices at 0 and files at 1, which
        // initData and onPageSelected depend on.
        mAdapter.addFragment("资讯通知", InformationNoticeFragment.class, null);
        mAdapter.addFragment("文件管理", InformationFileFragment.class, null);
        
        mPager.setAdapter(mAdapter);
        // The indicator is bound after the pager has its adapter, since it reads tab titles from
        // that adapter through TitleProvider.
        mIndicator.setViewPager(mPager);
        mPager.setOffscreenPageLimit(OffscreenPageLimit);
        
        // Page-change events are registered on the indicator rather than directly on the pager,
        // and from there they reach onPageSelected.
        mIndicator.setOnPageChangeListener(this);
    }
    
    /**
     * Stays null until a page is selected, because the pager does not report the page it initially
     * shows.
     */
    public Fragment getCurrentFragment(){
        return currentFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void execute(int mes, Object obj) {
        super.execute(mes, obj);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false means this callback consumes no message.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // Reads the adapter's list, so this is the instance that instantiateItem last recorded for
        // that position.
        currentFragment = mAdapter.getItem(position);
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Each page clears only its own tab's dot and cancels only its own notification id. Either
        // branch resets brocast_messagetype to 0, so back returns 0 once any page has been
        // selected.
        if(position == 0){
            mIndicator.getTab(0).setTextViewDrawable(null, null, null, null);
            nm.cancel(1048833);
            brocast_messagetype=0;
        }else if(position ==1){
            mIndicator.getTab(1).setTextViewDrawable(null, null, null, null);
            nm.cancel(1048834);
            brocast_messagetype=0;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
    
    /**
     * Builds every fragment up front and keeps them in a list; instantiateItem swaps in any instance
     * the fragment manager restored, so getItem returns the instance on screen.
     */
    public class ContactTabAdater extends FragmentPagerAdapter 
        implements TitleProvider{
        /**
         * Parallel to fragments: index i holds the title and class of the page at position i.
         */
        private final ArrayList<FragmentInfo> fragmentInfos =
            new ArrayList<FragmentInfo>();
        /**
         * Filled eagerly by addFragment; instantiateItem later overwrites entries with the
         * instance the fragment manager actually attaches.
         */
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private Context mContext;
        public ContactTabAdater(FragmentManager fm,Context context){
            super(fm);
            mContext = context;
        }

        /**
         * Creates the fragment right away rather than lazily in getItem and stores it in the
         * matching activity field; args may be null.
         */
        public void addFragment(String tag,Class<?> clss,Bundle args){
            FragmentInfo fragmentInfo = new FragmentInfo(tag,clss,args);
            fragmentInfos.add(fragmentInfo);
            Fragment fragment = Fragment.instantiate(mContext,fragmentInfo.clss.getName(),fragmentInfo.args);
            // Matches on the exact class name, so a subclass would not be caught here, unlike the
            // instanceof checks in instantiateItem.
            if(fragment.getClass().getName().equals(InformationNoticeFragment.class.getName())){
                mInformationNoticeFragment = (InformationNoticeFragment) fragment;
            }else if(fragment.getClass().getName().equals(InformationFileFragment.class.getName())){
                mInformationFileFragment = (InformationFileFragment) fragment;
            }
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass reuses a fragment the manager already holds for this page, for
            // example after a restore, and otherwise calls getItem. Storing the result keeps
            // getItem and the activity fields pointing at the fragment on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (fragment instanceof InformationNoticeFragment) {
                mInformationNoticeFragment = (InformationNoticeFragment) fragment;
            } else if (fragment instanceof InformationFileFragment) {
                mInformationFileFragment = (InformationFileFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            
            return fragmentInfos.get(position).tag;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the data set is
            // reported as changed.
            return POSITION_NONE;
        }
        
        @Override
        public String getTitle(int position) {
            // Returns the same title as getPageTitle, serving the indicator's TitleProvider
            // interface.
            return fragmentInfos.get(position).tag;
        }       

        /**
         * Immutable record of the title, class and arguments a page was added with.
         */
        protected final class FragmentInfo {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;

            protected FragmentInfo(String _tag, Class<?> _class, Bundle _args) {
                tag = _tag;
                clss = _class;
                args = _args;
            }
        }
        
    }
    /**
     * 获取资讯通知、文件管理数据
     */
    public Entity.RowObj[] requestDataSource(String dataSourceId) {
        Entity.DictionaryObj[] backupFields = null;
        // Starting from null means only the two account entries are sent.
        backupFields = addUserNumber(backupFields);
        // Delegates to the three-argument overload with the enterprise number; a null output
        // yields null rows.
        Entity.DataSourceMessageOutputObj dataSourceMessageOutputObj = requestDataSource(
                dataSourceId, backupFields, UserProxy.getEnterpriseNumber());
        return dataSourceMessageOutputObj != null ? dataSourceMessageOutputObj.Values
                : null;
    }
    /**
     * 添加usernumber、usercode参数，取值为当前用户账号
     */
    private Entity.DictionaryObj[] addUserNumber(Entity.DictionaryObj[] values) {
        Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
        Entity.DictionaryObj obj = new Entity.DictionaryObj();
        {
            // usernumber and usercode both carry the current EAccount, turned into a string by
            // concatenation.
            obj.Itemcode = "usernumber";
            obj.Itemname = "" + UserProxy.getEAccount();
        }
        v.add(obj);
        Entity.DictionaryObj obj1=new Entity.DictionaryObj();
        {
            obj1.Itemcode="usercode";
            obj1.Itemname=""+UserProxy.getEAccount();
        }        
        v.add(obj1);
        // Caller-supplied entries are appended after the two account entries, and null entries are
        // dropped.
        if (values != null) {
            for (Entity.DictionaryObj value : values) {
                if (value != null) {
                    if (!("usernumber".equalsIgnoreCase(value.Itemcode)) || ("usercode".equalsIgnoreCase(value.Itemcode))) {
                        v.add(value);
                    }
                }
            }
        }
        return v.toArray(new Entity.DictionaryObj[v.size()]);
    }
    /***
     * 获取资讯通知、文件管理的原始列表数据
     */
    private Entity.DataSourceMessageOutputObj requestDataSource(String dataSourceId,
            Entity.DictionaryObj[] backupFields, int EnterpriseNumber) {
        Entity.DatasourceMessageInputObj dataSourceMessageInputObj = new Entity.DatasourceMessageInputObj();
        dataSourceMessageInputObj.DataSourceID = dataSourceId;
        dataSourceMessageInputObj.Values = backupFields;
        dataSourceMessageInputObj.OperateType = 0;
        dataSourceMessageInputObj.Conditions = "";
        dataSourceMessageInputObj.Relations = null;
        // Transport options: no upload or download encryption, no compression and no form id; the
        // output of BusinessMessage is passed straight back.
        BusinessMessage businessMessage = new BusinessMessage();
        DataSourceParams dataSourceParams = new DataSourceParams();
        dataSourceParams.setEnterprisenumber(EnterpriseNumber);
        dataSourceParams.setAppException(null);
        dataSourceParams.setUpoladEnc(false);
        dataSourceParams.setDownloadEnc(false);
        dataSourceParams.setInputobject(dataSourceMessageInputObj);
        dataSourceParams.setDatacompress(false);
        dataSourceParams.setFormid(null);
        Entity.DataSourceMessageOutputObj dataSourceMessageOutputObj = businessMessage
                .requestDataSource(dataSourceParams);
        return dataSourceMessageOutputObj;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event sets the result, and repeats skip it; super.onKeyDown
        // still performs the usual back handling either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("brocast_messagetype", brocast_messagetype);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The analytics agent is told about the selection first, and both return paths report the
        // handled flag to it.
        VdsAgent.onOptionsItemSelected(this, item);
        switch (item.getItemId()) {
        case android.R.id.home: {
        	// Builds the same result as the back key, then finishes the activity.
        	Intent intent = new Intent();
        	Bundle bundle = new Bundle();
        	bundle.putInt("brocast_messagetype", brocast_messagetype);
        	intent.putExtras(bundle);
        	setResult(RESULT_OK, intent);
            finish();
            VdsAgent.handleClickResult(true);
            return true;
        }
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(handled);
        return handled;
    }
    
}
