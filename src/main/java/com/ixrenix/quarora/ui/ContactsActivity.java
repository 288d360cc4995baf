/*
 * Hosts the contacts screen as tabs in a ViewPager. onCreate reads the display_custom_contact
 * extra, then initView asks configuration which tabs to build and adds them to ContactTabAdater.
 * The adapter creates each fragment up front and keeps it in a list that runs parallel to the tab
 * titles. onPageSelected records the fragment on the selected page, which getCurrentFragment
 * returns. With a single tab the indicator is hidden.
 */
package com.ixrenix.quarora.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import com.actionbarsherlock.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.IndexCustomViewPager;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitleProvider;
import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.fragment.CustomContactsFragment;
import com.ixrenix.quarora.ui.fragment.EnterpriseContactsFragment;

import java.util.ArrayList;

public class ContactsActivity extends BasicSherlockActivity implements Handler.Callback,ViewPager.OnPageChangeListener {

    private Context mContext;
    public TabPageIndicator mIndicator;
    private CustomContactsFragment mCustomContactFragment;
    private EnterpriseContactsFragment mEnterpriseContactFragment;
    private IndexCustomViewPager mPager;
    private ContactTabAdater mAdapter;
    /**
     * Null until onPageSelected first fires.
     */
    private Fragment currentFragment = null;
    /**
     * Set from the display_custom_contact extra; the customer tab is added only when this is 1 and
     * getDisplayType returns 0.
     */
    private int m_nDisplayCustomContact = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);

        mContext = this;
        setContentView(R.layout.fragment_tab_contacts);
        setTitle(R.string.contacts);
        Bundle data = getIntent().getExtras();
        if (data!=null){
            m_nDisplayCustomContact =  data.getInt("display_custom_contact");
        }
        initView();
    }

    private void initView() {
        mPager = (IndexCustomViewPager) findViewById(R.id.pager);
        mIndicator = (com.viewpagerindicator.TabPageIndicator) findViewById(R.id.indicator);
        mAdapter = new ContactTabAdater(getSupportFragmentManager(), this);

        // Also counts the tabs added: it becomes 2 only when the second tab is added, and it later
        // decides whether the indicator is shown.
        int OffscreenPageLimit = 1;
        // For example, with the customer book released and an extra of 1 there are two tabs, a
        // limit of 2 and a visible indicator. Released with an extra of 0, or not released, gives
        // only the enterprise tab and a hidden indicator.
        switch (getDisplayType()){
            case 0:
                mAdapter.addFragment("企业通讯录", EnterpriseContactsFragment.class,null);
                if (m_nDisplayCustomContact==1){
                    mAdapter.addFragment("客户通讯录",CustomContactsFragment.class,null);
                    OffscreenPageLimit = 2;
                }
                break;
            case 1:
                mAdapter.addFragment("企业通讯录",EnterpriseContactsFragment.class,null);
                break;
        }
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        mPager.setOffscreenPageLimit(OffscreenPageLimit);
        mIndicator.setOnPageChangeListener(this);
        if(OffscreenPageLimit == 1) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * @return 显示类型 0 显示所所有的 1 显示企业通讯录
     */

    public int getDisplayType(){
        // Reads the customer address book release flag on every call, so the result is always 0 or
        // 1.
        ConfigsProvider configsProvider = new ConfigsProvider(this);
        boolean isReleaseCustomerAddressBook = configsProvider.isReleasingCustomerAddressBookFunc();
        return isReleaseCustomerAddressBook?0:1;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void execute(int eventID, Object dataObj) {
        super.execute(eventID, dataObj);
    }

    /**
     * Returns false for every message, so the activity handles none itself.
     */
    public boolean handleMessage(Message msg) {
        return false;
    }



	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Uses the adapter's list entry, which instantiateItem keeps in step with the instance the
		// pager actually shows.
		currentFragment = mAdapter.getItem(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

    /**
     * Pager adapter that holds the contact tab fragments and supplies their titles.
     */
    public class ContactTabAdater extends FragmentPagerAdapter implements TitleProvider {
        /**
         * fragmentInfos and fragments grow together in addFragment, so the same index gives a
         * tab's title and its fragment.
         */
        private final ArrayList<FragmentInfo> fragmentInfos = new ArrayList<FragmentInfo>();
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private Context mContext;

        public ContactTabAdater(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        public void addFragment(String tag, Class<?> clss, Bundle args) {
            FragmentInfo info = new FragmentInfo(tag, clss, args);
            fragmentInfos.add(info);
            // Fragments are built eagerly here and kept; instantiateItem swaps in any instance the
            // fragment manager restored, so getItem returns the instance on screen.
            Fragment fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);

            // Matched by exact class name, so the typed fields point at that tab's fragment.
            if (fragment.getClass().getName().equals(EnterpriseContactsFragment.class.getName())){
                mEnterpriseContactFragment = (EnterpriseContactsFragment)fragment;
            }else if (fragment.getClass().getName().equals(CustomContactsFragment.class.getName())){
                mCustomContactFragment = (CustomContactsFragment)fragment;
            }
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (fragment instanceof EnterpriseContactsFragment) {
                mEnterpriseContactFragment = (EnterpriseContactsFragment) fragment;
            } else if (fragment instanceof CustomContactsFragment) {
                mCustomContactFragment = (CustomContactsFragment) fragment;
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
            // POSITION_NONE makes the pager treat every page as changed whenever the data set
            // changes, so the pages are rebuilt then.
            return PagerAdapter.POSITION_NONE;
        }

		@Override
		public String getTitle(int position) {
			// Returns the same title as getPageTitle, as the TitleProvider interface requires.
			return fragmentInfos.get(position).tag;
		}

        /**
         * Holds the title, fragment class and arguments given to addFragment.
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

    
}
