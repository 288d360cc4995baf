package com.ixrenix.quarora.ui.base.richtext;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：{@link RtxContainerFragment}的页卡适配器，每个页卡是一个子表单Fragment({@link RtxElementFragment})，
 * 页卡标题由TabPageIndicator通过getPageTitle取得
 */
public class RtxItemAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public RtxItemAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 设置页卡内容，fragments与titles按下标一一对应
     */
    public void setData(List<Fragment> fragments, List<String> titles) {
        this.fragments.clear();
        this.titles.clear();
        this.fragments.addAll(fragments);
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
