/*
 * Backs a ViewPager whose pages are BasicFragment instances created up front by addFragment, each
 * with a title and optional icon resource for the page indicator. Each addFragment call records a
 * FragmentInfo and instantiates the fragment at once, so page positions follow the order of the
 * calls. getItem, getPageTitle and getIconResId index two parallel lists by that position.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.viewpagerindicator.IconPagerAdapter;
import com.ixrenix.quarora.ui.base.BasicFragment;

import java.util.ArrayList;

public class EtionFragmentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    protected final class FragmentInfo {
        private final Class<?> clss;
        private final Bundle args;
        private int resId;
		private final String tag;

        protected FragmentInfo(String _tag, Class<?> _class, Bundle _args,
        		int resId) {
        	tag = _tag;
            clss = _class;
            args = _args;
            this.resId = resId;
        }
    }
    private final ArrayList<FragmentInfo> fragmentInfos = new ArrayList<FragmentInfo>();
    private Context mContext;
    private ArrayList<BasicFragment> fragments = new ArrayList<BasicFragment>();
    public EtionFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    public BasicFragment addFragment(String tag, Class<?> clss, Bundle args) {
    	// Adds a page with no icon, passing resId 0.
    	return addFragment(tag,clss,args,0);
    }
    
    public BasicFragment addFragment(String tag, Class<?> clss, Bundle args,int resId) {
    	// The info is appended before the type check, so positions in fragmentInfos and fragments
    	// line up only while every added class is a BasicFragment.
    	FragmentInfo fragmentInfo = new FragmentInfo(tag, clss, args, resId);
    	fragmentInfos.add(fragmentInfo);
    	Fragment fragment = Fragment.instantiate(mContext, fragmentInfo.clss.getName(), fragmentInfo.args);
    	if(fragment instanceof BasicFragment){
    		fragments.add((BasicFragment) fragment);
    	}else{
    		throw new IllegalArgumentException("class must be subclass of BasicFragment");
    	}
    	return (BasicFragment) fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
         super.setPrimaryItem(container, position, object);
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
	public int getIconResId(int index) {
		return fragmentInfos.get(index).resId;
	}
	
	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no current item keeps its place, so on
        // notifyDataSetChanged every page is removed and fetched again through getItem.
        return POSITION_NONE;
    }
}
